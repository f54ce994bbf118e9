/*
 * Static helpers that call the mall's HTTP endpoints, plus a few on the app's own host, and turn
 * the JSON replies into domain objects, strings or flags. Each request builds an ordered
 * LinkedHashMap of parameters and sends it through HttpRequest's GET or POST helper, then usually
 * treats a "ret" field of "0" as success before mapping "data" with Gson or org.json. The class
 * holds no fields, so calls share no state and can run in any order. Every call except
 * shareGoodsSucces sends its request on the calling thread before it returns. Failures are
 * reported in different ways per method: some throw NullPointerException or CodeException, while
 * others catch everything and return null, "", 0, false or an empty list.
 */
package com.lanravo.MaMaHelp.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SellingItem;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSelling;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.domain.Brand;
import com.lanravo.mallLib.MaMaHelp.domain.Compose;
import com.lanravo.mallLib.MaMaHelp.domain.DynamicNoticeData;
import com.lanravo.mallLib.MaMaHelp.domain.GeneralResult;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsCategory;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetail;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailCheckBuy;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailCommentsInfo;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailData;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailLike;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailOther;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailTopic;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsListAttrChoice;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsListCondition;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsListInfo;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsShareContent;
import com.lanravo.mallLib.MaMaHelp.domain.MallConfig;
import com.lanravo.mallLib.MaMaHelp.domain.MallHomePageComment;
import com.lanravo.mallLib.MaMaHelp.domain.MallUserInfo;
import com.lanravo.mallLib.MaMaHelp.domain.RequestMsg;
import com.lanravo.mallLib.MaMaHelp.domain.ShoppingCarInfo;
import com.lanravo.mallLib.MaMaHelp.domain.ShoppingCarLimit;
import com.lanravo.mallLib.MaMaHelp.domain.ShoppingCarList;
import com.lanravo.mallLib.MaMaHelp.domain.ShoppingCarLists;
import com.lanravo.mallLib.MaMaHelp.domain.ShoppingCarPromote;
import com.lanravo.mallLib.MaMaHelp.domain.SpicyBeansDetail;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.utils.CodeException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only static members and a private constructor, so it is never instantiated and nothing persists
 * between calls.
 */
public class MallNetManager {

	private MallNetManager() {}
	
	/**
	 * Returns one of two shapes, so callers must check the runtime type: an ArrayList that mixes
	 * ShoppingCarLimit headers with the ShoppingCarList rows after them, or a ShoppingCarInfo when
	 * the data has an "info" object. An empty response gives back the empty list, and a non-zero
	 * ret throws.
	 */
	public static Serializable getShoppingCar(Activity activity) throws Exception {
		// holds both ShoppingCarLimit headers and ShoppingCarList items
		ArrayList<Object> result = new ArrayList<Object>();
		// serializable starts as an alias of result, so rows added to result later are returned
		// through it unless the info branch replaces it.
		Serializable serializable = result;
		String uriAPI = Define.mall_host + "/api-user-cart/newList";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String strResult = HttpRequest.sendGetRequestWithMd5(activity, uriAPI, params);
		if (!TextUtils.isEmpty(strResult)) {
			JSONObject jsonObject = new JSONObject(strResult);
			String ret = jsonObject.getString("ret");
			if (ret.equalsIgnoreCase("0")) {
				String data = jsonObject.getString("data");
				JSONObject dataJsonObject = new JSONObject(data);
				// The grouped-list branch runs only when "list" is present and non-null and "info"
				// is absent. Any other data shape goes to the info branch.
				if (!dataJsonObject.isNull("list") && !dataJsonObject.has("info")) {
					Gson gson = new Gson();
					JSONArray list = dataJsonObject.getJSONArray("list");
					int length = list.length();
					ArrayList<ShoppingCarLists> shoppingcarListAll = new ArrayList<ShoppingCarLists>();
					for (int i = 0; i < length; i++) {
						JSONObject m = new JSONObject(list.get(i).toString());
						String limit = m.getString("limit");
						ShoppingCarLists shoppingcarLists = new ShoppingCarLists();
						ShoppingCarLimit currentShoppingCarLimit = null;
						ArrayList<ShoppingCarList> shoppingcarList;
						String limitid;
						// A non-empty limit string becomes the group's ShoppingCarLimit, and its
						// limitid is copied up. Otherwise limit stays null and the group gets
						// limitid "0".
						if(!limit.equals(null) && !limit.equals("")){
								shoppingcarList = gson.fromJson(m.getString("list"),new TypeToken<ArrayList<ShoppingCarList>>(){}.getType());
								currentShoppingCarLimit = gson.fromJson(limit,new TypeToken<ShoppingCarLimit>(){}.getType());
								limitid = currentShoppingCarLimit.limitid;
								shoppingcarLists.list = shoppingcarList;
								shoppingcarLists.limit = currentShoppingCarLimit;
								shoppingcarLists.limitid = limitid;
						}else{
								shoppingcarList = gson.fromJson(m.getString("list"),new TypeToken<ArrayList<ShoppingCarList>>(){}.getType());
								shoppingcarLists.list = shoppingcarList;
								shoppingcarLists.limitid = "0";
						}
						shoppingcarListAll.add(shoppingcarLists);
					}
					// The second pass flattens the groups into result. A header is added only when
					// its brand_id is non-empty, and then every row of the group follows. For
					// example, a limited group with brand_id set and three rows adds 4 entries and
					// raises that limit's itemCount by 3.
					for (ShoppingCarLists shoppingCarLists : shoppingcarListAll) {
						ShoppingCarLimit shoppingCarLimit = shoppingCarLists.limit;
						if(shoppingCarLimit != null && !TextUtils.isEmpty(shoppingCarLimit.brand_id)) {
							result.add(shoppingCarLimit);
						}
						ArrayList<ShoppingCarList> shoppingCarLists2 = shoppingCarLists.list;
						for (ShoppingCarList shoppingCarList : shoppingCarLists2) {
							// itemCount is counted even for a limit whose header was left out
							// because its brand_id was empty.
							if(shoppingCarLimit != null) {
								shoppingCarLimit.itemCount++;
							}
							result.add(shoppingCarList);
						}
					}
					
				} else {
					Gson gson = new Gson();
					String info = dataJsonObject.getString("info");
					// An info of fewer than 4 characters is not parsed, so the method returns the
					// still-empty list.
					if (!TextUtils.isEmpty(info) && info.length() >= 4) {
						serializable = gson.fromJson(info, new TypeToken<ShoppingCarInfo>(){}.getType());
					}
				}
			} else {
				// The server's ret is put in the exception message so callers can tell the failing
				// code apart.
				throw new NullPointerException("shoppingcarList ret is " + ret);
			}
		}
			return serializable;
	}
	
	/**
	 * Makes three requests in a fixed order. Only the detail request can abort the load. The
	 * "other" and "like" calls return "" on a non-zero "ret". Gson turns "" into null, so those
	 * two lists may be null on the returned detail. refer and refId, where given, tell the server
	 * where the goods was opened from.
	 */
	public static GoodsDetail loadGoodsDetail(Activity activity, String goodsid, String refer, String refId) throws Exception {
		String apiGoodsDetail = loadGoodsDetailData(activity, Define.mall_host, "/api-goods/detail", goodsid, refer, refId);
		// loadGoodsDetailData returns "" for a non-zero ret other than the two codes it throws for
		// itself, so that case ends here as an NPE with no message.
		if(TextUtils.isEmpty(apiGoodsDetail)) {
			throw new NullPointerException();
		}
		Gson gson = new Gson();
		GoodsDetailData goodsDetailData = gson.fromJson(apiGoodsDetail, new TypeToken<GoodsDetailData>(){}.getType());
		GoodsDetail detail = goodsDetailData.data;
		// timestamp lives on the outer envelope (GoodsDetailData), not on data, so it is copied
		// onto the detail by hand.
		detail.timestamp = goodsDetailData.timestamp;
		
		String apiOther = loadGoodData(activity, Define.mall_host,"/api-goods/other", goodsid);
		ArrayList<GoodsDetailOther> goodsDetailOthers =  gson.fromJson(apiOther, new TypeToken<ArrayList<GoodsDetailOther>>(){}.getType());
		detail.goodsDetailOthers = goodsDetailOthers;
		
		String apiLike = loadGoodData(activity, Define.mall_host, "/api-goods/like", goodsid);
		ArrayList<GoodsDetailLike> goodsDetailLikes = gson.fromJson(apiLike.toString(), new TypeToken<ArrayList<GoodsDetailLike>>(){}.getType());
		detail.goodsDetailLikes = goodsDetailLikes;
		
		return detail;
	}
	
	/**
	 * Adds num of product p_id to the cart and passes refer, refid and bfrom through as given,
	 * with v fixed at "1". The whole body is mapped onto RequestMsg with no ret check, so the
	 * caller reads the outcome from it. An empty response returns null, and Gson parse errors
	 * propagate as unchecked exceptions.
	 */
	public static RequestMsg addGoodsToCar(Activity activity, String p_id,
			String num, String mRefer, String mRefId, String mBfrom) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("number", num);//数量
		params.put("p_id", p_id);
		params.put("v", "1");
		params.put("refer", mRefer);
		params.put("refid", mRefId);
		params.put("bfrom", mBfrom);
		String uriApi = Define.mall_host + "/api-User-Cart/add";
		String result = HttpRequest.sendGetRequestWithMd5(activity,uriApi, params);
		RequestMsg r  = null;
		if (!TextUtils.isEmpty(result)) {
		      Gson gson = new Gson();
		      r = gson.fromJson(result, new TypeToken<RequestMsg>(){}.getType());
		}
		return r;
	}
	
	/**
	 * Returns the raw body when ret is "0" so the caller can map the full envelope. For ret 2003
	 * or 2004 it throws an NPE whose message is "GoodsDetail2003#" followed by msg. Any other ret
	 * gives "". The reply must have a "msg" key even on success, because getString throws when it
	 * is missing.
	 */
	private static String loadGoodsDetailData(Activity activity, String host,String uri , String goodsid, String refer, String refId) throws Exception {
		String data = "";
		String uriAPI = host + uri;
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("id", goodsid);
		param.put("v", "2");
		// refer and refid are sent only when non-empty, so a plain open of the goods carries just
		// id and v.
		if(!TextUtils.isEmpty(refer))		param.put("refer", refer);
		if(!TextUtils.isEmpty(refId))		param.put("refid", refId);
		String strResult  = HttpRequest.sendGetRequestWithMd5(activity, uriAPI, param);
		JSONObject jsonObject = new JSONObject(strResult);
		String ret = jsonObject.getString("ret");
		String msg = jsonObject.getString("msg");
		if (!ret.equalsIgnoreCase("0")) {
			if("2003".equals(ret) || "2004".equals(ret)) {
				if(TextUtils.isEmpty(msg))      msg = "";
				throw new NullPointerException("GoodsDetail2003#" + msg);
			}
		} else {
			return strResult;
		}
		return data;
	}
	
	/**
	 * Sends a GET with only the goods id and returns the "data" text when ret is "0", otherwise
	 * "". loadGoodsDetail uses it for the "other" and "like" lists.
	 */
	private static String loadGoodData(Activity activity, String host,String uri , String goodsid)  throws Exception{
		String uriAPI = host + uri;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", goodsid);
		String strResult = HttpRequest.sendGetRequestWithMd5(activity, uriAPI, params);
		String data = "";
		JSONObject jsonObject = new JSONObject(strResult);
		String ret = jsonObject.getString("ret");
		if (ret.equalsIgnoreCase("0")) {
			data = jsonObject.getString("data");
		}
		return data;
	}
	
	/**
	 * Fetches comment page curPage from the caller's url with a fixed page size of 10. Any error,
	 * including a null response reaching the JSONObject constructor, is caught, and null is
	 * returned.
	 */
	public static GoodsDetailCommentsInfo loadMoreComments(Activity activity, String url,String goodsId,String curPage) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", goodsId);
		params.put("p", curPage);
		params.put("ps", "10");
		String strResult = HttpRequest.sendGetRequestWithMd5(activity, url, params);
		GoodsDetailCommentsInfo goodsDetailCommentsInfo = null;
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			String ret = jsonObject.getString("ret");
			if (ret.equalsIgnoreCase("0")) {
				String data = jsonObject.getString("data");
				Gson gson = new Gson();
				goodsDetailCommentsInfo = gson.fromJson(data,new TypeToken<GoodsDetailCommentsInfo>() {}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return goodsDetailCommentsInfo;
	}
	
	/**
	 * Returns the cart count as text. It is "" when the network is unavailable (then no request is
	 * sent), when ret is non-zero, or on any parse error.
	 */
	public static String getCarNum(Activity activity) {
		String resultStr = "";
		//首先判断网络是否可用
		if(Tools.isNetworkAvailable(activity)){
			String url =Define.mall_host + "/api-user-cart/num";
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			String strResult = HttpRequest.sendGetRequestWithMd5(activity, url, params);
			try {
				JSONObject jsonObject = new JSONObject(strResult);
				String ret = jsonObject.getString("ret");
				if (ret.equalsIgnoreCase("0")) {
					String data = jsonObject.getString("data");
					// data arrives as JSON text and is parsed a second time to read "num".
					JSONObject jsonObject2 = new JSONObject(data);
					resultStr = jsonObject2.getString("num");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resultStr;
	}
	
	/**
	 * Same pattern as loadMoreComments: null on a non-zero ret or any exception, otherwise "data"
	 * mapped onto MallUserInfo.
	 */
	public static MallUserInfo getMallUserInfo(Activity activity) {
		String api = Define.mall_host + "/api-special/user";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String strResult  = HttpRequest.sendGetRequestWithMd5(activity, api, params);
		MallUserInfo mallUserInfo = null;
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			String ret = jsonObject.getString("ret");
			if (ret.equalsIgnoreCase("0")) {
				String data = jsonObject.getString("data");
				Gson gson = new Gson();
				mallUserInfo = gson.fromJson(data,new TypeToken<MallUserInfo>() {}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mallUserInfo;
	}
	
	/**
	 * Loads the share content for one goods id. Null on a non-zero ret or any exception.
	 */
	public static GoodsShareContent shareGoodsInfo(Activity activity, String goodsId) {
		String api = Define.mall_host + "/api-goods/share";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", goodsId);
		String strResult  = HttpRequest.sendGetRequestWithMd5(activity, api, params);
		GoodsShareContent goodsShareContent = null;
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			String ret = jsonObject.getString("ret");
			if (ret.equalsIgnoreCase("0")) {
				String data = jsonObject.getString("data");
				Gson gson = new Gson();
				goodsShareContent = gson.fromJson(data,new TypeToken<GoodsShareContent>() {}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return goodsShareContent;
	}
	
	/**
	 * Registers an arrival reminder for product pId at the caller's url. mobile is sent only when
	 * a phone is given. The raw ret is returned for the caller to interpret, and an empty ret
	 * throws.
	 */
	public static String loadArrivalReminding(Activity activity, String url, String pId, String phone) throws Exception{
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("p_id", pId);
		if(!TextUtils.isEmpty(phone))	params.put("mobile", phone);
		String strResult = HttpRequest.sendGetRequestWithMd5(activity, url, params);
		String ret = new JSONObject(strResult).getString("ret");
		if(TextUtils.isEmpty(ret))		throw new NullPointerException("ret is null");
		return ret;
	}
	
	/**
	 * Sent as POST. An empty body throws before parsing, and otherwise the raw ret is returned for
	 * the caller to interpret.
	 */
	public static String loadGoodsFavorite(Activity activity, String url, String goodsId) throws Exception {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", goodsId);
		String strResult = HttpRequest.sendPostRequestWithMd5(activity, url, params);
		if(TextUtils.isEmpty(strResult))	throw new NullPointerException("ret is null");
		String ret = new JSONObject(strResult).getString("ret");
		return ret;
	}
	
	/**
	 * Checks whether number of product pId can be bought. The full body is mapped onto
	 * GoodsDetailCheckBuy with no ret check here, so the caller inspects the result. An empty
	 * response throws.
	 */
	public static GoodsDetailCheckBuy loadCheckBuy(Activity activity, String pId, 
			String number, String mRefer, String mRefId, String mBfrom) throws Exception {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("p_id", pId);
		params.put("number", number);
		params.put("v", "1");
		params.put("refer", mRefer);
		params.put("refid", mRefId);
		params.put("bfrom", mBfrom);
		
		String uriApi = Define.mall_host + "/api-goods/checkbuy";
		// Unlike most calls here, null is passed to the helper instead of the activity.
		String strResult = HttpRequest.sendGetRequestWithMd5(null, uriApi, params);
		if(TextUtils.isEmpty(strResult))		throw new NullPointerException("strResult is null");
		Gson gson = new Gson();
		GoodsDetailCheckBuy r = gson.fromJson(strResult, new TypeToken<GoodsDetailCheckBuy>(){}.getType());
		return r;
	}
	
	/**
	 * Posts the share record on activity.executorService and returns at once. The reply is
	 * ignored, and request failures happen on the executor thread, so they never reach the caller.
	 * This call goes to the app host, not the mall host.
	 */
	public static void shareGoodsSucces(final LmbBaseActivity activity, final String returnValue, final String source) throws Exception {
		activity.executorService.execute(new Runnable() {

			@Override
			public void run() {
				String api = com.lanravo.MaMaHelp.Define.host + "/user/share/record";
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("returnValue", returnValue);
				params.put("source", source);
				HttpRequest.sendGetRequestWithMd5(activity, api, params);
			}
			
		});
	}
	
	/**
	 * 获取未付款数量
	 */
	public static int getOrderNotPayNum(Activity activity){
		// Returns the unpaid-order count from "notpay_num". It is 0 for an empty response, a
		// non-zero ret, or a missing count. A missing "data" object raises an NPE, which is caught
		// and also gives 0.
		int unread_num = 0;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String uriAPI = Define.mall_host + "/api-user-order/notpay";
		String strResult = HttpRequest.sendGetRequestWithMd5(activity, uriAPI, params);
		if (!TextUtils.isEmpty(strResult)) {
			try {
				JSONObject rootJSONObject = new JSONObject(strResult);
				String ret = rootJSONObject.optString("ret");
				if(ret.equalsIgnoreCase("0")){
					JSONObject dataJSONObject = rootJSONObject.optJSONObject("data");
					unread_num = dataJSONObject.optInt("notpay_num",0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return unread_num;
	}
	
	/**
	 * Fetches page curPage of notifications (25 per page, v "2"). It sends the "timelinenotice"
	 * value from the default SharedPreferences as timeline, which is 0 when it was never set.
	 */
	public static DynamicNoticeData loadDynamicNotice(int curPage, Context context) throws Exception {
		String uriAPI = Define.mall_host + "/api-user-notify/list";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("p", curPage+"");
		params.put("ps", "25");
		params.put("v", "2");
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		long timeline = sharedPreferences.getLong("timelinenotice", 0);
		params.put("timeline", "" + timeline);
		String strResult = HttpRequest.sendGetRequestWithMd5(context, uriAPI, params);
		DynamicNoticeData data = null;
		JSONObject jsonObject = new JSONObject(strResult);
		if (jsonObject.getString("ret").equalsIgnoreCase("0")) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putLong("timelinenotice", System.currentTimeMillis() / 1000);
			String data2 = jsonObject.getString("data");
			Gson gson = new Gson();
			data = gson.fromJson(data2, new TypeToken<DynamicNoticeData>(){}.getType());
			// A missing or empty list turns into null, so callers get null for both "no data" and
			// "nothing new".
			if(data == null || data.list == null || data.list.isEmpty()) {
				data = null;
			}
		}
		return data;
	}
	
	/**
	 * Deletes notification id at the caller's url and returns {ret, msg}. A body under 4
	 * characters throws, and both keys must be present or getString throws.
	 */
	public static String[] deleteDynamicNotice(Activity activity, String url, String id) throws Exception {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("notify_id", id);
		String result = HttpRequest.sendGetRequestWithMd5(activity, url, params);
		if(TextUtils.isEmpty(result) || result.length() < 4)  throw new NullPointerException();
		JSONObject jsonObject = new JSONObject(result);
		String ret = jsonObject.getString("ret");
		String msg = jsonObject.getString("msg");
		return new String[]{ret, msg};
	}
	
	/**
	 * Makes two independent requests, regular and virtual categories, and each swallows its own
	 * errors. Virtual entries get isVirtualGoods set and are put in front of the regular ones. For
	 * example, regular [A, B] and virtual [V] give [V, A, B]. The result is null only when neither
	 * request yields a list.
	 */
	public static ArrayList<GoodsCategory> loadMallCategoty(Activity activity, String uid) throws Exception {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String url = Define.mall_host + "/api-Category";
		ArrayList<GoodsCategory> result = null;
		try {
			String response = HttpRequest.sendPostRequestWithMd5(activity, url, params);
			if(!TextUtils.isEmpty(response)) {
				JSONObject json = new JSONObject(response);
				String ret = json.getString("ret");
				if("0".equals(ret)) {
					String data = json.getString("data");
					// data must be longer than 4 characters to be parsed.
					if(!TextUtils.isEmpty(data) && data.length() > 4) {
						Gson gson = new Gson();
						result = gson.fromJson(data, new TypeToken<ArrayList<GoodsCategory>>(){}.getType());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			url = Define.mall_host + "/api-Category/virtual";
			String response = HttpRequest.sendPostRequestWithMd5(null, url, params);
			if(!TextUtils.isEmpty(response)) {
				JSONObject json = new JSONObject(response);
				String ret = json.getString("ret");
				if("0".equals(ret)) {
					// The virtual categories sit under data.list, unlike the regular ones, which
					// are the data array itself. A missing data object throws an NPE, which the
					// catch below handles.
					String data = json.optJSONObject("data").getString("list");
					if(!TextUtils.isEmpty(data) && data.length() > 4) {
						Gson gson = new Gson();
						ArrayList<GoodsCategory> virtual = gson.fromJson(data, new TypeToken<ArrayList<GoodsCategory>>(){}.getType());
						for (GoodsCategory category : virtual) {
							category.isVirtualGoods = true;
						}
						if(result != null) {
							result.addAll(0, virtual);
						} else {
							result = virtual;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Reads the recommended comments from data.list for page p of size ps. Null when the response
	 * is empty, ret is non-zero, or data is 4 characters or fewer.
	 */
	public static ArrayList<MallHomePageComment> loadCategoryComments(Activity activity,String p, String ps) throws Exception{
		String uriAPI = Define.mall_host+"/api-Goods/recommendComment";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("p", p);
		params.put("ps", ps);
		String result = HttpRequest.sendGetRequestWithMd5(activity, uriAPI, params);
		if(!TextUtils.isEmpty(result)) {
			JSONObject json = new JSONObject(result);
			String ret = json.getString("ret");
			if("0".equals(ret)) {
				String data = json.getString("data");
				if(!TextUtils.isEmpty(data) && data.length() > 4) {
					String list = new JSONObject(data).getString("list");
					Gson gson = new Gson();
					return gson.fromJson(list, new TypeToken<ArrayList<MallHomePageComment>>(){}.getType());
				}
			}
		}
		return null;
	}
	
	/**
	 * Same endpoint as getOrderNotPayNum but reports the outcome. It returns {"0", notpay_num} on
	 * success, {ret, msg} on failure, and null for an empty response.
	 */
	public static String[] loadOrderNotPayNum(Activity activity) throws Exception {
		String uriAPI = Define.mall_host + "/api-user-order/notpay";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String result = HttpRequest.sendGetRequestWithMd5(activity, uriAPI, params);
		String[] ret = null;
		if(!TextUtils.isEmpty(result)) {
			JSONObject json = new JSONObject(result);
			String _ret = json.optString("ret");
			if("0".equals(_ret)) {
				String num = json.optJSONObject("data").optString("notpay_num");
				ret = new String[]{_ret, num};
			} else {
				String msg = json.optString("msg");
				ret = new String[]{_ret, msg};
			}
		}
		return ret;
	}
	
	/**
	 * Reads "new_buyer" from the same notpay reply in a separate request. True only when the value
	 * is exactly "1".
	 */
	public static boolean loadNewBuyer(Activity activity) throws Exception {
		boolean isNewBuyer = false;
		String uriAPI = Define.mall_host + "/api-user-order/notpay";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String result = HttpRequest.sendGetRequestWithMd5(activity, uriAPI, params);
		if(!TextUtils.isEmpty(result)) {
			JSONObject json = new JSONObject(result);
			String ret = json.optString("ret");
			if("0".equals(ret)) {
				String newBuyer = json.optJSONObject("data").optString("new_buyer");
				if("1".equals(newBuyer))  isNewBuyer = true;
			}
		}
		return isNewBuyer;
	}
	
	/**
	 * Coin history from the app host, 25 per page. Null unless ret is "0" and data is longer than
	 * 5 characters.
	 */
	public static ArrayList<SpicyBeansDetail> loadSpicyBeansDetail(Activity activity,String p) throws Exception {
		ArrayList<SpicyBeansDetail> list = null;
		String uriAPI = com.lanravo.MaMaHelp.Define.host + "/user/coin/detail";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("p", p);
		params.put("ps", "25");
		String result = HttpRequest.sendGetRequestWithMd5(activity, uriAPI, params);
		if(!TextUtils.isEmpty(result)) {
			JSONObject json = new JSONObject(result);
			String ret = json.optString("ret");
			if("0".equals(ret)) {
				String data = json.optString("data");
				if(!TextUtils.isEmpty(data) && data.length() > 5) {
					Gson gson = new Gson();
					list = gson.fromJson(data, new TypeToken<ArrayList<SpicyBeansDetail>>(){}.getType());
				}
			}
		}
		return list;
	}
	
	/**
	 * Brand page p (25 per page, sent as POST). keyword, country and orderby are sent only when
	 * non-empty, and a countryId of "-1" is left out as well.
	 */
	public static Brand loadMallBrandForTab(Activity activity,String p, String keyword, String countryId, String salesVolume) throws Exception {
		Brand brand = null;
		String url = Define.mall_host + "/api-goods/getBrand";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("ps", "25");
		params.put("p", p);
		if (!TextUtils.isEmpty(keyword))	params.put("keyword", keyword);
		if (!TextUtils.isEmpty(countryId) && !"-1".equals(countryId))	params.put("country", countryId);
		if (!TextUtils.isEmpty(salesVolume))	params.put("orderby", salesVolume);
		params.put("v", "1");
		String result = HttpRequest.sendPostRequestWithMd5(activity, url, params);
		if(!TextUtils.isEmpty(result)) {
			JSONObject json = new JSONObject(result);
			String ret = json.optString("ret");
			if ("0".equals(ret)) {
				String data = json.optString("data");
				if (!TextUtils.isEmpty(data) && data.length() > 5) {
					Gson gson = new Gson();
					brand = gson.fromJson(data, new TypeToken<Brand>() {}.getType());
				}
			}
		}
		return brand;
	}
	
	/**
	 * Returns data.newsign from the app host's task endpoint. Null for an empty response or a
	 * non-zero ret.
	 */
	public static String loadNewTaskSign(Activity activity) throws Exception {
		String sign = null;
		String url = com.lanravo.MaMaHelp.Define.host + "/task/new";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String result = HttpRequest.sendGetRequestWithMd5(activity, url, params);
		if(!TextUtils.isEmpty(result)) {
			JSONObject json = new JSONObject(result);
			String ret = json.optString("ret");
			if ("0".equals(ret)) {
				sign = json.optJSONObject("data").optString("newsign");
			}
		}
		return sign;
	}
	
	/**
	 * Recommended topics for goods id, 25 per page. data must be longer than 15 characters before
	 * data.list is read, so shorter replies give null.
	 */
	public static ArrayList<GoodsDetailTopic> loadGoodsDetailTopic(Activity activity,String id, String p) throws Exception {
		ArrayList<GoodsDetailTopic> list = null;
		String url = Define.mall_host + "/api-goods/getRecommendList";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", id);
		params.put("p", p);
		params.put("ps", "25");
		String result = HttpRequest.sendGetRequestWithMd5(activity, url, params);
		if(!TextUtils.isEmpty(result)) {
			JSONObject json = new JSONObject(result);
			String ret = json.optString("ret");
			if ("0".equals(ret)) {
				String data = json.optString("data");
				if (!TextUtils.isEmpty(data) && data.length() > 15) {
					String string = json.optJSONObject("data").optString("list");
					Gson gson = new Gson();
					list = gson.fromJson(string, new TypeToken<ArrayList<GoodsDetailTopic>>(){}.getType());
				}
			}
		}
		return list;
	}
	
	/**
	 * Sends the chosen comment sort and ignores the reply.
	 */
	public static void uploadGoodsCommentStatistic(Activity activity, String reslut) throws Exception {
		String url = Define.mall_host + "/api-comment/changeSort";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("sort", reslut);
		HttpRequest.sendGetRequestWithMd5(activity, url, params);
	}
	
	/**
	 * Loads the config from the app host and passes last_modify on as given. It returns null
	 * unless ret is "0" and the reply has a "data" key.
	 */
	public static MallConfig loadConfig(Activity activity, String last_modify) throws Exception {
		String uriAPI = com.lanravo.MaMaHelp.Define.host + "/lmbang/config";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("last_modify", last_modify);
		String strResult = HttpRequest.sendGetRequestWithMd5(activity, uriAPI, params);
		JSONObject jsonObject = new JSONObject(strResult);
		MallConfig data = null;
		if (null != jsonObject) {
			String ret = jsonObject.getString("ret");
			if ("0".equals(ret)) {
				if (jsonObject.has("data")) {
					String dataStr = jsonObject.getString("data");
					Gson gson = new Gson();
					data = gson.fromJson(dataStr, new TypeToken<MallConfig>() {}.getType());
				}
			}
		}
		return data;
	}
	
	/**
	 * 商品列表
	 */
	public static ArrayList<GoodsListInfo> loadGoodsList(Activity activity, String cid, String p, String order, 
			String orderby, ArrayList<GoodsListAttrChoice> attrChoices, String keyword, boolean isVirtualList) throws Exception {
		// p and ps ("20") are shared by both modes below. Each attribute choice adds its own key
		// mapped to childId, and a later choice with the same key replaces the earlier value in
		// the map.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("p", p);
		params.put("ps", "20");
		if(!TextUtils.isEmpty(order))  params.put("order", order);
		if(!TextUtils.isEmpty(orderby))  params.put("orderby", orderby);
		if(attrChoices != null && !attrChoices.isEmpty()) {
			for (GoodsListAttrChoice attrChoice : attrChoices) {
				if(attrChoice != null)  params.put(attrChoice.key, attrChoice.childId);
			}
		}
		// A keyword selects search mode (POST /api-goods/search, cid optional), where data is the
		// goods array itself. Otherwise a cid selects category mode (GET list or virtuallist),
		// where the array is under data.list. With neither, no request is made and null is
		// returned.
		if(!TextUtils.isEmpty(keyword)) {
			params.put("keyword", keyword);
			if(!TextUtils.isEmpty(cid))	params.put("cid", cid);
			String result = HttpRequest.sendPostRequestWithMd5(activity, Define.mall_host + "/api-goods/search", params);
			if(TextUtils.isEmpty(result)) {
				throw new NullPointerException("result is null");
			}
			JSONObject jsonObject = new JSONObject(result);
			String ret = jsonObject.optString("ret");
			// A non-zero ret becomes a CodeException carrying the server msg, so callers can show
			// it, while an empty body is an NPE.
			if(!"0".equals(ret)) {
				 String msg = jsonObject.getString("msg");
				throw new CodeException(msg);
			}
			String data = jsonObject.optString("data");
			// Search data of 15 characters or fewer is treated as having no results, and null is
			// returned.
			if(!TextUtils.isEmpty(data) && data.length() > 15) {
				Gson gson = new Gson();
				return  gson.fromJson(data, new TypeToken<ArrayList<GoodsListInfo>>(){}.getType());
			}
		} else if(!TextUtils.isEmpty(cid)) {
			params.put("cid", cid);
			StringBuffer sbUrl = new StringBuffer(Define.mall_host);
			if(isVirtualList) {
				sbUrl.append("/api-goods/virtuallist");
			} else {
				sbUrl.append("/api-goods/list");
			}
			String result = HttpRequest.sendGetRequestWithMd5(null, sbUrl.toString(), params);
			if(TextUtils.isEmpty(result)) {
				throw new NullPointerException("result is null");
			}
			JSONObject jsonObject = new JSONObject(result);
			String ret = jsonObject.optString("ret");
			if(!"0".equals(ret)) {
				String msg = jsonObject.getString("msg");
				throw new CodeException(msg);
			}
			String data = jsonObject.optString("data");
			// Category mode checks two lengths: data must be over 15 characters and data.list over
			// 5 before mapping, otherwise null.
			if (!TextUtils.isEmpty(data) && data.length() > 15) {
				data = jsonObject.optJSONObject("data").optString("list");
				if(!TextUtils.isEmpty(data) && data.length() > 5) {
					Gson gson = new Gson();
					return  gson.fromJson(data, new TypeToken<ArrayList<GoodsListInfo>>(){}.getType());
				}
			}
		}
		return null;
	}
	/**
	 * 商品列表选择项
	 */
	public static GoodsListCondition loadGoodsListCondition(Activity activity, String cid, String keyword, boolean isVirtualGoods) throws Exception {
		// A keyword takes precedence over cid, so only one of them is sent. virtual "1" marks a
		// virtual-goods group. An empty body and a non-zero ret both throw NPE with the same
		// message, and data of 15 characters or fewer gives null.
		String url = Define.mall_host + "/api-goods/getconditions";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		if(!TextUtils.isEmpty(keyword)) {
			params.put("keyword", keyword);
		} else if(!TextUtils.isEmpty(cid)) {
			params.put("cid", cid);
		}
		if(isVirtualGoods)	params.put("virtual", "1");  //如果是虚拟商品组就传该值
		params.put("v", "1");
		String result = HttpRequest.sendGetRequestWithMd5(activity, url, params);
		if(TextUtils.isEmpty(result)) {
			throw new NullPointerException("result is null");
		}
		JSONObject jsonObject = new JSONObject(result);
		String ret = jsonObject.optString("ret");
		if(!"0".equals(ret))	throw new NullPointerException("result is null");
		String data = jsonObject.optString("data");
		if(!TextUtils.isEmpty(data) && data.length() > 15) {
			Gson gson = new Gson();
			return  gson.fromJson(data, new TypeToken<GoodsListCondition>(){}.getType());
		}
		return null;
	}
	
	/**
	 * status "1" sends the request to the cancel endpoint, and any other value to add. Success
	 * returns a single-element array {"0"}, while failure returns {ret, msg}, so callers must
	 * check the length. An empty response gives null.
	 */
	public static String[] loadTryoutCenterRemind(Activity activity, String status, String id) throws Exception {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		StringBuffer url = new StringBuffer(Define.mall_host);
		if("1".equals(status)) {
			url.append("/api-trycenter-remind/cancel");
		} else {
			url.append("/api-trycenter-remind/add");
		}
		params.put("id", id);
		params.put("rf", "1");
		String result = HttpRequest.sendPostRequestWithMd5(activity, url.toString(), params);
		String[] ret = null;
		if(!TextUtils.isEmpty(result)) {
			JSONObject json = new JSONObject(result);
			String _ret = json.optString("ret");
			if("0".equals(_ret)) {
				ret = new String[]{_ret};
			} else {
				String msg = json.optString("msg");
				ret = new String[]{_ret, msg};
			}
		}
		return ret;
	}
	
	/**
	 * Page "1" of a first load or refresh (loadType 0) also loads banners, ads, tops and hot goods.
	 * Each extra is swallowed on failure, so the selling list still loads. The selling list itself,
	 * in the sort order type ("1" new, "2" last, "3" soon), throws on a failing "ret".
	 */
	public static SpecialSelling loadSpecialSellingList(Activity activity, String p, String refer, int loadType, String type) throws Exception {
		SpecialSelling spSelling = new SpecialSelling();
		// Both conditions are needed: page "1" of a load-more (loadType other than 0) skips the
		// extras and fetches only the selling list.
		if("1".equals(p) && loadType == 0) {
			try {
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				String strResult = HttpRequest.sendPostRequestWithMd5(activity,Define.mall_host + "/api-Marketing/adbanner", params);
				if(!TextUtils.isEmpty(strResult)) {
					JSONObject jsonObject = new JSONObject(strResult);
					String ret = jsonObject.optString("ret");
					if("0".equals(ret)) {
						JSONObject data = jsonObject.optJSONObject("data");
						// A missing data object throws an NPE here, which the catch swallows, so
						// the extras stay null.
						if(data.has("list")) {
							String list = data.optString("list");
							// Each extra list must be longer than 10 characters before it is
							// mapped.
							if(!TextUtils.isEmpty(list) && list.length() > 10) {
								Gson gson = new Gson();
								spSelling.banners = gson.fromJson(list, new TypeToken<ArrayList<SpecialSelling.SpecialSellingAd>>(){}.getType());
							}
						}
						if(data.has("ad")) {
							String ads = data.optString("ad");
							if(!TextUtils.isEmpty(ads) && ads.length() > 10) {
								Gson gson = new Gson();
								spSelling.ads = gson.fromJson(ads, new TypeToken<ArrayList<SpecialSelling.SpecialSellingAd>>(){}.getType());
							}
						}
						if(data.has("top")) {
							String tops = data.optString("top");
							if(!TextUtils.isEmpty(tops) && tops.length() > 10) {
								Gson gson = new Gson();
								spSelling.tops = gson.fromJson(tops, new TypeToken<ArrayList<SpecialSelling.SpecialSellingTop>>(){}.getType());
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				String hotGoodsResult = HttpRequest.sendGetRequestWithMd5(activity, Define.mall_host + "/api-Marketing/hotGoods", new LinkedHashMap<String, String>());
				if(!TextUtils.isEmpty(hotGoodsResult)) {
					JSONObject json = new JSONObject(hotGoodsResult);
					String ret = json.optString("ret");
					if("0".equals(ret)) {
						String list = json.optJSONObject("data").optString("list");
						if(!TextUtils.isEmpty(list) && list.length() > 10) {
							Gson gson = new Gson();
							spSelling.hotGoodses = gson.fromJson(list, new TypeToken<ArrayList<SpecialSelling.TodayHotGoods>>(){}.getType());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("p", p);
		params.put("ps", "20");
		params.put("v", "2");
		if(!TextUtils.isEmpty(refer))		params.put("reference", refer);
		if(!TextUtils.isEmpty(type))		params.put("type", type);
		String url = Define.mall_host + "/api-special/list";
		// The selling list is sent without the activity and has no empty-body check. A non-zero
		// ret throws, which fails the whole load even when the extras succeeded.
		String strResult =HttpRequest.sendGetRequestWithMd5(null, url, params);
		JSONObject jsonObject = new JSONObject(strResult);
		String ret = jsonObject.optString("ret");
		if(!"0".equals(ret))	throw new NullPointerException("result is null");
		JSONObject data = jsonObject.optJSONObject("data");
		if(data.has("top")) {
		}
		// sellingItems is always set to a list, possibly empty, so callers can iterate it without
		// a null check.
		ArrayList<SellingItem> sellingItems = new ArrayList<SellingItem>();
		spSelling.sellingItems = sellingItems;
		// Seckill entries come first and are tagged type 1 with is_fin. Regular "list" entries
		// follow with SellingItem's default type. For example, 2 seckills and 3 specials give 5
		// items, and the first two have type 1.
		if(data.has("seckill")) {
			JSONArray secKills = data.optJSONArray("seckill");
			if(secKills != null) {
				for (int i = 0; i < secKills.length(); i++) {
					JSONObject secKill = secKills.getJSONObject(i);
					String seckill_id = secKill.optString("seckill_id");
					String seckill_name = secKill.optString("seckill_name");
					String banner = secKill.optString("banner");
					String hits = secKill.optString("hits");
					String discount = secKill.optString("discount");
					String notice = secKill.optString("notice");
					String is_remind = secKill.optString("is_remind");
					String is_hits = secKill.optString("is_hits");
					String is_start= secKill.optString("is_start");
					String is_fin = secKill.optString("is_fin");
					// typeid defaults to "0" when the key is absent.
					String typeid = secKill.optString("typeid","0");
					String ad_link = secKill.optString("ad_link");
					
					SellingItem si = new SellingItem();
					si.type = 1;//SecKill
					// A flag is true only when its trimmed text is "1". A missing key reads as ""
					// from optString and gives false.
					si.is_fin = is_fin != null && "1".equals(is_fin.trim());
					si.spec_id = seckill_id;
					si.spec_name = seckill_name;
					si.banner = banner;
					si.hits = hits;
					si.discount = discount;
					si.notice = notice;
					si.is_start = is_start != null && "1".equals(is_start.trim());
					si.is_remind = is_remind != null && "1".equals(is_remind.trim());
					si.is_hits = is_hits != null && "1".equals(is_hits.trim());
					si.typeid = typeid;
					si.ad_link = ad_link;
					sellingItems.add(si);
				}
			}
		}
		// Regular entries use spec_id and spec_name, where seckills use seckill_id and
		// seckill_name, but both fill the same SellingItem fields.
		if(data.has("list")) {
			JSONArray lists = data.optJSONArray("list");
			if(lists != null) {
				for (int i = 0; i < lists.length(); i++) {
					JSONObject list = lists.getJSONObject(i);
					String spec_id = list.optString("spec_id");
					String spec_name = list.optString("spec_name");
					String banner = list.optString("banner");
					String hits = list.optString("hits");
					String discount = list.optString("discount");
					String notice = list.optString("notice");
					String is_remind = list.optString("is_remind");
					String is_hits = list.optString("is_hits");
					String is_start= list.optString("is_start");
					String typeid = list.optString("typeid","0");
					String ad_link = list.optString("ad_link");
					
					SellingItem si = new SellingItem();
					si.spec_id = spec_id;
					si.spec_name = spec_name;
					si.banner = banner;
					si.hits = hits;
					si.discount = discount;
					si.notice = notice;
					si.is_start = is_start != null && "1".equals(is_start.trim());
					si.is_remind = is_remind != null && "1".equals(is_remind.trim());
					si.is_hits = is_hits != null && "1".equals(is_hits.trim());
					si.typeid = typeid;
					si.ad_link = ad_link;
					sellingItems.add(si);
				}
			}
		}
		return spSelling;
	}
	
	/**
	 * Only a ret of "0" with data longer than 10 characters returns a value. Every other path,
	 * including an empty response, throws an NPE.
	 */
	public static ShoppingCarPromote loadShoppingCarPromote(Activity activity, String ids) throws Exception {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("cart_id", ids);
		String result = HttpRequest.sendPostRequestWithMd5(activity, Define.mall_host + "/api-user-cart/getDiscountInfo", params);
		if(!TextUtils.isEmpty(result)) {
			JSONObject json = new JSONObject(result);
			String ret = json.optString("ret");
			if("0".equals(ret)) {
				String list = json.optString("data");
				if(!TextUtils.isEmpty(list) && list.length() > 10) {
					Gson gson = new Gson();
					return gson.fromJson(list, new TypeToken<ShoppingCarPromote>(){}.getType());
				}
			}
		}
		throw new NullPointerException("result is null");
	}

	/** Whether a user is logged in (the app's login). */
	public static boolean isLogin(Context context) {
		// Passes the call straight to the mall library's manager of the same name.
		return com.lanravo.mallLib.MaMaHelp.manager.MallNetManager.isLogin(context);
	}

	/**
	 * Deletes the cart rows cartIds (joined by commas). True only when "ret" is "0"; an empty
	 * response or a parse error gives false.
	 */
	public static Boolean delGoods(Activity activity, String cartIds) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("cart_id", cartIds);
		String result = HttpRequest.sendPostRequestWithMd5(activity, Define.mall_host + "/api-user-cart/delete", params);
		try {
			return !TextUtils.isEmpty(result) && "0".equals(new JSONObject(result).optString("ret"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Groups the chosen cart rows into the orders they are paid in. The whole body is mapped onto
	 * Compose. It returns null when the response is empty or can't be parsed.
	 */
	public static Compose composeSubmit(Activity activity, String cartIds) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("cart_id", cartIds);
		String result = HttpRequest.sendPostRequestWithMd5(activity, Define.mall_host + "/api-user-cart/compose", params);
		Compose compose = null;
		if (!TextUtils.isEmpty(result)) {
			try {
				compose = new Gson().fromJson(result, new TypeToken<Compose>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return compose;
	}

	/**
	 * Asks whether the goods ("p_id:number" pairs joined by commas) of the cart rows cartIds may be
	 * bought. On "ret" "0", data is the order data for the order confirmation; otherwise msg says
	 * why. Never null: an empty or unparsable response gives a result without ret.
	 */
	public static GeneralResult<String> checkBuy(Activity activity, String goods, String cartIds) {
		GeneralResult<String> result = new GeneralResult<String>();
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("goods", goods);
		params.put("cart_id", cartIds);
		String strResult = HttpRequest.sendGetRequestWithMd5(activity, Define.mall_host + "/api-user-cart/checkbuy", params);
		try {
			// A null or unparsable response throws here, and the catch leaves ret unset and puts a
			// fixed message in msg.
			JSONObject json = new JSONObject(strResult);
			result.ret = json.optString("ret");
			result.msg = json.optString("msg");
			result.data = json.optString("data");
		} catch (Exception e) {
			result.msg = "网络繁忙,请稍后再试！";
		}
		return result;
	}

	/**
	 * One page (20) of today's hottest goods, from the endpoint that page "1" of the selling list
	 * reads. An empty list on a failing "ret" or a list of 10 characters or fewer; an empty
	 * response throws.
	 */
	public static ArrayList<SpecialSelling.TodayHotGoods> loadTodayHottestGoodses(Activity activity, String p) throws Exception {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("p", p);
		params.put("ps", "20");
		String result = HttpRequest.sendGetRequestWithMd5(activity, Define.mall_host + "/api-Marketing/hotGoods", params);
		if(TextUtils.isEmpty(result))	throw new NullPointerException("result is null");
		// Starts as an empty list so a failing ret returns an empty list, not null. A missing data
		// object throws an NPE out of the method.
		ArrayList<SpecialSelling.TodayHotGoods> goodses = new ArrayList<SpecialSelling.TodayHotGoods>();
		JSONObject json = new JSONObject(result);
		if("0".equals(json.optString("ret"))) {
			String list = json.optJSONObject("data").optString("list");
			if(!TextUtils.isEmpty(list) && list.length() > 10) {
				Gson gson = new Gson();
				goodses = gson.fromJson(list, new TypeToken<ArrayList<SpecialSelling.TodayHotGoods>>(){}.getType());
			}
		}
		return goodses;
	}
}
