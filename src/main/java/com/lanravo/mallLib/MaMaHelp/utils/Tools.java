package com.lanravo.mallLib.MaMaHelp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.EditText;

import com.lanravo.base.BaseTools;
import com.lanravo.base.domain.Banner;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolDate;

import java.util.HashMap;

/**
 * The Tools of the mall's older package layout: the app's BaseTools under the name its older
 * callers import, with the helpers they call that BaseTools does not hold, most of them handed on
 * to the classes that do the work today.
 */
public class Tools extends BaseTools {

	public static long calDay(long timeCast) {
		return ToolDate.calDay(timeCast);
	}

	public static String calHour(long timeCast) {
		return ToolDate.calHour(timeCast);
	}

	public static String calMinute(long timeCast) {
		return ToolDate.calMinute(timeCast);
	}

	public static String calSecond(long timeCast) {
		return ToolDate.calSecond(timeCast);
	}

	public static boolean checkPhone(String phone) {
		return com.lanravo.MaMaHelp.Tools.isPhoneNO(phone);
	}

	public static void closeKeybord(View editText, Context context) {
		hideInputBoard(context, editText);
	}

	public static void openKeybord(EditText editText, Context context) {
		showInputBoard(context, editText);
	}

	public static int getVersionCode(Context context) {
		return getAppVersionCode(context);
	}

	public static void jumpAD(Context context, Banner banner, Activity activity, HashMap<String, Object> hashMap) {
		com.lanravo.MaMaHelp.Tools.jumpAD(context, banner, activity, hashMap);
	}

	public static void collectLMBPushStringData(Context context, Intent intent, String id) {
		ToolCollecteData.collectLMBPushStringData(context, intent, id);
	}

	/** Counts a view or tap of a mall advert; value is "page|position|goods id|...". */
	public static void collectMamaMallAdStringData(Context context, String value) {
		collectStringData(context, "mamamall_ad", value);
	}

	/** Counts a tap on a mall button: the page, its id and the button. */
	public static void collectMamaMallButtonStringData(Context context, String page, String id, String button) {
		collectStringData(context, "mamamall_button", page + "|" + id + "|" + button);
	}

	/** Counts an opened mall page; value is "page|link". */
	public static void collectMamaMallPageStringData(Context context, String value) {
		collectStringData(context, "mamamall_page", value);
	}

	/** A number as text without trailing zeros: "2.50" gives "2.5", "3.00" gives "3". */
	public static String subZeroAndDot(String number) {
		if (number != null && number.indexOf('.') > 0) {
			number = number.replaceAll("0+$", "").replaceAll("\\.$", "");
		}
		return number;
	}

	/** Starts the given spin animation on the loading button, from its start. */
	public static void startCircleLoading(Context context, ImageButton button, Animation animation) {
		com.lanravo.MaMaHelp.Tools.startCircleLoading(context, button, animation);
	}
}
