/*
 * Builds one selectable group entry from JSON, with its tags parsed by TagList.respTagList.
 * respJsonObj always returns an object. If an exception occurs, it is printed, fields read before
 * it stay set, and the rest stay null.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import com.lanravo.base.domain.TagList;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 发帖 选帮
 *
 */
public class SendTopicBangInfo implements Serializable {

	public String bid,title,bpic,shortdesc,task_coin;
	public List<TagList.TagSelectInfo> tags;

	public static SendTopicBangInfo respJsonObj(JSONObject json ){
		SendTopicBangInfo info = new SendTopicBangInfo();
		try {
			info.bid=json.optString("bid");
			info.title=json.optString("title");
			info.bpic=json.optString("bpic");
			info.shortdesc=json.optString("shortdesc");
			info.task_coin=json.optString("task_coin");
			info.tags=TagList.respTagList(json.optJSONArray("tags")) ;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
}
