/*
 * Serializable holder pairing a Long id with the applicant's user id as a String; constructors and
 * setters store values as given, and the no-argument constructor leaves both null.
 */
package com.jalmerel.db.base.bean;

import java.io.Serializable;

/**
 * 新好友申请消息
 */
public class MeMsgEntity implements Serializable {
    // id
    private Long id;
    // 申请人id
    private String userId;

    public MeMsgEntity() {
        super();
    }

    public MeMsgEntity(Long id, String userId) {
        super();
        this.id = id;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
