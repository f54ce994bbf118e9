/*
 * Top-level weight screen data, holding a full-screen chart bean and a small-screen summary bean
 * for each of mother and baby. It also holds predicted weight, conception time, jump statuses,
 * tips, hints, data source and antenatal weight. Only predict_weight, conceivedday,
 * antenatal_weight and the four chart beans go through the parcel. The jump statuses, tips, hints
 * and data source are not written, so a copy rebuilt from a parcel has them at zero or null.
 */
package com.prirerix.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WeightData implements Parcelable{
    /**
     * Each chart bean starts as an empty instance, so a freshly built object can be read without
     * null checks.
     */
    public WeightFullScreenBean baby_detail_weight_data = new WeightFullScreenBean();
    /** 相对于生产来说的(孕妈是当前体重,宝宝是生产次日体重) */
    public WeightSmallScreenBean baby_weight_data = new WeightSmallScreenBean();
    public float predict_weight;
    public long conceivedday;
    /** 相对于当前PP天来说的 */
    public WeightFullScreenBean mother_detail_weight_data = new WeightFullScreenBean();
    public WeightSmallScreenBean mother_weight_data = new WeightSmallScreenBean();
    public int baby_weigh_jump_status;
    public int mother_weight_jump_status;
    public String mother_weight_tips;
    public String baby_weight_hint;
    public String mother_weight_hint;
    /** 数据来源(1,自己上传;2,易孕康;3,孕期数据) */
    public String mother_data_source;
    /** 孕前体重 */
    public String antenatal_weight;

    public WeightData() {
    }

    protected WeightData(Parcel in) {
        predict_weight = in.readFloat();
        conceivedday = in.readLong();
        antenatal_weight = in.readString();
        // Reads the beans in the order mother detail, baby detail, baby summary, mother summary,
        // the same order writeToParcel uses. readParcelable returns null wherever null was
        // written.
        mother_detail_weight_data = in.readParcelable(WeightFullScreenBean.class.getClassLoader());
        baby_detail_weight_data = in.readParcelable(WeightFullScreenBean.class.getClassLoader());
        baby_weight_data = in.readParcelable(WeightSmallScreenBean.class.getClassLoader());
        mother_weight_data = in.readParcelable(WeightSmallScreenBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(predict_weight);
        dest.writeLong(conceivedday);
        dest.writeString(antenatal_weight);
        dest.writeParcelable(this.mother_detail_weight_data, flags);
        dest.writeParcelable(this.baby_detail_weight_data, flags);
        dest.writeParcelable(this.baby_weight_data, flags);
        dest.writeParcelable(this.mother_weight_data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WeightData> CREATOR = new Creator<WeightData>() {
        @Override
        public WeightData createFromParcel(Parcel in) {
            return new WeightData(in);
        }

        @Override
        public WeightData[] newArray(int size) {
            return new WeightData[size];
        }
    };
}
