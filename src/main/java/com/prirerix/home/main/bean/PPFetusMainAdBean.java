/*
 * Describes one home-page ad: type, link, image, ids, description, source and exposure tracking
 * URLs, and can be written to and rebuilt from an Android Parcel. A Parcel round-trip carries only
 * the nine fields from type to ad_source. tid, exposureurls, exposureurl, brushurls and brushurl
 * are not written, so a bean rebuilt from a Parcel has them null.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * ================================================
 * 孕期 首页广告单条数据
 * ================================================
 */
public class PPFetusMainAdBean implements Parcelable {
    //0内页 1外链 2纯文字 3抽奖 4跳转小程序
    public String type;
    public String url;
    public String files; //广告图
    public String ad_id; // 广告id
    public String ad_pid; // 广告位id
    public String id; // 帖子（文章）id
    public String pid;
    public String description; // 描述文字
    public String ad_source;  // 广告来源
    public String tid;
    /**
     * The list form and the single-URL form are separate fields, and nothing here fills one from
     * the other.
     */
    public ArrayList<String> exposureurls;  // 展示统计url列表
    public String exposureurl;  // 展示统计url
    public ArrayList<String> brushurls;
    public String brushurl;

    public PPFetusMainAdBean() {
    }


    /**
     * Reads the nine strings in the order writeToParcel writes them.
     */
    protected PPFetusMainAdBean(Parcel in) {
        type = in.readString();
        url = in.readString();
        files = in.readString();
        ad_id = in.readString();
        ad_pid = in.readString();
        id = in.readString();
        pid = in.readString();
        description = in.readString();
        ad_source = in.readString();
    }

    /**
     * PPFetusMainAdChangeBean passes this CREATOR to createTypedArrayList to rebuild its list.
     */
    public static final Creator<PPFetusMainAdBean> CREATOR = new Creator<PPFetusMainAdBean>() {
        @Override
        public PPFetusMainAdBean createFromParcel(Parcel in) {
            return new PPFetusMainAdBean(in);
        }

        @Override
        public PPFetusMainAdBean[] newArray(int size) {
            return new PPFetusMainAdBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(files);
        dest.writeString(ad_id);
        dest.writeString(ad_pid);
        dest.writeString(id);
        dest.writeString(pid);
        dest.writeString(description);
        dest.writeString(ad_source);
    }
}
