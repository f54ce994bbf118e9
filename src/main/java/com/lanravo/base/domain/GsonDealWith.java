/*
 * Static helpers that turn server JSON text into model objects through Gson, mostly for an
 * envelope with msg, ret, timestamp and data. Envelope methods copy the first three as strings and
 * give the text of data to one shared Gson instance; other methods parse a bare array, a bare
 * model, or text for a given Type. Every method catches exceptions and answers with an empty
 * result, an empty list, empty text, null or a default value, so callers must check what comes
 * back. Two of them also show toasts for non-success ret codes.
 */
package com.lanravo.base.domain;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lanravo.MaMaHelp.base.tryout.TryoutTools;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.ralbero.activity.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GsonDealWith {
	/**
	 * One instance is shared by most methods; Gson instances are thread-safe, so reuse across
	 * calls and threads works.
	 */
	private static Gson gson = new Gson();

	public static Gson getGson(){

		return gson;
		
	}
	
	/**
	 * 解析 LmbRequestResult格式的String类型json
	 * @param json
	 * @param clazz
	 * @return
	 */
	public static <T> LmbRequestResult<T> parseLmbResult(String json,Class<T> clazz){
		LmbRequestResult<T> lResult = new LmbRequestResult<T>();
		if(StringUtils.isEmpty(json)){
			return lResult;
		}
		
		try {
			JSONObject objJ = TryoutTools.parseJSONObject(json);
			// Header fields are copied before data is parsed, so if data fails to parse the
			// swallowed exception still leaves msg, ret and timestamp set.
			lResult.msg = objJ.optString("msg");
			lResult.ret = objJ.optString("ret");
			lResult.timestamp = objJ.optString("timestamp");
			
			// optString gives the JSON text of an object value, or empty text when data is absent,
			// in which case data stays null.
			String strTmp = objJ.optString("data");
			if(!StringUtils.isEmpty(strTmp)){
				lResult.data = gson.fromJson(strTmp,clazz);
			}
		} catch (Exception e) {
		}
		return lResult;
		
	}
	
	public static <T> LmbRequestResult<List<T>> parseListResult(String json,Class<T> clazz){
		LmbRequestResult<List<T>> lResult = new LmbRequestResult<List<T>>();
		if(StringUtils.isEmpty(json)){
			return lResult;
		}
		
		try {
			JSONObject objJ = new JSONObject(json);
			lResult.msg = objJ.optString("msg");
			lResult.ret = objJ.optString("ret");
			lResult.timestamp = objJ.optString("timestamp");

			// optJSONArray returns null when data is missing or not an array, so data then stays
			// null rather than becoming an empty list.
			JSONArray tmpArray = objJ.optJSONArray("data");
			if(tmpArray == null)return lResult;
			lResult.data = new ArrayList<T>();
			// Each element is turned back into text and parsed alone; an element that fails throws
			// out of the loop, leaving the items parsed so far in data.
			for(int i = 0 ; i < tmpArray.length() ; i ++){
				T tmpT = gson.fromJson(tmpArray.get(i).toString(), clazz);
				lResult.data.add(tmpT);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lResult;
		
	}
	
	public static <T> List<T> parseList(String json,Class<T> clazz){
		List<T> lResult = new ArrayList<T>();
		
		try {
			// If json is not a JSON array, the outer catch returns the empty list.
			JsonArray ar = gson.fromJson(json, JsonArray.class);
			Iterator<JsonElement> itor = ar.iterator();
			while(itor.hasNext()){
				JsonElement element = itor.next();
				// A per-element try drops an element that doesn't fit clazz and keeps going, so
				// [{...},"x",{...}] gives two items for an object class.
				try {

					T tmpT = gson.fromJson(element,clazz);
					
					lResult.add(tmpT);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
		
		return lResult;
	}

	
	/**
	 * 仅解析LmbRequestResult的data部分
	 * @param json
	 * @param clazz
	 * @return
	 */
	public static <T> T parseLmbResultData(String json,Class<T> clazz){
		
		// Null comes back for empty input, absent or empty data, and parse failure alike, so null
		// doesn't tell which happened.
		if(StringUtils.isEmpty(json)){
			return null;
		}
		try {
			JSONObject objJ = TryoutTools.parseJSONObject(json);
			String strTmp = objJ.optString("data");
			
			if(StringUtils.isEmpty(strTmp)){
				return null;
			}
			return gson.fromJson(strTmp,clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 解析json格式,仅适用于该json 的data 就是实体
	 * @param json
	 * @param clazz
	 * @return
	 */
	public static <T> T parseExactModel(String json,Class<T> clazz){
		
		if(StringUtils.isEmpty(json)){
			return null;
		}
		try {
			// Unlike the envelope methods, the whole text is mapped to clazz.
			return gson.fromJson(json,clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * The whole result (never null); ret 100001 toasts and, with go_to_login, opens the login screen.
	 */
	public static <T> LmbRequestResult<T> parseReqRetData(Context context, String response, boolean go_to_login) {
		if (TextUtils.isEmpty(response)) return new LmbRequestResult<T>();
		try {
			Type type = new TypeToken<LmbRequestResult<T>>() {
			}.getType();
			// A new Gson is built here rather than the shared one, and the whole envelope, data
			// included, is parsed in one step.
			LmbRequestResult<T> result = new Gson().fromJson(response, type);
			if ("100001".equals(result.ret)) {
				LmbToast.makeText(context, R.string.network_not_log_or_log_timeout, Toast.LENGTH_SHORT).show();
				if (go_to_login && context instanceof Activity) {
					AppManagerWrapper.getInstance().getAppManger().startLogin(context, null);
					((Activity) context).finish();
				}
			}
			// The result is returned even after the login handling, so callers still see ret
			// 100001.
			return result;
		} catch (OutOfMemoryError e) {
			// An out-of-memory error while parsing is caught and the method falls through to an
			// empty result.
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new LmbRequestResult<T>();
	}

	public static <T> String parseRetData(Context context, String json,boolean isStartLogin) {
		if (TextUtils.isEmpty(json)) return "";
		try {
			Type type = new TypeToken<LmbRequestResult<T>>() {
			}.getType();
			LmbRequestResult<T> result = (LmbRequestResult<T>) new Gson().fromJson(json, type);

			// Success gives "0"; any other ret is toasted (the login message for 100001, the
			// server msg otherwise) and returned, e.g. ret "2001" with msg "busy" toasts busy and
			// returns "2001". Empty input or a parse failure gives empty text.
			if (!"0".equals(result.ret)){
					
					if (result.ret.equals("100001")){
                        // 显示没有登录
	            		LmbToast.makeText(context,R.string.network_not_log_or_log_timeout,Toast.LENGTH_SHORT).show();
	            		
	            		// Unlike parseReqRetData, the current activity is not finished here.
	            		if(isStartLogin && context instanceof Activity)AppManagerWrapper.getInstance().getAppManger().startLogin(context,null);
                    }
					else LmbToast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
					return result.ret;
			} else
				return "0";
		}catch(OutOfMemoryError e){
			e.printStackTrace();
			System.gc();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static LmbRequestResult<BannerLists> parseSplashData(String str) {
		// Null, not an empty result, comes back for empty input or a parse failure.
		if (TextUtils.isEmpty(str)) return null;
		try {
			Gson gson = new Gson();
			return gson.fromJson(str, new TypeToken<LmbRequestResult<BannerLists>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static <T> T  parseStringData(String strTmp,Class<T> clazz){
		try {
			
			if(StringUtils.isEmpty(strTmp)){
				return null;
			}
			return gson.fromJson(strTmp,clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
		
	}
	
	/**
	 * Overload taking a Type, so generic targets built with TypeToken, such as a list of a model,
	 * keep their element type.
	 */
	public static <T> T  parseStringData(String strTmp,Type clazz)
	{
		try
		{
			if(StringUtils.isEmpty(strTmp))
					return null;
			return gson.fromJson(strTmp, clazz);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static int optInt(JsonObject o , String key,int defaultV){
		
		try {
			// A missing key makes get return null and this call throw, and a non-numeric value
			// makes getAsInt throw; both give defaultV. A numeric string such as "5" parses to 5.
			return o.get(key).getAsInt();
		} catch (Exception e) {
		}
		return defaultV;
	}
	public static String optString(JsonObject o , String key,String defaultV){
		
		try {
			// Primitives come back as text; an object makes getAsString throw and falls to
			// toString below, so {"k":{"a":1}} gives {"a":1}. A missing key fails both and gives
			// defaultV.
			return o.get(key).getAsString();
		} catch (Exception e) {
		}
		try {
			return o.get(key).toString();
		} catch (Exception e) {
		}
		
		return defaultV;
	}
	
}
