/*
 * Turns a JSON array of picture objects into a list of MineUserLocusInfoPicture, keeping sizes and
 * ids as strings. A null array gives an empty list and non-object elements are skipped, so callers
 * never get null.
 */
package com.lanravo.MaMaHelp.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineUserLocusInfoPicture {
    public String picture;  /* exhibition size */
    /**
     * Width and height stay strings, so layout code has to parse them, e.g. "640" to 640; a
     * missing key gives an empty string.
     */
    public String width;
    public String height;
    public String pic_id;
    public String original_picture; // src

    public static List<MineUserLocusInfoPicture> parseResultListData(JSONArray jsonA) {
        List<MineUserLocusInfoPicture> list = new ArrayList<MineUserLocusInfoPicture>();
        if (jsonA != null) {
            int len = jsonA.length();
            for (int i=0; i<len; i++) {
                JSONObject json = jsonA.optJSONObject(i);
                if (json != null){
                    MineUserLocusInfoPicture mineUserLocusInfoPicture = new MineUserLocusInfoPicture();
                    mineUserLocusInfoPicture.picture = json.optString("picture");
                    mineUserLocusInfoPicture.width = json.optString("width");
                    mineUserLocusInfoPicture.height = json.optString("height");
                    mineUserLocusInfoPicture.pic_id = json.optString("pic_id");
                    mineUserLocusInfoPicture.original_picture = json.optString("original_picture");
                    list.add(mineUserLocusInfoPicture);
                }
            }
        }
        return list;
    }
}
