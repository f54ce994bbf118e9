/*
 * Shows a group details screen whose only handled control is a back button that closes it; other
 * clicks go to the base activity's handler. The lifecycle callbacks report this screen to the
 * crash handler and to two analytics SDKs, pairing resume with pause and start-tracking with stop.
 */
package com.lanravo.MaMaHelp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cmcc.sdk.CmccDataStatistics;
import com.umeng.analytics.MobclickAgent;

public class GroupDetailsActivity extends BaseActivity implements View.OnClickListener{
	private String tag="GroupDetailsActivity";
	private Button group_details_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;
		setContentView(R.layout.group_details);
		initViews();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void initViews() {
		group_details_back = (Button) findViewById(R.id.group_details_back);
		group_details_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if (v == group_details_back) {
			finish();
		}else {
			super.onClick(v);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// This is set again on resume because the field is static and shared, so another activity
		// may have overwritten it while this one was in the background.
		CrashHandler.current_classname = tag;
		MobclickAgent.onResume(this);
		CmccDataStatistics.onStart(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		CmccDataStatistics.onStop(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
