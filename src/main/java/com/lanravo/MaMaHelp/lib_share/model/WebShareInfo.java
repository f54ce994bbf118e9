/*
 * Parses the JSON string an H5 page supplies for sharing into a Serializable bean. An empty or
 * malformed string yields null; otherwise every string field is filled with optString, so absent
 * keys become empty strings, and the mini-program arguments are attached only when present as an
 * object.
 */
package com.lanravo.MaMaHelp.lib_share.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5通用分享
 */
public class WebShareInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public String content;
	public String img;
	public String share_type;// 分享给哪些平台
	public String link;
	/**
	 * The null default lasts only until parsing, which overwrites it with optString, so a parsed
	 * bean holds an empty string here when the key is missing.
	 */
	public String notify_type =null;
	public String notify_target = null;
	public String share_ext_data;//分享来源数据字段
	public int wxminiapps_support;// 是否支持微信小程序
	public WxMinAppArgs wxminiapps_args;	
	/**
	 * Must be Serializable too, since it is a field of a Serializable bean and Java serialization
	 * would otherwise fail on it.
	 */
	public static class WxMinAppArgs implements Serializable{
		/** 小程序id */
		public String app_id;
		/** 小程序路径 */
		public String page_link;
	}
	/**
	 * WebShareInfo内数据解析
	 */
	public static WebShareInfo parseJsonData(String jsonString){
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		JSONObject json;
		try {
			json = new JSONObject(jsonString);
		} catch (JSONException e) {
			return null;
		}
		WebShareInfo webShareInfo =null;
		webShareInfo =new WebShareInfo();
		webShareInfo.id =json.optString("id");
		webShareInfo.title =json.optString("title");
		webShareInfo.content =json.optString("content");
		webShareInfo.img =json.optString("img");
		webShareInfo.share_type =json.optString("share_type");
		webShareInfo.link =json.optString("link");
		webShareInfo.notify_type =json.optString("notify_type");
		webShareInfo.notify_target =json.optString("notify_target");
		webShareInfo.share_ext_data =json.optString("share_ext_data");
		webShareInfo.wxminiapps_support =json.optInt("wxminiapps_support");
		if(json.has("wxminiapps_args")){
			// A key present with a non-object value, such as a string, leaves wxminiapps_args
			// null.
			JSONObject minappObj =json.optJSONObject("wxminiapps_args");
			if (minappObj != null) {
				webShareInfo.wxminiapps_args =new WxMinAppArgs();		
				webShareInfo.wxminiapps_args.app_id =minappObj.optString("app_id");
				webShareInfo.wxminiapps_args.page_link =minappObj.optString("page_link");
			}
		}
		return webShareInfo;
	}
}
