/*
 * Serializable row of a group's daily step ranking: group and user ids, display name, avatar
 * address or default image name, sex code, rank, step count, like count and like status. The like
 * status is a String holding "true" or "false", unlike the Integer 0/1 flag in
 * RankListOfDWMEntity, so the two types cannot share comparison code. Rank is stored as delivered;
 * the class does not compute it from stepNum.
 */
package com.jalmerel.db.base.bean;

import java.io.Serializable;

/**
 * 社圈当日步数排行
 */
public class RankByDayEntity implements Serializable {
    // id
    private Long id;
    // 圈子id
    private String groupId;
    // 用户id
    private String userId;
    // 昵称
    private String nickName;
    // 头像地址
    private String imageUrl;
    // 默认头像名
    private String imageName;
    // 性别
    private Integer sex;
    // 名次
    private Integer rank;
    // 步数
    private Integer stepNum;
    // 点赞数
    private Integer likeNum;
    // 是否已点赞 "true"/"false"
    private String likeStatus;

    public RankByDayEntity() {
        super();
    }

    /**
     * Eleven values in declaration order; groupId, userId, nickName, imageUrl and imageName are
     * consecutive Strings, so a swapped argument compiles unnoticed.
     */
    public RankByDayEntity(Long id, String groupId, String userId, String nickName, String imageUrl, String imageName, Integer sex, Integer rank, Integer stepNum, Integer likeNum, String likeStatus) {
        super();
        this.id = id;
        this.groupId = groupId;
        this.userId = userId;
        this.nickName = nickName;
        this.imageUrl = imageUrl;
        this.imageName = imageName;
        this.sex = sex;
        this.rank = rank;
        this.stepNum = stepNum;
        this.likeNum = likeNum;
        this.likeStatus = likeStatus;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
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

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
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

    /**
     * Boolean.parseBoolean turns "true" in any case into true and everything else, including null,
     * into false, which fits this String flag.
     */
    public String getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(String likeStatus) {
        this.likeStatus = likeStatus;
    }
}
