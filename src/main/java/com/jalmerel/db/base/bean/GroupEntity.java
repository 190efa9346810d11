/*
 * Describes one group as listed in the app: identity, display details, meeting-point address and
 * coordinates, member count, type and the current user's join state. type and status hold the
 * integer codes of Dictionary.GroupType and Dictionary.GroupJoinStatus, read through getValue().
 * myOrHot tags which list an entry belongs to and defaults to 0. joinGroupCounts is a primitive
 * that neither constructor sets, so it stays 0 until its setter runs.
 */
package com.jalmerel.db.base.bean;

import java.io.Serializable;

/**
 * 社圈
 */
public class GroupEntity implements Serializable {
    // id
    private Long id;
    // 圈子id
    private String groupId;
    // 圈子号
    private String groupNum;
    // 名称
    private String name;
    // 头像地址
    private String imageUrl;
    // 简介
    private String talk;
    // 城市
    private String city;
    // 据点地址
    private String address;
    // 据点经度
    private Float addrLon;
    // 据点纬度
    private Float addrLat;
    // 成员数
    private Integer memberNum;
    // 类型（Dictionary.GroupType）
    private Integer type;
    // 加入状态（Dictionary.GroupJoinStatus）
    private Integer status;
    // 二维码图片地址
    private String qrCodeUrl2;
    // 圈主id
    private String adminUserId;
    // 列表 0:申请的 1:我的 2:热门
    private Integer myOrHot = 0;
    // 待处理的加入申请数，不保存
    private int joinGroupCounts;

    /**
     * Leaves every boxed field null except myOrHot, which starts at 0.
     */
    public GroupEntity() {
        super();
    }

    /**
     * Full constructor covering every field except joinGroupCounts; passing null for myOrHot
     * overrides its 0 default.
     */
    public GroupEntity(Long id, String groupId, String groupNum, String name, String imageUrl, String talk, String city, String address, Float addrLon, Float addrLat, Integer memberNum, Integer type, Integer status, String qrCodeUrl2, String adminUserId, Integer myOrHot) {
        super();
        this.id = id;
        this.groupId = groupId;
        this.groupNum = groupNum;
        this.name = name;
        this.imageUrl = imageUrl;
        this.talk = talk;
        this.city = city;
        this.address = address;
        // Longitude comes before latitude in both the arguments and the fields; swapping them
        // compiles silently since both are Float.
        this.addrLon = addrLon;
        this.addrLat = addrLat;
        this.memberNum = memberNum;
        this.type = type;
        this.status = status;
        this.qrCodeUrl2 = qrCodeUrl2;
        this.adminUserId = adminUserId;
        this.myOrHot = myOrHot;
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

    /**
     * groupId is a String kept apart from the Long id; both are stored as given.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(String groupNum) {
        this.groupNum = groupNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTalk() {
        return talk;
    }

    public void setTalk(String talk) {
        this.talk = talk;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Float getAddrLon() {
        return addrLon;
    }

    public void setAddrLon(Float addrLon) {
        this.addrLon = addrLon;
    }

    public Float getAddrLat() {
        return addrLat;
    }

    public void setAddrLat(Float addrLat) {
        this.addrLat = addrLat;
    }

    public Integer getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(Integer memberNum) {
        this.memberNum = memberNum;
    }

    /**
     * Boxed and possibly null, so compare it with a getValue() code through equals or after a null
     * check; openGroup's code is 1.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Boxed like type; compare against GroupJoinStatus codes with equals or after a null check.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getQrCodeUrl2() {
        return qrCodeUrl2;
    }

    public void setQrCodeUrl2(String qrCodeUrl2) {
        this.qrCodeUrl2 = qrCodeUrl2;
    }

    public String getAdminUserId() {
        return adminUserId;
    }

    public void setAdminUserId(String adminUserId) {
        this.adminUserId = adminUserId;
    }

    /**
     * Returns null if the full constructor was given null, despite the 0 default.
     */
    public Integer getMyOrHot() {
        return myOrHot;
    }

    public void setMyOrHot(Integer myOrHot) {
        this.myOrHot = myOrHot;
    }

    /**
     * Never null, unlike the boxed fields.
     */
    public int getJoinGroupCounts() {
        return joinGroupCounts;
    }

    public void setJoinGroupCounts(int joinGroupCounts) {
        this.joinGroupCounts = joinGroupCounts;
    }
}
