/*
 * Holds the menu response as nested beans: a title plus week tabs, each tab carrying topic entries
 * with cards and theme entries with tags. PregThemeActivity fills it from the parsed response
 * body. PregThemeFragment receives one TopLevelItemBean per page. PregThemeAdapter binds the two
 * entry kinds by the item type each one returns. Each nested class implements Parcelable by
 * writing its fields in a fixed order and reading them back in the same order in a protected
 * constructor; fold is the only field left out.
 */
package com.prirerix.home.main.mmchange;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class PregThemeBean {
    /**
     * Page order of the week tabs in the pager.
     */
    public ArrayList<TopLevelItemBean> list;
    /**
     * Shown as the activity title.
     */
    public String title;

    /**
     * One pager page. Its Parcel constructor must read fields in exactly the order writeToParcel
     * writes them.
     */
    public static class TopLevelItemBean implements Parcelable {
        /**
         * Row types returned by the entry beans' getItemType and mapped to layouts in
         * PregThemeAdapter.
         */
        public static final int TYPE_FEATURE = 0;
        public static final int TYPE_THEME = 1;

        /**
         * Sent as a string to ContentAggregateActivity when a theme tag in this tab is tapped.
         */
        public int tab_id;

        /**
         * Page title shown in the tab strip.
         */
        public String week;
        public int type;
        /**
         * The first tab with a value of 1 is the page opened first.
         */
        public int active;

        /**
         * Theme entries, listed after the topic entries by PregThemeAdapter.setData.
         */
        public List<ThemeTabItemBean> lab_list;
        public List<FeatureTabItemBean> topic_list;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null typed list is written as a marker and read back as null by
            // createTypedArrayList.
            dest.writeInt(this.tab_id);
            dest.writeString(this.week);
            dest.writeInt(this.type);
            dest.writeInt(this.active);
            dest.writeTypedList(this.lab_list);
            dest.writeTypedList(this.topic_list);
        }

        public TopLevelItemBean() {
        }

        protected TopLevelItemBean(Parcel in) {
            this.tab_id = in.readInt();
            this.week = in.readString();
            this.type = in.readInt();
            this.active = in.readInt();
            this.lab_list = in.createTypedArrayList(ThemeTabItemBean.CREATOR);
            this.topic_list = in.createTypedArrayList(FeatureTabItemBean.CREATOR);
        }

        public static final Creator<TopLevelItemBean> CREATOR = new Creator<TopLevelItemBean>() {
            @Override
            public TopLevelItemBean createFromParcel(Parcel source) {
                return new TopLevelItemBean(source);
            }

            @Override
            public TopLevelItemBean[] newArray(int size) {
                return new TopLevelItemBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * A theme row with its tags; getItemType selects the theme layout.
     */
    public static class ThemeTabItemBean implements Parcelable, MultiItemEntity {
        public String id;
        public String sort;
        public String parent_id;
        public String level;
        public String theme_name;
        public List<ThemeItemBean> list;

        /**
         * Per-bean fold state, read by setFold and cleared by the expand tag. It is not parcelled,
         * so a bean rebuilt from a Parcel starts folded again through this initializer.
         */
        public boolean fold = true;

        public ThemeTabItemBean() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.sort);
            dest.writeString(this.parent_id);
            dest.writeString(this.level);
            dest.writeString(this.theme_name);
            dest.writeTypedList(this.list);
        }

        protected ThemeTabItemBean(Parcel in) {
            this.id = in.readString();
            this.sort = in.readString();
            this.parent_id = in.readString();
            this.level = in.readString();
            this.theme_name = in.readString();
            this.list = in.createTypedArrayList(ThemeItemBean.CREATOR);
        }

        public static final Creator<ThemeTabItemBean> CREATOR = new Creator<ThemeTabItemBean>() {
            @Override
            public ThemeTabItemBean createFromParcel(Parcel source) {
                return new ThemeTabItemBean(source);
            }

            @Override
            public ThemeTabItemBean[] newArray(int size) {
                return new ThemeTabItemBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public int getItemType() {
            return TopLevelItemBean.TYPE_THEME;
        }
    }

    /**
     * One tag: theme_name is its text and id is passed to ContentAggregateActivity.
     */
    public static class ThemeItemBean implements Parcelable {
        public String id;
        public String sort;
        public String parent_id;
        public String level;
        public String theme_name;

        public ThemeItemBean() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.sort);
            dest.writeString(this.parent_id);
            dest.writeString(this.level);
            dest.writeString(this.theme_name);
        }

        protected ThemeItemBean(Parcel in) {
            this.id = in.readString();
            this.sort = in.readString();
            this.parent_id = in.readString();
            this.level = in.readString();
            this.theme_name = in.readString();
        }

        public static final Creator<ThemeItemBean> CREATOR = new Creator<ThemeItemBean>() {
            @Override
            public ThemeItemBean createFromParcel(Parcel source) {
                return new ThemeItemBean(source);
            }

            @Override
            public ThemeItemBean[] newArray(int size) {
                return new ThemeItemBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * A topic row. topic_id opens the subject screen, and list fills its horizontal card strip.
     */
    public static class FeatureTabItemBean implements Parcelable, MultiItemEntity {
        public int topic_id;
        public String topic_name;
        /**
         * More than four entries enable the swipe-to-open gesture in the adapter.
         */
        public List<FeatureItemBean> list;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.topic_id);
            dest.writeString(this.topic_name);
            dest.writeTypedList(this.list);
        }

        public FeatureTabItemBean() {
        }

        protected FeatureTabItemBean(Parcel in) {
            this.topic_id = in.readInt();
            this.topic_name = in.readString();
            this.list = in.createTypedArrayList(FeatureItemBean.CREATOR);
        }

        public static final Creator<FeatureTabItemBean> CREATOR = new Creator<FeatureTabItemBean>() {
            @Override
            public FeatureTabItemBean createFromParcel(Parcel source) {
                return new FeatureTabItemBean(source);
            }

            @Override
            public FeatureTabItemBean[] newArray(int size) {
                return new FeatureTabItemBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public int getItemType() {
            return TopLevelItemBean.TYPE_FEATURE;
        }
    }

    /**
     * One card. If know_color is not a string that Color.parseColor accepts, the card keeps its
     * default background.
     */
    public static class FeatureItemBean implements Parcelable {
        public int know_id;
        public String know_name;
        public String know_desc;
        public String know_color;
        public int weight;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.know_id);
            dest.writeString(this.know_name);
            dest.writeString(this.know_desc);
            dest.writeString(this.know_color);
            dest.writeInt(this.weight);
        }

        public FeatureItemBean() {
        }

        protected FeatureItemBean(Parcel in) {
            this.know_id = in.readInt();
            this.know_name = in.readString();
            this.know_desc = in.readString();
            this.know_color = in.readString();
            this.weight = in.readInt();
        }

        public static final Creator<FeatureItemBean> CREATOR = new Creator<FeatureItemBean>() {
            @Override
            public FeatureItemBean createFromParcel(Parcel source) {
                return new FeatureItemBean(source);
            }

            @Override
            public FeatureItemBean[] newArray(int size) {
                return new FeatureItemBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
