/*
 * Groups prizes by type and name; each group gets a MyPrizeItem list from MyPrizeItem.paseJsonArr,
 * which is never null. paseJsonArr here builds the list of groups, skips non-object elements, and
 * returns an empty list for null or empty input.
 */
package com.lanravo.MaMaHelp.tryout.tryoutBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的奖品
 */

public class MyPrizeInfo {


    public String type;

    public String name;

    public List<MyPrizeItem> list;

    public static MyPrizeInfo parseJsonData(JSONObject obj) {
        if (obj == null) return null;
        MyPrizeInfo myInfo = new MyPrizeInfo();
        myInfo.type = obj.optString("type");
        myInfo.name = obj.optString("name");
        // A missing "list" gives an empty list, not null.
        myInfo.list = MyPrizeItem.paseJsonArr(obj.optJSONArray("list"));


        return myInfo;
    }

    public static List<MyPrizeInfo> paseJsonArr(JSONArray obj) {
        List<MyPrizeInfo> list = new ArrayList<MyPrizeInfo>();
        if (obj == null || obj.length() == 0) {
            return list;
        }
        for (int i = 0; i < obj.length(); i++) {
            JSONObject itemObj = obj.optJSONObject(i);
            if (itemObj != null) {
                MyPrizeInfo myPrizeInfo = parseJsonData(itemObj);
                if (myPrizeInfo != null) {
                    list.add(myPrizeInfo);
                }
            }
        }
        return list;

    }
}
