/*
 * Holds pull-down prompt settings from one JSON object; paseJsonData returns null for null input
 * and otherwise reads missing ints as 0 and missing strings as "".
 */
package com.prirerix.home.main.newhome.entitys;

import org.json.JSONObject;

public class PullDownInfoBean {
    public int is_pull;
    public int show_time;// 类型，1表示每次都弹，2表示每天第一次
    public String top_tip;
    public String buttom_tip;

    public static PullDownInfoBean paseJsonData(JSONObject object) {
        if (null == object) return null;
        PullDownInfoBean bean = new PullDownInfoBean();
        bean.is_pull = object.optInt("is_pull");
        bean.show_time = object.optInt("show_time");
        bean.top_tip = object.optString("top_tip");
        bean.buttom_tip = object.optString("buttom_tip");
        return bean;
    }
}
