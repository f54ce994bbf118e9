/*
 * Carries one answer record as public fields: text, picture, video and voice links, author
 * details, counters and is_solve. Its only behaviour is the Parcelable round trip. writeToParcel
 * writes seventeen strings and then is_solve, and the Parcel constructor reads them back in
 * exactly that order.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PPFetusMainExpertAnswerBean implements Parcelable {
    public String template_id;
    public String id;
    public String title;
    public String summary;
    public String content;
    public String picture_url;
    public String picture_thumb;
    public String video_url;
    public String video_thumb;
    public String voice_url;
    public String voice_thumb;
    public String author;
    public String author_avatar;
    public String position;
    public String page_view;
    public String status;
    public String create_time;
    public int is_solve;


    /**
     * Returns 0 because no field is a file descriptor, so no special contents flag is reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel data holds no field names, only positions. Reordering any write here without the same
     * change in the reading constructor shifts every later value into the wrong field; is_solve,
     * the only int, must stay last in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.template_id);
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.content);
        dest.writeString(this.picture_url);
        dest.writeString(this.picture_thumb);
        dest.writeString(this.video_url);
        dest.writeString(this.video_thumb);
        dest.writeString(this.voice_url);
        dest.writeString(this.voice_thumb);
        dest.writeString(this.author);
        dest.writeString(this.author_avatar);
        dest.writeString(this.position);
        dest.writeString(this.page_view);
        dest.writeString(this.status);
        dest.writeString(this.create_time);
        dest.writeInt(this.is_solve);
    }

    public PPFetusMainExpertAnswerBean() {
    }

    /**
     * Used by CREATOR. A string written as null is read back as null by readString, so fields that
     * were never set stay null after the round trip.
     */
    protected PPFetusMainExpertAnswerBean(Parcel in) {
        this.template_id = in.readString();
        this.id = in.readString();
        this.title = in.readString();
        this.summary = in.readString();
        this.content = in.readString();
        this.picture_url = in.readString();
        this.picture_thumb = in.readString();
        this.video_url = in.readString();
        this.video_thumb = in.readString();
        this.voice_url = in.readString();
        this.voice_thumb = in.readString();
        this.author = in.readString();
        this.author_avatar = in.readString();
        this.position = in.readString();
        this.page_view = in.readString();
        this.status = in.readString();
        this.create_time = in.readString();
        this.is_solve = in.readInt();
    }

    /**
     * Found by name during unparcelling; newArray lets typed arrays of this bean be rebuilt.
     */
    public static final Creator<PPFetusMainExpertAnswerBean> CREATOR = new Creator<PPFetusMainExpertAnswerBean>() {
        @Override
        public PPFetusMainExpertAnswerBean createFromParcel(Parcel source) {
            return new PPFetusMainExpertAnswerBean(source);
        }

        @Override
        public PPFetusMainExpertAnswerBean[] newArray(int size) {
            return new PPFetusMainExpertAnswerBean[size];
        }
    };
}
