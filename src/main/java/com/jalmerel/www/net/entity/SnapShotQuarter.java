/*
 * Holds one small activity record, made of a status code, a step count, run and walk minutes and a
 * date string, through plain getters and setters; it is Serializable.
 */
package com.jalmerel.www.net.entity;

import java.io.Serializable;

/**
 * 最细颗粒度的实体类
 *
 */
public class SnapShotQuarter implements Serializable {

    /**
     * Starts at 0, so a record that nobody filled reports the no-data status.
     */
    private int status = 0;
    /**
     * 步数
     */
    private int stepNum = 0;

    /**
     * 慢跑
     */
    private int runMins = 0;

    /**
     * 慢走
     */
    private int walkMins = 0;

    /**
     * 日期
     */
    private String date = null;


    /**
     * 获取状态(0表示没数据  1表示不达标，2表示达标，3表示满足活动点)
     *
     * @return
     */
    public int getStatus() {
        return status;
    }

    /**
     * Any int is accepted; nothing limits the value to the four documented codes.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 获取步数
     *
     * @return
     */
    public int getStepNum() {
        return stepNum;
    }

    public void setStepNum(int stepNum) {
        this.stepNum = stepNum;
    }

    /**
     * 获取跑步时间
     *
     * @return
     */
    public int getRunMins() {
        return runMins;
    }

    /**
     * Run and walk minutes are stored independently of stepNum and of each other.
     */
    public void setRunMins(int runMins) {
        this.runMins = runMins;
    }

    /**
     * 获取走路时间
     *
     * @return
     */
    public int getWalkMins() {
        return walkMins;
    }

    public void setWalkMins(int walkMins) {
        this.walkMins = walkMins;
    }

    /**
     * 获取日期
     *
     * @return date
     */
    public String getDate() {
        return date;
    }

    /**
     * The date is kept as the string given, with no parsing.
     */
    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return "SnapShotQuarter{" +
                "status=" + status +
                ", stepNum=" + stepNum +
                ", runMins=" + runMins +
                ", walkMins=" + walkMins +
                ", date=" + date +
                '}';
    }
}
