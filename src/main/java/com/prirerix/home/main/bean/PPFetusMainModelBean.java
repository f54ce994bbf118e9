/*
 * Holds identifiers, a title, a content type, a column name and one nested
 * PPFetusMainDetailModelBean. It passes them through the Parcelable round trip, where detail is
 * written seventh, between content_type and column_name, by writeParcelable.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PPFetusMainModelBean implements Parcelable {
    public String subject_id;
    public String title;
    public String type_id;
    public String content_id;
    public String sub_title_id;
    public String content_type;
    public PPFetusMainDetailModelBean detail;
    public String column_name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subject_id);
        dest.writeString(this.title);
        dest.writeString(this.type_id);
        dest.writeString(this.content_id);
        dest.writeString(this.sub_title_id);
        dest.writeString(this.content_type);
        dest.writeParcelable(this.detail, flags);
        dest.writeString(this.column_name);
    }

    public PPFetusMainModelBean() {
    }

    /**
     * readParcelable uses the detail class's loader to resolve the class name that writeParcelable
     * stored. A detail written as null comes back null.
     */
    protected PPFetusMainModelBean(Parcel in) {
        this.subject_id = in.readString();
        this.title = in.readString();
        this.type_id = in.readString();
        this.content_id = in.readString();
        this.sub_title_id = in.readString();
        this.content_type = in.readString();
        this.detail = in.readParcelable(PPFetusMainDetailModelBean.class.getClassLoader());
        this.column_name = in.readString();
    }

    /**
     * Android finds this field by name to rebuild instances and arrays.
     */
    public static final Creator<PPFetusMainModelBean> CREATOR = new Creator<PPFetusMainModelBean>() {
        @Override
        public PPFetusMainModelBean createFromParcel(Parcel source) {
            return new PPFetusMainModelBean(source);
        }

        @Override
        public PPFetusMainModelBean[] newArray(int size) {
            return new PPFetusMainModelBean[size];
        }
    };
}
