/*
 * Turns one JSON object for a contribution ranking page into a BangContribution. The object holds
 * page flags, the caller's own entry (MyContribution), a manager profile (Admin), the ranked
 * entries (ContributionItem) and how_to_onlist strings. Scalars use opt getters, so a missing key
 * gives 0 or an empty string. Each nested parseData returns null when its JSON object is absent.
 * The ranked list is parsed with getJSONObject, so an element that is not an object throws a
 * JSONException out of the whole parse.
 */
package com.lanravo.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BangContribution {

    /**
     * Read with optInt, so it is 0 when the key is missing or not numeric.
     */
    public int is_last_page;
    public String update_time;
    public String h5_url;
    public Admin manager;
    public MyContribution my;
    /**
     * Both lists start empty. parseData replaces list with the result of parseList, which is never
     * null.
     */
    public List<ContributionItem> list = new ArrayList<>();
    public List<String> how_to_onlist = new ArrayList<>();// 如何登榜的集合

    public static BangContribution parseData(JSONObject object) throws JSONException {
        if (object == null) {
            return null;
        }
        BangContribution contribution = new BangContribution();
        // Missing keys leave is_last_page at 0 and the string fields at "".
        contribution.is_last_page = object.optInt("is_last_page");
        contribution.update_time = object.optString("update_time");
        contribution.h5_url = object.optString("h5_url");
        contribution.my = MyContribution.parseData(object.optJSONObject("my"));
        // The manager profile comes from the office_userinfo key, not from a key named after the
        // field.
        contribution.manager = Admin.parseData(object.optJSONObject("office_userinfo"));
        contribution.list = ContributionItem.parseList(object.optJSONArray("list"));
        JSONArray how_to_onlist_json_array = object.optJSONArray("how_to_onlist"); // 如何登榜
        // When the array is absent, how_to_onlist stays the empty list created at construction.
        if (how_to_onlist_json_array != null) {
            for (int i = 0; i < how_to_onlist_json_array.length(); i++) {
                // optString converts each element to text, so a numeric element becomes its string
                // form.
                contribution.how_to_onlist.add(how_to_onlist_json_array.optString(i));
            }
        }
        return contribution;
    }

    /**
     * The caller's own rank, score and tip, all kept as strings. This is null when "my" is absent.
     */
    public static class MyContribution {
        public String rank;
        public String score;
        public String tip;
        public static MyContribution parseData(JSONObject object) {
            if (object == null) {
                return null;
            }
            MyContribution mc = new MyContribution();
            mc.rank = object.optString("rank");
            mc.score = object.optString("score");
            mc.tip = object.optString("tip");
            return mc;
        }
    }

    /**
     * One ranked user. rank, score and isfollow are strings, so any numeric comparison needs
     * parsing first.
     */
    public static class ContributionItem {

        public String nick_name;
        public String uid;
        public String rank;
        public String score;
        public String face;
        public String isfollow;

        public static List<ContributionItem> parseList(JSONArray object) throws JSONException {
            // A null or empty array yields a new empty list, never null.
            if (object == null || object.length() <= 0) {
                return new ArrayList<>();
            }
            List<ContributionItem> list = new ArrayList<>();
            for (int i = 0; i < object.length(); i++) {
                // getJSONObject throws when an element is not an object, which aborts the entire
                // BangContribution.parseData call.
                ContributionItem item = ContributionItem.parseData(object.getJSONObject(i));
                if (item != null) {
                    list.add(item);
                }
            }
            return list;
        }

        public static ContributionItem parseData(JSONObject object) {
            if (object == null) {
                return null;
            }
            ContributionItem item = new ContributionItem();
            item.uid = object.optString("uid");
            item.nick_name = object.optString("nick_name");
            item.rank = object.optString("rank");
            item.score = object.optString("score");
            item.face = object.optString("face");
            item.isfollow = object.optString("isfollow");
            return item;
        }
    }

    /**
     * The manager profile of the ranking, filled only from uid, nick_name and face.
     */
    public static class Admin {
        public String uid;
        public String nick_name;
        public String face;

        public static Admin parseData(JSONObject object) {
            if (object == null) {
                return null;
            }
            Admin admin = new Admin();
            admin.uid = object.optString("uid");
            admin.nick_name = object.optString("nick_name");
            admin.face = object.optString("face");
            return admin;
        }
    }
}
