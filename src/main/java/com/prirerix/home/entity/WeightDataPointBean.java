/*
 * One measured point on a weight chart: weight and record time as strings, with day and week as
 * ints. It is parceled as weight, rtime, day, week. WeightFullScreenBean keeps these points in its
 * real_list.
 */
package com.prirerix.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WeightDataPointBean implements Parcelable {
    public String weight;
    public String rtime;
    public int day;
    public int week;

    public WeightDataPointBean() {
    }

    protected WeightDataPointBean(Parcel in) {
        weight = in.readString();
        rtime = in.readString();
        // The two ints follow the two strings; reading them before the strings would misalign
        // every value.
        day=in.readInt();
        week=in.readInt();
    }

    public static final Creator<WeightDataPointBean> CREATOR = new Creator<WeightDataPointBean>() {
        @Override
        public WeightDataPointBean createFromParcel(Parcel in) {
            return new WeightDataPointBean(in);
        }

        @Override
        public WeightDataPointBean[] newArray(int size) {
            return new WeightDataPointBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(weight);
        dest.writeString(rtime);
        dest.writeInt(day);
        dest.writeInt(week);
    }
}
