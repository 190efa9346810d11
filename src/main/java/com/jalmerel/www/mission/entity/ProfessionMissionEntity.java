/*
 * Wraps a profession mission: a boolean flag plus a PlanIntegralNewHomeDataEntity. Only the
 * boolean goes into a Parcel, written as one byte. An object rebuilt through CREATOR therefore has
 * the flag but a null entity until setEntity is called.
 */
package com.jalmerel.www.mission.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalmerel.db.base.bean.PlanIntegralNewHomeDataEntity;

public class ProfessionMissionEntity extends Mission implements Parcelable {

    /**
     * Boolean flag; it is the only field that survives parcelling.
     */
    private boolean type = false;

    /**
     * Not written to the parcel, so copies rebuilt from a Parcel start with this as null.
     */
    private PlanIntegralNewHomeDataEntity entity;

    public boolean getType() {
        return type;
    }

    public void setType(boolean type) {
        this.type = type;
    }

    public PlanIntegralNewHomeDataEntity getEntity() {
        return entity;
    }

    public void setEntity(PlanIntegralNewHomeDataEntity entity) {
        this.entity = entity;
    }

    public ProfessionMissionEntity() {

    }

    protected ProfessionMissionEntity(Parcel in) {
        // Any nonzero byte reads back as true; writeToParcel writes only 1 or 0.
        this.type = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no boolean writer here, so the flag is stored as byte 1 for true and 0 for
        // false.
        dest.writeByte((byte) (this.type ? 1 : 0));
    }

    public static final Parcelable.Creator<ProfessionMissionEntity> CREATOR = new Creator<ProfessionMissionEntity>() {
        @Override
        public ProfessionMissionEntity createFromParcel(Parcel source) {
            return new ProfessionMissionEntity(source);
        }

        @Override
        public ProfessionMissionEntity[] newArray(int size) {
            return new ProfessionMissionEntity[size];
        }
    };
}
