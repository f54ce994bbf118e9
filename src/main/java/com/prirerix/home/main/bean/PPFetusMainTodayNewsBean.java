/*
 * Holds one news entry as eleven string fields and passes it through Parcel. writeToParcel and the
 * Parcel constructor handle the fields in declaration order. CREATOR calls that constructor when
 * the framework rebuilds an instance or allocates an array.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PPFetusMainTodayNewsBean implements Parcelable{
    public String id;
    public String title;
    public String desc;
    public String url;
    public String thumb;
    public String cid;
    public String cname;
    public String tid;
    public String num;
    public String list_url;
    public String comment_num;

    public PPFetusMainTodayNewsBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Because every field is a string, a misordered write would not fail. It would silently swap
     * values such as url and thumb, so keep this sequence identical to the constructor's reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.url);
        dest.writeString(this.thumb);
        dest.writeString(this.cid);
        dest.writeString(this.cname);
        dest.writeString(this.tid);
        dest.writeString(this.num);
        dest.writeString(this.list_url);
        dest.writeString(this.comment_num);
    }

    protected PPFetusMainTodayNewsBean(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.url = in.readString();
        this.thumb = in.readString();
        this.cid = in.readString();
        this.cname = in.readString();
        this.tid = in.readString();
        this.num = in.readString();
        this.list_url = in.readString();
        this.comment_num = in.readString();
    }

    /**
     * Framework entry point: createFromParcel delegates to the protected constructor, and newArray
     * only allocates an empty array of the given size.
     */
    public static final Creator<PPFetusMainTodayNewsBean> CREATOR = new Creator<PPFetusMainTodayNewsBean>() {
        @Override
        public PPFetusMainTodayNewsBean createFromParcel(Parcel source) {
            return new PPFetusMainTodayNewsBean(source);
        }

        @Override
        public PPFetusMainTodayNewsBean[] newArray(int size) {
            return new PPFetusMainTodayNewsBean[size];
        }
    };
}
