/*
 * Carries one uploaded image's hash, original value, size and dimensions: paseJsonObj reads it
 * from a response object, and getJsonBean writes it back as a one-element JSON array string.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import java.io.Serializable;

import org.json.JSONObject;

public class UploadPicInfo implements Serializable{

//	"file_hash"，不能修改，后台接口字段
	public String filehash;
//	"original"
	public String original;
//	"size"，不能改，接口字段不能修改
	public int size;
//	"height"
	public int height;
//	"width"
	public int width;
	
	/**
	 * Builds the string by concatenation and quotes every value, so numbers become strings: size
	 * 2048 and width 800 give "size":"2048" and "width":"800". filehash is written under the key
	 * file_hash. Null input gives null.
	 */
	public static String getJsonBean(UploadPicInfo info){
		if(info != null){
			String json = "[{\"size\":\"" + info.size 
						+ "\",\"original\":\"" + info.original 
						+ "\",\"file_hash\":\"" + info.filehash
						+ "\",\"width\":\"" + info.width
						+ "\",\"height\":\"" + info.height + "\"}]";
			return json;
		}else{
			return null;
		}
	}
	/**
	 * Reads file_hash into filehash; missing numbers become 0 and a missing original becomes an
	 * empty string.
	 */
	public static UploadPicInfo paseJsonObj(JSONObject obj){
		if(obj == null){
			return null;
		}
		UploadPicInfo temp = new UploadPicInfo();
		temp.original = obj.optString("original");
		temp.filehash = obj.optString("file_hash");
		temp.size = (int)obj.optInt("size");
		temp.width = (int)obj.optInt("width");
		temp.height = (int)obj.optInt("height");
		return temp;
	}
}
