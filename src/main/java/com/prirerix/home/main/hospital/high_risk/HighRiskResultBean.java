/*
 * Holds a parsed getGwzpList response: the tips text and a list of score records, each with its
 * own list of scored detail items. The three paseJsonData factories nest, each level passing its
 * array elements to the level below. Every class is Serializable so the whole tree can travel as
 * an Intent extra. String keys are read with optString, so a missing key yields an empty string
 * rather than null.
 */
package com.prirerix.home.main.hospital.high_risk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HighRiskResultBean implements Serializable {
    public String tips;
    public List<ListBean> list;

    public static HighRiskResultBean paseJsonData(JSONObject jsonObject) {
        // A null object yields null, which the activity treats as a failed load.
        if (jsonObject == null) return null;
        HighRiskResultBean highRiskResultBean=new HighRiskResultBean();
        highRiskResultBean.tips = jsonObject.optString("tips");

        JSONArray jsonArrayList = jsonObject.optJSONArray("list");
        // list stays null when the key is absent or not an array. setUiData shows the empty state
        // for null but an empty list for an empty array.
        if(jsonArrayList!=null){
            highRiskResultBean.list = new ArrayList<>();
            for (int i=0;i<jsonArrayList.length();i++){
                // optJSONObject returns null for an element that is not an object, and the nested
                // factory then returns null, so the list can contain null entries.
                highRiskResultBean.list.add(ListBean.paseJsonData(jsonArrayList.optJSONObject(i)));
            }
        }
        return highRiskResultBean;
    }


    public static class ListBean implements Serializable {
        public String level;
        public String id;
        public String color;
        public String bbid;
        public String level_desc;
        public String zp_time;
        public String preg_week;
        public String uid;
        public String bbbirthday;
        public List<GwDetailBean> gw_detail;

        public static ListBean paseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) return null;
            ListBean listBean=new ListBean();
            listBean.level = jsonObject.optString("level");
            listBean.color = jsonObject.optString("color");
            listBean.level_desc = jsonObject.optString("level_desc");
            listBean.zp_time = jsonObject.optString("zp_time");
            listBean.preg_week = jsonObject.optString("preg_week");
            listBean.uid = jsonObject.optString("uid");
            listBean.id = jsonObject.optString("id");
            listBean.bbid = jsonObject.optString("bbid");
            listBean.bbbirthday = jsonObject.optString("bbbirthday");

            JSONArray jsonArrayGwDetail = jsonObject.optJSONArray("gw_detail");
            // gw_detail stays null when the key is absent or not an array, and the adapter then
            // adds no detail rows for that record.
            if(jsonArrayGwDetail!=null){
                listBean.gw_detail=new ArrayList<>();
                for (int i=0;i<jsonArrayGwDetail.length();i++){
                    listBean.gw_detail.add(GwDetailBean.paseJsonData(jsonArrayGwDetail.optJSONObject(i)));
                }
            }

            return listBean;
        }


        public static class GwDetailBean implements Serializable {
            public String color;
            public String zp_name;
            public String zp_value;

            public static GwDetailBean paseJsonData(JSONObject jsonObject) {
                if (jsonObject == null) return null;
                GwDetailBean gwDetailBean=new GwDetailBean();
                gwDetailBean.color = jsonObject.optString("color");
                gwDetailBean.zp_name = jsonObject.optString("zp_name");
                gwDetailBean.zp_value = jsonObject.optString("zp_value");
                return gwDetailBean;
            }
        }
    }


}
