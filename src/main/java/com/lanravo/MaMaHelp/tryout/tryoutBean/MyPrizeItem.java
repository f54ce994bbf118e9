/*
 * Parses prize entries from JSON, one object at a time or a whole array. Text fields use
 * optString, so absent keys give empty strings. is_expiried is the only int and reads as 0 when
 * absent, while expiried and expiried_msg stay as received text.
 */
package com.lanravo.MaMaHelp.tryout.tryoutBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPrizeItem {
    /**
     * 自然好物优惠券
     */

    public String name;

    public String pic;

    public String color;
    public String id;

    public String expiried;

    public String prize_id;

    public String type;

    public String btn;
    /**
     * 已领取-兑优惠券，已领取-进币乐城
     */

    public String content;

    public String url;
    public String expiried_msg;
    public String class_title;
    /**
     * Read with optInt, so a missing or non-numeric value gives 0, and a numeric string such as
     * "1" gives 1.
     */
    public int is_expiried;


    /**
     * Returns null only for null input. Fields are set in a different order from their
     * declaration, which has no effect because each reads its own key.
     */
    public static MyPrizeItem parseJsonData(JSONObject obj) {
        if (obj == null) return null;
        MyPrizeItem prizeItem = new MyPrizeItem();
        prizeItem.id = obj.optString("id");
        prizeItem.content = obj.optString("content");
        prizeItem.expiried = obj.optString("expiried");
        prizeItem.prize_id = obj.optString("prize_id");
        prizeItem.name = obj.optString("name");
        prizeItem.type = obj.optString("type");
        prizeItem.pic = obj.optString("pic");
        prizeItem.class_title = obj.optString("class_title");
        prizeItem.url = obj.optString("url");
        prizeItem.expiried_msg = obj.optString("expiried_msg");
        prizeItem.btn = obj.optString("btn");
        prizeItem.color = obj.optString("color");
        prizeItem.is_expiried = obj.optInt("is_expiried");
        return prizeItem;
    }

    /**
     * Never returns null: null or empty input yields an empty list. Elements that are not objects
     * are skipped, so the result may be shorter than the array.
     */
    public static List<MyPrizeItem> paseJsonArr(JSONArray obj) {
        List<MyPrizeItem> list = new ArrayList<MyPrizeItem>();
        if (obj == null || obj.length() == 0) {
            return list;
        }
        for (int i = 0; i < obj.length(); i++) {
            JSONObject itemObj = obj.optJSONObject(i);
            if (itemObj != null) {
                MyPrizeItem myPrizeItem = parseJsonData(itemObj);
                if (myPrizeItem != null) {
                    list.add(myPrizeItem);
                }
            }
        }
        return list;
    }
}
