/*
 * Turns the day entities of a professional plan into int arrays in list order. getDayArr works out
 * an icon colour code for each day from its mission status and day type, and getDayType copies
 * each day's type.
 */
package com.jalmerel.www.utils;

import com.jalmerel.db.base.bean.ProfessionalPlanOfDayEntity;
import com.jalmerel.www.business.plan.prefessional.config.ProfessionalPlanBaseFactory;

public class ProJsonUtil {

    // 获取计划图标颜色
    public static int[] getDayArr(ProfessionalPlanBaseFactory factory) {
        int[] dayArr = new int[factory.getEntityList().size()];
        int[] dayType = new int[factory.getEntityList().size()];
        int i = 0;
        for (ProfessionalPlanOfDayEntity dayEntity : factory.getEntityList()) {
            dayArr[i] = dayEntity.getStatusOfMission();
            dayType[i] = dayEntity.getStatusOfType();
            // Type 1 with mission status 1, 2 or 3 gives 3, 1 or 0. Mission status 4 gives 0 for
            // any type, and type 2 or 3 gives 0. Any other pair keeps its mission status, so type
            // 1 with status 5 stays 5.
            if (dayType[i] == 1 && dayArr[i] == 1) {
                dayArr[i] = 3;
            } else if (dayType[i] == 1 && dayArr[i] == 2) {
                dayArr[i] = 1;
            } else if (dayType[i] == 1 && dayArr[i] == 3) {
                dayArr[i] = 0;
            } else if (dayArr[i] == 4) {
                dayArr[i] = 0;
            } else if (dayType[i] == 2 || dayType[i] == 3) {
                dayArr[i] = 0;
            }
            i++;
        }
        return dayArr;
    }

    // 获取计划每天的类型
    public static int[] getDayType(ProfessionalPlanBaseFactory factory) {
        int[] dayType = new int[factory.getEntityList().size()];
        int i = 0;
        for (ProfessionalPlanOfDayEntity dayEntity : factory.getEntityList()) {
            dayType[i] = dayEntity.getStatusOfType();
            i++;
        }
        return dayType;
    }

}
