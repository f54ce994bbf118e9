/*
 * Mother-side curve data: conception time, BMI, gain bounds, recorded weight points, a BMI-based
 * estimate band and profile info. Fields are written and read in one fixed order: conceivedday,
 * maxGain, minGain, BMI, weightData, BMIEstimateWeightData, motherInfo. Unlike in
 * WeightCurveFetus, weightData goes through writeList and readList here, so each element carries
 * its own type tag.
 */
package com.prirerix.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 母亲部分
 */
public class WeightCurveMother implements Parcelable {

    public long conceivedday; /* 受孕时间,单位秒 */
    public int maxGain; /* 当前BMI状态下整个孕期最大增重 */
    public int minGain; /* 当前BMI状态下整个孕期最小增重 */
    public float BMI;
    public List<WeightCurveData> weightData = new ArrayList<>();
    public List<List<Float>> BMIEstimateWeightData = new ArrayList<>();
    /**
     * Starts as an empty object, so readers need no null check unless a parcel or a caller sets it
     * to null.
     */
    public WeightCurveMotherInfo motherInfo = new WeightCurveMotherInfo();

    public WeightCurveMother() {

    }

    private WeightCurveMother(Parcel in) {
        this.conceivedday=in.readLong();
        this.maxGain=in.readInt();
        this.minGain=in.readInt();
        this.BMI=in.readFloat();
        this.weightData=new ArrayList<>();
        // readList resolves each element's CREATOR through the given class loader. The writing
        // side must stay writeList, because the typed-list format differs.
        in.readList(this.weightData, WeightCurveData.class.getClassLoader());
        this.BMIEstimateWeightData=new ArrayList<>();
        in.readList(this.BMIEstimateWeightData, Float.class.getClassLoader());
        // writeValue and readValue tag the object with its class. readValue returns null when null
        // was written, so this cast can yield null.
        this.motherInfo = (WeightCurveMotherInfo) in.readValue(WeightCurveMotherInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.conceivedday);
        dest.writeInt(this.maxGain);
        dest.writeInt(this.minGain);
        dest.writeFloat(this.BMI);
        dest.writeList(this.weightData);
        dest.writeList(this.BMIEstimateWeightData);
        dest.writeValue(this.motherInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WeightCurveMother> CREATOR = new Creator<WeightCurveMother>() {
        @Override
        public WeightCurveMother createFromParcel(Parcel source) {
            return new WeightCurveMother(source);
        }

        @Override
        public WeightCurveMother[] newArray(int size) {
            return new WeightCurveMother[size];
        }
    };
}
