/*
 * Edits a group's introduction, or hands the typed text back to the calling screen, depending on
 * the "flag" extra. The gid, flag and title extras are read before initViews so the header can
 * show the title. On ok, text over 50 characters is refused; otherwise flag "groupchatDetail"
 * shows the loading overlay and posts gid and introduction to /admin/update on a worker thread,
 * while flag "GroupChatNew" returns the text with RESULT_OK and closes. Any other flag, including
 * a missing one, makes ok do nothing. The reply's "ret" field closes the screen on "0", opens
 * Login on "100001" and otherwise shows the server's "msg".
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.utils.HttpRequest;

import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改群简介..
 */
public class GroupChatSetIntroduction extends BaseActivity implements
		View.OnClickListener {
	private String tag = "GroupChatSetIntroduction";
	private String gid = "";
	private Button backBtn, okBtn;
	private LinearLayout progress_ll;
	private Animation mAnimation;
	private EditText input_et;
	/**
	 * flag picks what ok does and title fills the header text; both come from intent extras.
	 */
	private String flag = "", title = "";
	private ImageButton circleBtn;
	private TextView titleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;
		setContentView(R.layout.groupchat_set_introduction);
		// All extras are read before initViews, because initViews copies title into titleTv.
		gid = getIntent().getStringExtra("gid");
		flag = getIntent().getStringExtra("flag");
		title = getIntent().getStringExtra("title");
		initViews();
	}

	@Override
	protected void initViews() {
		backBtn = (Button) findViewById(R.id.back);
		okBtn = (Button) findViewById(R.id.ok_btn);
		backBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.group_chat_title_name);
		titleTv.setText(title);
		input_et = (EditText) findViewById(R.id.input_et);
		input_et.addTextChangedListener(new TextWatcher() {

			int l = 0;
			int location = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

				l = s.length();
				location = input_et.getSelectionStart();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only warns and never trims: with 51 characters typed the toast shows, and it
				// shows again on each further edit while the text stays over 50.
				if (s.toString().length() > 50) {
					Toast.makeText_2(GroupChatSetIntroduction.this,
							"群简介长度不能多于50的汉字..", 1).show();
				}
			}
		});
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
	}

	@Override
	public void onClick(View v) {
		// Lets BaseActivity handle every click before the back and ok checks below.
		super.onClick(v);
		if (v == backBtn) {
			finish();
		} else if (v == okBtn) {

			// Declared final so the worker runnable can capture it.
			final String intro = input_et.getText().toString();

			// The limit is enforced here because the watcher only warns; 51 characters shows this
			// toast and sends nothing, leaving the screen open.
			if (intro.length() > 50) {
				Toast.makeText_2(this, "内容长度过长，不能超过50字..",
						1).show();
			} else {
				// Calling equals on the literal avoids a NullPointerException when the "flag"
				// extra is missing.
				if ("groupchatDetail".equals(flag)) {
					progress_ll.setVisibility(View.VISIBLE);
					Tools.startCircleLoading(this, circleBtn, mAnimation);
					new Thread(new Runnable() {

						@Override
						public void run() {
							updateUserinfo(gid, intro);
						}
					}).start();
				} else if ("GroupChatNew".equals(flag)) {
					Intent intent = new Intent();
					// The caller reads the text under "input_desc" in onActivityResult if it
					// started this screen for a result.
					intent.putExtra("input_desc", intro);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		}
	}

	/**
	 * Runs on the worker thread and reports each outcome through runOnUiThread; it returns false
	 * on every path.
	 */
	private boolean updateUserinfo(String gid, String introduction) {
		final Activity ctx = GroupChatSetIntroduction.this;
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
			final String uriAPI = Define.group_chat_host + "/admin/update";
			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("gid", gid);
				// An empty introduction is left out, so submitting blank text sends only {gid}.
				if (introduction != null && introduction.length() > 0) {
					hashMap.put("introduction", introduction);
				}

				final String strResult = HttpRequest.sendPostRequest(ctx,
						uriAPI, hashMap);
				// Prefixing with "" logs a null reply as the text "null" instead of passing null.
				Logcat.v("" + strResult);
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
					// Closes this screen and opens Login, building the Intent with this activity
					// as its context.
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
}
