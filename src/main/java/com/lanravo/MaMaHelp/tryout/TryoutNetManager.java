/*
 * Static helpers that call the tryout center endpoints and turn their JSON replies into model
 * objects. Each method builds a URL on Define.host or Define.mall_host and sends its parameters
 * through one of the signed HttpRequest GET or POST calls. It checks that "ret" is "0" before
 * reading "data", either with Gson or field by field. An empty body or a non-zero ret gives null
 * or an error array, while JSON errors propagate through throws Exception. Each call runs the
 * request synchronously and returns the parsed result.
 */
package com.lanravo.MaMaHelp.tryout;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class TryoutNetManager {
	
	/**
	 * Returns null when the body is empty, ret is not "0", or data has 10 characters or fewer.
	 * That length check treats short values such as "[]" or "null" as no data.
	 */
	public static TryoutCenterDay loadTryoutCenterDay(Activity mContext)throws Exception{
		TryoutCenterDay tryoutCenterDay = null;
		StringBuffer sb = new StringBuffer(Define.host);
		sb.append("/trycenter-goods/list");
		
		LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
		
		String rsult = HttpRequest.sendGetRequestWithMd5NEW(mContext,sb.toString(),linkedHashMap);
		if(TextUtils.isEmpty(rsult)){
			return tryoutCenterDay;
		}else{
			JSONObject jsonObject = new JSONObject(rsult);
			String ret = jsonObject.optString("ret");
			if("0".equals(ret)){
				String data = jsonObject.optString("data");//今日试用
				if(!TextUtils.isEmpty(data) && data.length()>10){
					Gson gson = new Gson();
					tryoutCenterDay =gson.fromJson(data, new TypeToken<TryoutCenterDay>(){}.getType());
				}
			}
		}
		
		return tryoutCenterDay;
	}
	
	/**
	 * p is the page number and is sent as given. On page "1", a result with no banners and no
	 * goods becomes null, so an empty first page looks the same as a failed load. Later pages
	 * return the object even when it is empty.
	 */
	public static TryoutCenterEssence loadTryOutCenterEssence(Activity mContext,String p)throws Exception{
		StringBuffer sb = new StringBuffer(Define.mall_host);
		sb.append("/api-trycenter-goods/essence");
		
		LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
		linkedHashMap.put("p",p);
		
		String rsult = HttpRequest.sendGetRequestWithMd5(mContext,sb.toString(),linkedHashMap);
		if(TextUtils.isEmpty(rsult)){
			return null;
		}else{
			JSONObject jsonObject = new JSONObject(rsult);
			String ret = jsonObject.optString("ret");
			if("0".equals(ret)){
				String data = jsonObject.optString("data");//品牌精选
				if(!TextUtils.isEmpty(data) && data.length()>10){
					Gson gson = new Gson();
					TryoutCenterEssence tryoutCenterEssence = gson.fromJson(data, new TypeToken<TryoutCenterEssence>(){}.getType());
					
					if("1".equals(p) && (tryoutCenterEssence==null || 
							((tryoutCenterEssence.banner==null || tryoutCenterEssence.banner.isEmpty()) 
									&& (tryoutCenterEssence.goods==null || tryoutCenterEssence.goods.isEmpty()))
							)){
						return null;
					}
					return tryoutCenterEssence;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Gives null for an empty body or a non-zero ret, but gives an empty list when ret is "0" and
	 * data is 10 characters or fewer (for example "[]"). This lets a caller tell the end of the
	 * list apart from a failure.
	 */
	public static ArrayList<TryoutCenterMyTryout> loadTryoutCenterMyTryout(Activity mContext,String p)throws Exception{
		StringBuffer sb = new StringBuffer(Define.mall_host);
		sb.append("/api-trycenter-goods/myGoods");
		
		LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
		linkedHashMap.put("p", p);
		
		String rsult = HttpRequest.sendGetRequestWithMd5(mContext,sb.toString(),linkedHashMap);
		if(TextUtils.isEmpty(rsult)){
			return null;
		}else{
			JSONObject jsonObject = new JSONObject(rsult);
			String ret = jsonObject.optString("ret");
			if("0".equals(ret)){
				String data = jsonObject.optString("data");
				if(!TextUtils.isEmpty(data) && data.length()>10){
					Gson gson = new Gson();
					ArrayList<TryoutCenterMyTryout> tryoutCenterMyTryouts = gson.fromJson(data, new TypeToken<ArrayList<TryoutCenterMyTryout>>(){}.getType());
					return tryoutCenterMyTryouts;
				}else{
					return new ArrayList<TryoutCenterMyTryout>();
				}
			}
		}
		
		return null;
	}
	
	/**
	 * isRemind "1" calls cancel and any other value calls add; rf is always "1". Returns {ret} on
	 * success, {ret, msg} when ret is not "0", and null on an empty body.
	 */
	public static String[] loadTryoutCenterRemind(Activity mContext,String isRemind,String goodsId)throws Exception{
		LinkedHashMap<String,String> linkedHashMap = new LinkedHashMap<String, String>();
		StringBuffer sb = new StringBuffer(Define.mall_host);
		if("1".equals(isRemind)){
			sb.append("/api-trycenter-remind/cancel");
		}else{
			sb.append("/api-trycenter-remind/add");
		}
		linkedHashMap.put("id", goodsId);
		linkedHashMap.put("rf","1");

    	String result = HttpRequest.sendPostRequestWithMd5(mContext,sb.toString(), linkedHashMap);
		if (TextUtils.isEmpty(result)) {
			return null;
		} else{
			JSONObject jsonObject = new JSONObject(result);
    		String ret= jsonObject.optString("ret");
			if("0".equals(ret)){
				return new String[]{ret};
			} else{
				String msg = jsonObject.optString("msg");
				return new String[]{ret,msg};
			}
		}
	}
	
	/**
	 * p and ps are the page number and page size, sent as strings. With ret "0" a list object is
	 * always returned, even when goods and info are absent. If "data" itself is missing, newdata
	 * is null and the exception propagates to the caller.
	 */
	public static TryoutReportList loadEssenceReports(Activity mContext ,String try_id,String catid,int p,int ps)throws Exception{
		String mainUrl =Define.host+"/trycenter-essence/allreport";
		LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
		linkedHashMap.put("try_id", try_id);
		linkedHashMap.put("p", String.valueOf(p));
		linkedHashMap.put("ps", String.valueOf(ps));
		linkedHashMap.put("catid", catid);
        String rsult = HttpRequest.sendGetRequestWithMd5NEW(mContext, mainUrl.toString(), linkedHashMap);
		if(TextUtils.isEmpty(rsult)){
			return null;
		}else{
			JSONObject jsonObject = new JSONObject(rsult);
			String ret = jsonObject.optString("ret");
			if("0".equals(ret)){		
				TryoutReportList resultlist = new TryoutReportList();
				JSONObject newdata = jsonObject.optJSONObject("data");
	            String goods = newdata.optString("goods");
	            Gson gson = new Gson();
	            // goods stays unset when its JSON text has 10 characters or fewer.
	            if(!TextUtils.isEmpty(goods) && goods.length()>10){
	            	resultlist.goods =gson.fromJson(goods, new TypeToken<ArrayList<TryoutReport>>(){}.getType());
	            }
	            	
	            JSONObject infojson = newdata.optJSONObject("info");
	            if(infojson!=null){
	            	TryoutReportInfo info = new TryoutReportInfo();
	            	info.try_id = infojson.optString("try_id");
	            	info.catid = infojson.optString("catid");
	            	info.goods_name = infojson.optString("goods_name");
	            	info.img = infojson.optString("img");
	            	resultlist.info = info;
	            }
				return resultlist;
			}else{
				return null;
			}
		}
	}
}
