/*
 * Serializable record of one device sync: the step count at that moment and the sync time held
 * twice, in milliseconds and in minutes. The two times are stored independently, so a writer must
 * keep them consistent; for example syncTime 120000 pairs with syncTime_min 2, since 120000 /
 * 60000 = 2.
 */
package com.jalmerel.db.base.bean;

import java.io.Serializable;

/**
 * 设备同步时间记录
 */
public class SyncTimeEntity implements Serializable {
    // id
    private Long id;
    // 同步时的步数
    private Integer stepNum;
    // 同步时间（毫秒）
    private Long syncTime;
    // 同步时间（分钟）
    private Long syncTime_min;

    public SyncTimeEntity() {
        super();
    }

    public SyncTimeEntity(Long id, Integer stepNum, Long syncTime, Long syncTime_min) {
        super();
        this.id = id;
        this.stepNum = stepNum;
        this.syncTime = syncTime;
        this.syncTime_min = syncTime_min;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getStepNum() {
        return stepNum;
    }

    public void setStepNum(Integer stepNum) {
        this.stepNum = stepNum;
    }

    public Long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(Long syncTime) {
        this.syncTime = syncTime;
    }

    public Long getSyncTime_min() {
        return syncTime_min;
    }

    public void setSyncTime_min(Long syncTime_min) {
        this.syncTime_min = syncTime_min;
    }
}
