/*
 * Holds one group announcement parsed from a JSON string, with every field kept as a string, and
 * getters that shorten the title and message for display.
 */
package com.lanravo.MaMaHelp.lib_message.model;

import android.text.TextUtils;

import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import org.json.JSONObject;

/**
 * 描述：公告实体对象
 */
public class GroupADBean
{

    public String icon;
    public String id;
    public String gid;
    public String title;
    public String msg;
    public String stime;
    public String etime;
    public String dateline;
    public String lstime;
    public String deltime;
    public String typeid;
    public String typevalue;

    /**
     * Kept as strings; optString turns numeric JSON values into their text.
     */
    public String showtimes ;
    public String clicktimes ;

    /**
     * Returns at most 24 characters: a 30-character title gives its first 24, while a shorter,
     * empty or null title comes back unchanged.
     */
    public String getTitle() {
        if (!TextUtils.isEmpty(title)) {
          if (title.length()>24) {
            return title.substring(0, 24);
          }
        }
        return title;
    }

    /**
     * Same rule as getTitle with a 43-character limit, e.g. a 50-character message returns its
     * first 43 characters.
     */
    public String getMsg() {
        if ( !TextUtils.isEmpty(msg) ){
          if (msg != null && msg.length() > 43) {
            return msg.substring(0,43);
          }
        }
        return msg;
    }

    /**
     * Returns null for empty input or text that is not a JSON object. On success every field is
     * set through optString, so a missing key becomes an empty string, never null.
     */
    public static GroupADBean parseData(String jsonString){
        if (StringUtils.isEmpty(jsonString)){
            return null;
        }
        GroupADBean groupADBean = new GroupADBean();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            groupADBean.icon = jsonObject.optString("icon");
            groupADBean.id = jsonObject.optString("id");
            groupADBean.gid = jsonObject.optString("gid");
            groupADBean.title= jsonObject.optString("title");
            groupADBean.msg = jsonObject.optString("msg");
            groupADBean.stime= jsonObject.optString("stime");
            groupADBean.etime= jsonObject.optString("etime");
            groupADBean.dateline= jsonObject.optString("dateline");
            groupADBean.lstime= jsonObject.optString("lstime");
            groupADBean.deltime= jsonObject.optString("deltime");
            groupADBean.typeid= jsonObject.optString("typeid");
            groupADBean.typevalue= jsonObject.optString("typevalue");
            groupADBean.showtimes= jsonObject.optString("showtimes");
            groupADBean.clicktimes= jsonObject.optString("clicktimes");

            return groupADBean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
