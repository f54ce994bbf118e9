/*
 * Holds one banner entry; parseJson copies its five string fields in place from a JSON object, and
 * a null object leaves the existing values untouched.
 */
package com.lanravo.record.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 发表记录 广告banner实体类
 */
public class RecordAdvInfo implements Serializable{
    public String id;
    public String title;
    public String content; //跳转更多内容
    public String typeid; //1-简化h5，2-h5
    public String picture;


    public void parseJson(JSONObject obj){
        if(obj == null) return;
        this.id = obj.optString("id");
        this.title = obj.optString("title");
        this.content = obj.optString("content");
        this.typeid = obj.optString("typeid");
        this.picture = obj.optString("picture");
    }
}
