/*
 * Reads hot-topic entries from JSON: parseArray walks the array and hands each object to
 * paseJsonData, which copies tid and title.
 */
package com.lanravo.lib_home.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One of the five hot topics that the home header turns through: its topic id and title.
 */
public class Top5 implements Serializable {
    public String tid;
    public String title;

    public static Top5 paseJsonData(JSONObject obj) {
        Top5 top5 = new Top5();
        // A null object yields a Top5 with both fields null; missing keys come back from optString
        // as empty strings.
        if (obj != null) {
            top5.tid = obj.optString("tid");
            top5.title = obj.optString("title");
        }
        return top5;
    }

    public static ArrayList<Top5> parseArray(JSONArray array) {
        ArrayList<Top5> list = new ArrayList<Top5>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                // Entries that aren't JSON objects are skipped; a null array gives an empty list.
                if (obj != null) {
                    list.add(paseJsonData(obj));
                }
            }
        }
        return list;
    }
}
