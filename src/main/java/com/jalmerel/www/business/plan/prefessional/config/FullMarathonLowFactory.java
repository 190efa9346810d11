/*
 * Supplies the twelve-week table and labels of the 全程马拉松 初级 plan; ProfessionalPlanBaseFactory
 * turns each code into a dated day with segments, type and points.
 */
package com.jalmerel.www.business.plan.prefessional.config;

import com.jalmerel.db.base.bean.ProfessionalPlanOfDayEntity;

import java.util.List;

/**
 * 全程马拉松初级计划(fullA): 每周一行,周一到周日,代码见 ProfessionalPlanBaseFactory
 */
public class FullMarathonLowFactory extends ProfessionalPlanBaseFactory {

    /**
     * Twelve rows give 84 days. In row one each E5 becomes segments of 1 and 4 km worth 10 points,
     * and L10 becomes 1 and 9 km worth 15 points, so the week totals 20 km. The closing M42.2 is a
     * single 42.2 km segment worth 5 + 42 = 47 points.
     */
    private static final String[] WEEKS = {
            "E5 R E5 R X R L10",
            "E5 R E6 R X R L12",
            "E6 R T6 R X R L14",
            "E5 R E5 R X R L11",
            "E6 R T7 R X R L16",
            "E6 R T8 R X R L18",
            "E7 R T8 R X R L21",
            "E6 R T6 R X R L16",
            "E7 R T8 R X R L24",
            "E7 R T8 R X R L28",
            "E6 R T6 R X R L16",
            "E5 R E4 R R R M42.2"
    };

    public FullMarathonLowFactory(boolean isNextWeek) {
        super(isNextWeek);
    }

    public FullMarathonLowFactory(List<ProfessionalPlanOfDayEntity> list) {
        super(list);
    }

    @Override
    protected String[] getWeeks() {
        return WEEKS;
    }

    @Override
    public String getName() {
        return "全程马拉松";
    }

    @Override
    public String getLevel() {
        return "初级";
    }

    @Override
    public String getLevelStatus() {
        return "fullA";
    }

    @Override
    public int getPlanId() {
        return 4000;
    }

    @Override
    public String getPlanDescText() {
        return "12周入门计划,适合跑过半程马拉松的人。每周3次,长距离慢跑逐步加到28公里,最后完成42.2公里。";
    }
}
