/*
 * Copies the share content, id, title, thumbnail and url from a JSON object; a missing key gives
 * an empty string and a null object leaves every field unchanged.
 */
package com.prirerix.home.subject.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class SubjectShareInfo implements Serializable{

	public String content;
	public String id;
	public String title;
	public String thumb;	//缩略图
	public String url;
	
	public void parserJson(JSONObject jsonObject) {

		if (jsonObject == null)
			return;
		
		this.content = jsonObject.optString("content");
		this.id = jsonObject.optString("id");
		this.title = jsonObject.optString("title");
		this.thumb = jsonObject.optString("thumb");
		this.url = jsonObject.optString("url");
	}
}
