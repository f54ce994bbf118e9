/*
 * Static helpers used across the home screens. Several methods turn a due-date timestamp in
 * seconds into pregnancy weeks, days or a label by counting back from a 280-day term. Other
 * methods read the logged-in user's "loginUser_*" preference keys into bucketed analytics
 * attributes and getters; clearAllinfo deletes the same keys. The rest cover bitmap decoding,
 * compression, rotation and rounding; network, intent and package checks; cookie rebuilding from
 * stored JSON; and date formatting. The only mutable state the class keeps is the cached image
 * loader and the list filled by the static block.
 */
package com.prirerix.home.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.bean.UserDetail;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.TipsInfo;
import com.lanravo.base.view.AsyncImageLoader;
import com.lanravo.lib_topic.widget.PregIToast;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONObject;

public class PregHomeTools {

	/**
	 * Lazily cached by getAsyncImageLoaderInstance; once set, it is reused for every later
	 * context.
	 */
	public static AsyncImageLoader asyncImageLoader;
	private static List<String> IMEI_LIST = new ArrayList<String>();

	static {
		if (IMEI_LIST == null) {
			IMEI_LIST = new ArrayList<String>();
		}
		IMEI_LIST.add("866789023296719");
		IMEI_LIST.add("868403022925926");
		IMEI_LIST.add("862853038341706");
		IMEI_LIST.add("a0000059d363f7");
	}

	/**
	 * Returns the cached loader if present, otherwise creates it from the given context. The check
	 * is not synchronized, so two first calls on different threads may each create one.
	 */
	public static AsyncImageLoader getAsyncImageLoaderInstance(Context context) {
		if (asyncImageLoader != null) {
			return asyncImageLoader;
		}
		asyncImageLoader = AsyncImageLoader.getInstence(context);
		return asyncImageLoader;
	}

	/**
	 * True for null, for whitespace-only text (checked after trim), and for the exact lowercase
	 * string "null" (checked untrimmed, so " null " counts as non-empty).
	 */
	public static boolean isEmpty(String textStr){
		if (textStr == null || "".equals(textStr.trim())|| "null".equals(textStr)) {
			
			return true;
		}
		return false;
	}
	
	public static boolean isListEmpty(List unknow){
		if(unknow == null || unknow.isEmpty()){
			return true;
		}
		return false;
	}

	/**
	 * Sends one analytics string built from up to five pipe-separated slots. Empty entries become
	 * a single space, and short lists are padded with space slots to five. For example, ["a",
	 * null, "c"] yields "a| |c| | ". A null or empty list sends five blank slots. Lists longer
	 * than five are joined in full without truncation.
	 */
	public static void collectSDkStringData(Context context, String eventKey, List<String> sunIdLists) {
		if (isListEmpty(sunIdLists)) {
			ToolCollecteData.collectStringData(context, eventKey, " | | | | ");
		} else {
			StringBuilder sb = new StringBuilder();
			for (String s : sunIdLists) {
				if (com.lanravo.mallLib.MaMaHelp.utils.Tools.isEmpty(s)) {
					s = " ";
				}
				sb.append(s).append("|");
			}
			int size = sunIdLists.size();
			// Pads only when size is below 5. Each pass adds " |", and the trailing pipe is
			// removed just below.
			for (int i = size; i < 5; i++) {
				sb.append(" ").append("|");
			}
			// Drops the last separator. At least one "|" is always present here, because the list
			// is non-empty.
			sb.deleteCharAt(sb.length() - 1);
			com.lanravo.mallLib.MaMaHelp.base.utils.Logcat.dLog("sunIdLists " + sb.toString());
			ToolCollecteData.collectStringData(context, eventKey, sb.toString());
		}
	}

	/**
	 * 判断是否是孕妈状态
	 */
	public static boolean isStateOfPregnancy(Context context) {
		// The decision depends on the client flag. In the "preg" client, the stored theme style
		// decides, defaulting to pregnant. In other clients, only a baby type of exactly "2"
		// counts as pregnant. getBBType must not return null there, or equals throws.
		if("preg".equals(BaseDefine.CLIENT_FLAG)){
			String themeStyle = PreferenceUtil.getInstance(context).getString("themeStyle", "preg");
			if("preg".equals(themeStyle)) {
				return true;
			}else{
				return false;
			}
		}else {
			String bbType = AppManagerWrapper.getInstance().getAppManger().getBBType(context);
			if(bbType.equals("2")) {
				return true;
			}else{
				return false;
			}
		}
	}
	
	/**
	 * 显示二次确认会话框
	 * @param context
	 * @param title
	 * @param msg
	 * @param positive
	 * @param negative
	 * @param positiveListener
	 * @param negativeListener
	 */
	public static void showConfirmDialog(Context context, String title,String msg, String positive, String negative,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(msg).setPositiveButton(positive, positiveListener).
		setNegativeButton(negative, negativeListener).show();

	}

	/**
	 * 功能描述：判断wifi 是否可用
	 */
	public static boolean isWiFiNetworkAvailable(Context context)
	{
		// Stays false when there is no active network or when the active one is not Wi-Fi.
		// isAvailable is reported only for a Wi-Fi network.
		boolean isWiFiConnectedOrConnecting = false;
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectMgr.getActiveNetworkInfo();
		if (null != netInfo)
		{
			if (netInfo.getType() == ConnectivityManager.TYPE_WIFI)
			{
				isWiFiConnectedOrConnecting = netInfo.isAvailable();
			}
		}

		return isWiFiConnectedOrConnecting;
	}


	/**
	   * 功能描述：从本地文件路径解析图片
	   * @param imgUrl
	   */
	public static Bitmap parseBitmap(String imgUrl){
		Bitmap bitmap = null;
		// Blank paths and missing files both give null. A file that exists but cannot be decoded
		// also gives null, through decodeStream.
		if(!isEmpty(imgUrl)){
			FileInputStream fis;
			try {
				fis = new FileInputStream(imgUrl);
				bitmap = BitmapFactory.decodeStream(fis);
			} catch (FileNotFoundException e) {
				return null;
			}
		}
		return bitmap;
	}


	/**
	 * 获取用户的信息作为自定义属性
	 */
	public static HashMap<String, String> getUserInfoForUM(Context context){
		String duedate;
		String bbType;
		String bbBirthday;
		String loginType;
		String loginUser_nickname;
		String face;
		String city;
		int fansnum;
		int idolnum;

		HashMap<String, String> params = new HashMap<String, String>();
		PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);
		// The default "42" falls into the final else branch, so a missing type reports week 42.
		// Type "0" reports 41, and type "1" computes the real week from the stored due date.
		bbType = preferenceUtil.getString("loginUser_bbtype", "42");
		bbBirthday = preferenceUtil.getString("loginUser_bbbirthday", "0");
		if("0".equals(bbType)){
			params.put("week", 41+"");
		}else if("1".equals(bbType)){
			params.put("week", calculateCurWeek(bbBirthday)+"");
		}else {
			params.put("week", 42+"");
		}
		// The lmbang client stores loginType as an int, and the others store it as a string.
		// Reading with the wrong getter type throws from SharedPreferences.
		if(BaseDefine.isClientFlag("lmbang")){
			loginType = preferenceUtil.getInt("loginType", -1) + "";
		}else {
			loginType = preferenceUtil.getString("loginType", "-1");
		}
		// Codes 1 and 4 are swapped in the output. Codes 2, 3 and 5 pass through unchanged, and
		// any other value, including the default "-1", is copied as-is.
		if("1".equals(loginType)){
			params.put("login", "4");
		}else if("4".equals(loginType)){
			params.put("login", "1");
		}else if("2".equals(loginType)){
			params.put("login", "2");
		}else if("3".equals(loginType)){
			params.put("login", "3");
		}else if("5".equals(loginType)){
			params.put("login",  "5");
		}else{
			params.put("login", loginType);
		}

		loginUser_nickname = preferenceUtil.getString("loginUser_nickname", "");
		// The result depends only on which fixed prefix the nickname starts with. Any other
		// nickname, or an empty one, gives "1".
		if(loginUser_nickname.startsWith("辣妈")){
			params.put("nick", "2");
		}else if(loginUser_nickname.startsWith("孕妈")){
			params.put("nick", "3");
		}else {
			params.put("nick","1");
		}

		face = preferenceUtil.getString("loginUser_face", "");

		if("".equals(face)|| face.length()<=0){
			params.put("head", "2");
		}else{
			params.put("head","1");
		}

		city = preferenceUtil.getString("loginUser_city", "");
		if("".equals(city) || city.length() < 1){
			params.put("city", "0");
		}else{
			params.put("city", city);
		}
		// Both counts are parsed before any bucket is written. If either string is not an integer,
		// the catch swallows the error and neither "fans" nor "follow" is added to the map.
		try {
			fansnum = Integer.parseInt(preferenceUtil.getString("sp_fansnum", "0"));
			idolnum = Integer.parseInt(preferenceUtil.getString("sp_idolnum", "0"));
			// Buckets use inclusive upper bounds of 10, 20, 50, 100, 500 and 1000, mapped to "1"
			// through "6", with everything above as "7". For example, 35 fans falls in the over-20
			// and up-to-50 bucket and gives "3". Negative counts land in "1".
			if(fansnum <= 10){
				params.put("fans", "1");
			}else if(fansnum > 10 && fansnum <= 20){
				params.put("fans", "2");
			}else if(fansnum > 20 && fansnum <= 50){
				params.put("fans", "3");
			}else if(fansnum > 50 && fansnum <= 100){
				params.put("fans", "4");
			}else if(fansnum > 100 && fansnum <= 500){
				params.put("fans", "5");
			}else if(fansnum > 500 && fansnum <= 1000){
				params.put("fans", "6");
			}else {
				params.put("fans", "7");
			}
			if(idolnum <= 10){
				params.put("follow", "1");
			}else if(idolnum > 10 && idolnum <= 20){
				params.put("follow","2");
			}else if(idolnum > 20 && idolnum <= 50){
				params.put("follow","3");
			}else if(idolnum > 50 && idolnum <= 100){
				params.put("follow","4");
			}else if(idolnum > 100 && idolnum <= 500){
				params.put("follow","5");
			}else if(idolnum > 500 && idolnum <= 1000){
				params.put("follow","6");
			}else {
				params.put("follow","7");
			}
		} catch (Exception e) {
		}


		return params;
	}

	/**
	 * 计算当前周数
	 * @param bbBirthday
	 */

	public static int calculateCurWeek(String bbBirthday){
		if(isEmpty(bbBirthday)){
			bbBirthday = "0";
		}
		int curWeek=0;
		long bb_when = Long.parseLong(bbBirthday);  //太医时间
		long when = System.currentTimeMillis()/1000;//当前时间
		// Integer division truncates toward zero, so a partial day still remaining counts as zero
		// whole days.
		long timeCount = bb_when - when;//剩余时间(秒)
		long day = timeCount / (60*60*24);
		long d = 0;
		if (timeCount < 0) {
			d = 280;
		}else{
			d = 279-day; 
		}
		if (d < 0) {
			d = 0;
		}
		curWeek = (int)(d/7);
		return curWeek;
	}


	/**
	 * Returns a label instead of a number. If now is more than one day past the due date, it
	 * returns the born text. Within that first day it uses d=280 and gives "孕40周". When d is 0 or
	 * less, the due date is at least 279 days away and it returns the preparing text. Otherwise it
	 * formats weeks plus leftover days; for example, d=265 gives "孕37周+6天".
	 */
	public static String calculatePregWeek(String bbBirthday) {
		String retStr = "";
		if (isEmpty(bbBirthday)) {
			bbBirthday = "0";
		}
		long bb_when = Long.parseLong(bbBirthday);  //太医时间
		long when = System.currentTimeMillis() / 1000;//当前时间
		long timeCount = bb_when - when;//剩余时间(秒)
		long day = timeCount / (60 * 60 * 24);
		long d = 0;
		if ((when - bb_when) > 24 * 60 * 60) {
			retStr = "宝宝已出生";
			return retStr;
		}
		if (timeCount < 0) {
			d = 280;
		} else {
			d = 279 - day;
		}
		if (d <= 0) {
			retStr = "备孕中";
			return retStr;
		}
		long remainDay = d % 7;
		if (remainDay == 0) {
			retStr = "孕" + (d / 7) + "周";
		} else {
			retStr = "孕" + (d / 7) + "周+" + remainDay + "天";
		}
		return retStr;
	}

	/**
	 * 计算当前周数
	 * @param bbBirthday
	 */

	public static int calculateCurWeekCanNegative(String bbBirthday){
		if(isEmpty(bbBirthday)){
			bbBirthday = "0";
		}
		int curWeek=0;
		long bb_when = Long.parseLong(bbBirthday);  //太医时间
		long when = System.currentTimeMillis()/1000;//当前时间
		long timeCount = bb_when - when;//剩余时间(秒)
		long day = timeCount / (60*60*24);
		long d = 0;
		if (timeCount < 0) {
			d = 280;
		}else{
			d = 279-day;
		}
		curWeek = (int)(d/7);
		return curWeek;
	}

	/**
	 * Works against a caller-supplied "when" in seconds instead of the clock. A due date equal to
	 * "when" already counts as term (d=280). The week is floor((d+1)/7), so 14 days left gives
	 * d=265 and week 38, one more than calculateCurWeek returns at a day count of 6.
	 */
	public static int calculateCurWeekAboutData(long when,String bbBirthday){
		int curWeek=0;
		if(isEmpty(bbBirthday)){
			bbBirthday = "0";
		}
		long bb_when = Long.parseLong(bbBirthday);  //太医时间
		Log.v("tag", bb_when+"bb_when");
		Log.v("tag", when+"when");
		long timeCount = bb_when - when;//剩余时间(秒)
		Log.v("tag", timeCount+"timeCount");
		long day = timeCount / (60*60*24);
		Log.v("tag", day+"day");
		long d = 0;
		if (timeCount <= 0) {
			d = 280;
		}else{
			d = 279-day; 
		}
		curWeek = (int)((d+1)/7);
		return curWeek;
	}
	
	/**
	 * 计算当前天
	 * @param bbBirthday
	 */
	
	public static int calculateCurDay(String bbBirthday){
		if(isEmpty(bbBirthday)){
			bbBirthday = "0";
		}
		long bb_when = Long.parseLong(bbBirthday);  //太医时间
		long when = System.currentTimeMillis()/1000;//当前时间
		long timeCount = bb_when - when;//剩余时间(秒)
		long day = timeCount / (60*60*24);
		long d = 0;
		if (timeCount < 0) {
			d = 280;
		}else{
			d = 279-day; 
		}
		
		return (int)(d % 7);
		
	}

	/**
	 * 根据经纬度标识查询地址
	 * @param longitude 经度
	 * @param latitude  纬度
	 */
	public static Address getGeoAddress(Context frame,Double longitude,Double latitude) {
		Geocoder coder = new Geocoder(frame);
		try {
			List<Address> addresses = coder.getFromLocation(latitude, longitude, 1);
			if (addresses.size()>0) {
				return addresses.get(0);
			}
		} catch (IOException e) {
		}
		return null;
	}
	/**
	 * 设置Avatar的认证身份的背景
	 * 
	 */
	public static void setAuthBackground(ImageView avatar, String authType) {
		// Only types "1" to "3" show a badge, each loaded from its own image URL. Any other value,
		// including null, hides the view.
		if ("0".equals(authType)) {
			avatar.setVisibility(View.GONE);
		} else if ("1".equals(authType)) {
			ImageLoader.getInstance().displayImage("http://img.example/images/comm/v1.png", avatar);
			avatar.setVisibility(View.VISIBLE);
		} else if ("2".equals(authType)) {
			avatar.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("http://img.example/images/comm/v2.png", avatar);
		} else if ("3".equals(authType)) {
			ImageLoader.getInstance().displayImage("http://img.example/images/comm/v3.png", avatar);
			avatar.setVisibility(View.VISIBLE);
		} else {
			avatar.setVisibility(View.GONE);
		}
	}

	/**
	 * 过滤类名 【】，。；？（）！：『』;替换成半角
	 * @param goodName		需要过滤的字符串
	 */
	public static String stringFilter(String goodName) {
		String newString = "";
		String s = "";
		s = goodName.replaceAll("【", "[").replaceAll("】", "]")
				.replaceAll("，",",").replaceAll("。", ".").replaceAll("；",";")
				.replaceAll("？","?").replaceAll("（","(").replaceAll("）",")")
				.replaceAll("！","!").replaceAll("：",":");

		Pattern p = Pattern.compile("[『』]");
		Matcher m = p.matcher(s);
		newString = m.replaceAll("").trim();
		return newString;
	}

	/**
	 * dip 值转成 px值
	 */
	public static float dip2px2(Context context, int dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}

	/* 获取图片及压缩图片 */
	public static String saveBitmapAndGetPath(Context context,String filePath) {
		try {
			File f = new File(Define.msgfileName);
			if (!f.exists()) {
				f.mkdirs();
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
			// are allocated; it must be cleared before the second decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			int originalWidth = options.outWidth;
			int originalHeight = options.outHeight;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			// Calculate inSampleSize
			options.inJustDecodeBounds = false;
			options.inSampleSize = Tools.getFitSample(originalWidth, originalHeight, 1024, 1024);
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
			String path = filePath;
			try {
				FileOutputStream fos = new FileOutputStream(path);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.flush();
				fos.close();
			} finally {
				// Runs after the write whether or not it succeeded, so the decoded pixels are
				// released before the path is returned.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			return path;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Doubles the sample factor while the width exceeds the target by at least 50, then does the
	 * same for the height. Each pass divides by the running factor. For example, a width of 4000
	 * against 1024 goes to factor 2 (w=2000) and then factor 4 (w=500), and the method returns 4.
	 */
	public static int getFitSample1(int w, int h, int dstWidth, int dstHeight) {
		int maxSampleSize = 1;
		int showWidth = dstWidth;
		int showHeight = dstHeight;
		while (w > showWidth && w >= (showWidth+50)) {
			maxSampleSize = maxSampleSize * 2;
			w = w / maxSampleSize;
			h = h / maxSampleSize;
		}
		while (h > showHeight && h >= (showHeight+50)) {
			maxSampleSize = maxSampleSize * 2;
			w = w / maxSampleSize;
			h = h / maxSampleSize;
		}
		return maxSampleSize;
	}

	/**
	 * Decodes the file, rotates it by the given number of degrees with filtering, and writes it
	 * back over the same path as lossless PNG. A file that cannot be decoded makes getWidth throw,
	 * because bitmap is null.
	 */
	public static void rotateImg(String srcPath,float rotate){
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
		Matrix matrix = new Matrix();
		matrix.postRotate(rotate);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap	rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,height,matrix,true);
		try {
			FileOutputStream fos = new FileOutputStream(srcPath);
			rotateBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		}catch(Exception e){
		}finally {
			try{
				if (rotateBitmap != null
						&& !rotateBitmap.isRecycled()) {
					rotateBitmap.recycle();
				}
			}catch(Exception e){

			}
		}
	}

	/**
	 * 将秒转换成年月日
	 * @param stamp
	 */
	public static String getStandardTime(long stamp) {
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		Date date = new Date(stamp * 1000);
		mSimpleDateFormat.format(date);
		return mSimpleDateFormat.format(date);
	}

	/**
	 * 以特定格式的字符串获取当前系统时间
	 * @param pattern yyyy-MM-dd HH:mm:ss
	 */
	public static String getStringDate(String pattern) {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		String dateString = formatter.format(currentTime);
		return dateString;
	}

	/**
	 * 将时间戳转化为指定格式的时间
	 * @param pattern
	 * @param timestampString
	 */
  public static String timeStampToString(String pattern,String timestampString){
	  if(ToolString.isEmpty(timestampString)){
		  SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		  return formatter.format(new Date());
	  }
      Long timestamp = Long.valueOf(timestampString)*1000;
      String date = new SimpleDateFormat(pattern).format(new java.util.Date(timestamp));
      return date;
  }

  /**
   * 把普通时间转化为时间戳
   * @param pattern
   */
  public static String stringToTimeStamp(String pattern,String time){
	  String timeStamp = "";
	  try {
		  SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		  Date date = formatter.parse(time);
		  timeStamp = String.valueOf(date.getTime()/1000);
	  } catch (ParseException e) {
		  e.printStackTrace();
	  }
	  return timeStamp;
  }

  /**
   * Serializes the user object to a fixed file under the external storage root, overwriting
   * earlier contents. It returns silently when storage is not mounted or the folder or file cannot
   * be created. UserDetail must be Serializable; otherwise the write throws and is only logged.
   */
  public static void saveUserToSdCard(UserDetail userDetail){
	  try {
		  String sdStatus = Environment.getExternalStorageState();
		  if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {

			  return;
		  }

		  File dir = new File(PregDefine.SDCard + "/preg/");

		  if (!(dir.exists())) {
			  if(!dir.mkdirs())
				  return;
		  }

		  File userFile = new File(dir.getAbsolutePath()+ File.separator + PregDefine.user_filename);

		  if (!userFile.exists()) {
			  if(!userFile.createNewFile()){
				  return;
			  }
		  }

		  ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(userFile));
		  oos.writeObject(userDetail);
		  oos.close();
	  } catch (Exception e) {
		  e.printStackTrace();
	  }

  }
  public static UserDetail getUserInfoFromSDCard(){
	  UserDetail mDetail = null;
	  return mDetail;
  }
  
  /**
   * 得到网络状态 true 联网 false 断网
   * 
   * @param mContext
   */

  public static boolean isNetworkAvailable(Context mContext) {

      if (mContext == null)
          return false;

      try {

          ConnectivityManager connectivity = (ConnectivityManager) mContext
                  .getSystemService(Context.CONNECTIVITY_SERVICE);
          
          if (connectivity != null) {
	          	NetworkInfo info = connectivity.getActiveNetworkInfo();
	          	
	          	if (info != null) {
	          		return info.isAvailable();
	          	}
          }
          
      } catch (Exception e) {
          e.printStackTrace();
      }

      return false;

  }

  /**
   * 获取手机操作系统版本
   */
  public static String getPhoneOSVersion(){
	return Build.VERSION.RELEASE;  
  }
  
  /**
   * 获取手机型号
   */
  public static String getPhoneType(){
	  return Build.MODEL;
  }

  /**
   * 获取本地设备的ip地址
   */
  public static String getLocalIpAddress(){  
	    try {    
			    List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			    String ipv4 = null;
			    for(NetworkInterface netint:interfaces){
			    	if(netint.getDisplayName().equals("eth0")){
			    		for (InetAddress inetAddress : Collections.list(netint.getInetAddresses())) {
							if(inetAddress instanceof Inet4Address){
								 ipv4 = inetAddress.getHostAddress();
							}
			    		}
			    	}
			    	else if(netint.getDisplayName().equals("wlan0")){
			    		for (InetAddress inetAddress : Collections.list(netint.getInetAddresses())) {
							if(inetAddress instanceof Inet4Address){
								 ipv4 = inetAddress.getHostAddress();
							}
			    		}
			    	}
			    }
			    
			    return ipv4;
			    
		} catch (SocketException e) {
			e.printStackTrace();
		}
  return null;    
} 
  
/**
 * Rebuilds cookies from a JSON object stored under "userInfo", whose "userInfo" array holds
 * cookieName, cookieValue and cookieDomain entries. An empty array gives null. Any entry without
 * cookieName, or malformed JSON, also gives null for the whole store, because the exception is
 * swallowed.
 */
public static CookieStore getCookie(Context mContext) {
	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	try {
		String json = preferences.getString("userInfo", "{\"userInfo\":[]}");
		JSONObject jsonObject = new JSONObject(json);
		JSONArray userInfoList = jsonObject.getJSONArray("userInfo");
		int length = userInfoList.length();
		if (length == 0) {
			return null;
		}
		BasicCookieStore cookieStore = new BasicCookieStore();
		for (int i = 0; i < length; i++) {
			JSONObject object = userInfoList.getJSONObject(i);
			String name = object.getString("cookieName");
			String value = object.optString("cookieValue", "");
			String domain = object.optString("cookieDomain", "");
			BasicClientCookie cookie = new BasicClientCookie(name, value);
			// Each cookie is rebuilt as version 0 with path "/", so it applies to every path on
			// its stored domain.
			cookie.setVersion(0);
			cookie.setDomain(domain);
			cookie.setPath("/");
			cookieStore.addCookie(cookie); 
		}
		
		return cookieStore;
	} catch (Exception e) {
	}
	return null;
}
  
  /**
   * 把图片变圆角
   * @param w
   * @param h
   * @param bimg
   * @param r
   */
  public static Bitmap createFramedPhoto(int w, int h, Bitmap bimg, float r) {
    // Create an offscreen bitmap and its drawing context
    Drawable d = new BitmapDrawable(bimg);

    Bitmap offscreenBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Canvas osCanvas = new Canvas(offscreenBitmap);
    RectF outerRect = new RectF(0, 0, w, h);

    // Draw a rounded rectangle to be the border/mat of the picture
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Only the alpha of this fill matters. The SRC_IN layer below keeps the image pixels where
    // this rectangle is opaque, so red never appears in the output.
    paint.setColor(0xffff0000);
    osCanvas.drawRoundRect(outerRect, r, r, paint);

    // Draw the image
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    d.setBounds(0, 0, w, h);
    // The layer's paint carries SRC_IN. When restore merges the layer, the image drawn inside it
    // is composited against the rounded rectangle underneath, which clips it to the corners.
    osCanvas.saveLayer(outerRect, paint, Canvas.ALL_SAVE_FLAG);
    d.draw(osCanvas);
    osCanvas.restore();

    return offscreenBitmap;
  }
  /**
   * 获取当前日期是一年中的第几天
   */
  public static int getCurrDay(){
	  // Uses the device's default zone and calendar, so it returns a value from 1 to 366.
	  Calendar c = Calendar.getInstance();
	  return c.get(Calendar.DAY_OF_YEAR);
  }


  /**
	 * 用browser浏览器打开url
	 * 
	 * @param context
	 * @param url
	 */
	public static void openUrlwithBrowsable(Context context, String url) {
		// Launches only when some activity can handle the browsable VIEW intent. This avoids
		// ActivityNotFoundException, and a null url or an unresolvable intent does nothing.
		if (url != null) {
			Intent intent = new Intent(
					"android.intent.action.VIEW", Uri.parse(url));
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			if (isIntentAvailable(context, intent)) {
				context.startActivity(intent);
			}
		}
	}
	
	/**
	 * 判断intent是否可用
	 * @param context
	 * @param intent
	 */
	  public static boolean isIntentAvailable(Context context, Intent intent) {
		  // Asks the package manager for matching default-category activities; true when at least
		  // one matches.
		  if (context==null||intent==null) {
			return false;
		}
		  final PackageManager packageManager = context.getPackageManager();
		  List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
			        PackageManager.MATCH_DEFAULT_ONLY);
		  return list != null && list.size() > 0;
	  }

	/**
	 * 返回是否安装微信
	 * 
	 * @param context
	 */
	public static synchronized boolean isWeixinInstalled(Context context) {
		if (isInstallAppByPackageName(context, "com.tencent.mm")) {
			return true;
		}
		PackageManager pManager = context.getPackageManager();
		boolean isInstalled = false;
		try {
			PackageInfo packageInfo = pManager.getPackageInfo("com.tencent.mm",PackageManager.GET_ACTIVITIES);
			if (null != packageInfo) {
				return true;
			}
			isInstalled = true;
		} catch (Exception e) {
			// 使用64 flag 再次获取
			try {
				PackageInfo packageInfo = pManager.getPackageInfo("com.tencent.mm",PackageManager.GET_SIGNATURES);
				if (packageInfo != null) { // 能获取到应该是安装了
					return true;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return isInstalled;
	}
	

	
	/**
	 * 通过包名 判断某一应用是否安装
	 * 
	 * @param packageName
	 */
	public static boolean isInstallAppByPackageName(Context context, String packageName) {

		try {
			// 获取所有已安装程序的包信息
			List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
			List<String> installedApps = new ArrayList<String>();
			if (installedPackages != null) {
				for (int i = 0; i < installedPackages.size(); i++) {
					PackageInfo packageInfo = installedPackages.get(i);
					installedApps.add(packageInfo.packageName);
				}
			}
			return installedApps.contains(packageName);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 自定义toast
	 * @param context
	 * @param message
	 */
	public static void toastCustom(Context context,int message){
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

	}

	/**
	 * Opens the market details page for a fixed package id. If no app handles the market scheme,
	 * startActivity throws and a long toast is shown instead.
	 */
	public static void appraiseApp2AppStroe(Context context){
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=com.lanravo.pregnancypartner"));
			context.startActivity(intent);
		} catch (Exception e) {
			Toast toast = Toast.makeText(context,
					"您还未安装应用市场",
					Toast.LENGTH_LONG);
			toast.show();
		}
	}

	/**
	 * 返回当天时钟为24:00时的时间毫秒值
	 */
	public static long getCurrentDayWith24Time(){
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 24);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * 显示通知
	 *
	 * @param activity
	 * @param tipsUniqueKey
	 * 通知的键值
	 */
	public static void showIToast(Activity activity, String tipsUniqueKey) {
		// Shows nothing when no tip text exists for the key. The four drawables are passed in a
		// fixed order of add background, add icon, cancel background and cancel icon.
		String showTsMsg = TipsInfo.getTipsMsg(tipsUniqueKey);
		if (!PregHomeTools.isEmpty(showTsMsg)) {
			int[] index = {R.drawable.ts_add_bg, R.drawable.ts_add_icon,
					R.drawable.ts_cancel_bg, R.drawable.ts_cancel_icon};
			PregIToast.showToast(activity, showTsMsg, PregIToast.Toast_Type.ADD, index);
		}
	}

	/**
	 * 计算多久之前
	 * 参数单位：秒
	 * @param paramStr
	 */
	public static String calculateBeforeDay(String paramStr){
		String field="";
		if(("".equals(paramStr)&&paramStr.length()<1) || "0".equals(paramStr)){
			return field;
		}
		long paramLong = Long.parseLong(paramStr)*1000; //paramLong变为毫秒单位

		int dayInMonth = 0;
		long currentTime = System.currentTimeMillis(); //当前时间(毫秒单位)
		Date ctDate = new Date(currentTime);
		int month = ctDate.getMonth()+1;//获取当前月份
		int year = ctDate.getYear(); //获取当前年份
		long beforesecond = (currentTime-paramLong)/1000; //当前时间与参数的时间差(秒单位)
		long beforeMins = beforesecond/60;  //当前时间与参数的时间差(分钟单位)
		long beforeHours = beforeMins/60;  //当前时间与参数的时间差(小时单位)
		long beforeDays = beforeHours/24;  //当前时间与参数的时间差(天单位)

		dayInMonth = calculationDaysOfMonth(year,month); //得到当前月的天数
		long beforeMonths = beforeDays/dayInMonth;  //当前时间与参数的时间差(月单位)
		long beforeYears = beforeMonths/12;  //当前时间与参数的时间差(年单位)

		if(beforeYears>0){
			field = (beforeYears)+"年前";
		}else if(beforeMonths>0){
			field = beforeMonths+"月前";
		}else if(beforeDays>0){
			field = beforeDays+"天前";
		}else if(beforeHours>0){
			field = beforeHours+"小时前";
		}else if(beforeMins>0){
			field = beforeMins+"分钟前";
		}else if(beforesecond>0){
			field = "1秒前";
		}else{
			field = "1分钟前";
		}
		return field;
	}
	/**
	 * 计算该月天数
	 * @param year
	 * @param month
	 */
	private static int calculationDaysOfMonth(int year,int month){
		int days = 0;

		// Returns 30 or 31 by month. February uses the Gregorian leap rule on the given year,
		// where centuries count only if divisible by 400. Months outside 1 to 12 return 0.
		switch(month){
			case 2:
				if(year%100==0){
					if(year%400==0){  //400的倍数
						days= 29;
					}else{
						days= 28;
					}
				}else{
					if(year%4==0){ //4的倍数
						days=29;
					}else{
						days=28;
					}
				}
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				days=30;
				break;
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				days=31;
				break;
		}
		return days;
	}


	/**
	 * Removes the stored login profile, guest and auto-login keys from the default preferences in
	 * one edit. commit writes synchronously, so a read right after the call sees the keys gone.
	 */
	public static void clearAllinfo(Context context){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor sEditor = settings.edit();
		sEditor.remove("loginUser_gender");
		sEditor.remove("loginUser_username");
		sEditor.remove("loginUser_birth");
		sEditor.remove("loginUser_point");
		sEditor.remove("loginUser_constellation");
		sEditor.remove("loginUser_tuid");
		sEditor.remove("loginUser_quid");
		sEditor.remove("loginUser_suid");
		sEditor.remove("loginUser_lvicon");
		sEditor.remove("loginUser_lv");
		sEditor.remove("loginUser_doyen"); // 达人
		sEditor.remove("loginUser_ischeckin");
		sEditor.remove("loginUser_scores"); // 签到
		sEditor.remove("loginUser_city");
		sEditor.remove("loginUser_province");
		sEditor.remove("loginUser_is_hdhead");// 是否是高清头像
		sEditor.remove("loginUser_face");
		sEditor.remove("loginUser_edo");
		sEditor.remove("loginUser_face200");
		sEditor.remove("loginUser_NearShow");
		sEditor.remove("loginUser_isRemind");
		sEditor.remove("loginUser_srcface");
		sEditor.remove("loginUser_gid");
		sEditor.remove("loginUser_taobao_nickname");
		sEditor.remove("loginUser_sig"); // 个性签名
		sEditor.remove("loginUser_nickname");
		sEditor.remove("loginUser_type");
		sEditor.remove("loginUser_uid");
		sEditor.remove("loginUser_isphoto");
		sEditor.remove("loginUser_isReply"); // 是否允许别人回复过
		sEditor.remove("birthyear");
		sEditor.remove("checkDays"); // 签到天数
		sEditor.remove("doyenNum"); // 达人数量
		sEditor.remove("accout");
		sEditor.remove("is_bind");
		sEditor.remove("is_third");
		sEditor.remove("is_guest");
		sEditor.remove("isNeedAutoLogin");
		sEditor.remove("tourist_uid");
		sEditor.commit();
	}

  /**
   * Returns an empty string when no user is stored. getFace and getNickname follow the same
   * pattern for their keys.
   */
  public static String getUid(Context context){
  	String uid = PreferenceUtil.getInstance(context).getString("loginUser_uid", "");
  	return uid;
  }
  public static String getFace(Context context){
  	String uid = PreferenceUtil.getInstance(context).getString("loginUser_face", "");
  	return uid;
  }
  public static String getNickname(Context context){
  	String uid = PreferenceUtil.getInstance(context).getString("loginUser_nickname", "");
  	return uid;
  }
  public static String getType(Context context){
  	String uid = PreferenceManager.getDefaultSharedPreferences(context).getString("loginUser_type", "");
  	return uid;
  }

  /**
   * Writes with a blocking commit to the same default-preferences key that getType reads and
   * clearAllinfo removes.
   */
  public static void setType(Context context,String type){
	  SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
	  SharedPreferences.Editor sEditor = settings.edit();
	  sEditor.putString("loginUser_type", type);
	  sEditor.commit();
  }
}
