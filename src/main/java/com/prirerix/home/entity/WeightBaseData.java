/*
 * Parcelable carrier for four display strings, each defaulting to an empty string. A Parcel holds
 * values by position, not by name, so writeToParcel and the Parcel constructor must handle the
 * same fields in the same order.
 */
package com.prirerix.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description : 顶部Ad数据
 */
public class WeightBaseData implements Parcelable {
    public String buyTitle = "";/* 标题信息 */
    public String buyDesc = "";
    public String disturbTip = "";
    public String disturbNum = "";

    public WeightBaseData() {
    }

    /**
     * Reads buyTitle, buyDesc, disturbTip and disturbNum in the exact order writeToParcel writes
     * them. Reordering either side shifts every later value into the wrong field.
     */
    protected WeightBaseData(Parcel in) {
        buyTitle = in.readString();
        buyDesc = in.readString();
        disturbTip = in.readString();
        disturbNum = in.readString();
    }

    public static final Creator<WeightBaseData> CREATOR = new Creator<WeightBaseData>() {
        @Override
        public WeightBaseData createFromParcel(Parcel in) {
            return new WeightBaseData(in);
        }

        @Override
        public WeightBaseData[] newArray(int size) {
            return new WeightBaseData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(buyTitle);
        dest.writeString(buyDesc);
        dest.writeString(disturbTip);
        dest.writeString(disturbNum);
    }
}
