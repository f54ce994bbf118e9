/*
 * Holds one weekly reminder setting (week, description, hour, minute, on/off status) and builds a
 * list of them from a JSON object's "list" array. It is Parcelable, writing and reading its five
 * fields in one fixed order.
 */
package com.prirerix.home.weight.manager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetWeightTimeListBean implements Parcelable {
    public int week;
    public String week_desc;
    public String hour;
    public String minute;
    public int status;

    /**
     * Returns null when the object is null, has no "list", "list" is not an array, or anything
     * throws; an empty array gives an empty list.
     */
    public static List<SetWeightTimeListBean> parse(JSONObject object) {
        if (object == null)
            return null;
        try {
            if (!object.has("list") || !(object.get("list") instanceof JSONArray)) {
                return null;
            }
            JSONArray array = object.optJSONArray("list");
            List<SetWeightTimeListBean> list = new ArrayList<>();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                // A non-object element yields a null entry in the list, not a skipped one.
                list.add(parseObj(array.optJSONObject(i)));
            }
            return list;
        } catch (Exception e) {

        }
        return null;
    }

    private static SetWeightTimeListBean parseObj(JSONObject jsonObject) {
        if (jsonObject == null)
            return null;
        SetWeightTimeListBean bean = new SetWeightTimeListBean();
        // Missing keys fall back to 0 for ints and an empty string for strings.
        bean.week = jsonObject.optInt("week");
        bean.week_desc = jsonObject.optString("week_desc");
        bean.hour = jsonObject.optString("hour");
        bean.minute = jsonObject.optString("minute");
        bean.status = jsonObject.optInt("status");
        return bean;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match the Parcel constructor exactly; swapping two writes would shift
        // every field read after them.
        dest.writeInt(this.week);
        dest.writeString(this.week_desc);
        dest.writeString(this.hour);
        dest.writeString(this.minute);
        dest.writeInt(this.status);
    }

    public SetWeightTimeListBean() {
    }

    protected SetWeightTimeListBean(Parcel in) {
        this.week = in.readInt();
        this.week_desc = in.readString();
        this.hour = in.readString();
        this.minute = in.readString();
        this.status = in.readInt();
    }

    /**
     * Used by Android to rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<SetWeightTimeListBean> CREATOR = new Creator<SetWeightTimeListBean>() {
        @Override
        public SetWeightTimeListBean createFromParcel(Parcel source) {
            return new SetWeightTimeListBean(source);
        }

        @Override
        public SetWeightTimeListBean[] newArray(int size) {
            return new SetWeightTimeListBean[size];
        }
    };
}
