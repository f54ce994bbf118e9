/*
 * Holds one ingredient row of a food's detail page as seven strings, with weight and unit kept as
 * text, and parcels them in declaration order.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 饮食--详情页面--原料
 */
public class PPFoodDetailMaterialBean implements Parcelable{

    public String id;
    public String food_id;
    public String material_id;
    public String weight;
    public String material_name;
    public String material_unit;
    public String material_desc;

    /**
     * Blank bean to be filled field by field; the Parcel constructor below is the one CREATOR
     * calls.
     */
    public PPFoodDetailMaterialBean(){}


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, food_id, material_id, weight, material_name, material_unit, material_desc, which
     * must match the read order below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.food_id);
        dest.writeString(this.material_id);
        dest.writeString(this.weight);
        dest.writeString(this.material_name);
        dest.writeString(this.material_unit);
        dest.writeString(this.material_desc);
    }

    protected PPFoodDetailMaterialBean(Parcel in) {
        this.id = in.readString();
        this.food_id = in.readString();
        this.material_id = in.readString();
        this.weight = in.readString();
        this.material_name = in.readString();
        this.material_unit = in.readString();
        this.material_desc = in.readString();
    }

    /**
     * PPFoodDetailContainerBean passes this CREATOR to createTypedArrayList to rebuild its
     * material list.
     */
    public static final Parcelable.Creator<PPFoodDetailMaterialBean> CREATOR = new Parcelable.Creator<PPFoodDetailMaterialBean>() {
        @Override
        public PPFoodDetailMaterialBean createFromParcel(Parcel source) {
            return new PPFoodDetailMaterialBean(source);
        }

        @Override
        public PPFoodDetailMaterialBean[] newArray(int size) {
            return new PPFoodDetailMaterialBean[size];
        }
    };
}
