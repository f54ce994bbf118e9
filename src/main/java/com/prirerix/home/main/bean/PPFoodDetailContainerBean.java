/*
 * Bundles a food's detail-page data, its info plus its material and nutrition lists, as a
 * Parcelable so it can be passed between Android components.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PPFoodDetailContainerBean implements Parcelable{
    public PPFoodDetailContainerBean(){}
    public PPFoodDetailInfoBean food_info;
    public List<PPFoodDetailMaterialBean> material;
    public List<PPFoodDetailNutritionBean> nutrition;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes info, then material, then nutrition; the protected constructor must read them in the
     * same order or the parcel is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.food_info, flags);
        dest.writeTypedList(this.material);
        dest.writeTypedList(this.nutrition);
    }

    protected PPFoodDetailContainerBean(Parcel in) {
        this.food_info = in.readParcelable(PPFoodDetailInfoBean.class.getClassLoader());
        // createTypedArrayList gives back null for a list written as null, so a null list survives
        // the round trip.
        this.material = in.createTypedArrayList(PPFoodDetailMaterialBean.CREATOR);
        this.nutrition = in.createTypedArrayList(PPFoodDetailNutritionBean.CREATOR);
    }

    public static final Parcelable.Creator<PPFoodDetailContainerBean> CREATOR = new Parcelable.Creator<PPFoodDetailContainerBean>() {
        @Override
        public PPFoodDetailContainerBean createFromParcel(Parcel source) {
            return new PPFoodDetailContainerBean(source);
        }

        @Override
        public PPFoodDetailContainerBean[] newArray(int size) {
            return new PPFoodDetailContainerBean[size];
        }
    };
}
