/*
 * One hour of per-minute step entries, either built whole through the constructor or grown by
 * appending minutes. It is passed through a Parcel as the hour followed by the list.
 */
package com.jalmerel.icomwellble.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HourStepInfo implements Parcelable {
    public int hour = 0;
    public List<MinuteStepInfo> minuteStepInfos = new ArrayList<>();

    public HourStepInfo() {
    }

    /**
     * Keeps the caller's list itself, so later addMinutes calls append into that same list.
     */
    public HourStepInfo(int hour, List<MinuteStepInfo> minuteStepInfos) {
        this.hour = hour;
        this.minuteStepInfos = minuteStepInfos;
    }

    protected HourStepInfo(Parcel in) {
        hour = in.readInt();
        minuteStepInfos = in.createTypedArrayList(MinuteStepInfo.CREATOR);
    }

    public static final Creator<HourStepInfo> CREATOR = new Creator<HourStepInfo>() {
        @Override
        public HourStepInfo createFromParcel(Parcel in) {
            return new HourStepInfo(in);
        }

        @Override
        public HourStepInfo[] newArray(int size) {
            return new HourStepInfo[size];
        }
    };

    @Override
    public String toString() {
        return "HourStepInfo{" +
                "hour=" + hour +
                ", minuteStepInfos=" + minuteStepInfos +
                '}';
    }

    /**
     * Recreates the list if it is null, as after the constructor above received null or a parcel
     * held a null list. A null infos argument makes addAll throw NullPointerException.
     */
    public void addMinutes(List<MinuteStepInfo> infos) {
        if (minuteStepInfos == null) {
            minuteStepInfos = new ArrayList<>();
        }
        minuteStepInfos.addAll(infos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(hour);
        dest.writeTypedList(minuteStepInfos);
    }
}
