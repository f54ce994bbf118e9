/*
 * Reads serializable id and title pairs for articles from the "list" array inside a JSON object.
 */
package com.lanravo.MaMaHelp.base.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LabelKnowledgeArticleItem implements Serializable{
	private static final long serialVersionUID = -3026296732911972305L;
	public String id;
	public String title;
	
	/**
	 * Takes the object that holds "list", not the array itself. A null object gives null, while a
	 * missing array gives an empty list.
	 */
	public static ArrayList<LabelKnowledgeArticleItem> parseJsonArr(JSONObject jsonObj){
		if(jsonObj == null)
			return null ;
		ArrayList<LabelKnowledgeArticleItem> articlelist = new ArrayList<LabelKnowledgeArticleItem>() ;
		JSONArray listArr = jsonObj.optJSONArray("list");
		for(int i=0;listArr!=null&&i<listArr.length();i++){
			articlelist.add(paseJsonData(listArr.optJSONObject(i))) ;
		}
		return articlelist ;
	}
	
	/**
	 * Returns null for null input; both fields use optString, so absent keys become empty strings.
	 */
	public static LabelKnowledgeArticleItem paseJsonData(JSONObject listObj){
		if(listObj == null)
			return null ;
		LabelKnowledgeArticleItem articleItem = new LabelKnowledgeArticleItem() ;
		articleItem.id = listObj.optString("id") ;
		articleItem.title = listObj.optString("title") ;
		return articleItem ;
	}
}
