/*
 * Holds the list of bang categories and the index of the selected one, read from a JSON object
 * with curr and data keys.
 */
package com.lanravo.MaMaHelp.base.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * bang分类容器
 * 
 */
public class BangCategoryContainerItem implements Serializable {

    private static final long serialVersionUID = 4853377574767045018L;

    /**
     * bang分类集合
     */
    public ArrayList<BangCategoryInfo> data = new ArrayList<BangCategoryInfo>();

    /**
     * 当前选中
     */
    public int curr;

    /**
     * Returns null for a null object. A missing data array leaves the list empty but never null,
     * and curr defaults to 0. getJSONObject throws a JSONException if any element is not an
     * object, so the list never holds null entries.
     */
    public static BangCategoryContainerItem parseData(JSONObject jobject) throws JSONException {
        if (jobject == null)
            return null;

        BangCategoryContainerItem containerItem = new BangCategoryContainerItem();
        containerItem.curr = jobject.optInt("curr");

        JSONArray datas = jobject.optJSONArray("data");
        for (int i = 0; datas != null && i < datas.length(); i++) {
            BangCategoryInfo categoryInfo = BangCategoryInfo.parseData(datas.getJSONObject(i));
            containerItem.data.add(categoryInfo);
        }

        return containerItem;
    }

}
