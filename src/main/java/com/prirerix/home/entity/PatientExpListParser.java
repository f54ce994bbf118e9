/*
 * Parses the patient experience list response into PatienExpListModel objects. parserListJson
 * checks the top-level ret code, then reads data.list and copies twelve keys from each item.
 */
package com.prirerix.home.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatientExpListParser {
    /**
     * Starts null and is reassigned only on a successful ret, so otherwise it keeps its earlier
     * value.
     */
    private ArrayList<PatienExpListModel> mList;

    public PatientExpListParser() {
    }

    //获取病患体验列表的json解析
    public ArrayList<PatienExpListModel> parserListJson(String json) {
        try {
            JSONObject j = new JSONObject(json);
            String ret = j.optString("ret");//返回值
            // msg and timestamp are read only to require them: getString throws if either is
            // missing, which skips the whole list.
            j.getString("msg");//提示信息
            j.getString("timestamp");
            String dataJson = j.getString("data");//体验列表数据
            // Only ret "0" builds a new list. Any other code, or an exception before this point,
            // returns this parser's previous result, or null on the first call. If an item fails
            // mid-loop, the returned list holds only the items before it.
            if ("0".equals(ret) && dataJson != null) {//成功
                mList = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(dataJson);
                JSONArray jsonArray = jsonObject.getJSONArray("list");// 获取体验信息的json数组
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    PatienExpListModel expModel = new PatienExpListModel();
                    expModel.setId(object.optString("id"));
                    expModel.setUid(object.optString("uid"));
                    expModel.setMch_id(object.optString("mch_id"));
                    expModel.setMch_name(object.optString("mch_name"));
                    expModel.setContent(object.optString("content"));
                    expModel.setGood_star_num(object.optString("good_star_num"));
                    expModel.setPraise_num(object.optString("praise_num"));
                    expModel.setDateline(object.optString("dateline"));
                    expModel.setHas_addpraise(object.optString("has_addpraise"));
                    expModel.setIs_my_experience(object.optString("is_my_experience"));
                    expModel.setUser_face(object.optString("user_face"));
                    expModel.setUser_nick(object.optString("user_nick"));

                    mList.add(expModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mList;
    }
}
