/*
 * Parses a knowledge block made of a show flag, an article, tags and videos, handing each part to
 * that type's own parser.
 */
package com.lanravo.MaMaHelp.base.model;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 百科知识
 */
public class Knowledges {
	public int is_show ;
	public Article article ;
	public ArrayList<BangTag> tags ;
	public BangInnerVideos videos ;
	
	/**
	 * Returns null for null input; tags is never null because BangTag.paseJsonArr returns an empty
	 * list for a missing array.
	 */
	public static Knowledges paseJsonData(JSONObject kwObj){
		if(kwObj == null)
			return null;
		Knowledges kws = new Knowledges() ;
		kws.is_show = kwObj.optInt("is_show") ;
		kws.article = Article.paseJsonData(kwObj.optJSONObject("article")) ;
		kws.tags = BangTag.paseJsonArr(kwObj.optJSONArray("tags")) ;
		kws.videos = BangInnerVideos.paseJsonData(kwObj.optJSONObject("videos")) ;
		
		return kws ;
	}
}
