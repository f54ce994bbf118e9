/*
 * Holds one question entry, filled from a JSON object by parserJson.
 */
package com.prirerix.home.helptopic.bean;

import java.io.Serializable;

import org.json.JSONObject;

//                    "have_answer"    是否有回答
//                    "have_looked"    是否已读
//                    "is_solve"       是否采纳
//                    "comments"       评论数
public class QAItemBean implements Serializable{

	public String id;
	public String comments;
	public String format_time;
	public String title;
	public int floornum;
	public long cid;

	public int is_solve;
	public int have_looked;
	public int have_answer;

	/**
	 * Missing keys fall back to the org.json opt defaults: "" for the strings, and 0 for is_solve,
	 * have_looked, have_answer, floornum and cid. A null object leaves every field unchanged.
	 */
	public void parserJson(JSONObject itemJson) {
		if (itemJson == null) {
			return;
		}
		id =itemJson.optString("id");
		comments = itemJson.optString("comments");
		format_time = itemJson.optString("format_time");
		title = itemJson.optString("title");
		is_solve = itemJson.optInt("is_solve");
		have_looked = itemJson.optInt("have_looked");
		have_answer = itemJson.optInt("have_answer");
		floornum = itemJson.optInt("floornum");
		cid = itemJson.optLong("cid");
	}

}
