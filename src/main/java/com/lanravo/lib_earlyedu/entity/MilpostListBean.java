/*
 * Parses a list of milestone entries from the "list" array of a JSON object. parseJsonArray checks
 * the array, calls parseJsonData on each element and keeps only the non-null results.
 * parseJsonData copies each key into its same-named field. All the boxed Integer fields are set by
 * parseJsonData, with 0 for absent keys.
 */
package com.lanravo.lib_earlyedu.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 里程碑中每个经验列表
 */
public class MilpostListBean implements Serializable {
    public String id;
    /**
     * 任务名称
     * title
     */
    public String title;

    /**
     * 能力类型
     * ability_type
     */
    public String ability_type; //0 2 两个阶段；1 表示体感问题；、

    /**
     * 年龄阶段
     * age_stage
     */
    public String age_stage;

    /**
     * 是否解锁
     * is_lock
     */
    public Integer is_lock;

    /**
     * 标签
     * tag
     */
    public String tag;

    /**
     * 颜色
     * color
     */
    public String color;

    /**
     * 图片
     * pic
     */
    public String pic;

    /**
     * 剩余时间
     * remain_time
     */
    public Integer remain_time;

    /**
     *进度
     * progress
     */
    public Integer progress;


    /**
     * 0未完成 1完成
     * is_finish
     */
    public Integer is_finish;

    /**
     * 完成时间
     * complete_time
     */
    public String complete_time;


    /**
     * Returns null for null input, for a missing or non-array "list", or for any exception while
     * reading; an empty array gives an empty list, so null and empty mean different things to
     * callers.
     */
    public static ArrayList<MilpostListBean> parseJsonArray(JSONObject json){
        if (null == json){
            return null;
        }
        // The instanceof check ensures getJSONArray below finds an array; without it a non-array
        // value would throw, be caught and still give null.
        if (json.has("list") && json.opt("list") instanceof JSONArray) {
            try {
                JSONArray list_obj = json.getJSONArray("list");
                ArrayList<MilpostListBean> list = new ArrayList<>();
                for (int i = 0; i < list_obj.length(); i++) {
                    MilpostListBean bean = MilpostListBean.parseJsonData(list_obj.optJSONObject(i));
                    // Skips elements that are not objects; e.g. [{...}, "x", {...}] yields two
                    // beans.
                    if (null != bean){
                        list.add(bean);
                    }
                }
                return list;
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }


    /**
     * Returns null for null input; optInt results are boxed into the Integer fields, so none of
     * them is left null.
     */
    public static MilpostListBean parseJsonData(JSONObject json){
        if (null == json){
            return null;
        }
        MilpostListBean bean = new MilpostListBean();
        bean.id = json.optString("id");
        bean.title = json.optString("title");
        bean.ability_type = json.optString("ability_type");
        bean.age_stage = json.optString("age_stage");
        bean.is_lock = json.optInt("is_lock");
        bean.tag = json.optString("tag");
        bean.color = json.optString("color");
        bean.pic = json.optString("pic");
        bean.remain_time = json.optInt("remain_time");
        bean.progress = json.optInt("progress");
        bean.is_finish = json.optInt("is_finish");
        bean.complete_time = json.optString("complete_time");
        return bean;
    }
}
