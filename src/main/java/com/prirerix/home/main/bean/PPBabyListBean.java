/*
 * Describes one baby or pregnancy entry in a baby list. An entry is built either directly with an
 * item type or from a JSON object by parsJsonData. The caller sets typeItem to tell list item
 * kinds apart, and no JSON key ever fills it.
 */
package com.prirerix.home.main.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class PPBabyListBean implements Serializable{

    public String uid; //用户id
    public String bbid; // 宝宝id
    public String bbtype; // 怀孕记录状态 1,怀孕中 2,计划中 0,宝妈非怀孕期
    public String bbtype_txt;
    public String bbgender; // 0女 1男 2未知
    public String bbbirthday; // 宝宝出生时间
    public String baby_icon; // bb头像
    public String bb_nickname; // 昵称
    public int current_preg_day = 0; // 当前有多少天
    public String is_default = ""; // 默认状态
    public String notice; // 文案提示
    public String baby_info_msg; // 文案提示
    public int typeItem; // 自定义的itemType 子类和父类item类型

    public String current_week_day;

    public PPBabyListBean(int typeItem){
        this.typeItem = typeItem;
    }

    /**
     * 构造返回json
     */
    public static PPBabyListBean parsJsonData(JSONObject jsonObject ){
        // A null object returns null instead of an empty bean, so callers must check the result.
        if (jsonObject == null)
            return null;
        // Parsed beans always get item type 0.
        PPBabyListBean bean= new PPBabyListBean(0);
        // optString returns an empty string for a missing key, so these text fields are not left
        // null by a missing key, and the "" default of is_default is overwritten the same way.
        bean.uid = jsonObject.optString("uid");
        bean.bbid = jsonObject.optString("bbid");
        bean.bbtype = jsonObject.optString("bbtype");
        bean.bbgender = jsonObject.optString("bbgender");
        bean.bbbirthday = jsonObject.optString("bbbirthday");
        bean.baby_icon = jsonObject.optString("baby_icon");
        bean.bb_nickname = jsonObject.optString("bb_nickname");
        // optInt gives 0 when the key is missing or its value cannot become an int, which matches
        // the field's default.
        bean.current_preg_day = jsonObject.optInt("current_preg_day");
        bean.is_default = jsonObject.optString("is_default");
        bean.notice = jsonObject.optString("notice");
        bean.baby_info_msg = jsonObject.optString("baby_info_msg");
        bean.bbtype_txt = jsonObject.optString("bbtype_txt");
        bean.current_week_day = jsonObject.optString("current_week_day");
        return bean;
    }
}
