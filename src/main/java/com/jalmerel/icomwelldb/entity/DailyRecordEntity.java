/*
 * Holds one day's activity totals together with the segment list and quarter-hour list they relate
 * to. Callers fill fields through the setters, then build() overwrites runTimes, stepNum, distance
 * and calories with sums over the segment list. Any values set earlier through those four setters
 * are lost once build() runs on a non-null list. planStepNum, intensity, date and quaterData are
 * never touched by build().
 */
package com.jalmerel.icomwelldb.entity;

import java.util.Date;
import java.util.List;

/**
 * 每天的计算的运行数据
 */
public class DailyRecordEntity {

    private Date date;
    private float distance;
    private int stepNum;
    private int runTimes;
    private float calories;
    private float intensity;
    private int planStepNum;
    private List<SegmentStepData> segmentStepDatas;
    private List<DailyQuarterData> quaterData;//每15分钟的计步状态

    public DailyRecordEntity() {

    }

    public int getPlanStepNum() {
        return planStepNum;
    }

    public void setPlanStepNum(int planStepNum) {
        this.planStepNum = planStepNum;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    /**
     * The calories field is read and written under the getCarolie and setCarolie names, and
     * build() also overwrites it.
     */
    public float getCarolie() {
        return calories;
    }

    public void setCarolie(float calories) {
        this.calories = calories;
    }

    public int getRunTimes() {
        return runTimes;
    }

    public void setRunTimes(int runTimes) {
        this.runTimes = runTimes;
    }

    public int getStepNum() {
        return stepNum;
    }

    public void setStepNum(int stepNum) {
        this.stepNum = stepNum;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    /**
     * The segment list passed here is the input that build() sums. Later changes to the same list
     * object show up in the next build().
     */
    public List<SegmentStepData> getSegementedDatas() {
        return segmentStepDatas;
    }

    public void setSegementedDatas(List<SegmentStepData> segmentStepDatas) {
        this.segmentStepDatas = segmentStepDatas;
    }

    public List<DailyQuarterData> getQuaterData() {
        return quaterData;
    }

    public void setQuaterData(List<DailyQuarterData> quaterData) {
        this.quaterData = quaterData;
    }

    /**
     * Sums calories, miles and steps over every segment, but adds durationTime only for segments
     * of type 1. For example, segments (type 1, 300) and (type 0, 120) give runTimes 300. A null
     * list returns early and leaves all four totals unchanged, while an empty list sets them all
     * to zero.
     */
    public void build() {
        if (segmentStepDatas == null) {
            return;
        }

        float calories = 0;
        float miles = 0;
        int step = 0;
        int runTimes = 0;
        for (int i = 0; i < segmentStepDatas.size(); i++) {
            SegmentStepData data = segmentStepDatas.get(i);
            calories += data.getCalories();
            miles += data.getMiles();
            step += data.getStep();
            //类型1为跑步，累计跑步时长
            if (data.getType() == 1) {
                runTimes += data.getDurationTime();
            }
        }

        // Totals are assigned only after the loop, so an exception from a segment (such as a null
        // element) leaves the previous totals in place.
        this.runTimes = runTimes;
        this.stepNum = step;
        this.distance = miles;
        this.calories = calories;
    }

    @Override
    public String toString() {
        return "DailyRecordEntity{" +
                ", planStepNum=" + planStepNum +
                ", intensity=" + intensity +
                ", calories=" + calories +
                ", runTimes=" + runTimes +
                ", stepNum=" + stepNum +
                ", date=" + date +
                ", distance=" + distance +
                ", segmentStepDatas=" + segmentStepDatas +
                ", quaterData=" + quaterData +
                '}';
    }
}
