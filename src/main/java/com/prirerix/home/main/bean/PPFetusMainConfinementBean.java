/*
 * A Parcelable card made of a title, a subtitle and a list of items, each item itself Parcelable
 * with a title and a picture, so the whole card can travel in an Intent or Bundle. For the card
 * and for each item, writeToParcel and the Parcel constructor must handle the same fields in the
 * same order. The list is written with writeTypedList and read back with createTypedArrayList
 * through ListBean.CREATOR.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The confinement card of the pregnancy home: a title, a picture url (subtitle) and the items that
 * ConfinementHolderView shows.
 */
public class PPFetusMainConfinementBean implements Parcelable {

    public String title;
    public String subtitle;
    public List<ListBean> list;

    public PPFetusMainConfinementBean() {
    }

    protected PPFetusMainConfinementBean(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        // Reads follow writeToParcel's order: title, subtitle, then the list. Swapping any two
        // would mix up the strings or misread the list.
        list = in.createTypedArrayList(ListBean.CREATOR);
    }

    public static final Creator<PPFetusMainConfinementBean> CREATOR = new Creator<PPFetusMainConfinementBean>() {
        @Override
        public PPFetusMainConfinementBean createFromParcel(Parcel in) {
            return new PPFetusMainConfinementBean(in);
        }

        @Override
        public PPFetusMainConfinementBean[] newArray(int size) {
            return new PPFetusMainConfinementBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeTypedList(list);
    }

    public static class ListBean implements Parcelable {
        public String title;
        public String picture;

        public ListBean() {
        }

        protected ListBean(Parcel in) {
            title = in.readString();
            picture = in.readString();
        }

        /**
         * createTypedArrayList in the outer constructor uses this creator, and the framework looks
         * it up by the name CREATOR, so it stays public static.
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
            // Same order as the Parcel constructor reads: title, then picture.
            dest.writeString(title);
            dest.writeString(picture);
        }
    }
}
