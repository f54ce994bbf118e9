/*
 * Holds one skin record as strings taken from the server's JSON, and turns a whole answer into a
 * list of them. parseData checks ret, then looks for the array either directly under data or under
 * data.list, and copies each object's fields with optString, so a missing key becomes an empty
 * string, not null. addPictures accepts pic and smallPic either as an array or as a single
 * non-empty string.
 */
package com.lanravo.base.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A skin of the dress-up list (names, versions, download address and the user's state of it),
 * also used to hand a list of pictures (pic, smallPic) to the big picture screens.
 */
public class DressUpBean implements Serializable {
    public String id;
    public String uid;
    public String skin_id;
    public String skin_name;
    public String skin_version;
    public String title;
    public String desc;
    public String type;
    public String extid;
    public String is_default;
    public String using_status;
    public String down_status;
    public String catch_status;
    public String check_status;
    public String change_status;
    public String zip_file;
    /** Download address of the skin package for Android. */
    public String android;
    public String cover_pic;
    public String file_size;
    public ArrayList<String> pic = new ArrayList<String>();
    /**
     * Both lists start empty and are only appended to, so readers never see null here.
     */
    public ArrayList<String> smallPic = new ArrayList<String>();

    /**
     * The skins of a server answer {"ret":"0","data":[...]} (or data {"list":[...]}); null when
     * the answer is no success.
     */
    public static ArrayList<DressUpBean> parseData(String json) {
        try {
            JSONObject root = new JSONObject(json);
            // optString turns a numeric 0 into "0", so ret given as a number or as a string both
            // count as success.
            if (!"0".equals(root.optString("ret"))) {
                return null;
            }
            JSONArray list = root.optJSONArray("data");
            // When data is neither an array nor an object holding list, list stays null, the loop
            // runs zero times, and the result is an empty list rather than null.
            if (list == null && root.optJSONObject("data") != null) {
                list = root.optJSONObject("data").optJSONArray("list");
            }
            ArrayList<DressUpBean> beans = new ArrayList<DressUpBean>();
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject o = list.optJSONObject(i);
                // Array entries that are not objects are skipped without a trace.
                if (o == null) {
                    continue;
                }
                DressUpBean bean = new DressUpBean();
                bean.id = o.optString("id");
                bean.uid = o.optString("uid");
                bean.skin_id = o.optString("skin_id");
                bean.skin_name = o.optString("skin_name");
                bean.skin_version = o.optString("skin_version");
                bean.title = o.optString("title");
                bean.desc = o.optString("desc");
                bean.type = o.optString("type");
                bean.extid = o.optString("extid");
                bean.is_default = o.optString("is_default");
                bean.using_status = o.optString("using_status");
                bean.down_status = o.optString("down_status");
                bean.catch_status = o.optString("catch_status");
                bean.check_status = o.optString("check_status");
                bean.change_status = o.optString("change_status");
                bean.zip_file = o.optString("zip_file");
                bean.android = o.optString("android");
                bean.cover_pic = o.optString("cover_pic");
                bean.file_size = o.optString("file_size");
                addPictures(bean.pic, o.opt("pic"));
                addPictures(bean.smallPic, o.opt("smallPic"));
                beans.add(bean);
            }
            return beans;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * An array adds each element as a string; a non-empty string adds itself; any other value,
     * including an empty string or a number, adds nothing.
     */
    private static void addPictures(ArrayList<String> target, Object value) {
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                target.add(array.optString(i));
            }
        } else if (value instanceof String && ((String) value).length() > 0) {
            target.add((String) value);
        }
    }
}
