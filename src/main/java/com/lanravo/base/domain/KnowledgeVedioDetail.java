/*
 * Serializable video detail holding the video, its share settings, a tag list and a tips text.
 * responeData builds one from a JSONObject: it creates the three nested holders first, then fills
 * them from the info, share_info and tags keys, and reads video_tips last.
 */
package com.lanravo.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *类描述：视频详情
 */
public class KnowledgeVedioDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	
	//videoInfo
	public VideoInfo info;
	//分享参数
	public ShareVideoInfo share_info;
	//标签列表
	public ArrayList<TagInfo> tags;
	//视频提示信息
	public String video_tips;
	
	public static KnowledgeVedioDetail responeData(JSONObject jsonObj)
	{
		if (jsonObj == null)
		{
			return null;
		}
		
		KnowledgeVedioDetail mKnowledgeVedioDetail = new KnowledgeVedioDetail();
		mKnowledgeVedioDetail.info = new VideoInfo();
		mKnowledgeVedioDetail.share_info = new ShareVideoInfo();
		mKnowledgeVedioDetail.tags = new ArrayList<TagInfo>();
		
		// Seven video fields are copied here, more than the four that list entries get in
		// KnowledgeVideoList; the info object must be present.
		JSONObject infoObject = jsonObj.optJSONObject("info");
		mKnowledgeVedioDetail.info.id = infoObject.optString("id");
		mKnowledgeVedioDetail.info.title = infoObject.optString("title");
		mKnowledgeVedioDetail.info.link = infoObject.optString("link");
		mKnowledgeVedioDetail.info.thumb = infoObject.optString("thumb");
		mKnowledgeVedioDetail.info.bbtype = infoObject.optString("bbtype");
		mKnowledgeVedioDetail.info.tags = infoObject.optString("tags");
		mKnowledgeVedioDetail.info.copr = infoObject.optString("copr");
		
		JSONObject shareObject = jsonObj.optJSONObject("share_info");
		// optInt gives 0 when is_show is absent, which is the off value of the 1/0 switch.
		mKnowledgeVedioDetail.share_info.is_show = shareObject.optInt("is_show");
		mKnowledgeVedioDetail.share_info.url = shareObject.optString("url");
		mKnowledgeVedioDetail.share_info.title = shareObject.optString("title");
		mKnowledgeVedioDetail.share_info.content = shareObject.optString("content");
		mKnowledgeVedioDetail.share_info.thumb = shareObject.optString("thumb");
		mKnowledgeVedioDetail.share_info.from = shareObject.optString("from");
		
		JSONArray tagsArray = jsonObj.optJSONArray("tags");
		JSONObject jObject;
		// Each tag keeps only id and name; the other TagInfo fields stay at their defaults, such
		// as type -1 and is_show 0.
		for(int i=0;i<tagsArray.length();i++)
		{
			jObject = tagsArray.optJSONObject(i);
			TagInfo info = new TagInfo();
			info.id = jObject.optString("id");
			info.name = jObject.optString("name");
			
			mKnowledgeVedioDetail.tags.add(info);
		}
		
		mKnowledgeVedioDetail.video_tips = jsonObj.optString("video_tips");
		
		return mKnowledgeVedioDetail;
	}
	
}
