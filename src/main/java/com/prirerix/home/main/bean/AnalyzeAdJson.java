/*
 * Turns an ad JSON object into a map holding its ad_type string under "ad_type" and, under
 * "adLists", one AdInfo per ad_list entry. Fields are read with optString, so missing keys do not
 * stop parsing. Each entry's brushurls and exposureurls arrays are copied into string lists.
 */
package com.prirerix.home.main.bean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：广告json数据解析
 */
public class AnalyzeAdJson {
    /**
     * Results accumulate in this field, so a second analyze call on the same instance appends to
     * the list it already returned.
     */
    ArrayList<AdInfo> adLists = new ArrayList<AdInfo>();
    private JSONObject jsonObject;
    /**
     * Scratch fields reused for each entry; after analyze returns they hold the last entry's
     * values.
     */
    private String typeid;
    private String typevalue;
    private String pic;
    private String ad_id;
    private String ad_pid;
    private String description;
    private String ad_source;

    public AnalyzeAdJson(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public HashMap<String, Object> analyze() {
        String ad_type = jsonObject.optString("ad_type");
        JSONArray jsonArray = jsonObject.optJSONArray("ad_list");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject temp = null;
            try {
                temp = jsonArray.getJSONObject(i);
                typeid = temp.optString("typeid");
                typevalue = temp.optString("typevalue");
                pic = temp.optString("pic");
                ad_id = temp.optString("ad_id");
                ad_pid = temp.optString("ad_pid");
                description = temp.optString("description");
                ad_source = temp.optString("ad_source");

                AdInfo adInfo = new AdInfo(typeid, typevalue, pic, ad_id, ad_pid, description, ad_source);
                JSONArray array = temp.optJSONArray("brushurls");
                // Each URL list stays null when its key is absent, so readers must check it before
                // iterating; an entry with two brushurls yields a list of size two.
                if (array != null) {
                    adInfo.brushurls = new ArrayList<String>();
                    for (int j = 0; j < array.length(); j++) {
                        adInfo.brushurls.add(array.optString(j));
                    }
                }
                array = temp.optJSONArray("exposureurls");
                if (array != null) {
                    adInfo.exposureurls = new ArrayList<String>();
                    for (int j = 0; j < array.length(); j++) {
                        adInfo.exposureurls.add(array.optString(j));
                    }
                }
                adLists.add(adInfo);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("ad_type", ad_type);
        map.put("adLists", adLists);
        return map;
    }
}
