/*
 * Parses a data object into a nutrient list and a flat desc list of diet items. The list shape
 * matches FoodDietaryAdviceBean, but desc is one level here instead of rows. A null object leaves
 * both fields untouched.
 */
package com.prirerix.home.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoodDietaryAdviceUpdateBean implements Serializable {

    // 营养成分分析列表集合  list
    public ArrayList<FoodDietaryAdviceComponentBean> list;
    // 营养推荐集合  desc
    public ArrayList<PPFetusMainDietListItem> desc;

    public void parseJSON(JSONObject joData) {
        if(joData == null) {
            return;
        }
        try {
            JSONArray jsArray = joData.optJSONArray("list");
            FoodDietaryAdviceComponentBean bean;
            JSONObject jo;
            int length;
            // Each list is replaced only when its array has elements. A missing or empty array
            // leaves any earlier value in place, so a second parseJSON call on the same object can
            // keep a list from the first call.
            if(jsArray != null && jsArray.length() > 0) {
                list = new ArrayList<FoodDietaryAdviceComponentBean>();
                length = jsArray.length();
                for (int i = 0; i < length; i++) {
                    bean = new FoodDietaryAdviceComponentBean();
                    jo = jsArray.optJSONObject(i);
                    if(jo != null) {
                        bean.parseJSON(jo);
                        list.add(bean);
                    }
                }
            }

            jsArray = joData.optJSONArray("desc");
            PPFetusMainDietListItem item;
            if(jsArray != null && jsArray.length() > 0) {
                desc = new ArrayList<PPFetusMainDietListItem>();
                length = jsArray.length();
                for (int i = 0; i < length; i++) {
                    item = new PPFetusMainDietListItem();
                    jo = jsArray.optJSONObject(i);
                    if(jo != null) {
                        item.parseJSON(jo);
                        desc.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
