/*
 * Carries one plan's cloud record; getProJson fills it and hands it to JSONUtils.toJSON.
 */
package com.jalmerel.www.business.plan.prefessional.config;

/**
 * 上传到云端(proTrainJson)的专业计划: 计划id、开始日期、每天的完成状态和类型。
 * dayArr 和 dayType 按计划的天排列,下标与 ProfessionalPlanBaseFactory.getEntityList() 相同。
 */
public class ProJson {
    public String planId;
    public String startDate;
    public int[] dayArr;
    public int[] dayType;

    public ProJson() {
    }

    /**
     * Stores the arrays as given, without copying, so later changes by the caller show up here.
     */
    public ProJson(String planId, String startDate, int[] dayArr, int[] dayType) {
        this.planId = planId;
        this.startDate = startDate;
        this.dayArr = dayArr;
        this.dayType = dayType;
    }
}
