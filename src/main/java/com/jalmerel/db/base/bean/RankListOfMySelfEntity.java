/*
 * Serializable record of the current user's own rank for one period, with rank, avatar address,
 * sex code, steps and the same Integer period type the ranking list rows use. It carries no user
 * id or name, so it describes only the user's own position rather than any list entry.
 */
package com.jalmerel.db.base.bean;

import java.io.Serializable;

/**
 * 我的日、周、月排名
 */
public class RankListOfMySelfEntity implements Serializable {
    // id
    private Long id;
    // 名次
    private Integer rank;
    // 头像地址
    private String imageUrl;
    // 性别
    private Integer sex;
    // 步数
    private Integer stepNum;
    // 排行类型 0:日 1:周 2:月
    private Integer type;

    public RankListOfMySelfEntity() {
        super();
    }

    /**
     * Six values in declaration order; rank, sex, stepNum and type are Integers, so positions
     * matter.
     */
    public RankListOfMySelfEntity(Long id, Integer rank, String imageUrl, Integer sex, Integer stepNum, Integer type) {
        super();
        this.id = id;
        this.rank = rank;
        this.imageUrl = imageUrl;
        this.sex = sex;
        this.stepNum = stepNum;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Integer getStepNum() {
        return stepNum;
    }

    public void setStepNum(Integer stepNum) {
        this.stepNum = stepNum;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
