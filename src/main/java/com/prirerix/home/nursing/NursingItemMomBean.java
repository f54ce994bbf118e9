/*
 * Parses the chat module's JSON into NursingItemMomSubBean entries, skipping elements that are not
 * objects. It appends itself to the caller's list only when module_list is a non-empty array, so
 * the appended bean can still hold an empty list. A null input, a missing array or an exception
 * leaves the caller's list unchanged.
 */
package com.prirerix.home.nursing;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description:新妈妈聊一聊模块
 */

public class NursingItemMomBean extends NursingItemBaseBean {
    /**
     * Stays null unless module_list was a non-empty array.
     */
    public ArrayList<NursingItemMomSubBean> module_list;

    @Override
    public void parser(JSONObject jsonObject, List<NursingItemBaseBean> list) {
        if (null == jsonObject) {
            return;
        }
        try {
            JSONArray jsonArray = jsonObject.optJSONArray("module_list");
            if (null != jsonArray && jsonArray.length() > 0) {
                int length = jsonArray.length();
                module_list = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    if (null == object) {
                        continue;
                    }
                    NursingItemMomSubBean bean = new NursingItemMomSubBean();
                    bean.parseDetail(object);
                    module_list.add(bean);
                }
                list.add(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
