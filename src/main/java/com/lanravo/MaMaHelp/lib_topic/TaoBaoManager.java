/*
 * Reads the current app user's Taobao credentials from the default shared preferences, checks
 * through the Taobao REST router that the account is a seller with consumer protection, and pages
 * through that seller's on-sale items. init must run first, because every method uses the stored
 * Activity for preferences and HTTP calls. isHaveTaoBaoToken fills the token, uid and nickname
 * fields, and getTaoBaoTokenResult and searchMyGoods read them to build their request parameters.
 * The seller check runs on the shared executor and reports through a listener, while the item
 * search blocks the calling thread and reports failure by throwing.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.taobao.top.android.api.WebUtils;
import com.lanravo.MaMaHelp.lib_topic.model.TaoBaoGoods;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaoBaoManager {

	private final static String TAOBAO_URL = "https://eco.taobao.com/router/rest";
	private Activity activity;
	public ExecutorService executorService = BaseTools.getExecutorService();
	public static final int TaobaoAuth = 9992;

	public void init(Activity activity) {
		this.activity = activity;
		// Caches the lookup in the field, so once a match is found later calls to
		// isHaveTaoBaoToken return true without rereading preferences.
		isHaveTaoBaoToken = isHaveTaoBaoToken();
	}

	public String taobao_token;
	public String taobao_uid;
	public String taobao_nickname;
	private boolean isHaveTaoBaoToken = false;

	boolean isHaveTaoBaoToken() {

		// Once the flag is true, this short-circuits and the token fields keep the values copied
		// by the earlier successful scan.
		if (isHaveTaoBaoToken) {
			return true;
		}
		boolean result = false;
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// The stored value is a JSON object whose "TaoBaoInfo" array holds one entry per app user;
		// the default empty array makes a missing key end in false.
		String taobao_info = sharedPreferences.getString("TaoBaoInfo", "{\"TaoBaoInfo\":[]}");
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(taobao_info);
		} catch (JSONException e) {
			return result;
		}
		JSONArray jsonArray = jsonObject.optJSONArray("TaoBaoInfo");
		// The null check also covers a "TaoBaoInfo" value that is not an array, and elements that
		// are not objects are skipped below.
		for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.optJSONObject(i);
			if (json == null) {

				continue;
			}
			String nickname = json.optString("taobao_nickname");
			String token = json.optString("taobao_token");
			String userId = json.optString("taobao_uid");
			String uid = json.optString("uid");
			// Only the first entry whose "uid" equals the app's current user id is used; its
			// values overwrite the public token fields, and missing keys become empty strings
			// through optString.
			if (uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(activity))) {

				taobao_nickname = nickname;
				taobao_token = token;
				taobao_uid = userId;
				result = true;
				break;
			}
		}
		return result;
	}

	void getTaoBaoTokenResult(final TaoBaoCheckResultListener listener) {

		// The parameters are built before the uid check, so taobao_token must already be set by
		// isHaveTaoBaoToken for the request to carry a token.
		final Map<String, String> param = new HashMap<String, String>();
		param.put("method", "taobao.user.seller.get");
		param.put("access_token", taobao_token);
		param.put("format", "json");
		param.put("v", "2.0");
		param.put("fields", "consumer_protection,has_shop");
		// With no uid the listener fires synchronously on the caller's thread, and every other
		// outcome is reported from the executor thread, so listeners must not assume they run on
		// the UI thread.
		if (taobao_uid == null || TextUtils.isEmpty(taobao_uid)) {
			if (listener != null) {
				listener.onTaoBaoCheckResult(false, "授权失败");
			}
			return;
		}

		executorService.execute(new Runnable() {

			@Override
			public void run() {
				String rsp = null;
				try {
					// 3000 is passed for both timeout arguments, and any exception from the
					// request is reported as a failure.
					rsp = WebUtils.doPost(activity, TAOBAO_URL, param, null, null, 3000, 3000);
				} catch (Exception e) {
					if (listener != null) {
						listener.onTaoBaoCheckResult(false, "失败");
					}
					return;
				}

				if (rsp == null || TextUtils.isEmpty(rsp)) {
					if (listener != null) {
						listener.onTaoBaoCheckResult(false, "授权失败");
					}
					return;
				}
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(rsp);
				} catch (Exception e) {
					if (listener != null) {
						listener.onTaoBaoCheckResult(false, "失败");
					}
					return;
				}
				JSONObject response = jsonObject.optJSONObject("user_seller_get_response");
				if (response == null) {
					if (listener != null) {
						listener.onTaoBaoCheckResult(false, "授权失败");
					}
					return;
				}
				JSONObject user = response.optJSONObject("user");
				if (user == null) {

					if (listener != null) {
						listener.onTaoBaoCheckResult(false, "授权失败");
					}
					return;
				}
				// optBoolean yields false for a missing field, so an absent "has_shop" or
				// "consumer_protection" counts as not met.
				Boolean has_shop = user.optBoolean("has_shop");
				Boolean consumer_protection = user.optBoolean("consumer_protection");

				// When both flags are true, the credentials are persisted through
				// BaseTools.saveTaoBaoInfo and success is reported; otherwise the message tells a
				// shop without consumer protection (has_shop true) apart from an account with no
				// shop.
				if (has_shop && consumer_protection) {
					BaseTools.saveTaoBaoInfo(activity, taobao_nickname, taobao_token, "" + taobao_uid);
					final Map<String, String> param1 = new HashMap<String, String>();
					param1.put("method", "taobao.shop.get");
					param1.put("access_token", taobao_token);
					param1.put("format", "json");
					param1.put("v", "2.0");
					param1.put("nick", taobao_nickname);
					param1.put("fields", "sid,cid,title,nick,desc,bulletin,pic_path,created,modified");
					if (listener != null) {
						listener.onTaoBaoCheckResult(true, "授权成功");
					}
				} else {
					if (has_shop) {
						if (listener != null) {
							listener.onTaoBaoCheckResult(false, "认证失败，该用户没有参加消保");
						}
						return;
					} else {

						if (listener != null) {
							listener.onTaoBaoCheckResult(false, "认证失败，该用户没有店铺");
						}
						return;
					}

				}

			}
		});

	}

	interface TaoBaoCheckResultListener {
		public void onTaoBaoCheckResult(boolean success, String message);
	}

	/**
	 * Synchronously fetches one page of the seller's on-sale items that match query, with
	 * page_size fixed at 25. An "error_response" with code 44 or 53 throws
	 * TaobaoIneffectException, which callers can catch on its own; any other error code, a missing
	 * response or "items" object, or a missing "item" key throws a plain Exception.
	 */
	List<TaoBaoGoods> searchMyGoods(int page, String query) throws Exception {
		final Map<String, String> param = new HashMap<String, String>();
		param.put("method", "taobao.items.onsale.get");
		param.put("access_token", taobao_token);
		param.put("format", "json");
		param.put("v", "2.0");
		param.put("nick", taobao_nickname);
		param.put("q", query);
		param.put("fields", "num_iid,title,price,pic_url");
		param.put("page_no", "" + page);
		param.put("page_size", "" + TAOBAO_GOODS_PAGE_SIZE);
		// Blocks for the HTTP round trip, and a reply that is not a JSON object makes the
		// JSONObject constructor throw out of this method.
		String rsp = WebUtils.doPost(activity, TAOBAO_URL, param, null, null, 3000, 3000);
		JSONObject jsonObject = new JSONObject(rsp);
		JSONObject error_response = jsonObject.optJSONObject("error_response");
		if (error_response != null) {
			int code = error_response.optInt("code");
			if (code == 27) {

				throw new Exception();
			} else if (code == 44 || code == 53) {
				throw new TaobaoIneffectException("淘宝授权已过期");
			} else {
				throw new Exception();
			}
		}
		JSONObject response = jsonObject.optJSONObject("items_onsale_get_response");
		if (response == null) {
			throw new Exception();
		}
		JSONObject items = response.optJSONObject("items");
		if (items == null || !items.has("item")) {
			throw new Exception();
		}
		JSONArray array = items.optJSONArray("item");
		List<TaoBaoGoods> goodList = new ArrayList<TaoBaoGoods>();
		// Each array element becomes one TaoBaoGoods holding its four requested fields as strings,
		// in the order the server returned them.
		for (int i = 0; array != null && i < array.length(); i++) {
			TaoBaoGoods product = new TaoBaoGoods();
			JSONObject item = array.optJSONObject(i);
			product.pic_url = item.optString("pic_url");
			product.price = item.optString("price");
			product.title = item.optString("title");
			product.num_iid = item.optString("num_iid");
			goodList.add(product);
		}

		return goodList;
	}

	private static final int TAOBAO_GOODS_PAGE_SIZE = 25;
}
