/*
 * Plain holder for one command sent to a device and the data returned for it. It carries ids, a
 * uuid, device version, timestamps and the command and response text. Callers fill it through
 * setters or copy an existing instance with the copy constructor.
 */
package com.jalmerel.icomwelldb.entity;

import java.util.Date;

/**
 * 已发送给设备的运动命令数据
 *
 */
public class SourceDeviceCmdData {

    private int id;//主键
    private int recordId; //记录Id
    private int userId;//用户id
    private String uuid;
    private int deviceId;//设备id
    private Date date;//日期
    private Date sendTime;//发送时间
    private String deviceVersion;
    private String cmd; //发送的命令
    private String responseData; //返回的数据
    private Date uploadTime; //上传时间

    public SourceDeviceCmdData() {
    }

    /**
     * Copies every field, including the id, from another instance; a null argument throws
     * NullPointerException. The three Date fields are copied as references, so calling setTime on
     * a Date through either object changes both. Strings are immutable, so sharing them is
     * harmless. A field added to the class must also be added here or copies will leave it at its
     * default.
     */
    public SourceDeviceCmdData(SourceDeviceCmdData data) {
        this.recordId = data.recordId;
        this.userId = data.userId;
        this.id = data.id;
        this.uuid = data.uuid;
        this.date = data.date;
        this.sendTime = data.sendTime;
        this.deviceId = data.deviceId;
        this.deviceVersion = data.deviceVersion;
        this.cmd = data.cmd;
        this.responseData = data.responseData;
        this.uploadTime = data.uploadTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public int getUserId() {
        return userId;
    }

    public int getId() {
        return id;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public String getCmd() {
        return cmd;
    }

    public String getResponseData() {
        return responseData;
    }

    public Date getDate() {
        return date;
    }

    public Date getSendTime() {
        return sendTime;
    }

    public Date getUploadTime() {
        return uploadTime;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    public void setUploadTime(Date uploadTime) {
        this.uploadTime = uploadTime;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
