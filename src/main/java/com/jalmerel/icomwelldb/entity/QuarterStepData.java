/*
 * Plain data holder for one user's step totals in one 15-minute slot of a day. number takes 96
 * values because 24 hours × 4 quarters = 96. The setters perform no range checks, so number, type
 * and the counts are stored exactly as given.
 */
package com.jalmerel.icomwelldb.entity;

/**
 * 15分钟的计步统计（表quarterStepData）
 */
public class QuarterStepData {

    private int userId;//用户id
    private String day;//日期 yyyy-MM-dd
    private int number;//一天中的第几个15分钟 [0,95]
    /**
     * Only 0 and 1 are described; other values are stored unchecked.
     */
    private int type;//类型 0:走 1:跑
    private int totalStep;//步数
    private int runTimes;//跑步分钟数
    private int walkTimes;//走路分钟数

    /**
     * All numbers start at 0 and day at null.
     */
    public QuarterStepData() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTotalStep() {
        return totalStep;
    }

    public void setTotalStep(int totalStep) {
        this.totalStep = totalStep;
    }

    public int getRunTimes() {
        return runTimes;
    }

    public void setRunTimes(int runTimes) {
        this.runTimes = runTimes;
    }

    public int getWalkTimes() {
        return walkTimes;
    }

    public void setWalkTimes(int walkTimes) {
        this.walkTimes = walkTimes;
    }
}
