/*
 * Flat model of one class entry, with title, content, weekday, start time, address, cost, picture,
 * link and ids, all kept as strings. paseJsonArr turns a JSON array into a list with one entry for
 * each element.
 */
package com.lanravo.MaMaHelp.base.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 【育学堂】课堂数据
 */
public class BangCity {

    public String activity_link;
    public String content;
    public String title;
    public String weekday;
    public String address;
    public String btitle;
    public String start_time;
    public String bid;
    public String pic;
    public String cost;
    public String tid;

    /**
     * 解析json数据
     * 
     * @param jsonArr
     * @return
     */
    public static ArrayList<BangCity> paseJsonArr(JSONArray jsonArr) {
        ArrayList<BangCity> list = new ArrayList<BangCity>();
        for (int i = 0; jsonArr != null && i < jsonArr.length(); i++) {
            JSONObject obj = jsonArr.optJSONObject(i);
            BangCity bc = new BangCity();
            bc.content = obj.optString("content");
            bc.title = obj.optString("title");
            bc.weekday = obj.optString("weekday");
            bc.address = obj.optString("address");
            bc.btitle = obj.optString("btitle");
            bc.start_time = obj.optString("start_time");
            bc.bid = obj.optString("bid");
            bc.pic = obj.optString("pic");
            bc.cost = obj.optString("cost");
            bc.activity_link = obj.optString("activity_link");
            bc.tid = obj.optString("tid");
            list.add(bc);
        }
        return list;
    }
}
