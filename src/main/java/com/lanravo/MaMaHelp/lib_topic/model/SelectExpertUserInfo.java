/*
 * Parses a user profile from JSON. paseJsonData returns null for null input. Otherwise missing
 * keys fall back to "" for strings and 0 for numbers.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import org.json.JSONObject;

public class SelectExpertUserInfo {
	
	public String uid;		 	//用户id	String
	public String nickname;	 	//昵称	String
	public String face;		 	//头像	String
	public int scores;  	 	//积分	int
	public String lv;	 		//等级	String
	public int topics;		 	//帖子总数	int
	/**
	 * Read with optLong, so values beyond the int range are kept intact.
	 */
	public long regtime;	 	//注册时间	long
	public int gold_coin;	 	//金币数	int

	
	public static SelectExpertUserInfo paseJsonData(JSONObject json){
		if(json==null){
			return null;
		}
		SelectExpertUserInfo mInfo=new SelectExpertUserInfo();
		mInfo.uid=json.optString("uid");
		mInfo.nickname=json.optString("nickname");
		mInfo.face=json.optString("face");
		mInfo.scores=json.optInt("scores");
		mInfo.lv=json.optString("lv");
		mInfo.topics=json.optInt("topics");
		mInfo.regtime= json.optLong("regtime");
		mInfo.gold_coin=json.optInt("gold_coin");
		return mInfo;
	}
}
