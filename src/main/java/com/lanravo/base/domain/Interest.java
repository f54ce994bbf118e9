/*
 * Interest tag model with colour and check fields, plus two static parsers that read envelope JSON
 * text with a new Gson per call. parseData maps data to InterestList; parseDataSecond passes the
 * raw LmbRequestResult type, so no data type is given. Parse errors propagate to the caller.
 */
package com.lanravo.base.domain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.base.jsons.LmbRequestResult;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Interest
{
	public String title;
	
	public String font_color;
	
	public String click_color;
	
	public String is_check;
	
	public String id;

	public class InterestList {
		public ArrayList<Interest> list;
	}

	public static LmbRequestResult parseData(String data) {
		LmbRequestResult<InterestList> result;
		Gson gson = new Gson();
		Type type = new TypeToken<LmbRequestResult<InterestList>>(){}.getType();
		result = gson.fromJson(data, type);
		return result;
	}
	
	public static LmbRequestResult parseDataSecond(String data) {
		LmbRequestResult result;
		Gson gson = new Gson();
		Type type = new TypeToken<LmbRequestResult>(){}.getType();
		result = gson.fromJson(data, type);
		return result;
	}
}
