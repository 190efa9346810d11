/*
 * Serializable value holder for one task item on the plan home screen: task id, type, display
 * texts, two image addresses, points, status, target and completed amounts, plan level, a local
 * image id, an end flag and done and total counts. Every field is a boxed type or String with no
 * default, so anything not passed or set stays null. No method derives or validates one field from
 * another; the class only stores and returns what callers put in.
 */
package com.jalmerel.db.base.bean;

import java.io.Serializable;

/**
 * 计划首页的任务项
 */
public class PlanIntegralNewHomeDataEntity implements Serializable {
    // id
    private Long id;
    // 任务id
    private Integer missionId;
    // 任务类型
    private String type;
    // 名称
    private String name;
    // 图标地址
    private String imageUrl;
    // 大图地址
    private String bigImageUrl;
    // 任务说明
    private String descText;
    // 积分
    private Integer points;
    // 任务状态
    private String status;
    // 目标值
    private Float targetNum;
    // 完成值
    private Float realNum;
    // 专业计划等级
    private String levelStatus;
    // 本地图标
    private Integer imageId;
    // 计划是否结束 1:结束
    private Integer isPlanOver;
    // 已完成次数
    private Integer hasDonePlanCount;
    // 总次数
    private Integer sumPlanCount;
    // 今日计划概要
    private String todayPlanSummary;

    /**
     * Leaves every field null; callers that unbox getters such as getPoints or getIsPlanOver into
     * int must fill them first or a NullPointerException follows.
     */
    public PlanIntegralNewHomeDataEntity() {
        super();
    }

    /**
     * Assigns all seventeen fields in declaration order. Neighbours share types, such as the
     * String run type, name, imageUrl, bigImageUrl and descText, or the Integer run imageId,
     * isPlanOver, hasDonePlanCount and sumPlanCount, so swapped arguments compile without error
     * and land in the wrong field.
     */
    public PlanIntegralNewHomeDataEntity(Long id, Integer missionId, String type, String name, String imageUrl, String bigImageUrl, String descText, Integer points, String status, Float targetNum, Float realNum, String levelStatus, Integer imageId, Integer isPlanOver, Integer hasDonePlanCount, Integer sumPlanCount, String todayPlanSummary) {
        super();
        this.id = id;
        this.missionId = missionId;
        this.type = type;
        this.name = name;
        this.imageUrl = imageUrl;
        this.bigImageUrl = bigImageUrl;
        this.descText = descText;
        this.points = points;
        this.status = status;
        this.targetNum = targetNum;
        this.realNum = realNum;
        this.levelStatus = levelStatus;
        this.imageId = imageId;
        this.isPlanOver = isPlanOver;
        this.hasDonePlanCount = hasDonePlanCount;
        this.sumPlanCount = sumPlanCount;
        this.todayPlanSummary = todayPlanSummary;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getMissionId() {
        return missionId;
    }

    public void setMissionId(Integer missionId) {
        this.missionId = missionId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public String getDescText() {
        return descText;
    }

    public void setDescText(String descText) {
        this.descText = descText;
    }

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the boxed Float as stored; unboxing a null target or completed value to float throws
     * NullPointerException, so check both before computing progress.
     */
    public Float getTargetNum() {
        return targetNum;
    }

    public void setTargetNum(Float targetNum) {
        this.targetNum = targetNum;
    }

    public Float getRealNum() {
        return realNum;
    }

    public void setRealNum(Float realNum) {
        this.realNum = realNum;
    }

    public String getLevelStatus() {
        return levelStatus;
    }

    public void setLevelStatus(String levelStatus) {
        this.levelStatus = levelStatus;
    }

    /**
     * imageId is a numeric id for a local icon, kept apart from the imageUrl and bigImageUrl
     * strings; nothing here links them, so callers decide which to show.
     */
    public Integer getImageId() {
        return imageId;
    }

    public void setImageId(Integer imageId) {
        this.imageId = imageId;
    }

    /**
     * Only 1 is documented as meaning the plan is over; since the field is a nullable Integer,
     * compare with Integer.valueOf(1).equals(value) or check null first, because isPlanOver == 1
     * on a null value throws.
     */
    public Integer getIsPlanOver() {
        return isPlanOver;
    }

    public void setIsPlanOver(Integer isPlanOver) {
        this.isPlanOver = isPlanOver;
    }

    /**
     * The done and total counts are stored independently; nothing here keeps hasDonePlanCount at
     * or below sumPlanCount.
     */
    public Integer getHasDonePlanCount() {
        return hasDonePlanCount;
    }

    public void setHasDonePlanCount(Integer hasDonePlanCount) {
        this.hasDonePlanCount = hasDonePlanCount;
    }

    public Integer getSumPlanCount() {
        return sumPlanCount;
    }

    public void setSumPlanCount(Integer sumPlanCount) {
        this.sumPlanCount = sumPlanCount;
    }

    public String getTodayPlanSummary() {
        return todayPlanSummary;
    }

    public void setTodayPlanSummary(String todayPlanSummary) {
        this.todayPlanSummary = todayPlanSummary;
    }
}
