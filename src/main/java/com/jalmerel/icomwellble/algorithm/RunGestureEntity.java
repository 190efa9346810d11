/*
 * Holds two type codes, a step count and a done flag, and flattens them to an Android Parcel and
 * back through CREATOR.
 */
package com.jalmerel.icomwellble.algorithm;

import android.os.Parcel;
import android.os.Parcelable;

public class RunGestureEntity implements android.os.Parcelable {
    public final static int RUN_GESTURE_1 = 1;
    public final static int RUN_GESTURE_2 = 2;
    public final static int RUN_GESTURE_3 = 3;

    /**
     * Defaults to -1, which is outside the three RUN_GESTURE values.
     */
    public int mType = -1;
    public int mType2 = -1;
    public int mStepNum = 0;

    public boolean isDone = false;

    public RunGestureEntity() {
        super();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so changing one order
     * without the other shifts every later field.
     */
    protected RunGestureEntity(Parcel in) {
        mType = in.readInt();
        mType2 = in.readInt();
        mStepNum = in.readInt();
        isDone = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeInt(mType2);
        dest.writeInt(mStepNum);
        // The flag travels as byte 1 or 0, and the reading constructor treats any nonzero byte as
        // true.
        dest.writeByte((byte) (isDone ? 1 : 0));
    }

    public static final Creator<RunGestureEntity> CREATOR = new Creator<RunGestureEntity>() {
        @Override
        public RunGestureEntity createFromParcel(Parcel in) {
            return new RunGestureEntity(in);
        }

        @Override
        public RunGestureEntity[] newArray(int size) {
            return new RunGestureEntity[size];
        }
    };
}
