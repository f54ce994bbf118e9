/*
 * Holds one face package, a titled group of emojis, parsed from server JSON. Its nested entries
 * are built through EmojiInfo.parseJsonArr.
 */
package com.lanravo.MaMaHelp.emoji.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmojiKind implements Serializable{
    public String package_id;
    // 名字
    public String title;
    // 图片,小圆图标,链接地址
    public String group_image;
    // 图片,小圆图标,链接地址,hash值
    public String group_hash;
    // 压缩包的hash
    public String package_hash;
    // 显示类型
    public String show_type;
    // num
    public int face_count;
    public int show_num;
    // 是否显示在键盘上
    public int is_show_keyboard;
    // emoji
    public List<EmojiInfo> list;

    private static EmojiKind parseJsonData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        EmojiKind emojiKind = new EmojiKind();
        emojiKind.package_id = jsonObject.optString("package_id");
        emojiKind.title = jsonObject.optString("title");
        emojiKind.group_image = jsonObject.optString("group_image");
        emojiKind.group_hash = jsonObject.optString("group_hash");
        // show_type "1" is laid out as small faces with a delete key and registered as bracket
        // codes. Any other value uses the large four-column grid, and "2" also shows text labels.
        emojiKind.show_type = jsonObject.optString("show_type");
        emojiKind.package_hash = jsonObject.optString("package_hash");
        emojiKind.face_count = jsonObject.optInt("face_count");
        emojiKind.show_num = jsonObject.optInt("show_num");
        // Set to 1 when the key is absent.
        emojiKind.is_show_keyboard = jsonObject.optInt("is_show_keyboard", 1);
        // list stays null when the key is absent or not an array, since optJSONArray then gives
        // null and parseJsonArr passes it through.
        JSONArray list = jsonObject.optJSONArray("list");
        emojiKind.list = EmojiInfo.parseJsonArr(list);
        return emojiKind;
    }

    /**
     * Same contract as EmojiInfo.parseJsonArr: a null array gives null, and elements that are not
     * objects are dropped.
     */
    public static List<EmojiKind> parseJsonArr(JSONArray jsonArr) {
        if (jsonArr == null) {
            return null;
        }
        List<EmojiKind> emojiKindList = new ArrayList<EmojiKind>();
        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject jsonObject = jsonArr.optJSONObject(i);
            EmojiKind emojiKind = parseJsonData(jsonObject);
            if (emojiKind != null) {
                emojiKindList.add(emojiKind);
            }
        }
        return emojiKindList;
    }
}
