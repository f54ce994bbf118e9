/*
 * Parses a word-association response into a count and a list of WordsAssociatListInfo rows.
 */
package com.lanravo.domain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WordsRelationData {
	public int words_associat_num;
	public ArrayList<WordsAssociatListInfo> words_associat_list;
	
	public static WordsRelationData parseData(JSONObject json){
		WordsRelationData result = new WordsRelationData();
		
		try {
			result.words_associat_num = json.optInt("words_associat_num");
			// The list is created before the array is read, so it is never null. If
			// words_associat_list is absent, optJSONArray returns null, length() throws, and the
			// catch leaves the list empty.
			result.words_associat_list = new ArrayList<WordsAssociatListInfo>();
			JSONArray jsonArray = json.optJSONArray("words_associat_list");
			for (int i = 0; i < jsonArray.length(); i++) {
				// A non-object element yields null here, and WordsAssociatListInfo.parseData
				// catches that, so a row with all-null fields is still added.
				JSONObject obj = jsonArray.optJSONObject(i);
				WordsAssociatListInfo bean = WordsAssociatListInfo.parseData(obj);
				result.words_associat_list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
