/*
 * Serializable video detail assembled by responeData from one JSON object holding info, share_info
 * and tags parts plus a tips string; each part is copied field by field into VideoInfo,
 * ShareVideoInfo and TagInfo objects.
 */
package com.lanravo.domain;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class KnowledgeVedioDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	public VideoInfo info;	//视频信息
	public ShareVideoInfo share_info;	//分享信息
	public ArrayList<TagInfo> tags;	//视频标签信息
	public String video_tips;	//获得虚拟币Tips
	
	/**
	 * Returns null for a null input; otherwise info, share_info and tags are created first, so a
	 * returned object has all three set.
	 */
	public static KnowledgeVedioDetail responeData(JSONObject dataJson){
		if(dataJson == null){
			return null;
		}
		KnowledgeVedioDetail bean = new KnowledgeVedioDetail();
		bean.info = new VideoInfo();
		bean.share_info = new ShareVideoInfo();
		bean.tags = new ArrayList<TagInfo>();
		JSONObject infoJson = dataJson.optJSONObject("info");	//vedio信息
		bean.info.id = infoJson.optString("id");
		bean.info.title = infoJson.optString("title");
		bean.info.link = infoJson.optString("link");
		bean.info.thumb = infoJson.optString("thumb");
		// Unlike the list parsers, this one also reads bbtype and the video's tags as a single
		// string.
		bean.info.bbtype = infoJson.optString("bbtype");
		bean.info.tags = infoJson.optString("tags");
		JSONObject shareJson = dataJson.optJSONObject("share_info");	//分享状态信息
		// is_show is read as an int, giving 0 when the key is absent or not numeric.
		bean.share_info.is_show = shareJson.optInt("is_show");
		bean.share_info.url = shareJson.optString("url");
		bean.share_info.title = shareJson.optString("title");
		bean.share_info.content = shareJson.optString("content");
		bean.share_info.thumb = shareJson.optString("thumb");
		bean.share_info.from = shareJson.optString("from");
		// Tags keep the array order; each element gives a TagInfo with id and name.
		JSONArray tagsListJson = dataJson.optJSONArray("tags");	//tag标签信息
		for(int i=0; i<tagsListJson.length(); i++){
			JSONObject tagJson = tagsListJson.optJSONObject(i);
			TagInfo tag = new TagInfo();
			tag.id = tagJson.optString("id");
			tag.name = tagJson.optString("name");
			bean.tags.add(tag);
		}
		bean.video_tips = dataJson.optString("video_tips");
		
		return bean;
	}
}
