/*
 * Lets the user submit a nickname for the group named by the "gid" intent extra. Pressing ok reads
 * the text field on the UI thread, shows a touch-blocking loading overlay and starts a worker
 * thread running usersetinfo. That method posts gid, plus nickname when non-empty, to the group
 * chat host's /user/setinfo path and reads "ret" from the JSON reply. "0" closes the screen,
 * "100001" closes it and opens Login, and any other value shows the server's "msg". All UI updates
 * from the worker are posted back through runOnUiThread.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lanravo.mallLib.utils.Toast;
import com.lanravo.utils.HttpRequest;

import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatSetInfo extends BaseActivity {

	/**
	 * Written to CrashHandler.current_classname in onCreate.
	 */
	private String tag = "GroupChatSetInfo";
	/**
	 * Set on the UI thread when ok is pressed, then read by the worker thread's runnable.
	 */
	private String content = "";
	/**
	 * Replaced in onCreate by the "gid" extra, which is null when the launching intent has no such
	 * extra.
	 */
	private String gid = "";
	private LinearLayout progress_ll;
	private ImageButton circleBtn;
	private Button backBtn, okBtn;
	private EditText input_dt;
	private Animation mAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;
		setContentView(R.layout.groupchat_setinfo);
		initViews();
		gid = getIntent().getStringExtra("gid");
	}

	@Override
	protected void initViews() {
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		// swallow touches while the loading overlay is shown
		progress_ll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		circleBtn = (ImageButton) findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		backBtn = (Button) findViewById(R.id.back);
		okBtn = (Button) findViewById(R.id.ok_btn);
		backBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		input_dt = (EditText) findViewById(R.id.input_et);
	}

	@Override
	public void onClick(View v) {
		// Lets BaseActivity handle every click before the back and ok checks below.
		super.onClick(v);
		if (v == backBtn) {
			finish();
		} else if (v == okBtn) {
			// The field is read here on the UI thread, because Android views must not be touched
			// from the worker thread started below.
			content = input_dt.getText().toString();
			progress_ll.setVisibility(View.VISIBLE);
			Tools.startCircleLoading(this, circleBtn, mAnimation);
			// The request runs off the main thread because Android rejects network calls on the
			// main thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					usersetinfo(gid, content);
				}
			}).start();
		}
	}

	private void hideProgress() {
		// Posts to the UI thread, so callers on either the worker or the UI thread can use it.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				progress_ll.destroyDrawingCache();
				progress_ll.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Runs on the worker thread and reports each outcome through runOnUiThread; it returns false
	 * on every path.
	 */
	private boolean usersetinfo(String gid, String nickname) {
		final Activity ctx = GroupChatSetInfo.this;
		if (!Tools.isNetworkAvailable(ctx)) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText_3(ctx, R.string.network_no_available,
							0).show();
					hideProgress();
				}
			});
		} else {
			final String uriAPI = Define.group_chat_host + "/user/setinfo";
			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("gid", gid);
				// An empty nickname is left out, so typing nothing sends only {gid}.
				if (nickname != null && nickname.length() > 0) {
					hashMap.put("nickname", nickname);
				}

				// A connect timeout lands in the first catch below, and any other failure lands in
				// the generic catch.
				final String strResult = HttpRequest.sendPostRequest(ctx,
						uriAPI, hashMap);

				JSONObject jsonObject;
				// A reply that is not JSON shows the busy message, hides the overlay and returns
				// early.
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText_2(ctx, "网络繁忙,请稍后再试!",
									0).show();
							hideProgress();
						}
					});
					return false;
				}
				// A reply missing "ret" or "msg" throws JSONException here, which the generic
				// catch turns into a toast of its message.
				final String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");

				if (ret.equalsIgnoreCase("0")) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText_2(ctx, "修改成功...", 1)
									.show();
							finish();
						}
					});
				} else if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText_3(ctx,
									R.string.network_not_log_or_log_timeout,
									1).show();
						}
					});
					finish();
					startActivity(new Intent(this, Login.class));
				} else {
					// 其他失败情况
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText_2(ctx, msg, 1)
									.show();

							hideProgress();
						}
					});
				}
				// Runs after every ret branch, so the overlay is also cleared in the "0" and
				// "100001" branches, which do not clear it themselves.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideProgress();
					}
				});
			} catch (final ConnectTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText_2(ctx, "请求超时", 1).show();
						hideProgress();
					}
				});
			} catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Falls back to the network_request_faild string when the exception
						// carries no message.
						if (e.getMessage() != null
								&& e.getMessage().toString() != null) {
							Toast.makeText_2(ctx, e.getMessage().toString(),
									1).show();
						} else {
							Toast.makeText_3(ctx,
									R.string.network_request_faild,
									1).show();
						}
						hideProgress();
					}
				});

			}

		}
		return false;
	}

}
