/*
 * Holds one subject record as eleven string fields and carries it between Android components as a
 * Parcelable. The parcel constructor reads the strings in exactly the order writeToParcel writes
 * them, and CREATOR rebuilds instances through that constructor. The isPlay play-control flag is
 * not written to the parcel, so a rebuilt copy always starts with isPlay false.
 */
package com.prirerix.home.music.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MainMusicXmlyBean implements Parcelable {
    public String id;
    public String subject_name;
    public String subject_pic;
    public String subject_id;
    public String priority;
    public String user_status;
    public String create_time;
    public String create_user;
    public String update_time;
    public String update_user;
    public String user_status_text;

    //播放控制
    public boolean isPlay = false;



    /**
     * Must read fields in the same order writeToParcel writes them; swapping two lines here
     * without swapping them there silently puts values into the wrong fields.
     */
    protected MainMusicXmlyBean(Parcel in) {
        id = in.readString();
        subject_name = in.readString();
        subject_pic = in.readString();
        subject_id = in.readString();
        priority = in.readString();
        user_status = in.readString();
        create_time = in.readString();
        create_user = in.readString();
        update_time = in.readString();
        update_user = in.readString();
        user_status_text = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eleven strings only; any field added to the class must be added here and in the
     * parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(subject_name);
        dest.writeString(subject_pic);
        dest.writeString(subject_id);
        dest.writeString(priority);
        dest.writeString(user_status);
        dest.writeString(create_time);
        dest.writeString(create_user);
        dest.writeString(update_time);
        dest.writeString(update_user);
        dest.writeString(user_status_text);
    }

    /**
     * Used by the Android framework to rebuild instances and arrays from a parcel; newArray
     * returns an array of nulls of the requested size.
     */
    public static final Creator<MainMusicXmlyBean> CREATOR = new Creator<MainMusicXmlyBean>() {
        @Override
        public MainMusicXmlyBean createFromParcel(Parcel in) {
            return new MainMusicXmlyBean(in);
        }

        @Override
        public MainMusicXmlyBean[] newArray(int size) {
            return new MainMusicXmlyBean[size];
        }
    };
}
