/*
 * Models one rumor-quiz entry that can be built from org.json data or from a Parcel. The list
 * overload of paseJsonBean pulls the "list" array out of a response object and hands each element
 * to the single-object overload. That overload copies the known keys into a new instance and
 * stamps the lock status passed in. writeToParcel and the Parcel constructor share one field
 * order, which CREATOR relies on, so JSON-built entries can be passed between components or nested
 * in PPFetusMainRumorBean's list.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PPFetusMainRumorCurrentBean implements Parcelable{

    public String id;
    public String baike_article_id;
    public String title;
    public String answer;
    public String percentage;
    public String topic_num;
    public String content;
    public int is_finished;
    public String do_answer;
    public String answer_desc;
    public String tips;
    public int is_lock;
    public String week;

    /**
     * Returns null for a null object. Otherwise missing keys become "" through optString and 0
     * through optInt, so the string fields are never null after this call. is_lock is not read
     * from the JSON but set from lockStatus: lockStatus 1 gives is_lock 1 even if the object has
     * its own is_lock key.
     */
    public static PPFetusMainRumorCurrentBean paseJsonBean(JSONObject jsonObject, int lockStatus) {
        if (jsonObject == null) {
            return null;
        }
        PPFetusMainRumorCurrentBean temp = new PPFetusMainRumorCurrentBean();
        temp.id = jsonObject.optString("id");
        temp.baike_article_id = jsonObject.optString("baike_article_id");
        temp.title = jsonObject.optString("title");
        temp.answer = jsonObject.optString("answer");
        temp.percentage = jsonObject.optString("percentage");
        temp.topic_num = jsonObject.optString("topic_num");
        temp.content = jsonObject.optString("content");
        temp.is_finished = jsonObject.optInt("is_finished");
        temp.do_answer = jsonObject.optString("do_answer");
        temp.answer_desc = jsonObject.optString("answer_desc");
        temp.tips = jsonObject.optString("tips");
        temp.week = jsonObject.optString("week");
        temp.is_lock = lockStatus;
        return temp;
    }

    /**
     * 解析list数组；解析中途出错时返回已解析的部分
     */
    public static List<PPFetusMainRumorCurrentBean> paseJsonBean(JSONObject object) {
        if (object == null) {
            return null;
        }
        List<PPFetusMainRumorCurrentBean> result = null;
        try {

            // The has check keeps get from throwing on a missing key. The instanceof check rejects
            // a "list" that is a string or an object and returns null instead of parsing it.
            if (!object.has("list") || !(object.get("list") instanceof JSONArray)) {
                return null;
            }

            JSONArray array = object.optJSONArray("list");

            // An empty array yields null rather than an empty list, so callers see null for both
            // missing and empty data.
            if (array == null || array.length() <= 0) {
                return null;
            }
            // result is created only here. An exception thrown before this point makes the catch
            // return null, while one thrown during the loop returns the entries added so far.
            result = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Every entry parsed here gets lock status 0. For an element that is not a JSON
                // object, optJSONObject returns null and the single-object overload returns null,
                // so a null entry is added rather than skipped.
                result.add(paseJsonBean(array.optJSONObject(i), 0));
            }
            return result;
        } catch (Exception e) {
            return result;
        }
    }

    public PPFetusMainRumorCurrentBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order matches the Parcel constructor's reads; is_finished and is_lock are the only
     * int values in the stream, and week comes last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.baike_article_id);
        dest.writeString(this.title);
        dest.writeString(this.answer);
        dest.writeString(this.percentage);
        dest.writeString(this.topic_num);
        dest.writeString(this.content);
        dest.writeInt(this.is_finished);
        dest.writeString(this.do_answer);
        dest.writeString(this.answer_desc);
        dest.writeString(this.tips);
        dest.writeInt(this.is_lock);
        dest.writeString(this.week);
    }

    protected PPFetusMainRumorCurrentBean(Parcel in) {
        this.id = in.readString();
        this.baike_article_id = in.readString();
        this.title = in.readString();
        this.answer = in.readString();
        this.percentage = in.readString();
        this.topic_num = in.readString();
        this.content = in.readString();
        this.is_finished = in.readInt();
        this.do_answer = in.readString();
        this.answer_desc = in.readString();
        this.tips = in.readString();
        this.is_lock = in.readInt();
        this.week = in.readString();
    }

    public static final Creator<PPFetusMainRumorCurrentBean> CREATOR = new Creator<PPFetusMainRumorCurrentBean>() {
        @Override
        public PPFetusMainRumorCurrentBean createFromParcel(Parcel source) {
            return new PPFetusMainRumorCurrentBean(source);
        }

        @Override
        public PPFetusMainRumorCurrentBean[] newArray(int size) {
            return new PPFetusMainRumorCurrentBean[size];
        }
    };
}
