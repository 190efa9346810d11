/*
 * Serializable bean holding the result of one running gesture detection: per-category step
 * counters, a total, an average, a start time kept as a string and the elapsed seconds. It has no
 * logic beyond field access. Unlike the other beans here, every field starts as null, so code that
 * unboxes a getter result into an int gets a NullPointerException until that field is set.
 */
package com.jalmerel.db.base.bean;

import java.io.Serializable;

public class RunningGestureDetectionEntity implements Serializable {
    private Integer avgBupin	;	//	平均步频
    private Integer sumStepCount	;	//	总步数
    private Integer nepaqzyCount	;	//	内八数
    private Integer normal	;	//	正常步数
    private Integer ngapaqzyCount	;	//	八字数
    private Integer forefootCount	;	//	前脚掌步数
    private Integer zhongzu	;	//	中足步数
    private Integer rearwardfootCount	;	//	后足步数
    /**
     * Kept as a String, so no date format is enforced here; whatever the caller stores is returned
     * unchanged.
     */
    private String startTime	;	//	方阵启动时间 ，就是UI界面跳动的开始时间
    /**
     * Stored independently of startTime; nothing in this class derives one from the other.
     */
    private Integer usedTime	;	//	用时时间 ，单位为秒

    /**
     * Leaves every field null.
     */
    public RunningGestureDetectionEntity() {
    }

    /**
     * Only the start time is set; every count and usedTime stays null until its setter is called.
     */
    public RunningGestureDetectionEntity(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Arguments are stored as given, with no check that the per-category counts add up to
     * sumStepCount or that any value is non-negative.
     */
    public RunningGestureDetectionEntity(Integer avgBupin, Integer sumStepCount, Integer nepaqzyCount, Integer normal,
                                         Integer ngapaqzyCount, Integer forefootCount, Integer zhongzu,
                                         Integer rearwardfootCount, String startTime, Integer usedTime) {
        this.avgBupin = avgBupin;
        this.sumStepCount = sumStepCount;
        this.nepaqzyCount = nepaqzyCount;
        this.normal = normal;
        this.ngapaqzyCount = ngapaqzyCount;
        this.forefootCount = forefootCount;
        this.zhongzu = zhongzu;
        this.rearwardfootCount = rearwardfootCount;
        this.startTime = startTime;
        this.usedTime = usedTime;
    }

    public Integer getAvgBupin() {
        return avgBupin;
    }

    public void setAvgBupin(Integer avgBupin) {
        this.avgBupin = avgBupin;
    }

    public Integer getSumStepCount() {
        return sumStepCount;
    }

    public void setSumStepCount(Integer sumStepCount) {
        this.sumStepCount = sumStepCount;
    }

    public Integer getNepaqzyCount() {
        return nepaqzyCount;
    }

    public void setNepaqzyCount(Integer nepaqzyCount) {
        this.nepaqzyCount = nepaqzyCount;
    }

    public Integer getNormal() {
        return normal;
    }

    public void setNormal(Integer normal) {
        this.normal = normal;
    }

    public Integer getNgapaqzyCount() {
        return ngapaqzyCount;
    }

    public void setNgapaqzyCount(Integer ngapaqzyCount) {
        this.ngapaqzyCount = ngapaqzyCount;
    }

    public Integer getForefootCount() {
        return forefootCount;
    }

    public void setForefootCount(Integer forefootCount) {
        this.forefootCount = forefootCount;
    }

    public Integer getZhongzu() {
        return zhongzu;
    }

    public void setZhongzu(Integer zhongzu) {
        this.zhongzu = zhongzu;
    }

    public Integer getRearwardfootCount() {
        return rearwardfootCount;
    }

    public void setRearwardfootCount(Integer rearwardfootCount) {
        this.rearwardfootCount = rearwardfootCount;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public Integer getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(Integer usedTime) {
        this.usedTime = usedTime;
    }
}
