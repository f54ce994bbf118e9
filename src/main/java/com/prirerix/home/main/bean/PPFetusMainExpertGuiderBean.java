/*
 * Holds one titled entry: a digest, the e-prefixed fields, a read count, an is_finished state and
 * a column name. It moves this entry through the Parcelable round trip, where is_finished is the
 * only int and sits ninth, between read_num and column_name, in both directions.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PPFetusMainExpertGuiderBean implements Parcelable {
    public String id;
    public String title;
    public String digest;
    public String eid;

    public String epic;
    public String ename;
    public String eposition;
    public String read_num;
    /**
     * -1:更新中   0：已完结
     */
    public int is_finished;
    public String column_name;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order defines the wire format. A Parcel written here can only be read by the
     * constructor below, which repeats the same ten reads with readString and readInt at matching
     * positions.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.digest);
        dest.writeString(this.eid);
        dest.writeString(this.epic);
        dest.writeString(this.ename);
        dest.writeString(this.eposition);
        dest.writeString(this.read_num);
        dest.writeInt(this.is_finished);
        dest.writeString(this.column_name);
    }

    public PPFetusMainExpertGuiderBean() {
    }

    protected PPFetusMainExpertGuiderBean(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.digest = in.readString();
        this.eid = in.readString();
        this.epic = in.readString();
        this.ename = in.readString();
        this.eposition = in.readString();
        this.read_num = in.readString();
        this.is_finished = in.readInt();
        this.column_name = in.readString();
    }

    /**
     * Android finds this field by name to rebuild instances and arrays of this bean.
     */
    public static final Creator<PPFetusMainExpertGuiderBean> CREATOR = new Creator<PPFetusMainExpertGuiderBean>() {
        @Override
        public PPFetusMainExpertGuiderBean createFromParcel(Parcel source) {
            return new PPFetusMainExpertGuiderBean(source);
        }

        @Override
        public PPFetusMainExpertGuiderBean[] newArray(int size) {
            return new PPFetusMainExpertGuiderBean[size];
        }
    };
}
