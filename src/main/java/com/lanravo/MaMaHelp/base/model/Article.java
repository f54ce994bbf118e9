/*
 * Wraps a list of knowledge-article items. paseJsonData returns null for a null object and
 * otherwise hands the whole object, not a nested array, to LabelKnowledgeArticleItem.parseJsonArr.
 */
package com.lanravo.MaMaHelp.base.model;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 文章
 */
public class Article {
    public ArrayList<LabelKnowledgeArticleItem> list;


    public static Article paseJsonData(JSONObject jobject){
        if (jobject == null)
            return null;

        Article article = new Article();
        article.list = LabelKnowledgeArticleItem.parseJsonArr(jobject);


        return article;

    }
}
