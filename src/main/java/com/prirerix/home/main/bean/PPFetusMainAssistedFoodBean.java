/*
 * Holds a titled section with a view-more text and a list of items, each a ListBean of ten string
 * fields such as ids, picture, title and times. Both the section and its items are Parcelable. The
 * outer bean writes its two strings and then hands the list to writeTypedList, which calls each
 * ListBean's writeToParcel. Reading reverses this through ListBean.CREATOR.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PPFetusMainAssistedFoodBean implements Parcelable {

    public String title;
    public String view_other;
    public List<ListBean> list;

    public PPFetusMainAssistedFoodBean() {
    }


    /**
     * Must read title, view_other and then the list, matching writeToParcel, and the typed list
     * uses ListBean.CREATOR to rebuild each element.
     */
    protected PPFetusMainAssistedFoodBean(Parcel in) {
        title = in.readString();
        view_other = in.readString();
        list = in.createTypedArrayList(ListBean.CREATOR);
    }

    public static final Creator<PPFetusMainAssistedFoodBean> CREATOR = new Creator<PPFetusMainAssistedFoodBean>() {
        @Override
        public PPFetusMainAssistedFoodBean createFromParcel(Parcel in) {
            return new PPFetusMainAssistedFoodBean(in);
        }

        @Override
        public PPFetusMainAssistedFoodBean[] newArray(int size) {
            return new PPFetusMainAssistedFoodBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(view_other);
        // A null list is recorded as null and comes back null from createTypedArrayList, so
        // readers must check list before iterating.
        dest.writeTypedList(list);
    }

    /**
     * Static nested, so items can be created without an outer bean, which the CREATOR relies on.
     */
    public static class ListBean implements Parcelable {
        public String id;
        public String pid;
        public String uid;
        public String bid;
        public String picture;
        public String title;
        public String dateline;
        public String updatetime;
        public String typeid;
        public String visible;

        public ListBean() {
        }


        /**
         * Ten reads in the same order as the ten writes in writeToParcel.
         */
        protected ListBean(Parcel in) {
            id = in.readString();
            pid = in.readString();
            uid = in.readString();
            bid = in.readString();
            picture = in.readString();
            title = in.readString();
            dateline = in.readString();
            updatetime = in.readString();
            typeid = in.readString();
            visible = in.readString();
        }

        /**
         * The outer constructor passes this to createTypedArrayList.
         */
        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(pid);
            dest.writeString(uid);
            dest.writeString(bid);
            dest.writeString(picture);
            dest.writeString(title);
            dest.writeString(dateline);
            dest.writeString(updatetime);
            dest.writeString(typeid);
            dest.writeString(visible);
        }
    }
}
