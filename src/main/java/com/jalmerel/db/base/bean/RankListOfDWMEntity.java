/*
 * Serializable row of a step ranking for one period, marked by the type field, so rows for
 * different periods can be kept together and separated by type. It holds user id, name, avatar
 * address, sex code, rank, steps, like count and like status. Unlike RankByDayEntity, userId here
 * is an Integer and likeStatus an Integer flag, not Strings, so copying between the two holders
 * needs explicit conversion.
 */
package com.jalmerel.db.base.bean;

import java.io.Serializable;

/**
 * 日、周、月步数排行
 */
public class RankListOfDWMEntity implements Serializable {
    // id
    private Long id;
    // 用户id
    private Integer userId;
    // 昵称
    private String nickName;
    // 头像地址
    private String imageUrl;
    // 性别
    private Integer sex;
    // 名次
    private Integer rank;
    // 步数
    private Integer stepNum;
    // 点赞数
    private Integer likeNum;
    // 是否已点赞 0:否 1:是
    private Integer likeStatus;
    // 排行类型 0:日 1:周 2:月
    private Integer type;

    public RankListOfDWMEntity() {
        super();
    }

    /**
     * Ten values in declaration order; sex, rank, stepNum, likeNum, likeStatus and type are all
     * Integer, so argument order must be kept exactly.
     */
    public RankListOfDWMEntity(Long id, Integer userId, String nickName, String imageUrl, Integer sex, Integer rank, Integer stepNum, Integer likeNum, Integer likeStatus, Integer type) {
        super();
        this.id = id;
        this.userId = userId;
        this.nickName = nickName;
        this.imageUrl = imageUrl;
        this.sex = sex;
        this.rank = rank;
        this.stepNum = stepNum;
        this.likeNum = likeNum;
        this.likeStatus = likeStatus;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Integer getStepNum() {
        return stepNum;
    }

    public void setStepNum(Integer stepNum) {
        this.stepNum = stepNum;
    }

    public Integer getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(Integer likeNum) {
        this.likeNum = likeNum;
    }

    public Integer getLikeStatus() {
        return likeStatus;
    }

    /**
     * Only 0 and 1 are documented here, as only 0, 1 and 2 are for type, yet both setters accept
     * any Integer, including null.
     */
    public void setLikeStatus(Integer likeStatus) {
        this.likeStatus = likeStatus;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
