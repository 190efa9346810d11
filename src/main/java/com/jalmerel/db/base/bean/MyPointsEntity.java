/*
 * Serializable holder of the points total, with a Long id and an Integer value.
 */
package com.jalmerel.db.base.bean;

import java.io.Serializable;

/**
 * 我的积分（只保存一行）
 */
public class MyPointsEntity implements Serializable {
    // id
    private Long id;
    // 积分
    private Integer myPoints;
    // 积分只保存一行，新记录按此id替换旧记录
    private static final long MY_POINTS_ID = 1L;

    public MyPointsEntity() {
        super();
    }

    /**
     * Pins id to MY_POINTS_ID, so every entity built this way carries the same id 1; the
     * two-argument constructor below takes any id instead.
     */
    public MyPointsEntity(Integer myPoints) {
        super();
        this.id = MY_POINTS_ID;
        this.myPoints = myPoints;
    }

    public MyPointsEntity(Long id, Integer myPoints) {
        super();
        this.id = id;
        this.myPoints = myPoints;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getMyPoints() {
        return myPoints;
    }

    public void setMyPoints(Integer myPoints) {
        this.myPoints = myPoints;
    }
}
