/*
 * Plain data holder for one target-step edit, placed by user id and date string; the setters store
 * values unchecked, and the constructor leaves date null and both numbers 0.
 */
package com.jalmerel.icomwelldb.entity;

/**
 * 目标步数的编辑记录（表stepTargetEditHistory）
 */
public class StepTargetEditHistory {

    private int userId;//用户id
    private String date;//日期 yyyy-MM-dd
    private int targetStepNum;//目标步数

    public StepTargetEditHistory() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTargetStepNum() {
        return targetStepNum;
    }

    public void setTargetStepNum(int targetStepNum) {
        this.targetStepNum = targetStepNum;
    }
}
