/*
 * Holds one music entry, mostly as strings, and serializes it through Parcel so it can be passed
 * between Android components. writeToParcel and the protected Parcel constructor walk the fields
 * in one shared order, and that order is not the declaration order. CREATOR wraps the Parcel
 * constructor for the framework.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PPFetusMainMusicBean implements Parcelable {
    public String id;
    public String title;
    public String music_pic;
    public String music_name;
    public String play_duration;
    public String music_url;
    public String intro;
    public String detail;
    public String bbtype;
    public String music_pic_detail;
    public String view_times;
    public String view_times_format;
    public String column_name;
    public String play_duration_second;
    /**
     * Declared as a boxed Integer, but it crosses the Parcel as a primitive int, so after a round
     * trip it comes back as a non-null value.
     */
    public Integer has_collect;
    public String type;
    public int music_type;
    public String album_id;
    public String subject_id;
    public String subject_pic;
    public String subject_name;

    public PPFetusMainMusicBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format and must match the constructor read for read, not
     * the field declarations. A new field appended at the end must be written after music_type
     * here and read after music_type in the constructor, or every value from that point on shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.music_pic);
        dest.writeString(this.music_name);
        dest.writeString(this.play_duration);
        dest.writeString(this.music_url);
        dest.writeString(this.intro);
        dest.writeString(this.detail);
        dest.writeString(this.bbtype);
        dest.writeString(this.music_pic_detail);
        dest.writeString(this.view_times);
        dest.writeString(this.view_times_format);
        dest.writeString(this.column_name);
        dest.writeString(this.play_duration_second);
        dest.writeInt(this.has_collect);
        dest.writeString(this.type);
        dest.writeString(this.album_id);
        dest.writeString(this.subject_id);
        dest.writeString(this.subject_pic);
        dest.writeString(this.subject_name);
        // music_type is the last value in the stream even though it is declared before album_id;
        // the constructor reads it last to match.
        dest.writeInt(this.music_type);
    }

    protected PPFetusMainMusicBean(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.music_pic = in.readString();
        this.music_name = in.readString();
        this.play_duration = in.readString();
        this.music_url = in.readString();
        this.intro = in.readString();
        this.detail = in.readString();
        this.bbtype = in.readString();
        this.music_pic_detail = in.readString();
        this.view_times = in.readString();
        this.view_times_format = in.readString();
        this.column_name = in.readString();
        this.play_duration_second = in.readString();
        // The int read here is autoboxed back into has_collect.
        this.has_collect = in.readInt();
        this.type = in.readString();
        this.album_id = in.readString();
        this.subject_id = in.readString();
        this.subject_pic = in.readString();
        this.subject_name = in.readString();
        this.music_type = in.readInt();
    }

    public static final Creator<PPFetusMainMusicBean> CREATOR = new Creator<PPFetusMainMusicBean>() {
        @Override
        public PPFetusMainMusicBean createFromParcel(Parcel source) {
            return new PPFetusMainMusicBean(source);
        }

        @Override
        public PPFetusMainMusicBean[] newArray(int size) {
            return new PPFetusMainMusicBean[size];
        }
    };
}
