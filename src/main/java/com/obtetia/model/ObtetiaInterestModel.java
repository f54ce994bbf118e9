/*
 * Parses a JSON response into two lists of interest items: one from the "follow" array of the
 * result's data object and one from its "unfollow" array. parse returns a model only when the
 * result exists and its ret is "0". A null result, any other ret, or an exception thrown while
 * parsing all give null. Both lists are built by the same helper, which keeps each entry's id and
 * title.
 */
package com.obtetia.model;

import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ObtetiaInterestModel implements Serializable {
    private static final long serialVersionUID = 7899483202593124313L;
    public List<InterestItem> likeList;
    public List<InterestItem> unlikeList;

    public static ObtetiaInterestModel parse(String json) {
        try {
            LmbRequestResult<JSONObject> t = BaseTools.getJsonResult(json, JSONObject.class);
            // ret is compared as the string "0", so a numeric or missing ret fails this check and
            // the method returns null.
            if (t != null && "0".equals(t.ret)) {
                ObtetiaInterestModel model = new ObtetiaInterestModel();
                model.likeList = InterestItem.parseItemList(t.data, "follow");
                model.unlikeList = InterestItem.parseItemList(t.data, "unfollow");
                return model;
            }
        } catch (Exception e) {

        }
        return null;
    }

    public static class InterestItem {
        public int id;
        public String title;

        /**
         * Returns null only when obj is null; a missing key or a non-array value gives an empty
         * list instead. Entries that are not JSON objects are skipped, so
         * {"follow":[{"id":3,"title":"a"},5]} yields one item with id 3 and title "a". A missing
         * id reads as 0 and a missing title as an empty string.
         */
        public static List<InterestItem> parseItemList(JSONObject obj, String key) {
            if (obj == null) {
                return null;
            }
            JSONArray items = obj.optJSONArray(key);
            List<InterestItem> list = new ArrayList<>();
            if (items != null) {
                int length = items.length();
                for (int i = 0; i < length; i++) {
                    JSONObject e = items.optJSONObject(i);
                    if (e != null) {
                        InterestItem item = new InterestItem();
                        item.id = e.optInt("id");
                        item.title = e.optString("title");
                        list.add(item);
                    }
                }

            }
            return list;
        }
    }
}
