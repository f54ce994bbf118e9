/*
 * Parses a club block with a title, a show flag and a type, plus user entries that each carry
 * their own topic list. paseJsonObject hands "list" to DarenInfo.parseJsonArr, which hands each
 * entry's "topic_list" to TopicInfo.parseJsonArr, so the three levels are built top-down. Missing
 * strings become empty and missing numbers become 0. Both list parsers return an empty list rather
 * than null, so only the top object can be null.
 */
package com.lanravo.MaMaHelp.base.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 达人俱乐部
 *
 */
public class Daren {
	public String title ;
	public int is_show ;
	public String type ;
	public ArrayList<DarenInfo> list ;
	
	/**
	 * Returns null only when the block itself is null; the list is never null.
	 */
	public static Daren paseJsonObject(JSONObject jsonObject){
		if(jsonObject == null)
			return null ;
		Daren bangInDaren = new Daren() ;
		bangInDaren.title = jsonObject.optString("title") ;
		bangInDaren.is_show = jsonObject.optInt("is_show") ;
		bangInDaren.type = jsonObject.optString("type") ;
		bangInDaren.list = DarenInfo.parseJsonArr(jsonObject.optJSONArray("list")) ;
		return bangInDaren ;
	}
	
	/**
	 * 达人、俱乐部信息信息
	 *
	 */
	public static class DarenInfo{
		public int uid ;
		public String face ;
		public String nickname ;
		public String is_follow ;
		public String title ;
		public String identity ;
		public ArrayList<Daren.TopicInfo> topic_list ;
		
		/**
		 * Skips elements that are not objects, and a null array gives an empty list. uid is read
		 * with optInt, so a non-numeric uid becomes 0.
		 */
		public static ArrayList<DarenInfo> parseJsonArr(JSONArray jsonARray){
			ArrayList<DarenInfo> darenlist = new ArrayList<DarenInfo>() ;
			for(int i=0;jsonARray!=null&&i<jsonARray.length();i++){
				JSONObject jsonObject = jsonARray.optJSONObject(i) ;
				if(jsonObject==null)
					continue ;
				DarenInfo daren = new DarenInfo() ;
				daren.uid = jsonObject.optInt("uid") ;
				daren.face = jsonObject.optString("face") ;
				daren.nickname = jsonObject.optString("nickname") ;
				daren.is_follow = jsonObject.optString("is_follow") ;
				daren.title = jsonObject.optString("title") ;
				daren.identity = jsonObject.optString("identity") ;
				daren.topic_list = TopicInfo.parseJsonArr(jsonObject.optJSONArray("topic_list")) ;
				darenlist.add(daren) ;
			}
			return darenlist;
		}
	}
	/**
	 * 话题
	 *
	 */
	public static class TopicInfo{
		public int id ;
		public int recom ;
		public String title ;
		
		/**
		 * Follows the same rules as DarenInfo.parseJsonArr: non-objects are skipped, a null input
		 * gives an empty list, and id and recom default to 0.
		 */
		public static ArrayList<Daren.TopicInfo> parseJsonArr(JSONArray jsonARray){
			ArrayList<Daren.TopicInfo> topicList = new ArrayList<Daren.TopicInfo>() ;
			for(int i=0;jsonARray!=null&&i<jsonARray.length();i++){
				JSONObject jsonObject = jsonARray.optJSONObject(i) ;
				if(jsonObject == null)
					continue ;
				Daren.TopicInfo topic = new Daren.TopicInfo() ;
				topic.id = jsonObject.optInt("id") ;
				topic.recom = jsonObject.optInt("recom") ;
				topic.title = jsonObject.optString("title") ;
				topicList.add(topic) ;
			}
			return topicList ;
		}
	}
}
