/*
 * Holds an upgrade image header: version, length, image type and a 4-byte uid. Only uid passes
 * through the parcel, so a recreated copy has ver back at its default, len at 0 and imgType null.
 */
package com.jalmerel.icomwellble.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * TI 升级数据 image Header
 */
public class ImgHdr implements Parcelable {
    /**
     * 0xFFFF cast to short stores -1.
     */
    public short ver = (short) 0xFFFF;
    public short len;
    public Character imgType;
    public byte[] uid = new byte[4]; // internal use

    public ImgHdr() {
    }

    protected ImgHdr(Parcel in) {
        uid = in.createByteArray();
    }

    @Override
    public String toString() {
        return "ImgHdr{" + "ver=" + ver + ", len=" + len + ", imgType=" + imgType + ", uid="
                + Arrays.toString(uid) + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(uid);
    }

    public static final Creator<ImgHdr> CREATOR = new Creator<ImgHdr>() {
        @Override
        public ImgHdr createFromParcel(Parcel in) {
            return new ImgHdr(in);
        }

        @Override
        public ImgHdr[] newArray(int size) {
            return new ImgHdr[size];
        }
    };
}
