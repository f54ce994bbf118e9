/*
 * Holds the wording for a baby weight button and topic titles, plus a bid and bname. It is passed
 * between components as a Parcelable and is also marked Serializable.
 */
package com.prirerix.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Description:产前体重 宝宝 体重文字相关
 */
public class WeightAntenatelBabyWord implements Parcelable, Serializable {
    public String button_name;  //宝宝体重的按钮文字
    public String topic_title_bold;
    public String topic_title_light;
    public String topic_title;
    public String default_content;
    public String bid;
    public String bname;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * All seven strings are written in declaration order, and the Parcel constructor reads them
     * back in the same order, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.button_name);
        dest.writeString(this.topic_title_bold);
        dest.writeString(this.topic_title_light);
        dest.writeString(this.topic_title);
        dest.writeString(this.default_content);
        dest.writeString(this.bid);
        dest.writeString(this.bname);
    }

    /**
     * Leaves every field null for callers to fill.
     */
    public WeightAntenatelBabyWord() {
    }

    protected WeightAntenatelBabyWord(Parcel in) {
        this.button_name = in.readString();
        this.topic_title_bold = in.readString();
        this.topic_title_light = in.readString();
        this.topic_title = in.readString();
        this.default_content = in.readString();
        this.bid = in.readString();
        this.bname = in.readString();
    }

    /**
     * Rebuilds instances for readParcelable, as WeightAntenatalBaby does for its post_topic_word
     * field.
     */
    public static final Parcelable.Creator<WeightAntenatelBabyWord> CREATOR = new Parcelable.Creator<WeightAntenatelBabyWord>() {
        @Override
        public WeightAntenatelBabyWord createFromParcel(Parcel source) {
            return new WeightAntenatelBabyWord(source);
        }

        @Override
        public WeightAntenatelBabyWord[] newArray(int size) {
            return new WeightAntenatelBabyWord[size];
        }
    };
}
