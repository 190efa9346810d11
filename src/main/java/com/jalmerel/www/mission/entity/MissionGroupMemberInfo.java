/*
 * Holds one mission group member's name, image URL, a count, a points time string and a user id,
 * and passes them between components as a Parcelable. writeToParcel and the Parcel constructor
 * handle the five fields in one fixed order: name, image URL, count, time string, user id. Any
 * added field must be appended at the same spot in both methods, or every later value is read into
 * the wrong field.
 */
package com.jalmerel.www.mission.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MissionGroupMemberInfo implements Parcelable {

    private String mName = "";

    private String mImgUrl = "";

    /**
     * A plain int count that defaults to 0; this class applies no range check to it.
     */
    private int times = 0;

    /**
     * Kept as a String, not a parsed time, so it is parcelled and printed exactly as set.
     */
    private String getPointsTime = "";

    /**
     * Parcelled with writeLong/readLong; switching either side to an int would misalign every
     * later read.
     */
    private long userId = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mImgUrl);
        dest.writeInt(times);
        dest.writeString(getPointsTime);
        dest.writeLong(userId);
    }


    public MissionGroupMemberInfo() {

    }

    /**
     * Mirrors writeToParcel exactly, so the order of these five reads must match that method.
     */
    protected MissionGroupMemberInfo(Parcel in) {
        mName = in.readString();
        mImgUrl = in.readString();
        times = in.readInt();
        getPointsTime = in.readString();
        userId = in.readLong();
    }

    /**
     * Android looks this field up by the name CREATOR to rebuild members and member arrays from a
     * Parcel.
     */
    public static final Creator<MissionGroupMemberInfo> CREATOR = new Creator<MissionGroupMemberInfo>() {
        @Override
        public MissionGroupMemberInfo createFromParcel(Parcel source) {
            return new MissionGroupMemberInfo(source);
        }

        @Override
        public MissionGroupMemberInfo[] newArray(int size) {
            return new MissionGroupMemberInfo[size];
        }
    };

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setImgUrl(String mImgUrl) {
        this.mImgUrl = mImgUrl;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public String getGetPointsTime() {
        return getPointsTime;
    }

    public void setGetPointsTime(String getPointsTime) {
        this.getPointsTime = getPointsTime;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "MissionGroupMemberInfo{" +
                "mName='" + mName + '\'' +
                ", mImgUrl='" + mImgUrl + '\'' +
                ", times=" + times +
                ", getPointsTime='" + getPointsTime + '\'' +
                ", userId=" + userId +
                '}';
    }
}
