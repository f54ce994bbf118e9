/*
 * Parses the supermarket column into a "more" link bean, column names and a list of advertisement
 * items. The list entries come from AdvertisementBean.AdvertisementBeanItem's own parser, not from
 * the nested ListBean.
 */
package com.prirerix.home.main.newhome.entitys;

import com.prirerix.home.widget.view.AdvertisementBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuperMarketBean extends ColumnListBean{
    public MangoMoreBean more;

    public static class ListBean {
        public String id;
        public String pid;
        public String type;
        public String tid;
        public String title;
        public String picture;
        public String url;

        /**
         * Returns null for null input; otherwise every string is "" when its key is missing.
         */
        public static ListBean paseJsonData(JSONObject object) {
            if (null == object) return null;
            ListBean bean = new ListBean();
            bean.id = object.optString("id");
            bean.pid = object.optString("pid");
            bean.title = object.optString("title");
            bean.picture = object.optString("picture");
            bean.type = object.optString("type");
            bean.tid = object.optString("tid");
            bean.url = object.optString("url");
            return bean;
        }
    }
/**
 * Items here are AdvertisementBeanItem objects; the list is null when the JSON has no "list"
 * array.
 */
public List<AdvertisementBean.AdvertisementBeanItem> list;
    public static SuperMarketBean paseJsonData(JSONObject object) {
        if (null == object) return null;
        SuperMarketBean bean = new SuperMarketBean();
        bean.more = MangoMoreBean.paseJsonData(object.optJSONObject("more"));
        bean.column_name = object.optString("column_name");
        bean.column_name_en = object.optString("column_name_en");

        // Every element is added, whatever the item parser returns for it, so the list length
        // always equals the array length. A non-object element reaches that parser as null from
        // optJSONObject.
        if(null != object.optJSONArray("list")) {
            bean.list = new ArrayList<>();
            JSONArray listArray = object.optJSONArray("list");
            for (int i = 0; i < listArray.length(); i++) {
                JSONObject jData = listArray.optJSONObject(i);
                AdvertisementBean.AdvertisementBeanItem item = AdvertisementBean.AdvertisementBeanItem.paseJsonData(jData);
                bean.list.add(item);
            }
        }
        return bean;
    }



}
