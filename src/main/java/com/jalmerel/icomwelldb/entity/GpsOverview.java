/*
 * Outdoor-track summary for one user that can be passed between Android components as a
 * Parcelable. writeToParcel writes the eight fields in a fixed order, and the protected Parcel
 * constructor, reached through CREATOR, reads them back in that same order. GpsOverviewManager
 * fills and stores these objects through the plain getters and setters.
 */
package com.jalmerel.icomwelldb.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 户外轨迹总览
 */
public class GpsOverview implements Parcelable {
    private int userId;//用户Id
    private float totalMileage;//总里程
    /**
     * Kept as a string rather than a Date; GpsOverviewManager stores and reads it as text
     * unchanged.
     */
    private String lastStartTime;//上一次开启时间
    private float lastMileage;//上一次里程
    private int lastExerciseTime;//上一次运动时间
    private float lastCalorie;//上一次卡路里
    private int totalCnt;//总次数
    private int totalDuration;//总运动时间

    /**
     * The read order must match writeToParcel exactly. Parcel data has no field names, so swapping
     * two reads of the same type would silently exchange values, and a mismatched type would
     * misread every later field.
     */
    protected GpsOverview(Parcel in) {
        userId = in.readInt();
        totalMileage = in.readFloat();
        lastStartTime = in.readString();
        lastMileage = in.readFloat();
        lastExerciseTime = in.readInt();
        lastCalorie = in.readFloat();
        totalCnt = in.readInt();
        totalDuration = in.readInt();
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel and to size arrays when
     * unparcelling a typed array.
     */
    public static final Creator<GpsOverview> CREATOR = new Creator<GpsOverview>() {
        @Override
        public GpsOverview createFromParcel(Parcel in) {
            return new GpsOverview(in);
        }

        @Override
        public GpsOverview[] newArray(int size) {
            return new GpsOverview[size];
        }
    };

    public GpsOverview() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public float getTotalMileage() {
        return totalMileage;
    }

    public void setTotalMileage(float totalMileage) {
        this.totalMileage = totalMileage;
    }

    public String getLastStartTime() {
        return lastStartTime;
    }

    public void setLastStartTime(String lastStartTime) {
        this.lastStartTime = lastStartTime;
    }

    public float getLastMileage() {
        return lastMileage;
    }

    public void setLastMileage(float lastMileage) {
        this.lastMileage = lastMileage;
    }

    public int getLastExerciseTime() {
        return lastExerciseTime;
    }

    public void setLastExerciseTime(int lastExerciseTime) {
        this.lastExerciseTime = lastExerciseTime;
    }

    public float getLastCalorie() {
        return lastCalorie;
    }

    public void setLastCalorie(float lastCalorie) {
        this.lastCalorie = lastCalorie;
    }

    public int getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(int totalCnt) {
        this.totalCnt = totalCnt;
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    @Override
    public String toString() {
        return "GpsOverview{" +
                "userId=" + userId +
                ", totalMileage=" + totalMileage +
                ", lastStartTime='" + lastStartTime + '\'' +
                ", lastMileage=" + lastMileage +
                ", lastExerciseTime=" + lastExerciseTime +
                ", lastCalorie=" + lastCalorie +
                ", totalCnt=" + totalCnt +
                ", totalDuration=" + totalDuration +
                '}';
    }

    /**
     * Returning 0 declares that the parcel carries no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eight fields in the order the Parcel constructor reads them, so any new field
     * must be added at the same position in both methods. writeString also accepts a null
     * lastStartTime.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeFloat(totalMileage);
        dest.writeString(lastStartTime);
        dest.writeFloat(lastMileage);
        dest.writeInt(lastExerciseTime);
        dest.writeFloat(lastCalorie);
        dest.writeInt(totalCnt);
        dest.writeInt(totalDuration);
    }
}
