/*
 * Serializable list of videos built from a JSON object by responeData, which copies id, title,
 * link and thumb of each list element into a VideoInfo.
 */
package com.lanravo.domain;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class KnowledgeDetailVideoList implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<VideoInfo> list;
	
	/**
	 * Returns null for a null input; otherwise a new object whose list is non-null and keeps the
	 * order of the JSON array.
	 */
	public static KnowledgeDetailVideoList responeData(JSONObject dataJson){
		KnowledgeDetailVideoList bean = null;
		if(dataJson == null){
			return bean;
		}
		bean = new KnowledgeDetailVideoList();
		bean.list = new ArrayList<VideoInfo>();
		JSONArray vedioListJson = dataJson.optJSONArray("list");
		// Only id, title, link and thumb are copied; other VideoInfo fields stay at their
		// defaults.
		for(int i=0; i<vedioListJson.length(); i++){
			JSONObject vedioJson = vedioListJson.optJSONObject(i);
			VideoInfo vedio = new VideoInfo();
			vedio.id = vedioJson.optString("id");
			vedio.title = vedioJson.optString("title");
			vedio.link = vedioJson.optString("link");
			vedio.thumb = vedioJson.optString("thumb");
			bean.list.add(vedio);
		}
		return bean;
	}
}
