/*
 * Parses a server JSON payload into a list of weekly groups, each holding week metadata and its
 * detail items. paseJsonBeanList walks the list array and hands each element to paseJsonBean.
 * paseJsonBean reads public_data into a WeekRumorBean, then reads the detail array into item
 * beans. Each item parse receives its week's is_lock value, so the lock state applies to every
 * item of that week. Exceptions are swallowed and yield null or a partly filled result.
 */
package com.prirerix.home.main.preg.rumor;

import com.prirerix.home.main.bean.PPFetusMainRumorCurrentBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LastRumor {

    public WeekRumorBean weekRumorBean;

    public List<PPFetusMainRumorCurrentBean> list;


    /**
     * Returns null when json is null, lacks list, or list is not a non-empty array. Elements that
     * are not objects reach paseJsonBean as null and add null entries.
     */
    public static ArrayList<LastRumor> paseJsonBeanList(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            if (!json.has("list")) {
                return null;
            }
            // The instanceof check makes a string or object under list return null instead of
            // being parsed.
            if (!(json.get("list") instanceof JSONArray)) {
                return null;
            }

            JSONArray jsonArray = json.optJSONArray("list");

            if (jsonArray == null || jsonArray.length() <= 0) {
                return null;
            }
            ArrayList<LastRumor> lastRumor = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                lastRumor.add(paseJsonBean(jsonObject));
            }
            return lastRumor;
        } catch (Exception exception) {

        }
        return null;
    }

    public static LastRumor paseJsonBean(JSONObject json) {
        if (json == null) {
            return null;
        }
        LastRumor lastRumor = null;
        // The result object is created only when public_data is present. Without it, the method
        // returns null.
        if (json.has("public_data")) {
            lastRumor = new LastRumor();
            lastRumor.weekRumorBean = WeekRumorBean.paseJsonBean(json.optJSONObject("public_data"));
        }

        try {
            if (!json.has("detail")) {
                return lastRumor;
            }
            if (!(json.get("detail") instanceof JSONArray)) {
                return lastRumor;
            }

            JSONArray jsonArray = json.optJSONArray("detail");

            if (jsonArray == null || jsonArray.length() <= 0) {
                return lastRumor;
            }
            // The list is assigned before the loop, so an exception partway through returns the
            // object with the items added so far.
            lastRumor.list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                lastRumor.list.add(PPFetusMainRumorCurrentBean.paseJsonBean(jsonObject, lastRumor.weekRumorBean.is_lock));

            }
        } catch (Exception exception) {

        }
        return lastRumor;
    }

    public static class WeekRumorBean {
        public String week;
        public String week_date;
        public int is_lock;

        public static WeekRumorBean paseJsonBean(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            WeekRumorBean bean = new WeekRumorBean();
            bean.week = jsonObject.optString("week");
            bean.week_date = jsonObject.optString("week_date");
            // optInt gives 0 when is_lock is missing or not numeric.
            bean.is_lock = jsonObject.optInt("is_lock");
            return bean;
        }
    }

}
