/*
 * Holds the mother's side of the home weight chart as eight string fields and makes it Parcelable,
 * so it can be passed between components or nested inside WeightHomeMotherAndFetus. writeToParcel
 * and the Parcel constructor share one fixed field order, and CREATOR rebuilds an instance from
 * that order.
 */
package com.prirerix.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页-体重图表-母体信息
 *
 */
public class WeightHomeMother implements Parcelable {
    public String isAntenatalData;
    public String title;
    public String imgUrl;
    public String weight;
    public String intervalDays;
    public String adviceDesc;
    public String isWeightToday;
    public String realPregDays;
    /**
     * Zero means no file descriptors are flattened, since every field is a plain string.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values are stored by position only, so a new field must be written here and read in the
        // Parcel constructor at the same position.
        dest.writeString(this.isAntenatalData);
        dest.writeString(this.title);
        dest.writeString(this.imgUrl);
        dest.writeString(this.weight);
        dest.writeString(this.intervalDays);
        dest.writeString(this.adviceDesc);
        dest.writeString(this.isWeightToday);
        dest.writeString(this.realPregDays);

    }

    public WeightHomeMother() {
    }

    /**
     * Reached through CREATOR; it reads the eight strings back in the order they were written.
     */
    protected WeightHomeMother(Parcel in) {
        this.isAntenatalData = in.readString();
        this.title = in.readString();
        this.imgUrl = in.readString();
        this.weight = in.readString();
        this.intervalDays = in.readString();
        this.adviceDesc = in.readString();
        this.isWeightToday = in.readString();
        this.realPregDays = in.readString();
    }

    public static final Creator<WeightHomeMother> CREATOR = new Creator<WeightHomeMother>() {
        @Override
        public WeightHomeMother createFromParcel(Parcel source) {
            return new WeightHomeMother(source);
        }

        @Override
        public WeightHomeMother[] newArray(int size) {
            return new WeightHomeMother[size];
        }
    };
}
