/*
 * Holds one parsed page of the live-list response: a status code, a message, a page title, a
 * last-page flag and the LiveInfo items, each item built by LiveInfo.paserJson.
 */
package com.prirerix.home.main.hospital;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HospitalLiveListInfo implements Serializable{
    /**
     * These defaults stand when the body is empty, so an empty response reads as a failure with
     * the default message.
     */
    public String ret = "-1"; //0代表成功，非零表示失败
    public String msg = "数据异常"; //返回信息
    public String title;
    public int is_last_page; //是否为最后一页 1-是，0-否
    public List<HospitalInfo.LiveInfo> list;

    /**
     * Keys missing from a parsed body give "" for ret and msg and 0 for is_last_page. list stays
     * null when data or its list is absent. If an array element is not an object, getJSONObject
     * throws, the loop stops, and list keeps only the items parsed before it.
     */
    public void parserJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            ret = jsonObject.optString("ret");
            msg = jsonObject.optString("msg");
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                title = dataObject.optString("title");
                is_last_page = dataObject.optInt("is_last_page");
                JSONArray jsonArray=dataObject.optJSONArray("list");
                if (jsonArray != null){
                    list = new ArrayList<>();
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++){
                        JSONObject obj = jsonArray.getJSONObject(i);
                        if (obj != null){
                            HospitalInfo.LiveInfo LiveInfo = new HospitalInfo.LiveInfo();
                            LiveInfo.paserJson(obj);
                            list.add(LiveInfo);
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
