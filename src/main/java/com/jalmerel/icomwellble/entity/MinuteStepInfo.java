/*
 * Carries a minute index, a tag and that minute's step count, set through the three-argument
 * constructor or the setters. It is Parcelable so it can be passed between Android components, and
 * the Parcel constructor reads minute, tag and step in the same order writeToParcel writes them.
 */
package com.jalmerel.icomwellble.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Function: - 每分钟的模式和步数对象
 */
public class MinuteStepInfo implements Parcelable {
    // 分钟数
    public int minute = 0;
    // 模式
    public int tag = 0;
    // 当前分钟的步数
    public int step = 0;

    /**
     * Fills all three fields at once, whereas the no-argument constructor leaves each at its
     * default of 0.
     */
    public MinuteStepInfo(int minute, int tag, int step) {
        this.minute = minute;
        this.tag = tag;
        this.step = step;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public MinuteStepInfo() {
    }

    protected MinuteStepInfo(Parcel in) {
        minute = in.readInt();
        tag = in.readInt();
        step = in.readInt();
    }

    public static final Creator<MinuteStepInfo> CREATOR = new Creator<MinuteStepInfo>() {
        @Override
        public MinuteStepInfo createFromParcel(Parcel in) {
            return new MinuteStepInfo(in);
        }

        @Override
        public MinuteStepInfo[] newArray(int size) {
            return new MinuteStepInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor, because values are matched only by
        // position.
        dest.writeInt(minute);
        dest.writeInt(tag);
        dest.writeInt(step);
    }

    @Override
    public String toString() {
        return "MinuteStepInfo{" +
                "minute=" + minute +
                ", tag=" + tag +
                ", step=" + step +
                '}';
    }
}
