package com.prirerix.home.main.newhome.entitys;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One column of the home list. column_name is the title shown on the column, column_name_en picks
 * the parser in PregHomeBean and the view type in NewPregHomeAdapter.
 */
public class ColumnListBean implements Parcelable {
    public String column_name;
    public String column_name_en;

    public ColumnListBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Subclasses call this first and then append their own fields, so this order must not change.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.column_name);
        dest.writeString(this.column_name_en);
    }

    protected ColumnListBean(Parcel in) {
        this.column_name = in.readString();
        this.column_name_en = in.readString();
    }
}
