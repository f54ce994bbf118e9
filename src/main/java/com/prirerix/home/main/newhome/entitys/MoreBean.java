/*
 * Holds a "more" link for a column, a name and an h5_url. It is parsed from JSON, or written to
 * and read from a Parcel in the order name then h5_url.
 */
package com.prirerix.home.main.newhome.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MoreBean implements Parcelable {
    public String name;
    public String h5_url;

    public static MoreBean paseJsonData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        MoreBean bean = new MoreBean();
        bean.name = jsonObject.optString("name");
        bean.h5_url = jsonObject.optString("h5_url");
        return bean;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.h5_url);
    }

    public MoreBean() {
    }

    /**
     * Reads the two strings in the order writeToParcel wrote them. Subclasses call this first and
     * then read their own fields.
     */
    protected MoreBean(Parcel in) {
        this.name = in.readString();
        this.h5_url = in.readString();
    }
}
