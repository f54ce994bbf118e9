/*
 * Holds the data for the small weight chart: standard curve values as nested float lists, the
 * recorded points, axis unit labels and the Y range. It passes them between components as a
 * Parcelable. The two lists use different Parcel mechanisms, so the Parcel constructor must pair
 * each write with its matching read in the same order.
 */
package com.prirerix.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 体重曲线图 -小屏幕的 数据实体
 *
 */

public class WeightSmallScreenBean implements Parcelable {
    /**
     * Both lists start empty, so callers can add to them right away without a null check.
     */
    public List<List<Float>> normal_list = new ArrayList<List<Float>>();//标准曲线 数组
    public List<WeightDataPointBean> real_list = new ArrayList<WeightDataPointBean>();//真实孕期 数组
    public String unitX;//X轴的 单位
    public String unitY;//Y轴的 单位
    public int maxY;//Y轴的最大值
    public int minY;//Y轴的最小值


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each inner List as a generic tagged value, while writeTypedList at the
        // end writes the beans through their own writeToParcel without class names, so the reader
        // must supply WeightDataPointBean.CREATOR.
        dest.writeList(this.normal_list);
        dest.writeString(this.unitX);
        dest.writeString(this.unitY);
        dest.writeInt(this.maxY);
        dest.writeInt(this.minY);
        dest.writeTypedList(this.real_list);
    }

    public WeightSmallScreenBean() {
    }

    protected WeightSmallScreenBean(Parcel in) {
        // readList appends into an existing list, so a new list is created first; the class loader
        // is used to unmarshal the stored values.
        this.normal_list = new ArrayList<List<Float>>();
        in.readList(this.normal_list, Float.class.getClassLoader());
        this.unitX = in.readString();
        this.unitY = in.readString();
        this.maxY = in.readInt();
        this.minY = in.readInt();
        this.real_list = in.createTypedArrayList(WeightDataPointBean.CREATOR);
    }

    public static final Parcelable.Creator<WeightSmallScreenBean> CREATOR = new Parcelable.Creator<WeightSmallScreenBean>() {
        @Override
        public WeightSmallScreenBean createFromParcel(Parcel source) {
            return new WeightSmallScreenBean(source);
        }

        @Override
        public WeightSmallScreenBean[] newArray(int size) {
            return new WeightSmallScreenBean[size];
        }
    };
}
