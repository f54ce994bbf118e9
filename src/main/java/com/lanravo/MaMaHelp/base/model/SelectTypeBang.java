package com.lanravo.MaMaHelp.base.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group ("bang") offered when choosing where a topic goes: its id, name, and the id of the
 * topic type it belongs to.
 */
public class SelectTypeBang implements Parcelable {
    public String bid;
    public String name;
    public String tid;

    public SelectTypeBang() {
    }

    protected SelectTypeBang(Parcel in) {
        bid = in.readString();
        name = in.readString();
        tid = in.readString();
    }

    public static final Creator<SelectTypeBang> CREATOR = new Creator<SelectTypeBang>() {
        @Override
        public SelectTypeBang createFromParcel(Parcel in) {
            return new SelectTypeBang(in);
        }

        @Override
        public SelectTypeBang[] newArray(int size) {
            return new SelectTypeBang[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bid);
        dest.writeString(name);
        dest.writeString(tid);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
