/*
 * Parses a page of expert answers together with related articles from a JSON object. Answer
 * entries and the total count go through GsonDealWith, while articles reuse
 * ArticleListBean.paseJsonData, and the remaining flags are read directly.
 */
package com.prirerix.home.main.expert;

import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.questions.entities.ExpertQAFeaturesBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpertAnswerListItemBean implements Serializable {

    /**
     * Never null after parsing; empty when the key is missing or its array is empty.
     */
    public List<ExpertQAFeaturesBean> list;
    /**
     * Stays null when the response has no total_nums object.
     */
    public TotalNumsBean total_nums;
    public List<ArticleListBean> article_list;
    public int is_article;
    public String article_btn;
    public int is_last_page;

    public static ExpertAnswerListItemBean paseJsonData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        ExpertAnswerListItemBean expertAnswerListItemBean = new ExpertAnswerListItemBean();

        expertAnswerListItemBean.list = new ArrayList<>();
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                // Each element is turned back into JSON text and mapped by Gson into an answer
                // bean.
                expertAnswerListItemBean.list.add(GsonDealWith.parseStringData(jsonObject1.toString(), ExpertQAFeaturesBean.class));
            }
        }

        JSONObject total_numsObject = jsonObject.optJSONObject("total_nums");
        if (total_numsObject != null) {
            expertAnswerListItemBean.total_nums = GsonDealWith.parseStringData(total_numsObject.toString(), TotalNumsBean.class);
        }

        expertAnswerListItemBean.article_list = new ArrayList<>();
        JSONArray articleJsonArray = jsonObject.optJSONArray("article_list");
        if (articleJsonArray != null && articleJsonArray.length() > 0) {
            for (int i = 0; i < articleJsonArray.length(); i++) {
                JSONObject articlejsonObject = articleJsonArray.optJSONObject(i);
                // A non-object element gives a null article, which is still added to the list.
                expertAnswerListItemBean.article_list.add(ArticleListBean.paseJsonData(articlejsonObject));
            }
        }
        // optInt returns 0 for a missing or non-numeric key.
        expertAnswerListItemBean.is_article = jsonObject.optInt("is_article");
        expertAnswerListItemBean.article_btn = jsonObject.optString("article_btn");
        expertAnswerListItemBean.is_last_page = jsonObject.optInt("is_last_page");

        return expertAnswerListItemBean;
    }

    /**
     * Wraps the total count as a string, filled by Gson from the total_nums object.
     */
    public static class TotalNumsBean {

        public String total_nums;

    }

}
