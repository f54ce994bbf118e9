/*
 * Holds one content record made of nineteen string fields and two int flags, and carries it
 * through an Android Parcel. Both directions handle the strings first, in declaration order, and
 * the two ints last, so each read matches the write at the same position.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PPFetusMainDetailModelBean implements Parcelable {
    public String id;
    /**
     * Week, stage and day count are held as strings, as are view_times and duration, so any
     * numeric use needs parsing first.
     */
    public String preg_week;
    public String preg_stage;
    public String preg_days; // 孕期第几天
    public String fit_status; // 宝宝对应的孕妇状态
    public String view_times; // 多少万人看过
    public String view_times_format; // 格式化后的阅读量
    public String title; // 标题
    public String author; // 来源
    public String summary; // 摘要
    public String content; // 内容
    public String picture; // 分享到微信用的缩略图
    public String introduction; // 分享到微信用的说明
    public String video; // 音频嵌套链接
    public String video_thumb; // 视频封面
    public String duration; // 视频时长
    public String visible;
    public String remark;
    public String is_tast; // 7天英语用，是否为首次任务 1:是 0否
    public int is_finished;// 1,已完成，0，没有完成
    public int is_collected;// 1,已收藏，0，未收藏

    /**
     * Leaves all strings null and both ints at 0.
     */
    public PPFetusMainDetailModelBean() {
    }

    /**
     * Returns 0, since the written contents are only strings and ints and carry no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all nineteen strings in declaration order, then is_finished and is_collected; null
     * strings are allowed and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.preg_week);
        dest.writeString(this.preg_stage);
        dest.writeString(this.preg_days);
        dest.writeString(this.fit_status);
        dest.writeString(this.view_times);
        dest.writeString(this.view_times_format);
        dest.writeString(this.title);
        dest.writeString(this.author);
        dest.writeString(this.summary);
        dest.writeString(this.content);
        dest.writeString(this.picture);
        dest.writeString(this.introduction);
        dest.writeString(this.video);
        dest.writeString(this.video_thumb);
        dest.writeString(this.duration);
        dest.writeString(this.visible);
        dest.writeString(this.remark);
        dest.writeString(this.is_tast);
        dest.writeInt(this.is_finished);
        dest.writeInt(this.is_collected);
    }

    /**
     * Reads back in the same order as writeToParcel: nineteen strings, then the two ints. Example:
     * if a new string were written after remark but not read here, is_tast would receive it and
     * is_finished would read the wrong bytes.
     */
    protected PPFetusMainDetailModelBean(Parcel in) {
        this.id = in.readString();
        this.preg_week = in.readString();
        this.preg_stage = in.readString();
        this.preg_days = in.readString();
        this.fit_status = in.readString();
        this.view_times = in.readString();
        this.view_times_format = in.readString();
        this.title = in.readString();
        this.author = in.readString();
        this.summary = in.readString();
        this.content = in.readString();
        this.picture = in.readString();
        this.introduction = in.readString();
        this.video = in.readString();
        this.video_thumb = in.readString();
        this.duration = in.readString();
        this.visible = in.readString();
        this.remark = in.readString();
        this.is_tast = in.readString();
        this.is_finished = in.readInt();
        this.is_collected = in.readInt();
    }

    /**
     * Static CREATOR required by the Parcel API; createFromParcel delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<PPFetusMainDetailModelBean> CREATOR = new Creator<PPFetusMainDetailModelBean>() {
        @Override
        public PPFetusMainDetailModelBean createFromParcel(Parcel source) {
            return new PPFetusMainDetailModelBean(source);
        }

        @Override
        public PPFetusMainDetailModelBean[] newArray(int size) {
            return new PPFetusMainDetailModelBean[size];
        }
    };
}
