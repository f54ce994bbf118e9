/*
 * Serializable list of recommended videos, built by responeData from the list array of a
 * JSONObject.
 */
package com.lanravo.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *类描述：推荐视频
 */
public class KnowledgeDetailVideoList implements Serializable {
	private static final long serialVersionUID = 1L;
	//videoInfo列表
	public ArrayList<VideoInfo> list;
	
	/**
	 * Null input gives null. Otherwise each element of list becomes a VideoInfo with only id,
	 * title, link and thumb set, and an empty array gives an empty list. The list key must hold an
	 * array.
	 */
	public static KnowledgeDetailVideoList responeData(JSONObject jsonObj)
	{
		if (jsonObj == null)
		{
			return null;
		}
		
		KnowledgeDetailVideoList mKnowledgeDetailVideoList = new KnowledgeDetailVideoList();
		mKnowledgeDetailVideoList.list = new ArrayList<VideoInfo>();
		
		JSONArray jArray = jsonObj.optJSONArray("list");
		JSONObject jObject;
		for(int i=0;i<jArray.length();i++)
		{
			jObject = jArray.optJSONObject(i);
			VideoInfo info = new VideoInfo();
			info.id = jObject.optString("id");
			info.title = jObject.optString("title");
			info.link = jObject.optString("link");
			info.thumb = jObject.optString("thumb");
			
			mKnowledgeDetailVideoList.list.add(info);
		}
		return mKnowledgeDetailVideoList;
	}
}
