/*
 * Extends the more-link bean with a type code and an extra URL. It is parsed from JSON by its own
 * static paseJsonData and moved across a Parcel by writeToParcel and the Parcel constructor. The
 * parcel holds the parent's two strings, then name, h5_url, type and mg_url.
 */
package com.prirerix.home.main.newhome.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MangoMoreBean extends MoreBean implements Parcelable {
    public String name;
    public String h5_url;
    public int type;// 1.h5页  2.跳转到携云桌面 3.芒果宝宝
    public String mg_url;// type为2时使用
    /**
     * This static method hides MoreBean.paseJsonData. Calling it through MoreBean yields a plain
     * MoreBean, so callers who need type and mg_url must call it on this class. An absent type
     * becomes 0.
     */
    public static MangoMoreBean paseJsonData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        MangoMoreBean bean = new MangoMoreBean();
        bean.name = jsonObject.optString("name");
        bean.h5_url = jsonObject.optString("h5_url");
        bean.mg_url = jsonObject.optString("mg_url");
        bean.type = jsonObject.optInt("type");
        return bean;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super.writeToParcel runs first, and the constructor calls super(in) first, so reads
        // match writes; the order name, h5_url, type, mg_url must stay the same on both sides.
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeString(this.h5_url);
        dest.writeInt(this.type);
        dest.writeString(this.mg_url);
    }

    public MangoMoreBean() {
    }

    protected MangoMoreBean(Parcel in) {
        super(in);
        this.name = in.readString();
        this.h5_url = in.readString();
        this.type = in.readInt();
        this.mg_url = in.readString();
    }

    public static final Parcelable.Creator<MangoMoreBean> CREATOR = new Parcelable.Creator<MangoMoreBean>() {
        @Override
        public MangoMoreBean createFromParcel(Parcel source) {
            return new MangoMoreBean(source);
        }

        @Override
        public MangoMoreBean[] newArray(int size) {
            return new MangoMoreBean[size];
        }
    };
}
