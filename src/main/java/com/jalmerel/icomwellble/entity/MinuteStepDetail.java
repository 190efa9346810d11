/*
 * Holds twelve integer counters for one minute and passes them between Android components through
 * Parcelable. CREATOR rebuilds an instance with the Parcel constructor, which must read the fields
 * in exactly the order writeToParcel writes them. toString prints the same twelve fields for
 * logging.
 */
package com.jalmerel.icomwellble.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Function: -每分钟详情
 */
public class MinuteStepDetail implements Parcelable {
    /**
     * Every counter starts at 0, so an instance made with the no-argument constructor reports
     * zeros until its fields are assigned directly.
     */
    public int minute = 0;
    public int walk = 0;
    public int run = 0;
    public int foreFoot = 0;
    public int metatarsus = 0;
    public int heel = 0;
    public int neiba = 0;
    public int waiba = 0;
    public int ba_normal = 0;
    public int neifan = 0;
    public int waifan = 0;
    public int fan_normal = 0;

    @Override
    public String toString() {
        return "MinuteStepDetail{" +
                "minute=" + minute +
                ", walk=" + walk +
                ", run=" + run +
                ", foreFoot=" + foreFoot +
                ", metatarsus=" + metatarsus +
                ", heel=" + heel +
                ", neiba=" + neiba +
                ", waiba=" + waiba +
                ", ba_normal=" + ba_normal +
                ", neifan=" + neifan +
                ", waifan=" + waifan +
                ", fan_normal=" + fan_normal +
                '}';
    }

    public MinuteStepDetail() {
    }

    /**
     * Reads twelve ints by position alone, because a Parcel carries no field names; swapping two
     * reads here without swapping the matching writes would silently put, for example, the heel
     * count into metatarsus.
     */
    protected MinuteStepDetail(Parcel in) {
        minute = in.readInt();
        walk = in.readInt();
        run = in.readInt();
        foreFoot = in.readInt();
        metatarsus = in.readInt();
        heel = in.readInt();
        neiba = in.readInt();
        waiba = in.readInt();
        ba_normal = in.readInt();
        neifan = in.readInt();
        waifan = in.readInt();
        fan_normal = in.readInt();
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<MinuteStepDetail> CREATOR = new Creator<MinuteStepDetail>() {
        @Override
        public MinuteStepDetail createFromParcel(Parcel in) {
            return new MinuteStepDetail(in);
        }

        @Override
        public MinuteStepDetail[] newArray(int size) {
            return new MinuteStepDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order mirrors the Parcel constructor field for field, so a new field must be
        // added at the same position in both.
        dest.writeInt(minute);
        dest.writeInt(walk);
        dest.writeInt(run);
        dest.writeInt(foreFoot);
        dest.writeInt(metatarsus);
        dest.writeInt(heel);
        dest.writeInt(neiba);
        dest.writeInt(waiba);
        dest.writeInt(ba_normal);
        dest.writeInt(neifan);
        dest.writeInt(waifan);
        dest.writeInt(fan_normal);
    }
}
