/*
 * Holds the home-page pull-down tips and moves them between Android components as a Parcelable.
 * The CREATOR rebuilds an instance through the protected constructor, which reads the fields in
 * the same order that writeToParcel writes them.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页Slide信息
 */
public class PPFetusPullDownInfo implements Parcelable{
    // 0  无关联人群   1关联人群宝宝未出生 2  关联人群宝宝已出生  3 一起宝宝
    public int is_pull;
    public String top_tip;
    public String buttom_tip;
    public Integer show_time;
    // 0关系测试 1 已经建档 2 未建档 3 一起宝宝
    public int type;

    /**
     * Reads is_pull, top_tip, buttom_tip and type in the same order writeToParcel uses, so a
     * change on one side must be made on the other as well.
     */
    protected PPFetusPullDownInfo(Parcel in) {
        is_pull = in.readInt();
        top_tip = in.readString();
        buttom_tip = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(is_pull);
        dest.writeString(top_tip);
        dest.writeString(buttom_tip);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PPFetusPullDownInfo> CREATOR = new Creator<PPFetusPullDownInfo>() {
        @Override
        public PPFetusPullDownInfo createFromParcel(Parcel in) {
            return new PPFetusPullDownInfo(in);
        }

        @Override
        public PPFetusPullDownInfo[] newArray(int size) {
            return new PPFetusPullDownInfo[size];
        }
    };
}
