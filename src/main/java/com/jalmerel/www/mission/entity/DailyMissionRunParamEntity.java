package com.jalmerel.www.mission.entity;

import android.os.Parcel;

/**
 * Parameter for a run-count daily mission. It parcels one int target after the base class's empty
 * state.
 */
public class DailyMissionRunParamEntity extends DailyMissionParamBaseEntity {

    private int mTargetRunNum = 0;

    public int getTargetRunNum() {
        return mTargetRunNum;
    }

    public void setTargetRunNum(int targetRunNum) {
        mTargetRunNum = targetRunNum;
    }

    @Override
    public String toString() {
        return "DailyMissionRunParamEntity{" +
                "mTargetRunNum=" + mTargetRunNum +
                '}';
    }

    public DailyMissionRunParamEntity() {

    }

    /**
     * The base constructor reads nothing, so the int written by writeToParcel is the first and
     * only value read here.
     */
    protected DailyMissionRunParamEntity(Parcel in) {
        super(in);
        mTargetRunNum = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the target; it must stay the mirror of the single readInt in the Parcel
        // constructor.
        dest.writeInt(mTargetRunNum);
    }

    public static final Creator<DailyMissionRunParamEntity> CREATOR = new Creator<DailyMissionRunParamEntity>() {
        @Override
        public DailyMissionRunParamEntity createFromParcel(Parcel source) {
            return new DailyMissionRunParamEntity(source);
        }

        @Override
        public DailyMissionRunParamEntity[] newArray(int size) {
            return new DailyMissionRunParamEntity[size];
        }
    };
}
