/*
 * Builds GestateVideo objects from JSON. parseJsonData copies id, thumb and title as strings, and
 * paseJsonArr runs it over each array element in order.
 */
package com.lanravo.MaMaHelp.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GestateVideo {

    public String id;
    public String thumb;
    public String title;


    public static GestateVideo parseJsonData(JSONObject json) {
        if (json == null) {
            return null;
        }
        GestateVideo model = new GestateVideo();
        model.id = json.optString("id");
        model.thumb = json.optString("thumb");
        model.title = json.optString("title");
        return model;
    }

    /**
     * A null array gives null; non-object elements are skipped, so the list can be shorter than
     * the array.
     */
    public static ArrayList<GestateVideo> paseJsonArr(JSONArray jsonArr) {
        if (jsonArr == null) {
            return null;
        }
        ArrayList<GestateVideo> list = new ArrayList<>();
        for (int i = 0; i < jsonArr.length(); i++) {

            GestateVideo model = GestateVideo.parseJsonData(jsonArr.optJSONObject(i));
            if (model != null) {
                list.add(model);
            }
        }
        return list;
    }
}
