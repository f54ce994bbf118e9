/*
 * Holds one expert's six string fields and moves them between JSON, Parcel and list form.
 * parseJsonData fills one instance from a JSON object, and parseJsonList applies it to each
 * element of an array. Parcelable support lets instances pass between Android components.
 * writeToParcel writes the fields in one fixed order, and the private Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择专家类型帖的专家信息
 */
public class SelectTopicTypeExpert implements Parcelable {
    public String uid;
    public String name;
    public String face;
    public String intro;
    public String coin;
    public String is_full;

    public static final Creator<SelectTopicTypeExpert> CREATOR = new Creator<SelectTopicTypeExpert>() {
        @Override
        public SelectTopicTypeExpert createFromParcel(Parcel source) {
            return new SelectTopicTypeExpert(source);
        }

        @Override
        public SelectTopicTypeExpert[] newArray(int size) {
            return new SelectTopicTypeExpert[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These six writes must stay in the same order as the reads in the Parcel constructor;
        // swapping any two would put, for example, name into uid on the receiving side.
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(face);
        dest.writeString(intro);
        dest.writeString(coin);
        dest.writeString(is_full);
    }

    public SelectTopicTypeExpert() {
    }

    private SelectTopicTypeExpert(Parcel in) {
        uid = in.readString();
        name = in.readString();
        face = in.readString();
        intro = in.readString();
        coin = in.readString();
        is_full = in.readString();
    }

    /**
     * Returns null for a null object. Otherwise every field comes from optString, so a missing key
     * becomes an empty string, not null.
     */
    public static SelectTopicTypeExpert parseJsonData(JSONObject jsonObject) {
        SelectTopicTypeExpert data;
        if (jsonObject == null) {
            data = null;
        } else {
            data = new SelectTopicTypeExpert();
            data.coin = jsonObject.optString("coin");
            data.face = jsonObject.optString("face");
            data.intro = jsonObject.optString("intro");
            data.is_full = jsonObject.optString("is_full");
            data.name = jsonObject.optString("name");
            data.uid = jsonObject.optString("uid");
        }

        return data;
    }

    /**
     * A null array yields null rather than an empty list, so callers must check the result.
     */
    public static List<SelectTopicTypeExpert> parseJsonList(JSONArray jsonArray) {
        List<SelectTopicTypeExpert> list;
        if (jsonArray == null) {
            list = null;
        } else {
            list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject gives null for entries that are not objects, and parseJsonData
                // then returns null, so those entries are dropped: [{...}, 5, {...}] gives a list
                // of two.
                SelectTopicTypeExpert data = parseJsonData(jsonArray.optJSONObject(i));
                if (data != null) {
                    list.add(data);
                }
            }
        }

        return list;
    }
}
