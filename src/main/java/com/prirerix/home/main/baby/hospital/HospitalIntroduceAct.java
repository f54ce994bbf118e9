/*
 * Shows a hospital's introduction text and, when a site address is supplied, a link to the
 * official site. The text, header title and address all come from intent extras read in onCreate;
 * initView then sets which views are visible and what text they show. Tapping the link opens
 * WebActivity with the address.
 */
package com.prirerix.home.main.baby.hospital;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.lanravo.MaMaHelp.lib_web.WebActivity;

public class HospitalIntroduceAct extends BaseActivity {

	private LinearLayout progress_ll;
	private TextView hospital_details_tv;
	private TextView guanwang,jianjie_t;
	
	/**
	 * Launches this screen with the title and introduction text only; it never sets a site_url
	 * extra, so screens opened this way keep the site link hidden.
	 */
	public static void startInstance(Activity context,String title, String introduce_detail){
		Intent intent = new Intent();
		intent.putExtra("introduce_detail", introduce_detail);
		intent.putExtra("title", title);
		intent.setClass(context, HospitalIntroduceAct.class);
		context.startActivity(intent);
	}
	
	/**
	 * Stays null unless the launching intent carries a site_url extra.
	 */
	private String site_url;
	String introduce_detail = ""; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hospital_introduce_act);
		if (getIntent().hasExtra("site_url")) {
			site_url = getIntent().getStringExtra("site_url");
		}
		if (getIntent().hasExtra("introduce_detail")) {
			introduce_detail = getIntent().getStringExtra("introduce_detail");
		}

		if (getIntent().hasExtra("title")) {
			getTitleHeaderBar().setTitle(getIntent().getStringExtra("title"));
		}

		initView();
		
	}
	
	private void initView() {
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("医院介绍");
		hospital_details_tv = (TextView) findViewById(R.id.hospital_details_tv);
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		guanwang = (TextView) findViewById(R.id.guanwang);
		jianjie_t = (TextView) findViewById(R.id.jianjie_t);
		guanwang.setOnClickListener(this);
		// The overlay consumes every touch, so views beneath it cannot be tapped while it is
		// visible.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// The site link and its label are shown only when site_url is non-empty, so the link is
		// hidden whenever there is no address to open.
		if (!TextUtils.isEmpty(site_url)) {
			guanwang.setVisibility(View.VISIBLE);
			jianjie_t.setVisibility(View.VISIBLE);
		} else {
			guanwang.setVisibility(View.GONE);
			jianjie_t.setVisibility(View.GONE);
		}

		// A null or empty introduction is shown as an empty text view.
		if (!TextUtils.isEmpty(introduce_detail)) {
			hospital_details_tv.setText(introduce_detail);
		} else {
			hospital_details_tv.setText("");
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Passes site_url to WebActivity under the "url" key.
		if (v == guanwang) {
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("url", site_url);
			startActivity(intent);
		}
	}

	
}
