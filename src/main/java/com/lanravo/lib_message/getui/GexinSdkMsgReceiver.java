/*
 * Receives broadcasts from the push SDK and turns them into either a server registration or a
 * status-bar notification. onReceive switches on the bundle's integer action. A payload action
 * passes the decoded string to showNotification. A client-id action stores the id in default
 * SharedPreferences and starts background threads that run update_user_info and upload_device;
 * both sign their form fields with an MD5 over a key-terminated string and record success flags in
 * those same preferences. showNotification parses the '&'-separated payload, builds a target
 * Intent per push type and client flag, wraps it in a PendingIntent to InvisibleActivity and posts
 * it, keeping notification ids and counters in preferences and on BaseApplication.
 * collectPushStringData later reads the statistics map that showNotification attached to the
 * target intent.
 */
package com.lanravo.lib_message.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lanravo.MaMaHelp.CustomerHttpClient;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.MaMaMall.GoodsListActivity;
import com.lanravo.MaMaMall.MallMainActivity;
import com.lanravo.MaMaMall.MallOrderCommentList;
import com.lanravo.MaMaMall.MallOrderDetailActivity;
import com.lanravo.MaMaMall.MallSpecialStore;
import com.lanravo.MaMaMall.SecKillListActivity;
import com.lanravo.MaMaMall.ShoppingCarActivity;
import com.lanravo.MaMaMall.SpecialListActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseApplication;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.domain.DynamicBean;
import com.lanravo.datapacket.LanravoDataCaller;
import com.lanravo.lib_bang.MaMaHelp.BangDetailActivity;
import com.lanravo.lib_message.MaMaHelp.GroupChatActivity;
import com.lanravo.lib_message.MaMaHelp.GroupChatDetailMemberNew;
import com.lanravo.lib_message.MaMaHelp.InvisibleActivity;
import com.lanravo.lib_message.MaMaHelp.SendSecretSmsNew;
import com.lanravo.lib_message.R;
import com.lanravo.mallLib.MaMaHelp.Mall.MallCouponActivity;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.MD5;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.MaMaHelp.GoldMyActivity;
import com.lanravo.mallLib.MaMaMall.mine.MallOrderList;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A BroadcastReceiver's onReceive runs on the main thread by default, so both HTTP calls below are
 * started on new threads instead of being called inline.
 */
public class GexinSdkMsgReceiver extends BroadcastReceiver {

	/**
	 * Static and overwritten on every onReceive, so the most recent receiver's context is what the
	 * background threads, showNotification and its intent construction use.
	 */
	private static Context mContext;
	private NotificationManager mNotifMan;
	/**
	 * Set while showNotification parses the payload and read afterwards by every type branch, the
	 * InvisibleActivity extras and the BaseApplication chat bookkeeping.
	 */
	private String id = null;
	/**
	 * Raw value of the payload's "type=" field, not URL-decoded; it stays null when the payload
	 * has no such field, which sends control to the final else branch and skips the
	 * notification-id bookkeeping.
	 */
	private String type = null;
	/**
	 * Target screen built by the type branches; it is wrapped inside the InvisibleActivity intent
	 * rather than started directly by the notification.
	 */
	private Intent intent = null;

	/**
	 * Extra name under which showNotification puts the statistics map on the target intent, and
	 * under which collectPushStringData looks it up again.
	 */
	public static final String PUSH_COLLECT_KEY = "pushCollect";
	/**
	 * These five payload keys are copied verbatim, without URL decoding, into the statistics map;
	 * collectPushStringData joins them in the order id, msg id, time, type, content type.
	 */
	public static final String PUSH_ID_KEY = "p_id";
	public static final String PUSH_MSG_ID_KEY = "p_msg_id";
	public static final String PUSH_TIME_KEY = "p_time";
	public static final String PUSH_TYPE_KEY = "p_type";
	public static final String PUSH_CONTENT_TYPE_KEY = "p_content_type";

	/**
	 * Dispatches on the integer "action" extra; any exception from either branch, including from
	 * showNotification, is caught at the bottom and only printed, so a bad broadcast never crashes
	 * the receiver.
	 */
	public void onReceive(final Context context, Intent intent) {
		try {
			Bundle bundle = intent.getExtras();
			mContext = context;
			Logcat.d("GexinSdkDemo", "onReceive() action="
					+ bundle.getInt("action"));
			mNotifMan = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			if (bundle != null) {
				Logcat.dLog("bundle = " + bundle.toString());
			}
			// Only two action codes are handled; every other action value falls to default and
			// does nothing.
			switch (bundle.getInt("action")) {
			case 10001:
				// 透传消息
				byte[] payload = bundle.getByteArray("payload");
				// The payload bytes are turned into a String with the platform default charset,
				// then handed whole to showNotification, which does its own splitting and URL
				// decoding.
				if (payload != null) {
					String data = new String(payload);
					showNotification(context, data);
					Logcat.d("GexinSdkDemo", "Got Payload:" + data);
				}
				break;
			case 10002:
				// 获取到clientid
				final String cid = bundle.getString("clientid");
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(mContext);
				String oldToken = sp.getString("geTuiPushToken", "");
				// A null client id skips the token update but still reaches the device upload
				// below, which then sends a null token.
				if (cid != null) {
					// 本地存储的token和新的cid不一致时，更新
					if (!oldToken.equals(cid)) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("geTuiPushToken", cid);
						editor.putBoolean("isPostPushToken", false);
						// commit() is synchronous and happens before the thread starts, which
						// matters because update_user_info reads the token back from preferences
						// rather than taking it as a parameter.
						editor.commit();
						new Thread(new Runnable() {

							@Override
							public void run() {
								update_user_info(mContext);
							}
						}).start();
					}
				}
				// Once upload_device has seen ret "0" this flag is true and later client-id
				// broadcasts never upload again; until then every client-id broadcast retries.
				Boolean is_upload_device = sp.getBoolean("is_upload_device",
						false);
				if (!is_upload_device) {
					new Thread(new Runnable() {
						public void run() {
							upload_device(context, cid);
						}
					}).start();

				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts channel, os, IMEI, token and client flag to the device endpoint with an MD5 sign; on a
	 * JSON reply whose ret is "0" it sets is_upload_device to true in default preferences.
	 */
	private boolean upload_device(Context context, String cid) {
		// Without a network the method does nothing, so the flag stays false and the next
		// client-id broadcast tries again.
		if (BaseTools.isNetworkAvailable(context)) {
			DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
			HttpPost httpRequest = new HttpPost(BaseDefine.host
					+ "/common/device/new");

			// 设置连接超时和 Socket 超时
			httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 60 * 1000);
			httpclient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 60 * 1000);

			HttpResponse httpResponse = null;
			try {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("channel", BaseDefine
						.getMarket()));
				params.add(new BasicNameValuePair("os", "android"));
				String mIMEI = BaseTools.getIMEI(context);
				params.add(new BasicNameValuePair("imei", mIMEI));
				params.add(new BasicNameValuePair("token", cid));
				params.add(new BasicNameValuePair("client_flag", "lmbang"));
				// The signed string lists the same five values as the form, with keys in
				// alphabetical order and the secret key appended last, e.g. for token "abc":
				// "channel=<market>&client_flag=lmbang&imei=<imei>&os=android&token=abc&key=<key>";
				// adding or renaming a form field without changing this string makes the sign
				// disagree with the body.
				String sign = "channel=" + BaseDefine.getMarket()
						+ "&client_flag=" + "lmbang"
						+ "&imei=" + mIMEI
						+ "&os=android"
						+ "&token=" + cid
						+ "&key=" + HttpRequest.myKey;
				params.add(new BasicNameValuePair("sign", MD5
						.md5(sign)));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
						HTTP.UTF_8);
				httpRequest.setEntity(entity);

				// Cookies come from BaseTools.getCookie using the static mContext, not the context
				// parameter, so they belong to whichever context onReceive stored last.
				httpclient.setCookieStore(BaseTools.getCookie(mContext));
				httpResponse = httpclient.execute(httpRequest);
				String strResult = EntityUtils.toString(httpResponse.getEntity());

				try {
					// Only a JSON body with ret exactly "0" marks the device as uploaded; any
					// other ret value or a non-JSON body leaves the flag false.
					JSONObject jsonObject = new JSONObject(strResult);
					String ret = jsonObject.optString("ret");
					if ("0".equals(ret)) {
						SharedPreferences sp = PreferenceManager
								.getDefaultSharedPreferences(context);
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("is_upload_device", true);
						editor.commit();
					}
				} catch (JSONException e) {
					// 返回内容不是JSON时忽略
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * Sends the stored push token plus client version, device model and OS release to the member
	 * update endpoint, signed like upload_device, and sets isPostPushToken to true when the server
	 * answers ret "0".
	 */
	public static void update_user_info(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The token is read from preferences with an empty-string default, so a caller must commit
		// the new token before calling this method.
		String pushtoken = sp.getString("geTuiPushToken", "");
		if (BaseTools.isNetworkAvailable(context)) {
			DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
			HttpPost httpRequest = new HttpPost(BaseDefine.host
					+ "/user/member/update");

			// 设置连接超时和 Socket 超时
			httpclient.getParams().setIntParameter(
					HttpConnectionParams.SO_TIMEOUT, 60 * 1000);
			httpclient.getParams().setIntParameter(
					HttpConnectionParams.CONNECTION_TIMEOUT, 60 * 1000);

			HttpResponse httpResponse = null;
			try {
				// Unix time in whole seconds as a string, e.g. 1500000000123 ms becomes
				// "1500000000"; the same string goes into both the form and the signed table.
				String hms = System.currentTimeMillis() / 1000 + "";
				String curVer = BaseTools.getAppVersionName(context);
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("pushtoken", pushtoken));
				params.add(new BasicNameValuePair("os", "android"));
				params.add(new BasicNameValuePair("client_flag", "lmbang"));
				params.add(new BasicNameValuePair("timestamp", hms));
				params.add(new BasicNameValuePair("client_ver", curVer));
				// The model name is passed through replaceUrl in both places it appears, so the
				// form value and the signed value stay identical.
				params.add(new BasicNameValuePair("vendor", BaseTools
						.replaceUrl(android.os.Build.MODEL)));
				params.add(new BasicNameValuePair("osver",
						android.os.Build.VERSION.RELEASE));

				// Mirrors the seven form fields exactly; java.util.Hashtable throws
				// NullPointerException on a null value, which the outer catch absorbs, and then no
				// request is sent.
				Hashtable<String, String> t = new Hashtable<String, String>();
				t.put("pushtoken", pushtoken);
				t.put("os", "android");
				t.put("timestamp", hms);
				t.put("client_flag", "lmbang");

				t.put("client_ver", curVer);
				t.put("vendor",
						BaseTools.replaceUrl(android.os.Build.MODEL));
				t.put("osver", android.os.Build.VERSION.RELEASE);

				// The entries come back from getSortedHashtableByKey and are joined as "k=v&" in
				// that returned order, then "key=<myKey>" closes the string, e.g.
				// "client_flag=lmbang&client_ver=1.0&...&vendor=X&key=<key>", and its MD5 becomes
				// the sign field.
				Map.Entry[] set = BaseTools
						.getSortedHashtableByKey(t);
				String md5 = "";
				for (int i = 0; i < set.length; i++) {
					md5 += set[i].getKey().toString() + "="
							+ set[i].getValue().toString() + "&";
				}
				md5 += "key=" + HttpRequest.myKey;
				params.add(new BasicNameValuePair("sign", MD5
						.md5(md5)));

				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
						"UTF-8");
				httpRequest.setEntity(entity);

				// 获取当前客户端对应的 Cookie 信息
				httpclient.setCookieStore(BaseTools.getCookie(context));
				httpResponse = httpclient.execute(httpRequest);
				String strResult = EntityUtils.toString(httpResponse.getEntity());

				try {
					JSONObject jsonObject = new JSONObject(strResult);
					String ret = jsonObject.optString("ret");
					// Only an exact ret "0" marks the token as posted; on any other reply,
					// exception or missing network the flag keeps the false written by onReceive.
					if ("0".equals(ret)) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("isPostPushToken", true);
						editor.commit();
					}
				} catch (JSONException e) {
					// 返回内容不是JSON时忽略
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 通知栏id
	public static final int NOTIFITION_ID_USER_LV = 90005678;

	// 显示通知
	private void showNotification(Context context, String text) {
		// Builds the notification, parses the payload, chooses a target per type and client flag,
		// then posts it; types "101" (lmbang), "1007" (preg) and "51" with group_txt set return
		// early without posting anything.
		Notification n = new Notification();
		// FLAG_AUTO_CANCEL removes the notification from the status bar once the user taps it.
		n.flags |= Notification.FLAG_SHOW_LIGHTS;
		n.flags |= Notification.FLAG_AUTO_CANCEL;

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);

		// The preference defaults matter: off_sound and off_vibrate default to true,
		// push_night_mode, aggregation, group_voice and group_txt to false.
		Boolean push_night_mode = sp.getBoolean("push_night_mode", false);
		boolean offSound = sp.getBoolean("off_sound", true);
		boolean offVibrate = sp.getBoolean("off_vibrate", true);
		boolean offMsgGgregation = sp.getBoolean("off_msg_ggregation", false);
		boolean group_voice = sp.getBoolean("group_voice", false);
		boolean group_txt = sp.getBoolean("group_txt", false);

		// With night mode on, sound and vibration are only configured when the two-digit hour is
		// from 10 to 22, e.g. at 09 or 23 the notification is still posted but without sound or
		// vibration.
		if (push_night_mode) {
			Date date = new Date();
			SimpleDateFormat dateformat = new SimpleDateFormat("HH");
			int hour = Integer.parseInt(dateformat.format(date));
			if (hour >= 10 && hour < 23) {
				// Default sound is set unless both off_sound and group_voice are true; with the
				// default preferences (off_sound true, group_voice false) the sound is therefore
				// on.
				if (!offSound || !group_voice)
					n.defaults = Notification.DEFAULT_SOUND;
				if (!offVibrate) {
					// Android vibrate pattern in milliseconds: wait 0, vibrate 100, pause 200,
					// vibrate 300, played once.
					n.vibrate = new long[] { 0, 100, 200, 300 };
				}
			}
		} else {
			if (!offSound || !group_voice)
				n.defaults = Notification.DEFAULT_SOUND;
			if (!offVibrate) {
				n.vibrate = new long[] { 0, 100, 200, 300 };
			}
		}
		Logcat.dLog("msgContent = " + text);
		String raw_text = text;
		String f = "0";
		String grade_img = "";
		String lv = "";
		String show_text = null;
		// Splits on "&" and matches each piece by prefix, later duplicates overwriting earlier
		// ones, e.g. "type=14&id=123&f=5&msg=Hi%20there" gives type "14", id "123", f "5" and
		// show_text "Hi there".
		String[] text_array = raw_text.split("&");
		HashMap<String, String> colleactDataMap = new HashMap<String, String>();
		for (int i = 0; i < text_array.length; i++) {
			// type, lv and f are taken raw, while id, msg and grade_img are URL-decoded as UTF-8.
			if (text_array[i].startsWith("type=")) {
				type = text_array[i].replace("type=", "");
			}
			try {
				if (text_array[i].startsWith("id=")) {
					id = URLDecoder.decode(text_array[i].replace("id=", ""),
							"UTF-8");
				}
				if (text_array[i].startsWith("msg=")) {
					show_text = URLDecoder.decode(
							text_array[i].replace("msg=", ""), "UTF-8");
				}
				if (text_array[i].startsWith("grade_img=")) {
					grade_img = URLDecoder.decode(
							text_array[i].replace("grade_img=", ""), "UTF-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			if (text_array[i].startsWith("lv=")) {
				lv = text_array[i].replace("lv=", "");
			}
			if (text_array[i].startsWith("f=")) {
				f = text_array[i].replace("f=", "");
			}
			// The "p_"-prefixed keys do not start with "id=" or "type=", so they never collide
			// with the main fields and go only into the statistics map.
			if (text_array[i].startsWith(PUSH_ID_KEY + "=")) {
				colleactDataMap.put(PUSH_ID_KEY,
						text_array[i].replace(PUSH_ID_KEY + "=", ""));
			} else if (text_array[i].startsWith(PUSH_MSG_ID_KEY + "=")) {
				colleactDataMap.put(PUSH_MSG_ID_KEY,
						text_array[i].replace(PUSH_MSG_ID_KEY + "=", ""));
			} else if (text_array[i].startsWith(PUSH_TIME_KEY + "=")) {
				colleactDataMap.put(PUSH_TIME_KEY,
						text_array[i].replace(PUSH_TIME_KEY + "=", ""));
			} else if (text_array[i].startsWith(PUSH_TYPE_KEY + "=")) {
				colleactDataMap.put(PUSH_TYPE_KEY,
						text_array[i].replace(PUSH_TYPE_KEY + "=", ""));
			} else if (text_array[i].startsWith(PUSH_CONTENT_TYPE_KEY + "=")) {
				colleactDataMap.put(PUSH_CONTENT_TYPE_KEY,
						text_array[i].replace(PUSH_CONTENT_TYPE_KEY + "=", ""));
			}
		}

		// One millisecond timestamp feeds the notification time, the PendingIntent request code
		// and, divided by 1000, the notification id and the stored aggregation id.
		long curTime = System.currentTimeMillis();

		// The icon depends on the client flag; with neither "lmbang" nor "preg" set, no icon is
		// assigned.
		if (BaseDefine.isClientFlag("lmbang")) {
			n.icon = R.drawable.icon;
		} else if (BaseDefine.isClientFlag("preg")) {
			n.icon = R.drawable.preg_icon;
		}

		n.when = curTime;

		// 检测数据发送调用方法:
		if (BaseDefine.DACHU_OPEN)
			LanravoDataCaller.getInstance().sendNumberDataToServer(context,
					"10001", "20", BaseTools.getLocalIpAddress(context),
					AppManagerWrapper.getInstance().getAppManger().getUid(context),
					BaseTools.getPhoneType(), BaseTools.getDeviceID(context),
					"lmbang", BaseTools.getAppVersionName(context), "android",
					BaseTools.getPhoneOSVersion(), BaseDefine.getMarket());

		// Type "101" means different things per client flag: for lmbang it only broadcasts the
		// phone-bind reminder and returns before the counter and notification, for preg it opens
		// goods detail and continues.
		if ("101".equals(type)) {
			if (BaseDefine.isClientFlag("lmbang")) {
				// 手机绑定提醒字段
				showMobileBindRemind(context);
				return;
			} else if (BaseDefine.isClientFlag("preg")) {
				// 商品详情
				intent = new Intent();
				intent.putExtra("goodsId", id);
				intent.setClass(context,
						GoodsDetailActivity.class);
			}
		}

		((BaseApplication) AppManagerWrapper.getInstance().getmApplication()).pushSum = ((BaseApplication) AppManagerWrapper.getInstance().getmApplication()).pushSum + 1;
		String push_text = show_text;
		// With aggregation on, every notification after the first shows a count instead of its
		// message, e.g. the third push reads "您收到3条新消息"; the first still shows show_text.
		if (((BaseApplication) AppManagerWrapper.getInstance().getmApplication()).pushSum != 1 && offMsgGgregation == true) {
			push_text = "您收到" + ((BaseApplication) AppManagerWrapper.getInstance().getmApplication()).pushSum + "条新消息";
		}
		// Topic pushes: f is the floor number, with an empty f treated as "0" and a non-numeric f
		// leaving floor at 0 through the catch, e.g. f "5" opens tid id at floorNum 5.
		if ("14".equals(type) || "15".equals(type)) {
			intent = new Intent();
			intent.setComponent(new ComponentName(mContext,
					"com.lanravo.MaMaHelp.lib_topic.TopicDetailActivity"));
			if (BaseTools.isEmpty(f)) {
				f = "0";
			}
			int floor = 0;
			try {
				floor = Integer.parseInt(f);
			} catch (Exception e) {
				e.printStackTrace();
			}
			intent.putExtra("floorNum", floor);
			intent.putExtra("tid", id);
			intent.putExtra("ref", "push");
		} else if ("16".equals(type)) {
			intent = new Intent();
			intent.setComponent(new ComponentName(mContext,
			"com.lanravo.mallLib.MaMaHelp.SignInWebActivity"));
			intent.putExtra("ref", "push");
		} else if ("2".equals(type)) {
			intent = new Intent();
			if (BaseDefine.isClientFlag("lmbang")) {
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.MaMaHelp.MainTab"));
			} else if(BaseDefine.isClientFlag("preg")) {
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.MainAct"));
				intent.putExtra("selectTab", 3);
			}
			intent.putExtra("pushtype", type);
			intent.putExtra("ref", "push");
		} else if ("4".equals(type)) {// 公告

			((BaseApplication) AppManagerWrapper.getInstance().getmApplication()).isToNotice = true;
			intent = new Intent();
			if (BaseDefine.isClientFlag("lmbang")) {
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.MaMaHelp.MainTab"));
			} else if(BaseDefine.isClientFlag("preg")) {
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.MainAct"));
			}
			intent.putExtra("pushtype", type);
			intent.putExtra("ref", "push");
		} else if ("5".equals(type)) { // 取消关注
			intent = new Intent();
			if (BaseDefine.isClientFlag("lmbang")) {
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.MaMaHelp.MainTab"));
			} else if(BaseDefine.isClientFlag("preg")) {
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.MainAct"));
				intent.putExtra("selectTab", 3);
			}
			intent.putExtra("pushtype", type);
			intent.putExtra("ref", "push");
		} else if ("10".equals(type)) { // 点赞
			intent = new Intent();
			if (BaseDefine.isClientFlag("lmbang")) {
				intent.setComponent(new ComponentName(mContext,
					"com.lanravo.MaMaHelp.MainTab"));
			} else if(BaseDefine.isClientFlag("preg")) {
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.MainAct"));
			}
			intent.putExtra("pushtype", type);
			intent.putExtra("ref", "push");
		} else if ("13".equals(type)) {// 留言板 回复

			((BaseApplication) AppManagerWrapper.getInstance().getmApplication()).isToNotice = true;
			intent = new Intent();
			if (BaseDefine.isClientFlag("lmbang")) {
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.MaMaHelp.MainTab"));
			} else if(BaseDefine.isClientFlag("preg")) {
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.MainAct"));
			}
			intent.putExtra("pushtype", type);
			intent.putExtra("ref", "push");
		} else if ("18".equals(type)) {
			// 留言板
			intent = new Intent();
			if (BaseDefine.isClientFlag("lmbang")) {
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.MaMaHelp.MessageBoardActivity"));
			} else if(BaseDefine.isClientFlag("preg")) {
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.MainAct"));
				intent.putExtra("selectTab", 3);
			}
			intent.putExtra("ref", "push");
		} else if ("30".equals(type)) {
			// 等级提升
			if (BaseDefine.isClientFlag("lmbang")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.MaMaHelp.MainTab"));
				intent.putExtra("ref", "push");
				intent.putExtra("pushtype", type);
				intent.putExtra("grade_img", grade_img);
				intent.putExtra("lv", lv);
				AppManagerWrapper.getInstance().getAppManger().sendUserUpgradeAction(mContext, grade_img, lv);
			} else if(BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.MainAct"));
				intent.putExtra("ref", "push");
				intent.putExtra("pushtype", type);
				intent.putExtra("selectTab", 0);
				intent.putExtra("grade_img", grade_img);
				intent.putExtra("lv", lv);
				AppManagerWrapper.getInstance().getAppManger().sendUserUpgradeAction(mContext, grade_img, lv);
			}
		} else if ("31".equals(type)) {
			intent = new Intent();
			if (BaseDefine.isClientFlag("lmbang")) {
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.MaMaHelp.MineActivity"));
			} else if(BaseDefine.isClientFlag("preg")) {
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.UserDetailAct"));
			}
			intent.putExtra("ref", "push");
			intent.putExtra("pushtype", type);
			intent.putExtra("uid", id);
		} else if ("50".equals(type)) {
			// Chat pushes: "50" opens a private chat with uid id and "chat" "2", "51" opens a
			// group chat with gid id and "chat" "1"; these codes match the type values stored on
			// BaseApplication further down.
			intent = new Intent(mContext, SendSecretSmsNew.class);
			intent.putExtra("uid", id);
			intent.putExtra("ref", "push");
			intent.putExtra("chat", "2");
		} else if ("51".equals(type)) {
			// group_txt suppresses group-chat notifications entirely; the early return skips
			// posting, the notification-id bookkeeping and the refresh broadcast.
			if(group_txt == true) {
				return ;
			}
			intent = new Intent(mContext, GroupChatActivity.class);
			intent.putExtra("gid", id);
			intent.putExtra("ref", "push");
			intent.putExtra("chat", "1");
		} else if ("52".equals(type)) {
			intent = new Intent();
			if (BaseDefine.isClientFlag("lmbang")) {
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.MaMaHelp.MainTab"));
			} else if(BaseDefine.isClientFlag("preg")) {
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.MainAct"));
			}
			intent.putExtra("ref", "push");
			intent.putExtra("pushtype", type);
		} else if ("53".equals(type)) {
			intent = new Intent();
			if (BaseDefine.isClientFlag("lmbang")) {
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.MaMaHelp.MainTab"));
			} else if(BaseDefine.isClientFlag("preg")) {
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.MainAct"));
			}
			intent.putExtra("ref", "push");
			intent.putExtra("pushtype", type);
		} else if ("60".equals(type)) {
			// 推送商城逛逛
			intent = new Intent(mContext, MallMainActivity.class);
			intent.putExtra("ref", "push");
			intent.putExtra("pushtype", type);
			intent.putExtra("pushid", id);
		} else if ("61".equals(type)) {
			// 推送商品搜索
			intent = new Intent(mContext, GoodsListActivity.class);
			// The goods list receives an Action carrying id together with a title string, under
			// the extra names GoodsListActivity reads.
			Action action = new Action();
			action.put("id", id);
			intent.putExtra("android.intent.extra.TITLE_NAME", context.getResources()
					.getString(R.string.goodslist_please_input_keyword));
			intent.putExtra("android.intent.extra.ACTION", action);
			intent.putExtra("ref", "push");
			intent.putExtra("pushtype", type);
		} else if ("62".equals(type)) {
			// 推送商城专题
			intent = new Intent(mContext, MallSpecialStore.class);
			intent.putExtra("ref", "push");
			intent.putExtra("pushtype", type);
			intent.putExtra("special_id", id);
		} else if ("63".equals(type)) {
			// 推送商品详情
			intent = new Intent(mContext, GoodsDetailActivity.class);
			intent.putExtra("ref", "push");
			intent.putExtra("pushtype", type);
			intent.putExtra("pushid", id);
		} else if ("64".equals(type)) {
			// 推送商城专题
			intent = new Intent(mContext, SpecialListActivity.class);
			intent.putExtra("ref", "push");
			intent.putExtra("pushtype", type);
			intent.putExtra("id", id);
		} else if ("65".equals(type)) {
			// 推送秒杀列表
			intent = new Intent(mContext, SecKillListActivity.class);
			intent.putExtra("ref", "push");
			intent.putExtra("pushtype", type);
			intent.putExtra("id", id);
		} else if ("66".equals(type)) {
			// 商城订单的到货提醒-推送订单号
			intent = new Intent(mContext, MallOrderDetailActivity.class);
			intent.putExtra("ref", "push");
			intent.putExtra("pushtype", type);
			intent.putExtra("order_sn", id);
		} else if ("67".equals(type)) {
			// 我已经收到货推送-推送订单号
			intent = new Intent(mContext, MallOrderList.class);
			intent.putExtra("ref", "push");
			intent.putExtra("pushtype", type);
			intent.putExtra("id", id);
		} else if ("68".equals(type)) {
			// 推送试用订单号
			if (BaseDefine.isClientFlag("lmbang")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.MaMaHelp.tryout.lib_trycenter.TryOutGoodsDetailActivity"));
				intent.putExtra("ref", "push");
				intent.putExtra("tid", id);
			} else if (BaseDefine.isClientFlag("preg")) {
			}
		} else if ("69".equals(type)) {
			// 试用报告提交
			if (BaseDefine.isClientFlag("lmbang")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
						"com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutIndexActivity"));
				intent.putExtra("ref", "push");
				intent.putExtra("pushtype", type);
				intent.putExtra("pushid", id);
			} else if (BaseDefine.isClientFlag("preg")) {
			}
		} else if ("70".equals(type)) {
			// 商品到货提醒
			if (BaseDefine.isClientFlag("lmbang")) {
				intent = new Intent(mContext, ShoppingCarActivity.class);
				intent.putExtra("ref", "push");
				intent.putExtra("pushtype", type);
				intent.putExtra("pushid", id);
			} else if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
						"com.lanravo.pregnancypartner.WeeklyTaskAct"));
				intent.putExtra("ref", "push");
				intent.putExtra("pushtype", type);
				intent.putExtra("week", id);
			}
		} else if ("71".equals(type)) {
			// 订单生成推送
			if (BaseDefine.isClientFlag("lmbang")) {
				intent = new Intent(mContext, MallOrderCommentList.class);
				intent.putExtra("ref", "push");
				intent.putExtra("pushtype", type);
				intent.putExtra("order_sn", id);
			} else if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
						"com.lanravo.pregnancypartner.TaskDetailAct"));
				intent.putExtra("task_id", id);
				intent.putExtra("type", "self");
			}
		} else if ("72".equals(type)) {
			// 订单生成推送
			if (BaseDefine.isClientFlag("lmbang")) {
				intent = new Intent(mContext, MallOrderCommentList.class);
				intent.putExtra("ref", "push");
				intent.putExtra("pushtype", type);
				intent.putExtra("order_sn", id);
			} else {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
						"com.lanravo.pregnancypartner.PregAlbumDetailAct"));
				intent.putExtra("wid", id);
				intent.putExtra("uid", AppManagerWrapper.getInstance().getAppManger().getUid(mContext));
			}
		} else if ("73".equals(type)) {
			// 订单生成推送
			if (BaseDefine.isClientFlag("lmbang")) {
				intent = new Intent(mContext, MallOrderDetailActivity.class);
				intent.putExtra("ref", "push");
				intent.putExtra("pushtype", type);
				intent.putExtra("order_sn", id);
			} else if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
						"com.lanravo.pregnancypartner.PregHotDetailAct"));
				intent.putExtra("tagid", id);
			}
		} else if ("74".equals(type)) {
			// 奖券到期提醒
			if (BaseDefine.isClientFlag("lmbang")) {
				intent = new Intent(mContext, MallCouponActivity.class);
				intent.putExtra("ref", "push");
				intent.putExtra("pushtype", type);
				intent.putExtra("order_sn", id);
			} else if (BaseDefine.isClientFlag("preg")) {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
						"com.lanravo.pregnancypartner.FoodDetailAct"));
				intent.putExtra("fid", id);
			}
		} else if ("75".equals(type)) {
			if (BaseDefine.isClientFlag("lmbang")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.MaMaHelp.ShouCang"));
				intent.putExtra("ref", "push");
				intent.putExtra("pushtype", type);
				intent.putExtra("uid", AppManagerWrapper.getInstance().getAppManger().getUid(mContext));
			} else if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
						"com.lanravo.MaMaHelp.lib_topic.TopicDetailActivity"));
				if (BaseTools.isEmpty(f)) {
					f = "0";
				}
				int floor = 0;
				try {
					floor = Integer.parseInt(f);
				} catch (Exception e) {
					e.printStackTrace();
				}
				intent.putExtra("floorNum", floor);
				intent.putExtra("tid", id);
				intent.putExtra("ref", "push");
			}
		} else if ("100".equals(type)) {
			// 商城明星产品礼物推送
			if (BaseDefine.isClientFlag("lmbang")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
						"com.lanravo.MaMaHelp.DressUpActivity"));
				intent.putExtra("ref", "push");
				intent.putExtra("pushtype", type);
				intent.putExtra("dressUpBeanid", id);
				intent.putExtra("from", "secretmsg");
			} else if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();

				intent.setClass(context, GoodsListActivity.class);

				Action action = new Action();
				action.put("id", id);
				intent.putExtra("android.intent.extra.TITLE_NAME", context.getResources()
						.getString(R.string.goodslist_please_input_keyword));
				intent.putExtra("android.intent.extra.ACTION", action);
			}
		} else if ("102".equals(type)) {
			if (BaseDefine.isClientFlag("lmbang")) {
				intent = new Intent(mContext, GroupChatDetailMemberNew.class);
				intent.putExtra("ref", "push");
				intent.putExtra("pushtype", type);
				intent.putExtra("gid", id);
			} else if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setClass(context, SpecialListActivity.class);
				intent.putExtra("id", id);
			}
		} else if ("103".equals(type)) {
			// 推送微日记详情
			if (BaseDefine.isClientFlag("lmbang")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.MaMaHelp.MicroDiaryDetailsActivity"));
				intent.putExtra("ref", "push");
				intent.putExtra("pushtype", type);
				intent.putExtra("diary_id", id);
			} else if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setClass(context, SecKillListActivity.class);
				intent.putExtra("id", id);
			}
		} else if ("104".equals(type)) {
			if (BaseDefine.isClientFlag("lmbang")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.MaMaHelp.lib_topic.TopicDetailActivity"));
				// The id may hold "tid:floor", e.g. "123:7" gives tid "123" and floorNum 7, "123:"
				// gives floorNum 0; a colon at index 0 or no colon puts the whole id into tid, and
				// an empty id adds no extras.
				if (!TextUtils.isEmpty(id)) {
					if (id.indexOf(":") > 0) {
						String _tid = id.subSequence(0,id.indexOf(":")).toString();
						String _floor = id.substring(id.indexOf(":")+ 1).toString();
						intent.putExtra("tid", _tid);
						if (BaseTools.isEmpty(_floor)) {
							_floor = "0";
						}
						intent.putExtra( "floorNum", (Integer) BaseTools.parseSimpleObject(_floor, 0));
					} else
						intent.putExtra("tid", id);
				}
			} else if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setClass(context, ShoppingCarActivity.class);
			}
		} else if ("105".equals(type)) {
			if (BaseDefine.isClientFlag("lmbang")) {
				intent = new Intent(mContext, GoldMyActivity.class);
				intent.putExtra("ref", "push");
				intent.putExtra("pushtype", type);
			} else if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.putExtra("order_sn", id);
				intent.setClass(context, MallOrderDetailActivity.class);
			}
		} else if ("106".equals(type)) {
			if (BaseDefine.isClientFlag("lmbang")) {
				intent = new Intent(mContext, GoldMyActivity.class);
				intent.putExtra("ref", "push");
				intent.putExtra("pushtype", type);
				intent.putExtra("taskid", id);
			} else if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setClass(context, MallOrderList.class);
			}
		} else if ("107".equals(type)) {
			if (BaseDefine.isClientFlag("lmbang")) {
				intent = new Intent(mContext, BangDetailActivity.class);
				intent.putExtra("ref", "push");
				intent.putExtra("pushtype", type);
				intent.putExtra("bid", id);
			} else if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setClass(context, MallOrderCommentList.class);
				intent.putExtra("order_sn", id);
			}
		} else if ("108".equals(type)) {
			if (BaseDefine.isClientFlag("lmbang")) {
				intent = new Intent(mContext, WebActivity.class);
				intent.putExtra("type", "广告");
				intent.putExtra("url", id);
			} else if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setClass(context, MallCouponActivity.class);
			}
		} else if ("120".equals(type)) {
			if (BaseDefine.isClientFlag("lmbang")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutIndexActivity"));
				intent.putExtra("ref", "push");
				intent.putExtra("pushtype", type);
				intent.putExtra("bid", id);
			} else if (BaseDefine.isClientFlag("preg")) {
			}
		} else if ("121".equals(type)) {
			//二次申请抢购页面
			if (BaseDefine.isClientFlag("lmbang")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutSecGrabActivity"));
				intent.putExtra("index", id);
			} else if (BaseDefine.isClientFlag("preg")) {
			}
		} else if ("123".equals(type)) {
			if (BaseDefine.isClientFlag("lmbang")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.MaMaHelp.FreshDetailActivity"));
				DynamicBean dynamicBean = new DynamicBean();
				// Long.parseLong throws NumberFormatException for a non-numeric id; that exception
				// leaves showNotification and is swallowed by onReceive, so no notification is
				// shown.
				if(!TextUtils.isEmpty(id)){
					dynamicBean.likenum = "0";
					dynamicBean.id = Long.parseLong(id);
					intent.putExtra("freshDetailVO", dynamicBean);
				}
			} else if (BaseDefine.isClientFlag("preg")) {
			}
		} else if ("130".equals(type)) {
			if (BaseDefine.isClientFlag("lmbang")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
						"com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutApplyListActivity"));
			} else if (BaseDefine.isClientFlag("preg")) {
			}
		} else if ("131".equals(type)) {
			//领取
			if (BaseDefine.isClientFlag("lmbang")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
						"com.lanravo.MaMaHelp.tryout.lib_trycenter.TryOutGoodsGetSucessApplyTryOutAct"));
				intent.putExtra("tryoutGoodsId", id);
			} else if (BaseDefine.isClientFlag("preg")) {
			}
		} else if ("132".equals(type)) {
			//领取 二次申请抢购
			if (BaseDefine.isClientFlag("lmbang")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
						"com.lanravo.MaMaHelp.tryout.lib_trycenter.TryOutGoodsGetSucessSecondGrabAct"));
				intent.putExtra("goodsId", id);
			} else if (BaseDefine.isClientFlag("preg")) {
			}
		} else if ("200".equals(type)) { // 米币赠送
			intent = new Intent();
			if (BaseDefine.isClientFlag("lmbang")) {
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.MaMaHelp.MainTab"));
			} else if(BaseDefine.isClientFlag("preg")) {
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.MainAct"));
				intent.putExtra("selectTab", 3);
			}
			intent.putExtra("ref", "push");
			intent.putExtra("pushtype", type);
		} else if ("205".equals(type)) {
			// 推送微日记详情
			if (BaseDefine.isClientFlag("lmbang")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.MaMaHelp.MicroDiaryDetailsActivity"));
				intent.putExtra("ref", "push");
				intent.putExtra("pushtype", type);
				intent.putExtra("diary_id", id);
			} else if (BaseDefine.isClientFlag("preg")) {
			}
		} else if ("76".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.DailyTipsAct"));
				intent.putExtra("ref", "push");
				intent.putExtra("pushtype", type);
				intent.putExtra("id", id);
			}
		} else if ("77".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.AboutHospitalAct"));
				intent.putExtra("ref", "push");
				intent.putExtra("pushtype", type);
				intent.putExtra("hospital_id", id);
			}
		} else if ("78".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.PregCheckDetailAct2"));
				intent.putExtra("id", id);
				intent.putExtra("flag", "statistics");
			}
		} else if ("79".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.VaccineDetailAct"));
				intent.putExtra("id", id);
				intent.putExtra("flag", "statistics");
			}
		} else if ("80".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.MaMaHelp.lib_topic.TopicDetailActivity"));
				intent.putExtra("push", "1");
				intent.putExtra("tid", id);
				intent.putExtra("commId", 4);
			}
		} else if ("81".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.mallLib.MaMaHelp.SignInWebActivity"));
				intent.putExtra("url", id);
			}
		} else if ("82".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.WeeklyTaskAct"));
				intent.putExtra("week", id);
			}
		} else if ("83".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.FoodDetailAct"));
				intent.putExtra("fid", id);
			}
		} else if ("84".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.MainAct"));
				// FLAG_ACTIVITY_CLEAR_TOP makes an existing MainAct on the back stack come to the
				// front instead of stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("selectTab", 0);
			}
		} else if ("85".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.PregAlbumAct"));
				intent.putExtra("uid", AppManagerWrapper.getInstance().getAppManger().getUid(mContext));
			}
		} else if ("86".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.PregHotDetailAct"));
				intent.putExtra("tagid", id);
			}
		} else if ("87".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent(mContext, BangDetailActivity.class);
				intent.putExtra("ref", "push");
				intent.putExtra("pushtype", type);
				intent.putExtra("bid", id);
			}
		} else if ("88".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.MainAct"));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("selectTab", 3);
				intent.putExtra("tab", 1);
			}
		} else if ("89".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.UserDetailAct"));
				intent.putExtra("ref", "push");
				intent.putExtra("pushtype", type);
				intent.putExtra("uid", id);
			}
		} else if ("90".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent(mContext, GroupChatDetailMemberNew.class);
				intent.putExtra("ref", "push");
				intent.putExtra("pushtype", type);
				intent.putExtra("gid", id);
			}
		} else if ("91".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.PrenatalDucateActivity"));
			}
		}else if ("92".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.PregCheckTimeListAct2"));
			}
		} else if ("93".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.mallLib.MaMaHelp.SignInWebActivity"));
				intent.putExtra("url", id);
				intent.putExtra("flag", "wait_preg");
			}
		} else if ("94".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.PregAlbumAct"));
				intent.putExtra("uid", AppManagerWrapper.getInstance().getAppManger().getUid(mContext));
			}
		} else if("95".equals(type)){
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.NutritionTipsAct"));
				intent.putExtra("type", type);
			}
		} else if ("96".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.EatWhatAct"));
				intent.putExtra("flag", "recipes");
			}
		} else if ("97".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.EatWhatAct"));
			}
		}else if ("98".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setClass(context, MallMainActivity.class);
			}
		}else if ("99".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.putExtra("special_id", id);
				intent.setClass(context, MallSpecialStore.class);
			}
		}else if ("110".equals(type) || "115".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.WeeklyTaskAct"));
				intent.putExtra("ref", "push");
				intent.putExtra("pushtype", type);
				intent.putExtra("week", id);
			}
		}else if ("111".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.QuickeningActivity"));
				intent.putExtra("type", type);
			}
		}else if ("112".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.mallLib.MaMaHelp.SignInWebActivity"));
				intent.putExtra("flag", "evaluation");
				intent.putExtra("url", id);
				intent.putExtra("type", type);
				intent.putExtra("ref", "push");
			}
		}else if ("113".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.ExpertIntroductionAct"));
				intent.putExtra("type", type);
				intent.putExtra("id", id);
			}
		}else if ("114".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.NutritionTipsAct"));
				intent.putExtra("type", type);
				intent.putExtra("week", id);
			}
		}else if ("1001".equals(type)) {
			//自测体重
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.weight.activity.WeightAntenatalDataEnteringMotherActivity"));
			}
		}else if ("1002".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.lanravo.pregnancypartner.weight.activity.WeightAntenatalDataEnteringBabyActivity"));
			}
		}else if ("1003".equals(type)) {
			//宝宝成长主页面
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
						"com.welvirel.pregmain.baby.growth.PPBabyGrowthMainActivity"));
			}
		}else if ("1004".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
				"com.welvirel.pregmain.baby.PPFetusPostpartumAct"));
			}
		}else if ("1005".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(mContext,
						"com.lanravo.MaMaHelp.lib_topic.TopicDetailActivity"));

				if (!TextUtils.isEmpty(id)) {
					if (id.indexOf(":") > 0) {
						String _tid = id.subSequence(0,id.indexOf(":")).toString();
						String _floor = id.substring(id.indexOf(":")+ 1).toString();
						intent.putExtra("tid", _tid);
						if (BaseTools.isEmpty(_floor)) {
							_floor = "0";
						}
						intent.putExtra( "floorNum", (Integer) BaseTools.parseSimpleObject(_floor, 0));
					} else
						intent.putExtra("tid", id);
				}
			}
		}else if ("1006".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				intent = new Intent(mContext, GoldMyActivity.class);
				intent.putExtra("ref", "push");
				intent.putExtra("pushtype", type);
			}
		}else if ("1007".equals(type)) {
			if (BaseDefine.isClientFlag("preg")) {
				// 手机绑定提醒字段
				showMobileBindRemind(context);
				return;
			}
		}
		 else {
			// Any unlisted type, including a null type, opens the main screen with pushtype and
			// pushid so the screen can still handle it.
			intent = new Intent();
			if (BaseDefine.isClientFlag("lmbang")) {
				intent.setComponent(new ComponentName(mContext,
				                                      "com.lanravo.MaMaHelp.MainTab"));
			} else if(BaseDefine.isClientFlag("preg")) {
				intent.setComponent(new ComponentName(mContext,
				                                      "com.lanravo.pregnancypartner.MainAct"));
			}
			intent.putExtra("ref", "push");
			intent.putExtra("pushtype", type);
			intent.putExtra("pushid", id);
		}
		
		// The statistics map travels inside the target intent, where collectPushStringData later
		// finds it; it may be empty if the payload had no p_ keys.
		intent.putExtra(PUSH_COLLECT_KEY, colleactDataMap);
		Logcat.dLog("colleactDataMap = "+colleactDataMap.toString());
		
		// The notification always opens InvisibleActivity, which receives type, id and the real
		// target intent as the "InvisibleActivity_jump_intent" extra.
		Intent jumpIntent = new Intent(mContext, InvisibleActivity.class);
		jumpIntent.putExtra("type", type);
		jumpIntent.putExtra("id", id);
		jumpIntent.putExtra("InvisibleActivity_jump_intent", intent);
		
		PendingIntent pi = PendingIntent.getActivity(mContext, (int) curTime / 1000, jumpIntent, 0);
		// The body shows the whole raw payload when it had no msg field, otherwise push_text,
		// which may be the aggregated count text.
		n.setLatestEventInfo(mContext, getNotifTitle(), show_text == null ? text : push_text, pi);
		// Seconds since the epoch as an int; for every type except "30" it is also the id passed
		// to notify below, so the stored value names the notification actually posted.
		int myTime = (int) (curTime / 1000);
		if (type != null) {
			// With aggregation on, the previously stored notification is cancelled and this one's
			// id stored, so only the newest notification stays visible; -1 means none stored yet.
			if (offMsgGgregation) {
				int notifitionId = sp.getInt("notifitionId", -1);
				if (notifitionId != -1) {
					if (mNotifMan != null) {
						try {
							mNotifMan.cancel(notifitionId);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("notifitionId", myTime);
				editor.commit();
			} else {
				// With aggregation off, chat types still replace whatever notification id was last
				// stored, so chat notifications do not pile up.
				if ("50".equals(type) || "51".equals(type) || "52".equals(type)) {
					int notifitionId = sp.getInt("notifitionId", -1);
					if (notifitionId != -1) {
						mNotifMan.cancel(notifitionId);
					}
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt("notifitionId", myTime);
					editor.commit();
				}
			}
			// Chat types also record the id and a chat code on the application ("2" private, "1"
			// group, "3" for type 52) and broadcast "refresh_one_msg_board" so open screens can
			// reload.
			if ("50".equals(type) || "51".equals(type) || "52".equals(type)) {
				((BaseApplication) AppManagerWrapper.getInstance().getmApplication()).gid = id;
				if ("50".equals(type)) {
					((BaseApplication) AppManagerWrapper.getInstance().getmApplication()).type = "2";
				} else if ("51".equals(type))
					((BaseApplication) AppManagerWrapper.getInstance().getmApplication()).type = "1";
				else if ("52".equals(type))
					((BaseApplication) AppManagerWrapper.getInstance().getmApplication()).type = "3";
				mContext.sendBroadcast(new Intent("refresh_one_msg_board"));
			}
		}
		if ("30".equals(type)) {
			// Type "30" reuses the fixed id so a new level notification replaces the old one;
			// every other type gets a per-second id, so two pushes in the same second share an id
			// and the later one replaces the earlier.
			mNotifMan.notify(NOTIFITION_ID_USER_LV, n);
		} else {
			mNotifMan.notify((int) (curTime / 1000), n);
		}
	}

	/**
	 * 上报推送点击统计数据(10019)
	 * @param context
	 */
	public static void collectPushStringData(Context context,Intent collectIntent,String operateId) {
		// Returns silently when the context or intent is missing or the intent carries no
		// statistics map, so it can be called for any launch intent.
		if (context==null||collectIntent==null||collectIntent.getSerializableExtra(PUSH_COLLECT_KEY)==null) {
			return;
		}
		HashMap<String, String> colleactDataMap = (HashMap<String, String>) collectIntent.getSerializableExtra(PUSH_COLLECT_KEY);
		Logcat.dLog("colleactDataMap.isEmpty = "+(colleactDataMap == null));
		if (colleactDataMap == null || colleactDataMap.isEmpty()) {
			return;
		}
		Logcat.dLog("colleactDataMap = "+colleactDataMap.toString());
		// Joins the five statistics fields and operateId with "|"; a missing key appends "null",
		// e.g. p_id 9, p_msg_id 3 and operateId "1" give "9|3|null|null|null|1", reported under
		// code "10019".
		StringBuilder sbBillId = new StringBuilder();
		sbBillId.append(colleactDataMap.get(PUSH_ID_KEY)).append("|")
				.append(colleactDataMap.get(PUSH_MSG_ID_KEY)).append("|")
				.append(colleactDataMap.get(PUSH_TIME_KEY)).append("|")
				.append(colleactDataMap.get(PUSH_TYPE_KEY)).append("|")
				.append(colleactDataMap.get(PUSH_CONTENT_TYPE_KEY)).append("|")
				.append(operateId);
		BaseTools.collectStringData(context,	"10019", sbBillId.toString());
	}
	
	/**
	 * Returns the app title by client flag, or an empty string when neither flag is set, which
	 * then becomes the notification title.
	 */
	private static String getNotifTitle(){
		String title = "";
		if(BaseDefine.isClientFlag("lmbang")) {
			title = "辣妈帮";
		}else if(BaseDefine.isClientFlag("preg")) {
			title = "孕期伴侣";
		}
		return title;
	}

	/**
	 * 手机绑定通知
	 * @param context
	 */
	private void showMobileBindRemind(Context context) {
		// Only broadcasts the "mobile_bind_push_received" action; whoever has registered for it
		// shows the reminder, and no notification is posted for these types.
		Intent intent = new Intent("mobile_bind_push_received");
		context.sendBroadcast(intent);
	}
}
