/*
 * Parses a tag search response into a paging flag, the user's history tags and the result tags,
 * passing each array element through its own paseJsonData. A list stays null when its key is
 * missing or not an array, and a non-object element is stored as null. ListBean can also be built
 * directly from a name and an id, which leaves its other fields null.
 */
package com.lanravo.record.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordTagsBean {
    /**
     * Read with optInt and no default, so a missing flag gives 0.
     */
    public int is_last_page;
    public List<HistoryTagsBean> history_tags;
    public List<ListBean> list;
    public static class HistoryTagsBean {
        public String tag_id;  //搜索标签的ID
        public String name; //搜索标签的名称

        public static HistoryTagsBean paseJsonData (JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            HistoryTagsBean bean = new HistoryTagsBean();
            bean.name = jsonObject.optString("name");
            bean.tag_id = jsonObject.optString("tag_id");

            return bean;

        }
    }

    public static class ListBean {
        public String id; //标签数据id
        public String public_id; //标签类型id
        public String name; //标签名称
        public String icon; //名称后边的 icon
        public String counts; //标签被使用次数

        /**
         * The argument order is name, then id; public_id, icon and counts remain null.
         */
        public ListBean(String name, String id){
            this.name = name;
            this.id = id;
        }

        /**
         * Used by paseJsonData, which fills every field itself.
         */
        public ListBean(){

        }
        public static ListBean paseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            ListBean bean = new ListBean();
            bean.id = jsonObject.optString("id");
            bean.public_id = jsonObject.optString("public_id");
            // The use count is kept as text because it is read with optString.
            bean.counts = jsonObject.optString("counts");
            bean.name = jsonObject.optString("name");
            bean.icon = jsonObject.optString("icon");
            return bean;

        }
    }

    public static RecordTagsBean paseJsonData(JSONObject jsonObject){
        if(jsonObject == null){
            return null;
        }
        RecordTagsBean bean = new RecordTagsBean();
        bean.is_last_page = jsonObject.optInt("is_last_page");
        // history_tags and list are parsed independently, so either may be null while the other is
        // filled.
        JSONArray historyTagArray = jsonObject.optJSONArray("history_tags");
        if(historyTagArray != null){
            bean.history_tags = new ArrayList<>();
            HistoryTagsBean historyTagsBean;
            for(int i=0;i < historyTagArray.length();i++){
                historyTagsBean = HistoryTagsBean.paseJsonData(historyTagArray.optJSONObject(i));
                bean.history_tags.add(historyTagsBean);
            }
        }
        JSONArray listBeanArray = jsonObject.optJSONArray("list");
        if(listBeanArray != null){
            bean.list = new ArrayList<>();
            ListBean listBean;
            for(int i=0;i < listBeanArray.length();i++){
                listBean = ListBean.paseJsonData(listBeanArray.optJSONObject(i));
                bean.list.add(listBean);
            }
        }
        return bean;
    }

}
