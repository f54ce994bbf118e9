/*
 * Parcelable holder of four string fields. writeToParcel emits bid, title, bpic and daily_topics
 * in that order, and the Parcel constructor reads them back the same way. The only constructor
 * takes a Parcel, so new instances come from CREATOR.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PPbangList implements Parcelable{
    public String bid;
    public String title;
    public String bpic;
    public String daily_topics;

    /**
     * The read order must match writeToParcel field for field, or values land in the wrong fields.
     */
    protected PPbangList(Parcel in) {
        bid = in.readString();
        title = in.readString();
        bpic = in.readString();
        daily_topics = in.readString();
    }

    public static final Creator<PPbangList> CREATOR = new Creator<PPbangList>() {
        @Override
        public PPbangList createFromParcel(Parcel in) {
            return new PPbangList(in);
        }

        @Override
        public PPbangList[] newArray(int size) {
            return new PPbangList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bid);
        dest.writeString(title);
        dest.writeString(bpic);
        dest.writeString(daily_topics);
    }
}
