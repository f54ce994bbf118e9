/*
 * One point of a weight curve, with every value kept as a string. It is Parcelable, so it can
 * travel in a Bundle or Intent. The parcel order is gain, id, rtime, type, weight, which differs
 * from the declaration order.
 */
package com.prirerix.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WeightCurveData implements Parcelable {

    /*
     * id,种类与前端有关系,0孕前体重 >0个人记录的体重
     */
    public String id;
    /*
     * 该体重与孕前体重的差值
     */
    public String gain;
    public String rtime; /* 年-月-日的形式 */
    public String type; /* 1,孕前体重,2,个人记录的体重,3,胎儿的预估体重 */
    public String weight;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // gain is written before id, and the private constructor reads in this same order, so the
        // two must change together.
        dest.writeString(this.gain);
        dest.writeString(this.id);
        dest.writeString(this.rtime);
        dest.writeString(this.type);
        dest.writeString(this.weight);
    }

    public WeightCurveData() {
    }

    /**
     * Private, so instances from a parcel come only through CREATOR. WeightCurveFetus uses that
     * CREATOR directly when it rebuilds its typed lists.
     */
    private WeightCurveData(Parcel in) {
        this.gain = in.readString();
        this.id = in.readString();
        this.rtime = in.readString();
        this.type = in.readString();
        this.weight = in.readString();
    }

    public static final Creator<WeightCurveData> CREATOR = new Creator<WeightCurveData>() {
        @Override
        public WeightCurveData createFromParcel(Parcel source) {
            return new WeightCurveData(source);
        }

        @Override
        public WeightCurveData[] newArray(int size) {
            return new WeightCurveData[size];
        }
    };
}
