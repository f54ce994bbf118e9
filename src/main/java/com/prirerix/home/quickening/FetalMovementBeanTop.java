/*
 * Parses the header of the movement-record screen from an org.json response. It reads text fields,
 * a list of per-day completion states and an optional tools object. The tools object is decoded
 * with the shared Gson instance from the base domain package.
 */
package com.prirerix.home.quickening;

import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.domain.ToolsBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetalMovementBeanTop {
    public  String button;
    public  List<FetalMovementDayBean> finish_list = new ArrayList<FetalMovementDayBean>();
    public  String days;
    public  String week;
    public  String set_tips;
    public  String record_tips;
    public  String finish_desc;
    public  ToolsBean tools;
    public String greet;
    public String expert_advice; // 教学

    public void parseData(JSONObject json){
        if(json == null){
            return;
        }

        this.greet = json.optString("greet");
        this.expert_advice = json.optString("expert_advice");
        this.finish_desc = json.optString("finish_desc");
        this.days = json.optString("days");
        this.week = json.optString("week");
        this.button = json.optString("button");
        this.set_tips = json.optString("set_tips");
        this.record_tips = json.optString("record_tips");

        // Returning here when finish_list is missing also skips the tools parsing below. A
        // response without finish_list therefore always leaves tools null.
        JSONArray array = json.optJSONArray("finish_list");
        if(array == null){
            return;
        }
        // No entry is skipped. An element that is not an object still adds a day bean, with 0 for
        // its int fields and null for desc, because its parseData returns early on null.
        for(int i=0;i<array.length();i++){
            FetalMovementDayBean dayBean  = new FetalMovementDayBean();
            dayBean.parseData( array.optJSONObject(i) );
            this.finish_list.add(dayBean);
        }

        // tools-图标集合
        JSONObject toolObj = json.optJSONObject("tools");
        if(toolObj != null){
            // Any exception from the Gson decoding is swallowed, which leaves tools null.
            try{
                tools = GsonDealWith.getGson().fromJson(toolObj.toString(), ToolsBean.class);
            }catch(Exception e){}
        }
    }

    public static class FetalMovementDayBean {
        public int complete_status;  //	完成状态（0-未完成，1-已完成）
        public int is_today;      //是否是今天
        public String desc;  //文案，如今日
        public void parseData(JSONObject json){
            if(json == null){
                return;
            }
            complete_status = json.optInt("complete_status");
            is_today = json.optInt("is_today");
            desc = json.optString("desc");
        }
    }
}
