/*
 * Serializable bean with one user's running totals: calories, step counts, distance, exercise
 * seconds and an id. The numeric counters default to zero, while id and userId start as null.
 * Getters and setters pass values through unchanged, and toString prints every field.
 */
package com.jalmerel.db.base.bean;

import java.io.Serializable;

/**
 *
 * 计步总数据信息
 *
 */
public class TotalDataEntity implements Serializable {
    // id
    private Long id;
    // 消耗卡路里（千卡）
    private Float calorie = 0F;
    // 今日计步
    private Integer stepNum = 0;
    // 里程（千米）
    private Float mileage = 0f;
    // 目标步数
    private Integer todayStepNum = 0;
    // 运动时间(秒)
    private Integer exerciseTime = 0;
    // 用户id
    private String userId;

    /**
     * The counters keep their zero defaults, while id and userId stay null.
     */
    public TotalDataEntity() {
        super();
    }

    /**
     * Only id is set, so the other totals stay at zero and userId stays null.
     */
    public TotalDataEntity(Long id) {
        super();
        this.id = id;
    }

    /**
     * The boxed arguments replace the zero defaults, so a null argument makes that getter return
     * null instead of 0.
     */
    public TotalDataEntity(Long id, Float calorie, Integer stepNum,
                           Float mileage, Integer todayStepNum, Integer exerciseTime,
                           String userId) {
        super();
        this.id = id;
        this.calorie = calorie;
        this.stepNum = stepNum;
        this.mileage = mileage;
        this.todayStepNum = todayStepNum;
        this.exerciseTime = exerciseTime;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Float getCalorie() {
        return calorie;
    }

    public void setCalorie(Float calorie) {
        this.calorie = calorie;
    }

    public Integer getStepNum() {
        return stepNum;
    }

    public void setStepNum(Integer stepNum) {
        this.stepNum = stepNum;
    }

    public Float getMileage() {
        return mileage;
    }

    public void setMileage(Float mileage) {
        this.mileage = mileage;
    }

    public Integer getTodayStepNum() {
        return todayStepNum;
    }

    public void setTodayStepNum(Integer todayStepNum) {
        this.todayStepNum = todayStepNum;
    }

    public Integer getExerciseTime() {
        return exerciseTime;
    }

    public void setExerciseTime(Integer exerciseTime) {
        this.exerciseTime = exerciseTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Only userId is quoted in the output, e.g. id 1 prints as id=1 and userId abc prints as
        // userId='abc'; a null userId prints as 'null'.
        return "TotalDataEntity{" +
                "id=" + id +
                ", calorie=" + calorie +
                ", stepNum=" + stepNum +
                ", mileage=" + mileage +
                ", todayStepNum=" + todayStepNum +
                ", exerciseTime=" + exerciseTime +
                ", userId='" + userId + '\'' +
                '}';
    }
}
