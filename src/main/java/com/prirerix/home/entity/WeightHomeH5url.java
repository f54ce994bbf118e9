/*
 * Carries four web page address strings for the smart scale part of the home weight display and
 * lets them pass between Android components as a Parcelable. The Parcel constructor reads the
 * fields back in the order writeToParcel writes them, and CREATOR is the hook the framework calls
 * to rebuild an instance.
 */
package com.prirerix.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页体重展示的h5Url 实体类
 */
public class WeightHomeH5url implements Parcelable {

    public String smartscale_buy;
    public String smartscale_explain;
    public String smartscale_exchange;
    public String smartscale_protocol;



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order (buy, explain, exchange, protocol) is the whole wire format: a Parcel holds
        // no field names, so the Parcel constructor must read in exactly this order.
        dest.writeString(this.smartscale_buy);
        dest.writeString(this.smartscale_explain);
        dest.writeString(this.smartscale_exchange);
        dest.writeString(this.smartscale_protocol);
    }

    public WeightHomeH5url() {
    }

    protected WeightHomeH5url(Parcel in) {
        this.smartscale_buy = in.readString();
        this.smartscale_explain = in.readString();
        this.smartscale_exchange = in.readString();
        this.smartscale_protocol = in.readString();
    }

    public static final Parcelable.Creator<WeightHomeH5url> CREATOR = new Parcelable.Creator<WeightHomeH5url>() {
        @Override
        public WeightHomeH5url createFromParcel(Parcel source) {
            return new WeightHomeH5url(source);
        }

        @Override
        public WeightHomeH5url[] newArray(int size) {
            return new WeightHomeH5url[size];
        }
    };
}
