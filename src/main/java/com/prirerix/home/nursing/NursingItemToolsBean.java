/*
 * Parses the service-tools module's JSON into NursingItemToolsSubBean entries, skipping elements
 * that are not objects. It appends itself to the caller's list only when module_list is a
 * non-empty array. A null input, a missing or empty array, or an exception leaves the caller's
 * list unchanged.
 */
package com.prirerix.home.nursing;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 孕期服务
 */

public class NursingItemToolsBean extends NursingItemBaseBean{
    /**
     * Stays null unless module_list was a non-empty array; it may be empty if no element was an
     * object.
     */
    public ArrayList<NursingItemToolsSubBean> module_list;

    @Override
    public void parser(JSONObject jsonObject, List<NursingItemBaseBean> list) {
        if (null == jsonObject) {
            return;
        }
        try {
            JSONArray jsonArray = jsonObject.optJSONArray("module_list");
            if (null != jsonArray && jsonArray.length() > 0) {
                module_list = new ArrayList<>();
                int length = jsonArray.length();

                for (int i = 0; i < length; i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    if (null == object) {
                        continue;
                    }
                    NursingItemToolsSubBean bean = new NursingItemToolsSubBean();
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
