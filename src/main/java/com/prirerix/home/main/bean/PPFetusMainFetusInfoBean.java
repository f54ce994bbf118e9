/*
 * Gathers text values, counters, a list of PPFetusMainBabyToolBean entries and two nested beans,
 * education and bbInfo. Its only behaviour is the Parcelable round trip. writeToParcel sets the
 * wire order, which differs from the declaration order, and the Parcel constructor must read in
 * exactly that order. The list and both nested beans are written through their own Parcelable
 * code, so changing those classes also changes this bean's parcel layout.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PPFetusMainFetusInfoBean implements Parcelable {

    public String is_down_lmb;
    public String baby_icon;
    public String cur_preg;
    public String weight;
    public String baby_face_decorate;
    public String baby_face_decorate_id;
    public int is_change;
    public int is_birthout;
    /**
     * Starts as an empty list, so code using a freshly built instance can iterate it without a
     * null check. After unparcelling it holds whatever createTypedArrayList returns.
     */
    public List<PPFetusMainBabyToolBean> tool_config = new ArrayList<>();
    public long conceivedDate;
    public int bbtype;
    /**
     * Defaults to -1 rather than 0. It is written last and read last, so a parcelled copy keeps -1
     * when the field was never set.
     */
    public int dayType = -1;
    public String personateFetusAdviceDesc;
    public String babyExpectedDays;
    public String week;
    public String act_url;
    public String weight_dw;
    public String day_dw;
    public int days;
    public String height;
    public String bb_nickname;
    public String bbchange;
    public String bbback;
    public String bbid;
    public String bbbirthday;
    public String bb_height_dw;
    public String bb_weight_dw;
    public PPFetusEducationBean education;
    public PPFetusBabyInfoBean bbInfo;
    public String tip;
    public int baby_status;
    public String baby_tips;
    public String set_bbbirthday;
    public String set_bbbirthday_desc;
    public PPFetusMainFetusInfoBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedList writes the list size and then each element through its own writeToParcel.
     * writeParcelable writes the class name before the object's data, which is why the reader
     * passes a class loader for education and bbInfo.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.baby_icon);
        dest.writeString(this.cur_preg);
        dest.writeString(this.weight);
        dest.writeString(this.is_down_lmb);
        dest.writeInt(this.is_change);
        dest.writeInt(this.is_birthout);
        dest.writeTypedList(this.tool_config);
        // conceivedDate is the only long in the layout, so its read must stay readLong at this
        // position; an int read here would misplace every later value.
        dest.writeLong(this.conceivedDate);
        dest.writeInt(this.bbtype);
        dest.writeString(this.personateFetusAdviceDesc);
        dest.writeString(this.babyExpectedDays);
        dest.writeString(this.week);
        dest.writeString(this.act_url);
        dest.writeString(this.weight_dw);
        dest.writeString(this.day_dw);
        dest.writeInt(this.days);
        dest.writeString(this.height);
        dest.writeString(this.bb_nickname);
        dest.writeString(this.bbchange);
        dest.writeString(this.bbback);
        dest.writeString(this.bbid);
        dest.writeString(this.bbbirthday);
        dest.writeString(this.bb_height_dw);
        dest.writeString(this.bb_weight_dw);
        dest.writeParcelable(this.education, flags);
        dest.writeParcelable(this.bbInfo, flags);
        dest.writeString(this.tip);
        dest.writeInt(this.baby_status);
        dest.writeString(this.baby_tips);
        dest.writeString(this.baby_face_decorate);
        dest.writeString(this.baby_face_decorate_id);
        dest.writeInt(this.dayType);
    }

    protected PPFetusMainFetusInfoBean(Parcel in) {
        this.baby_icon = in.readString();
        this.cur_preg = in.readString();
        this.weight = in.readString();
        this.is_down_lmb = in.readString();
        this.is_change = in.readInt();
        this.is_birthout = in.readInt();
        // Rebuilds each element through PPFetusMainBabyToolBean.CREATOR, using the size that
        // writeTypedList stored first to know how many to read.
        this.tool_config = in.createTypedArrayList(PPFetusMainBabyToolBean.CREATOR);
        this.conceivedDate = in.readLong();
        this.bbtype = in.readInt();
        this.personateFetusAdviceDesc = in.readString();
        this.babyExpectedDays = in.readString();
        this.week = in.readString();
        this.act_url = in.readString();
        this.weight_dw = in.readString();
        this.day_dw = in.readString();
        this.days = in.readInt();
        this.height = in.readString();
        this.bb_nickname = in.readString();
        this.bbchange = in.readString();
        this.bbback = in.readString();
        this.bbid = in.readString();
        this.bbbirthday = in.readString();
        this.bb_height_dw = in.readString();
        this.bb_weight_dw = in.readString();
        // Each nested bean is read with its own class's loader, so the class name stored by
        // writeParcelable resolves to that class's Creator; a bean written as null comes back
        // null.
        this.education = in.readParcelable(PPFetusEducationBean.class.getClassLoader());
        this.bbInfo = in.readParcelable(PPFetusBabyInfoBean.class.getClassLoader());
        this.tip = in.readString();
        this.baby_status = in.readInt();
        this.baby_tips = in.readString();
        this.baby_face_decorate = in.readString();
        this.baby_face_decorate_id = in.readString();
        this.dayType = in.readInt();
    }

    /**
     * Looked up by name when this bean is unparcelled, including inside arrays.
     */
    public static final Creator<PPFetusMainFetusInfoBean> CREATOR = new Creator<PPFetusMainFetusInfoBean>() {
        @Override
        public PPFetusMainFetusInfoBean createFromParcel(Parcel source) {
            return new PPFetusMainFetusInfoBean(source);
        }

        @Override
        public PPFetusMainFetusInfoBean[] newArray(int size) {
            return new PPFetusMainFetusInfoBean[size];
        }
    };


}
