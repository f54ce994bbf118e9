/*
 * Serializable holder of three string settings, read from a JSON object by the static paseJsonData
 * factory.
 */
package com.lanravo.MaMaHelp.base.model;

import java.io.Serializable;

import org.json.JSONObject;

public class SendTopicLimitHeHua implements Serializable {

	public String hehua_geek;
	public String hehua_limit;
	public String hehua_lv;

	/**
	 * Returns null for a null object; absent keys come back from optString as empty strings, so
	 * the fields are not null after parsing.
	 */
	public static SendTopicLimitHeHua paseJsonData(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		SendTopicLimitHeHua sendTopicLimitHeHua = new SendTopicLimitHeHua();
		sendTopicLimitHeHua.hehua_geek = jsonObject.optString("hehua_geek");
		sendTopicLimitHeHua.hehua_limit = jsonObject.optString("hehua_limit");
		sendTopicLimitHeHua.hehua_lv = jsonObject.optString("hehua_lv");
		return sendTopicLimitHeHua;
	}
}
