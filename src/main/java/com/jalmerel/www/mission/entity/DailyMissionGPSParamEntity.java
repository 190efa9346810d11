/*
 * Parameter for a GPS-based daily mission. It carries one float target and parcels it as a single
 * float after the base class's empty state.
 */
package com.jalmerel.www.mission.entity;

import android.os.Parcel;

public class DailyMissionGPSParamEntity extends DailyMissionParamBaseEntity {

    private float mTargetGpsMils = 0;

    public float getTargetGpsMils() {
        return mTargetGpsMils;
    }

    public void setTargetGpsMils(float targetGpsMils) {
        mTargetGpsMils = targetGpsMils;
    }

    @Override
    public String toString() {
        return "DailyMissionGPSParamEntity{" +
                "mTargetGpsMils=" + mTargetGpsMils +
                '}';
    }

    public DailyMissionGPSParamEntity() {

    }

    /**
     * super(in) reads nothing because the base class writes nothing, so the float is the first
     * value in the parcel.
     */
    protected DailyMissionGPSParamEntity(Parcel in) {
        super(in);
        mTargetGpsMils = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the float, which matches the single read in the Parcel constructor.
        dest.writeFloat(mTargetGpsMils);
    }

    public static final Creator<DailyMissionGPSParamEntity> CREATOR = new Creator<DailyMissionGPSParamEntity>() {
        @Override
        public DailyMissionGPSParamEntity createFromParcel(Parcel source) {
            return new DailyMissionGPSParamEntity(source);
        }

        @Override
        public DailyMissionGPSParamEntity[] newArray(int size) {
            return new DailyMissionGPSParamEntity[size];
        }
    };
}
