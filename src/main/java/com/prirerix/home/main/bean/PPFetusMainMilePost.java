/*
 * Holds an entry with an id, a type, a pic, a title, a url, a bbtype and a show_time, and moves it
 * through the Parcelable round trip.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PPFetusMainMilePost implements Parcelable {
    public int id;
    public int type;
    public String pic;
    public String title;
    public String url;
    public int bbtype;
    public String show_time;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The wire order is id, title, pic, type, url, show_time, bbtype, which differs from the
     * declaration order. Only the constructor below must match it, because a Parcel keeps
     * positions, not names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.pic);
        dest.writeInt(this.type);
        dest.writeString(this.url);
        dest.writeString(this.show_time);
        dest.writeInt(this.bbtype);
    }

    public PPFetusMainMilePost() {
    }

    protected PPFetusMainMilePost(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.pic = in.readString();
        this.type = in.readInt();
        this.url = in.readString();
        this.show_time = in.readString();
        this.bbtype = in.readInt();
    }

    /**
     * Android finds this field by name to rebuild instances and arrays.
     */
    public static final Creator<PPFetusMainMilePost> CREATOR = new Creator<PPFetusMainMilePost>() {
        @Override
        public PPFetusMainMilePost createFromParcel(Parcel source) {
            return new PPFetusMainMilePost(source);
        }

        @Override
        public PPFetusMainMilePost[] newArray(int size) {
            return new PPFetusMainMilePost[size];
        }
    };
}
