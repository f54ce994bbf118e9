/*
 * Serializable page of videos for one tag, built by responeData from a JSON object with tag_info,
 * list and vedio_count; dataLeftRight pairs two videos.
 */
package com.lanravo.domain;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class KnowledgeVideoList implements Serializable {
	private static final long serialVersionUID = 1L;
	public TagInfo tag_info;	//tag信息
	public ArrayList<VideoInfo> list;	//视频信息
	public int vedio_count;	//视频个数
	
	/**
	 * Creates tag_info and list first, then fills tag_info with id and name, and list with id,
	 * title, link and thumb per element in array order.
	 */
	public static KnowledgeVideoList responeData(JSONObject dataJson){
		KnowledgeVideoList bean = new KnowledgeVideoList();
		bean.tag_info = new TagInfo();
		bean.list = new ArrayList<VideoInfo>();	
		JSONObject infoJson = dataJson.optJSONObject("tag_info");	//tag信息	
		bean.tag_info.id = infoJson.optString("id");
		bean.tag_info.name = infoJson.optString("name");
		JSONArray arrayListJson = dataJson.optJSONArray("list");	//视频信息
		for(int i=0; i<arrayListJson.length(); i++){
			JSONObject videoJson = arrayListJson.optJSONObject(i);
			VideoInfo video = new VideoInfo();
			video.id = videoJson.optString("id");
			video.title = videoJson.optString("title");
			video.link = videoJson.optString("link");
			video.thumb = videoJson.optString("thumb");
			bean.list.add(video);
		}
		// vedio_count is taken as the server sends it, not from the size of list, and is 0 when
		// absent.
		bean.vedio_count = dataJson.optInt("vedio_count");
		
		return bean;
	}
	
	/**
	 * Pair of two videos, one left and one right.
	 */
	public static class dataLeftRight implements Serializable{
		private static final long serialVersionUID = 1L;
		public VideoInfo dataLeft;
		public VideoInfo dataRight;
	}
}
