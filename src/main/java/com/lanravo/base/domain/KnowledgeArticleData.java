/*
 * Knowledge list page: raw entrance objects, an int last-page flag and KnowledgeArticleInfo items.
 */
package com.lanravo.base.domain;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 *类描述：找知识列表返回data
 */
public class KnowledgeArticleData {
	/**
	 * is_last_page : 0
	 * list : []
	 */
	public List<JsonObject> entrance;
	public int is_last_page;
	public ArrayList<KnowledgeArticleInfo> list;
}
