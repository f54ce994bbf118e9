/*
 * Parses the expert post module. Each object in the module_list array becomes a sub bean that
 * reads its own fields, and the bean appends itself to the caller's list only when the array has
 * entries.
 */
package com.prirerix.home.nursing;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NursingItemExpertPostBean extends NursingItemBaseBean {

    public ArrayList<NursingItemExpertPostSubBean> module_list;


    @Override
    public void parser(JSONObject json, List<NursingItemBaseBean> mArrayList) {

        if(json == null)
            return;

        try {

            JSONArray mArray = json.optJSONArray("module_list");

            if (null != mArray && mArray.length() > 0) {
            	module_list = new ArrayList<NursingItemExpertPostSubBean>();
                int lenth = mArray.length();
                for (int i = 0; i < lenth; i++) {
                    JSONObject itemBeanJson = mArray.optJSONObject(i);
                    if (null == itemBeanJson) {
                        continue;
                    }
                    NursingItemExpertPostSubBean nbt = new NursingItemExpertPostSubBean();
                    nbt.parser(itemBeanJson);
                    module_list.add(nbt);
                }
                // This runs after the loop, so the bean is added even if every entry was skipped
                // for not being an object. A null json returns before anything is added.
                mArrayList.add(this);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
