/*
 * Parses the followed-boards payload into a tree: the top bean holds the tab strip and a list of
 * boards, and each board holds its topic list. Each level has its own static paseJsonData, which
 * the level above calls once per array element. Every level returns null for a null object. A
 * missing array key leaves its list field null, while an array that is present but empty gives an
 * empty list.
 */
package com.lanravo.MaMaHelp.lib_home.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFollowBean implements Serializable {
    public int cur_type; // type = 1衣食住行 type = 2唠嗑 3先备孕(关注的帮) 4备孕孕期(关注的帮) 5育儿期(关注的帮) 6所有帮(未关注的帮)
    public List<TabBean> tab;
    public List<DatalistBean> data_list;

    public static HomeFollowBean paseJsonData(JSONObject obj){
        if (obj == null){
            return null;
        }

        HomeFollowBean bean = new HomeFollowBean();
        bean.cur_type =   obj.optInt("cur_type");

        // tab
        JSONArray tab = obj.optJSONArray("tab");
        if (tab != null) {
            bean.tab = new ArrayList<TabBean>();
            for (int i = 0; i < tab.length(); i++) {
                // optJSONObject returns null for an element that is not an object, and the nested
                // parser then returns null, so the list can hold null entries; for example, tab
                // [{...}, 5] gives a two-element list whose second entry is null.
                bean.tab.add( TabBean.paseJsonData(tab.optJSONObject(i)));
            }
        }

        // data_list
        JSONArray dataarr = obj.optJSONArray("data_list");
        if (dataarr!=null) {
            bean.data_list = new ArrayList<DatalistBean>();
            for(int j = 0; j < dataarr.length(); ++j) {
                bean.data_list.add(DatalistBean.paseJsonData(dataarr.optJSONObject(j)));
            }
        }

        return bean;
    }

    public static class DatalistBean implements Serializable{
        public String bid; // 帮id
        public String bname; // 帮名称
        public String bpic; // 帮头像
        public String topic_num; // 话题数目
        public String member_num; // 成员数目
        public int is_join; // 是否加入:1.已加入 0.未加入
        public String new_topic_num; // 今日新增话题数
        public List<TopicListBean> topic_list; // 话题列表

        /**
         * Counts are kept as the strings sent; only is_join is read as an int, and it defaults to
         * 0 (not joined) when missing.
         */
        public static DatalistBean paseJsonData(JSONObject obj){
            if (obj == null){
                return null;
            }

            DatalistBean bean = new DatalistBean();
            bean.bid =   obj.optString("bid");
            bean.bname =   obj.optString("bname");
            bean.bpic =   obj.optString("bpic");
            bean.topic_num =   obj.optString("topic_num");
            bean.member_num =   obj.optString("member_num");
            bean.is_join =   obj.optInt("is_join");
            bean.new_topic_num =   obj.optString("new_topic_num");

            // Follows the same rule as the outer arrays: with no topic_list key the field stays
            // null, and elements that are not objects become null entries.
            JSONArray topic_list = obj.optJSONArray("topic_list");
            if (topic_list != null) {
                bean.topic_list = new ArrayList<TopicListBean>();
                for(int i = 0; i < topic_list.length(); ++i) {
                    bean.topic_list.add(TopicListBean.paseJsonData(topic_list.optJSONObject(i)));
                }
            }

            return bean;
        }

        public static class TopicListBean implements Serializable{
            public String bid; // 帮id
            public String tid; // 话题id
            public String title; // 话题标题

            /**
             * Reads three strings; a missing key gives an empty string rather than null.
             */
            public static TopicListBean paseJsonData(JSONObject obj){
                if (obj == null){
                    return null;
                }

                TopicListBean bean = new TopicListBean();
                bean.bid =   obj.optString("bid");
                bean.tid =   obj.optString("tid");
                bean.title  =   obj.optString("title");

                return bean;
            }
        }
    }

    public static class TabBean implements Serializable{
        public String title;
        public int type; // type = 1衣食住行 type = 2唠嗑 3先备孕(关注的帮) 4备孕孕期(关注的帮) 5育儿期(关注的帮) 6所有帮(未关注的帮)

        /**
         * A missing type reads as 0, which falls outside the listed codes 1 to 6.
         */
        public static TabBean paseJsonData(JSONObject obj){

            if (obj == null){
                return null;
            }

            TabBean bean = new TabBean();
            bean.title = obj.optString("title");
            bean.type = obj.optInt("type");

            return bean;
        }
    }

}
