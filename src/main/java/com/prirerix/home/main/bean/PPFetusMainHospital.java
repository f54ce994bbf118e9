/*
 * Holds an id, a title and two tip strings, and passes them through the Parcelable round trip as
 * four strings written and read in the same order.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PPFetusMainHospital implements Parcelable {
    public String id;
    public String title;
    public String tips_title;
    public String tips_remark;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * All four values are strings, so a null field is written as a null string and read back as
     * null rather than empty.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.tips_title);
        dest.writeString(this.tips_remark);
    }

    public PPFetusMainHospital() {
    }

    protected PPFetusMainHospital(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.tips_title = in.readString();
        this.tips_remark = in.readString();
    }

    /**
     * Found by name to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PPFetusMainHospital> CREATOR = new Creator<PPFetusMainHospital>() {
        @Override
        public PPFetusMainHospital createFromParcel(Parcel source) {
            return new PPFetusMainHospital(source);
        }

        @Override
        public PPFetusMainHospital[] newArray(int size) {
            return new PPFetusMainHospital[size];
        }
    };
}
