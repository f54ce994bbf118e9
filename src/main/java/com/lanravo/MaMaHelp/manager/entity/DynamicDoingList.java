/*
 * Feed entry with a user, action type and text, an action payload and nested detail entries, plus
 * local paging state. The payload's quote stays an untyped Object, and getRealQuote turns the gson
 * map into a Quote on its first successful call and caches it. The dateline is stored raw and read
 * only through getDateline, which hands it to Tools. curDetailCount and curPage are client-side
 * counters that start at 0 and 1 and only grow.
 */
package com.lanravo.MaMaHelp.manager.entity;

import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.lanravo.MaMaHelp.Tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class DynamicDoingList implements Serializable {
	public String doing_id;
	/**
	 * Raw timestamp string, private so that reads go through getDateline.
	 */
	private String dateline;
	public String from;
	public String is_topic;
	public User user;
	public int act_type;
	public String act_text;
	public int data_total;
	public ActData act_data;
	public ArrayList<DynamicDoingList> detailDoingLists;
	public String date_time;
	public int doing_count; 
	/**
	 * Running total that setDetailCount adds to rather than replaces.
	 */
	private int curDetailCount;
	/**
	 * Starts at 1 and is changed only by setCurPage.
	 */
	private int curPage = 1;
	
	public class User implements Serializable {
		public String uid;
		public String nickname;
		public String lv;
		public String lvicon;
		public String face;
		public String identity_icon;
		public int authtype;
		public String user_bbtype_describe;
	}
	
	public class ActData implements Serializable {
		public String bid;
		public String tid;
		public String diary_id;
		public String title;
		public String cid;
		public String is_recom;
		public String c_img;
		public String is_choice;
		public String topic_typeid;
		public String t_img;
		
		public String content;
		public ArrayList<Pic> pics;
		/**
		 * Declared as Object so gson can fill it with whatever the JSON holds; read it through
		 * getRealQuote.
		 */
		public Object quote;
		public Img img;
		
		public String floor;

		public int pic_total;

		/** 将 gson 解析出的 quote 映射转换为 Quote 并缓存 */
		public Quote getRealQuote() {
			if (realQuote != null) {
				return realQuote;
			}
			if (quote != null && quote instanceof LinkedTreeMap) {
				realQuote = new Quote();
				// Entries are typed as String, but each value is taken as Object, so numbers or
				// nested maps from gson pass without a String cast check.
				Set<Map.Entry<String, String>> set = ((LinkedTreeMap) quote).entrySet();
				for (Map.Entry<String, String> entry : set) {
					String key = entry.getKey();
					Object value = entry.getValue();
					// A null value is skipped and leaves that Quote field null.
					if (null == value) {
						continue;
					}
					if ("tid".equals(key)) {
						// tid, bid, cid and floor all go through Tools.parseIntString; content
						// goes through String.valueOf.
						realQuote.tid = Tools.parseIntString(value);
					} else if ("bid".equals(key)) {
						realQuote.bid = Tools.parseIntString(value);
					} else if ("cid".equals(key)) {
						realQuote.cid = Tools.parseIntString(value);
					} else if ("content".equals(key)) {
						realQuote.content = String.valueOf(value);
					} else if ("floor".equals(key)) {
						realQuote.floor = Tools.parseIntString(value);
					} else if ("user".equals(key)) {
						// Only uid and nickname are copied from the nested user map; a missing key
						// becomes the text "null" through String.valueOf.
						Map<String, Object> user = (Map)value;
						User quoteUser = new User();
						quoteUser.uid = String.valueOf(user.get("uid"));
						quoteUser.nickname = String.valueOf(user.get("nickname"));
						realQuote.user = quoteUser;
					}
				}
				return realQuote;
			}
			
			return null;
		}
		
		/**
		 * Cache filled by getRealQuote; it is public, so code that sets it directly skips the
		 * conversion.
		 */
		public Quote realQuote;
		
	}

	/**
	 * A null or empty string is returned unchanged; any other value must be numeric, since
	 * Long.parseLong throws NumberFormatException otherwise: "1500" parses, but "15a" throws.
	 */
	public String getDateline() {
		if (!TextUtils.isEmpty(dateline)) {
			return Tools.getDiffByTimeStampString(Long.parseLong(dateline));
		} else {
			return dateline;
		}
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public class Quote implements Serializable {
		public User user;
		public String tid;
		public String bid;
		public String cid;
		public String content;
		public String floor;
	}
	
	public class Img implements Serializable{
		public String url;
		public int width;
		public int height;
	}
	
	public class Pic implements Serializable{
		public String pic_id;
		public String picture;
	}
	
	/**
	 * Adds to the running total: calls with 10 and then 5 leave 15.
	 */
	public void setDetailCount(int count){
		curDetailCount += count;
	}
	
	public int getCurDetailCount(){
		return curDetailCount;
	}
	
	/**
	 * Moves the page forward by one; nothing resets it.
	 */
	public void setCurPage(){
		curPage ++;
	}
	
	public int getCurPage(){
		return curPage;
	}
	
}
