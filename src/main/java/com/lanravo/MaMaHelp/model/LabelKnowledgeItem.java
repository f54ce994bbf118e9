/*
 * Serializable group holding a title and two lists, one of LabelKnowledgeVedioItem and one of
 * LabelKnowledgeArticleItem.
 */
package com.lanravo.MaMaHelp.model;

import com.lanravo.MaMaHelp.base.model.LabelKnowledgeArticleItem;
import com.lanravo.MaMaHelp.base.model.LabelKnowledgeVedioItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 标签知识
 */

public class LabelKnowledgeItem implements Serializable {

    private static final long serialVersionUID = 7228254307703007375L;
    public String title; //知识分组标签

    public ArrayList<LabelKnowledgeVedioItem> vedioList;

    public ArrayList<LabelKnowledgeArticleItem> articleList;

    /**
     * Returns true only when both lists are null or empty; a single entry in either list makes it
     * false.
     */
    public boolean isEmpty() {
        if ((null == vedioList || vedioList.isEmpty()) && (null == articleList || articleList.isEmpty())) {
            return true;
        }

        return false;
    }

}
