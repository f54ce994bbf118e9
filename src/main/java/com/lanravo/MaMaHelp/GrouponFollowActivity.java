/*
 * Lists the brands the user follows in a grid. They are loaded when the screen opens and again
 * each time the retry button is tapped. loadFollowBrand runs getFollowBrand on a worker thread;
 * that method appends parsed FollowBrand items to followBrands and reports whether the load counts
 * as a success, and the thread then sends 257 or 258 to handler. On 257 the UI thread hides the
 * error page and binds a new GrouponFollowAdapter over followBrands. On 258 it shows the error
 * page. Both codes hide the progress overlays.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cmcc.sdk.CmccDataStatistics;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.adapter.GrouponFollowAdapter;
import com.lanravo.base.domain.FollowBrand;
import com.lanravo.utils.HttpRequest;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrouponFollowActivity extends LmbBaseActivity implements View.OnClickListener{
	private String tag = GrouponFollowActivity.class.getSimpleName();
	private ImageView            backIV;
	private RelativeLayout       errorPageRL;
	private Button               showBtn;
	/**
	 * Shared by the worker, which appends to it, and the adapter built in handler. It is created
	 * once in initViews and nothing here clears it, so each successful load adds to the entries
	 * already held.
	 */
	private List<FollowBrand>    followBrands;
	private GrouponFollowAdapter grouponFollowAdapter;
	GridView                     mGridView;
	private LinearLayout         progress_ll, initProgressLL;
	private ImageButton          circleBtn;
	private Animation            mAnimation;
	/**
	 * Created on the UI thread, so the grid and the error page are changed only there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
				case 257: // suc
					errorPageRL.setVisibility(View.GONE);
					// A new adapter is built on every success, wrapping the same followBrands
					// list.
					grouponFollowAdapter = new GrouponFollowAdapter(GrouponFollowActivity.this, GrouponFollowActivity.this, followBrands);
					mGridView.setAdapter(grouponFollowAdapter);
					hideProgress();
					break;
				case 258:
					errorPageRL.setVisibility(View.VISIBLE);
					hideProgress();
					break;
				default:
					break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;
		setContentView(R.layout.groupon_follow);
		// initViews must run first, because the result messages touch errorPageRL, mGridView and
		// the progress views it looks up.
		initViews();
		loadFollowBrand();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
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

	@Override
	protected void initViews() {
		errorPageRL = (RelativeLayout) findViewById(R.id.error_page_rl);
		
		showBtn = (Button) findViewById(R.id.show_btn);
		showBtn.setOnClickListener(this);

		followBrands = new ArrayList<FollowBrand>();

		progress_ll = (LinearLayout)findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.GONE);
		// Both overlays consume every touch, which blocks the views beneath them while a load
		// runs.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		circleBtn = (ImageButton)findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);

		initProgressLL = (LinearLayout)findViewById(R.id.init_progress_ll);
		// The first-load overlay starts visible and stays up until hideProgress runs, so the
		// screen is covered until the first request ends.
		initProgressLL.setVisibility(View.VISIBLE);
		initProgressLL.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		backIV = (ImageView) findViewById(R.id.back_iv);
		backIV.setOnClickListener(this);

		mGridView = (GridView) findViewById(R.id.gridview);

	}

	/**
	 * Hides both overlays 200 ms after the call. The Handler is created inside the UI-thread
	 * Runnable, so this works when called from the worker thread.
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {

						progress_ll.destroyDrawingCache();
						initProgressLL.destroyDrawingCache();
						progress_ll.setVisibility(View.GONE);
						initProgressLL.setVisibility(View.GONE);

					}
				}, 200);
			}

		});
	}

	@Override
	public void onClick(View v) {
		if (v == backIV) {
			finish();
		} else if (v == showBtn) {
			// Retry from the error page: show the overlay and spinner, then request again.
			progress_ll.setVisibility(View.VISIBLE);
			Tools.startCircleLoading(GrouponFollowActivity.this, circleBtn, mAnimation);
			loadFollowBrand();
		} else {
			super.onClick(v);
		}
	}
	/**
	 * Returns at once; the outcome arrives later on the UI thread as message 257 or 258.
	 */
	public void loadFollowBrand() {
		new Thread() {
			@Override
			public void run() {
				if (getFollowBrand()) {

					Message message1 = Message.obtain();
					message1.what = 257;
					handler.sendMessage(message1);
				} else {
					Message message2 = Message.obtain();
					message2.what = 258;
					handler.sendMessage(message2);
				}
			}
		}.start();
	}


	/**
	 * Makes a blocking request and is called from loadFollowBrand's worker thread. Returns true
	 * when ret is "0", ignoring case, and false otherwise, showing a toast for each failure.
	 */
	public boolean getFollowBrand() {
		if (!Tools.isNetworkAvailable(GrouponFollowActivity.this)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GrouponFollowActivity.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
				}
			});
			return false;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progress_ll.setVisibility(View.VISIBLE);
				Tools.startCircleLoading(GrouponFollowActivity.this, circleBtn, mAnimation);
			}
		});
		// timestamp is the current time in milliseconds, so each request URL differs.
		String uriAPI = Define.host + "/business/follow/listbrand?os=android&client_flag=lmbang&timestamp=" + System.currentTimeMillis() + "&client_ver=" + Tools.getAppVersionName(GrouponFollowActivity.this);
		try {
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();

			String strResult = HttpRequest.sendGetRequest(GrouponFollowActivity.this, uriAPI, hashMap);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(GrouponFollowActivity.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}
			String ret = jsonObject.getString("ret");
			final String msg = jsonObject.getString("msg");
			final String timestamp = jsonObject.getString("timestamp");

			if (ret.equalsIgnoreCase("0")) {
				// get more data successfully
				try {
					JSONArray listArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < listArray.length(); i++) {
						FollowBrand followBrand = new FollowBrand();
						JSONObject temp_jsonObject = listArray.getJSONObject(i);
						followBrand.brandid = temp_jsonObject.optString("brandid");
						followBrand.name = temp_jsonObject.optString("name");
						followBrand.picture = temp_jsonObject.optString("picture");
						followBrands.add(followBrand);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					hideProgress();
				}
				return true;
			} else if (ret.equals("100001")) {
				// ret 100001 shows a login toast, finishes this screen and opens Login. The false
				// it returns still makes handler show the error page on the finishing activity.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(GrouponFollowActivity.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
					}
				});
				finish();
				hideProgress();
				startActivity(new Intent(this, Login.class));
				return false;
			} else {
				// Any other ret shows the server's msg and falls through to the shared ending.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(GrouponFollowActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (final ConnectTimeoutException e1) {
			// A timeout shows a toast and falls through to hideProgress and false at the end.
			e1.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GrouponFollowActivity.this, "请求超时", Toast.LENGTH_LONG).show();
				}
			});
		} catch (final UnknownHostException e1) {
			// An unknown host hides progress and returns here rather than at the shared ending.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GrouponFollowActivity.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
				}
			});

			hideProgress();
			return false;
		} catch (final Exception e1) {
			// Anything else shows the exception's message when it has one, or
			// network_request_faild otherwise.
			e1.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (e1.getMessage() != null && e1.getMessage().toString() != null) {
						Toast.makeText(GrouponFollowActivity.this, e1.getMessage().toString(), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(GrouponFollowActivity.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		hideProgress();
		return false;
	}
}
