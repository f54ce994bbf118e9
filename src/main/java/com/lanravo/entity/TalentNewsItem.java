/*
 * Reads the "list" array of a response object into TalentNewsItem entries, skipping elements that
 * are not JSON objects. It always returns a list, empty when obj is null or lacks the array.
 */
package com.lanravo.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TalentNewsItem implements Serializable {

    /**
     * A fixed serialVersionUID, so serialized forms match only while it stays 1.
     */
    private static final long serialVersionUID = 1L;
    public String title;
    public String id;
    public String uid;
    public String cover;
    public String jump_value;
    public int jump_type;
    public String jump_text;
    public String face;
    public String bbbirthday_desc;
    public String nick_name;
    public int isfollow;// 0没关注 1已关注

    public static List<TalentNewsItem> parseJsonData(JSONObject obj) {
        List<TalentNewsItem> list = new ArrayList<TalentNewsItem>();
        if (obj != null) {
            JSONArray jsonArr = obj.optJSONArray("list");
            if (jsonArr == null) {
                return list;
            }
            // The length is read once and the loop does not change the array.
            int length = jsonArr.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = jsonArr.optJSONObject(i);
                if (object == null) {
                    continue;
                }
                TalentNewsItem item = new TalentNewsItem();
                item.title = object.optString("title");
                item.id = object.optString("id");
                item.uid = object.optString("uid");
                item.cover = object.optString("cover");
                item.jump_value = object.optString("jump_value");
                // jump_type and isfollow use optInt, so a missing or non-numeric value becomes 0,
                // the not-followed value for isfollow.
                item.jump_type = object.optInt("jump_type");
                item.jump_text = object.optString("jump_text");
                item.face = object.optString("face");
                item.bbbirthday_desc = object.optString("bbbirthday_desc");
                item.nick_name = object.optString("nick_name");
                item.isfollow = object.optInt("isfollow");
                list.add(item);
            }
        }
        return list;
    }

}
