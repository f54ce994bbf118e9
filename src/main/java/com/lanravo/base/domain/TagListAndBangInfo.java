/*
 * Builds a tag list plus its group info from one JSON object, reading the "list" array through
 * TagList and the "banginfo" object through BangInfo.
 */
package com.lanravo.base.domain;

import org.json.JSONObject;

public class TagListAndBangInfo {
    public TagList list;
    public BangInfo banginfo;

    public static TagListAndBangInfo respInfo(JSONObject jobj) {
        TagListAndBangInfo r = new TagListAndBangInfo();
        try {
            r.list = TagList.respTagListData(jobj.optJSONArray("list"));
            r.banginfo = BangInfo.respData(jobj.optJSONObject("banginfo"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    public static class BangInfo {
        public String bid;
        public String title;

        public static BangInfo respData(JSONObject jobj) {
            BangInfo r = new BangInfo();
            // If "banginfo" is missing, jobj is null and the exception from optString is caught,
            // leaving bid and title null.
            try {
                r.bid = jobj.optString("bid");
                r.title = jobj.optString("title");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return r;
        }
    }
}
