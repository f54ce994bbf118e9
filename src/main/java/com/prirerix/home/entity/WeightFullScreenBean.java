/*
 * Data for one full-screen weight chart: normal range rows, axis units and bounds, Y-axis values
 * and the user's measured points. Parceling covers normal_list, unitX, unitY, yList and real_list,
 * in that order. minY and maxY are not written, so a rebuilt copy has them at 0.
 */
package com.prirerix.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 孕妈今天全屏显示的pp数据
 */
public class WeightFullScreenBean implements Parcelable{
    /** 正常的范围,数组个数等于xList.size */
    public List<List<Float>> normal_list = new ArrayList<List<Float>>();
    public String unitX;
    public String unitY;
    public int minY;
    public int maxY;
    /** Y轴的列表 */
    public List<Float> yList = new ArrayList<Float>(); /* 维度值都是int型 */
    /** 自己上传的实际看到的值 */
    public List<WeightDataPointBean> real_list = new ArrayList<>();

    public WeightFullScreenBean() {
    }

    protected WeightFullScreenBean(Parcel in) {
        this.normal_list = new ArrayList<List<Float>>();
        // Each list is rebuilt as a fresh ArrayList and filled by readList, matching the writeList
        // calls on the writing side. The nested normal_list rows come back as lists.
        in.readList(this.normal_list, Float.class.getClassLoader());
        this.unitX = in.readString();
        this.unitY = in.readString();
        this.yList = new ArrayList<Float>();
        in.readList(this.yList, Integer.class.getClassLoader());
        this.real_list = new ArrayList<>();
        in.readList(this.real_list, WeightData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.normal_list);
        dest.writeString(this.unitX);
        dest.writeString(this.unitY);
        dest.writeList(this.yList);
        dest.writeList(this.real_list);
    }

    public static final Creator<WeightFullScreenBean> CREATOR = new Creator<WeightFullScreenBean>() {
        @Override
        public WeightFullScreenBean createFromParcel(Parcel source) {
            return new WeightFullScreenBean(source);
        }

        @Override
        public WeightFullScreenBean[] newArray(int size) {
            return new WeightFullScreenBean[size];
        }
    };
}
