/*
 * Groups one day's hour-by-hour step details and passes them between processes as a Parcelable.
 * Only the hour list is written to and read from the parcel; the day field is not part of it.
 */
package com.jalmerel.icomwellble.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;

public class DayStepDetail implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(hourStepDetails);
    }

    private Date day;

    public Date getDay() {
        return day;
    }

    public void setDay(Date day) {
        this.day = day;
    }

    public List<HourStepDetail> getHourStepDetails() {
        return hourStepDetails;
    }

    public void setHourStepDetails(List<HourStepDetail> hourStepDetails) {
        this.hourStepDetails = hourStepDetails;
    }

    private List<HourStepDetail> hourStepDetails;

    /**
     * Reads back exactly what writeToParcel wrote. A field added to one side must be added to the
     * other in the same position.
     */
    protected DayStepDetail(Parcel in) {
        hourStepDetails = in.createTypedArrayList(HourStepDetail.CREATOR);
    }

    public DayStepDetail() {
    }

    public static final Creator<DayStepDetail> CREATOR = new Creator<DayStepDetail>() {
        @Override
        public DayStepDetail createFromParcel(Parcel in) {
            return new DayStepDetail(in);
        }

        @Override
        public DayStepDetail[] newArray(int size) {
            return new DayStepDetail[size];
        }
    };
}
