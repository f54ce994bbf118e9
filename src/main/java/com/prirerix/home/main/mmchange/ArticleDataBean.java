/*
 * Turns a JSON object into a titled list of article entries: paseJsonBean reads "title" and, when
 * "list" is an array, parses each element with the nested bean's own parser.
 * ArticleDataListActivity passes it the response's data object.
 */
package com.prirerix.home.main.mmchange;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleDataBean {

    public String title;
    public List<ArticelDataListBean> list;

    /**
     * Returns null for null input. A missing "title" becomes "" through optString, while a missing
     * or non-array "list" leaves list null rather than empty, so callers check both.
     */
    public static ArticleDataBean paseJsonBean(JSONObject jsonObject){

        if (jsonObject == null){
            return null;
        }

        ArticleDataBean dataBean = new ArticleDataBean();

        dataBean.title = jsonObject.optString("title");

        JSONArray jsonArray = jsonObject.optJSONArray("list");

        if (jsonArray != null){
            dataBean.list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object element makes optJSONObject return null, the nested parser then
                // returns null, and that null is still added.
                ArticelDataListBean dataListBean = ArticelDataListBean.paseJsonBean(jsonArray.optJSONObject(i));

                dataBean.list.add(dataListBean);

            }
        }

        return dataBean;

    }

    public static class ArticelDataListBean{
        public String id;
        public String content_id;
        public String title;
        public String theme_ids;

        /**
         * Absent keys become "" via optString.
         */
        private static ArticelDataListBean paseJsonBean(JSONObject jsonObject){

            if (jsonObject == null){
                return null;
            }

            ArticelDataListBean dataListBean = new ArticelDataListBean();

            dataListBean.id = jsonObject.optString("id");
            dataListBean.content_id = jsonObject.optString("content_id");
            dataListBean.title = jsonObject.optString("title");
            dataListBean.theme_ids = jsonObject.optString("theme_ids");

            return dataListBean;
        }
    }
}
