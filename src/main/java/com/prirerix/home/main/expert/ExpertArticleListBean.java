/*
 * Parses one page of an expert's article list: the page title, the last-page flag and the
 * articles, each built by ArticleListBean.paseJsonData.
 */
package com.prirerix.home.main.expert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpertArticleListBean implements Serializable {

    public String page_title;
    public List<ArticleListBean> article_list;
    public int is_last_page;

    /**
     * Returns null only for null input; article_list is always non-null and empty when the key is
     * missing, and is_last_page defaults to 0.
     */
    public static ExpertArticleListBean paseJsonData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        ExpertArticleListBean expertArticleListBean = new ExpertArticleListBean();
        expertArticleListBean.is_last_page = jsonObject.optInt("is_last_page");
        expertArticleListBean.page_title = jsonObject.optString("page_title");

        expertArticleListBean.article_list = new ArrayList<>();
        JSONArray jsonArray = jsonObject.optJSONArray("article_list");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object element yields a null entry.
                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                expertArticleListBean.article_list.add(ArticleListBean.paseJsonData(jsonObject1));
            }
        }

        return expertArticleListBean;
    }

}
