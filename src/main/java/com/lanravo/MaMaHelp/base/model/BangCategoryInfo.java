/*
 * One bang category: an id, a name and a tab index. parseData returns null for a null object;
 * missing keys give 0 for the numbers and an empty string for the name.
 */
package com.lanravo.MaMaHelp.base.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * bang分类信息
 *
 */
public class BangCategoryInfo implements Serializable {
    private static final long serialVersionUID = 8961055080927777452L;
    public int id;
    public String name;
    public int tabIndex;

    public static BangCategoryInfo parseData(JSONObject jobject) throws JSONException {
        if (jobject == null)
            return null;

        BangCategoryInfo categoryInfo = new BangCategoryInfo();
        categoryInfo.id = jobject.optInt("id");
        categoryInfo.tabIndex = jobject.optInt("tabIndex");
        categoryInfo.name = jobject.optString("name");

        return categoryInfo;
    }
}
