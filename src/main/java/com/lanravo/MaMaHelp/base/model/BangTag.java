/*
 * Reads a JSON array of tag objects into BangTag pairs of tag id and tag text.
 */
package com.lanravo.MaMaHelp.base.model;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 帮众标签
 * 
 */
public class BangTag {

	public String tagid;
	public String tag;
	
	/**
	 * Returns an empty list for a null array, otherwise one BangTag per element in array order.
	 */
	public static ArrayList<BangTag> paseJsonArr(JSONArray taglistArray){
		ArrayList<BangTag> taglist = new ArrayList<BangTag>();
		for (int i = 0; taglistArray != null && i < taglistArray.length(); i++) {
			BangTag bangTag = new BangTag();
			bangTag.tagid = taglistArray.optJSONObject(i).optString("tagid");
			bangTag.tag = taglistArray.optJSONObject(i).optString("tag");
			taglist.add(bangTag) ;
		}
		
		return taglist ;
	}

}
