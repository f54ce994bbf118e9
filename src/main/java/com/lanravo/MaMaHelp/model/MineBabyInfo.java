/*
 * Reads one JSON object into an int tip type and a string description.
 */
package com.lanravo.MaMaHelp.model;

import org.json.JSONObject;

/**
 * Description：我的宝宝信息
 */

public class MineBabyInfo {
    public int bbaby_tips; //0 提示类型 分页提示/底部提示等
    public String baby_describe; // 宝宝描述

    /**
     * A null input gives null; a missing bbaby_tips reads as 0 and a missing baby_describe as an
     * empty string.
     */
    public static MineBabyInfo parsJsonData(JSONObject json){
        if (json == null) {
            return null;
        }
        MineBabyInfo model = new MineBabyInfo();
        model.bbaby_tips = json.optInt("bbaby_tips");
        model.baby_describe = json.optString("baby_describe");
        return model;
    }
}
