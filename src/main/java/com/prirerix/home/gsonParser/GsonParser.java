/*
 * Reads JSON response envelopes with msg, ret, timestamp and data keys into LmbRequestResult
 * objects. org.json reads the outer fields and a shared Gson instance converts data into the
 * caller's class. Besides single-object and top-level-array parsing, it can read an array nested
 * under data.list, return only data when ret is "0", and parse text straight into a class or a
 * reflect Type. Every method catches all exceptions and prints them. It then returns the fields
 * set so far, or null where only the data is returned.
 */
package com.prirerix.home.gsonParser;

import com.google.gson.Gson;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GsonParser {

	/**
	 * Shared by all methods; Gson holds no per-call state.
	 */
	private static Gson gson = new Gson();
	
	public static<T> LmbRequestResult<T> parseLmbResult(String result,Class<T> clazz){
		LmbRequestResult<T> lmbRequestResult = new LmbRequestResult<T>();
		try {
			if(StringUtils.isEmpty(result)){
				return lmbRequestResult;
			}
			JSONObject jsonObject = new JSONObject(result);
			lmbRequestResult.msg = jsonObject.optString("msg");
			lmbRequestResult.ret = jsonObject.optString("ret");
			lmbRequestResult.timestamp = jsonObject.optString("timestamp");
			// optString gives "" for a missing key, which leaves data null. An object value
			// arrives as its JSON text for Gson.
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
			// A missing or non-array data value returns the header fields with data null.
			JSONArray resultData = jsonObject.optJSONArray("data");
			if(resultData == null){
				return lmbRequestResult;
			}
			List<T> data = new ArrayList<T>();
			for(int i=0; i<resultData.length(); i++){
				Object object = resultData.get(i);
				T t = gson.fromJson(object.toString(),  clazz);
				data.add(t);
			}
			lmbRequestResult.data = data;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lmbRequestResult;
	}
	
	public static<T> LmbRequestResult<List<T>> parseObjectListResult(String result,Class<T> clazz){
		LmbRequestResult<List<T>> lmbRequestResult = new LmbRequestResult<List<T>>();
		try {
			if(StringUtils.isEmpty(result)){
				return lmbRequestResult;
			}
			JSONObject jsonObject = new JSONObject(result);
			lmbRequestResult.msg = jsonObject.optString("msg");
			lmbRequestResult.ret = jsonObject.optString("ret");
			lmbRequestResult.timestamp = jsonObject.optString("timestamp");
			// The array sits under data.list. If data is not an object, optJSONObject returns null
			// and the chained call throws, so the catch returns msg, ret and timestamp with data
			// null. A missing list key stops at the null check below.
			JSONArray resultData = jsonObject.optJSONObject("data").optJSONArray("list");
			if(resultData == null){
				return lmbRequestResult;
			}
			List<T> data = new ArrayList<T>();
			for(int i=0; i<resultData.length(); i++){
				Object object = resultData.get(i);
				// Elements are converted one at a time from their own JSON text. A failure leaves
				// data unassigned.
				T t = gson.fromJson(object.toString(),  clazz);
				data.add(t);
			}
			lmbRequestResult.data = data;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lmbRequestResult;
	}
	
	/**
	 * This overload fills only msg, ret and timestamp; data stays null.
	 */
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
    		String ret = jsonObject.optString("ret");
    		// Only a ret of exactly "0" passes. Any other value, including a missing ret read as
    		// "", returns null before data is looked at.
    		if(!"0".equals(ret)){
    			return null;
    		}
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

	/**
	 * Accepts a reflect Type so generic targets such as a list of beans can be parsed. T is
	 * inferred where it is called, so a mismatched target type surfaces as a ClassCastException at
	 * the call site, outside this try.
	 */
	public static<T> T parseStringData(String json, Type clazz){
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
