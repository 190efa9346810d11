/*
 * Serializable profile for a user, with every attribute, numeric ones such as height, weight, step
 * length, sex and birth year included, held as a String. Nothing here parses or validates, so
 * callers converting those values must handle null and non-numeric text, since Integer.parseInt
 * throws NumberFormatException for both. The two identifier fields, id and userId, the session
 * fields and the wx-prefixed fields are all kept independent; no setter copies one into another.
 */
package com.jalmerel.db.base.bean;

import java.io.Serializable;

/**
 * 登录用户（及好友）的资料
 */
public class UserInfoEntity implements Serializable {
    // 用户id
    private String id;
    // 用户id（消息、聊天中使用）
    private String userId;
    // 用户号
    private String userNum;
    // 用户类型
    private String userType;
    // 昵称
    private String nickName;
    // 头像地址
    private String imageUrl;
    // 默认头像名
    private String imageName;
    // 性别（Dictionary.Gender的序号）
    private String sex;
    // 出生年份
    private String birthYear;
    // 身高（厘米）
    private String height;
    // 体重（千克）
    private String weight;
    // 步长（厘米）
    private String stepLength;
    // 个性签名
    private String talk;
    // 邮箱
    private String email;
    // 手机号
    private String phone;
    // 省
    private String province;
    // 市
    private String city;
    // 区
    private String district;
    // 个人主页背景图
    private String homeBgName;
    // 二维码图片地址
    private String qrCodeUrl2;
    // 极光推送别名
    private String jPushAlias;
    // 会话id
    private String sessionId;
    // 应用会话id
    private String appSessionId;
    // 微信openId
    private String wxOpenId;
    // 微信unionId
    private String wxUnionId;
    // 微信昵称
    private String wxNickName;
    // 微信头像
    private String wxImageUrl;

    public UserInfoEntity() {
        super();
    }

    /**
     * Takes twenty-seven Strings in declaration order, so the compiler cannot catch a swapped
     * pair; keep new fields and constructor arguments aligned with the field list. Passing null
     * leaves that attribute null.
     */
    public UserInfoEntity(String id, String userId, String userNum, String userType, String nickName, String imageUrl, String imageName, String sex, String birthYear, String height, String weight, String stepLength, String talk, String email, String phone, String province, String city, String district, String homeBgName, String qrCodeUrl2, String jPushAlias, String sessionId, String appSessionId, String wxOpenId, String wxUnionId, String wxNickName, String wxImageUrl) {
        super();
        this.id = id;
        this.userId = userId;
        this.userNum = userNum;
        this.userType = userType;
        this.nickName = nickName;
        this.imageUrl = imageUrl;
        this.imageName = imageName;
        this.sex = sex;
        this.birthYear = birthYear;
        this.height = height;
        this.weight = weight;
        this.stepLength = stepLength;
        this.talk = talk;
        this.email = email;
        this.phone = phone;
        this.province = province;
        this.city = city;
        this.district = district;
        this.homeBgName = homeBgName;
        this.qrCodeUrl2 = qrCodeUrl2;
        this.jPushAlias = jPushAlias;
        this.sessionId = sessionId;
        this.appSessionId = appSessionId;
        this.wxOpenId = wxOpenId;
        this.wxUnionId = wxUnionId;
        this.wxNickName = wxNickName;
        this.wxImageUrl = wxImageUrl;
    }

    /**
     * id and userId are separate fields; getId does not fall back to userId when id is null, so
     * callers needing either must check both.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNum() {
        return userNum;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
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

    /**
     * sex holds the text of an ordinal, for example "0"; convert with Integer.parseInt before
     * using it as an index, and expect a NumberFormatException on an empty or null string.
     */
    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(String birthYear) {
        this.birthYear = birthYear;
    }

    /**
     * Height, weight and step length are text, so arithmetic needs parsing first; for example a
     * stride in metres is Float.parseFloat(stepLength) / 100, turning "70" into 0.7.
     */
    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getStepLength() {
        return stepLength;
    }

    public void setStepLength(String stepLength) {
        this.stepLength = stepLength;
    }

    public String getTalk() {
        return talk;
    }

    public void setTalk(String talk) {
        this.talk = talk;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getHomeBgName() {
        return homeBgName;
    }

    public void setHomeBgName(String homeBgName) {
        this.homeBgName = homeBgName;
    }

    /**
     * qrCodeUrl2 is only a stored String; nothing here generates or checks the address.
     */
    public String getQrCodeUrl2() {
        return qrCodeUrl2;
    }

    public void setQrCodeUrl2(String qrCodeUrl2) {
        this.qrCodeUrl2 = qrCodeUrl2;
    }

    /**
     * The accessors are named getJPushAlias and setJPushAlias with a capital J while the field is
     * jPushAlias; tools that derive property names from accessors by JavaBeans rules will see the
     * name JPushAlias.
     */
    public String getJPushAlias() {
        return jPushAlias;
    }

    public void setJPushAlias(String jPushAlias) {
        this.jPushAlias = jPushAlias;
    }

    /**
     * sessionId and appSessionId are kept side by side and set independently; neither setter
     * touches the other.
     */
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getAppSessionId() {
        return appSessionId;
    }

    public void setAppSessionId(String appSessionId) {
        this.appSessionId = appSessionId;
    }

    /**
     * The four wx-prefixed fields are each set separately; nothing here keeps them filled as a
     * group.
     */
    public String getWxOpenId() {
        return wxOpenId;
    }

    public void setWxOpenId(String wxOpenId) {
        this.wxOpenId = wxOpenId;
    }

    public String getWxUnionId() {
        return wxUnionId;
    }

    public void setWxUnionId(String wxUnionId) {
        this.wxUnionId = wxUnionId;
    }

    public String getWxNickName() {
        return wxNickName;
    }

    public void setWxNickName(String wxNickName) {
        this.wxNickName = wxNickName;
    }

    public String getWxImageUrl() {
        return wxImageUrl;
    }

    public void setWxImageUrl(String wxImageUrl) {
        this.wxImageUrl = wxImageUrl;
    }
}
