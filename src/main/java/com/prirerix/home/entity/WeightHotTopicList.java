/*
 * Describes one hot topic entry on the daily weight record page as eleven text fields followed by
 * four integer flags, all flattened into and rebuilt from a Parcel. writeToParcel and the Parcel
 * constructor must agree on one order because the Parcel stores only values. CREATOR is the entry
 * point the framework uses to recreate a single entry or an array of entries.
 */
package com.prirerix.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 体重逐日记录页 - 热门话题数据实体
 */

public class WeightHotTopicList implements Parcelable {
    public String id;
    public String title;
    public String comments;
    public String typeid;
    public String typeDesc;
    public String thumb;
    public String nickname;
    public String datetime;
    public String datetime_format;
    public String user_face;
    public String content;
    /**
     * Unlike the string fields, which stay null until set, these ints start at 0 with the
     * no-argument constructor, and 0 is what gets written if nothing set them.
     */
    public int is_solve;
    public int is_recommend;
    public int is_essence;
    public int is_best;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All strings go first and the ints last; swapping two string writes without changing the
        // Parcel constructor would put each value into the other field.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.comments);
        dest.writeString(this.typeid);
        dest.writeString(this.typeDesc);
        dest.writeString(this.thumb);
        dest.writeString(this.nickname);
        dest.writeString(this.datetime);
        dest.writeString(this.datetime_format);
        dest.writeString(this.user_face);
        dest.writeString(this.content);
        dest.writeInt(this.is_solve);
        dest.writeInt(this.is_recommend);
        dest.writeInt(this.is_essence);
        dest.writeInt(this.is_best);
    }

    public WeightHotTopicList() {
    }

    /**
     * Reached through CREATOR.createFromParcel and mirrors writeToParcel line for line.
     */
    protected WeightHotTopicList(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.comments = in.readString();
        this.typeid = in.readString();
        this.typeDesc = in.readString();
        this.thumb = in.readString();
        this.nickname = in.readString();
        this.datetime = in.readString();
        this.datetime_format = in.readString();
        this.user_face = in.readString();
        this.content = in.readString();
        // The ints are read only after all eleven strings, matching the write side.
        this.is_solve = in.readInt();
        this.is_recommend = in.readInt();
        this.is_essence = in.readInt();
        this.is_best = in.readInt();
    }

    public static final Parcelable.Creator<WeightHotTopicList> CREATOR = new Parcelable.Creator<WeightHotTopicList>() {
        @Override
        public WeightHotTopicList createFromParcel(Parcel source) {
            return new WeightHotTopicList(source);
        }

        @Override
        public WeightHotTopicList[] newArray(int size) {
            // Returns an array of the given size filled with nulls; the caller fills in the
            // entries.
            return new WeightHotTopicList[size];
        }
    };
}
