/*
 * Holds the outdoor exercise summary: running totals for mileage and session count next to the
 * figures of the last session. All fields are boxed and stored as given by the full constructor,
 * so any of them may be null.
 */
package com.jalmerel.db.base.bean;

import java.io.Serializable;

/**
 * 户外运动总览
 */
public class HomeMainDataEntity implements Serializable {
    // id
    private Long id;
    // 总里程
    private Float totalMileage;
    // 上一次里程
    private Float lastMileage;
    // 上一次运动时间（秒）
    private Integer lastExerciseTime;
    // 上一次卡路里
    private Float lastCalorie;
    // 总次数
    private Integer totalCnt;

    public HomeMainDataEntity() {
        super();
    }

    /**
     * Argument order is id, total mileage, last mileage, last time, last calorie, total count; the
     * Float values, like the two Integer ones, can be swapped among themselves without a compile
     * error.
     */
    public HomeMainDataEntity(Long id, Float totalMileage, Float lastMileage, Integer lastExerciseTime, Float lastCalorie, Integer totalCnt) {
        super();
        this.id = id;
        this.totalMileage = totalMileage;
        this.lastMileage = lastMileage;
        this.lastExerciseTime = lastExerciseTime;
        this.lastCalorie = lastCalorie;
        this.totalCnt = totalCnt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Float getTotalMileage() {
        return totalMileage;
    }

    public void setTotalMileage(Float totalMileage) {
        this.totalMileage = totalMileage;
    }

    public Float getLastMileage() {
        return lastMileage;
    }

    public void setLastMileage(Float lastMileage) {
        this.lastMileage = lastMileage;
    }

    /**
     * Seconds, unlike the minute-based run durations in DayDeviceData and DayStatisticsData.
     */
    public Integer getLastExerciseTime() {
        return lastExerciseTime;
    }

    public void setLastExerciseTime(Integer lastExerciseTime) {
        this.lastExerciseTime = lastExerciseTime;
    }

    public Float getLastCalorie() {
        return lastCalorie;
    }

    public void setLastCalorie(Float lastCalorie) {
        this.lastCalorie = lastCalorie;
    }

    public Integer getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(Integer totalCnt) {
        this.totalCnt = totalCnt;
    }
}
