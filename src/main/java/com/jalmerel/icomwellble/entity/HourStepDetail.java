/*
 * One hour's minute-by-minute step details, stored alongside the device data segments kept as
 * strings. All three fields go through a Parcel in a fixed order: hour, minute list, then the
 * strings.
 */
package com.jalmerel.icomwellble.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HourStepDetail implements Parcelable {
    public int hour = 0;//小时
    /**
     * Both lists start empty rather than null, but the parcel constructor replaces them with
     * whatever was read.
     */
    public List<MinuteStepDetail> minuteStepDetails = new ArrayList<>();//每分钟记录
    public List<String> sourceDeviceDataArr = new ArrayList<>();//设备返回数据段

    public HourStepDetail() {
    }

    protected HourStepDetail(Parcel in) {
        hour = in.readInt();
        minuteStepDetails = in.createTypedArrayList(MinuteStepDetail.CREATOR);
        sourceDeviceDataArr = in.createStringArrayList();
    }

    /**
     * Leaves out sourceDeviceDataArr, so logs show only the hour and its minutes.
     */
    @Override
    public String toString() {
        return "HourStepDetail{" +
                "hour=" + hour +
                ", minuteStepDetails=" + minuteStepDetails +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(hour);
        dest.writeTypedList(minuteStepDetails);
        dest.writeStringList(sourceDeviceDataArr);
    }

    public static final Creator<HourStepDetail> CREATOR = new Creator<HourStepDetail>() {
        @Override
        public HourStepDetail createFromParcel(Parcel in) {
            return new HourStepDetail(in);
        }

        @Override
        public HourStepDetail[] newArray(int size) {
            return new HourStepDetail[size];
        }
    };
}
