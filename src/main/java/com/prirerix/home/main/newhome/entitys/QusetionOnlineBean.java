/*
 * Parses the online-question column. The "more" object goes through MoreBean's own parser, while
 * the "list" items and the "info" block are mapped by Gson from each object's JSON text. The list
 * and info fields stay null when their keys are absent.
 */
package com.prirerix.home.main.newhome.entitys;

import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.questions.entities.ExpertQAFeaturesBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QusetionOnlineBean extends ColumnListBean{
    public InfoBean info;//h5
    public MoreBean more;
    public List<ExpertQAFeaturesBean> list;

    public static QusetionOnlineBean paseJsonData(JSONObject object) {
        if (null == object) return null;
        QusetionOnlineBean bean = new QusetionOnlineBean();

        bean.more = MoreBean.paseJsonData(object.optJSONObject("more"));
        bean.column_name = object.optString("column_name");
        bean.column_name_en = object.optString("column_name_en");

        JSONArray list = object.optJSONArray("list");
        if (list != null) {
            bean.list = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                // Each list element must be a JSON object, because toString is called on
                // optJSONObject's result.
                ExpertQAFeaturesBean achievementBean = GsonDealWith.parseStringData(list.optJSONObject(i).toString(), ExpertQAFeaturesBean.class);
                bean.list.add(achievementBean);
            }
        }

        JSONObject info = object.optJSONObject("info");
        if (info != null) {
            // Gson fills InfoBean by field name, so jswz, zjwz and PicBean's h, link, url and w
            // must match the JSON keys.
            bean.info = GsonDealWith.parseStringData(info.toString(), InfoBean.class);
        }

        return bean;
    }

    public static class InfoBean{
        public PicBean jswz;
        public PicBean zjwz;

        public static class PicBean{
            public int h;
            public String link;
            public String url;
            public int w;
        }
    }
}
