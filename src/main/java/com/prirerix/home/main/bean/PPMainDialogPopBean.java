/*
 * Collects the objects behind home-page pop-ups: two PPFetusMainMilePost entries, two
 * PPFetusMainAdChangeBean entries and a hospital entry. All five are parcelled as nested
 * Parcelables.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PPMainDialogPopBean implements Parcelable{
    public PPFetusMainMilePost milepost;
    public PPFetusMainMilePost baby_born;
    public PPFetusMainAdChangeBean ad;
    public PPFetusMainAdChangeBean ad_layer;
    public PPFetusMainHospital hospital;

    public PPMainDialogPopBean(){}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * baby_born is written last although it is declared second. The reading constructor follows
     * this write order, not the field order, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.milepost, flags);
        dest.writeParcelable(this.ad, flags);
        dest.writeParcelable(this.ad_layer, flags);
        dest.writeParcelable(this.hospital, flags);
        dest.writeParcelable(this.baby_born, flags);
    }

    protected PPMainDialogPopBean(Parcel in) {
        // Each readParcelable uses the nested class's class loader so it can find that type's
        // CREATOR. ad and ad_layer share PPFetusMainAdChangeBean, and milepost and baby_born share
        // PPFetusMainMilePost.
        this.milepost = in.readParcelable(PPFetusMainMilePost.class.getClassLoader());
        this.ad = in.readParcelable(PPFetusMainAdChangeBean.class.getClassLoader());
        this.ad_layer = in.readParcelable(PPFetusMainAdChangeBean.class.getClassLoader());
        this.hospital = in.readParcelable(PPFetusMainHospital.class.getClassLoader());
        this.baby_born  = in.readParcelable(PPFetusMainMilePost.class.getClassLoader());
    }

    public static final Parcelable.Creator<PPMainDialogPopBean> CREATOR = new Parcelable.Creator<PPMainDialogPopBean>() {
        @Override
        public PPMainDialogPopBean createFromParcel(Parcel source) {
            return new PPMainDialogPopBean(source);
        }

        @Override
        public PPMainDialogPopBean[] newArray(int size) {
            return new PPMainDialogPopBean[size];
        }
    };
}
