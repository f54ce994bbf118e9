/*
 * Parses expert-answer entries, one at a time or from a JSON array. Each has an author uid, face
 * and nickname, plus text, a title and a tid.
 */
package com.lanravo.MaMaHelp.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GestateExpertQuestion {
	public String uid;
	public String face;
	public String nickname;
	public String text;
	public String title;
	public String tid;
	/**
	 * Null input gives null, and each missing key becomes an empty string rather than null.
	 */
	public static GestateExpertQuestion parseJsonData(JSONObject jsonData){
		if(jsonData == null){
			return null;
		}
		GestateExpertQuestion question = new GestateExpertQuestion();
		question.uid = jsonData.optString("uid");
		question.face = jsonData.optString("face");
		question.nickname = jsonData.optString("nickname");
		question.text = jsonData.optString("text");
		question.title = jsonData.optString("title");
		question.tid = jsonData.optString("tid");
		return question;
	}
	/**
	 * Skips non-object elements and keeps their order. A null array gives null and an empty array
	 * gives an empty list.
	 */
	public static ArrayList<GestateExpertQuestion> paseJsonArr(JSONArray jsonArr){
		if(jsonArr == null){
			return null;
		}
		ArrayList<GestateExpertQuestion> result = new ArrayList<GestateExpertQuestion>();
		for(int i=0; i<jsonArr.length(); i++){
			GestateExpertQuestion question = parseJsonData(jsonArr.optJSONObject(i));
			if(question != null){
				result.add(question);
			}
		}
		return result;
	}
}
