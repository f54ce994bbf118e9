/*
 * Turns one page of the topic feed into a flat list of HotTopicBean rows, one per element of
 * "list". The page-level values is_last_page, btn_name, is_show_more_btn and left_top_btn_name are
 * read once and copied onto every row. Each row's payload goes into a
 * MainHotTopicBean.DataListHeadLine.
 */
package com.prirerix.home.main.newhome.entitys;

import com.prirerix.home.main.bean.MainHotTopicBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//首页-孕期话题，列表&专题话题热榜
public class HotTopicBean extends ColumnListBean {
    public boolean isTopicStart = false;//默认 false 是列表 , true 专题话题
    public boolean isMoreHotTopic = false;//默认  false列表或者专题话题  ， true 特殊显示样式
    public MainHotTopicBean.DataListHeadLine dataList;
    public String btn_name;// 按钮名称
    public int is_last_page;// 是否为最后一页 0 不是，1 是
    public int is_show_more_btn;
    public String left_top_btn_name;//左上角 按钮名称

    /**
     * Returns null only for null input. A missing "list" gives an empty list, so null and empty
     * mean different things to callers.
     */
    public static List<HotTopicBean> paseHotTopicList(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        int is_last_page = jsonObject.optInt("is_last_page");
        String btn_name = jsonObject.optString("btn_name");
        int is_show_more_btn = jsonObject.optInt("is_show_more_btn");
        String left_top_btn_name = jsonObject.optString("left_top_btn_name");
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        List<HotTopicBean> list = new ArrayList<>();
        if (jsonArray == null) {
            return list;
        }
        JSONObject itemJson;
        for (int i = 0; i < jsonArray.length(); i++) {
            itemJson = jsonArray.optJSONObject(i);
            HotTopicBean hotTopicBean = new HotTopicBean();
            hotTopicBean.dataList = new MainHotTopicBean.DataListHeadLine();
            hotTopicBean.dataList.type = itemJson.optInt("type");
            hotTopicBean.btn_name = btn_name;
            hotTopicBean.is_last_page = is_last_page;
            hotTopicBean.is_show_more_btn = is_show_more_btn;
            hotTopicBean.left_top_btn_name = left_top_btn_name;
            // The data value decides the shape. An object fills dataList.data, and an array fills
            // dataList.dataBang only when type is 3. Any other pairing, e.g. an array with type 1,
            // leaves both unset.
            Object object = itemJson.opt("data");
            if (object instanceof JSONObject) {
                JSONObject itemData = itemJson.optJSONObject("data");
                hotTopicBean.dataList.data = MainHotTopicBean.HeadLinesType.paseJsonData(itemData);
            } else if (object instanceof JSONArray && 3 == hotTopicBean.dataList.type) {
                // type 3 为热榜，data 为数组
                JSONArray itemData = itemJson.optJSONArray("data");
                // An empty array leaves dataBang null rather than empty; e.g. type 3 with data []
                // gives a row with neither data nor dataBang.
                if (itemData != null && itemData.length() > 0) {
                    hotTopicBean.dataList.dataBang = new ArrayList<>();
                    int len = itemData.length();
                    for (int j = 0; j < len; j++) {
                        hotTopicBean.dataList.dataBang.add(MainHotTopicBean.HeadLinesType.paseJsonData(itemData.optJSONObject(j)));
                    }
                }
            }
            list.add(hotTopicBean);
        }
        return list;
    }
}
