/*
 * Plain data holder for one minute of one user's step data, placed by userId, date, hour and
 * minutes. The setters store values exactly as given, with no range or format check on hour,
 * minutes or date, and nothing ties the run, walk, foot-landing and foot-angle counts to each
 * other.
 */
package com.jalmerel.icomwelldb.entity;

/**
 * 一分钟的计步数据（表minutesStepDetail）
 */
public class MinutesStepDetail {

    private int userId;//用户id
    /**
     * The format is kept only by the callers; the class stores any string.
     */
    private String date;//日期 yyyy-MM-dd
    private int hour;//小时 [0,23]
    private int minutes;//分钟 [0,59]
    private int run;//跑步步数
    private int walk;//走路步数
    private int frontFoot;//前脚掌着地步数
    private int middleFoot;//全脚掌着地步数
    private int backFoot;//脚后跟着地步数
    private int inner;//内八步数
    private int normal;//正常步数
    private int outer;//外八步数
    /**
     * The unit is not fixed here; it is whatever the writer stored.
     */
    private float distance;//距离
    private float calories;//卡路里

    /**
     * Leaves every number at 0 and date at null until the setters run.
     */
    public MinutesStepDetail() {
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

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getRun() {
        return run;
    }

    public void setRun(int run) {
        this.run = run;
    }

    public int getWalk() {
        return walk;
    }

    public void setWalk(int walk) {
        this.walk = walk;
    }

    public int getFrontFoot() {
        return frontFoot;
    }

    public void setFrontFoot(int frontFoot) {
        this.frontFoot = frontFoot;
    }

    public int getMiddleFoot() {
        return middleFoot;
    }

    public void setMiddleFoot(int middleFoot) {
        this.middleFoot = middleFoot;
    }

    public int getBackFoot() {
        return backFoot;
    }

    public void setBackFoot(int backFoot) {
        this.backFoot = backFoot;
    }

    public int getInner() {
        return inner;
    }

    public void setInner(int inner) {
        this.inner = inner;
    }

    public int getNormal() {
        return normal;
    }

    public void setNormal(int normal) {
        this.normal = normal;
    }

    public int getOuter() {
        return outer;
    }

    public void setOuter(int outer) {
        this.outer = outer;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getCalories() {
        return calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    @Override
    public String toString() {
        // Prints every field for logging; an unset date shows as 'null' inside the quotes.
        return "MinutesStepDetail{" +
                "userId=" + userId +
                ", date='" + date + '\'' +
                ", hour=" + hour +
                ", minutes=" + minutes +
                ", run=" + run +
                ", walk=" + walk +
                ", frontFoot=" + frontFoot +
                ", middleFoot=" + middleFoot +
                ", backFoot=" + backFoot +
                ", inner=" + inner +
                ", normal=" + normal +
                ", outer=" + outer +
                ", distance=" + distance +
                ", calories=" + calories +
                '}';
    }
}
