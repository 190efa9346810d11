/*
 * Holds one day's steps, calories, distance and run minutes, copied from a DayDeviceData by
 * formatDataFromDDD. The copy reflects the device data at the moment of the call, so it should
 * follow that object's own formatting, and later changes there are not carried over.
 */
package com.jalmerel.db.base.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 每天的运动统计
 */
public class DayStatisticsData implements Serializable {
    // 日期
    private Date date;
    // 步数
    private Integer stepNum;
    // 卡路里
    private Float calorie;
    // 距离（千米）
    private Float distance;
    // 跑步时长（分钟）
    private Integer runDuration;

    /**
     * All fields start null.
     */
    public DayStatisticsData() {
        super();
    }

    /**
     * Stores each argument as given, nulls included.
     */
    public DayStatisticsData(Date date, Integer stepNum, Float calorie, Float distance, Integer runDuration) {
        super();
        this.date = date;
        this.stepNum = stepNum;
        this.calorie = calorie;
        this.distance = distance;
        this.runDuration = runDuration;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getStepNum() {
        return stepNum;
    }

    public void setStepNum(Integer stepNum) {
        this.stepNum = stepNum;
    }

    public Float getCalorie() {
        return calorie;
    }

    public void setCalorie(Float calorie) {
        this.calorie = calorie;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public Integer getRunDuration() {
        return runDuration;
    }

    public void setRunDuration(Integer runDuration) {
        this.runDuration = runDuration;
    }

    /**
     * 由当天的设备数据生成统计
     */
    public void formatDataFromDDD(DayDeviceData dayDeviceData) {
        // A null argument throws NullPointerException; null fields inside it are copied as null.
        this.date = dayDeviceData.getDate();
        this.stepNum = dayDeviceData.getStep_num();
        this.calorie = dayDeviceData.getCal();
        this.distance = dayDeviceData.getDistance();
        this.runDuration = dayDeviceData.getRun_duration();
    }
}
