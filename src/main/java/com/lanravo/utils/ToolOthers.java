/*
 * Static helpers for an Android app. They convert loosely typed values, query strings and colour
 * text, and parse a server reply envelope into LmbRequestResult. They also throttle taps, sort
 * hashtable entries, read and write the default SharedPreferences by value type, keep a list of
 * authorized accounts, release a Tencent SDK auth resource through reflection, recolour HTML links
 * in a TextView, and check permissions and URLs. The only state held in the class is the time of
 * the last accepted tap, which isFastDoubleClick both reads and updates. The preference helpers
 * and saveTaoBaoInfo all use the app's default preferences file.
 */
package com.lanravo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.widget.TextView;

import com.tencent.connect.auth.AuthAgent;
import com.tencent.connect.auth.c;
import com.tencent.tauth.Tencent;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.jsons.LmbRequestResult;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class ToolOthers {

	/** 最后一次点击的时间 **/
	private static long lastClickTime;

	/**
	 * 解析简单的对象
	 */
	public static Object parseSimpleObject(Object param, Object rule) {

		// The rule is both type selector and fallback: its class decides how param's string form
		// is parsed, and rule itself is returned when param is null, parsing throws, or the class
		// matches none of the branches.
		if (rule == null) {

			return null;

		}
		if (param == null) {

			return rule;

		}
		// Example: param "12" with rule 0 gives Integer 12, while param "1.5" with rule 0 makes
		// Integer.parseInt throw, so 0 comes back.
		String values = param.toString();
		Class cls = rule.getClass();
		try {

			// The JSONObject and JSONArray branches return param itself, not its string, without
			// checking param's actual type.
			if (cls.equals(String.class)) {

				return values;

			} else if (cls.equals(Boolean.class)) {

				// Boolean.parseBoolean never throws, so any text other than "true" (case ignored)
				// yields false rather than the rule.
				return Boolean.parseBoolean(values);

			} else if (cls.equals(Integer.class)) {

				return Integer.parseInt(values);

			} else if (cls.equals(Float.class)) {

				return Float.parseFloat(values);

			} else if (cls.equals(Double.class)) {

				return Double.parseDouble(values);

			} else if (cls.equals(Long.class)) {

				return Long.parseLong(values);

			} else if (cls.equals(JSONObject.class)) {

				return param;

			} else if (cls.equals(JSONArray.class)) {

				return param;

			}

		} catch (Exception ex) {

			return rule;

		}

		return rule;
	}

	/**
	 * 是否是快速点击
	 */
	public static boolean isFastDoubleClick() {

		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (timeD < 800) {

			return true;

		}
		// Only accepted taps move the timestamp, so a burst is measured from the last accepted
		// tap: taps 500 ms and then 900 ms after an accepted one give true, then false.
		lastClickTime = time;
		return false;

	}

	/**
	 * 将Hashtable按Key排序
	 */
	public static Map.Entry[] getSortedHashtableByKey(Hashtable h) {

		Set set = h.entrySet();
		Map.Entry[] entries = (Map.Entry[]) set
				.toArray(new Map.Entry[set.size()]);
		// Keys are cast to Comparable, so all keys must be mutually comparable (all Strings, say)
		// or the sort throws ClassCastException; the order is ascending by compareTo.
		Arrays.sort(entries, new Comparator() {

			@Override
			public int compare(Object arg0, Object arg1) {

				Object key1 = ((Map.Entry) arg0).getKey();
				Object key2 = ((Map.Entry) arg1).getKey();
				return ((Comparable) key1).compareTo(key2);

			}

		});
		return entries;

	}

	/**
	 * 解析一个JSON串 msg 返回的消息 ret 返回的结果 data 返回的数据，允许是对象或数组
	 * 
	 * */
	public static <T> LmbRequestResult<T> getJsonResult(String doc, Class<T> pojo) {

		JSONObject json = null;
		try {

			json = new JSONObject(doc);

		} catch (Exception e) {

			// On unparseable input the caller still gets a result, with ret "1", a parse-error
			// message and data left unset.
			LmbRequestResult<T> result = new LmbRequestResult<T>();
			result.ret = "1";
			result.msg = "解析错误";
			return result;

		}
		LmbRequestResult<T> result = new LmbRequestResult<T>();
		// optString returns "" for a missing key, so absent ret, msg or timestamp become empty
		// strings, not null.
		String ret = json.optString("ret");
		String msg = json.optString("msg");
		String timestamp = json.optString("timestamp");
		result.ret = ret;
		result.msg = msg;
		result.timestamp = timestamp;

		// pojo only picks the JSON accessor; nothing is mapped into a class. For any other class
		// the raw data value is stored through an unchecked cast, so its real type is whatever the
		// JSON held.
		if (pojo.equals(JSONArray.class)) {

			result.data = (T) json.optJSONArray("data");

		} else if (pojo.equals(JSONObject.class)) {

			result.data = (T) json.optJSONObject("data");

		} else if (pojo.equals(String.class)) {

			result.data = (T) json.optString("data");

		} else {

			result.data = (T) json.opt("data");

		}
		return result;

	}

	/**
	 * 取值，默认返回value
	 */
	public static Object GetValueOfHashMap(HashMap<String, Object> hashMap,
			String key, Object defaultValue) {

		if (hashMap == null) {

			return defaultValue;

		}
		if (hashMap.size() == 0) {

			return defaultValue;

		}
		if (TextUtils.isEmpty(key)) {

			return defaultValue;

		}
		// Checking containsKey first means a key mapped to null returns null, while an absent key
		// returns defaultValue.
		if (hashMap.containsKey(key)) {

			return hashMap.get(key);

		}
		return defaultValue;

	}

	/**
	 * 判断一个集合是否为空
	 */
	public static boolean isListEmpty(List<?> list) {

		if (list == null) {

			return true;

		}
		if (list.isEmpty()) {

			return true;

		}
		return false;

	}

	/**
	 * 解析颜色
	 */
	public static int parseColor(String color) {

		if (TextUtils.isEmpty(color)) {

			return Color.TRANSPARENT;

		}
		// Example: "abc" becomes "#abc" and is then padded and cut to "#abc000", so short forms
		// are not expanded the way "#fff" would mean white.
		if (!color.startsWith("#")) {

			color = "#" + color;

		}
		if (color.length() < 7) {

			color = (color + "000000").substring(0, 7);

		}
		// Strings of seven characters or more pass unchanged, so "#AARRGGBB" works; text that is
		// not valid hex makes Color.parseColor throw IllegalArgumentException.
		return Color.parseColor(color);

	}

	/**
	 * 淘宝授权缓存
	 */
	public static void saveTaoBaoInfo(Context context, String nickName, String taoToken, String taoId) {

		try {

			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			// Accounts live as one JSON string under a fixed key, shaped {"TaoBaoInfo":[...]}, and
			// the empty list is the default when nothing has been saved.
			String message1 = sp.getString("TaoBaoInfo", "{\"TaoBaoInfo\":[]}");

			JSONArray forUidArray = new JSONObject(message1).getJSONArray("TaoBaoInfo");

			JSONArray taoBaoInfoArray = new JSONArray();
			JSONObject taoBaoJson = new JSONObject();
			JSONObject listObject = new JSONObject();
			listObject.put("taobao_token", taoToken);
			listObject.put("taobao_nickname", nickName);
			listObject.put("taobao_uid", taoId);
			listObject.put("uid", AppManagerWrapper.getInstance().getAppManger().getUid(context));
			// The new entry goes first and old entries follow only when their nickname differs, so
			// the list is newest first and saving an existing nickname replaces its old entry.
			taoBaoInfoArray.put(listObject);
			// 添加旧账号的授信数据
			for (int i = 0; i < forUidArray.length(); i++) {

				// getString throws if an old entry lacks any of the four fields; the catch below
				// then drops the whole save and the stored list stays as it was.
				String old_nickName = ((JSONObject) forUidArray.get(i)).getString("taobao_nickname");
				String old_token = ((JSONObject) forUidArray.get(i)).getString("taobao_token");
				String old_uid = ((JSONObject) forUidArray.get(i)).getString("taobao_uid");
				String old_account_uid = ((JSONObject) forUidArray.get(i)).getString("uid");
				if (!old_nickName.equals(nickName)) {

					JSONObject list = new JSONObject();
					list.put("taobao_token", old_token);
					list.put("taobao_nickname", old_nickName);
					list.put("taobao_uid", old_uid);
					list.put("uid", old_account_uid);
					taoBaoInfoArray.put(list);

				}
			}

			taoBaoJson.put("TaoBaoInfo", taoBaoInfoArray);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("TaoBaoInfo", taoBaoJson.toString());
			editor.commit();

		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	public static int inParseInt(String str) {

		int value = 0;
		try {

			// Any failure, including null or out-of-range text, leaves 0, so a result of 0 cannot
			// be told apart from a real "0".
			value = Integer.parseInt(str);

		} catch (Exception ex) {

		}

		return value;

	}

	public static String query2Json(String str) {

		if (TextUtils.isEmpty(str)) {

			return "";

		}
		// Example: "a=1&b=2" gives {"a":"1","b":"2"}; values stay as text with no URL decoding,
		// and a repeated key keeps its last value.
		String[] values = str.split("&");
		if (values == null || values.length <= 0) {

			return "";

		}
		JSONObject json = new JSONObject();

		for (String value : values) {

			String[] keyValue = value.split("=");
			// Pairs without exactly one "=" are skipped: "a=" splits to just ["a"] and "a=b=c"
			// into three parts.
			if (keyValue == null || keyValue.length != 2) {

				continue;

			}
			try {

				json.put(keyValue[0], keyValue[1]);

			} catch (JSONException e) {

				return "";

			}

		}

		return json.toString();

	}

	/** 宽高分辨像素 **/
	public static DisplayMetrics getWidthHeightPixels(Activity mContext) {

		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;

	}

	public static void putSharedPreferences(Context context, String key, Object value) {

		if (context == null) {

			return;

		}
		if (TextUtils.isEmpty(key)) {

			return;

		}
		if (value == null) {

			return;

		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		// The runtime class of value picks the editor method; other types such as Double write
		// nothing, yet commit still runs.
		Class cls = value.getClass();
		try {

			if (cls.equals(Boolean.class)) {

				editor.putBoolean(key, (Boolean) value);

			} else if (cls.equals(Float.class)) {

				editor.putFloat(key, (Float) value);

			} else if (cls.equals(Integer.class)) {

				editor.putInt(key, (Integer) value);

			} else if (cls.equals(Long.class)) {

				editor.putLong(key, (Long) value);

			} else if (cls.equals(String.class)) {

				editor.putString(key, (String) value);

			}

		} catch (Exception ex) {

		}
		editor.commit();

	}

	public static Object getSharedPreferences(Context context, String key, Object defaultValue) {

		if (context == null) {

			return defaultValue;

		}
		if (TextUtils.isEmpty(key)) {

			return defaultValue;

		}
		if (defaultValue == null) {

			return defaultValue;

		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// The default's class picks the getter; if the stored value has a different type,
		// SharedPreferences throws ClassCastException, which is caught so the default is returned.
		Class cls = defaultValue.getClass();
		try {

			if (cls.equals(Boolean.class)) {

				return sp.getBoolean(key, (Boolean) defaultValue);

			} else if (cls.equals(Float.class)) {

				return sp.getFloat(key, (Float) defaultValue);

			} else if (cls.equals(Integer.class)) {

				return sp.getInt(key, (Integer) defaultValue);

			} else if (cls.equals(Long.class)) {

				return sp.getLong(key, (Long) defaultValue);

			} else if (cls.equals(String.class)) {

				return sp.getString(key, (String) defaultValue);

			}

		} catch (Exception ex) {

		}

		return defaultValue;

	}

	public static void recycleTecent(Tencent tencent) {

		try {

			// Reads Tencent's private field "a", then field "a" of class c on that object, and
			// calls releaseResource on the AuthAgent found there. A missing class or field is only
			// printed and nothing is released; runtime exceptions such as a failed cast propagate.
			Class<?> tencentClass = Class.forName("com.tencent.tauth.Tencent");
			Field cHelper = tencentClass.getDeclaredField("a");
			cHelper.setAccessible(true);
			c cHelper2 = (c) cHelper.get(tencent);
			Class<?> clazz = Class.forName("com.tencent.connect.auth.c");
			Field obj = clazz.getDeclaredField("a");
			obj.setAccessible(true);
			AuthAgent requestcallback = (AuthAgent) obj.get(cHelper2);
			requestcallback.releaseResource();

		} catch (ClassNotFoundException e) {

			e.printStackTrace();

		} catch (NoSuchFieldException e) {

			e.printStackTrace();

		} catch (IllegalAccessException e) {

			e.printStackTrace();

		}
	}

	/**
	 * 加入链接的textview
	 * @param url Html格式的文字
	 */
	public static void setTextSpanColorNonJump(String url, TextView tv, int color) {

		if (tv == null || ToolString.isEmpty(url)) {

			return;

		}

		tv.setText(Html.fromHtml(url));
		// Setting a movement method makes the TextView keep its text as a Spannable, which is what
		// lets getText below be searched for URLSpans.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = tv.getText();
		if (text instanceof Spannable) {

			int end = text.length();
			Spannable sp = (Spannable) tv.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// clearSpans removes every span on the copy, including the links and any HTML styling,
			// so only the link ranges end up with a colour span.
			style.clearSpans();
			for (URLSpan url1 : urls) {

				ForegroundColorSpan myURLSpan = new ForegroundColorSpan(color);
				style.setSpan(myURLSpan, sp.getSpanStart(url1), sp.getSpanEnd(url1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}

			// Dropping the movement method and showing the recoloured copy leaves links coloured
			// but not clickable.
			tv.setMovementMethod(null);
			tv.setText(style);

		}
	}
	
	/**
	 * 判断是否有权限
	 */
	public static boolean hasPermission(Context context, String... permissions) {
		// Stops at the first permission not granted; an empty list returns true.
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static boolean isWebHttpUrl(String url){
		// url must not be null; matches() needs the whole string to be a URL, so surrounding text
		// makes it false.
		return Patterns.WEB_URL.matcher(url).matches();
	}
}
