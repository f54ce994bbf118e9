/*
 * Parses a feed module of posts. It reads the counts, the type id and a list of strings, then
 * turns each object in module_list into a sub bean that copies this bean's header fields and adds
 * its own post details. The bean appends itself to the caller's list only when module_list has
 * entries; a filled mm_list alone does not add it.
 */
package com.prirerix.home.nursing;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NursingItemFaDongBean extends NursingItemBaseBean {

    public int today_count;

    public int mm_nums;

    public List<String> mm_list;

    public int typeid;

    public ArrayList<NursingItemFaDongSubBean> module_list;

    @Override
    public void parser(JSONObject json, List<NursingItemBaseBean> list) {
        try {

            today_count = json.optInt("today_count");
            mm_nums = json.optInt("mm_nums");
            typeid = json.optInt("typeid");
            JSONArray mm_list_jsonArray = json.optJSONArray("mm_list");
            if (null != mm_list_jsonArray && mm_list_jsonArray.length() > 0) {
                int len = mm_list_jsonArray.length();
                mm_list = new ArrayList<String>();
                for (int i = 0; i < len; i++) {
                    // Every entry is added, including empty ones, so mm_list has the same length
                    // as the array.
                    mm_list.add(mm_list_jsonArray.optString(i));
                }
            }
            JSONArray mArray = json.optJSONArray("module_list");

            if (null != mArray && mArray.length() > 0) {
                module_list = new ArrayList<NursingItemFaDongSubBean>();
                int lenth = mArray.length();
                for (int i = 0; i < lenth; i++) {
                    JSONObject itemBeanJson = mArray.getJSONObject(i);
                    if (null == itemBeanJson) {
                        continue;
                    }
                    NursingItemFaDongSubBean nbt = new NursingItemFaDongSubBean(this);
                    nbt.parserDetail(itemBeanJson);
                    // Overwrites the typeid read from the item with this module's typeid, so every
                    // sub bean carries the parent's value.
                    nbt.typeid = typeid;
                    module_list.add(nbt);
                }
                list.add(this);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    
}
