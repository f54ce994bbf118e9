/*
 * Wraps the app's server endpoints as static blocking calls, one method per endpoint. The first
 * five methods build form or query parameters themselves and POST them through the Apache
 * HttpClient returned by CustomerHttpClient. The rest hand a LinkedHashMap to HttpRequest helpers,
 * which send the request and return the body as a string. Each method then reads the JSON
 * envelope's "ret" field, treats "0" as success, and maps "data" into entity objects with org.json
 * or Gson. The class has no fields and no call order between methods, but failure is reported
 * differently per method: null, a thrown NullPointerException, a boolean, or a String[] beginning
 * with ret.
 */
package com.lanravo.MaMaHelp.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.lanravo.MaMaHelp.CustomerHttpClient;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.manager.entity.ActionData;
import com.lanravo.MaMaHelp.manager.entity.DaySelectData;
import com.lanravo.MaMaHelp.manager.entity.DoingDetail;
import com.lanravo.MaMaHelp.manager.entity.DoingListData;
import com.lanravo.MaMaHelp.manager.entity.DynamicMessage;
import com.lanravo.MaMaHelp.manager.entity.DynamicNotice;
import com.lanravo.MaMaHelp.manager.entity.DynamicNoticeData;
import com.lanravo.MaMaHelp.manager.entity.Essence;
import com.lanravo.MaMaHelp.manager.entity.MyBangAddCategory;
import com.lanravo.MaMaHelp.manager.entity.RecommendDiary;
import com.lanravo.MaMaHelp.manager.entity.SearchBangInfo;
import com.lanravo.MaMaHelp.manager.entity.TopicDetail;
import com.lanravo.MaMaHelp.manager.entity.TopicDetailComment;
import com.lanravo.MaMaHelp.manager.entity.TopicDetailInfo;
import com.lanravo.MaMaHelp.manager.entity.TopicDetailLikeInfo;
import com.lanravo.MaMaHelp.manager.entity.User;
import com.lanravo.db.SharePersistent;
import com.lanravo.mallLib.MaMaHelp.utils.MD5;
import com.lanravo.utils.HttpRequest;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public final class NetManager {

	/**<!-- 获取动态正在做列表 --> */
	public static DoingListData loadDynamicDoingList(int page) throws Exception {
		// The first page number is not checked here: page is sent as-is, and the page size is
		// fixed at 25 both in the form body and in the signed table.
		String uriAPI = Define.host+"/user/doing/list";
		DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
		HttpPost httpRequest = new HttpPost(uriAPI);
		// The values are milliseconds on the client's parameters: a 60 s socket read timeout and a
		// 45 s connect timeout, set before execute so this request uses them.
		httpclient.getParams().setIntParameter("http.socket.timeout", 60000);
		httpclient.getParams().setIntParameter("http.connection.timeout", 45000);
		
    	// The timestamp is in whole seconds, so it matches the other form-based calls;
    	// loadDynamicMessage sends milliseconds instead.
    	String mtimestamp = (System.currentTimeMillis()/1000)+"";
	 	String version = Tools.getVersionName();
		// paramTable mirrors the form fields except "sign", because the signature is computed over
		// this table and cannot include itself; any field added to params must also be added here
		// or the signature will not cover it.
		Hashtable<String, Object> paramTable = new Hashtable<String, Object>();
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("p", page+""));
		params.add(new BasicNameValuePair("ps", "25"));
		params.add(new BasicNameValuePair("version", version));
		params.add(new BasicNameValuePair("os", "android"));
		params.add(new BasicNameValuePair("timestamp", mtimestamp));
		params.add(new BasicNameValuePair("client_flag", "lmbang"));
		if(version!=null){
			params.add(new BasicNameValuePair("client_ver", version));
			paramTable.put("client_ver", version);
		}
		paramTable.put("p", page+"");
		paramTable.put("ps", "25");
		paramTable.put("version", version);
		paramTable.put("os", "android");
		paramTable.put("timestamp", mtimestamp);
		paramTable.put("client_flag", "lmbang");
		// 按参数名排序后拼接签名串
		Map.Entry[] entries=Tools.getSortedHashtableByKey(paramTable); 
		String empactSign="";
		for (int i = 0; i < entries.length; i++) {
			empactSign +=entries[i].getKey().toString()+"="+entries[i].getValue().toString()+"&";
		}
		// The trailing "&" from the loop lets "key=" plus HttpRequest.myKey follow directly; the
		// MD5 of that whole string is sent as "sign".
		String strSign=MD5.md5(empactSign+"key="+HttpRequest.myKey);
		params.add(new BasicNameValuePair("sign", strSign));
		
		httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		HttpResponse httpResponse = httpclient.execute(httpRequest);
		String strResult = EntityUtils.toString(httpResponse.getEntity());
		JSONObject jsonObject=new JSONObject(strResult);
		String ret=jsonObject.getString("ret");
		DoingListData doingListData = null;
		// Only ret "0" fills the result; "100001" and every other code fall through and return
		// null.
		if(ret.equalsIgnoreCase("0")){
			String data=jsonObject.getString("data");
			Gson gson = new Gson();
			doingListData = gson.fromJson(data, new TypeToken<DoingListData>() {}.getType());
			// A parsed object whose doing_list is null or empty is turned into null, so callers
			// see one value for "nothing to show" whether the list was missing or empty.
			if (doingListData != null && doingListData.doing_list != null
					&& !doingListData.doing_list.isEmpty()) {}else {
				doingListData = null;
			}
		}else if(ret.equals("100001")){
			
		}
		return doingListData;
	}
	
	/**<!-- 获取动态正在做列表  详情--> */
	public static ArrayList<DoingDetail> loadDynamicDoingDetail(String doing_id , int page) throws Exception {
		String uriAPI = Define.host+"/user/doing/detail";
		DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
		HttpPost httpRequest = new HttpPost(uriAPI);
		httpclient.getParams().setIntParameter("http.socket.timeout", 30000);
		httpclient.getParams().setIntParameter("http.connection.timeout", 45000);

	 	String version = Tools.getVersionName();
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String mtimestamp = (System.currentTimeMillis()/1000)+"";
		params.add(new BasicNameValuePair("p", page+""));
		// The doing id is sent as given; an empty or null id still produces a request.
		params.add(new BasicNameValuePair("ps", 25+""));
		params.add(new BasicNameValuePair("doing_id", doing_id));
		params.add(new BasicNameValuePair("version", version));
		params.add(new BasicNameValuePair("os", "android"));
		params.add(new BasicNameValuePair("timestamp", mtimestamp));
		params.add(new BasicNameValuePair("client_flag", "lmbang"));
		if(version!=null){
			params.add(new BasicNameValuePair("client_ver", version));
		}
		
		httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		HttpResponse httpResponse = httpclient.execute(httpRequest);
		String strResult = EntityUtils.toString(httpResponse.getEntity());
		JSONObject jsonObject=new JSONObject(strResult);
		String ret=jsonObject.getString("ret");
		String msg=jsonObject.getString("msg");
		if(ret.equalsIgnoreCase("0")){
			String data=jsonObject.getString("data");
			Gson gson = new Gson();
			ArrayList<DoingDetail> doingListData = gson.fromJson(data, new TypeToken<ArrayList<DoingDetail>>() {}.getType());
			return doingListData;
		}else if(ret.equals("100001")){
		
		}
		// Every ret other than "0", including "100001", ends here, so callers must catch
		// NullPointerException to detect a server-side failure.
		throw new NullPointerException();
	}
	
	/**<!-- 获取动态消息通知 --> */
	public static DynamicNoticeData loadDynamicNotice(int page) throws Exception {
		String uriAPI = Define.host+"/user/notify/list";
		DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
		HttpPost httpRequest = new HttpPost(uriAPI);
		httpclient.getParams().setIntParameter("http.socket.timeout", 20000);
		httpclient.getParams().setIntParameter("http.connection.timeout", 45000);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("p", String.valueOf(page)));
		params.add(new BasicNameValuePair("ps", "25"));
		params.add(new BasicNameValuePair("os", "android"));
		String mtimestamp = (System.currentTimeMillis()/1000)+"";
		params.add(new BasicNameValuePair("timestamp", mtimestamp));
		params.add(new BasicNameValuePair("client_flag", "lmbang"));
		String version = Tools.getVersionName();
		if(version!=null){
			params.add(new BasicNameValuePair("client_ver", version));
		}
		httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		HttpResponse httpResponse = httpclient.execute(httpRequest);
		String strResult = EntityUtils.toString(httpResponse.getEntity());
		JSONObject jsonObject=new JSONObject(strResult);
		String ret=jsonObject.getString("ret");
		if(ret.equalsIgnoreCase("0")){
			DynamicNoticeData dynamic=new DynamicNoticeData();
			String data=jsonObject.getString("data");
			JSONObject jsonObjectData=new JSONObject(data);
			// total is required: getInt throws JSONException if the key is missing. Its value is
			// not copied into the returned object.
			int total=jsonObjectData.getInt("total");
			String list=jsonObjectData.getString("list");
			// Any list string of 5 characters or fewer counts as empty. For example "[]" (length
			// 2) or "null" (length 4, which is what org.json's getString gives for a JSON null)
			// both return null instead of an empty result.
			if(list==null||TextUtils.isEmpty(list)||list.length()<=5){
				return null;
			}
			JSONArray listArray=new JSONArray(list);
			
			ArrayList<DynamicNotice> listDataTemp=new ArrayList<DynamicNotice>();
			for (int i = 0; i < listArray.length(); i++) {
				// The cast assumes every array element is an object; a string or number element
				// throws ClassCastException and aborts the whole page.
				JSONObject tempJsonObject=(JSONObject) listArray.get(i);
				if(tempJsonObject!=null){
					DynamicNotice dynamicNotice=new DynamicNotice();
					// touid, act_type, act_text, dateline and notify_id are all mandatory. A
					// single notice missing any of them throws JSONException for the whole call.
					dynamicNotice.touid=tempJsonObject.getString("touid");
					dynamicNotice.act_type=tempJsonObject.getString("act_type");
					dynamicNotice.act_text=tempJsonObject.getString("act_text");
					dynamicNotice.setDateline(tempJsonObject.getLong("dateline"));
					dynamicNotice.notify_id=tempJsonObject.getLong("notify_id");
					// The user JSON text is mapped with Gson into User; an empty string leaves
					// dynamicNotice.user unset.
					String userStr=tempJsonObject.getString("user");
					if(userStr!=null&&!TextUtils.isEmpty(userStr)){
						Gson gson = new Gson(); 
						User user = gson.fromJson(userStr, new TypeToken<User>() {}.getType());
						dynamicNotice.user=user;
					}
					
					// act_data is mapped into ActionData only when the value is a JSON object. An
					// array or scalar leaves act_data unset, so callers must tolerate a null
					// act_data.
					if(tempJsonObject.has("act_data")){
						boolean hasActData=false;
						Object mObject=tempJsonObject.get("act_data");
						if(mObject instanceof JsonArray){
						}else if(mObject instanceof JSONObject){
							hasActData=true;
						}
						if(hasActData){
							Gson gsonAct = new Gson(); 
							ActionData actionData = gsonAct.fromJson(tempJsonObject.getString("act_data"), new TypeToken<ActionData>() {}.getType());
							dynamicNotice.act_data=actionData;
						}
					}
					listDataTemp.add(dynamicNotice);
				}
			}
			dynamic.list=listDataTemp;
			return dynamic;
		}else if(ret.equals("100001")){
			
		}
		return null;
	}
	
	/**<!-- 获取动态消息列表 --> */
	public static ArrayList<DynamicMessage> loadDynamicMessage() throws Exception {
		// Every parameter travels in the query string of a POST with no body. last_time is sent
		// empty, page size is 30, and the timestamp here is in milliseconds rather than seconds.
		String uriAPI = Define.group_chat_host+"/msg/board"
				+"?last_time="+""
				+"&ps="+30+""
				+"&os=android"
				+"&timestamp="+System.currentTimeMillis()+""
				+"&client_flag="+"lmbang"
				+"&client_ver="+Tools.getVersionName();
		DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
		HttpPost httpRequest = new HttpPost(uriAPI);
		httpclient.getParams().setIntParameter("http.socket.timeout", 60000);
		httpclient.getParams().setIntParameter("http.connection.timeout", 45000);
		
		HttpResponse httpResponse = httpclient.execute(httpRequest);
		String strResult = EntityUtils.toString(httpResponse.getEntity());
		JSONObject jsonObject=new JSONObject(strResult);
		// optString returns "" for a missing ret, so a response without ret falls through to the
		// null return rather than throwing.
		String ret=jsonObject.optString("ret");
		if("0".equals(ret)){
			ArrayList<DynamicMessage> arrayList = null;
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			// A missing or empty data array returns null, not an empty list, because arrayList is
			// only created after this check.
			if (jsonArray == null || jsonArray.length() == 0)
				return arrayList;
			arrayList = new ArrayList<DynamicMessage>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo = jsonArray.getJSONObject(i);
				DynamicMessage item = new DynamicMessage();
				// The opt accessors default missing string fields to "" and missing int fields to
				// 0, so an incomplete message still yields an item.
				item.id = jo.optString("id");
				item.gid = jo.optString("gid");
				item.pmid = jo.optString("pmid");
				item.content = jo.optString("content");
				item.dateline = jo.optString("dateline");
				item.unread = jo.optInt("unread");
				item.uid = jo.optString("uid");
				item.title = jo.optString("title");
				item.face = jo.optString("face");
				item.authtype = jo.optInt("authtype");
				item.bbgender = jo.optString("bbgender");
				item.type = jo.optString("type");
				item.members = jo.optInt("members");
				arrayList.add(item);
			}
			return arrayList;
		}
		return null;
	}
	
	/** <!-- 获取帮添加 帖子分类 --> */
	public static ArrayList<MyBangAddCategory> loadBandAddCategory(String cid) throws Exception {
		String strUrl= Define.host+"/bang/mybang/bcategory";
        DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
        HttpPost httpRequest = new HttpPost(strUrl);
        httpclient.getParams().setIntParameter("http.socket.timeout", 60000);
        // Both timeouts are 60 s here, longer than the 45 s connect timeout used by the other
        // direct calls.
        httpclient.getParams().setIntParameter("http.connection.timeout", 60000);
        
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("cid", cid));
        params.add(new BasicNameValuePair("os", "android"));
		String mtimestamp = (System.currentTimeMillis()/1000)+"";
		params.add(new BasicNameValuePair("timestamp", mtimestamp));
		params.add(new BasicNameValuePair("client_flag", "lmbang"));
		String version = Tools.getVersionName();
		if(version!=null){
			params.add(new BasicNameValuePair("client_ver", version));
		}
        
        httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        HttpResponse httpResponse = httpclient.execute(httpRequest);
        String strResult = EntityUtils.toString(httpResponse.getEntity());
        JSONObject jsonObject=new JSONObject(strResult);
        String ret=jsonObject.getString("ret");
        if(ret.equalsIgnoreCase("0")){
        	String data=jsonObject.getString("data");
        	// Data of length 4 or less is treated as no categories. For example "[]" or the text
        	// "null" returns null rather than an empty list.
        	if(data==null||TextUtils.isEmpty(data)||data.length()<=4){
        		return null;
        	}
            Gson gson = new Gson();
            ArrayList<MyBangAddCategory> dataList = gson.fromJson(data, new TypeToken<ArrayList<MyBangAddCategory>>() {}.getType());
            return dataList;
        }
		return null;
	}
	
	/** <!-- 帮添加 帖子 --> */
	public static String[] addOrDeleteBangCategory(Context context,String url ,String bid,String category) throws Exception {
		LinkedHashMap<String, String> parameter = new LinkedHashMap<String, String>();
		parameter.put("bid", bid);
		parameter.put("cid", category);
		// There is no empty check here; an empty body makes the JSONObject constructor throw
		// JSONException.
		String result_next = HttpRequest.sendGetRequestWithMd5(context, url, parameter);
		JSONObject jsonObject=new JSONObject(result_next);
		String ret=jsonObject.getString("ret");
		String msg=jsonObject.getString("msg");
		String[] result = {ret,msg};
		return result;
    }
	
	/** <!-- 话题推荐 --> */
	public static String[] loadTopicRecommend(Context context ,String tid) throws Exception{
		String url=Define.host+"/topic/recommend/add";
		LinkedHashMap<String, String> parameter = new LinkedHashMap<String, String>();
        parameter.put("tid", tid);
        String result = HttpRequest.sendGetRequestWithMd5(context, url, parameter);
        // An empty body is reported as NullPointerException, the same signal the other endpoints
        // in this class use for "no usable reply".
        if(TextUtils.isEmpty(result)){
        	throw new NullPointerException();
        }
        JSONObject jsonObject=new JSONObject(result);
        String ret=jsonObject.getString("ret");
        String msg=jsonObject.getString("msg");
        String[] data = {ret,msg};
		return data;
	}
	
	/** <!-- 帮添加 搜索 --> */
	public static ArrayList<SearchBangInfo> loadMyBangSearch(String s,String ps,String p,String keyword) throws Exception{
		String url=Define.host+"/find/";
		LinkedHashMap<String, String> parameter = new LinkedHashMap<String, String>();
        parameter.put("t", "2");
        parameter.put("s", s);
        parameter.put("ps", ps);
        parameter.put("p", p);
        if(!TextUtils.isEmpty(keyword)){
        	parameter.put("keyword", keyword);
        }
        
        // A null context is passed to the helper, so this call does not depend on an Activity.
        String result = HttpRequest.sendPostRequestWithMd5(null, url, parameter);
        if(TextUtils.isEmpty(result)){
        	throw new NullPointerException();
        }
        JSONObject jsonObject=new JSONObject(result);
        String ret=jsonObject.getString("ret");
        ArrayList<SearchBangInfo> mlist=null;
        if("0".equals(ret)){
        	String data=jsonObject.getString("data");
        	// A data string shorter than 4 characters, such as "[]", ends the search with null.
        	// The same rule is applied to data_list inside it.
        	if(TextUtils.isEmpty(data)||data.length()<4){
        		return mlist;
        	}
        	JSONObject dataJson=new JSONObject(data);
        	String data_list=dataJson.getString("data_list");
        	if(TextUtils.isEmpty(data_list)||data_list.length()<4){
        		return mlist;
        	}
        	Gson gson = new Gson();
        	mlist = gson.fromJson(data_list, new TypeToken<ArrayList<SearchBangInfo>>() {}.getType());
		}
		return mlist;
	}
	
	/** 加入或退出帮 */
	public static String[] quitOrJoinBang(Context context,String url ,String bid,String action) throws Exception {
		LinkedHashMap<String, String> parameter = new LinkedHashMap<String, String>();
		parameter.put("bid", bid);
		parameter.put("cid", action);
		String result_next = com.lanravo.mallLib.MaMaHelp.utils.HttpRequest.sendGetRequestWithMd5NEW(context, url, parameter);
		if(TextUtils.isEmpty(result_next)){
			throw new NullPointerException();
		}
		JSONObject jsonObject=new JSONObject(result_next);
		String ret=jsonObject.getString("ret");
		String msg=jsonObject.getString("msg");
		String[] result = {ret,msg};
		return result;
    }
	
	/** <!-- 删除动态消息通知 --> */
	public static String[] deleteDynamicNotice(String url ,String notify_id) throws Exception {
		LinkedHashMap<String, String> parameter = new LinkedHashMap<String, String>();
		parameter.put("notify_id", notify_id);
		String result_next = HttpRequest.sendPostRequestWithMd5(null, url, parameter);
		// Bodies shorter than 4 characters are rejected before parsing, because no valid envelope
		// carrying both ret and msg fits in that length.
		if(TextUtils.isEmpty(result_next)||result_next.length()<4){
			throw new NullPointerException();
		}
		JSONObject jsonObject=new JSONObject(result_next);
		String ret=jsonObject.getString("ret");
		String msg=jsonObject.getString("msg");
		String[] result = {ret,msg};
		return result;
    }
	
	/** <!-- 删除动态消息 --> */
	public static String[] deleteDynamicMsg(String url , String gid,String type) throws Exception {
		LinkedHashMap<String, String> parameter = new LinkedHashMap<String, String>();
		// gid is included only when non-empty, while type is always sent, even when null.
		if(!TextUtils.isEmpty(gid)){
			parameter.put("gid", gid);
		}
		parameter.put("type", type);
		String result_next = HttpRequest.sendPostRequestWithMd5(null, url, parameter);
		if(TextUtils.isEmpty(result_next)||result_next.length()<4){
			throw new NullPointerException();
		}
		JSONObject jsonObject=new JSONObject(result_next);
		String ret=jsonObject.getString("ret");
		String msg=jsonObject.getString("msg");
		String[] result = {ret,msg};
		return result;
    }
	
	/** <!-- 每日精选 --> */
	public static DaySelectData loadRecommendDaySelect(Activity context,final String key) throws Exception {
		String url = Define.host+"/topic/choice/daily";
		// The stored longitude and latitude are read from preferences and sent as "jindu" and
		// "weidu"; whatever getPerference returns for an unset key is passed through unchanged.
		String lon=SharePersistent.getInstance().getPerference(context, "lon");
		String lat=SharePersistent.getInstance().getPerference(context, "lat");
		LinkedHashMap<String, String> parameter = new LinkedHashMap<String, String>();
		parameter.put("p", key);
		parameter.put("jindu", lon);
		parameter.put("weidu", lat);
		String result = HttpRequest.sendPostRequestWithMd5(context, url, parameter);
		if(TextUtils.isEmpty(result)){
			throw new NullPointerException();
		}
		JSONObject jsonObject=new JSONObject(result);
		String ret = jsonObject.getString("ret"); 
		DaySelectData mdata=null;
		if("0".equals(ret)){
			String data = jsonObject.getString("data");
			// Data shorter than 4 characters returns null. Any ret other than "0" also returns
			// null, through the unset mdata.
			if(TextUtils.isEmpty(data)||data.length()<4){
				return null;
			}
			Gson gson=new Gson();
			mdata=gson.fromJson(data, new TypeToken<DaySelectData>(){}.getType());
		}
		return mdata;
	}
	
	/** <!-- 精彩分享 墙 --> */
	public static ArrayList<Essence> loadRecommendEssence(Activity context) throws Exception {
		String url = Define.host+"/app/wall";
		LinkedHashMap<String, String> parameter = new LinkedHashMap<String, String>();
		// t and col are fixed request values for this endpoint; the method takes no paging
		// arguments.
		parameter.put("t", "1");
		parameter.put("col", "2");
		String result = HttpRequest.sendPostRequestWithMd5(context, url, parameter);
		if(TextUtils.isEmpty(result)){
			throw new NullPointerException();
		}
		JSONObject jsonObject=new JSONObject(result);
		String ret = jsonObject.getString("ret"); 
		ArrayList<Essence> mlist=null;
		if("0".equals(ret)){
			String data = jsonObject.getString("data");
			if(TextUtils.isEmpty(data)||data.length()<4){
				return null;
			}
			JSONObject dataJson=new JSONObject(data);
			// wall_list is required once data passes the length check; a missing key throws
			// JSONException rather than returning null.
			String wall_list = dataJson.getString("wall_list");
			Gson gson=new Gson();
			mlist=gson.fromJson(wall_list, new TypeToken<ArrayList<Essence>>(){}.getType());
		}
		return mlist;
	}

	/** <!-- 日记推荐 --> */
	public static ArrayList<RecommendDiary> loadRecommendDiary(Activity context,String p) throws Exception {
		String url = Define.host+"/diary/choice";
		LinkedHashMap<String, String> parameter = new LinkedHashMap<String, String>();
		parameter.put("p", p);
		parameter.put("ps", "10");
		// Unlike its neighbours, this call uses sendPostRequest, not the WithMd5 variant, with a
		// page size of 10.
		String result = HttpRequest.sendPostRequest(context, url, parameter);
		if(TextUtils.isEmpty(result)){
			throw new NullPointerException();
		}
		JSONObject jsonObject=new JSONObject(result);
		String ret = jsonObject.getString("ret"); 
		ArrayList<RecommendDiary> mlist=null;
		if("0".equals(ret)){
			String data = jsonObject.getString("data");
			if(TextUtils.isEmpty(data)||data.length()<4){
				return null;
			}
			Gson gson=new Gson();
			mlist=gson.fromJson(data, new TypeToken<ArrayList<RecommendDiary>>(){}.getType());
		}
		return mlist;
	}
	
	/** <!-- 话题详情数据接口 --> */
	public static TopicDetail loadTopicDetail(String p , String tid , String isfloor , String ispic , String bi , String ref) throws Exception {
		LinkedHashMap<String, String> parameter = new LinkedHashMap<String, String>();
		parameter.put("p", p);
		parameter.put("ps", "25");
		parameter.put("tid", tid);
		parameter.put("isfloor", isfloor);
		parameter.put("ispic", ispic);
		parameter.put("bi", bi);
		parameter.put("ref", ref);
		String url = Define.host+"/topic/detail";
		String result = HttpRequest.sendPostRequestWithMd5(null, url, parameter);
		JSONObject jsonObject=new JSONObject(result);
        String ret=jsonObject.getString("ret");
        // Any ret other than "0" throws NullPointerException, so callers cannot read the server's
        // msg for a failed detail load.
        if(!"0".equals(ret)){
        	throw new NullPointerException();
        }
		String data = jsonObject.getString("data");
		JSONObject data_json = new JSONObject(data);
		
		TopicDetail topicDetail = new TopicDetail();
		// Each top-level field is copied only if present, so absent keys leave whatever default
		// TopicDetail gives that field.
		if(data_json.has("comment_count"))
			topicDetail.comment_count = data_json.getInt("comment_count");
		if(data_json.has("favid"))
			topicDetail.favid = data_json.getString("favid");
		if(data_json.has("isfav"))
			topicDetail.isfav = data_json.getString("isfav");
		if(data_json.has("is_verify"))
			topicDetail.is_verify = data_json.getInt("is_verify");
		if(data_json.has("isjoin"))
			topicDetail.isjoin = data_json.getString("isjoin");
		if(data_json.has("publish_type"))
			topicDetail.publish_type = data_json.getInt("publish_type");
		if(data_json.has("uid"))
			topicDetail.uid = data_json.getString("uid");
		if(data_json.has("topic")){
			String topic = data_json.getString("topic");
			Gson gson = new Gson();
			TopicDetailInfo topicInfo = gson.fromJson(topic, new TypeToken<TopicDetailInfo>() {}.getType());
			topicDetail.topic = topicInfo;
		}
		if(data_json.has("comment_list")){
			String comment_list = data_json.getString("comment_list");
			Gson gson = new Gson();
			// Comments are mapped by Gson into TopicDetailComment objects and stored as
			// topicDetail.comments; without comment_list that field is left unset.
			ArrayList<TopicDetailComment> commentList = gson.fromJson(comment_list, new TypeToken<ArrayList<TopicDetailComment>>() {}.getType());
			topicDetail.comments = commentList;
		}
        return topicDetail;
	}
	
	/** <!-- 收藏话题接口---取消收藏不需要title参数 --> */
	public static String[] addOrCancelFavoriteTopic(String foreignid,String title ,String isfav) throws Exception {
		LinkedHashMap<String, String> parameter = new LinkedHashMap<String, String>();
		String url;
		if("0".equals(isfav)){
			parameter.put("foreigntype", "0");
			parameter.put("foreignid", foreignid);
			parameter.put("title", title);
			url = Define.host+"/favorite/new";
		}else{
			url = Define.host+"/favorite/remove";
			parameter.put("favid", foreignid);
		}
		// There is no empty check; an empty body throws JSONException from the JSONObject
		// constructor.
		String result = HttpRequest.sendPostRequestWithMd5(null, url, parameter);
		JSONObject jsonObject=new JSONObject(result);
		String ret=jsonObject.getString("ret");
		String msg=jsonObject.getString("msg");
		String[] data = {ret,msg};
		return data;
	}
	
	/** <!-- 话题详情的赞项数据接口 --> */
	public static TopicDetailLikeInfo loadTopicDetailLikeInfo(String bid ,String pid, String cid) throws Exception{
		LinkedHashMap<String, String> parameter = new LinkedHashMap<String, String>();
		parameter.put("bid", bid);
		parameter.put("pid", pid+"");
		parameter.put("cid", cid+"");
		String url = Define.host+"/like/list";
		String result = HttpRequest.sendPostRequestWithMd5(null, url, parameter);
		// An empty body returns null, and so does any ret other than "0"; callers cannot tell the
		// two cases apart.
		if(TextUtils.isEmpty(result)){
    		return null;
    	}
		JSONObject jsonObject=new JSONObject(result);
		String ret=jsonObject.getString("ret");
		TopicDetailLikeInfo likeData = null;
		if("0".equals(ret)){
			String data = jsonObject.getString("data");
			JSONObject data_json = new JSONObject(data);
			if(data_json != null){
				likeData = new TopicDetailLikeInfo();
				// count and is_like are required and read as strings; a missing key throws
				// JSONException.
				likeData.count = data_json.getString("count");
				likeData.is_like = data_json.getString("is_like");
				if(data_json.has("res")){
					Object obj = data_json.get("res");
					// res is mapped into a like list only when it is a JSON array; an object or
					// null leaves likeData.likes unset.
					if(obj instanceof JSONArray){
						String res  = data_json.getString("res");
						Gson gson = new Gson();
						ArrayList<TopicDetailLikeInfo.TopicDetailLike> likes = gson.fromJson(res, new TypeToken<ArrayList<TopicDetailLikeInfo.TopicDetailLike>>() {}.getType());
						likeData.likes = likes;
					}
				}
			}
		}
		return likeData;
	}
	
	/** <!-- 话题详情的赞项接口 --> */
	public static String[] addOrCancelTopicDetailLike(String is_like,String bid ,String pid, String cid , String floor) throws Exception {
		String url;
		// is_like "1" means the user already likes the item, so the unlike endpoint is chosen; any
		// other value, including null, adds a like.
		if("1".equals(is_like)){
			url = Define.host+"/like/unlike";
		}else{
			url = Define.host+"/like/add";
		}
		LinkedHashMap<String, String> parameter = new LinkedHashMap<String, String>();
		parameter.put("bid", bid);
		parameter.put("pid", pid);
		parameter.put("cid", cid);
		// A floor of null, "" or "0" is sent as an empty string; any other floor is sent as given.
		// The key is always present.
		if (TextUtils.isEmpty(floor) || "0".equals(floor))
			parameter.put("floor", "");
		else
			parameter.put("floor", floor);
		String result = HttpRequest.sendPostRequestWithMd5(null, url, parameter);
		if(TextUtils.isEmpty(result)){
    		return null;
    	}
		JSONObject jsonObject=new JSONObject(result);
		String ret=jsonObject.getString("ret");
		String[] data = null;
		if("0".equals(ret)){
			String likenum = "";
			Object obj = jsonObject.get("data");
			// On success likenum stays "" unless data is an object containing likenum, so the
			// result is {"0", ""} when the server omits it.
			if(obj instanceof JSONObject){
				String data1 = jsonObject.getString("data");
				JSONObject data_json = new JSONObject(data1);
				if(data_json.has("likenum"))
					likenum = data_json.getString("likenum");
			}
			data = new String[] {ret,likenum};
		}else{
			// On failure the second element is the server's msg, so the meaning of data[1] depends
			// on data[0].
			String msg = jsonObject.getString("msg");
			data = new String[] {ret,msg};
		}
		return data;
	}
	
	/** <!-- 话题评论标记接口 --> */
	public static boolean loadTopicDetailMark(String tid , String cid , String floor) throws Exception{
		String url = Define.host+"/user/mark/comment";
		LinkedHashMap<String, String> parameter = new LinkedHashMap<String, String>();
		parameter.put("tid", tid);
		// A null, "" or "0" floor marks the topic itself: cid is forced to "0" and no floor is
		// sent, ignoring the cid argument. Otherwise both floor and cid are sent.
		if (TextUtils.isEmpty(floor) || "0".equals(floor)){
			parameter.put("cid", "0");
		}else{
			parameter.put("floor", floor);
			parameter.put("cid", cid);
		}
		String result = HttpRequest.sendPostRequestWithMd5(null, url, parameter);
		boolean isSuccess = false;
		// An empty body yields false instead of an exception, but a non-JSON body still throws.
		if(!TextUtils.isEmpty(result)){
			JSONObject jsonObject=new JSONObject(result);
			String ret=jsonObject.getString("ret");
			if("0".equals(ret)){
				isSuccess = true;
			}
		}
		return isSuccess;
	}
	
	/** <!-- 删除话题回复接口 --> */
	public static String[] loadTopicDetailDeleteReply(String tid , String cid) throws Exception{
		String url = Define.host+"/user/request/delcomment";
		LinkedHashMap<String, String> parameter = new LinkedHashMap<String, String>();
		parameter.put("tid", tid);
		parameter.put("cid", cid);
		String result = HttpRequest.sendPostRequestWithMd5(null, url, parameter);
		if(TextUtils.isEmpty(result)){
			throw new NullPointerException();
		}
		JSONObject jsonObject=new JSONObject(result);
		String ret=jsonObject.getString("ret");
		if("0".equals(ret)){
			// On success, msg may be an object carrying picture and content, giving {ret, content,
			// picture}. Otherwise the result is just {ret}, so callers must check the array
			// length. A non-zero ret returns null.
			if(jsonObject.has("msg")){
				Object obj = jsonObject.get("msg");
				if(obj instanceof JSONObject){
					JSONObject msgData = (JSONObject) obj;
					String picture = msgData.getString("picture");
					String content = msgData.getString("content");
					return new String[] {ret,content,picture};
				}
			}
			return new String[] {ret};
		}
		return null;
	}
	
	//举报
	public static boolean loadTopicDetailReport(String tid , String cid , String floor) throws Exception{
		String url = Define.host+"/topic/report";
		LinkedHashMap<String, String> parameter = new LinkedHashMap<String, String>();
		parameter.put("tid", tid);
		// Same targeting rule as loadTopicDetailMark: a null, "" or "0" floor reports the topic
		// with cid "0", and any other floor reports that floor's cid.
		if (TextUtils.isEmpty(floor) || "0".equals(floor)){
			parameter.put("cid", "0");
		}else{
			parameter.put("floor", floor);
			parameter.put("cid", cid);
		}
		String result = HttpRequest.sendPostRequestWithMd5(null, url, parameter);
		boolean isSuccess = false;
		if(!TextUtils.isEmpty(result)){
			JSONObject jsonObject=new JSONObject(result);
			String ret=jsonObject.getString("ret");
			if("0".equals(ret)){
				isSuccess = true;
			}
		}
		return isSuccess;
	}
	
	/** <!-- 用户等级升级 --> */
	public static String[] loadUserLevelUpgrade(Activity context) throws Exception {
		String url = Define.host+"/user/home/upgrade";
		LinkedHashMap<String, String> parameter = new LinkedHashMap<String, String>();
		// The request carries no parameters of its own; whatever the helper adds is all that is
		// sent.
		String result = HttpRequest.sendGetRequestWithMd5(context, url, parameter);
		String[] data = null;
		if(!TextUtils.isEmpty(result)){
			JSONObject jsonObject = new JSONObject(result);
			String ret = jsonObject.getString("ret");
			if("0".equals(ret)){
				String last_lv = "";
				String lv = "";
				Object obj = jsonObject.get("data");
				// {ret, last_lv, lv} is returned only when ret is "0" and data is an object with
				// both keys. An empty body, a failure code, or a non-object data all return null.
				if(obj instanceof JSONObject){
					String data1 = jsonObject.getString("data");
					JSONObject dataObj = new JSONObject(data1);
					last_lv = dataObj.getString("last_lv");
					lv = dataObj.getString("lv");
					data = new String[]{ret,last_lv,lv};
				}
			}
		}
		return data;
	}
}
