/*
 * Carries a single int icon setting and parcels it; the CREATOR rebuilds it through the protected
 * constructor.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PPMainXmlyConfig implements Parcelable{
    /**
     * The class declares no public constructor, so instances come from a Parcel through CREATOR or
     * from code with access to the protected constructor.
     */
    public int icon;

    protected PPMainXmlyConfig(Parcel in) {
        icon = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PPMainXmlyConfig> CREATOR = new Creator<PPMainXmlyConfig>() {
        @Override
        public PPMainXmlyConfig createFromParcel(Parcel in) {
            return new PPMainXmlyConfig(in);
        }

        @Override
        public PPMainXmlyConfig[] newArray(int size) {
            return new PPMainXmlyConfig[size];
        }
    };
}
