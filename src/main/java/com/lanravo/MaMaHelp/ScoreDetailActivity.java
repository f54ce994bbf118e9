/*
 * Shows a paged list of score records from the server in a pull-to-refresh list. loadScoreDetail
 * starts a background thread that calls getScoreDetail, which posts page p to the score detail
 * endpoint and appends the parsed rows to tempScoreDetails. The thread then sends message 0x101 on
 * success or 0x102 otherwise to handler, which on the main thread moves the rows into scoreDetails
 * and either builds a new adapter or refreshes the existing one. isFirstGetContent picks between
 * those two paths, and p is reset to 1 by create, pull-to-refresh and the show button, and raised
 * when scrolling reaches the last row.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.adapter.ScoreDetailAdapter;
import com.lanravo.base.BaseDefine;
import com.lanravo.domain.ScoreDetail;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.utils.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分明细
 * 
 */
public class ScoreDetailActivity extends LmbBaseActivity implements View.OnClickListener {
	// ---------------组件声明开始------------------
	/** 全局的listvie控件 */
	private LMBPullToRefreshListView lv;

	// ---------------组件声明结束------------------
	// ---------------定义变量开始------------------
	private List<ScoreDetail> scoreDetails;
	/**
	 * Staging list filled by the worker thread; handler drains it into scoreDetails so that rows
	 * reach the adapter's list from the main thread.
	 */
	private List<ScoreDetail> tempScoreDetails;
	private Button showBtn;

	/**
	 * Null until the first 0x101 message arrives with isFirstGetContent true; the scroll listener
	 * does nothing while it is null, so no further page is requested before the first one is
	 * shown.
	 */
	ScoreDetailAdapter scoreDetailAdapter;

	/**
	 * True means the next successful load builds a new adapter over scoreDetails; false means it
	 * only calls notifyDataSetChanged on the existing adapter.
	 */
	private boolean isFirstGetContent ;
	/**
	 * Static, so it is shared by every instance: true while the list is touch-scrolled or
	 * flinging, false once it is idle.
	 */
	public static Boolean mBusy = false;// 是否在滚动
	/** 设置加载时动画 */
	private LinearLayout initProgressLL;

	// 处理进入页面时的网络请求
	private Boolean isRefreshing = false;
	// 页码
	private int p = 1;

	// ---------------定义变量结束------------------
	// ---------------Activity生命周期相关函数开始------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setUnAutoShowReload();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_detail);
		getTitleHeaderBar().setVisibility(View.GONE);
		initViews();
		p = 1;
		isFirstGetContent = true;
		loadScoreDetail();
	}

	// ---------------初始化函数开始------------------
	@Override
	protected void initViews() {
		showBtn = (Button) findViewById(R.id.show_btn);
		showBtn.setOnClickListener(this);
		scoreDetails = new ArrayList<ScoreDetail>();
		tempScoreDetails = new ArrayList<ScoreDetail>();
		// 设置加载中的动画
		initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);
		initProgressLL.setVisibility(View.VISIBLE);
		// The overlay consumes every touch by returning true, so the list under it cannot be
		// touched while it is visible.
		initProgressLL.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		lv = (LMBPullToRefreshListView) findViewById(R.id.lv);
		lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {

			public void onRefresh() {
				// Pull-to-refresh goes through OnReceiveData, which restarts from page 1.
				OnReceiveData();

			}
		});
		// 设置滚动监听
		lv.setOnScrollListener(new OnScrollListener());
	}

	// ---------------初始化函数结束------------------

	// ---------------监听事件处理区开始------------------
	protected void OnReceiveData() {
		showLoadingDialog(this);
		p = 1;
		isFirstGetContent = false;
		// Both lists are emptied before the reload so that page 1 replaces the old rows instead of
		// being appended to them; with isFirstGetContent false the existing adapter is notified
		// rather than rebuilt.
		scoreDetails.clear();
		tempScoreDetails.clear();
		loadScoreDetail();
		// The refresh header is closed as soon as the load thread has started, while the loading
		// dialog shown above stays up until hideProgress runs.
		lv.onRefreshComplete();

	}

	@Override
	public void onClick(View v) {
		if (v == showBtn) {
			showLoadingDialog(this);
			// The show button reloads page 1 and builds a new adapter over scoreDetails.
			p = 1;
			isFirstGetContent = true;
			loadScoreDetail();
		}else {
			super.onClick(v);
		}
	}

	class OnScrollListener implements AbsListView.OnScrollListener {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				mBusy = false;
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				mBusy = true;
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				mBusy = true;
				break;
			}

			// 计算最后可见条目的索引
			if (scoreDetailAdapter != null) {
				// Fires only when the scroll state changes while the last row is visible, that is
				// when getLastVisiblePosition equals getCount() - 1. p then goes, for example,
				// from 1 to 2, and with isFirstGetContent false that page is appended to the rows
				// already shown.
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					// 等于1的时候原来的本地数据被清空，走的是刷新操作，如果是2，走的是更多
					if (!isRefreshing) {
						isFirstGetContent = false;
						p += 1;
						// 加载内容请求数据
						loadScoreDetail();
						isRefreshing = false;
					}
				}
			}

		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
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
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// --------------主线程更新消息Handle开始--------------
	/** 主线程更新数据 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0x101:
				// Move the rows parsed by the worker into the displayed list, then empty the
				// staging list so that the next page starts from nothing.
				if (tempScoreDetails != null && tempScoreDetails.size() != 0) {
					for (int i = 0; i < tempScoreDetails.size(); i++) {
						scoreDetails.add(tempScoreDetails.get(i));
					}
					tempScoreDetails.clear();
				}
				if (isFirstGetContent){
					List<ScoreDetail> ll = scoreDetails;
					scoreDetailAdapter = new ScoreDetailAdapter(ScoreDetailActivity.this, ScoreDetailActivity.this, ll);
					lv.setAdapter(scoreDetailAdapter);
				}else if (scoreDetails != null) {
					scoreDetailAdapter.notifyDataSetChanged();
				}
				hideProgress();
				break;
			// 0x102 covers every path where getScoreDetail returns false, including no network, an
			// unparsable response and an unexpected ret; only the overlay and the dialog are
			// hidden.
			case 0x102:
				hideProgress();
				break;
			default:
			}
		}
	};
	// --------------主线程更新消息Handle结束--------------

	// ---------------业务函数处理区开始------------------

	/**
	 * 隐藏加载动画
	 */
	private void hideProgress() {
		// 0.5秒后消失
		Handler mHandler = new Handler();
		// The overlay is hidden and the loading dialog dismissed 500 ms after the call.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				initProgressLL.destroyDrawingCache();
				// 更新页面信息
				initProgressLL.setVisibility(View.GONE);
				dismissLoading(ScoreDetailActivity.this);

			}
		}, 500);
	}

	public void loadScoreDetail() {
		new Thread() {
			public void run() {
				// getScoreDetail does blocking network work, so it runs off the main thread, and
				// its boolean result picks message 0x101 or 0x102.
				if (getScoreDetail()) {
					Message mMessage = Message.obtain();
					mMessage.what = 0x101;
					handler.sendMessage(mMessage);
				} else {
					Message mMessage = Message.obtain();
					mMessage.what = 0x102;
					handler.sendMessage(mMessage);
				}
			};
		}.start();

	}

	/**
	 * 获取积分明细列表
	 */
	public boolean getScoreDetail() {
		// With no network, a toast is posted to the main thread and false is returned without
		// sending any request.
		if (!Tools.isNetworkAvailable(this)) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(ScoreDetailActivity.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
				}
			});
			return false;
		}
		String reString = BaseDefine.host + "/user/score/detail";

		try {
			Map<String, String> requestParams = new LinkedHashMap<String, String>();
			// p is the page number sent as a string, for example "2" for the second page; ps is
			// always "25".
			requestParams.put("p", p + "");
			requestParams.put("ps", "25");
			String strResult = HttpRequest.sendPostRequestWithMd5(this, reString, requestParams);
			Logcat.v(strResult + "strResult");
			// 解析JSON
			String ret = "";
			JSONObject jsonobj;
			try {
				// A response that is not a JSON object shows a busy toast and counts as a failure.
				jsonobj = new JSONObject(strResult);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ScoreDetailActivity.this, "网络繁忙,请稍后再试！" , Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}
			ret = jsonobj.optString("ret");
			final String msg = jsonobj.optString("msg");
			// ret "0" is success: each item in data becomes a ScoreDetail built from its dateline,
			// desc and score strings. True is returned even if an item fails to parse, keeping the
			// rows added before the error, and a missing data array gives true with no rows.
			if (ret.equalsIgnoreCase("0")) {
				try {
					JSONArray jArray = jsonobj.optJSONArray("data");
					if (jArray != null) {
						for (int i = 0; i < jArray.length(); i++) {
							ScoreDetail mScoreDetail = new ScoreDetail();
							JSONObject jobj = jArray.getJSONObject(i);
							mScoreDetail.dateline = jobj.optString("dateline");
							mScoreDetail.desc = jobj.optString("desc");
							mScoreDetail.score = jobj.optString("score");
							tempScoreDetails.add(mScoreDetail);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					hideProgress();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			} else if (ret.equals("100001")) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ScoreDetailActivity.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
					}
				});
				finish();
				startActivity(new Intent(this, Login.class));
				return false;
			} else {
				// Any other ret shows the server's msg and then falls through to return false.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ScoreDetailActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (Exception e) {
			// An exception from the request or from parsing shows the request-failed toast and
			// returns false.
			e.printStackTrace();

			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(ScoreDetailActivity.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
				}
			});
		}
		return false;
	}

	// ---------------业务函数处理区结束------------------

}
