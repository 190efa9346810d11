/*
 * Serializable record of one device's wear time for one date, keyed by a nullable Long id; the
 * constructors and setters assign the passed Date reference directly rather than a copy, so later
 * changes to that Date object show up here.
 */
package com.jalmerel.db.base.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 设备每天的佩戴时间
 */
public class MyDeviceDailyData implements Serializable {
    // id
    private Long id;
    // 日期
    private Date date;
    // 设备id
    private Integer deviceId;
    // 佩戴时间
    private Integer useTime;

    public MyDeviceDailyData() {
        super();
    }

    /**
     * Starts a record with only date and device; id and useTime stay null until set, so readers
     * must handle a null useTime instead of assuming zero.
     */
    public MyDeviceDailyData(Date date, Integer deviceId) {
        super();
        this.date = date;
        this.deviceId = deviceId;
    }

    public MyDeviceDailyData(Long id, Date date, Integer deviceId, Integer useTime) {
        super();
        this.id = id;
        this.date = date;
        this.deviceId = deviceId;
        this.useTime = useTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getUseTime() {
        return useTime;
    }

    public void setUseTime(Integer useTime) {
        this.useTime = useTime;
    }
}
