/*
 * Opens the check-in web page and then finishes itself, so it never shows its own UI. The static
 * helper opens the same page without starting this activity.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.os.Bundle;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;

public class SignInWebActivity extends LmbBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManagerWrapper.getInstance().getAppManger().startBaseWebView(this, BaseDefine.checkin_key);
		// Finishing right after launching the web view keeps this screen out of the back stack.
		this.finish();
	}

	public static void goSignInWebActivity(Activity mActivity) {
		AppManagerWrapper.getInstance().getAppManger().startBaseWebView(mActivity, BaseDefine.checkin_key);
	}
}
