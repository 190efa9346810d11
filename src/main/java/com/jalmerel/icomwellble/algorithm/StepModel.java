/*
 * Keeps step totals per activity type, crediting each rise in a cumulative step count to the
 * counter of the current type, and carries the totals through a Parcel. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, so the two must change together.
 */
package com.jalmerel.icomwellble.algorithm;

import android.os.Parcel;
import android.os.Parcelable;

public class StepModel implements Parcelable {
    public final static int SUM_XZ = 65000;
    public final static int MONOTONE_FIX = 2;
    public final static int Z_FIX = 20;
    public final static int Z_STAIRS = 15;
    public final static int Z_DOWNSTAIRS_LIMIT = 21;
    public final static int Z_DOWNSTAIRS_LIMIT_FIX = 2;
    public final static int X_UPSTAIRS_VALUE = 11000;

    public final static int FAST_WALK_FIX = 10;

    public final static int STANDARD_G = 250;//标准重力加速度
    public final static int FAST_WALK_Limit = 12;//快走限制
    public final static int RUN_LINE = 150;//跑步界限

    /**
     * These are the currentType codes that addCurrentSteps switches on; TYPE_STOP and any other
     * code have no counter.
     */
    public static final int TYPE_WALK = 0;//走
    public static final int TYPE_UPSTAIRS = 1;//上楼
    public static final int TYPE_DOWNSTAIRS = 2;//下楼
    public static final int TYPE_RUN = 3;//跑步
    public static final int TYPE_FAST_WALK = 4;//快走
    public static final int TYPE_STOP = 5;//静止

    public int currentType = 0;

    public int walkNum = 0;
    public int upNum = 0;
    public int downNum = 0;
    public int runNum = 0;
    public int fastWalkNum = 0;
    /**
     * Excluded from getAllNum; here it only travels through the parcel and toString.
     */
    public long allStopTime = 0;

    public StepModel() {

    }

    protected StepModel(Parcel in) {
        currentType = in.readInt();
        walkNum = in.readInt();
        upNum = in.readInt();
        downNum = in.readInt();
        runNum = in.readInt();
        fastWalkNum = in.readInt();
        allStopTime = in.readLong();
    }

    public static final Creator<StepModel> CREATOR = new Creator<StepModel>() {
        @Override
        public StepModel createFromParcel(Parcel in) {
            return new StepModel(in);
        }

        @Override
        public StepModel[] newArray(int size) {
            return new StepModel[size];
        }
    };

    /**
     * Sum of the five step counters in int arithmetic, which is the baseline addCurrentSteps
     * subtracts.
     */
    public int getAllNum(){
        return walkNum+upNum+downNum+runNum+fastWalkNum;
    }

    /**
     * addSteps is a running total, not an increment: with counters summing to 100, addSteps 112
     * and currentType TYPE_RUN, runNum grows by 12. Under TYPE_STOP nothing is recorded, so the
     * gap is credited to whichever type is current at the next call. A total below the sum
     * subtracts from the current counter.
     */
    public void addCurrentSteps(int addSteps){
        int currentIntervalSteps = addSteps - getAllNum();
        switch (currentType) {
            case TYPE_WALK:
                walkNum += currentIntervalSteps;
                break;
            case TYPE_UPSTAIRS:
                upNum += currentIntervalSteps;
                break;
            case TYPE_DOWNSTAIRS:
                downNum += currentIntervalSteps;
                break;
            case TYPE_RUN:
                runNum += currentIntervalSteps;
                break;
            case TYPE_FAST_WALK:
                fastWalkNum += currentIntervalSteps;
                break;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(currentType);
        dest.writeInt(walkNum);
        dest.writeInt(upNum);
        dest.writeInt(downNum);
        dest.writeInt(runNum);
        dest.writeInt(fastWalkNum);
        dest.writeLong(allStopTime);
    }

    @Override
    public String toString() {
        return "StepModel{" +
                "currentType=" + currentType +
                ", walkNum=" + walkNum +
                ", upNum=" + upNum +
                ", downNum=" + downNum +
                ", runNum=" + runNum +
                ", fastWalkNum=" + fastWalkNum +
                ", allStopTime=" + allStopTime +
                '}';
    }
}
