/*
 * Turns the home page "today knowledge" column JSON into a tree of plain public-field objects. The
 * top-level parser fills the column names inherited from ColumnListBean and passes the "more" and
 * "list" sub-objects to the MoreBean and ListBean parsers. ListBean in turn walks its "tag" and
 * "knowledage" arrays and builds one TagBean or KnowledgeBean per element. Every parser here
 * returns null for a null input and reads keys with opt* accessors, so a missing key gives a
 * default instead of an exception.
 */
package com.prirerix.home.main.newhome.entitys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页 今日知识bean
 */

public class TodayKnowledgeBean extends ColumnListBean {
    public MoreBean more;
    public ListBean list;
    public String sub_column_name;

    /**
     * Returning null for null lets callers pass an optJSONObject result straight in; a missing
     * "more" or "list" key leaves that field null.
     */
    public static TodayKnowledgeBean paseJsonData(JSONObject jsonObject) {
        if(jsonObject == null){
            return null;
        }
        TodayKnowledgeBean bean = new TodayKnowledgeBean();
        bean.more = MoreBean.paseJsonData(jsonObject.optJSONObject("more"));
        bean.list = ListBean.paseJsonData(jsonObject.optJSONObject("list"));
        // column_name and column_name_en come from ColumnListBean; optString gives an empty string
        // when a key is absent.
        bean.column_name = jsonObject.optString("column_name");
        bean.sub_column_name = jsonObject.optString("sub_column_name");
        bean.column_name_en = jsonObject.optString("column_name_en");
        return bean;
    }

    public static class ListBean {

        public List<TagBean> tag;
        public List<KnowledgeBean> knowledage;

        /**
         * Each list stays null when its JSON array is missing but becomes an empty list for an
         * empty array, so callers can tell "absent" from "empty".
         */
        public static ListBean paseJsonData(JSONObject jsonObject) {
            if(jsonObject == null){
                return null;
            }
            ListBean listBean = new ListBean();
            JSONArray tag = jsonObject.optJSONArray("tag");
            if(tag!=null){
                listBean.tag = new ArrayList<>();
                for (int i = 0; i < tag.length(); i++) {
                    // optJSONObject gives null for a non-object element and the item parser passes
                    // that null through, so the list can hold a null entry for each such element.
                    listBean.tag.add(TagBean.paseJsonData(tag.optJSONObject(i)));
                }
            }
            JSONArray knowledage = jsonObject.optJSONArray("knowledage");
            if(knowledage!=null){
                listBean.knowledage = new ArrayList<>();
                for (int i = 0; i < knowledage.length(); i++) {
                    listBean.knowledage.add(KnowledgeBean.paseJsonData(knowledage.optJSONObject(i)));
                }
            }
            return listBean;
        }

        public static class TagBean {
            /**
             * id : 1
             * theme_name : 今日推荐
             * parent_id : 0
             * type : 0
             */

            public String id;
            public String theme_name;
            public String parent_id;
            public int type;

            public static TagBean paseJsonData(JSONObject jsonObject) {
                if(jsonObject == null){
                    return null;
                }
                TagBean tagBean = new TagBean();
                // optString turns a numeric JSON value such as 1 into the text "1", so ids are
                // kept as strings whatever their JSON type.
                tagBean.id = jsonObject.optString("id");
                tagBean.theme_name = jsonObject.optString("theme_name");
                tagBean.parent_id = jsonObject.optString("parent_id");
                // optInt gives 0 when type is missing or not numeric.
                tagBean.type = jsonObject.optInt("type");
                return tagBean;
            }
        }

        public static class KnowledgeBean {
            public String id;
            public String content_id;
            public String title;
            public String picture;
            public String url;
            public int type;
            public String keywords;
            public String course_id;
            public String episode_id;
            public String res_type;
            public int data_status;
            public String course_vip_status;

            public static KnowledgeBean paseJsonData(JSONObject jsonObject) {
                if(jsonObject == null){
                    return null;
                }
                KnowledgeBean bean = new KnowledgeBean();
                bean.id = jsonObject.optString("id");
                bean.content_id = jsonObject.optString("content_id");
                bean.title = jsonObject.optString("title");
                bean.picture = jsonObject.optString("picture");
                bean.url = jsonObject.optString("url");
                bean.type = jsonObject.optInt("type");
                bean.keywords = jsonObject.optString("keywords");
                bean.course_id = jsonObject.optString("course_id");
                bean.episode_id = jsonObject.optString("episode_id");
                bean.res_type = jsonObject.optString("res_type");
                // Unlike the other string fields, a missing course_vip_status defaults to a single
                // space rather than an empty string.
                bean.course_vip_status = jsonObject.optString("course_vip_status", " ");
                // data_status, like type, falls back to 0 when absent.
                bean.data_status = jsonObject.optInt("data_status");

                return bean;
            }
        }
    }
}
