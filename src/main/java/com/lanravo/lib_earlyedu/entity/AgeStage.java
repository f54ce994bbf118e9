/*
 * Converts one JSON object into a serializable age-stage record by copying each key into its
 * same-named field. Null input yields null, and absent keys leave the org.json opt defaults, so
 * the 0/1 flag ints then read as 0. EvaluationCenterInfo calls paseJsonData once per array element
 * to build its age-range list.
 */
package com.lanravo.lib_earlyedu.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class AgeStage implements Serializable {

    public String id; // 阶段id
    public String name;//月龄名称
    public int is_current_time;//是否当前年龄段 0否 1是
    public int is_lock; //是否锁定 0否 1是
    public String msg;  //锁定提示
    public String jg_img;  //锁定图片
    public String jg_url; //锁定按钮跳转地址
    public int is_evaluate; //是否测评过 0否 1是

    public static AgeStage paseJsonData(JSONObject json) {
        if (json == null) {
            return null;
        }
        AgeStage ageStage = new AgeStage();
        ageStage.id = json.optString("id");
        ageStage.name = json.optString("name");
        ageStage.is_current_time = json.optInt("is_current_time");
        ageStage.is_lock = json.optInt("is_lock");
        ageStage.msg = json.optString("msg");
        ageStage.jg_img = json.optString("jg_img");
        ageStage.jg_url = json.optString("jg_url");
        ageStage.is_evaluate = json.optInt("is_evaluate");
        return ageStage;
    }
}
