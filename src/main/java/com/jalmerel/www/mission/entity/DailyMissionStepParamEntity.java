/*
 * Parameter for a step-count daily mission. It holds one int target and parcels it as a single int
 * after the base class's empty state.
 */
package com.jalmerel.www.mission.entity;

import android.os.Parcel;

public class DailyMissionStepParamEntity extends DailyMissionParamBaseEntity {


    private int mTargetStepNum = 0;

    public int getTargetStepNum() {
        return mTargetStepNum;
    }

    public void setTargetStepNum(int mTargetStepNum) {
        this.mTargetStepNum = mTargetStepNum;
    }

    @Override
    public String toString() {
        return "DailyMissionStepParamEntity{" +
                "mTargetStepNum=" + mTargetStepNum +
                '}';
    }

    public DailyMissionStepParamEntity() {

    }

    /**
     * super(in) consumes nothing, so readInt picks up the value writeToParcel wrote first.
     */
    protected DailyMissionStepParamEntity(Parcel in) {
        super(in);
        mTargetStepNum = in.readInt();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base write is empty, so the target int is the whole payload; keep this in step with
        // the Parcel constructor.
        dest.writeInt(mTargetStepNum);
    }

    public static final Creator<DailyMissionStepParamEntity> CREATOR = new Creator<DailyMissionStepParamEntity>() {
        @Override
        public DailyMissionStepParamEntity createFromParcel(Parcel source) {
            return new DailyMissionStepParamEntity(source);
        }

        @Override
        public DailyMissionStepParamEntity[] newArray(int size) {
            return new DailyMissionStepParamEntity[size];
        }
    };
}
