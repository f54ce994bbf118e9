/*
 * Shows the settings screen, whose rows open message, account, privacy, record, environment,
 * float-window, manual and about screens, check for an app update, or log the user out. onCreate
 * sets the layout and calls initViews and then changeSkin. onResume runs after that, so the row
 * fields and exitbutton it reads are already assigned. onResume shows or hides rows and sets the
 * button label by whether the login is a tourist one. The exit button either clears stored login
 * data and opens Login for a tourist, or confirms and hands logout to LmbLoginOutController,
 * warning first when the fetal-movement counter is running.
 */
package com.lanravo.MaMaHelp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.FetalMovement.FetalMovementUtils;
import com.lanravo.MaMaHelp.base.ActivityManager;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_web.ui.BaseWebView;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.PublicData;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.record.RecordSetActivity;
import com.lanravo.skin.SkinUtil;
import com.lanravo.update.UpdateManager_manual;
import com.lanravo.utils.ToolAppInfo;
import com.lanravo.utils.ToolCookie;
import com.lanravo.utils.ToolPhoneInfo;
import com.ralbero.activity.EnvironmentActivity;

import java.util.HashMap;

// 系统设置
public class SystemSetActivity extends LmbBaseActivity {
	/**
	 * Setting rows, assigned in initViews; onClick tells them apart by comparing the clicked view
	 * against each field by reference.
	 */
	private RelativeLayout messagelayout, idlayout, seclayout,
			recomment_layout, rulelayout, aboutlayout, checkupdate_rl, rl_env,
			rlFloatWindowSetting;
	private Button exitbutton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setUnAutoShowReload();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.systemset);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("系统设置");
		// initViews fills the row fields and exitbutton that onResume dereferences, so it must run
		// here before the first resume.
		initViews();
		changeSkin();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume so the rows follow a login state that changed while another
		// screen was in front.
		boolean isTouristLogin = Login.isTouristLogin(this);
		messagelayout.setVisibility(isTouristLogin ? View.GONE : View.VISIBLE);
		seclayout.setVisibility(isTouristLogin ? View.GONE : View.VISIBLE);
		// The record row and its divider show only for a non-tourist user when
		// PublicData.record_gray_user is non-zero.
		if (PublicData.record_gray_user == 0 || isTouristLogin) {
			recomment_layout.setVisibility(View.GONE);
			findViewById(R.id.divider_recomment).setVisibility(View.GONE);
		} else {
			recomment_layout.setVisibility(View.VISIBLE);
			findViewById(R.id.divider_recomment).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.divider_security).setVisibility(isTouristLogin ? View.GONE : View.VISIBLE);
		findViewById(R.id.divider_msg).setVisibility(!isTouristLogin ? View.VISIBLE : View.GONE);

		// Tourists get a login label, and the click handler branches on the same check.
		exitbutton.setText(Login.isTouristLogin(this) ? "登录" : "退出当前账号");
	}

	@Override
	protected void initViews() {

		exitbutton = (Button) findViewById(R.id.exitbutton);
		TextView textView=(TextView) findViewById(R.id.checkupdate_tv);
		// The version name is shown with a V prefix.
		textView.setText("V"+ToolAppInfo.getAppVersionName(this));
		exitbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Login.isTouristLogin(SystemSetActivity.this)) {
					// 清除cookie
					Tools.clearCookie(SystemSetActivity.this);
					Login.clearAllinfo(SystemSetActivity.this);
					ToolCookie.clearCookie(SystemSetActivity.this);
					Intent intent = new Intent(SystemSetActivity.this, Login.class);
					startActivity(intent);
					ActivityManager.finishActivity(Login.class);
					SystemSetActivity.this.finish();
				} else {
					// 胎动计数器正在运行中，退出登录会导致本次记录失败
					if (FetalMovementUtils.isCounterRunning(SystemSetActivity.this)) {
						Tools.showConfirmDialog(SystemSetActivity.this, "胎动计数器正在运行中，退出登录会导致本次记录失败，\n是否继续退出？", "确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										sendBroadcast(new Intent("baby_state_change"));
										exitSystem();
									}
								}, false);
						return;
					}
					exitSystemDialog();
				}
			}
		});

		messagelayout = (RelativeLayout) findViewById(R.id.messagelayout);
		idlayout = (RelativeLayout) findViewById(R.id.idlayout);
		seclayout = (RelativeLayout) findViewById(R.id.seclayout);
		recomment_layout = (RelativeLayout) findViewById(R.id.recomment_layout);
		rulelayout = (RelativeLayout) findViewById(R.id.rulelayout);
		aboutlayout = (RelativeLayout) findViewById(R.id.aboutlayout);
		checkupdate_rl = (RelativeLayout) findViewById(R.id.checkupdate_rl);
		rl_env = (RelativeLayout) findViewById(R.id.rl_env);
		rlFloatWindowSetting = (RelativeLayout) findViewById(R.id.rl_float_window_setting);

		// This activity is the one listener for every row, and onClick decides by view identity.
		checkupdate_rl.setOnClickListener(this);
		messagelayout.setOnClickListener(this);
		idlayout.setOnClickListener(this);
		seclayout.setOnClickListener(this);
		recomment_layout.setOnClickListener(this);
		rulelayout.setOnClickListener(this);
		aboutlayout.setOnClickListener(this);
		rl_env.setOnClickListener(this);
		rlFloatWindowSetting.setOnClickListener(this);

		// The environment row shows only when BaseDefine.swappableEnvironment is true.
		if (BaseDefine.swappableEnvironment) {
			rl_env.setVisibility(View.VISIBLE);
		} else {
			rl_env.setVisibility(View.GONE);
		}
		// The float-window row is hidden below API 23 (Android 6.0).
		if (Build.VERSION.SDK_INT < 23) {
			rlFloatWindowSetting.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// index is the analytics code sent for the update (2), message (1), account (3) and
		// privacy (4) rows; the other rows send no event.
		int index = 0;
		if (v == checkupdate_rl) {
			// The check runs on a new thread that a Handler starts 100 ms later, off the main
			// thread. Its result is handled back on the UI thread, where the progress dialog is
			// dismissed whatever the result.
			final ProgressDialog pd = ProgressDialog.show(this, "检查更新", "正在检查版本更新");
			// 更新类版本管理
			final UpdateManager_manual mUpdateManager = new UpdateManager_manual(this, this);
			Handler handler = new Handler();
			Runnable runnable = new Runnable() {
				public void run() {
					new Thread(new Runnable() {
						@Override
						public void run() {
							final int result = mUpdateManager.checkUpdateInfo(
									ToolAppInfo.getAppVersionName(getApplicationContext()),
									ToolPhoneInfo.getIMEI(getApplicationContext()));
							runOnUiThread(new Runnable() {
								public void run() {
									// Result 0 shows a failure toast and 1 an up-to-date toast;
									// any other value shows no toast here.
									if (result == 0)
									{
										showShortToast("检查更新失败，请重试");
									} else if (result == 1)
										showShortToast("当前版本是最新版，无需更新");
									pd.dismiss(); // 关闭ProgressDialog
								}
							});
						}
					}).start();
				}
			};
			handler.postDelayed(runnable, 100);

			index = 2;
			AnalyticsEvent.collectSystemPageClick(SystemSetActivity.this, "" + index);
		} else if (v == messagelayout) {
			startActivity(new Intent(this, MessageSetActivity.class));
			index = 1;

			AnalyticsEvent.collectSystemPageClick(SystemSetActivity.this, "" + index);
		} else if (v == idlayout) {
			startActivity(new Intent(this, AccountSecurityActivity.class));
			index = 3;
			AnalyticsEvent.collectSystemPageClick(SystemSetActivity.this, "" + index);
		} else if (v == seclayout) {
			Intent intent = new Intent();
			intent.setClass(this, Private.class);
			startActivity(intent);
			index = 4;

			AnalyticsEvent.collectSystemPageClick(SystemSetActivity.this, "" + index);
		} else if (v == rulelayout) {
			final HashMap<String, Object> mapInfo = new HashMap<String, Object>();
			mapInfo.put("title", "使用说明");
			mapInfo.put("url", "http://product.docs.example/other/manual.html");
			BaseWebView.startBy(this, mapInfo);
		} else if (v == aboutlayout) {
			startActivity(new Intent(this, About.class));
		} else if (v == recomment_layout) {
			RecordSetActivity.startActivity(this, 1);
		} else if (v == rl_env) {
			EnvironmentActivity.startActivity(this);
		} else if (v == rlFloatWindowSetting) {
			FloatWindowSettingActivity.startActivity(this);
		}
	}

	/**
	 * Looks its views up itself rather than using the fields. It gives the seven row titles gray_2
	 * and the version text gray_5, and sets the jump_30_30 arrow on four rows.
	 */
	private void changeSkin() {
		SkinUtil.setTextColor(findViewById(R.id.title1), "gray_2");
		SkinUtil.setTextColor(findViewById(R.id.title2), "gray_2");
		SkinUtil.setTextColor(findViewById(R.id.title3), "gray_2");
		SkinUtil.setTextColor(findViewById(R.id.title4), "gray_2");
		SkinUtil.setTextColor(findViewById(R.id.title5), "gray_2");
		SkinUtil.setTextColor(findViewById(R.id.title6), "gray_2");
		SkinUtil.setTextColor(findViewById(R.id.title7), "gray_2");
		SkinUtil.setTextColor(findViewById(R.id.checkupdate_tv), "gray_5");

		SkinUtil.setImageSrc((ImageView) findViewById(R.id.jump1), "jump_30_30");
		SkinUtil.setImageSrc((ImageView) findViewById(R.id.jump2), "jump_30_30");
		SkinUtil.setImageSrc((ImageView) findViewById(R.id.jump3), "jump_30_30");
		SkinUtil.setImageSrc((ImageView) findViewById(R.id.jump4), "jump_30_30");
	}

	/**
	 * 退出系统提示
	 */
	public void exitSystemDialog() {
		// The listener given for the 确定 button is what leads to exitSystem.
		Tools.showConfirmDialog(this, "是否退出辣妈帮？", "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				exitSystem();
			}
		}, false);
	}

	public void exitSystem() {
		final LmbLoginOutController lmbLoginOutController = new LmbLoginOutController();
		// logoutAccount is called with true. The callbacks show a loading dialog in onStart, hide
		// it on success or error, and finish this screen in onAfter.
		lmbLoginOutController.logoutAccount(true, this, new LmbLoginOutController.LogoutAccountCallBack() {
			@Override
			public void onStart() {
				showLoadingDialog(SystemSetActivity.this);
			}

			@Override
			public void onSuccess() {
				dismissLoading(SystemSetActivity.this);
			}

			@Override
			public void onError() {
				dismissLoading(SystemSetActivity.this);
			}

			@Override
			public void onAfter() {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaching the listener drops the anonymous click handler that holds a reference to this
		// activity.
		if (exitbutton != null) {
			exitbutton.setOnClickListener(null);
			exitbutton = null;
		}
	}

}
