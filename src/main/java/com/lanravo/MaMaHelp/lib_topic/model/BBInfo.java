/*
 * Parses baby records from JSON. paseJsonData copies each known key into a new BBInfo, and
 * paseJsonArray applies it to every element of an array in order. Missing keys fall back to the
 * org.json defaults: "" for strings and 0 for ints.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BBInfo {

	public String uid;//	用户ID
	public String bbid;//	宝宝ID
	public String bbtype;//	种类:(1,2)
	public String bbgender;//	宝宝性别（m：用户是宝宝的爸爸，f：用户是宝宝的妈妈，）
	public String bbbirthday;//	预产期
	public String bb_nickname;// 用户为宝宝设置的昵称
	public int  is_default;//判断是否为默认的宝宝类型，1：是，0：否
	public  String baby_icon; //大头贴链接
	public int current_preg_day;   //是否到临产期 当临产期为0时不显示此宝宝
	public int add_baby_limit;   //是否还可以添加宝宝，为0时不可添加

	/**
	 * Returns null only for a null object. Otherwise every field is filled, so a caller cannot
	 * tell an absent key from an empty value.
	 */
	public static BBInfo paseJsonData(JSONObject json){
		if(json==null){
			return null;
		}
		BBInfo info=new BBInfo();
		info.uid=json.optString("uid");
		info.bbid=json.optString("bbid");
		info.bbtype=json.optString("bbtype");
		info.bbgender=json.optString("bbgender");
		info.bbbirthday=json.optString("bbbirthday");
		info.bb_nickname=json.optString("bb_nickname");
		info.is_default=json.optInt("is_default");
		info.baby_icon=json.optString("baby_icon");
		info.current_preg_day=json.optInt("current_preg_day");
		info.add_baby_limit=json.optInt("add_baby_limit");
		return info;
	}
	/**
	 * Never returns null: a null array gives an empty list. An element that is not a JSON object
	 * becomes a null entry, so the list size always equals the array length.
	 */
	public static List<BBInfo> paseJsonArray(JSONArray  array){
		List<BBInfo> mList=new ArrayList<BBInfo>();
		if(array!=null){
			for (int i = 0; i < array.length(); i++) {
				BBInfo info=paseJsonData(array.optJSONObject(i));
				mList.add(info);
			}
		}
		return mList;
	}
}
