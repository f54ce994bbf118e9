/*
 * Password-reset screen: it sends the entered user name to the server, which mails a reset link.
 * Tapping register shows a touch-blocking progress overlay and runs changePassword on a new
 * thread; that method posts the request, reads "ret" and "msg" from the JSON reply, and shows the
 * outcome as a toast on the UI thread. Each outcome also hides the overlay after 500 ms. The
 * lifecycle methods update the crash handler's current class name and the analytics hooks.
 */
package com.lanravo.MaMaHelp;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cmcc.sdk.CmccDataStatistics;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.utils.HttpRequest;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassword extends BaseActivity implements View.OnClickListener{

	private Button back;
	private Button register;
	private EditText input_mail;
	private LinearLayout ll;
	private LinearLayout progress_ll;
	/**
	 * Written to CrashHandler.current_classname in onCreate and again in onResume.
	 */
	private String tag = "ForgetPassword";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;
		// Android requires requestWindowFeature to be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forget_password);
		ll = (LinearLayout) findViewById(R.id.ll);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		input_mail = (EditText) findViewById(R.id.input_mail);

		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		// Consuming every touch keeps the form behind the overlay from being used while a request
		// is running.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		register = (Button) findViewById(R.id.register);
		register.setOnClickListener(this);

		Login.drawable_repeat(this, R.drawable.repeat_background, ll);

	}

	@Override
	public void onClick(View v) {
		if (v == register) {
			final String mail = input_mail.getText().toString();
			// An empty field does nothing: no overlay and no request.
			if (mail != null && mail.length() > 0) {
				progress_ll.setVisibility(View.VISIBLE);
				// changePassword makes a blocking HTTP call, so it runs on its own thread and
				// sends all UI work back through runOnUiThread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						changePassword(mail);
					}
				}).start();
			}

		}else if (v == back) {
			finish();
		}

	}

	/**
	 * The Handler binds to the calling thread's looper; every call here is made inside
	 * runOnUiThread, so it binds to the main looper.
	 */
	private void hideProgress(){
				Handler handler = new Handler();
				handler.postDelayed(new Runnable(){
					public void run(){
						progress_ll.setVisibility(View.GONE);
					}
				}, 500);
	}
	private boolean changePassword(String userName) {
		// Without a network connection no request is made; only the toast and the overlay hide
		// run.
		if (!Tools.isNetworkAvailable(ForgetPassword.this)) {
			ForgetPassword.this.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText_3(ForgetPassword.this,
							R.string.network_no_available, 0).show();
					hideProgress();
				}
			});
		} else {
			String uriAPI = Define.host + "/user/member/resetpwd";

			try {
				LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
				paramMap.put("username", userName);
				String strResult = HttpRequest.sendPostRequest(ForgetPassword.this,
						uriAPI, paramMap);
				JSONObject jsonObject = null;

				// A reply that is not JSON gives the "busy" toast and returns before "ret" is
				// read.
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException ex) {
					ForgetPassword.this.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_2(ForgetPassword.this,
									"网络繁忙,请稍后再试!",
									0).show();
							hideProgress();
						}
					});
					return false;
				}
				// A missing "ret" or "msg" key throws JSONException, which the outer catch turns
				// into the generic failure toast.
				String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				// Success is ret "0", compared ignoring case; any other ret shows the server's own
				// msg text.
				if (ret.equalsIgnoreCase("0")) {
					ForgetPassword.this.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_2(ForgetPassword.this, "重置密码的链接已发送到邮箱，请查看",
									1).show();
							hideProgress();
						}
					});
				} else {
					ForgetPassword.this.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_2(ForgetPassword.this, msg,
									1).show();
							hideProgress();
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				ForgetPassword.this.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText_2(ForgetPassword.this, "取回密码失败",
								1).show();
						hideProgress();
					}
				});
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics sessions are resumed here, paused in onPause and stopped in onStop.
		MobclickAgent.onResume(this);
		CrashHandler.current_classname = tag;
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
	protected void initViews() {
		
	}
}
