/*
 * Builds an ApplyTicketBean from a JSON data object: two texts plus a list of ticket entries. Each
 * entry is filled by TicketListObj.paseJsonData through optString, so absent keys become empty
 * strings rather than null. list stays null unless "list" is a non-empty JSON array.
 */
package com.lanravo.MaMaHelp.tryout.tryoutBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 申请试用以后 抽奖机会bean
 */

public class ApplyTicketBean {


    /**
     * 第一个，第二个，第三个
     */
    public String top_text;
    public String bottom_text;
    public List<TicketListObj> list;

    /**
     * list 对象解析
     */
    public static class TicketListObj {
        /**
         * 最划算
         */
        public String name;
        public String price;
        public String pic;
        public String class_title;
        public String color;
        public String date;
        public String id;

        /**
         * Returns null for null input; otherwise every field is set, with an empty string for any
         * missing key.
         */
        public static TicketListObj paseJsonData(JSONObject obj) {
            if (obj == null) return null;
            TicketListObj ticketListObj = new TicketListObj();
            ticketListObj.id = obj.optString("id");
            ticketListObj.name = obj.optString("name");
            ticketListObj.price = obj.optString("price");
            ticketListObj.pic = obj.optString("pic");
            ticketListObj.class_title = obj.optString("class_title");
            ticketListObj.color = obj.optString("color");
            ticketListObj.date = obj.optString("date");
            return ticketListObj;
        }
    }

    /**
     * data中的对象解析
     */
    public static ApplyTicketBean paseJsonData(JSONObject dataObj) {
        if (dataObj == null) return null;
        ApplyTicketBean applyTicketBean = new ApplyTicketBean();
        applyTicketBean.top_text = dataObj.optString("top_text");
        applyTicketBean.bottom_text = dataObj.optString("bottom_text");
        try {
            // has runs first, so get, which throws on a missing key, only runs when the key
            // exists, and the instanceof test skips a "list" that holds a non-array value.
            if (dataObj.has("list") && dataObj.get("list") instanceof JSONArray) {
                JSONArray listOldArr = dataObj.optJSONArray("list");
                if (listOldArr != null && listOldArr.length() > 0) {
                    applyTicketBean.list = new ArrayList<TicketListObj>();
                    for (int i = 0; i < listOldArr.length(); i++) {
                        // optJSONObject gives null for an element that is not an object, and
                        // paseJsonData then returns null, so the list can hold null entries at
                        // those positions.
                        JSONObject obj = listOldArr.optJSONObject(i);
                        TicketListObj ticketListObj = TicketListObj.paseJsonData(obj);
                        applyTicketBean.list.add(ticketListObj);
                    }
                }
            }
        } catch (Exception e) {
            //json Exception
        }
        // Null comes back only for null input; a missing or empty list gives a bean whose list is
        // null.
        return applyTicketBean;
    }
}
