/*
 * Holds two ints, preg_coin and preg_coinlimit, and moves them through an Android Parcel, writing
 * and reading them in the same order.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PPFetusMainCoinBean implements Parcelable {
    public int preg_coin;
    public int preg_coinlimit;

    public PPFetusMainCoinBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.preg_coin);
        dest.writeInt(this.preg_coinlimit);
    }

    /**
     * Reads preg_coin first, then preg_coinlimit, matching writeToParcel; swapping either side
     * would silently exchange the two values.
     */
    protected PPFetusMainCoinBean(Parcel in) {
        this.preg_coin = in.readInt();
        this.preg_coinlimit = in.readInt();
    }

    /**
     * CREATOR lets nested reads such as readParcelable rebuild this bean.
     */
    public static final Creator<PPFetusMainCoinBean> CREATOR = new Creator<PPFetusMainCoinBean>() {
        @Override
        public PPFetusMainCoinBean createFromParcel(Parcel source) {
            return new PPFetusMainCoinBean(source);
        }

        @Override
        public PPFetusMainCoinBean[] newArray(int size) {
            return new PPFetusMainCoinBean[size];
        }
    };
}
