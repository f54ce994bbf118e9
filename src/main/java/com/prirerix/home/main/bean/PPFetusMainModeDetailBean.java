/*
 * Holds a content item: text, author and user fields, timestamps, the preg_ fields, a view count
 * and three int flags. Its only behaviour is the Parcelable round trip. All twenty fields are
 * written and read in alphabetical order of field name, not declaration order, so a new field must
 * take the same position in both methods.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PPFetusMainModeDetailBean implements Parcelable {
    public String update_time;
    public String author;
    public String create_time;
    public String picture;
    public String update_user;
    public String remark;
    public String visible;
    public String summary;
    public String create_user;
    public String preg_days;
    public String title;
    public String content;
    public String preg_stage;
    public String fit_status;
    public String preg_week;
    public String id;
    public String view_times;
    public int is_finished;
    public int is_collected;
    public int is_task;

    public PPFetusMainModeDetailBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The three int flags, is_collected, is_finished and is_task, sit between id and picture.
     * Reading them with readString, or moving them, would misread every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.author);
        dest.writeString(this.content);
        dest.writeString(this.create_time);
        dest.writeString(this.create_user);
        dest.writeString(this.fit_status);
        dest.writeString(this.id);
        dest.writeInt(this.is_collected);
        dest.writeInt(this.is_finished);
        dest.writeInt(this.is_task);
        dest.writeString(this.picture);
        dest.writeString(this.preg_days);
        dest.writeString(this.preg_stage);
        dest.writeString(this.preg_week);
        dest.writeString(this.remark);
        dest.writeString(this.summary);
        dest.writeString(this.title);
        dest.writeString(this.update_time);
        dest.writeString(this.update_user);
        dest.writeString(this.view_times);
        dest.writeString(this.visible);
    }

    /**
     * Each read mirrors one write above: seventeen strings and three ints, twenty fields in all.
     */
    protected PPFetusMainModeDetailBean(Parcel in) {
        this.author = in.readString();
        this.content = in.readString();
        this.create_time = in.readString();
        this.create_user = in.readString();
        this.fit_status = in.readString();
        this.id = in.readString();
        this.is_collected = in.readInt();
        this.is_finished = in.readInt();
        this.is_task = in.readInt();
        this.picture = in.readString();
        this.preg_days = in.readString();
        this.preg_stage = in.readString();
        this.preg_week = in.readString();
        this.remark = in.readString();
        this.summary = in.readString();
        this.title = in.readString();
        this.update_time = in.readString();
        this.update_user = in.readString();
        this.view_times = in.readString();
        this.visible = in.readString();
    }

    /**
     * Looked up by name during unparcelling; newArray supports typed arrays of this bean.
     */
    public static final Creator<PPFetusMainModeDetailBean> CREATOR = new Creator<PPFetusMainModeDetailBean>() {
        @Override
        public PPFetusMainModeDetailBean createFromParcel(Parcel source) {
            return new PPFetusMainModeDetailBean(source);
        }

        @Override
        public PPFetusMainModeDetailBean[] newArray(int size) {
            return new PPFetusMainModeDetailBean[size];
        }
    };
}
