/*
 * Parses one meal group: a status string and its food list, with each food handed to
 * PPFetusMainDietListItem.parseJSON.
 */
package com.prirerix.home.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//三顿饭集合meal
public class FoodDietaryAdviceMealBean implements Serializable {

    public String diet_status;
    public ArrayList<PPFetusMainDietListItem> food_list;

    public void parseJSON(JSONObject jo) {
        if(jo == null) {
            return;
        }
        diet_status = jo.optString("diet_status");
        // food_list stays null when the array is missing or empty; entries that are not objects
        // are skipped.
        JSONArray jsArray = jo.optJSONArray("food_list");
        if(jsArray != null && jsArray.length() > 0) {
            int length = jsArray.length();
            food_list = new ArrayList<PPFetusMainDietListItem>();
            PPFetusMainDietListItem bean;
            for (int i = 0; i < length; i++) {
                // The parameter is reused as the loop variable; diet_status was read first, so
                // nothing from the outer object is needed after this point.
                jo = jsArray.optJSONObject(i);
                if(jo != null) {
                    bean = new PPFetusMainDietListItem();
                    bean.parseJSON(jo);
                    food_list.add(bean);
                }
            }
        }
    }

}
