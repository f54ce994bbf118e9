/*
 * Carries five lists of SelectTypeBang and an activity link between Android components as a
 * Parcelable. The Parcel constructor reads hot_bangs, normal_bangs, expert_bangs, taobao_bangs,
 * hehua_bangs and then activity_link in a fixed order. writeToParcel has to write the same
 * sequence, or later fields are read from the wrong position.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanravo.MaMaHelp.base.model.SelectTypeBang;

import java.util.ArrayList;
import java.util.List;

public class SelectTypeAllBang implements Parcelable {
    /**
     * Each field starts as an empty list and activity_link as "", so a freshly built instance
     * writes all six values.
     */
    public List<SelectTypeBang> hot_bangs = new ArrayList<SelectTypeBang>();
    public List<SelectTypeBang> normal_bangs = new ArrayList<SelectTypeBang>();
    public List<SelectTypeBang> expert_bangs = new ArrayList<SelectTypeBang>();
    public List<SelectTypeBang> taobao_bangs = new ArrayList<SelectTypeBang>();
    public List<SelectTypeBang> hehua_bangs = new ArrayList<SelectTypeBang>();
    public String activity_link = "";

    public SelectTypeAllBang() {
    }

    /**
     * readList fills the list it is given, so each field is set to a new empty list just before
     * its readList call.
     */
    protected SelectTypeAllBang(Parcel in) {
        this.hot_bangs = new ArrayList<SelectTypeBang>();
        in.readList(this.hot_bangs, List.class.getClassLoader());
        this.normal_bangs = new ArrayList<SelectTypeBang>();
        in.readList(this.normal_bangs, List.class.getClassLoader());
        this.expert_bangs = new ArrayList<SelectTypeBang>();
        in.readList(this.expert_bangs, List.class.getClassLoader());
        this.taobao_bangs = new ArrayList<SelectTypeBang>();
        in.readList(this.taobao_bangs, List.class.getClassLoader());
        this.hehua_bangs = new ArrayList<SelectTypeBang>();
        in.readList(this.hehua_bangs, List.class.getClassLoader());
        activity_link = in.readString();
    }

    public static final Creator<SelectTypeAllBang> CREATOR = new Creator<SelectTypeAllBang>() {
        @Override
        public SelectTypeAllBang createFromParcel(Parcel in) {
            return new SelectTypeAllBang(in);
        }

        @Override
        public SelectTypeAllBang[] newArray(int size) {
            return new SelectTypeAllBang[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Returns without writing anything when given a null Parcel.
        if (dest == null) {
            return;
        }
        if (hot_bangs != null) {
            dest.writeList(hot_bangs);
        }
        if (normal_bangs != null) {
            dest.writeList(normal_bangs);
        }
        if (expert_bangs != null) {
            dest.writeList(expert_bangs);
        }
        if (taobao_bangs != null) {
            dest.writeList(taobao_bangs);
        }
        if (hehua_bangs != null) {
            dest.writeList(hehua_bangs);
        }
        if (activity_link != null) {
            dest.writeString(activity_link);
        }
    }

}
