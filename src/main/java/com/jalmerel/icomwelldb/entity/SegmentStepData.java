/*
 * Plain data holder for one continuous walking or running stretch of one user. Implementing
 * Serializable lets instances, Date fields included, go through Java serialization. durationTime
 * is stored on its own, and no setter keeps it consistent with startTime and endTime.
 */
package com.jalmerel.icomwelldb.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 一段连续的走路或跑步数据（表segmentStepData）
 */
public class SegmentStepData implements Serializable {

    private int userId;//用户id
    private Date startTime;//开始时间
    private Date endTime;//结束时间
    private int durationTime;//时长（分钟）
    /**
     * Only 0 and 1 are described; other values are stored unchecked.
     */
    private int type;//类型 0:走 1:跑
    private int step;//步数
    private float calories;//卡路里
    private float miles;//距离

    /**
     * startTime and endTime stay null and every number 0 until set.
     */
    public SegmentStepData() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public int getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(int durationTime) {
        this.durationTime = durationTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public float getCalories() {
        return calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public float getMiles() {
        return miles;
    }

    public void setMiles(float miles) {
        this.miles = miles;
    }
}
