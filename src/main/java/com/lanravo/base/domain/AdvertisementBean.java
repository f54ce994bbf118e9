/*
 * Holds one advertisement item, with an optional nested PregWeekBabyInfo block, and lets Android
 * pass it between components as a Parcelable. writeToParcel and the Parcel constructor must move
 * the fields in exactly the same order and with the same types, because a parcel stores values by
 * position, not by name. CREATOR is the entry point Android uses to rebuild instances.
 * PregWeekBabyInfo follows the same pattern for its own string fields and is written inside the
 * outer parcel.
 */
package com.lanravo.base.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class AdvertisementBean implements Parcelable {
    public String id;
    public String pid;
    public String icon;
    public String url;
    public String name;
    public String typeid;
    /**
     * 搜索页广告标题
     */
    public String title;
    public String ad_id;
    public String sortid;
    public String is_birthout;
    public String is_tool;
    public String miniappid;
    /**
     * The only int field; it is written with writeInt and read with readInt at the same position,
     * so changing its type means changing both sides.
     */
    public int is_recommend;
    public String tips;
    public String guide_sub_text;
    public String button_text;
    public String button;
    public String guide_text;
    public PregWeekBabyInfo babyInfo;



    /**
     * Leaves every field null and is_recommend at 0; callers fill the public fields directly.
     */
    public AdvertisementBean() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor or other special object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format and must match the Parcel constructor one to one; a
        // new field has to be added at the same position on both sides, or every later field is
        // read into the wrong slot.
        dest.writeString(this.id);
        dest.writeString(this.pid);
        dest.writeString(this.icon);
        dest.writeString(this.url);
        dest.writeString(this.name);
        dest.writeString(this.typeid);
        dest.writeString(this.title);
        dest.writeString(this.ad_id);
        dest.writeString(this.sortid);
        dest.writeString(this.is_birthout);
        dest.writeString(this.is_tool);
        dest.writeString(this.miniappid);
        dest.writeInt(this.is_recommend);
        dest.writeString(this.tips);
        dest.writeString(this.guide_sub_text);
        dest.writeString(this.button_text);
        dest.writeString(this.button);
        dest.writeString(this.guide_text);
        // Written together with its class name; a null babyInfo is allowed and is read back as
        // null.
        dest.writeParcelable(this.babyInfo, flags);
    }

    /**
     * Rebuilds an instance by reading values in the order writeToParcel wrote them; reading them
     * out of order would shift every later field.
     */
    protected AdvertisementBean(Parcel in) {
        this.id = in.readString();
        this.pid = in.readString();
        this.icon = in.readString();
        this.url = in.readString();
        this.name = in.readString();
        this.typeid = in.readString();
        this.title = in.readString();
        this.ad_id = in.readString();
        this.sortid = in.readString();
        this.is_birthout = in.readString();
        this.is_tool = in.readString();
        this.miniappid = in.readString();
        this.is_recommend = in.readInt();
        this.tips = in.readString();
        this.guide_sub_text = in.readString();
        this.button_text = in.readString();
        this.button = in.readString();
        this.guide_text = in.readString();
        // Passes PregWeekBabyInfo's class loader so the nested type can be resolved when the
        // parcel is unmarshalled.
        this.babyInfo = in.readParcelable(PregWeekBabyInfo.class.getClassLoader());
    }

    /**
     * Android looks up this static field to create instances, and arrays of them, from a parcel.
     */
    public static final Parcelable.Creator<AdvertisementBean> CREATOR = new Parcelable.Creator<AdvertisementBean>() {
        @Override
        public AdvertisementBean createFromParcel(Parcel source) {
            return new AdvertisementBean(source);
        }

        @Override
        public AdvertisementBean[] newArray(int size) {
            return new AdvertisementBean[size];
        }
    };

    /**
     * Inner (non-static) class, so each instance is tied to an enclosing AdvertisementBean; all of
     * its fields are strings, moved in declaration order.
     */
    public class PregWeekBabyInfo implements Parcelable{
        public String week;
        public String days;
        public String cur_preg;
        public String from_preg;
        public String is_birthout;
        public String mmchange;
        public String bbchange;
        public String ad_show;
        public String ad_title;
        public String ad_link;
        public String height;
        public String weight;
        public String picture_vedio;
        public String is_round;
        public String down_3durl;
        public String picture_small;
        public String picture_big;
        public String bbback;

        public PregWeekBabyInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The same rule as the outer class applies: this order must match the Parcel
            // constructor below.
            dest.writeString(this.week);
            dest.writeString(this.days);
            dest.writeString(this.cur_preg);
            dest.writeString(this.from_preg);
            dest.writeString(this.is_birthout);
            dest.writeString(this.mmchange);
            dest.writeString(this.bbchange);
            dest.writeString(this.ad_show);
            dest.writeString(this.ad_title);
            dest.writeString(this.ad_link);
            dest.writeString(this.height);
            dest.writeString(this.weight);
            dest.writeString(this.picture_vedio);
            dest.writeString(this.is_round);
            dest.writeString(this.down_3durl);
            dest.writeString(this.picture_small);
            dest.writeString(this.picture_big);
            dest.writeString(this.bbback);
        }

        /**
         * Reads the fields back in the order they were written.
         */
        protected PregWeekBabyInfo(Parcel in) {
            this.week = in.readString();
            this.days = in.readString();
            this.cur_preg = in.readString();
            this.from_preg = in.readString();
            this.is_birthout = in.readString();
            this.mmchange = in.readString();
            this.bbchange = in.readString();
            this.ad_show = in.readString();
            this.ad_title = in.readString();
            this.ad_link = in.readString();
            this.height = in.readString();
            this.weight = in.readString();
            this.picture_vedio = in.readString();
            this.is_round = in.readString();
            this.down_3durl = in.readString();
            this.picture_small = in.readString();
            this.picture_big = in.readString();
            this.bbback = in.readString();
        }

        /**
         * Builds PregWeekBabyInfo instances from a parcel through the Parcel constructor.
         */
        public  final Parcelable.Creator<PregWeekBabyInfo> CREATOR = new Parcelable.Creator<PregWeekBabyInfo>() {
            @Override
            public PregWeekBabyInfo createFromParcel(Parcel source) {
                return new PregWeekBabyInfo(source);
            }

            @Override
            public PregWeekBabyInfo[] newArray(int size) {
                return new PregWeekBabyInfo[size];
            }
        };
    }
}
