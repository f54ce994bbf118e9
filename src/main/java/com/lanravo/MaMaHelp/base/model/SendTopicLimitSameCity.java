/*
 * Serializable holder of two string settings that paseJsonData reads from a JSON object.
 */
package com.lanravo.MaMaHelp.base.model;

import java.io.Serializable;

import org.json.JSONObject;

public class SendTopicLimitSameCity implements Serializable {
	public String activity_limit;
	public String activity_lv;

	/**
	 * A null input gives null, which SendTopicLimitAll stores as-is when activity_data is absent;
	 * missing keys become empty strings.
	 */
	public static SendTopicLimitSameCity paseJsonData(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		SendTopicLimitSameCity sendTopicLimitSameCity = new SendTopicLimitSameCity();
		sendTopicLimitSameCity.activity_limit = jsonObject.optString("activity_limit");
		sendTopicLimitSameCity.activity_lv = jsonObject.optString("activity_lv");
		return sendTopicLimitSameCity;
	}
}
