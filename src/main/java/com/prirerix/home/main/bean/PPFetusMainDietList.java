/*
 * Holds a name string, a status string and a typed list of item beans, and moves them through an
 * Android Parcel in a fixed order.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PPFetusMainDietList implements Parcelable {
    public String meal_name;
    public String diet_status;
    /**
     * Empty list by default; after unparcelling it is the createTypedArrayList result, built with
     * PPFetusMainDietListItem.CREATOR.
     */
    public List<PPFetusMainDietListItem> food_list = new ArrayList<PPFetusMainDietListItem>();

    public PPFetusMainDietList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.meal_name);
        dest.writeString(this.diet_status);
        dest.writeTypedList(this.food_list);
    }

    /**
     * Reads meal_name, diet_status, then food_list, the same order writeToParcel uses.
     */
    protected PPFetusMainDietList(Parcel in) {
        this.meal_name = in.readString();
        this.diet_status = in.readString();
        this.food_list = in.createTypedArrayList(PPFetusMainDietListItem.CREATOR);
    }

    /**
     * Used by the createTypedArrayList call in PPFetusMainDietBean to rebuild each element of its
     * list.
     */
    public static final Creator<PPFetusMainDietList> CREATOR = new Creator<PPFetusMainDietList>() {
        @Override
        public PPFetusMainDietList createFromParcel(Parcel source) {
            return new PPFetusMainDietList(source);
        }

        @Override
        public PPFetusMainDietList[] newArray(int size) {
            return new PPFetusMainDietList[size];
        }
    };
}
