/*
 * Turns a JSON object into a bean holding a type id, today's count string and a list of contact
 * entries, each parsed by the nested class. Both parse methods return null for null input. Missing
 * string keys become empty strings through optString.
 */
package com.prirerix.home.pregnancy.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactGoodPregBean {

    public String typeid;
    public String today_count;// 今日已接好孕次数
    public List<ContactListBean> list;

    public static ContactGoodPregBean paseJsonData(JSONObject obj) {

        // Null input gives null; any other input gives a bean, even if it is only partly filled.
        if (obj == null) return null;
        ContactGoodPregBean item = new ContactGoodPregBean();
        try {
            item.typeid = obj.optString("typeid");
            item.today_count = obj.optString("today_count");
            // list stays null unless "list" is present, is a JSONArray and has at least one
            // element.
            if (obj.has("list") && obj.get("list") instanceof JSONArray) {
                JSONArray list = obj.optJSONArray("list");
                if (list != null && list.length() > 0) {
                    item.list = new ArrayList<ContactListBean>();
                    for (int i = 0; i < list.length(); i++) {
                        // optJSONObject yields null for an element that is not an object, and the
                        // nested parser then returns null, so that slot holds null.
                        item.list.add(ContactListBean.paseJsonData(list.optJSONObject(i)));
                    }
                }
            }
        } catch (Exception e) {
        }
        return item;
    }

    public static class ContactListBean {

        public String id;
        public String uid;// 用户id
        public String typeid;
        public String title;// 标题
        public String topic_sort;
        public String nick_name;// 用户昵称
        public String face;// 用户头像
        public String bg_color;// 背景色

        public static ContactListBean paseJsonData(JSONObject obj) {

            if (obj == null) return null;
            ContactListBean item = new ContactListBean();
            item.id = obj.optString("id");
            item.uid = obj.optString("uid");
            item.typeid = obj.optString("typeid");
            item.title = obj.optString("title");
            item.topic_sort = obj.optString("topic_sort");
            item.nick_name = obj.optString("nick_name");
            item.face = obj.optString("face");
            item.bg_color = obj.optString("bg_color");
            return item;
        }
    }

}
