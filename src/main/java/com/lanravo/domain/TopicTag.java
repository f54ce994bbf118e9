/*
 * Builds TopicTag records from a JSON array by copying named keys into fields, keeping entries in
 * array order. Each record holds a post's user, ids, floor, time, title, content and board name.
 * The static parser never throws on missing keys, because it relies only on the opt getters.
 */
package com.lanravo.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicTag {
    public String uid;
    public String cid;
    public int floor;
    public String pass_time;
    public String title;
    public String content;
    public String tid;
    public String bid;
    public String bang_name;

    /**
     * Always returns a new non-null list, which is empty when resultArr is null or has no
     * elements.
     */
    public static List<TopicTag> parseResultDataList(JSONArray resultArr) {
        List<TopicTag> list = new ArrayList<TopicTag>();
        if (resultArr != null) {
            for (int i = 0; i < resultArr.length(); i++) {
                // optJSONObject yields null for entries that are not objects; those entries are
                // skipped, so the list can be shorter than the array.
                final JSONObject dataJson = resultArr.optJSONObject(i);
                if (dataJson != null) {
                    TopicTag data = new TopicTag();
                    // A missing string key becomes an empty string, never null.
                    data.uid = dataJson.optString("uid");
                    data.pass_time = dataJson.optString("pass_time");
                    data.title = dataJson.optString("title");
                    data.content = dataJson.optString("content");
                    data.tid = dataJson.optString("tid");
                    data.cid = dataJson.optString("cid");
                    // optInt gives 0 when "floor" is missing or cannot be read as a number.
                    data.floor = dataJson.optInt("floor");
                    data.bid = dataJson.optString("bid");
                    data.bang_name = dataJson.optString("bang_name");
                    list.add(data);
                }
            }
        }
        return list;
    }
}
