/*
 * Turns a JSON array of timeline entries into a list of MineUserLocus. Each entry carries ids,
 * flags, the creation date split into year, month and day strings, and a nested MineUserLocusInfo
 * parsed by that class. Array elements that are not JSON objects are skipped, so the result can be
 * shorter than the input.
 */
package com.lanravo.MaMaHelp.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/************************************************
 * @Description: Mine User Data 地带
 ************************************************/
public class MineUserLocus {
   public int original_id;
   public long uid;
   public int type;
   public int is_tuijian;
   public int vote_show;
   public int is_jinghua;
   public String create_time;
   public String create_month;
   public String create_year;
   public String create_day;
   public MineUserLocusInfo info;

    /**
     * Always returns a list, empty for a null array, and never null.
     */
    public static List<MineUserLocus> parseResultListData(JSONArray jsonA){
        List<MineUserLocus> list = new ArrayList<MineUserLocus>();
        if (jsonA != null) {
            int len = jsonA.length();
            // optJSONObject returns null for non-object elements, and the next check filters those
            // out.
            for (int i=0; i<len; i++) {
                JSONObject json = jsonA.optJSONObject(i);
                if (json != null){
                    MineUserLocus mineUserLocus = new MineUserLocus();
                    mineUserLocus.original_id = json.optInt("original_id");
                    mineUserLocus.uid = json.optInt("uid");
                    mineUserLocus.type = json.optInt("type");
                    mineUserLocus.is_tuijian = json.optInt("is_tuijian");
                    mineUserLocus.vote_show = json.optInt("vote_show");
                    mineUserLocus.is_jinghua = json.optInt("is_jinghua");
                    mineUserLocus.create_time = json.optString("create_time");
                    mineUserLocus.create_month = json.optString("create_month");
                    mineUserLocus.create_year = json.optString("create_year");
                    mineUserLocus.create_day = json.optString("create_day");
                    // info stays null when the entry has no "info" object.
                    mineUserLocus.info = MineUserLocusInfo.parseResultData(json.optJSONObject("info"));
                    list.add(mineUserLocus);
                }
            }
        }
        return list;
    }


}
