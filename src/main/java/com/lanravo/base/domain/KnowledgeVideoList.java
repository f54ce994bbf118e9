/*
 * Serializable video list page for one tag; responeData fills tag_info, list and vedio_count from
 * a JSONObject. dataLeftRight is a nested pair of VideoInfo values with an int is_new.
 */
package com.lanravo.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *类描述：找知识视频列表
 */
public class KnowledgeVideoList  implements Serializable {
	private static final long serialVersionUID = 1L;
	//tag信息
	public TagInfo tag_info;
	//videoInfo列表
	public ArrayList<VideoInfo> list;
	//是否最后一页
	public int is_last_page;
	//视频个数
	public int vedio_count;


	/**
	 * Unlike the other responeData methods here, there is no null check, and tag_info and list
	 * must both be present. jObject is reused, first for tag_info and then for each list element,
	 * and each element sets only id, title, link and thumb.
	 */
	public static KnowledgeVideoList responeData(JSONObject jsonObj){
		
		KnowledgeVideoList mKnowledgeVideoList = new KnowledgeVideoList();
		mKnowledgeVideoList.tag_info = new TagInfo();
		mKnowledgeVideoList.list = new ArrayList<VideoInfo>();
		
		JSONObject jObject = jsonObj.optJSONObject("tag_info");
		mKnowledgeVideoList.tag_info.id = jObject.optString("id");
		mKnowledgeVideoList.tag_info.name = jObject.optString("name");
		
		
		JSONArray jArray = jsonObj.optJSONArray("list");
		
		for(int i=0;i<jArray.length();i++)
		{
			jObject = jArray.optJSONObject(i);
			VideoInfo info = new VideoInfo();
			info.id = jObject.optString("id");
			info.title = jObject.optString("title");
			info.link = jObject.optString("link");
			info.thumb = jObject.optString("thumb");
			
			mKnowledgeVideoList.list.add(info);
		}
		
		mKnowledgeVideoList.vedio_count = jsonObj.optInt("vedio_count");
		
		return mKnowledgeVideoList;
	}
	public static class dataLeftRight implements Serializable{
		private static final long serialVersionUID = 1L;
		public VideoInfo dataLeft;
		public VideoInfo dataRight;
		public int is_new;
	}
}
