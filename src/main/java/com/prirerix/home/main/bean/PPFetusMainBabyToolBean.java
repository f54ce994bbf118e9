/*
 * Describes one toolbox entry on the pregnancy home page, id, icon, link, name, type, sort order
 * and a tool flag, all strings, and can be written to and rebuilt from an Android Parcel.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ================================================
 * 孕期 工具箱 单个工具信息
 * ================================================
 */
public class PPFetusMainBabyToolBean implements Parcelable {
    public String id;
    public String icon;
    public String url;
    public String name;
    public String typeid;
    /**
     * Stored as a string, so a numeric sort needs parsing, because string order puts "10" before
     * "9".
     */
    public String sortid;//顺序
    public String is_tool;

    public PPFetusMainBabyToolBean() {
    }


    /**
     * Reads seven strings in the order writeToParcel writes them, so a new field must go at the
     * same position on both sides.
     */
    protected PPFetusMainBabyToolBean(Parcel in) {
        id = in.readString();
        icon = in.readString();
        url = in.readString();
        name = in.readString();
        typeid = in.readString();
        sortid = in.readString();
        is_tool = in.readString();
    }

    public static final Creator<PPFetusMainBabyToolBean> CREATOR = new Creator<PPFetusMainBabyToolBean>() {
        @Override
        public PPFetusMainBabyToolBean createFromParcel(Parcel in) {
            return new PPFetusMainBabyToolBean(in);
        }

        @Override
        public PPFetusMainBabyToolBean[] newArray(int size) {
            return new PPFetusMainBabyToolBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags are ignored, and null fields round-trip as null through writeString and
     * readString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(icon);
        dest.writeString(url);
        dest.writeString(name);
        dest.writeString(typeid);
        dest.writeString(sortid);
        dest.writeString(is_tool);
    }
}
