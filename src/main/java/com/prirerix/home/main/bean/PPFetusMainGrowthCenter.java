/*
 * Describes a growth section: two show flags, a title, an icon, an h5_url, a list of ListBean
 * entries and three nested parts. Each nested part holds text fields, a show flag and a red_point
 * value. The Parcelable code writes is_show, title, icon and h5_url in that order.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PPFetusMainGrowthCenter implements Parcelable {
    public int is_show;
    public int h5_show;

    public List<ListBean> list;
    public GrowCurve growth_curve;
    public Evaluation evaluation;
    public EarlyChildhood early_childhood;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * These four writes define the start of the stream. The first four reads in the constructor
     * follow the same order: int, then three strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.is_show);
        dest.writeString(this.title);
        dest.writeString(this.icon);
        dest.writeString(this.h5_url);
    }

    public PPFetusMainGrowthCenter() {
    }

    protected PPFetusMainGrowthCenter(Parcel in) {
        this.is_show = in.readInt();
        this.title = in.readString();
        this.icon = in.readString();
        this.h5_url = in.readString();
        growth_curve = in.readParcelable(GrowCurve.class.getClassLoader());
        evaluation = in.readParcelable(Evaluation.class.getClassLoader());
        early_childhood = in.readParcelable(EarlyChildhood.class.getClassLoader());
    }

    /**
     * Declared after the constructors but ordinary instance fields. Where they sit in the file has
     * no effect on parcel order, which only the write and read calls set.
     */
    public String title;
    public String icon;
    public String h5_url;


    public static final Creator<PPFetusMainGrowthCenter> CREATOR = new Creator<PPFetusMainGrowthCenter>() {
        @Override
        public PPFetusMainGrowthCenter createFromParcel(Parcel source) {
            return new PPFetusMainGrowthCenter(source);
        }

        @Override
        public PPFetusMainGrowthCenter[] newArray(int size) {
            return new PPFetusMainGrowthCenter[size];
        }
    };


    /**
     * A static nested class, so it can be created without an outer instance. GrowCurve, Evaluation
     * and EarlyChildhood are inner classes and need an enclosing PPFetusMainGrowthCenter to be
     * created.
     */
    public static class ListBean {
        public int id;
        public String title;
        public String sub_title;
        public String icon;
        public String url;
        public int type;
        public int red_point;
        public String color;
        public String tips;
        public int is_show;
    }

    public class GrowCurve {
        public String title;
        public String sub_title;
        public String icon;
        public int is_show;
        public int red_point;
    }

    public class Evaluation {
        public String title;
        public String sub_title;
        public String icon;
        public int is_show;
        public int is_evaluate;
        public int red_point;
    }

    public class EarlyChildhood {
        public String title;
        public String icon;
        public int is_show;
        public int red_point;
    }
}
