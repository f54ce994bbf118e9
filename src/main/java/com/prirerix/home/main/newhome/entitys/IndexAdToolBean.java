/*
 * Parses an ad-slot column into the column names and a list of entries. Unlike the columns with a
 * "more" link, it reads only column_name, column_name_en and list. Each entry copies the tool
 * fields one to one and, when present, builds pregnancy-week info from "preg_info" through
 * PregWeekBabyInfo.parserJson.
 */
package com.prirerix.home.main.newhome.entitys;

import com.prirerix.home.entity.PregWeekBabyInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//首页-准备，母婴用品广告位
public class IndexAdToolBean extends ColumnListBean {
    public List<ListBean> list;

    /**
     * Returns null for null input. A missing "list" leaves list null, and non-object elements
     * become null entries.
     */
    public static IndexAdToolBean paseJsonData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        IndexAdToolBean bean = new IndexAdToolBean();
        bean.column_name = jsonObject.optString("column_name");
        bean.column_name_en = jsonObject.optString("column_name_en");
        JSONArray list = jsonObject.optJSONArray("list");
        if (list != null) {
            bean.list = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                bean.list.add(ListBean.paseJsonData(list.optJSONObject(i)));
            }
        }
        return bean;
    }

    public static class ListBean {
        public int id;
        public String icon;
        public String name;
        public String url;
        public String typeid;
        public String sortid;
        public String is_birthout;//1  或  0
        public String is_tool;
        public String miniappid;
        public String tips;//2工具周、孕9周、3月
        public int is_recommend;//1 推荐
        public PregWeekBabyInfo babyInfo;// preg_info

        /**
         * Returns null for null input. String fields default to empty strings, and id and
         * is_recommend default to 0.
         */
        public static ListBean paseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            ListBean bean = new ListBean();
            bean.id = jsonObject.optInt("id");
            bean.icon = jsonObject.optString("icon");
            bean.name = jsonObject.optString("name");
            bean.url = jsonObject.optString("url");
            bean.typeid = jsonObject.optString("typeid");
            bean.sortid = jsonObject.optString("sortid");
            bean.is_birthout = jsonObject.optString("is_birthout");
            bean.is_tool = jsonObject.optString("is_tool");
            bean.miniappid = jsonObject.optString("miniappid");
            bean.tips = jsonObject.optString("tips");
            bean.is_recommend = jsonObject.optInt("is_recommend");//1 推荐
            // babyInfo is set only when preg_info is a JSON object; otherwise it keeps its null
            // default, so readers must null-check it.
            if(jsonObject.optJSONObject("preg_info") != null) {
                bean.babyInfo = new PregWeekBabyInfo();
                bean.babyInfo.parserJson(jsonObject.optJSONObject("preg_info"));
            }
            return bean;
        }
    }
}
