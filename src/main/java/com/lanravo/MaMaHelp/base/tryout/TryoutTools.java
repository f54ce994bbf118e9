/*
 * Static helpers for the tryout screens: regex checks, lenient conversion of strings into numbers,
 * dates and colours, time-span formatting, toasts and a one-button dialog, clipboard access,
 * EXIF-aware bitmap rotation, scaling and saving, and upload of usage records. Conversions go
 * through parseSimpleObject, which falls back to a default value instead of throwing, so
 * parseString, parseDate and parseCalendar quietly degrade on bad input. parseDate and
 * parseCalendar share one static calendar field and reassign it on every call. The collect methods
 * join their fields with '|' and pass them to collectStringData, which sends only while
 * BaseDefine.DACHU_OPEN is set.
 */
package com.lanravo.MaMaHelp.base.tryout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.datapacket.LanravoDataCaller;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every SimpleDateFormat in this class is built without a Locale, so lint's locale warning is
 * silenced for the whole class.
 */
@SuppressLint("SimpleDateFormat")
public class TryoutTools {
	/**
	 * parseDate and parseCalendar replace this field with a fresh instance on each call. It holds
	 * the last calendar either produced, and parseCalendar returns this very object.
	 */
	private static Calendar	mCalendar	= Calendar.getInstance();

	// 验证正则表达式
	public static boolean isPatternMatch(String pattern, String matchString) {
		// The pattern is compiled on every call, and matches() requires the whole string to match,
		// so anchors in the pattern are optional.
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(matchString);
		return m.matches();
	}

	// 验证手机号
	public static boolean isPhoneNO(String phoneNumber) {
		// Exactly 11 digits starting with 1: "12345678901" matches, while the 10-digit
		// "1234567890" does not.
		String pattern = "^1\\d{10}$";
		return isPatternMatch(pattern, phoneNumber);
	}

	/**
	 * "#EDCFF" 这种类型的android中无法识别，所以要补齐为六位16进制数
	 * 
	 * 当 color= "     "; 时出现异常
	 * 
	 * @param color
	 *            16进制颜色字符串
	 * @return 颜色int値
	 */
	public static int parseColor(String color) {
		// Null or empty input gives 0, which as a colour int is fully transparent black.
		if (TextUtils.isEmpty(color)) {
			return 0;
		}
		if (!color.startsWith("#")) {
			color = "#" + color;
		}
		// Short values are padded on the right with zeros to seven characters, so "#EDCFF" becomes
		// "#EDCFF0" and "abc" becomes "#abc000". Longer strings such as "#AARRGGBB" go straight to
		// Color.parseColor, which throws IllegalArgumentException for anything it cannot read.
		return Color.parseColor(color.length() < 7 ? (color + "000000").substring(0, 7) : color);
	}

	/**
	 * 根据给定类型解析对象至该类型
	 * 
	 * @param parseObj
	 * @param source
	 * @return
	 */
	public static Object parseSimpleObject(Object parseObj, Object source) {
		// The runtime class of source picks the target type, and source also serves as the
		// fallback. So parseSimpleObject("12", 0) gives Integer 12, and parseSimpleObject("x", 0)
		// gives 0. A null parseObj returns source unchanged. A null source gives null, so callers
		// that unbox the result must pass a non-null default.
		if (source == null) {
			return null;
		}
		if (parseObj == null) {
			return source;
		}
		String objString = parseObj.toString();
		Class<?> parseClz = source.getClass();
		try {
			if (parseClz.equals(String.class)) {
				return objString;
			} else if (parseClz.equals(Boolean.class)) {
				// parseBoolean never throws: anything other than "true" (in any case) gives false,
				// not the default.
				return Boolean.parseBoolean(objString);
			} else if (parseClz.equals(Integer.class)) {
				return Integer.parseInt(objString);
			} else if (parseClz.equals(Float.class)) {
				return Float.parseFloat(objString);
			} else if (parseClz.equals(Double.class)) {
				return Double.parseDouble(objString);
			} else if (parseClz.equals(Long.class)) {
				return Long.parseLong(objString);
			} else if (parseClz.equals(JSONObject.class)) {
				// JSON targets hand back parseObj itself, without checking that it is a JSON
				// value.
				return parseObj;
			} else if (parseClz.equals(JSONArray.class)) {
				return parseObj;
			}
		} catch (Exception e) {

		}
		// Reached after a NumberFormatException, or when source is of any other type; the default
		// is then returned as is.
		return source;
	}

	/**
	 * 根据要求将给定的对象解析为指定格式的字符串
	 * 
	 * @param obj
	 * @param pattern
	 *            Dn：数字类型，前位n位填0，如D2，2位数字
	 * @return
	 */
	public static String parseString(Object obj, String pattern) {
		if (obj == null) {
			return null;
		}
		String objString = obj.toString();
		if (TextUtils.isEmpty(pattern)) {
			return objString;
		}
		// 输出时根据pattern做对应的处理
		if (pattern.length() == 2) {
			String numberSize = pattern.substring(1);
			// For date codes such as "MM" the second character is not a digit, so
			// parseSimpleObject falls back to 0 and the number branches below are skipped.
			int patternNumber = (Integer) parseSimpleObject(numberSize, 0);
			Class<?> clz = obj.getClass();
			try {
				if (clz.equals(Float.class) || clz.equals(Double.class) || clz.equals(Integer.class)
						|| clz.equals(Long.class)) {
					// Appending ".0" gives integers a decimal point, so integer and fractional
					// parts can be split the same way as for floats.
					if (!objString.contains(".")) {
						objString = objString + ".0";
					}
					if (isPatternMatch("^D\\d$", pattern) && patternNumber > 0) {
						// D pads the integer part with leading zeros and drops the fraction. For
						// example, 5 with "D2" becomes "5.0", then "05.0", then "05". 123 with
						// "D2" stays "123" because the gap is negative and the loop does not run.
						int intNumberSize = objString.substring(0, objString.indexOf(".")).length();
						int gap = patternNumber - intNumberSize;
						for (int i = 0; i < gap; i++) {
							objString = "0" + objString;
						}
						objString = objString.substring(0, objString.indexOf("."));
					} else if (isPatternMatch("^F\\d$", pattern) && patternNumber > 0) {
						// F pads the fractional part with trailing zeros up to n digits and never
						// truncates. So 1.5 with "F3" gives "1.500", while 1.23456 is left as is.
						int floatNumberSize = objString.substring(objString.indexOf(".") + 1).length();
						int gap = patternNumber - floatNumberSize;
						for (int i = 0; i < gap; i++) {
							objString = objString + "0";
						}
					}
				} else if (clz.equals(Date.class)) {
					// Each code sets the precision down to one unit: "YY" year, "MM" month, "DD"
					// day, "HH" hour, "MI" minute, "SS" second. Any other two-letter code leaves
					// the Date's toString() text.
					if (pattern.equals("YY")) {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
						objString = sdf.format(obj);
					} else if (pattern.equals("MM")) {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
						objString = sdf.format(obj);
					} else if (pattern.equals("DD")) {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						objString = sdf.format(obj);
					} else if (pattern.equals("HH")) {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
						objString = sdf.format(obj);
					} else if (pattern.equals("MI")) {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						objString = sdf.format(obj);
					} else if (pattern.equals("SS")) {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						objString = sdf.format(obj);
					}
				}
			} catch (Exception e) {

			}
		}
		// If an exception is swallowed above, the partly formatted string built so far is what
		// comes back.
		return objString;
	}

	/**
	 * 将特定格式的字段转为日期类型 时间格式字符串日期和时间用空格分隔，日期部分用“-”分隔，时间部分用“:”分隔，时间可以省略，日期和部分可以缺失
	 * 
	 * @param pattern
	 *            指定的格式必须在日期的格式范围内
	 * @return
	 */
	public static Date parseDate(String pattern) {
		Date returnDate = null;
		// The fresh calendar supplies the current time as the default for every field the pattern
		// leaves out; an empty pattern returns now.
		mCalendar = Calendar.getInstance();
		if (TextUtils.isEmpty(pattern)) {
			return mCalendar.getTime();
		}
		int year = mCalendar.get(Calendar.YEAR);
		int month = mCalendar.get(Calendar.MONTH);
		int day = mCalendar.get(Calendar.DAY_OF_MONTH);
		int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		int minute = mCalendar.get(Calendar.MINUTE);
		int second = mCalendar.get(Calendar.SECOND);
		String dateString = null;
		String timeString = null;
		// The date is the text before the first space, and the time is the text after the last
		// space. With no space at all, the time defaults to "00:00:00", so a date-only pattern
		// means midnight.
		if (pattern.contains(" ")) {
			dateString = pattern.substring(0, pattern.indexOf(" "));
			timeString = pattern.substring(pattern.lastIndexOf(" ") + 1);
		} else {
			dateString = pattern;
			timeString = "00:00:00";
		}
		if (dateString.contains("-")) {
			// Each part goes through parseSimpleObject with the current value as fallback, so a
			// non-numeric part keeps the current value for that field.
			String arr[] = dateString.split("-");
			year = (Integer) parseSimpleObject(arr[0], year);
			month = (Integer) parseSimpleObject(arr[1], month);
			if (arr.length > 2) {
				day = (Integer) parseSimpleObject(arr[2], day);
			}
		} else {
			year = (Integer) parseSimpleObject(dateString, year);
		}
		// A time without a colon sets only the hour: "9" gives hour 9 and keeps the current minute
		// and second.
		if (timeString.contains(":")) {
			String arr[] = timeString.split(":");
			hour = (Integer) parseSimpleObject(arr[0], hour);
			minute = (Integer) parseSimpleObject(arr[1], minute);
			if (arr.length > 2) {
				second = (Integer) parseSimpleObject(arr[2], second);
			}
		} else {
			hour = (Integer) parseSimpleObject(timeString, hour);
		}
		// The fields are joined without zero padding. The default lenient SimpleDateFormat accepts
		// single-digit numbers, so a time such as "9:7:0" still parses.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// If parsing fails, the result falls back to the current time held in the shared
			// calendar.
			returnDate = sdf.parse(year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second);
		} catch (ParseException e) {
			// 任何错误返回当前时间
			returnDate = mCalendar.getTime();
		}
		return returnDate;
	}

	/**
	 * 将特定格式的字段转为时间类型 时间格式字符串日期和时间用空格分隔，日期部分用“-”分隔，时间部分用“:”分隔，时间可以省略，日期和部分可以缺失
	 * 
	 * @param pattern
	 *            指定的格式必须在日期的格式范围内
	 * @return
	 */
	public static Calendar parseCalendar(String pattern) {
		// Splitting and fallbacks match parseDate. Here, though, the fields are written straight
		// into the fresh shared calendar through Calendar.set, which counts months from zero and,
		// being lenient by default, rolls out-of-range values over.
		mCalendar = Calendar.getInstance();
		if (TextUtils.isEmpty(pattern)) {
			return mCalendar;
		}
		int year = mCalendar.get(Calendar.YEAR);
		int month = mCalendar.get(Calendar.MONTH);
		int day = mCalendar.get(Calendar.DAY_OF_MONTH);
		int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		int minute = mCalendar.get(Calendar.MINUTE);
		int second = mCalendar.get(Calendar.SECOND);
		String dateString = pattern;
		String timeString = null;
		if (pattern.contains(" ")) {
			dateString = pattern.substring(0, pattern.indexOf(" "));
			timeString = pattern.substring(pattern.lastIndexOf(" ") + 1);
		} else {
			dateString = pattern;
			timeString = "00:00:00";
		}
		if (dateString.contains("-")) {
			String arr[] = dateString.split("-");
			year = (Integer) parseSimpleObject(arr[0], year);
			month = (Integer) parseSimpleObject(arr[1], month);
			if (arr.length > 2) {
				day = (Integer) parseSimpleObject(arr[2], day);
			}
		} else {
			year = (Integer) parseSimpleObject(dateString, year);
		}
		if (timeString.contains(":")) {
			String arr[] = timeString.split(":");
			hour = (Integer) parseSimpleObject(arr[0], hour);
			minute = (Integer) parseSimpleObject(arr[1], minute);
			if (arr.length > 2) {
				second = (Integer) parseSimpleObject(arr[2], second);
			}
		} else {
			hour = (Integer) parseSimpleObject(timeString, hour);
		}
		// set() does not clear MILLISECOND, so the result keeps the milliseconds from
		// getInstance(). Two results for the same pattern can therefore differ below one second.
		mCalendar.set(year, month, day, hour, minute, second);
		// The caller receives the object held in the static field; the next parseDate or
		// parseCalendar call puts a new instance in the field and leaves this one with the caller.
		return mCalendar;
	}

	/**
	 * 计算两个时间之间的时间差
	 * 
	 * @param time1
	 * @param time2
	 * @param style
	 *            dd:hh:mm:ss
	 * 
	 * @return
	 */
	public static String subtractDate(Date time1, Date time2, String style) {
		String resultString = "";
		if (time1 == null || time2 == null) {
			return resultString;
		}
		if (TextUtils.isEmpty(style)) {
			style = "dd";
		}
		String flag = "";
		// The dates are swapped so the difference is never negative, and a leading "-" records
		// that time1 was the earlier one.
		if (time1.before(time2)) {
			flag = "-";
			Date temp = time2;
			time2 = time1;
			time1 = temp;
		}
		// The millisecond difference is truncated to whole seconds, then cascaded into minutes,
		// hours and days by integer division.
		long subSecond = (time1.getTime() - time2.getTime()) / 1000;
		int subMinute = (int) (subSecond / 60);
		int subHour = subMinute / 60;
		int subDay = subHour / 24;
		// Units are matched as exact tokens, so "dd:hh" works but "DD" or "d" are ignored. The
		// order in the style does not matter: output is always day, hour, minute, second.
		String patterns[] = style.split(":");
		if (patterns == null || patterns.length <= 0) {
			return resultString;
		}
		List<String> patternList = Arrays.asList(patterns);
		boolean isDay = false;
		boolean isHour = false;
		boolean isMinute = false;
		// The largest requested unit carries the full total, and smaller ones carry the remainder.
		// For 90061 seconds, "dd:hh:mm:ss" gives "01:01:01:01", and "hh:mm" gives "25:01".
		if (patternList.contains("dd")) {
			resultString = resultString + ":" + parseString(subDay, "D2");
			isDay = true;
		}
		if (patternList.contains("hh")) {
			if (isDay) {
				resultString = resultString + ":" + parseString(subHour % 24, "D2");
			} else {
				resultString = resultString + ":" + parseString(subHour, "D2");
			}
			isHour = true;
		}
		// With dd but no hh, the mm token adds nothing yet still sets isMinute. So "dd:mm:ss" on
		// 90061 seconds gives "01:01": days, then seconds modulo 60.
		if (patternList.contains("mm")) {
			if (isHour) {
				resultString = resultString + ":" + parseString(subMinute % 60, "D2");
			} else {
				if (!isDay && !isHour) {
					resultString = resultString + ":" + parseString(subMinute, "D2");
				}
			}
			isMinute = true;
		}
		// Seconds appear as a running total only when no larger unit was requested. With hh but no
		// mm, the ss token adds nothing.
		if (patternList.contains("ss")) {
			if (isMinute) {
				resultString = resultString + ":" + parseString(subSecond % 60, "D2");
			} else {
				if (!isDay && !isHour && !isMinute) {
					resultString = resultString + ":" + parseString(subSecond, "D2");
				}
			}
		}
		// Every unit is written with a leading ":", so only the first colon needs stripping. If no
		// token matched, the result is just the sign.
		if (!TextUtils.isEmpty(resultString) && resultString.startsWith(":")) {
			resultString = resultString.substring(1);
		}
		resultString = flag + resultString;
		return resultString;
	}

	/**
	 * 格式化时间差（毫秒）
	 * 
	 * @param time1
	 * @param style
	 *            dd:hh:mm:ss
	 * 
	 * @return
	 */
	public static String subtractDateLong(long time1, String style) {
		// Formats an already computed millisecond span with the same unit rules as subtractDate.
		// For example, 3723000 ms with "hh:mm:ss" gives "01:02:03".
		String resultString = "";
		if (TextUtils.isEmpty(style)) {
			style = "dd";
		}
		String flag = "";
		// A negative span adds a leading "-".
		if (time1 < 0) {
			flag = "-";
		}
		long subSecond = time1 / 1000;
		int subMinute = (int) (subSecond / 60);
		int subHour = subMinute / 60;
		int subDay = subHour / 24;
		String patterns[] = style.split(":");
		if (patterns == null || patterns.length <= 0) {
			return resultString;
		}
		List<String> patternList = Arrays.asList(patterns);
		boolean isDay = false;
		boolean isHour = false;
		boolean isMinute = false;
		if (patternList.contains("dd")) {
			resultString = resultString + ":" + parseString(subDay, "D2");
			isDay = true;
		}
		if (patternList.contains("hh")) {
			if (isDay) {
				resultString = resultString + ":" + parseString(subHour % 24, "D2");
			} else {
				resultString = resultString + ":" + parseString(subHour, "D2");
			}
			isHour = true;
		}
		if (patternList.contains("mm")) {
			if (isHour) {
				resultString = resultString + ":" + parseString(subMinute % 60, "D2");
			} else {
				if (!isDay && !isHour) {
					resultString = resultString + ":" + parseString(subMinute, "D2");
				}
			}
			isMinute = true;
		}
		if (patternList.contains("ss")) {
			if (isMinute) {
				resultString = resultString + ":" + parseString(subSecond % 60, "D2");
			} else {
				if (!isDay && !isHour && !isMinute) {
					resultString = resultString + ":" + parseString(subSecond, "D2");
				}
			}
		}
		if (!TextUtils.isEmpty(resultString) && resultString.startsWith(":")) {
			resultString = resultString.substring(1);
		}
		resultString = flag + resultString;
		return resultString;
	}

	/**
	 * 解析至指定格式的时间字符串 形式：yyyy-MM-dd
	 * 
	 * @param pattern
	 * @return
	 */
	public static String toShortDate(String pattern) {
		// Parses through parseDate, so any missing parts default to the current time.
		Date date = parseDate(pattern);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}

	/**
	 * 解析至指定格式的时间字符串 形式：yyyy-MM-dd hh:mm:ss
	 * 
	 * @param pattern
	 * @return
	 */
	public static String toLongDate(String pattern) {
		Date date = parseDate(pattern);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		return sdf.format(date);
	}

	/**
	 * 在UI线程显示短时提示
	 * 
	 * @param activity
	 * @param str
	 */
	public static void showShortToast(final Activity activity, final String str) {
		// Null or empty text, or a null activity, shows nothing.
		if (TextUtils.isEmpty(str)) {
			return;
		}
		if (activity != null) {
			try {
				// runOnUiThread lets background threads post the toast. When the caller is already
				// on the UI thread, the runnable runs at once.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						String text = !TextUtils.isEmpty(str) ? str : "";
						LmbToast.makeText(activity, text, Toast.LENGTH_SHORT).show();

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 在UI线程显示长时提示
	 * 
	 * @param activity
	 * @param str
	 */
	public static void showLongToast(final Activity activity, final String str) {
		// Same flow as showShortToast, but with Toast.LENGTH_LONG.
		if (TextUtils.isEmpty(str)) {
			return;
		}
		if (activity != null) {
			try {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String text = !TextUtils.isEmpty(str) ? str : "";
						LmbToast.makeText(activity, text, Toast.LENGTH_LONG).show();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 解析json对象
	 * 
	 * @param object
	 * @return
	 */
	public static JSONObject parseJSONObject(String object) {
		// Malformed input gives an empty object instead of an exception, so callers can read from
		// the result straight away.
		try {
			return new JSONObject(object);
		} catch (JSONException e) {
			try {
				return new JSONObject("{}");
			} catch (JSONException e2) {
				return null;
			}
		}
	}

	/**
	 * 解析json数组
	 * 
	 * @param object
	 * @return
	 */
	public static org.json.JSONArray parseJSONArray(String object) {
		// Malformed input gives an empty array instead of an exception.
		try {
			return new org.json.JSONArray(object);
		} catch (JSONException e) {
			try {
				return new org.json.JSONArray("[]");
			} catch (JSONException e2) {
				return null;
			}
		}

	}

	/**
	 * 显示只有一个按钮的对话框
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param btnText
	 * @param callback
	 */
	public static void showOneButtonDialog(Context context, String title, String message, String btnText,
			final DialogInterface.OnClickListener callback) {
		// The single button is the negative button. If callback is null, tapping it just dismisses
		// the dialog. An empty title is skipped. Back can also cancel the dialog, and in that case
		// callback is not called.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message).setCancelable(true).setNegativeButton(btnText, callback).show();
	}

	/**
	 * url资源校验
	 * 
	 * @param url
	 * @return
	 */
	public static boolean urlCheck(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		if (url.startsWith("objc://") || url.startsWith("http://") || url.startsWith("https://")) {
			return true;
		} else if (url.contains("://")) {
			url = "http" + url.substring(url.indexOf("://"));
			return false;
		} else {
			return false;
		}
	}

	/**
	 * 会上传页面名称，接口地址，接口参数
	 * 
	 * @param context
	 * @param pageName
	 * @param body
	 * @param params
	 */
	public static void collectTryoutPageStringData(Context context, String pageName, String body, String params) {
		// A record is sent only when pageName is non-empty. An empty body or params becomes a
		// single space, so the record always has three '|'-separated fields, for example "home|
		// |a=1".
		if (!BaseTools.isEmpty(pageName)) {
			String dataContent = pageName + "|" + (BaseTools.isEmpty(body) ? " " : body) + "|"
					+ (BaseTools.isEmpty(params) ? " " : params);
			collectStringData(context, "10030", dataContent);
		}
	}

	/**
	 * 会上传按钮名称，接口地址，接口参数
	 * 
	 * @param context
	 * @param buttonName
	 *            点击的按钮名称
	 * @param body
	 * @param params
	 */
	public static void collectTryoutBtnStringData(Context context, String buttonName, String body, String params) {
		// Same three-field layout as the page record, but sent under the operate type shared with
		// collectTryoutBtnStringDataWithSource.
		if (!BaseTools.isEmpty(buttonName)) {
			String dataContent = buttonName + "|" + (BaseTools.isEmpty(body) ? " " : body) + "|"
					+ (BaseTools.isEmpty(params) ? " " : params);
			collectStringData(context, "10031", dataContent);
		}
	}

	/**
	 * 会上传按钮名称，接口地址，接口参数
	 * 
	 * @param context
	 * @param buttonName
	 * @param body
	 * @param params
	 * @param version
	 */
	public static void collectTryoutBtnStringDataWithSource(Context context, String buttonName, String body,
			String params, String version) {
		// Adds version as a fourth field. It is sent under the same type as the three-field button
		// record, so a reader must tell the two apart by field count.
		if (!BaseTools.isEmpty(buttonName)) {
			String dataContent = buttonName + "|" + (BaseTools.isEmpty(body) ? " " : body) + "|"
					+ (BaseTools.isEmpty(params) ? " " : params) + "|"
					+ (BaseTools.isEmpty(version) ? " " : version);
			collectStringData(context, "10031", dataContent);
		}
	}

	/** 复制到剪贴板中 */
	public static void CopyToClipBoard(Context context, String cString) {
		// Uses the text-only setText API of android.content.ClipboardManager. A null context
		// throws here, unlike in getClipBoard.
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(cString);
	}

	/** 读取粘贴板中的内容 */
	public static CharSequence getClipBoard(Context context) {
		// A null context, or any exception while reading, gives null.
		if (context == null) {
			return null;
		}
		try {
			ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			CharSequence str = cmb.getText();
			return str;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 读取照片旋转角度
	 * 
	 * @param path
	 *            照片路径
	 * @return 角度
	 */
	public static int readPictureDegree(String path) {
		if (TextUtils.isEmpty(path)) {
			return 0;
		}
		int degree = 0;
		try {
			// A missing orientation tag counts as ORIENTATION_NORMAL, and an unreadable file is
			// swallowed below. The result is therefore always 0, 90, 180 or 270.
			ExifInterface exifInterface = new ExifInterface(path);
			// 读取图片中相机方向信息
			int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Mirrored or transposed EXIF orientations match no case and give 0.
			switch (ori) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				default:
					break;
			}
		} catch (Exception e) {
		}
		return degree;
	}

	/**
	 * 读取图片属性
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return ExifInterface
	 */
	public static ExifInterface readPicExifInterface(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		// Returns null for an empty path, or when ExifInterface cannot open the file.
		try {
			return new ExifInterface(path);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 旋转图片
	 * 
	 * @param bitmap
	 *            原始图片
	 * @param degrees
	 *            旋转角度
	 * @return 旋转后的图片
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		if (degrees != 0 && bitmap != null) {
			Matrix m = new Matrix();
			// The rotation is about the centre. createBitmap then fits the rotated bounds, so a 90
			// or 270 degree turn swaps width and height.
			m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
			try {
				Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				// createBitmap can return the same object when the transform changes nothing. The
				// source is recycled only when a new bitmap was made, so callers must not reuse
				// the passed bitmap afterwards.
				if (bitmap != bmp) {
					bitmap.recycle();
					bitmap = bmp;
				}
			} catch (OutOfMemoryError ex) {
			}
		}
		// After an OutOfMemoryError, the original bitmap comes back unrotated.
		return bitmap;
	}

	/**
	 * 根据图片路径获取按方向旋转并按宽高缩放后的bitmap
	 * 
	 * @param path
	 * @param Width
	 *            <=0不处理
	 * @param height
	 *            <=0不处理
	 * @param size
	 *            压缩质量，1-100
	 * @return
	 */
	public static Bitmap getSmallBitmap(String path, int Width, int height, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// The whole image is decoded at full size, with no bounds-only pass or subsampling.
		Bitmap bt = BitmapFactory.decodeFile(path, options);
		if (bt == null) {
			return null;
		}
		// 读取图片属性：旋转的角度
		int degree = readPictureDegree(path);

		// rotateBitmap recycles bt whenever it creates a rotated copy, so only bt_lando is read
		// from here on.
		Bitmap bt_lando = rotateBitmap(bt, degree);

		int vWidth = bt_lando.getWidth();
		int vHeight = bt_lando.getHeight();

		if (vWidth == 0 || vHeight == 0) {
			return null;
		}

		if (size <= 0 || size > 100) {
			size = 100;
		}

		// With both limits unset, the target equals the source size, giving a scale of 1.
		if (Width <= 0 && height <= 0) {
			Width = vWidth;
			height = vHeight;
		}

		float scaleWidth = 1;
		int Max_W_H = 4096;

		// Only the larger requested side drives a single uniform scale, capped at 4096, and the
		// other side follows the aspect ratio. A request of 800×600 on a 2000×1500 image uses
		// 800/2000 = 0.4, giving 800×600. If only height is positive, height drives the scale.
		if (height > Width) {
			float new_h = height;
			if (height > Max_W_H) {
				new_h = Max_W_H;
			}
			scaleWidth = new_h / vHeight;
		} else {
			float new_w = Width;
			if (Width > Max_W_H) {
				new_w = Max_W_H;
			}
			scaleWidth = new_w / vWidth;
		}
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleWidth);

		// 得到新的图片
		bt = Bitmap.createBitmap(bt_lando, 0, 0, vWidth, vHeight, matrix, true);

		// The returned bitmap is the scaled one. Bitmap.compress with PNG is lossless and ignores
		// the quality value.
		ByteArrayOutputStream baos = null;
		try {
			// 压缩图片
			baos = new ByteArrayOutputStream();
			bt.compress(Bitmap.CompressFormat.PNG, size, baos);
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bt;
	}

	/**
	 * 返回按短边缩放后从中央位置裁剪为指定宽高的图片(超过4096缩小)。
	 */
	public static Bitmap getSmallCenterBitmap(String path, int mW, int mH) {

		if (TextUtils.isEmpty(path)) {
			return null;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = false;
		Bitmap bitmap = null;
		bitmap = BitmapFactory.decodeFile(path, opt);
		if (bitmap == null) {
			return null;
		}
		// 获取图片信息
		int degree = readPictureDegree(path);

		Bitmap angleBitmap = null;
		// When a rotated copy is made, rotateBitmap recycles the decoded bitmap, so only
		// angleBitmap is read below.
		if (degree != 0) {
			angleBitmap = rotateBitmap(bitmap, degree);
		} else {
			angleBitmap = bitmap;
		}

		int bitW = angleBitmap.getWidth();
		int bitH = angleBitmap.getHeight();

		if (bitW == 0 || bitH == 0) {
			return null;
		}

		if (mW > 0 && mH > 0) {
			int max_len = 4096;
			// A target over 4096 is shrunk while keeping its ratio: 8192×2048 becomes 4096×1024.
			// The long cast keeps the product from overflowing int.
			if (mW > max_len || mH > max_len) {
				// 按比例缩小到不超过max_len
				if (mW > mH) {
					mH = (int) ((long) mH * max_len / mW);
					mW = max_len;
				} else {
					mW = (int) ((long) mW * max_len / mH);
					mH = max_len;
				}
			}

			float scaleWidth = 1;
			// The image's shorter side is scaled to the matching target side, and the excess on
			// the other axis is cropped. For example, a 1000×2000 image with a 300×300 target is
			// scaled by 0.3 to 300×600.
			if (bitW < bitH) {
				scaleWidth = (float) mW / (float) bitW;
			} else {
				scaleWidth = (float) mH / (float) bitH;
			}
			// 取得想要缩放的matrix参数
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleWidth);

			int scaleWidthInt = (int) (bitW * scaleWidth);
			int scaleHeightInt = (int) (bitH * scaleWidth);

			bitmap = Bitmap.createBitmap(angleBitmap, 0, 0, bitW, bitH, matrix, true);
			// Halving the overshoot on each axis centres the crop window. In the 300×600 example,
			// 150 rows are skipped at the top and the middle 300×300 is returned.
			int cutWidth = ((scaleWidthInt - mW) / 2);
			int cutHeight = ((scaleHeightInt - mH) / 2);

			return Bitmap.createBitmap(bitmap, cutWidth, cutHeight, mW, mH);
		} else {
			// Unless both target sizes are positive, the rotated image comes back at its own size.
			return angleBitmap;
		}
	}

	/*
	 * 将图片按比例拉伸或者缩小到指定的宽高
	 */
	public static Bitmap bitmapCompressStretch(Bitmap bitmap, int width, int height, int size) {
		if (bitmap == null) {
			return null;
		}

		int vWidth = bitmap.getWidth();
		int vHeight = bitmap.getHeight();

		if (vWidth == 0 || vHeight == 0) {
			return null;
		}

		if (size <= 0 || size > 100) {
			size = 100;
		}

		if (width <= 0 && height <= 0) {
			width = vWidth;
			height = vHeight;
		}

		// Uses the same sizing rule as getSmallBitmap, applied to a bitmap already in memory; the
		// input bitmap is not recycled.
		float scaleWidth = 1;
		int Max_W_H = 4096;

		if (height > width) {
			float new_h = height;
			if (height > Max_W_H) {
				new_h = Max_W_H;
			}
			scaleWidth = new_h / vHeight;
		} else {
			float new_w = width;
			if (width > Max_W_H) {
				new_w = Max_W_H;
			}
			scaleWidth = new_w / vWidth;
		}
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleWidth);
		// 得到新的图片
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, vWidth, vHeight, matrix, true);

		ByteArrayOutputStream baos = null;
		try {
			// 压缩图片
			baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, size, baos);
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * 旋转图片，将旋转后的图片保存文件
	 * 
	 * @param path
	 *            图片路径
	 * @param Width
	 *            图片宽度
	 * @param height
	 *            图片高度
	 * @param size
	 *            压缩质量
	 * @return
	 */
	public static Bitmap rotateBitmap(String path, int Width, int height, int size) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		// 读取图片属性：旋转的角度
		int degree = readPictureDegree(path);
		int vWidth = bitmap.getWidth();
		int vHeight = bitmap.getHeight();

		if (vWidth == 0 || vHeight == 0) {
			return null;
		}
		// Out-of-range quality values become 100, as in the other scaling methods.
		if (size <= 0 || size >= 100) {
			size = 100;
		}
		if (Width <= 0 && height <= 0) {
			Width = vWidth;
			height = vHeight;
		}
		float scaleWidth = 1;
		int Max_W_H = 4096;

		if (height > Width) {
			float new_h = height;
			if (height > Max_W_H) {
				new_h = Max_W_H;
			}
			scaleWidth = new_h / vHeight;
		} else {
			float new_w = Width;
			if (Width > Max_W_H) {
				new_w = Max_W_H;
			}
			scaleWidth = new_w / vWidth;
		}
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		// Scaling comes before rotation in the one matrix, so the size limits apply to the
		// unrotated image.
		matrix.postScale(scaleWidth, scaleWidth);
		if (degree != 0) {
			matrix.postRotate(degree);
		}
		// 得到新的图片
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, vWidth, vHeight, matrix, true);
		// 保存文件
		FileOutputStream out = null;
		try {
			// The result overwrites the file at path as PNG, whatever its original format. If the
			// file cannot be opened, this is only logged, and the transformed bitmap is still
			// returned.
			out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.PNG, size, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * 保存bitmap至本地
	 * 
	 * @param bm
	 * @param filePath
	 *            保存路径
	 */
	public static void saveBitmap(ExecutorService pool, final Bitmap bm, final String filePath) {
		// Any null argument or empty path returns silently, without queuing any work.
		if (pool == null) {
			return;
		}
		if (bm == null) {
			return;
		}
		if (TextUtils.isEmpty(filePath)) {
			return;
		}
		// The write runs on the pool, so this method returns before the file exists. bm must stay
		// unrecycled until the task has run.
		pool.execute(new Runnable() {

			@Override
			public void run() {
				File file = new File(filePath);
				try {
					FileOutputStream fout = new FileOutputStream(file);
					if (bm.compress(Bitmap.CompressFormat.PNG, 100, fout)) {
						fout.flush();
						fout.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 缩放图片，将缩放后的图片保存至本地文件
	 * 
	 * @param bitmap
	 * @param width
	 * @param height
	 * @param size
	 * @param path
	 *            保存路径
	 * @return
	 */
	public static Bitmap bitmapCompressStretchAndSave(Bitmap bitmap, int width, int height, int size, String path) {
		if (bitmap == null) {
			return null;
		}
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		// A recycled bitmap cannot be read, so it is rejected before any file or directory is
		// touched.
		if (bitmap.isRecycled()) {
			return null;
		}
		// Parent directories come from the text before the last '/'. A path with no '/' makes
		// lastIndexOf return -1, and substring then throws StringIndexOutOfBoundsException.
		File file = new File(path.substring(0, path.lastIndexOf("/")));
		if (!file.exists()) {
			file.mkdirs();
		}
		File imgFile = new File(path);
		// An empty file is created up front. A failure here is only logged, and the write below is
		// still attempted.
		if (!imgFile.exists()) {
			try {
				imgFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		int vWidth = bitmap.getWidth();
		int vHeight = bitmap.getHeight();
		if (vWidth == 0 || vHeight == 0) {
			return null;
		}
		if (size <= 0 || size > 100) {
			size = 100;
		}
		float scaleWidth = 1;
		// With neither size set, the scale stays 1, so the saved image keeps the source
		// dimensions.
		if (width > 0 || height > 0) {
			int Max_W_H = 4096;

			if (height > width) {
				float new_h = height;
				if (height > Max_W_H) {
					new_h = Max_W_H;
				}
				scaleWidth = new_h / vHeight;
			} else {
				float new_w = width;
				if (width > Max_W_H) {
					new_w = Max_W_H;
				}
				scaleWidth = new_w / vWidth;
			}
		}
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleWidth);
		// 得到新的图片
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, vWidth, vHeight, matrix, true);
		// 保存文件
		FileOutputStream out = null;
		try {
			// The scaled copy is written over path as PNG; the input bitmap is neither recycled
			// nor changed.
			out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.PNG, size, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * 根据uri路径获取本地图片
	 * 
	 * @param context
	 * @param uri
	 * @return
	 */
	public static String getUriImagePath(Context context, Uri uri) {
		// Returns "" rather than null for a missing argument; the path lookup itself is left to
		// ToolFile.getPath.
		if (context == null || uri == null) {
			return "";
		}
		return ToolFile.getPath(context, uri);
	}

	/**
	 * 获取格式化的当前系统时间
	 * 
	 * @param pattern
	 *            null或空时为"yyyy-MM-dd HH:mm:ss"
	 * @return
	 */
	public static String getCurrTime(String pattern) {
		if (TextUtils.isEmpty(pattern)) {
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		// An invalid pattern makes the SimpleDateFormat constructor throw
		// IllegalArgumentException, which becomes an empty string.
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
			return simpleDateFormat.format(new Date());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * A single sender shared by both collect methods, obtained once when the class is initialised.
	 */
	public static LanravoDataCaller	caller	= LanravoDataCaller.getInstance();

	/**
	 * 收集数字类数据
	 * 
	 * @param context
	 *            当前调用的activity
	 * @param operate_type
	 *            数据类型
	 * @param operate_data
	 *            数据
	 */
	public static void collectNumberData(Context context, String operate_type, String operate_data) {
		// Nothing is sent unless BaseDefine.DACHU_OPEN is set. Each record carries the type and
		// data, plus the IP address, user id, device, app version and market, all read at call
		// time.
		if (BaseDefine.DACHU_OPEN) {
			caller.sendNumberDataToServer(context, operate_type, operate_data, BaseTools.getLocalIpAddress(context),
					AppManagerWrapper.getInstance().getAppManger().getUid(context), BaseTools.getPhoneType(),
					BaseTools.getDeviceID(context), BaseDefine.CLIENT_FLAG, BaseTools.getAppVersionName(context),
					"android", BaseTools.getPhoneOSVersion(), BaseDefine.getMarket());
		}
	}

	/**
	 * 收集用户操作
	 * 
	 * @param context
	 *            当前调用的activity
	 * @param operate_type
	 *            操作类型
	 * @param operate_data
	 *            数据
	 */

	@SuppressWarnings("static-access")
	public static synchronized void collectStringData(Context context, String operate_type, String operate_data) {
		// synchronized on the class, so concurrent string records reach the sender one at a time,
		// unlike collectNumberData.
		if (BaseDefine.DACHU_OPEN) {
			caller.sendStringDataToServer(context, operate_type, operate_data, BaseTools.getLocalIpAddress(context),
					AppManagerWrapper.getInstance().getAppManger().getUid(context), BaseTools.getPhoneType(),
					BaseTools.getDeviceID(context), BaseDefine.CLIENT_FLAG, BaseTools.getAppVersionName(context),
					"android", BaseTools.getPhoneOSVersion(), BaseDefine.getMarket());
		}
	}

	// 去掉汉字、数字和字母后仍有剩余字符即视为含有特殊字符，空串也返回true
	public static boolean hasSpecialCharacter(String replaceChars) {
		if (StringUtils.isEmpty(replaceChars)) {
			return true;
		}
		// The two ranges cover the CJK Unified Ideographs block and the CJK Compatibility
		// Ideographs up to U+FA2D.
		String regEx = "[\u4e00-\u9fa5\uf900-\ufa2d]+";
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(replaceChars);
		while (matcher.find()) {
			// String.replace removes each found run everywhere at once. The matcher keeps scanning
			// its own copy of the earlier text, so every run is still found.
			replaceChars = replaceChars.replace(matcher.group(), "");
		}
		String reg = "[\\d]+";
		pattern = Pattern.compile(reg);
		matcher = pattern.matcher(replaceChars);
		while (matcher.find()) {
			replaceChars = replaceChars.replace(matcher.group(), "");
		}
		String reglet = "[A-Za-z]+";
		pattern = Pattern.compile(reglet);
		matcher = pattern.matcher(replaceChars);
		while (matcher.find()) {
			replaceChars = replaceChars.replace(matcher.group(), "");
		}
		// For example, "ab12!你" reduces to "!" and gives true, while "ab12你" reduces to "" and
		// gives false.
		return replaceChars.length() > 0;
	}

}
