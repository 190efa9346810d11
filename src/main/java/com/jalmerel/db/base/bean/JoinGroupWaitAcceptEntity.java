/*
 * Plain serializable holder for one pending request to join a group: a nullable Long id, the group
 * id, the request time and the message, all stored as given with no checks or parsing. The
 * three-argument constructor leaves id null, so a request can be built before any id exists and
 * given one later through setId.
 */
package com.jalmerel.db.base.bean;

import java.io.Serializable;

/**
 * 等待审核的加入圈子申请
 */
public class JoinGroupWaitAcceptEntity implements Serializable {
    // id
    private Long id;
    // 圈子id
    private String groupId;
    // 申请时间
    private String time;
    // 申请消息
    private String message;

    public JoinGroupWaitAcceptEntity() {
        super();
    }

    public JoinGroupWaitAcceptEntity(String groupId, String time, String message) {
        super();
        this.groupId = groupId;
        this.time = time;
        this.message = message;
    }

    public JoinGroupWaitAcceptEntity(Long id, String groupId, String time, String message) {
        super();
        this.id = id;
        this.groupId = groupId;
        this.time = time;
        this.message = message;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
