/*
 * Static helpers that each send one signed request through HttpRequest and read the JSON
 * envelope's "ret", "msg" and "data" fields. They return null for an empty response, and JSON or
 * network exceptions propagate to the caller.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.base.BaseDefine;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class TryoutNetManager {

	/**
	 * 今日试用: null unless ret is "0" and data has content.
	 */
	public static TryoutCenterDay loadTryoutCenterDay(Activity mContext) throws Exception {
		TryoutCenterDay tryoutCenterDay = null;
		String rsult = HttpRequest.sendGetRequestWithMd5NEW(mContext, BaseDefine.host + "/trycenter-goods/list",
				new LinkedHashMap<String, String>());
		if (!TextUtils.isEmpty(rsult)) {
			JSONObject jsonObject = new JSONObject(rsult);
			String data = jsonObject.optString("data");
			// Needs ret "0" and a data string longer than 10 characters, so a payload like "{}" or
			// "[]" (2 characters) yields null.
			if ("0".equals(jsonObject.optString("ret")) && !TextUtils.isEmpty(data) && data.length() > 10) {
				tryoutCenterDay = new Gson().fromJson(data, new TypeToken<TryoutCenterDay>(){}.getType());
			}
		}
		return tryoutCenterDay;
	}

	/**
	 * 关注或取消关注试用提醒
	 *
	 * @throws Exception
	 * @flag 1：取消关注 其他：关注
	 */
	public static String[] loadTryoutCenterRemind(Activity context, String flag, String id)
			throws Exception {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		StringBuffer url = new StringBuffer(BaseDefine.mall_host);
		// Flag "1" cancels the reminder and anything else adds it. Unlike the other calls, this is
		// a POST to mall_host, and rf is always "1".
		if ("1".equals(flag)) {
			url.append("/api-trycenter-remind/cancel");
		} else {
			url.append("/api-trycenter-remind/add");
		}
		params.put("id", id);
		params.put("rf", "1");

		String jsonString = HttpRequest.sendPostRequestWithMd5(context,
				url.toString(), params);
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		JSONObject jsonObject = new JSONObject(jsonString);
		String ret = jsonObject.optString("ret");
		// Success gives a one-element array {ret}. Failure gives {ret, msg}, so callers can tell
		// the cases apart by length.
		if ("0".equals(ret)) {
			return new String[]{ret};
		} else {
			return new String[]{ret, jsonObject.optString("msg")};
		}
	}

	/**
	 * Fetches one page of essence reports filtered by try_id and catid, with pager and pageSize
	 * sent as decimal strings in p and ps. Returns null on an empty response or a ret other than
	 * "0".
	 */
	public static TryoutReportList loadEssenceReports(Activity context, String tryId, String catId, int pager, int pageSize)
			throws Exception {
		String url = BaseDefine.host + "/trycenter-essence/allreport";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("try_id", tryId);
		params.put("p", String.valueOf(pager));
		params.put("ps", String.valueOf(pageSize));
		params.put("catid", catId);

		String jsonString = HttpRequest.sendGetRequestWithMd5NEW(context,
				url.toString(), params);
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		JSONObject jsonObject = new JSONObject(jsonString);
		if ("0".equals(jsonObject.optString("ret"))) {
			TryoutReportList reportList = new TryoutReportList();
			// If "data" is missing this is null and the next line throws to the caller.
			JSONObject dataJsonObject = jsonObject.optJSONObject("data");
			String goodsJsonString = dataJsonObject.optString("goods");
			Gson mGson = new Gson();
			// A goods string of 10 characters or fewer, such as "[]", leaves reportList.goods
			// unset.
			if (!TextUtils.isEmpty(goodsJsonString)&&goodsJsonString.length() > 10) {
				reportList.goods = mGson.fromJson(goodsJsonString, new TypeToken<ArrayList<TryoutReport>>() {
				}.getType());
			}

			// Info is optional and built by hand from four fields rather than through Gson.
			JSONObject infoJsonObject = dataJsonObject.optJSONObject("info");
			if (infoJsonObject != null) {
				TryoutReportInfo info = new TryoutReportInfo();
				info.try_id = infoJsonObject.optString("try_id");
				info.catid = infoJsonObject.optString("catid");
				info.goods_name = infoJsonObject.optString("goods_name");
				info.img = infoJsonObject.optString("img");
				reportList.info = info;
			}

			return reportList;
		}
		return null;
	}

}
