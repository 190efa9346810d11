/*
 * Carries eight integer gait counters and passes them through a Parcel as eight ints in a fixed
 * order, which lets GpssDataInfo nest it inside its own parcel.
 */
package com.jalmerel.icomwellble.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GaitStepInfo implements Parcelable {
    public int walk;
    public int run;
    public int waiba;
    public int ba_normal;
    public int neiba;
    public int foreFoot;
    public int metatarsus;
    public int heel;

    /**
     * Every counter starts at 0, so a fresh instance reports no counts at all.
     */
    public GaitStepInfo() {
        walk = 0;
        run = 0;
        waiba = 0;
        ba_normal = 0;
        neiba = 0;
        foreFoot = 0;
        metatarsus = 0;
        heel = 0;
    }

    /**
     * Reads the eight ints in the same order writeToParcel writes them. Reordering either side
     * shifts every value into the wrong field without any error.
     */
    protected GaitStepInfo(Parcel in) {
        walk = in.readInt();
        run = in.readInt();
        waiba = in.readInt();
        ba_normal = in.readInt();
        neiba = in.readInt();
        foreFoot = in.readInt();
        metatarsus = in.readInt();
        heel = in.readInt();
    }

    /**
     * Lists all eight fields by name, for logs.
     */
    @Override
    public String toString() {
        return "GaitStepInfo{" +
                "walk=" + walk +
                ", run=" + run +
                ", waiba=" + waiba +
                ", ba_normal=" + ba_normal +
                ", neiba=" + neiba +
                ", foreFoot=" + foreFoot +
                ", metatarsus=" + metatarsus +
                ", heel=" + heel +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.walk);
        dest.writeInt(this.run);
        dest.writeInt(this.waiba);
        dest.writeInt(this.ba_normal);
        dest.writeInt(this.neiba);
        dest.writeInt(this.foreFoot);
        dest.writeInt(this.metatarsus);
        dest.writeInt(this.heel);
    }

    public static final Creator<GaitStepInfo> CREATOR = new Creator<GaitStepInfo>() {
        @Override
        public GaitStepInfo createFromParcel(Parcel in) {
            return new GaitStepInfo(in);
        }

        @Override
        public GaitStepInfo[] newArray(int size) {
            return new GaitStepInfo[size];
        }
    };
}
