/*
 * Describes one food on its detail page and parcels it field by field: six strings followed by the
 * food_process string list.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 饮食--详情页面--食物描述
 */
public class PPFoodDetailInfoBean implements Parcelable{
    public String food_id;
    public String food_name;
    public String visible;
    public String food_img;
    public String food_thumb;
    public String food_desc;
    public List<String> food_process;

    /**
     * Gives a blank bean to be filled field by field; the protected constructor is the one the
     * CREATOR calls.
     */
    public PPFoodDetailInfoBean(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.food_id);
        dest.writeString(this.food_name);
        dest.writeString(this.visible);
        dest.writeString(this.food_img);
        dest.writeString(this.food_thumb);
        dest.writeString(this.food_desc);
        // food_process is written last, and the reading constructor rebuilds it last with
        // createStringArrayList, which keeps a null list as null.
        dest.writeStringList(this.food_process);
    }

    /**
     * Reads the strings in the exact write order, so a new field has to be added at the same
     * position on both sides.
     */
    protected PPFoodDetailInfoBean(Parcel in) {
        this.food_id = in.readString();
        this.food_name = in.readString();
        this.visible = in.readString();
        this.food_img = in.readString();
        this.food_thumb = in.readString();
        this.food_desc = in.readString();
        this.food_process = in.createStringArrayList();
    }

    public static final Parcelable.Creator<PPFoodDetailInfoBean> CREATOR = new Parcelable.Creator<PPFoodDetailInfoBean>() {
        @Override
        public PPFoodDetailInfoBean createFromParcel(Parcel source) {
            return new PPFoodDetailInfoBean(source);
        }

        @Override
        public PPFoodDetailInfoBean[] newArray(int size) {
            return new PPFoodDetailInfoBean[size];
        }
    };
}
