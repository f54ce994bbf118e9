/*
 * Parses article items out of JSON shaped as data.list into LabelKnowledgeArticleItem objects.
 */
package com.lanravo.MaMaHelp.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Article {

	public ArrayList<LabelKnowledgeArticleItem> list;

	/**
	 * Never returns null: empty input, missing keys or bad JSON yield whatever items were parsed
	 * so far, possibly none, because exceptions are caught and printed.
	 */
	public static ArrayList<LabelKnowledgeArticleItem> parseData(String string) {
		ArrayList<LabelKnowledgeArticleItem> list = new ArrayList<LabelKnowledgeArticleItem>();
		LabelKnowledgeArticleItem acticleitem = null;
		Gson gson = new Gson();
		Type acticletype = null;
		if (!StringUtils.isEmpty(string)) {
			try {
				JSONObject jsonObject = new JSONObject(string);
				// getJSONObject throws when data is missing, which ends parsing with an empty
				// list.
				jsonObject = jsonObject.getJSONObject("data");

				// optJSONArray gives null when list is absent; the loop then throws
				// NullPointerException, which the catch absorbs, leaving the result empty.
				JSONArray jsonArray = jsonObject.optJSONArray("list");
				JSONObject objitem;
				for (int i = 0; i < jsonArray.length(); i++) {
					objitem = jsonArray.getJSONObject(i);
					// Each element is turned back into text and read by Gson one at a time, so if
					// element 2 of 5 fails, elements 0 and 1 are kept.
					String jsonString = objitem.toString();
					acticletype = new TypeToken<LabelKnowledgeArticleItem>() {
					}.getType();
					acticleitem = gson.fromJson(jsonString, acticletype);
					list.add(acticleitem);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

}
