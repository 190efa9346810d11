/*
 * Holds one daily mission's points, type, image URLs, id, texts, status, progress pair and a
 * parameter object. It crosses Android component boundaries as a Parcelable. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so the two methods must
 * change together. mParam is written with writeParcelable, which records the concrete parameter
 * subclass so the matching CREATOR rebuilds it. equals and hashCode use the same eight fields and
 * ignore the progress pair and mParam.
 */
package com.jalmerel.www.mission.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DailyMissionEntity extends Mission implements Parcelable {

    private int mPoints = 0;
    private String mMissionType = "";
    private String mImageUrl = "";
    private String mBigImageUrl = "";
    private int mMissionId = 0;
    private String mMissionDetail = "";
    private String mMissionName = "";
    /**
     * Current progress value for the mission; together with mTargetNum it forms a progress pair
     * that equals, hashCode and toString all leave out.
     */
    private float mRealNum = 0;
    private float mTargetNum = 0;
    private int mStatus = 0;
    /**
     * May be null, since the no-arg constructor does not set it; it can hold any
     * DailyMissionParamBaseEntity subclass, such as the step, run or GPS variants.
     */
    private DailyMissionParamBaseEntity mParam;

    public int getPoints() {
        return mPoints;
    }

    public void setPoints(int mPoints) {
        this.mPoints = mPoints;
    }

    public String getMissionType() {
        return mMissionType;
    }

    public void setMissionType(String mMissionType) {
        this.mMissionType = mMissionType;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public String getBigImageUrl() {
        return mBigImageUrl;
    }

    public void setBigImageUrl(String mBigImageUrl) {
        this.mBigImageUrl = mBigImageUrl;
    }

    public int getMissionId() {
        return mMissionId;
    }

    public void setMissionId(int mMissionId) {
        this.mMissionId = mMissionId;
    }

    public String getMissionDetail() {
        return mMissionDetail;
    }

    public void setMissionDetail(String mMissionDetail) {
        this.mMissionDetail = mMissionDetail;
    }

    public String getMissionName() {
        return mMissionName;
    }

    public void setMissionName(String mMissionName) {
        this.mMissionName = mMissionName;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public DailyMissionParamBaseEntity getParam() {
        return mParam;
    }

    public void setParam(DailyMissionParamBaseEntity mParam) {
        this.mParam = mParam;
    }

    public float getmRealNum() {
        return mRealNum;
    }

    public float getmTargetNum() {
        return mTargetNum;
    }

    public void setmRealNum(float mRealNum) {
        this.mRealNum = mRealNum;
    }

    public void setmTargetNum(float mTargetNum) {
        this.mTargetNum = mTargetNum;
    }

    @Override
    public String toString() {
        return "DailyMissionEntity{" +
                "mPoints=" + mPoints +
                ", mMissionType=" + mMissionType +
                ", mImageUrl='" + mImageUrl + '\'' +
                ", mBitImageUrl='" + mBigImageUrl + '\'' +
                ", mMissionId=" + mMissionId +
                ", mMissionDetail='" + mMissionDetail + '\'' +
                ", mMissionName='" + mMissionName + '\'' +
                ", mStatus=" + mStatus +
                ", mParam=" + mParam +
                '}';
    }

    /**
     * Leaves every field at its declared default: zero, an empty string, or null for mParam.
     */
    public DailyMissionEntity() {

    }

    /**
     * Reads values in the same sequence writeToParcel wrote them; a Parcel carries no field names,
     * so any change in order shifts every later value.
     */
    protected DailyMissionEntity(Parcel in) {
        mPoints = in.readInt();
        mMissionType = in.readString();
        mImageUrl = in.readString();
        mBigImageUrl = in.readString();
        mMissionId = in.readInt();
        mMissionDetail = in.readString();
        mMissionName = in.readString();
        mStatus = in.readInt();
        // The class loader lets readParcelable find the subclass named in the parcel; a null
        // mParam that was written comes back as null.
        mParam = in.readParcelable(DailyMissionParamBaseEntity.class.getClassLoader());
        // The two floats come last because writeToParcel appends them after mParam.
        this.mRealNum = in.readFloat();
        this.mTargetNum = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mPoints);
        dest.writeString(mMissionType);
        dest.writeString(mImageUrl);
        dest.writeString(mBigImageUrl);
        dest.writeInt(mMissionId);
        dest.writeString(mMissionDetail);
        dest.writeString(mMissionName);
        dest.writeInt(mStatus);
        // Writes the subclass name before the subclass's own writeToParcel, so a step, run or GPS
        // parameter keeps its type after unparcelling.
        dest.writeParcelable(mParam, flags);
        dest.writeFloat(mRealNum);
        dest.writeFloat(mTargetNum);
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds objects from a Parcel,
     * so it must stay public, static and named this way.
     */
    public static final Parcelable.Creator<DailyMissionEntity> CREATOR = new Creator<DailyMissionEntity>() {
        @Override
        public DailyMissionEntity createFromParcel(Parcel source) {
            return new DailyMissionEntity(source);
        }

        @Override
        public DailyMissionEntity[] newArray(int size) {
            return new DailyMissionEntity[size];
        }
    };


    /**
     * Objects are equal when points, type, both image URLs, id, detail, name and status all match;
     * progress values and mParam do not count.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof DailyMissionEntity) {
            if (this.mPoints != ((DailyMissionEntity) o).getPoints()) return false;
            if (!this.mMissionType.equals(((DailyMissionEntity) o).getMissionType())) return false;
            if (!this.mImageUrl.equals(((DailyMissionEntity) o).getImageUrl())) return false;
            if (!this.mBigImageUrl.equals(((DailyMissionEntity) o).getBigImageUrl())) return false;
            if (this.mMissionId != ((DailyMissionEntity) o).getMissionId()) return false;
            if (!this.mMissionDetail.equals(((DailyMissionEntity) o).getMissionDetail()))
                return false;
            if (!this.mMissionName.equals(((DailyMissionEntity) o).getMissionName())) return false;
            return this.mStatus == ((DailyMissionEntity) o).getStatus();
        } else {
            return false;
        }
    }

    /**
     * Folds the same fields equals compares with the usual multiply-by-31 step, so objects that
     * are equal always get the same hash; null strings add 0.
     */
    @Override
    public int hashCode() {
        int result = mPoints;
        result = 31 * result + (mMissionType != null ? mMissionType.hashCode() : 0);
        result = 31 * result + (mImageUrl != null ? mImageUrl.hashCode() : 0);
        result = 31 * result + (mBigImageUrl != null ? mBigImageUrl.hashCode() : 0);
        result = 31 * result + mMissionId;
        result = 31 * result + (mMissionDetail != null ? mMissionDetail.hashCode() : 0);
        result = 31 * result + (mMissionName != null ? mMissionName.hashCode() : 0);
        result = 31 * result + mStatus;
        return result;
    }
}
