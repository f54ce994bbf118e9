/*
 * Turns a JSON response envelope with msg, ret, timestamp and data keys into an LmbRequestResult,
 * or returns only its data part, using org.json to read the envelope and one shared Gson instance
 * to map data onto the caller's class. Every method catches any exception, prints its stack trace
 * and returns what it had filled so far, or null where only the data is returned. Callers must
 * therefore check for missing data rather than catch errors.
 */
package com.prirerix.home.gsonParser;

import com.google.gson.Gson;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GsonDealWith {

	/**
	 * A single Gson instance is reused by every method. Gson keeps no per-call state, so it can be
	 * shared across calls.
	 */
	private static Gson gson = new Gson();
	
	public static<T> LmbRequestResult<T> parseLmbResult(String result,Class<T> clazz){
		LmbRequestResult<T> lmbRequestResult = new LmbRequestResult<T>();
		try {
			// Empty input gives a result with every field null, not an error.
			if(StringUtils.isEmpty(result)){
				return lmbRequestResult;
			}
			JSONObject jsonObject = new JSONObject(result);
			lmbRequestResult.msg = jsonObject.optString("msg");
			lmbRequestResult.ret = jsonObject.optString("ret");
			lmbRequestResult.timestamp = jsonObject.optString("timestamp");
			// optString yields "" when data is absent, so the check below leaves data null. When
			// data holds an object, Gson parses that object's JSON text.
			String resultData = jsonObject.optString("data");
			if(!StringUtils.isEmpty(resultData)){
				T data = gson.fromJson(resultData,  clazz);
				lmbRequestResult.data = data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lmbRequestResult;
	}

	public static<T> LmbRequestResult<List<T>> parseListResult(String result,Class<T> clazz){
		LmbRequestResult<List<T>> lmbRequestResult = new LmbRequestResult<List<T>>();
		try {
			if(StringUtils.isEmpty(result)){
				return lmbRequestResult;
			}
			JSONObject jsonObject = new JSONObject(result);
			lmbRequestResult.msg = jsonObject.optString("msg");
			lmbRequestResult.ret = jsonObject.optString("ret");
			lmbRequestResult.timestamp = jsonObject.optString("timestamp");
			// optJSONArray gives null when data is missing or is not an array, so the header
			// fields come back with data null. An empty array gives an empty list.
			JSONArray resultData = jsonObject.optJSONArray("data");
			if(resultData == null){
				return lmbRequestResult;
			}
			List<T> data = new ArrayList<T>();
			for(int i=0; i<resultData.length(); i++){
				Object object = resultData.get(i);
				// Each element is parsed from its own JSON text. If one element fails, the partly
				// built list is never assigned.
				T t = gson.fromJson(object.toString(),  clazz);
				data.add(t);
			}
			lmbRequestResult.data = data;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lmbRequestResult;
	}
	
	public static LmbRequestResult<String> parseLmbResult(String result){
		LmbRequestResult<String> lmbRequestResult = new LmbRequestResult<String>();
		try {
			if(StringUtils.isEmpty(result)){
				return lmbRequestResult;
			}
			JSONObject jsonObject = new JSONObject(result);
			lmbRequestResult.msg = jsonObject.optString("msg");
			lmbRequestResult.ret = jsonObject.optString("ret");
			lmbRequestResult.timestamp = jsonObject.optString("timestamp");
			// data is kept as raw text, so a missing key gives "" rather than null.
			String resultData = jsonObject.optString("data");
			lmbRequestResult.data = resultData;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lmbRequestResult;
	}
	
	public static<T> T parseLmbResultData(String result,Class<T> clazz){
	    try {
    		if(StringUtils.isEmpty(result)){
    			return null;
    		}
    		JSONObject jsonObject = new JSONObject(result);
    		// ret and msg are ignored here. Null comes back for empty input, missing data or any
    		// parse failure.
    		String resultData = jsonObject.optString("data");
    		if(StringUtils.isEmpty(resultData)){
    			return null;
    		}
    		T data = gson.fromJson(resultData,  clazz);
            return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	 public static<T> T parseStringData(String json,Class<T> clazz){
	        try {
	            if(StringUtils.isEmpty(json)){
	              return null;
	            }
	            T data = gson.fromJson(json,  clazz);
	            return data;
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return null;
	    }
}
