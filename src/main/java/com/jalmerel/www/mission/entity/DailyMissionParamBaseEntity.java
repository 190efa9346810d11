/*
 * Parcelable root for daily-mission parameter objects. It has no state, so it writes nothing and
 * reads nothing, and subclasses add their own fields after calling super(in).
 */
package com.jalmerel.www.mission.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DailyMissionParamBaseEntity implements Parcelable {

    public DailyMissionParamBaseEntity() {
    }

    /**
     * Consumes nothing from the parcel, so subclass reads begin at the parcel's current position.
     */
    protected DailyMissionParamBaseEntity(Parcel in) {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<DailyMissionParamBaseEntity> CREATOR = new Creator<DailyMissionParamBaseEntity>() {
        @Override
        public DailyMissionParamBaseEntity createFromParcel(Parcel source) {
            return new DailyMissionParamBaseEntity(source);
        }

        @Override
        public DailyMissionParamBaseEntity[] newArray(int size) {
            return new DailyMissionParamBaseEntity[size];
        }
    };
}
