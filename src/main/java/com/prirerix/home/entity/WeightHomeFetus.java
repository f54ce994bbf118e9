/*
 * Fetus summary for the weight home screen: data flag, title, image, weight, interval days,
 * advice, skip text and birth flag, all strings. The eight strings are parceled in declaration
 * order. The constructor and writeToParcel must stay in step, because a Parcel is read by
 * position.
 */
package com.prirerix.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WeightHomeFetus implements Parcelable {

    /**
     * "1" 表示接口返回有数据
     * "0" 表示接口返回无数据
     */
    public String isPcuData;
    public String title;
    public String imgUrl;
    public String weight;
    public String intervalDays;
    public String adviceDesc;
    public String babySkipDesc;
    public String isBabyBirthed;

    public WeightHomeFetus() {
    }

    /**
     * Each readString pairs with the writeString at the same position. A new field must go at the
     * same place on both sides. For example, swapping title and imgUrl on one side alone would put
     * the image URL into title.
     */
    protected WeightHomeFetus(Parcel in) {
        isPcuData = in.readString();
        title = in.readString();
        imgUrl = in.readString();
        weight = in.readString();
        intervalDays = in.readString();
        adviceDesc = in.readString();
        babySkipDesc = in.readString();
        isBabyBirthed = in.readString();
    }

    public static final Creator<WeightHomeFetus> CREATOR = new Creator<WeightHomeFetus>() {
        @Override
        public WeightHomeFetus createFromParcel(Parcel in) {
            return new WeightHomeFetus(in);
        }

        @Override
        public WeightHomeFetus[] newArray(int size) {
            return new WeightHomeFetus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(isPcuData);
        dest.writeString(title);
        dest.writeString(imgUrl);
        dest.writeString(weight);
        dest.writeString(intervalDays);
        dest.writeString(adviceDesc);
        dest.writeString(babySkipDesc);
        dest.writeString(isBabyBirthed);
    }
}
