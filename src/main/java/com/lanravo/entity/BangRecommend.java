/*
 * Converts a JSON array of recommendation objects into a list of BangRecommend, one entry per
 * element in array order. Text fields are read with optString, so missing keys become "".
 * is_followed is read with optInt.
 */
package com.lanravo.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热门推荐
 */
public class BangRecommend {

    public String uid;
    public String head_pic;
    public String name;
    public String properties_pic;
    public String properties_text;
    public String tid;
    public String pic;
    public String link_url;
    public String title;
    public int is_followed;
    
    /**
     * A null or empty array yields an empty mutable list, never null, so callers can iterate
     * without a null check.
     */
    public static List<BangRecommend> parseJsonArr(JSONArray array) {
        List<BangRecommend> list = new ArrayList<>();
        if (array == null || array.length() == 0) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            BangRecommend recommend = new BangRecommend();
            JSONObject jsonObject = array.optJSONObject(i);
            recommend.uid = jsonObject.optString("uid");
            recommend.head_pic = jsonObject.optString("head_pic");
            recommend.name = jsonObject.optString("name");
            recommend.properties_pic = jsonObject.optString("properties_pic");
            recommend.properties_text = jsonObject.optString("properties_text");
            recommend.tid = jsonObject.optString("tid");
            recommend.pic = jsonObject.optString("pic");
            recommend.title = jsonObject.optString("title");
            recommend.link_url = jsonObject.optString("link_url");
            // optInt gives 0 when is_followed is missing or not numeric.
            recommend.is_followed = jsonObject.optInt("is_followed");
            list.add(recommend);
        }
        return list;
    }
}
