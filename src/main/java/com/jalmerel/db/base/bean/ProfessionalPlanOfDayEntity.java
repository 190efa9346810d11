/*
 * Serializable record for one day of a professional running plan: level, training name, the
 * calendar date both as a yyyy-MM-dd string and as separate year, month and day-of-month integers,
 * the plan-day index, points, integer status codes and two JSON-array strings. The string date and
 * the three integers sit side by side but are never derived from each other, so a caller changing
 * one must update the others itself. The JSON strings are stored raw; this class never parses
 * them.
 */
package com.jalmerel.db.base.bean;

import java.io.Serializable;

/**
 * 专业跑步计划中的一天
 */
public class ProfessionalPlanOfDayEntity implements Serializable {
    // id
    private Long id;
    // 计划等级
    private String levelStatus;
    // 当天训练名称
    private String name;
    // 日期 yyyy-MM-dd
    private String date;
    // 年
    private Integer year;
    // 月
    private Integer month;
    // 日
    private Integer dayOfMonth;
    // 计划的第几天
    private Integer day;
    // 积分
    private Integer points;
    // 任务状态
    private Integer statusOfMission;
    // 训练类型
    private Integer statusOfType;
    // 积分领取失败 1:失败
    private Integer statusOfGetFailure;
    // 目标距离（JSON数组）
    private String targetDataList;
    // 目标内容（JSON数组）
    private String targetContentList;

    public ProfessionalPlanOfDayEntity() {
        super();
    }

    /**
     * Takes fourteen values in declaration order. dayOfMonth is the calendar day while day is the
     * index within the plan; both are Integer and adjacent, so swapping them compiles silently.
     */
    public ProfessionalPlanOfDayEntity(Long id, String levelStatus, String name, String date, Integer year, Integer month, Integer dayOfMonth, Integer day, Integer points, Integer statusOfMission, Integer statusOfType, Integer statusOfGetFailure, String targetDataList, String targetContentList) {
        super();
        this.id = id;
        this.levelStatus = levelStatus;
        this.name = name;
        this.date = date;
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
        this.day = day;
        this.points = points;
        this.statusOfMission = statusOfMission;
        this.statusOfType = statusOfType;
        this.statusOfGetFailure = statusOfGetFailure;
        this.targetDataList = targetDataList;
        this.targetContentList = targetContentList;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLevelStatus() {
        return levelStatus;
    }

    public void setLevelStatus(String levelStatus) {
        this.levelStatus = levelStatus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    /**
     * No range check is applied, so whether a stored month is 1-based or 0-based, as
     * java.util.Calendar uses, is fixed only by what writers put in.
     */
    public Integer getMonth() {
        return month;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public Integer getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(Integer dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public Integer getStatusOfMission() {
        return statusOfMission;
    }

    public void setStatusOfMission(Integer statusOfMission) {
        this.statusOfMission = statusOfMission;
    }

    public Integer getStatusOfType() {
        return statusOfType;
    }

    public void setStatusOfType(Integer statusOfType) {
        this.statusOfType = statusOfType;
    }

    public Integer getStatusOfGetFailure() {
        return statusOfGetFailure;
    }

    /**
     * Only 1 is documented as a failed points claim; the value is a nullable Integer, so test for
     * null before comparing.
     */
    public void setStatusOfGetFailure(Integer statusOfGetFailure) {
        this.statusOfGetFailure = statusOfGetFailure;
    }

    public String getTargetDataList() {
        return targetDataList;
    }

    public void setTargetDataList(String targetDataList) {
        this.targetDataList = targetDataList;
    }

    public String getTargetContentList() {
        return targetContentList;
    }

    public void setTargetContentList(String targetContentList) {
        this.targetContentList = targetContentList;
    }
}
