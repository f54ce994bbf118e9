/*
 * Wraps a hospital_info part and an AdvertisementBean tool for Parcelable transfer. The outer
 * writeToParcel hands each to writeParcelable, so each nested object's own writeToParcel defines
 * its part of the stream. The reading constructor then resolves both through the class names
 * stored with them. HospitalInfoBean has its own Creator, so it can also be parcelled on its own.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanravo.base.domain.AdvertisementBean;

public class PPFetusMainMchInfoBean implements Parcelable {
    public HospitalInfoBean hospital_info;
    // 首页配置的tool
    public AdvertisementBean tool;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable accepts null and records it, so a missing hospital_info or tool is read back
     * as null. The order here, hospital_info then tool, must match the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.hospital_info, flags);
        dest.writeParcelable(this.tool, flags);
    }

    public PPFetusMainMchInfoBean() {
    }

    protected PPFetusMainMchInfoBean(Parcel in) {
        // Each field is read with its own class's loader. tool uses AdvertisementBean from
        // com.lanravo.base.domain, not the one in com.prirerix.home.widget.view.
        this.hospital_info = in.readParcelable(HospitalInfoBean.class.getClassLoader());
        this.tool = in.readParcelable(AdvertisementBean.class.getClassLoader());
    }

    public static final Creator<PPFetusMainMchInfoBean> CREATOR = new Creator<PPFetusMainMchInfoBean>() {
        @Override
        public PPFetusMainMchInfoBean createFromParcel(Parcel source) {
            return new PPFetusMainMchInfoBean(source);
        }

        @Override
        public PPFetusMainMchInfoBean[] newArray(int size) {
            return new PPFetusMainMchInfoBean[size];
        }
    };

    /**
     * Static nested, so it can hold its own static CREATOR and be built without an outer instance.
     */
    public static class HospitalInfoBean implements Parcelable {
        public String id;
        public String title;
        // 邀约文案
        public String new_notice;

        // 医院提示信息
        public String tips;

        public int is_bind_code;// 0=未绑定，1=绑定
        public int is_bind;// 0=未绑定，1=绑定

        public String desc;
        public String thumb;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes six strings and two ints. is_bind_code and is_bind sit between tips and desc, and
         * the constructor below must read them as ints at the same positions or every later value
         * shifts.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.title);
            dest.writeString(this.new_notice);
            dest.writeString(this.tips);
            dest.writeInt(this.is_bind_code);
            dest.writeInt(this.is_bind);
            dest.writeString(this.desc);
            dest.writeString(this.thumb);
        }

        public HospitalInfoBean() {
        }

        protected HospitalInfoBean(Parcel in) {
            this.id = in.readString();
            this.title = in.readString();
            this.new_notice = in.readString();
            this.tips = in.readString();
            this.is_bind_code = in.readInt();
            this.is_bind = in.readInt();
            this.desc = in.readString();
            this.thumb = in.readString();
        }

        /**
         * readParcelable uses this field, found by name, when the outer bean is unparcelled.
         */
        public static final Creator<HospitalInfoBean> CREATOR = new Creator<HospitalInfoBean>() {
            @Override
            public HospitalInfoBean createFromParcel(Parcel source) {
                return new HospitalInfoBean(source);
            }

            @Override
            public HospitalInfoBean[] newArray(int size) {
                return new HospitalInfoBean[size];
            }
        };
    }

}
