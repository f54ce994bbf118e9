/*
 * Reads a JSON array of video objects into serializable items holding id, title, link and thumb
 * strings.
 */
package com.lanravo.MaMaHelp.base.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LabelKnowledgeVedioItem implements Serializable{
	private static final long serialVersionUID = 770742465224191802L;
	public String id;
	public String link;
	public String title;
	public String thumb;
	
	/**
	 * Takes the array directly and never returns null. A null array gives an empty list and
	 * non-object elements are skipped, so [{"id":"1"}, null] yields one item with id "1" and empty
	 * strings elsewhere.
	 */
	public static ArrayList<LabelKnowledgeVedioItem> paseJsonArr(JSONArray videos){
		ArrayList<LabelKnowledgeVedioItem> videoslist = new ArrayList<LabelKnowledgeVedioItem>() ;
		for(int i=0;videos!=null&&i<videos.length();i++){
			JSONObject videoJson = videos.optJSONObject(i) ;
			if(videoJson == null)
				continue ;
			LabelKnowledgeVedioItem video = new LabelKnowledgeVedioItem() ;
			video.id = videoJson.optString("id") ;
			video.title = videoJson.optString("title") ;
			video.link = videoJson.optString("link") ;
			video.thumb = videoJson.optString("thumb") ;
			videoslist.add(video) ;
		}
		return videoslist ;
	}
}
