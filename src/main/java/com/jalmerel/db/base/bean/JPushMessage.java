/*
 * Stores one push message and classifies it by its integer code: the is*Code methods and isGift
 * test either the thousands group of the code or an exact value. Every check is null-safe and
 * returns false when code is unset. mTotalNum is a primitive that neither constructor sets.
 */
package com.jalmerel.db.base.bean;

import java.io.Serializable;

/**
 * 推送消息
 */
public class JPushMessage implements Serializable {
    // id
    private Long id;
    // 消息id
    private String msgId;
    // 消息码（见JPushNode）
    private Integer code;
    // 标题（发送者、圈子名称）
    private String name;
    // 消息内容
    private String msg;
    // 时间戳（毫秒）
    private String timestamp;
    // 是否已读 0:未读 1:已读
    private Integer isRead;
    // 相关用户id
    private String userId;
    // 聊天消息的发送者id
    private String fromUserId;
    // 圈子id
    private String groupId;
    // 头像地址
    private String imageUrl;
    // 活动跳转地址
    private String jumpUrl;
    // 列表中合并显示的消息条数，不保存
    private int mTotalNum;

    public JPushMessage() {
        super();
    }

    /**
     * Takes every stored field in declaration order except mTotalNum.
     */
    public JPushMessage(Long id, String msgId, Integer code, String name, String msg, String timestamp, Integer isRead, String userId, String fromUserId, String groupId, String imageUrl, String jumpUrl) {
        super();
        this.id = id;
        this.msgId = msgId;
        this.code = code;
        this.name = name;
        this.msg = msg;
        this.timestamp = timestamp;
        this.isRead = isRead;
        this.userId = userId;
        this.fromUserId = fromUserId;
        this.groupId = groupId;
        this.imageUrl = imageUrl;
        this.jumpUrl = jumpUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getIsRead() {
        return isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    /**
     * Not passed to either constructor; 0 until setmTotalNum is called.
     */
    public int getmTotalNum() {
        return mTotalNum;
    }

    public void setmTotalNum(int mTotalNum) {
        this.mTotalNum = mTotalNum;
    }

    /** 圈子消息（1xxx） */
    public boolean isGroupCode() {
        // Integer division keeps the thousands group: 1003 / 1000 = 1 matches, 2001 / 1000 = 2
        // does not, so any code from 1000 to 1999 counts; the null test guards the unboxing.
        return code != null && code / 1000 == 1;
    }

    /** 好友消息（2xxx） */
    public boolean isFriendCode() {
        // Same test for 2000 to 2999.
        return code != null && code / 1000 == 2;
    }

    /** 聊天消息 */
    public boolean isChatCode() {
        // Exact match only; code == 4001 unboxes the Integer, so the null check must come first.
        return code != null && code == 4001;
    }

    /** 每周运动排行 */
    public boolean isWeeklyCode() {
        return code != null && code == 5001;
    }

    /** 特有提醒（6xxx） */
    public boolean isIcomCareCode() {
        // Codes 6000 to 6999; 10001 / 1000 = 10, so the gift code fits none of the thousands-group
        // checks.
        return code != null && code / 1000 == 6;
    }

    /** 系统消息：电量、版本更新、活动公告 */
    public boolean isIcomCode() {
        // Exact values from three different thousands groups, so 7002 or 8500 are not system
        // messages.
        return code != null && (code == 7001 || code == 8001 || code == 9001);
    }

    /** 活动礼物 */
    public boolean isGift() {
        // A five-digit code, the only one tested here above 9999.
        return code != null && code == 10001;
    }
}
