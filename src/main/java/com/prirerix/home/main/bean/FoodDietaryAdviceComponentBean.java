/*
 * Holds one nutrient's id, name and percent, filled by parseJSON; a null object leaves the fields
 * untouched, and a missing or non-numeric percent reads as 0.
 */
package com.prirerix.home.main.bean;

import java.io.Serializable;

import org.json.JSONObject;

// 营养成分分析列表集合  list
public class FoodDietaryAdviceComponentBean implements Serializable {

    public String id;
    public String nutrition_name;
    public int percent;

    public void parseJSON(JSONObject jo) {
        if(jo == null) {
            return;
        }
        id = jo.optString("id");
        nutrition_name = jo.optString("nutrition_name");
        percent = jo.optInt("percent");
    }

}
