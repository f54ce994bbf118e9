/*
 * Describes one tool entry from the server, parsed by paseJsonData from a JSON object. Flags such
 * as is_birthout and is_tool stay strings, while id and is_recommend are ints. A nested preg_info
 * object is handed to PregWeekBabyInfo to parse itself.
 */
package com.prirerix.home.main.bean;

import com.prirerix.home.entity.PregWeekBabyInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class PPFetusToolBean implements Serializable{

    public int id;
    public String icon;
    public String name;
    public String url;
    public String typeid;
    public String sortid;
    // 0 宝宝未出生 1已出生
    public String is_birthout;
    // 0 工具 1 汇总页工具 2 未出生tab工具
    public String is_tool;
    public String miniappid;
    public String tips;
    // 0 常规工具 1 推荐工具
    public int is_recommend;
    // 是一起宝宝及出生时使用
    public PregWeekBabyInfo preg_info;


    public static PPFetusToolBean paseJsonData(JSONObject object){
        if(object == null){
            return null;
        }
        PPFetusToolBean bean = new PPFetusToolBean();
        // A missing numeric key becomes 0 through optInt.
        bean.id = object.optInt("id");
        bean.icon = object.optString("icon");
        bean.name = object.optString("name");
        bean.url = object.optString("url");
        bean.typeid = object.optString("typeid");
        bean.sortid = object.optString("sortid");
        bean.is_birthout = object.optString("is_birthout");
        bean.is_tool = object.optString("is_tool");
        bean.miniappid = object.optString("miniappid");
        bean.tips = object.optString("tips");
        bean.is_recommend = object.optInt("is_recommend");
        // preg_info is set only when the key holds a JSON object; otherwise it stays null, so
        // callers must check it before use.
        if(object.optJSONObject("preg_info") != null){
            PregWeekBabyInfo babyInfo = new PregWeekBabyInfo();
            babyInfo.parserJson(object.optJSONObject("preg_info"));
            bean.preg_info = babyInfo;
        }
        return bean;
    }
}
