/*
 * Parses the configuration reply into its tip texts and its list of top-level tree nodes, each
 * parsed at level 0 by ChildrenBean. A null object yields null; a missing "list" leaves list null
 * and a missing "ext" leaves ext null, and the activity checks both before using them.
 */
package com.prirerix.home.main.hospital.high_risk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HighRiskListBean  {
    public ExtBean ext;
    public List<ChildrenBean> list;


    public static HighRiskListBean paseJsonData(JSONObject jsonObject){
        if(jsonObject==null) {
            return null;
        }
        HighRiskListBean bean=new HighRiskListBean();
        bean.ext=ExtBean.paseJsonData(jsonObject.optJSONObject("ext"));
        JSONArray jsonArray=jsonObject.optJSONArray("list");
        if(jsonArray!=null){
            bean.list=new ArrayList<>();
            for(int i=0;i<jsonArray.length();i++){
                bean.list.add(ChildrenBean.paseJsonData(jsonArray.optJSONObject(i),0));
            }
        }
        return bean;
    }


    /**
     * Holds the header tip, the top tip and the tip shown when submitting with no selection;
     * optString turns a missing key into an empty string.
     */
    public static class ExtBean {
        public String head_tips;
        public String top_tips;
        public String pop_tips;

        public static ExtBean paseJsonData(JSONObject jsonObject){
            if(jsonObject==null) {
                return null;
            }
            ExtBean bean=new ExtBean();
            bean.head_tips=jsonObject.optString("head_tips");
            bean.top_tips=jsonObject.optString("top_tips");
            bean.pop_tips=jsonObject.optString("pop_tips");
            return bean;
        }
    }
}
