/*
 * Model for one interest tab, parsed from the "interestlist" array.
 */
package com.obtetia.head.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * tab item，用于fragment标签页切换
 * 
 *
 */
public class ObtetiaTabItem implements Serializable {
    private static final long serialVersionUID = 7899483202593124313L;
    public int id;
    public int tabIndex;//tab 索引位置
    public int scrollToPos;//滑动到headview中相应列表位置
    public String title;

    /**
     * A null json gives null and a missing array gives an empty list. tabIndex is the position in
     * the JSON array, so skipped entries leave gaps: [obj, 5, obj] yields indices 0 and 2.
     * scrollToPos is not set here.
     */
    public static List<ObtetiaTabItem> parseTabList(JSONObject json) {
        if (json == null){ return null;}
        List<ObtetiaTabItem> tabItemList = new ArrayList<ObtetiaTabItem>();
        JSONArray array = json.optJSONArray("interestlist");
        if (array == null) { return tabItemList;}
        int size = array.length();
        for(int i = 0; i < size; i++) {
            JSONObject obj = array.optJSONObject(i);
            if(obj != null) {
                ObtetiaTabItem entity = new ObtetiaTabItem();
                entity.id = obj.optInt("id");
                entity.title = obj.optString("title");
                entity.tabIndex = i;
                tabItemList.add(entity);
            }
        }
        return tabItemList;
    }
}
