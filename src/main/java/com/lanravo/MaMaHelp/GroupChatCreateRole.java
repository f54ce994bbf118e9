/*
 * Shows a web page inside a screen with a back button. onCreate inflates the layout, binds the
 * views through initViews, then sets up the WebView (wide viewport, overview mode, gbk text
 * encoding, JavaScript, zoom) and loads the fixed url. onDestroy hands the WebView to
 * Tools.destroyWebView.
 */
package com.lanravo.MaMaHelp;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

public class GroupChatCreateRole extends BaseActivity {
	private WebView wb;

	private Button backbtn;

	String url = "http://product.app.example/qun/index.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.groupchat_create_role);
		// initViews has to run before wb.getSettings() because wb is only assigned there.
		initViews();
		WebSettings webSetting = wb.getSettings();
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setDefaultTextEncodingName("gbk");
		webSetting.setJavaScriptEnabled(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setSupportZoom(true);

		wb.loadUrl(url);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Tools.destroyWebView(wb);
	}

	@Override
	protected void initViews() {
		wb = (WebView) findViewById(R.id.web_view);
		backbtn = (Button) findViewById(R.id.back);
		backbtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == backbtn) {
			finish();
		}
	}
}
