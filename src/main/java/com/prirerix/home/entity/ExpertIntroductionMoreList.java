/*
 * Converts JSON for a list of related content items into plain beans. The array overload walks
 * each element and hands it to the object overload, which copies each field with opt getters.
 * Missing string keys become empty strings and a missing data_status becomes 0.
 */
package com.prirerix.home.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpertIntroductionMoreList {
    public String id;// 1303",
    public String url;// h5这个id会用到
    public String keywords;// 羊水",
    public String content_type;// 文章,视频,音频",
    public String title;
    public String picture;
    public int data_status;
    public String course_vip_status;//0是普通，1是vip，2是会员

    /**
     * Returns null both for a null array and for an empty one, so callers must null-check rather
     * than test isEmpty(). An element that is not an object adds a null entry.
     */
    public static List<ExpertIntroductionMoreList> paseJsonData(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<ExpertIntroductionMoreList> beanList = null;
        if (array != null && array.length() > 0) {
           beanList = new ArrayList<ExpertIntroductionMoreList>();
           int l = array.length();
           for (int i = 0; i<l; i++){
               beanList.add(paseJsonData(array.optJSONObject(i)));
           }
        }
        return beanList;
    }

    public static ExpertIntroductionMoreList paseJsonData(JSONObject o) {
        if (o == null) {
            return null;
        }
        ExpertIntroductionMoreList bean = new ExpertIntroductionMoreList();
        bean.id = o.optString("id");
        bean.url = o.optString("url");
        bean.keywords = o.optString("keywords");
        bean.content_type = o.optString("content_type");
        bean.title = o.optString("title");
        bean.picture = o.optString("picture");
        bean.data_status = o.optInt("data_status");
        bean.course_vip_status = o.optString("course_vip_status");

        return bean;
    }
}
