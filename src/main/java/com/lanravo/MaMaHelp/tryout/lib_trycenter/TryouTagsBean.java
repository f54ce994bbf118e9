package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The "tags" object of the report edit page: the tag texts that can be put into a report, and the
 * colour they are shown in.
 */
public class TryouTagsBean implements Serializable {
	public List<String> list = new ArrayList<String>();
	public String color;

	public static TryouTagsBean paseJsonObj(JSONObject obj) {
		if (obj == null) {
			return null;
		}
		TryouTagsBean bean = new TryouTagsBean();
		bean.color = obj.optString("color");
		JSONArray array = obj.optJSONArray("list");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				bean.list.add(array.optString(i));
			}
		}
		return bean;
	}
}
