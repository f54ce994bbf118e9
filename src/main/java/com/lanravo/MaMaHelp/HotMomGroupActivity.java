/*
 * Shows the group menu with four entries (search, my groups, hot groups and nearby groups), each
 * opening its own activity from onClick. Opening the screen and every entry tap record a
 * statistics event through Tools.collectStringData before anything else happens. My groups needs a
 * logged-in user: with no uid it shows a toast, opens Login and closes this screen; otherwise it
 * passes the uid to GroupChatMy. Statistics sessions open in onResume and close in onPause and
 * onStop.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cmcc.sdk.CmccDataStatistics;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.lib_message.MaMaHelp.GroupChatNear;
import com.lanravo.lib_message.MaMaHelp.GroupChatSearch;
import com.lanravo.lib_share.MaMaHelp.GroupChatMy;
import com.lanravo.lib_message.MaMaHelp.GroupChatHot;

public class HotMomGroupActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backIV;
	private RelativeLayout hotMumSearchRL;// 妈妈群搜索列表
	private RelativeLayout hotMomGroupRL;// 我的群组列表
	private RelativeLayout hotGroupRL;// 热门群组列表
	private RelativeLayout nearbyGroupRL;// 附近群组列表
	private String tag = "HotMomGroupActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;
		setContentView(R.layout.hot_mom_group);
		// initViews must follow setContentView, since it looks up views in the hot_mom_group
		// layout.
		initViews();
		Tools.collectStringData(this, "10015", "140501");// 140501 友管系统－打开“妈妈群”
	}

	@Override
	protected void initViews() {
		backIV = (ImageView) findViewById(R.id.back_iv);
		backIV.setOnClickListener(this);

		hotMumSearchRL = (RelativeLayout) findViewById(R.id.hot_mum_search_rl);
		hotMumSearchRL.setOnClickListener(this);

		hotMomGroupRL = (RelativeLayout) findViewById(R.id.my_group_rl);
		hotMomGroupRL.setOnClickListener(this);

		hotGroupRL = (RelativeLayout) findViewById(R.id.hot_group_rl);
		hotGroupRL.setOnClickListener(this);

		nearbyGroupRL = (RelativeLayout) findViewById(R.id.nearby_group_rl);
		nearbyGroupRL.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v == backIV) {
			this.finish();
		} else if (v == hotMumSearchRL) {
			Tools.collectStringData(this, "10015", "140502");// 140502 友管系统－打开“妈妈群－搜索”
			Intent newIntent = new Intent();
			newIntent.setClass(this, GroupChatSearch.class);

			this.startActivity(newIntent);
		} else if (v == hotMomGroupRL) {
			Tools.collectStringData(this, "10015", "140503");// 140503 友管系统－打开“妈妈群－我的群组”
			// Both a null and an empty uid count as not logged in. Finishing after starting Login
			// means backing out of Login does not return here.
			if (Login.getUid(getApplicationContext()) == null
					|| Login.getUid(getApplicationContext()).length() <= 0) {
				Toast.makeText_2(this, "您还没有登录，或者登录超时", 1)
						.show();

				Intent intent = new Intent(this, Login.class);
				startActivity(intent);
				finish();
			} else {

				Intent intent = new Intent(this, GroupChatMy.class);
				intent.putExtra("uid", Login.getUid(HotMomGroupActivity.this));
				startActivity(intent);
			}

		} else if (v == hotGroupRL) {
			Tools.collectStringData(this, "10015", "140504");// 140504 友管系统－打开“妈妈群－热门群组”
			Intent hotIntent = new Intent();
			hotIntent.setClass(this, GroupChatHot.class);

			this.startActivity(hotIntent);
		} else if (v == nearbyGroupRL) {
			Tools.collectStringData(this, "10015", "140505");// 140505 友管系统－打开“妈妈群－附近小组”
			Intent nearIntent = new Intent(this, GroupChatNear.class);
			startActivity(nearIntent);
		} else {
			// Clicks on any other view fall through to BaseActivity's handler.
			super.onClick(v);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset on every resume so that it names this screen again after returning from another
		// activity that set its own tag.
		CrashHandler.current_classname = tag;
		MobclickAgent.onResume(this);

		CmccDataStatistics.onStart(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes the statistics session opened in onResume.
		CmccDataStatistics.onStop(this);
	}
}
