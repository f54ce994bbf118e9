/*
 * Models one contact or fan with a selection flag, and builds lists of them from a JSON array. The
 * static parser reads uid, nickname, face and is_in_group from each object; isSelected is never
 * read from JSON and starts false on every parsed entry.
 */
package com.lanravo.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联系人或粉丝数据模型
 */
public class ContactedOrFans implements Serializable {

    // 是否已经选中的联系
    public boolean isSelected = false;

    public String uid;
    public String nickname;
    public String face;
    // 兼容私信联系人的群组，0代表普通联系人，1代表进群
    public String is_in_group;

    /**
     * Returns a new list in array order; a null array gives an empty list, and optString gives an
     * empty string for any missing key.
     */
    public static List<ContactedOrFans> parseResultDataList(JSONArray resultArr) {

        List<ContactedOrFans> resultDataList = new ArrayList<>();

        if (resultArr == null) {
            return resultDataList;
        }

        for (int i = 0; i < resultArr.length(); i++) {
            JSONObject dataJson = resultArr.optJSONObject(i);
            // Elements that are not JSON objects are skipped, so the result can be shorter than
            // the array.
            if (dataJson != null) {
                ContactedOrFans data = new ContactedOrFans();
                data.uid = dataJson.optString("uid");
                data.nickname = dataJson.optString("nickname");
                data.face = dataJson.optString("face");
                data.is_in_group = dataJson.optString("is_in_group");

                resultDataList.add(data);
            }
        }

        return resultDataList;
    }

}
