/*
 * Parses one expert group. bigname and coin are read as strings, and the experts under "list" go
 * through SelectTopicTypeExpert.parseJsonList.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import com.lanravo.MaMaHelp.base.model.SelectTopicTypeExpert;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelectTopicTypeExpertList {
	
	public String bigname;
	public String coin;
	public List<SelectTopicTypeExpert> list;
	/**
	 * paseJsonData replaces this empty list with whatever parseJsonList returns.
	 */
	public SelectTopicTypeExpertList() {
		list=new ArrayList<SelectTopicTypeExpert>();
	}
	public static SelectTopicTypeExpertList paseJsonData(JSONObject json){
		if(json==null){
			return null;
		}
		SelectTopicTypeExpertList mInfo=new SelectTopicTypeExpertList();
		mInfo.bigname=json.optString("bigname");
		mInfo.coin=json.optString("coin");
		mInfo.list=SelectTopicTypeExpert.parseJsonList(json.optJSONArray("list"));
		return mInfo;
	}
}
