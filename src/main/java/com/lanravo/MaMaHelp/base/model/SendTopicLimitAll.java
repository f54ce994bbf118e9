/*
 * Assembles the full set of posting limits from one response object. Each nested section is pulled
 * out with optJSONObject and handed to its own type's parser, while the coin-task and task
 * sections go through GsonDealWith.parseStringData with a target class instead. Sections that are
 * absent leave their fields null.
 */
package com.lanravo.MaMaHelp.base.model;

import com.lanravo.base.domain.GsonDealWith;

import java.io.Serializable;

import org.json.JSONObject;

public class SendTopicLimitAll implements Serializable{

	public SendTopicLimitSameCity activity_data;
	public SendTopicLimitHeHua hehua_data;
	public SendTopicLimitTaoBao taobao_data;
	public String expert_ad_pid;
	public SendTopicLimitVote vote_data;
	public SendTopicLimitCoinTask more_pictures_add_topic;
	public CoinTaskBean task;

	/**
	 * Returns null only for a null input; otherwise a new object always comes back. The nested
	 * parsers return null themselves for a missing section, so they need no null check before the
	 * call.
	 */
	public static SendTopicLimitAll paseJsonData(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		SendTopicLimitAll sendTopicLimitAll = new SendTopicLimitAll();
		JSONObject activity_data = jsonObject.optJSONObject("activity_data");
		sendTopicLimitAll.activity_data = SendTopicLimitSameCity.paseJsonData(activity_data);
		JSONObject hehua_data = jsonObject.optJSONObject("hehua_data");
		sendTopicLimitAll.hehua_data = SendTopicLimitHeHua.paseJsonData(hehua_data);
		JSONObject taobao_data = jsonObject.optJSONObject("taobao_data");
		sendTopicLimitAll.taobao_data = SendTopicLimitTaoBao.paseJsonData(taobao_data);
		JSONObject vote_data = jsonObject.optJSONObject("vote_data");
		sendTopicLimitAll.vote_data = SendTopicLimitVote.parseData(vote_data);
		// A missing expert_ad_pid becomes an empty string, not null.
		sendTopicLimitAll.expert_ad_pid = jsonObject.optString("expert_ad_pid");
		JSONObject more_pictures_add_topic = jsonObject.optJSONObject("more_pictures_add_topic");
		// These two sections need the null check because toString is called on them before they
		// are handed to GsonDealWith.parseStringData.
		if(more_pictures_add_topic != null){
			sendTopicLimitAll.more_pictures_add_topic = GsonDealWith.parseStringData(more_pictures_add_topic.toString(), SendTopicLimitCoinTask.class);
		}
		JSONObject comming_date = jsonObject.optJSONObject("task");
		if(comming_date != null){
			sendTopicLimitAll.task = GsonDealWith.parseStringData(comming_date.toString(), CoinTaskBean.class);
		}
		return sendTopicLimitAll;
	}
}
