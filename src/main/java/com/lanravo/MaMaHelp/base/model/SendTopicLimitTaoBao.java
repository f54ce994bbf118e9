/*
 * Serializable holder of four string settings, each copied by paseJsonData from the key of the
 * same name.
 */
package com.lanravo.MaMaHelp.base.model;

import java.io.Serializable;

import org.json.JSONObject;

public class SendTopicLimitTaoBao implements Serializable {
	public String taobao_coin;
	public String taobao_limit;
	public String taobao_binding;
	public String taobao_msg;

	/**
	 * Null in, null out; otherwise a new object is returned, with any missing key read as an empty
	 * string by optString, so callers test for empty text rather than null.
	 */
	public static SendTopicLimitTaoBao paseJsonData(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		SendTopicLimitTaoBao sendTopicLimitTaoBao = new SendTopicLimitTaoBao();
		sendTopicLimitTaoBao.taobao_coin = jsonObject.optString("taobao_coin");
		sendTopicLimitTaoBao.taobao_limit = jsonObject.optString("taobao_limit");
		sendTopicLimitTaoBao.taobao_binding = jsonObject.optString("taobao_binding");
		sendTopicLimitTaoBao.taobao_msg = jsonObject.optString("taobao_msg");
		return sendTopicLimitTaoBao;
	}
}
