/*
 * Copies one word-association record from an org.json object into string fields.
 */
package com.lanravo.domain;

import org.json.JSONObject;

public class WordsAssociatListInfo {
	public String id;
	public String search_word;//联想的词组
	public String word_association;//联想关键词
	public String frequency;//联想次数
	
	/**
	 * optString returns an empty string for a missing key. A null json throws
	 * NullPointerException, which is caught, leaving every field null.
	 */
	public static WordsAssociatListInfo parseData(JSONObject json){
		WordsAssociatListInfo result = new WordsAssociatListInfo();
		try {
			result.id = json.optString("id");
			result.search_word = json.optString("search_word");
			result.word_association = json.optString("word_association");
			result.frequency = json.optString("frequency");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
