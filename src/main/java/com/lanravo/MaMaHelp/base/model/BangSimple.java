/*
 * Reads an array of JSON bang objects into serializable BangSimple records, one per object
 * element, in array order.
 */
package com.lanravo.MaMaHelp.base.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 简单帮信息
 *
 */
public class BangSimple implements Serializable{
	public String title ;
	public String bpic  ;
	public String bid ;
	/**
	 * members and btopics are kept as the strings that were sent and are not parsed as numbers.
	 */
	public String members ;
	public String btopics ;//总条数
	public String tag ;
	
	public int isjoin;//是否加入 加入了1 未加入0
	
	/**
	 * Never returns null: a null array gives an empty list and non-object elements are skipped.
	 * For example, [{"bid":"7"}, 5] yields one entry with bid "7", isjoin 0 and empty strings
	 * elsewhere.
	 */
	public static ArrayList<BangSimple> paseJsonArr(JSONArray bangArray){
		ArrayList<BangSimple> bangList = new ArrayList<BangSimple>() ;
		for(int i=0;bangArray!=null&&i<bangArray.length();i++){
			JSONObject jsonObject = bangArray.optJSONObject(i) ;
			if(jsonObject != null){
				BangSimple bang = new BangSimple() ;
				bang.title = jsonObject.optString("title") ;
				bang.bpic = jsonObject.optString("bpic") ;
				bang.bid = jsonObject.optString("bid") ;
				bang.members = jsonObject.optString("members");
				bang.btopics = jsonObject.optString("btopics");
				bang.tag = jsonObject.optString("tag");
				bang.isjoin = jsonObject.optInt("isjoin");
				bangList.add(bang) ;
			}
		}
		return bangList ;
	}

}
