/*
 * Holds one emoji entry of a face package and builds it from server JSON, reading each field from
 * the key of the same name.
 */
package com.lanravo.MaMaHelp.emoji.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmojiInfo implements Serializable{
    public String id;
    public String cover3x_hash;
    public String cover2x_hash;
    public String cover3x;
    public String cover2x;
    public String gif2x_hash;
    public String gif3x_hash;
    public String gif2x;
    public String gif3x;
    /**
     * Code text such as "[name]". EmojiManager maps bracketed codes to cover2x, and EmojiPanel
     * shows it as a label for show_type "2".
     */
    public String chs;
    /**
     * Set to 1 when the key is absent; EmojiPanel drops entries whose value is 0.
     */
    public int is_show_keyboard;

    private static EmojiInfo parseJsonData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        EmojiInfo emojiInfo = new EmojiInfo();
        emojiInfo.id = jsonObject.optString("id");
        emojiInfo.cover3x_hash= jsonObject.optString("cover3x_hash");
        emojiInfo.cover2x_hash= jsonObject.optString("cover2x_hash");
        emojiInfo.cover3x= jsonObject.optString("cover3x");
        emojiInfo.cover2x= jsonObject.optString("cover2x");
        emojiInfo.gif2x_hash= jsonObject.optString("gif2x_hash");
        emojiInfo.gif3x_hash= jsonObject.optString("gif3x_hash");
        emojiInfo.gif2x= jsonObject.optString("gif2x");
        emojiInfo.gif3x= jsonObject.optString("gif3x");
        emojiInfo.chs= jsonObject.optString("chs");
        emojiInfo.is_show_keyboard = jsonObject.optInt("is_show_keyboard", 1);
        return emojiInfo;
    }

    /**
     * Returns null for a null array, so callers must check for it. Elements that are not JSON
     * objects are skipped, and the rest keep their order.
     */
    public static List<EmojiInfo> parseJsonArr(JSONArray jsonArr) {
        if (jsonArr == null) {
            return null;
        }
        List<EmojiInfo> emojiInfoList = new ArrayList<EmojiInfo>();
        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject jsonObject = jsonArr.optJSONObject(i);
            EmojiInfo emojiInfo = parseJsonData(jsonObject);
            if (emojiInfo != null) {
                emojiInfoList.add(emojiInfo);
            }
        }
        return emojiInfoList;
    }
}
