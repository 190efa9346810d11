/*
 * Serializable record for one friend with a Long id, the friend's numeric userId, a separate
 * userNum string, nickname and avatar address. Here userId is an Integer, while FriendEntity,
 * GroupUserEntity and JPushMessage hold user ids as Strings.
 */
package com.jalmerel.db.base.bean;

import java.io.Serializable;

/**
 * 好友
 */
public class FriendsRankEntity implements Serializable {
    // id
    private Long id;
    // 好友id
    private Integer userId;
    // 好友用户号
    private String userNum;
    // 昵称
    private String nickName;
    // 头像地址
    private String imageUrl;

    public FriendsRankEntity() {
        super();
    }

    /**
     * Stores all five values as given; nothing is derived or checked.
     */
    public FriendsRankEntity(Long id, Integer userId, String userNum, String nickName, String imageUrl) {
        super();
        this.id = id;
        this.userId = userId;
        this.userNum = userNum;
        this.nickName = nickName;
        this.imageUrl = imageUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Boxed, so null when unset; unboxing it to int would then throw.
     */
    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserNum() {
        return userNum;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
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
}
