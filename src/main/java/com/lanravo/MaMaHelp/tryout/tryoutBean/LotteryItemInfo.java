/*
 * Turns prize JSON objects into LotteryItemInfo entries, either one object at a time or from a
 * whole array. parseJsonData copies eight string keys with optString, so missing keys become empty
 * strings. paseJsonArr builds a list that is never null and holds no null entries.
 */
package com.lanravo.MaMaHelp.tryout.tryoutBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 抽奖概率面板，我的奖品
 */

public class LotteryItemInfo {

    public String prize_id;
    public String name;
    public String pic;
    public String type;
    public String color;

    public String id;
    public String pic_biger;

    public String class_title;


    public static LotteryItemInfo parseJsonData(JSONObject obj) {
        if (obj == null) return null;
        LotteryItemInfo item = new LotteryItemInfo();
        item.name = obj.optString("name");
        item.pic = obj.optString("pic");
        item.type = obj.optString("type");
        item.prize_id = obj.optString("prize_id");
        item.color = obj.optString("color");
        item.id = obj.optString("id");
        item.pic_biger = obj.optString("pic_biger");
        item.class_title = obj.optString("class_title");
        return item;
    }

    /**
     * Returns an empty list for null or empty input. Elements that are not objects are skipped, so
     * the result can be shorter than the array; for example, [{...}, 5, {...}] gives two items.
     */
    public static List<LotteryItemInfo> paseJsonArr(JSONArray obj) {
        List<LotteryItemInfo> list = new ArrayList<LotteryItemInfo>();
        if (obj == null || obj.length() == 0) {
            return list;
        }
        for (int i = 0; i < obj.length(); i++) {
            JSONObject itemObj = obj.optJSONObject(i);
            if (itemObj != null) {
                LotteryItemInfo lotteryItemInfo = parseJsonData(itemObj);
                if (lotteryItemInfo != null) {
                    list.add(lotteryItemInfo);
                }
            }
        }
        return list;
    }
}
