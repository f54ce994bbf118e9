package com.lanravo.lib_home.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A category of boards on the home header (id -1 is the "更多" entry that opens all categories).
 * Serializable, since the home screen keeps the list on the card.
 */
public class BangCategory implements Serializable {
    public int id;
    public String name;

    public static ArrayList<BangCategory> parseArray(JSONArray array) {
        ArrayList<BangCategory> list = new ArrayList<BangCategory>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                BangCategory category = new BangCategory();
                category.id = obj.optInt("id");
                category.name = obj.optString("name");
                list.add(category);
            }
        }
        return list;
    }
}
