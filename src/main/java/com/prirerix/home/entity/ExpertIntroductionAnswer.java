/*
 * Parses a JSON array or a single JSON object into ExpertIntroductionAnswer items, copying five
 * string fields with optString.
 */
package com.prirerix.home.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpertIntroductionAnswer {
    public String title;
    public String sub_title;
    public String icon;
    public String discount;
    public String link;

    /**
     * Returns null both for a null array and for an empty one, because result is only created when
     * length is above 0. For example, [] gives null, while [{…}, "x"] gives a two-item list whose
     * second entry is null.
     */
    public static List<ExpertIntroductionAnswer>  paseJsonData(JSONArray array){
        if(array == null){
            return null;
        }
        List<ExpertIntroductionAnswer> result = null;
        if(array != null && array.length() > 0){
            result = new ArrayList<>();
            for(int index = 0,len=array.length();index < len;index++){
                result.add(paseJsonData(array.optJSONObject(index)));
            }
        }
        return result;
    }

    /**
     * Missing keys become "" through optString.
     */
    public static ExpertIntroductionAnswer paseJsonData(JSONObject json){
        if(json == null){
            return null;
        }
        ExpertIntroductionAnswer item = new ExpertIntroductionAnswer();
        item.title = json.optString("title");
        item.sub_title = json.optString("sub_title");
        item.icon = json.optString("icon");
        item.discount = json.optString("discount");
        item.link = json.optString("link");
        return item;
    }
}
