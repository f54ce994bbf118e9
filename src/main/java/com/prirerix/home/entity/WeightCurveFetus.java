/*
 * Fetus-side curve data: two lists of WeightCurveData points, a nested float list, and the BMI,
 * conception time in seconds, gain bounds and an expected-record flag. writeToParcel writes the
 * scalars first, then the two WeightCurveData lists as typed lists, then the nested float list.
 * The Parcel constructor reads them back in that exact order.
 */
package com.prirerix.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 胎儿部分
 */
public class WeightCurveFetus implements Parcelable {

    public List<WeightCurveData> weightData = new ArrayList<>();
    public List<WeightCurveData> BabyEstimateWeightData = new ArrayList<>();
    /**
     * Each inner list is one row of floats. The parcel stores it as a list of lists and reads it
     * back as ArrayLists of Float.
     */
    public List<List<Float>> BMIEstimateWeightData = new ArrayList<>();
    /** 下面四个变量是从首页自动过来计算BMI的时候用 */
    public float BMI;
    public long conceivedday; /* 单位秒 */
    public int maxGain;
    public int minGain;
    public String is_expected_record;

    public WeightCurveFetus() {

    }

    protected WeightCurveFetus(Parcel in) {
        this.BMI=in.readFloat();
        this.conceivedday=in.readLong();
        this.maxGain=in.readInt();
        this.minGain=in.readInt();
        this.is_expected_record=in.readString();
        // createTypedArrayList uses WeightCurveData.CREATOR directly, so the writing side must
        // stay writeTypedList; plain writeList uses a different format.
        this.weightData=in.createTypedArrayList(WeightCurveData.CREATOR);
        this.BabyEstimateWeightData = in.createTypedArrayList(WeightCurveData.CREATOR);
        this.BMIEstimateWeightData = new ArrayList<List<Float>>();
        // readList fills the freshly created outer list, and each nested row comes back as its own
        // list.
        in.readList(this.BMIEstimateWeightData, Float.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.BMI);
        dest.writeLong(this.conceivedday);
        dest.writeInt(this.maxGain);
        dest.writeInt(this.minGain);
        dest.writeString(this.is_expected_record);
        dest.writeTypedList(this.weightData);
        dest.writeTypedList(this.BabyEstimateWeightData);
        dest.writeList(this.BMIEstimateWeightData);

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
