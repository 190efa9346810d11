/*
 * Holds one incoming friend request: the requester's id, nickname and avatar address plus the
 * greeting text. There is only a no-argument constructor, so every field is null until it is set.
 */
package com.jalmerel.db.base.bean;

/**
 * 新的好友申请
 */
public class FriendEntity {
    // 申请人id
    private String userId;
    // 昵称
    private String nickName;
    // 头像地址
    private String imageUrl;
    // 打招呼内容
    private String sayHello;

    public FriendEntity() {
        super();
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

    public String getSayHello() {
        return sayHello;
    }

    public void setSayHello(String sayHello) {
        this.sayHello = sayHello;
    }
}
