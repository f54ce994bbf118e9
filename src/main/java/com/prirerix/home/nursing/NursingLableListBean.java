/*
 * Parses one page of a module list response: total and is_last_page are kept as raw strings, and
 * each entry of the list array becomes a NursingContentBean.ModuleInfoList.
 */
package com.prirerix.home.nursing;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NursingLableListBean {
    public String total;
    public String is_last_page;
    public List<NursingContentBean.ModuleInfoList> list;

    public static NursingLableListBean paseJsonData(JSONObject jsonObject){
        if(jsonObject==null){
            return null;
        }
        NursingLableListBean nursingLableListBean = new NursingLableListBean();
        nursingLableListBean.total = jsonObject.optString("total");
        nursingLableListBean.is_last_page = jsonObject.optString("is_last_page");
        try{
            // A missing, non-array or empty list leaves list null. An exception here is swallowed,
            // so the bean comes back with whatever was filled before it.
            if(jsonObject.has("list") &&jsonObject.get("list") instanceof JSONArray){
                JSONArray listArray = jsonObject.optJSONArray("list");
                if(listArray!=null&&listArray.length()>0){
                    nursingLableListBean.list = new ArrayList<>();
                    for(int i = 0;i<listArray.length();i++){
                        NursingContentBean.ModuleInfoList moduleInfoList = NursingContentBean.ModuleInfoList.paseJsonData(listArray.optJSONObject(i));
                        nursingLableListBean.list.add(moduleInfoList);
                    }
                }
            }
        }catch (Exception e){
        }

        return nursingLableListBean;
    }

}
