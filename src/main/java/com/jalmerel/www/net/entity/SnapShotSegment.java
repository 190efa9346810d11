/*
 * Describes one activity segment: its type, calories, distance, planned distance, step count,
 * start and end time strings, and a list of per-minute SnapShotMinutes entries. Members are plain
 * getters and setters, so no totals are derived from the minute list.
 */
package com.jalmerel.www.net.entity;

import java.util.List;

public class SnapShotSegment {

    /**
     * （1表示跑步，2表示走路）
     */
    private int type = 0;

    /**
     * 卡路里
     */
    private float cal = 0;

    /**
     * 距离
     */
    private float distance = 0;

    /**
     * 计划距离
     */
    private double planDistance = 0;

    /**
     * 步数
     */
    private int stepCount = 0;

    /**
     * 开始时间
     */
    private String startTime = null;

    /**
     * 结束时间
     */
    private String endTime = null;


    /**
     * Starts null and stays null until setMiniArr is called; until then toString prints it as
     * null.
     */
    private List<SnapShotMinutes> miniArr;

    /**
     * 获取类型
     *
     * @return
     */
    public int getType() {
        return type;
    }

    /**
     * Any int is stored; the default 0 is neither of the two documented types.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 获取卡路里
     *
     * @return
     */
    public float getCal() {
        return cal;
    }

    public void setCal(float cal) {
        this.cal = cal;
    }

    /**
     * 获取距离
     *
     * @return
     */
    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    /**
     * 获取计划距离
     *
     * @return planDistance
     */
    public double getPlanDistance() {
        return planDistance;
    }

    /**
     * Planned distance is a double while the measured distance is a float.
     */
    public void setPlanDistance(double planDistance) {
        this.planDistance = planDistance;
    }

    /**
     * 获取步数
     *
     * @return stepCount
     */
    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    /**
     * 获取开始时间
     *
     * @return
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * Start and end times are plain strings; nothing checks that the end comes after the start.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * 获取结束时间
     *
     * @return
     */
    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * 获取miniArr
     *
     * @return
     */
    public List<SnapShotMinutes> getMiniArr() {
        return miniArr;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to that list show here.
     */
    public void setMiniArr(List<SnapShotMinutes> miniArr) {
        this.miniArr = miniArr;
    }

    @Override
    public String toString() {
        return "SnapShotSegment{" +
                "type=" + type +
                ", cal=" + cal +
                ", distance=" + distance +
                ", planDistance=" + planDistance +
                ", stepCount=" + stepCount +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", miniArr=" + miniArr +
                '}';
    }
}
