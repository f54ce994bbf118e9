/*
 * Groups a column of rumor-quiz entries with its title, id and init fields, and moves them through
 * Parcel. The list is stored with writeTypedList and rebuilt with createTypedArrayList using the
 * entry type's CREATOR, so each element is flattened by PPFetusMainRumorCurrentBean's own
 * writeToParcel. The only constructor takes a Parcel.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PPFetusMainRumorBean implements Parcelable {

    public List<PPFetusMainRumorCurrentBean> list;

    public String column_name;

    public int is_init;

    public String id;

    public String title;

    public String init_tips;

    protected PPFetusMainRumorBean(Parcel in) {
        // A list written as null is read back as null, and an empty list as an empty ArrayList.
        // The list is read first because writeToParcel writes it first.
        list = in.createTypedArrayList(PPFetusMainRumorCurrentBean.CREATOR);
        column_name = in.readString();
        is_init = in.readInt();
        id = in.readString();
        title = in.readString();
        init_tips = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
        dest.writeString(column_name);
        dest.writeInt(is_init);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(init_tips);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PPFetusMainRumorBean> CREATOR = new Creator<PPFetusMainRumorBean>() {
        @Override
        public PPFetusMainRumorBean createFromParcel(Parcel in) {
            return new PPFetusMainRumorBean(in);
        }

        @Override
        public PPFetusMainRumorBean[] newArray(int size) {
            return new PPFetusMainRumorBean[size];
        }
    };
}
