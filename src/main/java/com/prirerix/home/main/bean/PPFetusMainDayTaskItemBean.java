/*
 * Holds one list item made of string fields and three int flags, and carries them through an
 * Android Parcel, reading the values back in the order they were written.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PPFetusMainDayTaskItemBean implements Parcelable {
    public String task_id;
    public String task_name;
    public String task_icon;
    public int task_status;
    public int in_openweek;
    /**
     * @Fields task_tips : 如果is_ad为1,则表示文案
     */
    public String task_tips;
    public String type_value;
    public String type;
    /**
     * @Fields bevel_icon : 不为null,右上角显示这个图标
     */
    public String bevel_icon;
    /**
     * @Fields is_ad : 0 否 1是
     */
    public int is_ad;
    /**
     * @Fields task_new_icon : 如果task_new_icon有值 就显示它 
     */
    public String task_new_icon;

    public PPFetusMainDayTaskItemBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes strings and ints interleaved: three strings, two ints, four strings, then is_ad. The
     * Parcel constructor must call readString and readInt at the same positions, because reading
     * an int where a string was written misreads every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.task_id);
        dest.writeString(this.task_name);
        dest.writeString(this.task_icon);
        dest.writeInt(this.task_status);
        dest.writeInt(this.in_openweek);
        dest.writeString(this.task_tips);
        dest.writeString(this.type_value);
        dest.writeString(this.type);
        dest.writeString(this.bevel_icon);
        dest.writeInt(this.is_ad);
    }

    /**
     * Mirrors writeToParcel field by field: task_status and in_openweek come right after
     * task_icon, and is_ad is last.
     */
    protected PPFetusMainDayTaskItemBean(Parcel in) {
        this.task_id = in.readString();
        this.task_name = in.readString();
        this.task_icon = in.readString();
        this.task_status = in.readInt();
        this.in_openweek = in.readInt();
        this.task_tips = in.readString();
        this.type_value = in.readString();
        this.type = in.readString();
        this.bevel_icon = in.readString();
        this.is_ad = in.readInt();
    }

    /**
     * Used by the createTypedArrayList call in PPFetusMainDayTaskBean to rebuild each element of
     * its list.
     */
    public static final Creator<PPFetusMainDayTaskItemBean> CREATOR = new Creator<PPFetusMainDayTaskItemBean>() {
        @Override
        public PPFetusMainDayTaskItemBean createFromParcel(Parcel source) {
            return new PPFetusMainDayTaskItemBean(source);
        }

        @Override
        public PPFetusMainDayTaskItemBean[] newArray(int size) {
            return new PPFetusMainDayTaskItemBean[size];
        }
    };
}
