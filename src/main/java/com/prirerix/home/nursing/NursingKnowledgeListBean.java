/*
 * Parses a three-level knowledge tree: the outer bean holds a title and KnowledgeListBean groups,
 * and each group holds KnowledgeListChildBean entries. Each level's static paseJsonData returns
 * null for null input and otherwise reads its string keys with optString. At each level the list
 * stays null when "list" is missing, is not an array, or is empty. Exceptions at a level are
 * caught there, so a partly built bean is still returned.
 */
package com.prirerix.home.nursing;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description:孕期知识内容item数据解析
 */

public class NursingKnowledgeListBean {
    public String title;
    public List<KnowledgeListBean> list;

    /**
     * Returns null only for a null json; otherwise it returns a bean even if the list could not be
     * built.
     */
    public static NursingKnowledgeListBean paseJsonData(JSONObject json) {
        if (json == null)
            return null;
        NursingKnowledgeListBean childBean = new NursingKnowledgeListBean();
        childBean.title = json.optString("title");
        try {
            // The instanceof check skips a "list" that is present but is not an array, such as a
            // string, which leaves list null.
            if (json.has("list") && json.get("list") instanceof JSONArray) {
            JSONArray jsonArray = json.optJSONArray("list");
            if (jsonArray == null || jsonArray.length() <= 0) {

            } else {
                int length = jsonArray.length();
                childBean.list = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    // optJSONObject gives null for a non-object element, and the child parser
                    // returns null for it, so the list can hold null entries.
                    childBean.list.add(KnowledgeListBean.paseJsonData(jsonArray.optJSONObject(i)));
                }
            }
            }
        } catch (Exception e) {

        }
        return childBean;
    }
    public static class KnowledgeListBean{
        public String title;
        public String is_cur_periods;
        public String date;
        public List<KnowledgeListChildBean> list;

        /**
         * Same null and list rules as the outer parser, plus the is_cur_periods and date strings,
         * which are kept as text.
         */
        public static KnowledgeListBean paseJsonData(JSONObject json) {
            if (json == null)
                return null;
            KnowledgeListBean childBean = new KnowledgeListBean();
            childBean.title = json.optString("title");
            childBean.is_cur_periods = json.optString("is_cur_periods");
            childBean.date = json.optString("date");
            try {
                if (json.has("list") && json.get("list") instanceof JSONArray) {
                JSONArray jsonArray = json.optJSONArray("list");
                if (jsonArray == null || jsonArray.length() <= 0) {

                } else {
                    int length = jsonArray.length();
                    childBean.list = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        childBean.list.add(KnowledgeListChildBean.paseJsonData(jsonArray.optJSONObject(i)));
                    }
                }
                }
            } catch (Exception e) {

            }
            return childBean;
        }
    }

    public static class KnowledgeListChildBean{
        public String title;
        public String lable;
        public String lable_color;
        public String content_type;
        public String content_id;
        public String picture;

        /**
         * A leaf with no list; every key missing from json becomes the empty string from
         * optString.
         */
        public static KnowledgeListChildBean paseJsonData(JSONObject json) {
            if (json == null)
                return null;
            KnowledgeListChildBean childBean = new KnowledgeListChildBean();
            childBean.title = json.optString("title");
            childBean.lable = json.optString("lable");
            childBean.lable_color = json.optString("lable_color");
            childBean.content_type = json.optString("content_type");
            childBean.content_id = json.optString("content_id");
            childBean.picture = json.optString("picture");
            return childBean;
        }
    }
}
