/*
 * Parses a tab list from JSON: each entry under data.list becomes a LamaTabInfo holding an id, a
 * title and LmaInfo items, while is_show is read from the top level of the same text.
 */
package com.lanravo.MaMaHelp.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BangInnerLama {

	public class LamaTabInfo {
		public int id;
		public String title;
		public ArrayList<LmaInfo> list;

	}

	public class LmaInfo {
		public String id;
		public String tid;
		public String title;
		public String type;
		public String url;
		public String thumb;
		public String periods;
	}

	public ArrayList<LamaTabInfo> list;
	public int is_show; // 1显示；0不显示
	public int curr;

	/**
	 * Always returns a new object; on empty input or any parse error, list stays null and is_show
	 * stays 0 unless it was read first.
	 */
	public static BangInnerLama parseData(String string) {
		BangInnerLama bangInnerLama = new BangInnerLama();
		ArrayList<LamaTabInfo> list = new ArrayList<LamaTabInfo>();
		LamaTabInfo tabinfoitem = null;
		Gson gson = new Gson();
		Type tabinfotype = null;
		if (!StringUtils.isEmpty(string)) {
			try {
				JSONObject jsonObject = new JSONObject(string);
				JSONObject jsondata = jsonObject.getJSONObject("data");
				
				// is_show is read from the outer object, not from data; if that key is absent,
				// getInt throws and list stays null even when data.list is valid.
				bangInnerLama.is_show = jsonObject.getInt("is_show");

				// A missing list key makes optJSONArray return null and the loop throw, again
				// leaving list null.
				JSONArray jsonArray = jsondata.optJSONArray("list");
				JSONObject objitem;
				for (int i = 0; i < jsonArray.length(); i++) {
					objitem = jsonArray.getJSONObject(i);
					String jsonString = objitem.toString();
					tabinfotype = new TypeToken<LamaTabInfo>() {
					}.getType();
					tabinfoitem = gson.fromJson(jsonString, tabinfotype);
					list.add(tabinfoitem);
				}
				// Assigned only after every element parses, so one bad element leaves list null
				// rather than partly filled.
				bangInnerLama.list = list;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bangInnerLama;
	}

}
