/*
 * Builds the model for the top area of the assisted-food home screen from a JSON object. The outer
 * static paseJsonData reads the scalar keys itself and hands each nested object, and each element
 * of the three arrays, to the matching nested class's own paseJsonData. Every parser returns null
 * for a null input and otherwise fills public fields with org.json's opt getters. Because of this,
 * a missing key gives an empty string, 0 or null rather than an exception. No state is kept
 * between calls, and the result is a plain holder that callers read; isSelect is the only field
 * meant to be changed after parsing.
 */
package com.prirerix.home.main.assistedfood;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Root holder for the top area. Each list field stays null when its key is absent or is not an
 * array, and becomes an empty list for an empty array, so callers can tell "not sent" from "sent
 * empty".
 */
public class AssistedFoodHomeTopBean {

    /**
     * 标题信息
     */
    public HeadInfoBean head_info;
    /**
     * 右上角的发布按钮文案
     */
    public String add_blog_button;
    /**
     * 顶部三篇专题推荐
     */
    public List<AssistedFoodTopItemBean> dietary_top3;
    /**
     * 顶部标签数据
     */
    public List<AllFoodTagsBean> all_food_tags;
    /**
     * 顶部标签数据
     */
    public List<HotFoodTagsBean> hot_food_tags;

    /**
     * Null when topic_ent_msg is absent or is not a JSON object, because the nested parser returns
     * null for that input.
     */
    public TopicEntMsgBean topic_ent_msg;

    /**
     * Returns null only for a null input. An empty object still gives a bean, with add_blog_button
     * set to "" and every nested object and list set to null.
     */
    public static AssistedFoodHomeTopBean paseJsonData(final JSONObject obj) {
        if(obj == null){
            return null;
        }
        AssistedFoodHomeTopBean bean = new AssistedFoodHomeTopBean();
        // HeadInfoBean.paseJsonData gets null from optJSONObject when head_info is missing or not
        // an object, so head_info can be null on an otherwise full bean.
        bean.head_info = HeadInfoBean.paseJsonData(obj.optJSONObject("head_info"));
        bean.add_blog_button = obj.optString("add_blog_button");

        // Elements are added in array order. An element that is not a JSON object becomes a null
        // entry, so the list size always equals the array length and each entry must be
        // null-checked before use. The two loops below follow the same rule.
        JSONArray dietary_top3Array = obj.optJSONArray("dietary_top3");
        if(dietary_top3Array != null){
            bean.dietary_top3 = new ArrayList<>();
            for (int i = 0; i < dietary_top3Array.length(); i++) {
                bean.dietary_top3.add(AssistedFoodTopItemBean.paseJsonData(dietary_top3Array.optJSONObject(i)));
            }
        }

        JSONArray all_food_tagsArray = obj.optJSONArray("all_food_tags");
        if(all_food_tagsArray != null){
            bean.all_food_tags = new ArrayList<>();
            for (int i = 0; i < all_food_tagsArray.length(); i++) {
                bean.all_food_tags.add(AllFoodTagsBean.paseJsonData(all_food_tagsArray.optJSONObject(i)));
            }
        }

        JSONArray hot_food_tagsArray = obj.optJSONArray("hot_food_tags");
        if(hot_food_tagsArray != null){
            bean.hot_food_tags = new ArrayList<>();
            for (int i = 0; i < hot_food_tagsArray.length(); i++) {
                bean.hot_food_tags.add(HotFoodTagsBean.paseJsonData(hot_food_tagsArray.optJSONObject(i)));
            }
        }


        bean.topic_ent_msg = TopicEntMsgBean.paseJsonData(obj.optJSONObject("topic_ent_msg"));

        return bean;
    }

    public static class HeadInfoBean{
       /**
        * 标题
        */
        public String title;
       /**
        * 时间
        */
        public String time;
       /**
        * 问候语
        */
        public String greetings;

        public static HeadInfoBean paseJsonData(final JSONObject obj) {
            if(obj == null){
                return null;
            }
            HeadInfoBean bean = new HeadInfoBean();
            bean.title = obj.optString("title");
            bean.time = obj.optString("time");
            bean.greetings = obj.optString("greetings");

            return bean;
        }

    }

    /**
     * One entry of the full tag list. It carries its own sub-list of ListBean items, built in the
     * same order as the JSON array.
     */
    public static class AllFoodTagsBean{
        public int id;
        public String name;

        /**
         * Not read from JSON: every parsed bean starts with false here, and only the caller
         * changes it.
         */
        public boolean isSelect = false;

        public List<ListBean> list;

        public static AllFoodTagsBean paseJsonData(final JSONObject obj) {
            if(obj == null){
                return null;
            }
            AllFoodTagsBean bean = new AllFoodTagsBean();
            // optInt returns 0 when id is missing or not numeric, so 0 cannot be told apart from
            // an absent id.
            bean.id = obj.optInt("id");
            bean.name = obj.optString("name");

            JSONArray listArray = obj.optJSONArray("list");
            if(listArray != null){
                bean.list = new ArrayList<>();
                for (int i = 0; i < listArray.length(); i++) {
                    bean.list.add(ListBean.paseJsonData(listArray.optJSONObject(i)));
                }
            }

            return bean;
        }

        public static class ListBean{
            public int id;
            public String name;
            public int type;

            public int ctype;

            public static ListBean paseJsonData(final JSONObject obj) {
                if(obj == null){
                    return null;
                }
                ListBean bean = new ListBean();
                bean.id = obj.optInt("id");
                bean.name = obj.optString("name");
                bean.type = obj.optInt("type");
                bean.ctype = obj.optInt("ctype");

                return bean;
            }
        }

    }


    public static class HotFoodTagsBean{
        public int id;
        public String name;

        // 角标type，1:礼包 2:直播 3:热
        public int icon_type;
        //	跳转类型，0:内部跳转，1:h5，2:跳三方小程序
        public int ctype;

        /**
         * Reads the four keys independently, so an absent key affects only its own field.
         */
        public static HotFoodTagsBean paseJsonData(final JSONObject obj) {
            if(obj == null){
                return null;
            }
            HotFoodTagsBean bean = new HotFoodTagsBean();
            bean.id = obj.optInt("id");
            bean.name = obj.optString("name");
            // Falls back to -1 instead of optInt's usual 0. A missing or non-numeric icon_type
            // therefore stays apart from every listed badge value 1, 2 and 3, and from a real 0.
            bean.icon_type = obj.optInt("icon_type", -1);
            // No fallback is given, so a missing ctype reads as 0, the same as an explicit
            // internal-jump value.
            bean.ctype = obj.optInt("ctype");

            return bean;
        }
    }

    public static class TopicEntMsgBean{
        public int bid;
        public String title;
        public String desc;

        public static TopicEntMsgBean paseJsonData(final JSONObject obj) {
            if(obj == null){
                return null;
            }
            TopicEntMsgBean bean = new TopicEntMsgBean();
            // bid is 0 when the key is absent or not numeric.
            bean.bid = obj.optInt("bid");
            bean.title = obj.optString("title");
            bean.desc = obj.optString("desc");

            return bean;
        }
    }
}
