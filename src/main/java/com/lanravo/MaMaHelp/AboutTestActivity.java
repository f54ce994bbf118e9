/*
 * A diagnostic screen that shows the display resolution, the user id, the release channel, and the
 * main, mall and group-chat server hosts from build settings. Each value is read once in onCreate
 * and set as the text of its own label.
 */
package com.lanravo.MaMaHelp;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;

public class AboutTestActivity extends LmbBaseActivity {
	private TextView tv_resolution;
	private TextView tv_uid;
	private TextView tv_market;
	private TextView tv_host;
	private TextView tv_mall;
	private TextView tv_chat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abouttest);

		RelativeLayout rl_test = (RelativeLayout) findViewById(R.id.rl_test);
		tv_resolution = (TextView) findViewById(R.id.tv_resolution);
		tv_uid = (TextView) findViewById(R.id.tv_uid);
		tv_market = (TextView) findViewById(R.id.tv_market);
		tv_host = (TextView) findViewById(R.id.tv_host);
		tv_mall = (TextView) findViewById(R.id.tv_mall);
		tv_chat = (TextView) findViewById(R.id.tv_chat);

		tv_resolution.setText(getMetrics());
		// The uid is read from Login using the application context, so the call does not depend on
		// this activity's lifetime.
		tv_uid.setText("uid=" + Login.getUid(getApplicationContext()));

		tv_market.setText("发布渠道：" + BaseDefine.getMarket());
		tv_host.setText("打包环境：" + BaseDefine.host);
		tv_mall.setText("商城环境：" + BaseDefine.mall_host);
		tv_chat.setText("群聊环境：" + BaseDefine.group_chat_host);

		rl_test.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		getMetrics();
	}

	@Override
	protected void initViews() {
	}

	/**
	 * 返回本机分辨率文字
	 */
	private String getMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		// Fills the metrics from the default display of this activity's window, giving sizes in
		// physical pixels.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 密度
		int density = dm.densityDpi;

		// Width comes first, then height, for example "1080*1920" on a portrait phone screen.
		return "本机分辨率:" + dm.widthPixels + "*" + dm.heightPixels;
	}
}
