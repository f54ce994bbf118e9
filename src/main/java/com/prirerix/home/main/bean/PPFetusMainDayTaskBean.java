/*
 * Bundles a percent, a column name, a status int and a typed list of item beans, and marshals them
 * through an Android Parcel.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PPFetusMainDayTaskBean implements Parcelable {
    public int percent;
    public String column_name;
    public int is_success;
    /**
     * Starts as an empty list, but the Parcel constructor replaces it with the typed-list result,
     * which is null if null was written.
     */
    public List<PPFetusMainDayTaskItemBean> list = new ArrayList<PPFetusMainDayTaskItemBean>();

    public PPFetusMainDayTaskBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes percent, is_success, column_name, then list, which differs from the field declaration
     * order; the Parcel constructor follows this write order, not the declarations.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.percent);
        dest.writeInt(this.is_success);
        dest.writeString(this.column_name);
        dest.writeTypedList(this.list);
    }

    protected PPFetusMainDayTaskBean(Parcel in) {
        this.percent = in.readInt();
        this.is_success = in.readInt();
        this.column_name = in.readString();
        this.list = in.createTypedArrayList(PPFetusMainDayTaskItemBean.CREATOR);
    }

    public static final Creator<PPFetusMainDayTaskBean> CREATOR = new Creator<PPFetusMainDayTaskBean>() {
        @Override
        public PPFetusMainDayTaskBean createFromParcel(Parcel source) {
            return new PPFetusMainDayTaskBean(source);
        }

        @Override
        public PPFetusMainDayTaskBean[] newArray(int size) {
            return new PPFetusMainDayTaskBean[size];
        }
    };
}
