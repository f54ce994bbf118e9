/*
 * Wraps a list of home-page ads and writes it to a Parcel by handing each element to
 * PPFetusMainAdBean.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PPFetusMainAdChangeBean implements Parcelable {

    /**
     * Starts as an empty list, so a fresh bean writes zero elements rather than a null list.
     */
    public ArrayList<PPFetusMainAdBean> info = new ArrayList<>();

    public PPFetusMainAdChangeBean() {
    }

    protected PPFetusMainAdChangeBean(Parcel in) {
        info = in.createTypedArrayList(PPFetusMainAdBean.CREATOR);
    }

    public static final Creator<PPFetusMainAdChangeBean> CREATOR = new Creator<PPFetusMainAdChangeBean>() {
        @Override
        public PPFetusMainAdChangeBean createFromParcel(Parcel in) {
            return new PPFetusMainAdChangeBean(in);
        }

        @Override
        public PPFetusMainAdChangeBean[] newArray(int size) {
            return new PPFetusMainAdChangeBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each ad goes through PPFetusMainAdBean.writeToParcel, so only its nine written fields
        // survive the round-trip.
        dest.writeTypedList(info);
    }
}
