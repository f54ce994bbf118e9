/*
 * Parses an ad column: the column names plus ad_list, where each element is built by
 * AdvertisementBean.AdvertisementBeanItem.paseJsonData.
 */
package com.prirerix.home.main.newhome.entitys;

import com.prirerix.home.widget.view.AdvertisementBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 首页母婴月刊
public class IndexAdBean extends ColumnListBean {
    public List<AdvertisementBean.AdvertisementBeanItem> ad_list;

    public static IndexAdBean paseJsonData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        IndexAdBean bean = new IndexAdBean();
        bean.column_name = jsonObject.optString("column_name");
        bean.column_name_en = jsonObject.optString("column_name_en");
        // ad_list stays null when "ad_list" is missing or not an array. Otherwise it has one entry
        // per array element, in the same order.
        JSONArray list = jsonObject.optJSONArray("ad_list");
        if (list != null) {
            bean.ad_list = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                bean.ad_list.add(AdvertisementBean.AdvertisementBeanItem.paseJsonData(list.optJSONObject(i)));
            }
        }
        return bean;
    }
}
