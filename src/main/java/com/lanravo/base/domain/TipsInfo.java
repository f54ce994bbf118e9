/*
 * Parses a tip payload from JSON, either by hand through the chained parseData methods or, in
 * getTipsMsg, from a raw response string whose tip message is pulled out.
 */
package com.lanravo.base.domain;

import com.quatevex.weibo.util.TextUtil;
import com.lanravo.base.jsons.LmbRequestResult;

import java.io.Serializable;

import org.json.JSONObject;

public class TipsInfo implements Serializable{
	public String id;
	public int data_items;
	public Tips tips;
	
	public TipsInfo parseData(JSONObject jobj){
		if(jobj == null)
			return this;
		// Missing keys give "" for strings and 0 for data_items; Tips.parseData on a null object
		// still returns an empty Tips, so tips is always set here.
		this.id = jobj.optString("id");
		this.data_items = jobj.optInt("data_items");
		this.tips = new Tips().parseData(jobj.optJSONObject("tips"));
		return this;
	}
	
	public class Tips implements Serializable{
		public String title;
		public String msg;
		public String type;
		public String limit_msg;
		public String compare_msg;
		
		public Tips parseData(JSONObject jobj){
			if(jobj == null)
				return this;
			this.title = jobj.optString("title");
			this.msg = jobj.optString("msg");
			this.type = jobj.optString("type");
			this.limit_msg = jobj.optString("limit_msg");
			this.compare_msg = jobj.optString("compare_msg");
			return this;
		}
	}
	
	public static String getTipsMsg(String str){
		if(TextUtil.isEmpty(str))
			return "";
		try {
			LmbRequestResult<TipsInfo> result = GsonDealWith.parseLmbResult(str, TipsInfo.class);
			// Only ret "0" returns the tip message; any exception, such as a null data or tips,
			// ends in "".
			if(result != null && "0".equals(result.ret))
				return result.data.tips.msg;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
