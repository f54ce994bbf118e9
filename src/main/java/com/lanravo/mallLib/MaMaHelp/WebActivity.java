package com.lanravo.mallLib.MaMaHelp;

import android.app.Activity;

/**
 * The web page screen of the mall's older package layout: the app's lib_web WebActivity, with the
 * share of an H5 page by its app_share_id that the mall's WebViewActivity calls.
 */
public class WebActivity extends com.lanravo.MaMaHelp.lib_web.WebActivity {

	/** Fetches the share content of the page's share id and shows the share dialog. */
	public static void doHTML5Share(Activity activity, String shareId) {
		WebViewActivity.showShare(activity, shareId);
	}
}
