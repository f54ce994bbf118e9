/*
 * Reads a message entry's description and picture from the module_list object and adds itself to
 * the list; without that object, nothing is set and nothing is added.
 */
package com.prirerix.home.nursing;

import java.util.List;

import org.json.JSONObject;

public class NursingItemMessageBean extends NursingItemBaseBean{

    public String desc;

    public String pic;

    @Override
    public void parser(JSONObject jsonObject,List<NursingItemBaseBean> datas) {
        JSONObject msgJson = jsonObject.optJSONObject("module_list");
        if (msgJson == null){
            return ;
        }
        desc = msgJson.optString("desc");
        pic = msgJson.optString("pic");
        datas.add(this);
    }
}
