/*
 * Mother profile shown beside the curve: uid, face, age, height, weight, bmi and bmi_status, all
 * strings. It is parceled field by field in declaration order. WeightCurveMother writes it as a
 * nested value.
 */
package com.prirerix.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WeightCurveMotherInfo implements Parcelable {

    public String uid;
	public String face;
	public String age;
	public String height;
	public String weight;
	public String bmi;
	public String bmi_status;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.face);
        dest.writeString(this.age);
        dest.writeString(this.height);
        dest.writeString(this.weight);
        dest.writeString(this.bmi);
        dest.writeString(this.bmi_status);
    }

    public WeightCurveMotherInfo() {
    }

    /**
     * Public, unlike the Parcel constructor in WeightCurveData, so code other than CREATOR can
     * also rebuild from a Parcel. It must read the seven strings in the same order writeToParcel
     * writes them.
     */
    public WeightCurveMotherInfo(Parcel in) {
        this.uid = in.readString();
        this.face = in.readString();
        this.age = in.readString();
        this.height = in.readString();
        this.weight = in.readString();
        this.bmi = in.readString();
        this.bmi_status = in.readString();
    }

    public static final Creator<WeightCurveMotherInfo> CREATOR = new Creator<WeightCurveMotherInfo>() {
        @Override
        public WeightCurveMotherInfo createFromParcel(Parcel source) {
            return new WeightCurveMotherInfo(source);
        }

        @Override
        public WeightCurveMotherInfo[] newArray(int size) {
            return new WeightCurveMotherInfo[size];
        }
    };
}
