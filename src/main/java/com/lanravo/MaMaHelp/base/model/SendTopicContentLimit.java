/*
 * Builds a holder of title and content word limits from a JSON object through the static parseData
 * factory, which returns null unless the object exists and carries a title_max_words key.
 */
package com.lanravo.MaMaHelp.base.model;

import org.json.JSONObject;

public class SendTopicContentLimit {

	public int title_max_words;
	public String title_max_words_error_msg;
	public int content_max_words;
	public String content_max_words_error_msg;

	/**
	 * Only title_max_words decides whether an object is made; the other three keys may be absent
	 * and then read as 0 or an empty string, so {"title_max_words":30} gives content_max_words 0.
	 */
	public static SendTopicContentLimit parseData(JSONObject jsonObject) {
		if (jsonObject != null && jsonObject.has("title_max_words")) {
			SendTopicContentLimit item = new SendTopicContentLimit();
			item.title_max_words = jsonObject.optInt("title_max_words");
			item.title_max_words_error_msg = jsonObject.optString("title_max_words_error_msg");
			item.content_max_words = jsonObject.optInt("content_max_words");
			item.content_max_words_error_msg = jsonObject.optString("content_max_words_error_msg");
			return item;
		}
		return null;
	}
}
