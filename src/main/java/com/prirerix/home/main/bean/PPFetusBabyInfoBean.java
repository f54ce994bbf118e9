/*
 * Carries the baby summary for the pregnancy home page in five string fields, and can be written
 * to and rebuilt from an Android Parcel.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ================================================
 * 孕期 首页 bb信息bean
 * ================================================
 */
public class PPFetusBabyInfoBean implements Parcelable {
    public String bb_nickname;
    public String bbweight;
    public String preg_days;
    public String birth_type;
    public String bbgender;

    public PPFetusBabyInfoBean() {
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering one side without
     * the other would shift every value into the wrong field.
     */
    protected PPFetusBabyInfoBean(Parcel in) {
        bb_nickname = in.readString();
        bbweight = in.readString();
        preg_days = in.readString();
        birth_type = in.readString();
        bbgender = in.readString();

    }

    /**
     * Parcelable requires this static CREATOR. It rebuilds beans through the protected Parcel
     * constructor and sizes arrays for bulk reads.
     */
    public static final Creator<PPFetusBabyInfoBean> CREATOR = new Creator<PPFetusBabyInfoBean>() {
        @Override
        public PPFetusBabyInfoBean createFromParcel(Parcel in) {
            return new PPFetusBabyInfoBean(in);
        }

        @Override
        public PPFetusBabyInfoBean[] newArray(int size) {
            return new PPFetusBabyInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bb_nickname);
        dest.writeString(bbweight);
        dest.writeString(preg_days);
        dest.writeString(birth_type);
        dest.writeString(bbgender);
    }

}
