/*
 * Parses a recommended-records response. paseJsonDataList checks that "list" is a non-empty JSON
 * array and maps each element through paseJsonData. paseJsonData copies the scalar fields and
 * then, if present, the "pic_list" string array. The list parser reports every failure as null,
 * while the single-item parser returns its bean for any non-null input and leaves pic_list null
 * when there are no pictures.
 */
package com.lanravo.record.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 相关推荐实体类
 *
 */

public class RecommendRecordBean {
    public String id;//日记id
    public String uid;//用户id
    public String batch_id;//记录id
    public String s_id;//模板id
    public String p_ids;//照片id，多个用逗号分隔
    public String explain_desc;//描述
    public String p_min_time;
    public String p_max_time;
    public String time_str;//时间，20160424（2016年4月24日）或者20163-20164（2016年3月到4月）
    public String explain_default;//今日宝宝...
    public int scene_type;
    public String bid;
    public List<String> hash_pase_pic_list = new ArrayList<>();
    public List<String> pic_list;
    public static List<RecommendRecordBean> paseJsonDataList(JSONObject jsonObject){
        if(jsonObject==null){
            return null;
        }
        try {
            // has() is checked first because get() throws on a missing key; a "list" that is an
            // object or a string also returns null.
            if(!jsonObject.has("list") || !(jsonObject.get("list") instanceof JSONArray)){
                return null;
            }
            JSONArray array = jsonObject.optJSONArray("list");
            // An empty array returns null rather than an empty list, so callers get the same
            // result as for a missing key.
            if(array==null || array.length()<=0){
                return null;
            }
            List<RecommendRecordBean> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Elements that are not JSON objects are added as null entries.
                list.add(paseJsonData(array.optJSONObject(i)));
            }
            return list;
        } catch (Exception e) {
            return null;
        }

    }
    public static RecommendRecordBean paseJsonData(JSONObject jsonObject){
        if(jsonObject==null){
            return null;
        }

        RecommendRecordBean recommendRecordBean = new RecommendRecordBean();
        recommendRecordBean.id = jsonObject.optString("id");//日记id
        recommendRecordBean.uid = jsonObject.optString("uid");//用户id
        recommendRecordBean.batch_id = jsonObject.optString("batch_id");//记录id
        recommendRecordBean.s_id = jsonObject.optString("s_id");//模板id
        recommendRecordBean.p_ids = jsonObject.optString("p_ids");//照片id，多个用逗号分隔
        recommendRecordBean.explain_desc = jsonObject.optString("explain_desc");//描述
        recommendRecordBean.p_min_time = jsonObject.optString("p_min_time");
        recommendRecordBean.p_max_time = jsonObject.optString("p_max_time");
        recommendRecordBean.time_str = jsonObject.optString("time_str");//时间，20160424（2016年4月24日）或者20163-20164（2016年3月到4月）
        recommendRecordBean.explain_default = jsonObject.optString("explain_default");//今日宝宝...
        recommendRecordBean.scene_type = jsonObject.optInt("scene_type");
        recommendRecordBean.bid = jsonObject.optString("bid");

        // The scalar fields are already filled, so every exit below returns the bean with at least
        // those values.
        try {
            if(!jsonObject.has("pic_list") || !(jsonObject.get("pic_list") instanceof JSONArray)){
                return recommendRecordBean;
            }
            JSONArray array = jsonObject.optJSONArray("pic_list");
            if(array==null || array.length()<=0){
                return recommendRecordBean;
            }
            recommendRecordBean.pic_list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // optString turns each element into text, so non-string elements such as numbers
                // are stored in their text form; an empty array leaves pic_list null, not empty.
                recommendRecordBean.pic_list.add(array.optString(i).toString());
            }
            return recommendRecordBean;
        } catch (Exception e) {
            return recommendRecordBean;
        }
    }
}
