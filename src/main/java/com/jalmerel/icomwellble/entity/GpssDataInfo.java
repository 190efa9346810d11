/*
 * Holds one numbered package out of totalPackages, together with the gait counters it carries.
 * Both counts start at 0, and the nested GaitStepInfo is written as a Parcelable inside this one,
 * so both classes' parcel layouts must stay in step.
 */
package com.jalmerel.icomwellble.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GpssDataInfo implements Parcelable {

    private int totalPackages = 0;
    private int currentPackage = 0;

    /**
     * Stays null until set. writeParcelable and readParcelable carry a null through the parcel and
     * return it as null.
     */
    private GaitStepInfo gaitStepInfo;

    public GpssDataInfo() {
    }

    protected GpssDataInfo(Parcel in) {
        totalPackages = in.readInt();
        currentPackage = in.readInt();
        // The class loader lets the parcel find GaitStepInfo's CREATOR. The read order (total,
        // current, then gait) mirrors writeToParcel exactly.
        gaitStepInfo = in.readParcelable(GaitStepInfo.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "GpssDataInfo{" +
                "totalPackages=" + totalPackages +
                ", currentPackage=" + currentPackage +
                ", gaitStepInfo=" + gaitStepInfo +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.totalPackages);
        dest.writeInt(this.currentPackage);
        dest.writeParcelable(this.gaitStepInfo, flags);
    }

    public static final Creator<GpssDataInfo> CREATOR = new Creator<GpssDataInfo>() {
        @Override
        public GpssDataInfo createFromParcel(Parcel in) {
            return new GpssDataInfo(in);
        }

        @Override
        public GpssDataInfo[] newArray(int size) {
            return new GpssDataInfo[size];
        }
    };

    public int getTotalPackages() {
        return totalPackages;
    }

    public int getCurrentPackage() {
        return currentPackage;
    }

    public GaitStepInfo getGaitStepInfo() {
        return gaitStepInfo;
    }

    public void setTotalPackages(int totalPackages) {
        this.totalPackages = totalPackages;
    }

    public void setCurrentPackage(int currentPackage) {
        this.currentPackage = currentPackage;
    }

    public void setGaitStepInfo(GaitStepInfo gaitStepInfo) {
        this.gaitStepInfo = gaitStepInfo;
    }
}
