/*
 * Tracks one picture in an upload queue and converts lists of them to and from JSON: a draft form
 * that keeps every field for later restore, and a send form holding only finished uploads. Drafts
 * written by toDraftJsonStr use the same keys that parseJsonArray2 reads back.
 */
package com.lanravo.base.domain;

import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicUploadPicInfo implements Serializable {

	/** 上传成功-图片本地绝对路径 */
	public String path;
	/** 上传成功-服务端URL */
	public String url;
	/** 原图大小(尺寸) */
	public String size;
	/** 原图宽度 */
	public int width;
	/** 原图高度 */
	public int height;
	/** 上传进度(待上传时从1开始) */
	public int progress;
	/** 上传的状态：0未上传,1上传成功,2上传中,3上传失败 */
	public int uploadedState;

	public boolean isGif;
	public String compressPath;// 压缩后的图片路径
	//gif动画的url
	public String gif_url;
	
	/**
	 * 传入json的数组
	 * @param array
	 * @return
	 */
	public static List<TopicUploadPicInfo> parseJsonArray2(JSONArray array){
		// A null array returns null, unlike paseJsonArray, which returns an empty list for null or
		// malformed input.
		if(array == null){
			return null;
		}
		List<TopicUploadPicInfo> list = new ArrayList<TopicUploadPicInfo>();
		for(int i = 0;i<array.length();i++){
			JSONObject item = array.optJSONObject(i);
			if(item == null){
				continue;
			}
			TopicUploadPicInfo info = new TopicUploadPicInfo();
			info.uploadedState = item.optInt("uploadedState", 0);
			info.path = item.optString("path");
			info.url = item.optString("url");
			info.size = item.optString("size");
			info.width = item.optInt("width");
			info.height = item.optInt("height");
			info.progress = item.optInt("progress");
			info.isGif = item.optBoolean("isGif", false);
			info.compressPath = item.optString("compressPath");
			info.gif_url = item.optString("gif_url");
			list.add(info);
		}
		return list;
	}
	
	/**
	 * 传入String类型的json的数组
	 * @param picJson
	 * @return
	 */
	public static List<TopicUploadPicInfo> paseJsonArray(String picJson) {
		List<TopicUploadPicInfo> list = new ArrayList<TopicUploadPicInfo>();
		if(picJson == null){
			return list;
		}
		JSONArray array;
		try {
			// Malformed JSON is swallowed and gives an empty list; since array is then non-null,
			// the delegate never returns null here.
			array = new JSONArray(picJson);
		} catch (JSONException e) {
			return list;
		}
		return parseJsonArray2(array);
	}
	
	private JSONObject toDraftJsonObject(){
		JSONObject item = new JSONObject();
		try {
			// Any state other than uploaded is stored as failed, so a picture saved while pending
			// (0) or uploading (2) comes back as 3 and must be retried.
			int state = this.uploadedState == 1 ? 1 : 3;
			item.put("uploadedState", state);
			item.put("path", this.path);
			// The url key is written only when a server URL exists; serialization errors are
			// ignored and the partial object is returned.
			if(!StringUtils.isEmpty(this.url)){
				item.put("url", this.url);
			}
			item.put("size", this.size);
			item.put("width", this.width);
			item.put("height", this.height);
			item.put("progress", this.progress);
			item.put("isGif", this.isGif);
			item.put("compressPath", this.compressPath);
			item.put("gif_url", this.gif_url);
		} catch (Exception e) {
		}
		return item;
	}
	
	public static JSONArray toDraftJsonStr(List<TopicUploadPicInfo> list){
		if(list == null){
			return new JSONArray();
		}
		JSONArray array = new JSONArray();
		for(TopicUploadPicInfo info:list){
			array.put(info.toDraftJsonObject());
		}
		return array;
	}
	
	private JSONObject toSendJsonObject(){
		// Only successful uploads with a URL are sent; path, progress and the local fields are
		// left out.
		if(this.uploadedState != 1 || StringUtils.isEmpty(this.url)){
			return null;
		}
		JSONObject item = new JSONObject();
		try {
			item.put("url", this.url);
			if(!ToolString.isEmpty(gif_url))
				item.put("gif_url", gif_url);
			item.put("size", this.size);
			item.put("width", this.width);
			item.put("height", this.height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}
	
	/**
	 * 取已上传成功的
	 * @param list
	 * @return
	 */
	public static String toSendJsonStr(List<TopicUploadPicInfo> list){
		// The list must be non-null; items that are not uploaded are dropped, so an all-pending
		// list gives "[]".
		JSONArray array = new JSONArray();
		for(TopicUploadPicInfo info:list){
			if(info.toSendJsonObject() != null){
				array.put(info.toSendJsonObject());
			}
		}
		return array.toString();
	}
}
