/*
 * Turns a JSON array of topic tags into TagSelectInfo objects wrapped in a TagList;
 * respTagListData delegates to respTagList, which hands each element to TagSelectInfo.respJsonObj.
 */
package com.lanravo.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagList implements Serializable {
    public ArrayList<TagSelectInfo> list;

    public static ArrayList<TagSelectInfo> respTagList(JSONArray array) {

        ArrayList<TagSelectInfo> list = new ArrayList<>();
        // A null or empty array yields an empty list, never null.
        if (null != array && array.length() > 0) {
            // The try surrounds the whole loop, so an element that is not a JSON object stops
            // parsing; items read before it are kept and later ones are dropped.
            try {
                for (int i = 0; i < array.length(); i++) {
                    TagSelectInfo f = TagSelectInfo.respJsonObj(array.getJSONObject(i));
                    list.add(f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static TagList respTagListData(JSONArray array) {
        TagList r = new TagList();
        r.list = respTagList(array);
        return r;
    }

    public static class TagSelectInfo implements Serializable {
        public String tagid; // 话题ID
        public String tag; //  话题标题
        /**
         * Not read from JSON; it starts false for every parsed tag.
         */
        public boolean isSelect = false; // 是否被选中 true  false

        public static TagSelectInfo respJsonObj(JSONObject jobj) {
            TagSelectInfo f = new TagSelectInfo();
            try {
                f.tagid = jobj.optString("tagid");
                f.tag = jobj.optString("tag");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return f;
        }
    }
}
