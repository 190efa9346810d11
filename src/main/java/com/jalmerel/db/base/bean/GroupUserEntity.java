/*
 * Represents a person shown in a group member or friend list and sorts such lists by the first
 * letter of the nickname. compareTo derives a sort key on every call from nickName through
 * PinYin2Abbreviation, so sorting neither reads nor needs fristPY. isChecked and fristPY are extra
 * per-row state that both constructors leave untouched.
 */
package com.jalmerel.db.base.bean;

import com.jalmerel.shoespedometer.utils.PinYin2Abbreviation;

import java.io.Serializable;

/**
 * 社圈成员、好友
 */
public class GroupUserEntity implements Serializable, Comparable<GroupUserEntity> {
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
    // 昵称拼音首字母，不保存
    private String fristPY;
    // 是否选中，不保存
    private boolean isChecked;

    public GroupUserEntity() {
        super();
    }

    public GroupUserEntity(Long id, String groupId, String userId, String nickName, String imageUrl, String imageName, Integer sex) {
        super();
        this.id = id;
        this.groupId = groupId;
        this.userId = userId;
        this.nickName = nickName;
        this.imageUrl = imageUrl;
        this.imageName = imageName;
        this.sex = sex;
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

    public String getFristPY() {
        return fristPY;
    }

    public void setFristPY(String fristPY) {
        this.fristPY = fristPY;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * 按昵称首字母排序，首字不是字母（或汉字拼音）的排在最后
     */
    @Override
    public int compareTo(GroupUserEntity another) {
        // Keys are rebuilt for both sides on every comparison.
        String key = sortKey();
        String anotherKey = another.sortKey();
        // Keys starting with # go after all lettered keys: comparing "Aann" with "#9x" returns -1,
        // so the first sorts ahead.
        if (key.startsWith("#") != anotherKey.startsWith("#")) {
            return key.startsWith("#") ? 1 : -1;
        }
        // String.compareTo is case-sensitive and by char value, so after the shared initial the
        // raw nickname order decides.
        return key.compareTo(anotherKey);
    }

    private String sortKey() {
        // A null or blank nickname gives the bare key "#", which is shorter than any other #-key
        // and so sorts first among them.
        String name = nickName == null ? "" : nickName.trim();
        if (name.length() == 0) {
            return "#";
        }
        // Only the first character is converted; the upper-cased initial must fall in A to Z,
        // otherwise the key is # plus the trimmed name.
        String first = PinYin2Abbreviation.cn2py(name.substring(0, 1)).toUpperCase();
        if (first.length() == 0 || first.charAt(0) < 'A' || first.charAt(0) > 'Z') {
            return "#" + name;
        }
        return first + name;
    }
}
