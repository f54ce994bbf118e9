/*
 * Static helpers for Android screens: loose parsing of colors, numbers, dates and JSON with
 * fallback defaults; date differences formatted as colon-separated fields; toasts, a one-button
 * dialog and clipboard access; decoding, rotating, scaling and saving bitmaps; and sending
 * analytics records. parseSimpleObject is the base converter. parseString, parseDate and
 * parseCalendar call it, and subtractDate and subtractDateLong build each field through
 * parseString with "D2". Shared state is the static mCalendar, which parseDate and parseCalendar
 * reassign on every call, and caller, which the collect methods use to send data. The image
 * methods read EXIF rotation with readPictureDegree and cap their target size at 4096 pixels.
 */
package com.lanravo.MaMaHelp.tryout;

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

import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.base.BaseDefine;
import com.lanravo.datapacket.LanravoDataCaller;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.utils.Toast;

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
 * TryoutTools.java
 * 方法封装：
 * 1、基本方法：
 * parseColor  颜色值
 * parseSimpleObject  基本类型(Boolean|Integer|Float|Double|Long|String|JSONObject|JSONArray)
 * parseString  String类
 * parseDate  Date类
 * parseCalendar  Calendar类
 * subtractDate：计算两个日期的差值 返回 "天:小时:分钟:秒" 合适格式
 * 2、复杂方法：
 * saveBitmap:异步保存图片到路径方法
 * bitmapCompressStretchAndSave：图片缩放操作，并且保存到对应路径地址
 *
 */
@SuppressLint("SimpleDateFormat")
public class TryoutTools {

	/**
	 * Reassigned to a fresh instance at the start of each parseDate and parseCalendar call, so a
	 * Calendar returned earlier by parseCalendar is not changed by later calls.
	 */
	private static Calendar mCalendar = Calendar.getInstance();
    /**
     * Singleton that collectNumberData and collectStringData use to send records to the server.
     */
    public static LanravoDataCaller caller = LanravoDataCaller.getInstance();
    
	
    /**
     * 校验正则
     * @param pattern  正则语句
     * @param input   要校验的字符串内容
     * @return
     */
    public static boolean isPatternMatch(String pattern, String input) {
        // The pattern is compiled on every call, and matches() must cover the whole input, not
        // just a substring of it.
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(input);
        return m.matches();
    }
    
    /** 
     * 手机格式判断：第一位为1，共11位数字
     * @param mobiles 
     * @return boolean 
     */  
    public static boolean isPhoneNO(String mobiles) {  
        // Exactly eleven characters: a leading "1" followed by ten ASCII digits. Twelve digits, or
        // a leading "+", fail the check.
        String telRegex = "^1\\d{10}$";
       return isPatternMatch(telRegex, mobiles);
    } 
    
    /**
     * 颜色值parse
     * @param color
     * @return
     */
    public static int parseColor(String color){
    	// Null or empty input returns 0 without calling Color.parseColor.
    	int colorValue = 0;
    	if(!TextUtils.isEmpty(color)){
    		// The "#" prefix is optional in the input.
    		if(!color.startsWith("#")){
    			color = "#" + color;
    		}
    		// Short values are right-padded with zeros to six hex digits, e.g. "abc" becomes
    		// "#abc", then "#abc000000", then "#abc000". Longer strings are kept as they are, so
    		// Color.parseColor throws IllegalArgumentException for lengths other than #RRGGBB or
    		// #AARRGGBB.
    		if(color.length() < 7){
    			color += "000000";
    		    color = color.substring(0,7);
    		}
    		colorValue = Color.parseColor(color);
    	}
    	return colorValue;
    }
    
    /**
     * 简单类型转型
     * @param obj  目的field
     * @param mold 按模版类型转
     * @return
     */
    public static Object parseSimpleObject(Object obj,Object mold){
    	// mold serves both as the target type and as the default. A null mold returns null, and a
    	// null obj returns mold unchanged. Example: ("12", 0) gives 12, while ("x", 5) gives 5
    	// because the parse error is swallowed.
    	Object newObj = null;
    	if(mold != null){
    		newObj = mold;
    		if(obj != null){
    			// Numeric and boolean targets parse obj's toString(), so any object with a
    			// parseable text form converts.
    			String sObj = obj.toString();
    			Class<? extends Object> classObj = newObj.getClass();
    			// Failures such as NumberFormatException, or a ClassCastException when a
    			// JSONObject or JSONArray mold gets a different kind of obj, are caught and mold
    			// is returned. Mold types not listed here also come back unchanged.
    			try {
					if(classObj.equals(String.class)){
						newObj = sObj;
					} else if(classObj.equals(Boolean.class)){
						newObj = Boolean.parseBoolean(sObj);
					} else if(classObj.equals(Integer.class)){
						newObj = Integer.parseInt(sObj);
					} else if(classObj.equals(Float.class)){
						newObj = Float.parseFloat(sObj);
					} else if(classObj.equals(Double.class)){
						newObj = Double.parseDouble(sObj);
					} else if(classObj.equals(Long.class)){
						newObj = Long.parseLong(sObj);
					} else if(classObj.equals(JSONObject.class)){
						newObj = (JSONObject)obj;
					} else if(classObj.equals(JSONArray.class)){
						newObj = (JSONArray)obj;
					}
				} catch (Exception e) {
					
				} 
    		}
    	}
    	return newObj;
    }
    
    /**
     * 字符串转型：
     * @param obj   原始对象
     * @param pattern   转型的范围  YY:xxxx  MM:xxxx-xx  DD:xxxx-xx-xx  HH:xxxx-xx-xx xx  MI:xxxx-xx-xx xx:xx SS:xxxx-xx-xx xx:xx:xx
     * 				D+数字: "D"表示整数位（不足补0，去掉小数）， "F"表示小数位，如：D2   4.2456  =>  04
     * 														F2   4.0  =>  4.00
     * @return
     */
    public static String parseString(Object obj,String pattern){
    	// Null obj gives null. Without a usable two-character pattern, the result is plain
    	// toString().
    	String str = null;
    	if(obj == null){
    		str = null;
    	} else {
    		str = obj.toString();
    		if(!TextUtils.isEmpty(pattern) && pattern.length() == 2){
    			// The second pattern character is read as the digit count. For date patterns like
    			// "YY" the parse fails, so num falls back to 0.
    			int num = (Integer) parseSimpleObject(pattern.substring(1),0);
    			Class<? extends Object> classObj = obj.getClass();
    			try {
					// Only Float, Double, Integer and Long are padded. Other number types keep
					// their toString form.
					if(classObj.equals(Float.class) || classObj.equals(Double.class) || classObj.equals(Integer.class) || classObj.equals(Long.class)){
						// A missing ".0" is appended so the integer and fraction parts below can
						// always be located.
						if(!str.contains(".")){
							str += ".0";
						}
						// D pads the integer part with leading zeros up to num digits and then
						// drops the fraction. For 4.2456 with D2: "4" has one digit, one zero is
						// added, giving "04.2456" and then "04". A value that is already longer,
						// such as 123, becomes "123" with no truncation.
						if(isPatternMatch("^D\\d$", pattern) && num > 0){
							int subInt = num - str.substring(0, str.indexOf(".")).length();
							for (int x = 0; x < subInt; x++) {
								str = "0" + str;
							}
							str = str.substring(0, str.indexOf("."));
						} else if(isPatternMatch("^F\\d$", pattern) && num > 0){
							int subInt = num - str.substring(str.indexOf(".")+1).length();
							for (int x = 0; x < subInt; x++) {
								str += "0";
							}
						}
					} else if (classObj.equals(Date.class)){
						
						// Dates are formatted in the device's default time zone. A two-letter
						// pattern not listed here leaves the Date's toString().
						if(pattern.equals("YY")){
							SimpleDateFormat df = new SimpleDateFormat("yyyy");
					    	str = df.format(obj);
						} else if(pattern.equals("MM")){
							SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
					    	str = df.format(obj);
						} else if(pattern.equals("DD")){
							SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					    	str = df.format(obj);
						} else if(pattern.equals("HH")){
							SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH");
					    	str = df.format(obj);
						} else if(pattern.equals("MI")){
							SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					    	str = df.format(obj);
						} else if(pattern.equals("SS")){
							SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					    	str = df.format(obj);
						}
					}
				} catch (Exception e) {
					
				} 
    		}
    	}
    	return str;
    }
    
    /**
     * 字符串转Date
     * @param strDate   日期字符串
     * @return
     */
    public static Date parseDate(String strDate){
    	// Every field starts at the current time and is overwritten only by the parts of strDate
    	// that parse. An empty string therefore returns now.
    	Date date = null;
    	mCalendar = Calendar.getInstance();
    	if(TextUtils.isEmpty(strDate)){
    		date = mCalendar.getTime();
    	} else {
    		int year = mCalendar.get(Calendar.YEAR);
        	// 转换公式：Calendar月份 = Date月份 - 1
    		int month = mCalendar.get(Calendar.MONTH);
    		int day = mCalendar.get(Calendar.DAY_OF_MONTH);
    		int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
    		int minute = mCalendar.get(Calendar.MINUTE);
    		int second = mCalendar.get(Calendar.SECOND);
    		String _strDate = null;
    		String _strTime = null;
    		// The date part ends at the first space and the time part starts after the last space,
    		// so any text between them is ignored.
    		if(strDate.contains(" ")){
    			// 如果存在时间
        		_strDate = strDate.substring(0, strDate.indexOf(" "));
        		_strTime = strDate.substring(strDate.lastIndexOf(" ") + 1);
        	} else {
        		_strDate = strDate;
        		// With no time part, the time defaults to midnight.
        		_strTime = "00:00:00";
        	}
    		String[] strs = null;
    		// The month text is used exactly as written in the string that is built below.
    		if(_strDate.contains("-")){
    			strs = _strDate.split("-");
    			year = (Integer) parseSimpleObject(strs[0],year);
        		month = (Integer) parseSimpleObject(strs[1],month);
        		if(strs.length > 2){
        			day = (Integer) parseSimpleObject(strs[2],day);
        		}
    		} else {
    			// Without "-", the whole date part is read as a year, and month and day keep their
    			// current-time values.
    			year = (Integer) parseSimpleObject(_strDate,year);
    		}
    		if(_strTime.contains(":")){
    			strs = _strTime.split(":");
    			hour = (Integer) parseSimpleObject(strs[0],hour);
        		minute = (Integer) parseSimpleObject(strs[1],minute);
        		if(strs.length > 2){
        			second = (Integer) parseSimpleObject(strs[2],second);
        		}
    		} else {
    			// A time part without ":" is read as the hour alone.
    			hour = (Integer) parseSimpleObject(_strTime,hour);
    		}
    		// The parts are rejoined as "y-M-d H:m:s". Numeric fields accept any width, so
    		// "2020-3-5 8:0:0" parses. SimpleDateFormat is lenient by default, so out-of-range
    		// values roll over, e.g. day 32 moves into the next month.
    		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		try {
				date = df.parse(year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second);
			} catch (ParseException e) {
				// Any parse failure falls back to the current time instead of returning null.
				date = mCalendar.getTime();
			}
    	}
    	return date;
    }
    
    /**
     * Uses the same string splitting as parseDate, but writes the fields straight into the shared
     * mCalendar with set() and returns that same object. set() leaves MILLISECOND at its value
     * from getInstance(). An empty strDate returns the current time.
     */
    public static Calendar parseCalendar(String strDate){
    	Calendar calendar = null;
    	mCalendar = Calendar.getInstance();
    	if(TextUtils.isEmpty(strDate)){
    		calendar = mCalendar;
    	} else {
    		int year = mCalendar.get(Calendar.YEAR);
        	// 转换公式：Calendar月份 = Date月份 - 1
    		int month = mCalendar.get(Calendar.MONTH);
    		int day = mCalendar.get(Calendar.DAY_OF_MONTH);
    		int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
    		int minute = mCalendar.get(Calendar.MINUTE);
    		int second = mCalendar.get(Calendar.SECOND);
    		String _strDate = null;
    		String _strTime = null;
    		if(strDate.contains(" ")){
    			// 如果存在时间
        		_strDate = strDate.substring(0, strDate.indexOf(" "));
        		_strTime = strDate.substring(strDate.lastIndexOf(" ") + 1);
        	} else {
        		_strDate = strDate;
        		_strTime = "00:00:00";
        	}
    		String[] strs = null;
    		if(_strDate.contains("-")){
    			strs = _strDate.split("-");
    			year = (Integer) parseSimpleObject(strs[0],year);
        		month = (Integer) parseSimpleObject(strs[1],month);
        		if(strs.length > 2){
        			day = (Integer) parseSimpleObject(strs[2],day);
        		}
    		} else {
    			year = (Integer) parseSimpleObject(_strDate,year);
    		}
    		if(_strTime.contains(":")){
    			strs = _strTime.split(":");
    			hour = (Integer) parseSimpleObject(strs[0],hour);
        		minute = (Integer) parseSimpleObject(strs[1],minute);
        		if(strs.length > 2){
        			second = (Integer) parseSimpleObject(strs[2],second);
        		}
    		} else {
    			hour = (Integer) parseSimpleObject(_strTime,hour);
    		}
    		// The values go into Calendar.set without text parsing, so lenient roll-over applies
    		// when the calendar fields are next computed.
    		mCalendar.set(year,month, day, hour, minute, second);
    		calendar = mCalendar;
    	}
    	return calendar;
    }
    
    /**
     * 计算两个日期差值
     * @param dateA
     * @param dateB
     * @param pattern  返回描述格式  dd:天数  hh：小时  mm:分钟  ss:秒
     * 解析实例：  dd:hh:mm:ss   => xx:xx:xx:xx
     * 			       dd:hh     => 计算天数和小时数（天数为单位，小时数为余数）
     * 				   hh:mm     => xx:xx    前面部分是大单位，后面的是除去大单位的小单位数量
     * 				   hh        => 时间差的小时数 00
     * @return
     */
    public static String subtractDate(Date dateA,Date dateB,String pattern){
    	// A null dateA or dateB yields "", and an empty pattern defaults to "dd".
    	String resultStr = "";
    	if(dateA != null && dateB != null){
    		if(TextUtils.isEmpty(pattern)){
    			pattern = "dd";
    		}
    		String signStr = "";  // 正负号：负数表示 dateA小于dateB
    		// The dates are swapped so the difference is never negative, and the order is recorded
    		// as a leading "-".
    		if(dateA.before(dateB)){
    			signStr = "-";
    			Date dateC = dateB;
    			dateB = dateA;
    			dateA = dateC;
    		}
    		// 返回时间差
    		long aLong = dateA.getTime();
    		long bLong = dateB.getTime();
    		// Whole seconds, truncated. Minutes, hours and days are each computed from the total
    		// by integer division.
    		long subSecond = (aLong - bLong)/1000;
    		int minute = (int) (subSecond / 60);
    		int hour = minute / 60;
    		int day = hour / 24;
    		// 描述
    		String[] subPattern = pattern.split(":");
    		if(subPattern != null && subPattern.length > 0){
    			List<String> _subPattern = Arrays.asList(subPattern);
    			boolean hasday = false;
    			if(_subPattern.contains("dd")){ // 存在天数了
    				hasday = true;
    				// Total days, padded to at least two digits.
    				resultStr += ":" + parseString(day, "D2");
    			}
    			// 存在小时数
    			boolean hashour = false;
    			if(_subPattern.contains("hh")){
    				hashour = true;
    				// With days shown, hours are the remainder after whole days, otherwise the
    				// total. For 26h 5m 3s, "dd:hh" gives "01:02" and "hh:mm" gives "26:05".
    				if(hasday){
    					resultStr += ":" + parseString((hour%24), "D2");
    				} else {
    					resultStr += ":" + parseString(hour, "D2");
    				}
    			}
    			// 存在分钟数
    			boolean hasminute = false;
    			if(_subPattern.contains("mm")){
    				hasminute = true;
    				// Minutes are emitted only after hours (as a remainder) or when neither days
    				// nor hours are requested (as a total). With "dd:mm", minutes are omitted
    				// entirely.
    				if(hashour){
    					resultStr += ":" + parseString((minute%60), "D2");
    				} else if(!hasday && !hashour){  // 没有天数、小时数情况
    					resultStr += ":" + parseString(minute, "D2");
    				}
    			}
    			// 存在秒数
    			if(_subPattern.contains("ss")){
    				// Seconds follow the same rule. For 125 s, "mm:ss" gives "02:05", and "ss"
    				// alone gives "125".
    				if(hasminute){
    					resultStr += ":" + parseString(subSecond%60, "D2");
    				} else if(!hasday && !hashour && !hasminute){  // 没有天数、小时数、分钟数情况
    					resultStr += ":" + parseString(subSecond, "D2");
    				}
    			}
    			// 获取 xx:xx:xx   这样的形式
    			if(!TextUtils.isEmpty(resultStr) && resultStr.startsWith(":")){
    				resultStr = resultStr.substring(1);
    			}
    			// If no token matched, the result is just the sign or "".
    			resultStr = signStr + resultStr;
    		}
    	}
    	return resultStr;
    }
    
    /**
     * 按毫秒时间差计算描述
     * @param subLong  Long类型的时间差
     * @param pattern  返回描述格式  dd:天数  hh：小时  mm:分钟  ss:秒
     * 解析实例：  dd:hh:mm:ss   => xx:xx:xx:xx
     * 			       dd:hh     => 计算天数和小时数（天数为单位，小时数为余数）
     * 				   hh:mm     => xx:xx    前面部分是大单位，后面的是除去大单位的小单位数量
     * 				   hh        => 时间差的小时数 00
     * @return
     */
    public static String subtractDateLong(long subLong,String pattern){
    	// Same field rules as subtractDate, applied to a millisecond count. An empty pattern means
    	// "dd".
    	String resultStr = "";
    		if(TextUtils.isEmpty(pattern)){
    			pattern = "dd";
    		}
    		String signStr = "";  // 正负号：负数表示时间差为负
    		// Negative input is made positive and marked with "-".
    		if(subLong < 0){
    			signStr = "-";
    			subLong = -subLong;
    		}
    		// 返回时间差
    		long subSecond = (subLong)/1000;
    		int minute = (int) (subSecond / 60);
    		int hour = minute / 60;
    		int day = hour / 24;
    		// 描述
    		String[] subPattern = pattern.split(":");
    		if(subPattern != null && subPattern.length > 0){
    			List<String> _subPattern = Arrays.asList(subPattern);
    			boolean hasday = false;
    			if(_subPattern.contains("dd")){ // 存在天数了
    				hasday = true;
    				resultStr += ":" + parseString(day, "D2");
    			}
    			// 存在小时数
    			boolean hashour = false;
    			if(_subPattern.contains("hh")){
    				hashour = true;
    				if(hasday){
    					resultStr += ":" + parseString((hour%24), "D2");
    				} else {
    					resultStr += ":" + parseString(hour, "D2");
    				}
    			}
    			// 存在分钟数
    			boolean hasminute = false;
    			if(_subPattern.contains("mm")){
    				hasminute = true;
    				if(hashour){
    					resultStr += ":" + parseString((minute%60), "D2");
    				} else if(!hasday && !hashour){  // 没有天数、小时数情况
    					resultStr += ":" + parseString(minute, "D2");
    				}
    			}
    			// 存在秒数
    			if(_subPattern.contains("ss")){
    				if(hasminute){
    					resultStr += ":" + parseString(subSecond%60, "D2");
    				} else if(!hasday && !hashour && !hasminute){  // 没有天数、小时数、分钟数情况
    					resultStr += ":" + parseString(subSecond, "D2");
    				}
    			}
    			// 获取 xx:xx:xx   这样的形式
    			if(!TextUtils.isEmpty(resultStr) && resultStr.startsWith(":")){
    				resultStr = resultStr.substring(1);
    			}
    			resultStr = signStr + resultStr;
    		}
    	return resultStr;
    }
    
    /**
     * yyyy-MM-dd格式化
     * @param strDate
     */
    public static String toShortDate(String strDate){
    	// Goes through parseDate, so an empty string formats today, and unparseable parts take
    	// current-time values.
    	Date date = parseDate(strDate);
    	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    	return df.format(date);
    }
    
    /**
     * yyyy-MM-dd HH:mm:ss格式化
     * @param strDate
     */
    public static String toLongDate(String strDate){
    	Date date = parseDate(strDate);
    	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	return df.format(date);
    }
    
    /**
     * 短时间Toast
     * @param str
     */
    public static void showShortToast(final Activity activity,final String str){
    	// Does nothing for empty text or a null activity. runOnUiThread lets this be called from
    	// any thread.
    	if(!TextUtils.isEmpty(str) && activity != null){
    		try {
    			activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						String _str = "";
			    		if(!TextUtils.isEmpty(str)){
			    			_str = str;
			    		}
			    		// The third argument is 0 here and 1 in showLongToast, which is the only
			    		// difference between the two methods.
			    		Toast.makeText_2(activity, _str, 0).show();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
    
    /**
     * 长Toast提示
     * @param str
     */
    public static void showLongToast(final Activity activity,final String str){
    	if(!TextUtils.isEmpty(str) && activity != null){
    		try {
    			activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						String _str = "";
			    		if(!TextUtils.isEmpty(str)){
			    			_str = str;
			    		}
			    		Toast.makeText_2(activity, _str, 1).show();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
    
    /**
     * 返回JSONObject
     * @param jsonStr
     * @return
     */
    public static JSONObject parseJSONObject(String jsonStr){
    	JSONObject jsonObj = null;
    	try {
			// Unparseable text returns an empty object built from "{}" rather than null.
			jsonObj = new JSONObject(jsonStr);
		} catch (JSONException e) {
			try {
				jsonObj = new JSONObject("{}");
			} catch (JSONException e1) {
				
			}
		}
    	return jsonObj;
    }
    
    /**
     * 返回JSONArray
     * @param jsonStr
     * @return
     */
    public static JSONArray parseJSONArray(String jsonStr){
    	JSONArray jsonArr = null;
    	try {
			// Unparseable text returns an empty array built from "[]".
			jsonArr = new JSONArray(jsonStr);
		} catch (JSONException e) {
			try {
				jsonArr = new JSONArray("[]");
			} catch (JSONException e1) {
				
			}
		}
    	return jsonArr;
    }
    
    /**
     * 单个按钮弹出框
     * @param context
     * @param title
     * @param msg
     * @param btnText
     * @param okListener
     */
    public static void showOneButtonDialog(Context context,String title,String msg,String btnText,DialogInterface.OnClickListener okListener){
    	// The title is set only when non-empty. The single button is the negative button and
    	// carries okListener, and the dialog is shown immediately and can be cancelled with back.
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if(!TextUtils.isEmpty(title)){
			builder.setTitle(title);
		}
    	builder.setMessage(msg)
		   .setCancelable(true)
		   .setNegativeButton(btnText,okListener)
		   .show();
    }
    
    /**
     * URL检测
     * 以 objc://  http://  https:// 开头的算是对的地址
     * @param url
     * @return
     */
    public static boolean urlCheck(String url){
    	boolean result = false;
    	if(!TextUtils.isEmpty(url)){
    		if(url.startsWith("objc://") || url.startsWith("http://") || url.startsWith("https://")){
    			result = true;
    		} else {
    			if(url.contains("://")){
    				String httpUrl = "http" + url.substring(url.indexOf("://"));
    			}
    		}
    	}
    	return result;
    }
    
    /**
     * 试用中心：页面跳转记录
     * @param context
     * @param pageName  页码 【必填】
     * @param pageUrl   URL
     * @param extendIds  扩展字符串
     * 如果pageName为空 不统计
     * result：pageName|pageUrl|extendIds
     */
    public static void collectTryoutPageStringData(Context context,String pageName,String pageUrl,String extendIds){
    	// Skipped when pageName is empty by Tools.isEmpty. Empty optional parts become a single
    	// space so the record keeps three pipe-separated fields, e.g. ("home", null, "7") becomes
    	// "home| |7", sent under "10030".
    	if(!Tools.isEmpty(pageName)){
    		pageUrl = (Tools.isEmpty(pageUrl)?" " : pageUrl);
    		extendIds = (Tools.isEmpty(extendIds)?" " : extendIds);
    		StringBuilder sbBillId = new StringBuilder();
    		sbBillId.append(pageName).append("|").append(pageUrl).append("|").append(extendIds);
    		collectStringData(context, "10030", sbBillId.toString());
    	}
    }
    
    /**
     * 试用中心：按钮点击记录
     * @param context
     * @param pageName  页码 【必填】
     * @param pageUrl   URL
     * @param btnName   根据URL展示的按钮名称
     * 如果pageName为空 不统计
     * result：pageName|pageUrl|btnName
     */
    public static void collectTryoutBtnStringData(Context context,String pageName,String pageUrl,String btnName){
    	// Same layout as the page record, with the button name as the third field, sent under
    	// "10031".
    	if(!Tools.isEmpty(pageName)){
    		pageUrl = (Tools.isEmpty(pageUrl)?" " : pageUrl);
    		btnName = (Tools.isEmpty(btnName)?" " : btnName);
    		StringBuilder sbBillId = new StringBuilder();
    		sbBillId.append(pageName).append("|").append(pageUrl).append("|").append(btnName);
    		collectStringData(context, "10031", sbBillId.toString());
    	}
    }
    
    /**
     * 试用中心：统计按钮点击来源
     * @param context
     * @param pageName  页码 【必填】
     * @param pageUrl   URL
     * @param btnName   根据URL展示的按钮名称
     * @param fromSource  按钮来源
     * 如果pageName为空 不统计
     * result：pageName|pageUrl|btnName|fromSource
     */
    public static void collectTryoutBtnStringDataWithSource(Context context,String pageName,String pageUrl,String btnName,String fromSource){
    	// Sent under the same "10031" id as collectTryoutBtnStringData, but with a fourth
    	// pipe-separated field for the source.
    	if(!Tools.isEmpty(pageName)){
    		pageUrl = (Tools.isEmpty(pageUrl)?" " : pageUrl);
    		btnName = (Tools.isEmpty(btnName)?" " : btnName);
    		fromSource = (Tools.isEmpty(fromSource)?" " : fromSource);
    		StringBuilder sbBillId = new StringBuilder();
    		sbBillId.append(pageName).append("|").append(pageUrl).append("|").append(btnName).append("|").append(fromSource);
    		collectStringData(context, "10031", sbBillId.toString());
    	}
    }
    
    /**
     * 复制内容到剪贴板
     * @param context
     * @param str
     */
    public static void CopyToClipBoard(Context context, String str){
        // No null check here, so context must be non-null. This uses the text-only
        // ClipboardManager API.
        ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cbm.setText(str);
    }
    
    /**
     * 获取剪贴板文字
     * @param context
     * @return
     */
    public static CharSequence getClipBoard(Context context){
    	// Returns null for a null context, and also when the service lookup or read throws, since
    	// the exception is swallowed.
    	CharSequence cs = null;
    	if(context != null){
    		try {
				ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cs = cbm.getText();
			} catch (Exception e) {
				
			}
    	}
        return cs;
    }
    
    /**
     * 计算图片旋转度
     * @param path
     * @return
     */
    public static int readPictureDegree(String path){
    	// Returns 0 for an empty path, an unreadable file, or any orientation other than the three
    	// plain rotations, such as a mirrored one.
    	int degree = 0;
    	if(!TextUtils.isEmpty(path)){
    		try {
    			ExifInterface exifInterface = new ExifInterface(path); 
    			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL); 
    			switch (orientation) { 
    			case ExifInterface.ORIENTATION_ROTATE_90: 
    				degree = 90; 
    				break; 
    			case ExifInterface.ORIENTATION_ROTATE_180: 
    				degree = 180; 
    				break; 
    			case ExifInterface.ORIENTATION_ROTATE_270: 
    				degree = 270; 
    				break; 
    			} 
			} catch (Exception e) {
				
			} 
    	}
    	return degree;
    }
    
    /**
     * 读取照片的信息
     * @param path
     * @return
     */
    public static ExifInterface readPicExifInterface(String path){
    	// Null when the path is empty or ExifInterface cannot be constructed.
    	ExifInterface exifInterface = null;
    	if(!TextUtils.isEmpty(path)){
    		try {
    			exifInterface = new ExifInterface(path); 
			} catch (Exception e) {
				
			} 
    	}
    	return exifInterface;
    }
    
    /** 
     * 旋转图片 
     * @param angle 
     * @param bitmap 
     * @return Bitmap 
     */ 
    public static Bitmap rotateBitmap(Bitmap bitmap,int angle){
    	// 判断是否需要旋转~
    	if(angle != 0 && bitmap != null){
    		// Rotates about the center. createBitmap sizes the result to the rotated bounding box,
    		// so 90 or 270 degrees swaps width and height.
    		Matrix matrix = new Matrix(); 
            matrix.setRotate(angle,bitmap.getWidth()/(float)2,bitmap.getHeight()/(float)2); 
            try {
            	Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),matrix, true); 
				// The input is recycled only when a new bitmap was produced, so callers must use
				// the returned bitmap and not the argument. On OutOfMemoryError, or for angle 0 or
				// a null bitmap, the original comes back unrotated.
				if(bitmap != rotateBitmap){
                	bitmap.recycle();
                	bitmap = rotateBitmap;
            	}
			} catch (OutOfMemoryError e) {
				
			}
    	}
        return bitmap; 
    }
    
    /**
     * 读取图片，并按照规格调整大小，保存原纵横比例，bitmap选择自适应
     * @param filePath
     * @param _width   宽高都不大于0时，按图片原始大小，否则按设定大小执行
     * @param _height
     * @param quality  0-100  超出范围按默认处理  100默认
     * @return
     */
    public static Bitmap getSmallBitmap(String filePath,int _width,int _height,int quality){
    	Bitmap bm = null;
    	//解析图片参数
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	// The file is decoded at full size with no subsampling before scaling.
    	options.inJustDecodeBounds = false;
    	bm = BitmapFactory.decodeFile(filePath, options);  
    	// Null when the file is missing or cannot be decoded.
    	if(bm == null){
    		return null;
    	}
    	// 计算旋转角度
    	int degree = readPictureDegree(filePath);
    	// Rotation happens before the size is read, so width and height below refer to the upright
    	// image.
    	bm = rotateBitmap(bm, degree);
    	//取得图片大小
        int realWidth = bm.getWidth();
        int realHeight = bm.getHeight();
        if(realWidth == 0 || realHeight == 0){
        	return null;
        }
        
        int realQuality = 100;
        int maxPixel = 4096;
        if(quality > 0 && quality <= 100){
        	realQuality = quality;
        }
        int saveWidth = _width;
        int saveHeight = _height;
        // If both targets are non-positive, the image's own size is used, which gives a scale of 1
        // unless it exceeds 4096.
        if(saveWidth <= 0 && saveHeight <= 0){
        	// 按默认配置本身图片大小
        	saveWidth = realWidth;
        	saveHeight = realHeight;
        }
        // 判断缩放比率
        float scaleRate = 1.0f;
        // One uniform scale fits the larger target side to the matching real side, capped at 4096,
        // and may enlarge. Real 3000x2000 with target 800x600 scales by 0.267 to about 800x533.
        // Real 1000x4000 with the same target scales by 0.8 to 800x3200, so the other side can
        // exceed its target.
        if (saveHeight > saveWidth) { // 纵向更大（高）
        	scaleRate = ((saveHeight > maxPixel)? maxPixel : saveHeight)/(float)realHeight;
        } else { // 横向更大（宽）或者等大（正方形）
        	scaleRate = ((saveWidth > maxPixel)? maxPixel : saveWidth)/(float)realWidth;
        }
        // 生成一个新的缩放后的新图片
        Matrix matrix = new Matrix();
        matrix.postScale(scaleRate, scaleRate);  // 长宽缩放比例
        Bitmap result = Bitmap.createBitmap(bm, 0, 0, realWidth, realHeight,matrix, true);
        
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            result.compress(Bitmap.CompressFormat.PNG, realQuality, baos);
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }           
        }
    	return result;
    }
    
    /**
     * 读取图片，按照规格居中绘制固定大小，保存原纵横比例，bitmap选择自适应
     * @param filePath
     * @param _width   宽或高不大于0时，返回旋转后的原图，否则按设定大小执行
     * @param _height
     * @return
     */
    public static Bitmap getSmallCenterBitmap(String filePath,int _width,int _height){
    	// Produces a bitmap of exactly the target size by scaling so the image covers the target
    	// and then cropping the center.
    	Bitmap bm = null;
    	if(TextUtils.isEmpty(filePath)){
    		return bm;
    	}
    	//解析图片参数
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inJustDecodeBounds = false;
    	bm = BitmapFactory.decodeFile(filePath, options); 
    	if(bm == null){
    		return null;
    	}
    	// 计算旋转角度
    	int degree = readPictureDegree(filePath);
    	// Rotation is applied before measuring, so the crop uses upright dimensions.
    	if(degree != 0){
    		bm = rotateBitmap(bm, degree);
    	}
    	
    	//取得图片大小
        int realWidth = bm.getWidth();
        int realHeight = bm.getHeight();
        if(realWidth == 0 || realHeight == 0){
        	return null;
        }
        int saveWidth = _width;
        int saveHeight = _height;
        // If either target side is non-positive, the decoded and rotated image is returned
        // unscaled.
        if(saveWidth <= 0 || saveHeight <= 0){
        	return bm;
        }
        int maxPixel = 4096;
        // Targets over 4096 are shrunk with the same ratio: 8000x2000 becomes 4096x1024. The long
        // casts keep the product from overflowing int.
        if(saveWidth > maxPixel || saveHeight > maxPixel){
        	// 按比例缩小
        	if(saveWidth > saveHeight){
        		saveHeight = (int) ((long) saveHeight * maxPixel / saveWidth);
        		saveWidth = maxPixel;
        	} else {
        		// Here _width still equals saveWidth because only the other branch changes it. For
        		// example, 2000x8000 becomes 1024x4096.
        		saveWidth = (int) ((long) _width * maxPixel / saveHeight);
        		saveHeight = maxPixel;
        	}
        }
        // 判断缩放比率
        float scaleRate = 1.0f;
        // A portrait image is fitted by width and a landscape or square one by height. Example:
        // 1000x2000 with a 300x300 target scales by 0.3 to 300x600.
        if (realWidth < realHeight) {
        	// 图片高度大
            scaleRate = saveWidth/(float)realWidth;
        } else {
        	// 图片宽度大
            scaleRate = saveHeight/(float)realHeight;
        }
        int tmpWidth = (int) (realWidth * scaleRate);  // 用于中间图片的宽度
        int tmpHeight = (int) (realHeight * scaleRate);  // 用于中间图片的高度
        Matrix matrix = new Matrix();
        matrix.postScale(scaleRate, scaleRate);  // 长宽缩放比例
        Bitmap tmpBitmap = Bitmap.createBitmap(bm, 0, 0, realWidth, realHeight,matrix, true);
        // Crop offsets center the target: for 300x600 cropped to 300x300, y = (600-300)/2 = 150.
        // The scaled image must cover the target on both axes. Otherwise an offset goes negative
        // or the box overruns, and createBitmap throws IllegalArgumentException.
        Bitmap result = Bitmap.createBitmap(tmpBitmap, (tmpWidth-saveWidth)/2, (tmpHeight-saveHeight)/2, saveWidth, saveHeight);
    	return result;
    }
    
    /**
     * 图片实施操作，并且返回，不保存
     * @param bm
     * @param _width   宽高都不大于0时，按图片原始大小，否则按设定大小执行
     * @param _height
     * @param quality  0-100  超出范围按默认处理  100默认
     * @return
     */
    public static Bitmap bitmapCompressStretch(Bitmap bm,int _width,int _height,int quality){
    	// Applies the same size rules as getSmallBitmap to a bitmap already in memory, with no
    	// EXIF rotation and no file write. A null bitmap or a zero dimension returns null.
    	Bitmap result = null;
    	if(bm == null){
    		return result;
    	}
    	// 判断缩放比率
        float scaleRate = 1.0f;
      	//取得图片大小
        int realWidth = bm.getWidth();
        int realHeight = bm.getHeight();
        if(realWidth == 0 || realHeight == 0){
        	return null;
        }
        
        int realQuality = 100;
        int maxPixel = 4096;
        if(quality > 0 && quality <= 100){
        	realQuality = quality;
        }
        int saveWidth = _width;
        int saveHeight = _height;
        if(saveWidth <= 0 && saveHeight <= 0){
        	// 按默认配置本身图片大小
        	saveWidth = realWidth;
        	saveHeight = realHeight;
        }
        
        // Same one-axis fit with the 4096 cap as in getSmallBitmap, e.g. real 2000x1000 with
        // target 500x500 scales by 0.25 to 500x250.
        if (saveHeight > saveWidth) { // 纵向更大（高）
        	scaleRate = ((saveHeight > maxPixel)? maxPixel : saveHeight)/(float)realHeight;
        } else { // 横向更大（宽）或者等大（正方形）
        	scaleRate = ((saveWidth > maxPixel)? maxPixel : saveWidth)/(float)realWidth;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleRate, scaleRate);  // 长宽缩放比例
        result = Bitmap.createBitmap(bm, 0, 0, realWidth, realHeight,matrix, true);
        
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            result.compress(Bitmap.CompressFormat.PNG, realQuality, baos);
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }           
        }
    	return result;
    }
    
    /**
     * 旋转图片，并覆盖保存到原路径
     * @param filePath
     * @param _width   宽高都不大于0时，按图片原始大小，否则按设定大小执行
     * @param _height
     * @param quality  0-100  超出范围按默认处理  100默认
     * @return
     */
    public static Bitmap rotateBitmap(String filePath,int _width,int _height,int quality){
    	// Overwrites the file at filePath with a scaled and EXIF-rotated PNG and returns that
    	// bitmap. An empty path or an undecodable file returns null.
    	Bitmap result = null;
    	if(TextUtils.isEmpty(filePath)){
    		return result;
    	}    	
        Bitmap bm = BitmapFactory.decodeFile(filePath);    	
        if(bm == null){
        	return null;
        }
        // 旋转角度
        int degree = readPictureDegree(filePath);
      	//取得图片大小
        int realWidth = bm.getWidth();
        int realHeight = bm.getHeight();
        if(realWidth == 0 || realHeight == 0){
        	return null;
        }
        
        int realQuality = 100;
        int maxPixel = 4096;
        // Here 100 falls outside the accepted range but the default is also 100, so the outcome
        // matches the other methods. PNG output ignores the quality hint in any case.
        if(quality > 0 && quality < 100){
        	realQuality = quality;
        }
        int realWidth_Tmp = 0;
        int realHeight_Tmp = 0;
        int saveWidth = _width;
        int saveHeight = _height;
        if(saveWidth <= 0 && saveHeight <= 0){
        	// 按默认配置本身图片大小
        	saveWidth = realWidth;
        	saveHeight = realHeight;
        }
        
        // 判断缩放比率
        float scaleRate = 1.0f;
        // The scale rule is the same as in getSmallBitmap, capped at 4096.
        if (saveHeight > saveWidth) { // 纵向更大（高）
        	scaleRate = ((saveHeight > maxPixel)? maxPixel : saveHeight)/(float)realHeight;
        	realWidth_Tmp = (int) (realWidth * scaleRate);
        	realHeight_Tmp = (int) (realHeight * scaleRate);
        } else { // 横向更大（宽）或者等大（正方形）
        	scaleRate = ((saveWidth > maxPixel)? maxPixel : saveWidth)/(float)realWidth;
        	realWidth_Tmp = (int) (realWidth * scaleRate);
        	realHeight_Tmp = (int) (realHeight * scaleRate);
        }
        
    	// 按照仿射变换矩阵实施绘制
        Matrix matrix = new Matrix();
        matrix.postScale(scaleRate, scaleRate);  // 长宽缩放比例
        // Rotation is added after scaling in the same matrix, so a single createBitmap call does
        // both. A 90 or 270 degree turn swaps the output's width and height.
        if(degree != 0){
        	matrix.postRotate(degree);
        }
        result = Bitmap.createBitmap(bm, 0, 0, realWidth, realHeight,matrix, true);
        
        FileOutputStream fos = null;
		try {
			// Opening the stream truncates the original file before compress runs, so if compress
			// fails the file is left partial or empty.
			fos = new FileOutputStream(filePath);
			result.compress(Bitmap.CompressFormat.PNG, realQuality, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    	return result;
    }
    
    /**
     * 异步保存图片到路径方法
     * @param executorService
     * @param bm
     * @param filePath
     */
    public static void saveBitmap(ExecutorService executorService,final Bitmap bm,final String filePath){
    	// Does nothing unless the executor, bitmap and path are all present. The write runs later
    	// on the executor, so the bitmap must stay unrecycled until the task has run.
    	if(executorService != null && bm != null && !TextUtils.isEmpty(filePath)){
    		executorService.execute(new Runnable() {
				
				@Override
				public void run() {
					File file = new File(filePath);
					FileOutputStream out;
					try {
						out = new FileOutputStream(file);
						// Always full-quality PNG, and the file is created or overwritten at
						// filePath.
						if (bm.compress(Bitmap.CompressFormat.PNG, 100, out)) {
							out.flush();
							out.close();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
    	}
    }
    
    /**
     * 图片缩放操作，并且保存到对应路径地址
     * @param bm
     * @param _width   宽高都不大于0时，按图片原始大小，否则按设定大小执行
     * @param _height
     * @param quality  0-100  超出范围按默认处理  100默认
     * @param filePath 保存路径，目录不存在时自动创建
     * @return
     */
    public static Bitmap bitmapCompressStretchAndSave(Bitmap bm,int _width,int _height,int quality,final String filePath){
    	Bitmap result = null;
    	// A recycled bitmap is rejected before getWidth or createBitmap would touch it.
    	if(bm == null || TextUtils.isEmpty(filePath) || bm.isRecycled()){
    		return result;
    	}
    	
    	// The parent directory is everything before the last "/", so filePath must contain a "/"
    	// or substring throws StringIndexOutOfBoundsException.
    	String _dirStr =  filePath.substring(0, filePath.lastIndexOf("/"));
    	File _dir = new File(_dirStr);
    	if(!_dir.exists()){
    		// 不存在
    		_dir.mkdirs();
    	}
    	// The file is created empty first, and FileOutputStream below truncates and rewrites it.
    	File _file = new File(filePath);
    	if(!_file.exists()){
    		// 不存在
    		try {
				_file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	
      	//取得图片大小
        int realWidth = bm.getWidth();
        int realHeight = bm.getHeight();
        if(realWidth == 0 || realHeight == 0){
        	return null;
        }
        
        // 判断缩放比率
        float scaleRate = 1.0f;
        int realQuality = 100;
        int maxPixel = 4096;
        if(quality > 0 && quality <= 100){
        	realQuality = quality;
        }
        int saveWidth = _width;
        int saveHeight = _height;
        // Unlike the other scaling methods, non-positive targets keep the scale at exactly 1
        // without the 4096 cap. A 5000x3000 bitmap is saved at 5000x3000 here, while
        // getSmallBitmap would scale it by 4096/5000.
        if(saveWidth <= 0 && saveHeight <= 0){
        	// 按默认配置本身图片大小
        }else {
        	if (saveHeight > saveWidth) { // 纵向更大（高）
            	scaleRate = ((saveHeight > maxPixel)? maxPixel : saveHeight)/(float)realHeight;
            } else { // 横向更大（宽）或者等大（正方形）
            	scaleRate = ((saveWidth > maxPixel)? maxPixel : saveWidth)/(float)realWidth;
            }
        }
        
        Matrix matrix = new Matrix();
        matrix.postScale(scaleRate, scaleRate);  // 长宽缩放比例
        result = Bitmap.createBitmap(bm, 0, 0, realWidth, realHeight,matrix, true);
		
		FileOutputStream fos = null;
		try {
			// Any existing content is replaced. A FileNotFoundException is only logged, and the
			// scaled bitmap is still returned.
			fos = new FileOutputStream(filePath);
			result.compress(Bitmap.CompressFormat.PNG, realQuality, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    	return result;
    }
    
    /**
     * 获取图片路径
     * @param context  上下文Context
     * @param uri   图片的Uri
     * @return  返回图片的文件路径，context或uri为空时返回""
     */
    public static String getUriImagePath(Context context, Uri uri) {  
        // Null context or uri gives "", otherwise the result comes from Tools.getPath.
        if (context ==null || uri == null){
        	return "";
        }
        return Tools.getPath(context, uri);
    }  
    
    
    /**
     * 快速获取当前日期
     * @param dataFormat  格式 "yyyy-MM-dd HH:mm:ss"
     * @return
     */
    public static String getCurrTime(String dataFormat){
    	// An empty format falls back to the full date-time pattern. An invalid pattern makes
    	// SimpleDateFormat throw, which is caught, so "" is returned.
    	if(TextUtils.isEmpty(dataFormat)){
    		dataFormat = "yyyy-MM-dd HH:mm:ss";
    	}
    	String timeStr = "";
    	try {
			SimpleDateFormat df = new SimpleDateFormat(dataFormat);
			timeStr = df.format(new Date());
		} catch (Exception e) {
		}
    	return timeStr;
    }
    
    /**
     * 打点统计接口
     * int  类型
     * @param context
     * @param parentid
     * @param sunid
     */
    public static void collectNumberData(Context context,String parentid,String sunid){
    	// Sends only when Define.DACHU_OPEN is true. The two ids are passed with device, user,
    	// app-version, OS and market fields collected from Tools, Login and BaseDefine.
    	if(Define.DACHU_OPEN){
    		caller.sendNumberDataToServer(context, parentid, sunid,Tools.getLocalIpAddress(), Login.getUid(context), Tools.getPhoneType(), Tools.getDeviceID(context), "lmbang", Tools.getAppVersionName(context), "android", 
    			Tools.getPhoneOSVersion(), BaseDefine.getMarket());
		}
    }
    
    /**
     * 打点统计接口
     * String  类型
     * @param context
     * @param parentid
     * @param sunid
     */
    public synchronized static void collectStringData(Context context,String parentid,String sunid){
    	// Static synchronized, so concurrent calls, including all three collectTryout methods that
    	// route here, go through one at a time on the class lock. The gating and fields match
    	// collectNumberData.
    	if(Define.DACHU_OPEN){
    		caller.sendStringDataToServer(context, parentid, sunid,Tools.getLocalIpAddress(), Login.getUid(context), Tools.getPhoneType(), Tools.getDeviceID(context), "lmbang", Tools.getAppVersionName(context), "android", 
        			Tools.getPhoneOSVersion(), BaseDefine.getMarket());
		}
    }
    
    /**
     * 检测字符串是否包含字母、数字、汉字之外的字符
     * @param keyword   字符串  "abc" / "123" / "中国" 返回false，如果含 "{}[]"等其他字符 返回true，为空时返回true
     * @return true   包含其他特殊字符串   false 不包含
     */
    public static boolean hasSpecialCharacter(String keyword){
    	// Empty input counts as special and returns true.
    	boolean result = true;
    	if(!StringUtils.isEmpty(keyword)){
    		// 中文匹配
    		String kw = keyword;
    		// Removes runs of CJK ideographs in U+4E00 to U+9FA5 and the compatibility block
    		// U+F900 to U+FA2D. String.replace drops every copy of a matched run, not only the
    		// current match.
    		Pattern pChinese = Pattern.compile("[\u4E00-\u9FA5\uF900-\uFA2D]+");
    		Matcher mChinese = pChinese.matcher(kw);
    		while(mChinese.find()){
    			kw = kw.replace(mChinese.group(), "");
    		}
    		// 数字
    		Pattern pNumber = Pattern.compile("[\\d]+");
    		Matcher mNumber = pNumber.matcher(kw);
    		while(mNumber.find()){
    			kw = kw.replace(mNumber.group(), "");
    		}
        		
    		// 普通字母
    		Pattern pLetter = Pattern.compile("[A-Za-z]+");
    		Matcher mLetter =pLetter.matcher(kw);
    		while(mLetter.find()){
    			kw = kw.replace(mLetter.group(), "");
    		}
        		
    		// 剩余字符即为特殊字符
    		kw = (kw.length() > 0)? "" : null;
    		result = (kw != null);
    	}
    	return result;
    }
    
}
