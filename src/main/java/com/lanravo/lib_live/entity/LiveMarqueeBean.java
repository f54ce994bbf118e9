/*
 * Parses three required strings and an optional list of titles. It returns null when any required
 * string is empty, so callers get either a complete bean or nothing.
 */
package com.lanravo.lib_live.entity;

import com.lanravo.base.BaseTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveMarqueeBean {

    public String live_id;
    public String cycle_times;
    public String cycle_interval;
    //json中的ad_titles
    public List<String> ad_titles = new ArrayList<String>();

    public static LiveMarqueeBean parse(JSONObject jo) throws JSONException {
        LiveMarqueeBean bean = new LiveMarqueeBean();
        bean.live_id = jo.optString("live_id");
        bean.cycle_times = jo.optString("cycle_times");
        bean.cycle_interval = jo.optString("cycle_interval");
        // This check runs before the titles are read, so a bean missing any of the three values is
        // dropped even if it has titles.
        if (BaseTools.isEmpty(bean.live_id) || BaseTools.isEmpty(bean.cycle_times) || BaseTools.isEmpty(bean.cycle_interval)) {
            return null;
        }
        JSONArray ad_titlesJA = jo.optJSONArray("ad_titles");
        // ad_titles is optional; without it the list created at the field stays empty.
        if (ad_titlesJA != null) {
            for(int i = 0 ;i < ad_titlesJA.length();i ++){
                bean.ad_titles.add(ad_titlesJA.getString(i));
            }
        }
        return bean;
    }
}
