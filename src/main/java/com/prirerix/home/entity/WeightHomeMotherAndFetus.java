/*
 * Bundles the mother, baby, web link and base data parts of the home weight display into one
 * Parcelable. Each part is written as a nested Parcelable and read back with its own class loader
 * in the same order. The field initializers start every part as an empty instance, so a freshly
 * built object can be filled field by field without null checks.
 */
package com.prirerix.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页体重展示的 实体类
 */
public class WeightHomeMotherAndFetus implements Parcelable {

    //母体数据
    public WeightHomeMother motherData = new WeightHomeMother();
    //胎儿数据
    public WeightHomeFetus babyData = new WeightHomeFetus();
    //h5url 插件数据
    public WeightHomeH5url h5Url = new WeightHomeH5url();
    //基础数据
    public WeightBaseData baseData = new WeightBaseData();


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also records each object's class name, and readParcelable uses it with
        // the given class loader to find that class's CREATOR.
        dest.writeParcelable(this.motherData, flags);
        dest.writeParcelable(this.babyData, flags);
        dest.writeParcelable(this.h5Url, flags);
        dest.writeParcelable(this.baseData, flags);
    }

    public WeightHomeMotherAndFetus() {
    }

    protected WeightHomeMotherAndFetus(Parcel in) {
        // These reads replace the empty default instances, so the order must match writeToParcel:
        // mother, baby, h5Url, base.
        this.motherData = in.readParcelable(WeightHomeMother.class.getClassLoader());
        this.babyData = in.readParcelable(WeightHomeFetus.class.getClassLoader());
        this.h5Url = in.readParcelable(WeightHomeH5url.class.getClassLoader());
        this.baseData = in.readParcelable(WeightBaseData.class.getClassLoader());
    }

    public static final Creator<WeightHomeMotherAndFetus> CREATOR = new Creator<WeightHomeMotherAndFetus>() {
        @Override
        public WeightHomeMotherAndFetus createFromParcel(Parcel source) {
            return new WeightHomeMotherAndFetus(source);
        }

        @Override
        public WeightHomeMotherAndFetus[] newArray(int size) {
            return new WeightHomeMotherAndFetus[size];
        }
    };
}
