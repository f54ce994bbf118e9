/*
 * One nutrient line on a food's detail page, with name, amount and unit as strings, parcelled in
 * that order.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PPFoodDetailNutritionBean implements Parcelable{

    public String nutrition_name;
    public String nutrition_sum;
    public String nutrition_unit;

    /**
     * Blank bean to be filled field by field; parcelled copies come back through the protected
     * constructor.
     */
    public PPFoodDetailNutritionBean(){}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes name, sum and unit, and the protected constructor reads them back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nutrition_name);
        dest.writeString(this.nutrition_sum);
        dest.writeString(this.nutrition_unit);
    }

    protected PPFoodDetailNutritionBean(Parcel in) {
        this.nutrition_name = in.readString();
        this.nutrition_sum = in.readString();
        this.nutrition_unit = in.readString();
    }

    /**
     * PPFoodDetailContainerBean uses this CREATOR to rebuild its nutrition list.
     */
    public static final Parcelable.Creator<PPFoodDetailNutritionBean> CREATOR = new Parcelable.Creator<PPFoodDetailNutritionBean>() {
        @Override
        public PPFoodDetailNutritionBean createFromParcel(Parcel source) {
            return new PPFoodDetailNutritionBean(source);
        }

        @Override
        public PPFoodDetailNutritionBean[] newArray(int size) {
            return new PPFoodDetailNutritionBean[size];
        }
    };
}
