/*
 * Parses tag JSON into id and theme-name pairs; the array overload delegates each element to the
 * object overload.
 */
package com.prirerix.home.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpertIntroductionTags {
    public String id;// 51",
    public String theme_name;// 唐氏筛查-22周",

    public static List<ExpertIntroductionTags> paseJsonData(JSONArray array) {
        if (array == null) {
            return null;
        }
        // Stays null for an empty array, so an empty JSON list and a null array both give null.
        // Elements that are not objects become null entries.
        List<ExpertIntroductionTags> beanList = null;
        if (array != null && array.length() > 0) {
            beanList = new ArrayList<ExpertIntroductionTags>();
            int l = array.length();
            for (int i = 0; i < l; i++) {
                beanList.add(paseJsonData(array.optJSONObject(i)));
            }
        }
        return beanList;
    }

    public static ExpertIntroductionTags paseJsonData(JSONObject o) {
        if (o == null) {
            return null;
        }
        ExpertIntroductionTags bean = new ExpertIntroductionTags();
        bean.id = o.optString("id");
        bean.theme_name = o.optString("theme_name");
        return bean;
    }
}
