/*
 * Decides where to send a user after login or tourist entry, based on the stored login type and
 * profile fields. The static entry points each build a short-lived instance that holds the
 * activity and the flag, then call jump. Incomplete profile data leads to ChoiceStateAct and
 * finishes the current activity. Otherwise a usage statistic is recorded and MainTab is started.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.lanravo.base.BaseTools;

public class LoginBaseActivity {

	/**
	 * Calls jump with touristPermission false; touristJump below differs only in passing true.
	 */
	public static void saveHandlerInfo(Activity activity, Message msg, int type, boolean b){
		LoginBaseActivity login = new LoginBaseActivity();
		login.jump(activity, type, b, false);
	}

	public static void touristJump(Activity activity, int type, boolean b) {
		LoginBaseActivity login = new LoginBaseActivity();
		login.jump(activity, type, b, true);
	}

	boolean isLogin;
	Activity activity;

	private void jump(Activity activity, int type, boolean isHomeDouble, boolean touristPermission) {
		this.isLogin = isHomeDouble;
		this.activity = activity;
		// Example: a login type of "2" with a birth of "0" goes to ChoiceStateAct. Type "3" needs
		// both gender and birth to be non-empty. Any type other than null, "", "9", "2" or "3"
		// goes straight to MainTab.
		if(type == 0 || Login.getType(activity) == null || "".equals(Login.getType(activity)) || "9".equals(Login.getType(activity))){
			jumpChoice();
		}else if("3".equals(Login.getType(activity))){
			if("".equals(Login.getGender(activity)) || "".equals(Login.getBirth(activity))){
				jumpChoice();
			}else{
				jumpMain(touristPermission);
			}
		}else if("2".equals(Login.getType(activity))){
			if("".equals(Login.getBirth(activity)) || "0".equals(Login.getBirth(activity))){
				jumpChoice();
			}else{
				jumpMain(touristPermission);
			}
		}else{
			jumpMain(touristPermission);
		}
	}
	
	private void jumpChoice() {
		ChoiceStateAct.startAct(activity, "regist");
		activity.finish();
	}
	
	/**
	 * Unlike jumpChoice, this does not finish the current activity.
	 */
	private void jumpMain(boolean touristPermission) {
		collectNumberData();
		Intent intent = new Intent(activity, MainTab.class);
		if(touristPermission){
			// setFlags replaces any flags already on the intent rather than adding to them.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);	
		}
		intent.putExtra("needTuiJian", false);
		if(isLogin){
			intent.putExtra("from", "Login");
		}
		activity.startActivity(intent);
	}
	private void collectNumberData() {
		if(activity.getIntent().getBooleanExtra("fromRegister", false)){
			// Event "10028" is logged with "9" when the launching intent has fromRegister true,
			// and with "3" otherwise.
			BaseTools.collectNumberData(activity, "10028", "9");
		}else{
			BaseTools.collectNumberData(activity, "10028", "3");
		}
	}
}
