/*
 * Parses video items from JSON shaped as data.list into LabelKnowledgeVedioItem objects; parseData
 * returns a fresh list and does not set this class's own list and count fields.
 */
package com.lanravo.MaMaHelp.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BangInnerVideos {

	public ArrayList<LabelKnowledgeVedioItem> list;

	public String count;

	/**
	 * Returns a non-null list; empty input or bad JSON give an empty or partial list because
	 * exceptions are only printed.
	 */
	public static ArrayList<LabelKnowledgeVedioItem> parseData(String string) {
		ArrayList<LabelKnowledgeVedioItem> list = new ArrayList<LabelKnowledgeVedioItem>();
		LabelKnowledgeVedioItem videoitem = null;
		Gson gson = new Gson();
		Type videotype = null;
		if (!StringUtils.isEmpty(string)) {
			try {
				JSONObject jsonObject = new JSONObject(string);
				jsonObject = jsonObject.getJSONObject("data");

				// A missing list key makes optJSONArray return null and the loop throw, caught
				// below, leaving an empty result.
				JSONArray jsonArray = jsonObject.optJSONArray("list");
				JSONObject objitem;
				for (int i = 0; i < jsonArray.length(); i++) {
					objitem = jsonArray.getJSONObject(i);
					// Each element is reserialised and read by Gson on its own; if element 2 of 5
					// fails, elements 0 and 1 are kept.
					String jsonString = objitem.toString();
					videotype = new TypeToken<LabelKnowledgeVedioItem>() {
					}.getType();
					videoitem = gson.fromJson(jsonString, videotype);
					list.add(videoitem);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
