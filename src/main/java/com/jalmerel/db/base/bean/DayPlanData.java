/*
 * Pairs a day with its planned step count. DayDeviceData creates one from its own date and
 * plan_step_num on each format call, and both fields are stored as given, nulls included.
 */
package com.jalmerel.db.base.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 每天的计划步数
 */
public class DayPlanData implements Serializable {
    // 日期
    private Date date;
    // 计划步数
    private Integer planStepNum;

    public DayPlanData() {
        super();
    }

    public DayPlanData(Date date, Integer planStepNum) {
        super();
        this.date = date;
        this.planStepNum = planStepNum;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getPlanStepNum() {
        return planStepNum;
    }

    public void setPlanStepNum(Integer planStepNum) {
        this.planStepNum = planStepNum;
    }
}
