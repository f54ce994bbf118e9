/*
 * Lists the user's own tryout applications in a pull-to-refresh list with paged loading, plus a
 * toggle for a push setting about new tryout goods. Page requests run on executorService and post
 * their results to handler on the main thread, which appends the data, advances curPage and drives
 * the footer. curPage, isLoadingMore and isPullToRefresh together keep a refresh and a load-more
 * from overlapping. The toggle's state is read from the server through getSetData and setHandler
 * and written through commitData and updateHandler, with the isChecked field holding the last
 * known server value. Returning from the report editor refreshes one adapter item.
 */
package com.lanravo.MaMaHelp.tryout;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.PullToRefreshListView;
import com.lanravo.MaMaHelp.R;
import com.lanravo.mallLib.MaMaHelp.utils.CrashHandler;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.view.LoadingDialog;
import com.lanravo.utils.AnalyticsEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MyTryoutActivity extends BaseActivity {

	private static final String TAG = "MyTryoutActivity";
	private Context context;

	private PullToRefreshListView lv;

	LayoutInflater layoutInflater;
	/**
	 * Backing list shared with the adapter; only the main-thread handler changes it, and each
	 * change is followed by notifyDataSetChanged.
	 */
	ArrayList<TryoutCenterMyTryout> tryouts = new ArrayList<TryoutCenterMyTryout>();;
	MyTryoutAdapter myTryoutAdapter;

	Dialog loadingDialog;
	ToggleButton toggleButton;
	/** 页码 */
	protected int curPage = 1;
	/** 是否正在载入更多数据 */
	protected boolean isLoadingMore;
	/** 是否正在刷新数据.主要为了防止在刷新数据时，加载更多也在进行中 */
	protected boolean isPullToRefresh = false;

	private View mFootView;
	private RelativeLayout rlFootNoMoreParent;
	private LinearLayout llFootLoadingParent;
	private TextView tvFootRetry;
	/**
	 * Request code used when launching the report editor; onActivityResult matches on it.
	 */
	public static final int REQ_EDIT_REPORT_CODE = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_tryout_center_mytryout);
		initTitle("我的试用");
		CrashHandler.current_classname = TAG;
		context = this;
		lv = (PullToRefreshListView) findViewById(R.id.lMListView1);
		findViewById(R.id.emplayout).setVisibility(View.GONE);
		lv.setVisibility(View.VISIBLE);

		// listView底部
		mFootView = getLayoutInflater().inflate(R.layout.lmall_my_tryout_foot,
				null);
		rlFootNoMoreParent = (RelativeLayout) mFootView
				.findViewById(R.id.rl_no_more_parent);
		llFootLoadingParent = (LinearLayout) mFootView
				.findViewById(R.id.ll_loading_parent);
		tvFootRetry = (TextView) mFootView.findViewById(R.id.btnRetry);
		mFootView.setVisibility(View.GONE);
		// The footer is added once but starts hidden; setFootVisible later switches between its
		// loading, no-more and retry parts.
		lv.addFooterView(mFootView);

		toggleButton = (ToggleButton) findViewById(R.id.toggleButton1);
		toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the last server-confirmed state rather than the widget's new state;
				// commitData asks the server to flip that state.
				commitData(isChecked);
			}
		});
		layoutInflater = getLayoutInflater();
		myTryoutAdapter = new MyTryoutAdapter(layoutInflater, tryouts, this);
		lv.setAdapter(myTryoutAdapter);

		setListViewListener();
		// Loads page 1 of the applications and, as a separate request, the current push setting;
		// both run on executorService.
		getData();

		getSetData();
		loadingDialog.dismiss();
	}

	private void setListViewListener() {
		lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts at page 1, so handler clears the list before adding rows;
				// isPullToRefresh blocks load-more until the reply arrives.
				curPage = 1;
				isPullToRefresh = true;
				requestLoadingTryoutGoods(curPage);
			}
		});

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断滚动到底部
				if (1 != curPage) {
					// 如果不是最后一页
					if (rlFootNoMoreParent.getVisibility() == View.GONE) {
						// Load-more fires only when all of these hold: the first page has arrived
						// (curPage past 1), the no-more footer is hidden, the last row including
						// the footer is visible, and no other load is running. For example, after
						// two full pages curPage is 3, so reaching the bottom requests page 3.
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							// listView滚动到底部
							if (!isLoadingMore && !isPullToRefresh) {
								// 可以加载数据
								isLoadingMore = true;
								setFootVisible(View.VISIBLE, View.GONE,
										View.VISIBLE, View.GONE);
								// curPage is already the next page to fetch here, because handler
								// increments it after each non-empty page.
								requestLoadingTryoutGoods(curPage);
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private void getData() {
		loadingDialog = LoadingDialog.createLoadingDialog(this, "请稍后....");
		loadingDialog.show();
		requestLoadingTryoutGoods(curPage);
	}

	private void requestLoadingTryoutGoods(final int page) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The network call runs off the main thread. A null result is reported as
					// message 0 and a list as message 1, while an exception sends no message.
					ArrayList<TryoutCenterMyTryout> tryouts = TryoutNetManager
							.loadTryoutCenterMyTryout(MyTryoutActivity.this,
									"" + page);
					Message message = new Message();
					if (tryouts != null) {
						message.what = 1;
						message.obj = tryouts;
						handler.sendMessage(message);
					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Parameters are visibilities, in this order: whole footer, no-more part, loading part, retry
	 * part.
	 */
	private void setFootVisible(int footParent, int footNoMore,
			int footLoading, int footRetry) {
		mFootView.setVisibility(footParent);
		tvFootRetry.setVisibility(footRetry);
		rlFootNoMoreParent.setVisibility(footNoMore);
		llFootLoadingParent.setVisibility(footLoading);
	}

	@Override
	protected void initViews() {
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				loadingDataEmpty();
				break;

			case 1:
				ArrayList<TryoutCenterMyTryout> getTryouts = (ArrayList<TryoutCenterMyTryout>) msg.obj;
				isLoadingMore = false;
				if (isPullToRefresh) {
					isPullToRefresh = false;
					lv.onRefreshComplete();
				}
				if (getTryouts != null && getTryouts.size() > 0) {
					// The page size is treated as 10. A shorter page is taken as the last one, so
					// the no-more footer is shown, which also stops onScrollStateChanged from
					// requesting further pages.
					if (getTryouts.size() < 10) {
						// 当前页加载的数据量少于Pagesize，就是该显示“无更多”提示了
						setFootVisible(View.VISIBLE, View.VISIBLE, View.GONE,
								View.GONE);
					} else {
						mFootView.setVisibility(View.GONE);
						rlFootNoMoreParent.setVisibility(View.GONE);
					}
					// Page 1, whether from the first load or a refresh, replaces the list; later
					// pages append to it.
					if (1 == curPage) {
						tryouts.clear();
					}
					tryouts.addAll(getTryouts);
					myTryoutAdapter.notifyDataSetChanged();
					curPage++;
				} else if (getTryouts != null && 1 == curPage) {
					lv.setVisibility(View.GONE);
					loadingDataEmpty();
				} else {
					setFootVisible(View.VISIBLE, View.VISIBLE, View.GONE,
							View.GONE);
				}
				break;
			}
		}
	};

	/**
	 * Shows the empty layout in place of the list and hides its retry button and error text. It
	 * then binds the toggle click again and reloads the push setting from the server.
	 */
	private void loadingDataEmpty() {
		if (isPullToRefresh) {
			lv.onRefreshComplete();
		}
		final View empryView = findViewById(R.id.empryview);
		empryView.setVisibility(View.VISIBLE);
		lv.setVisibility(View.GONE);
		findViewById(R.id.emplayout).setVisibility(View.VISIBLE);
		Button showBtn = (Button) empryView.findViewById(R.id.show_btn);
		showBtn.setVisibility(View.GONE);
		TextView showTV = (TextView) empryView.findViewById(R.id.error_show_tv);
		showTV.setVisibility(View.GONE);

		toggleButton = (ToggleButton) findViewById(R.id.toggleButton1);
		toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commitData(isChecked);
			}
		});
		getSetData();
	}

	boolean isChecked = false;

	/**
	 * isChecked is the current state: true sends accept_push_new_goods 0 and false sends 1, so the
	 * request always asks for the opposite value.
	 */
	private void commitData(final boolean isChecked) {
		loadingDialog = null;
		if (MyTryoutActivity.this != null) {
			loadingDialog = LoadingDialog.createLoadingDialog(MyTryoutActivity.this,
					"请稍后....");
			loadingDialog.show();
		}
		// Stored in the field because updateHandler reads the field to know which way the flip
		// went.
		this.isChecked = isChecked;
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();

					if (isChecked) {
						requestParams.put("accept_push_new_goods", "0");
					} else {
						requestParams.put("accept_push_new_goods", "1");
					}

					Message message = new Message();
					String result = HttpRequest.sendGetRequestWithMd5NEW(
							MyTryoutActivity.this, Define.host
							+ "/user-main/tryGoodsStatus",
							requestParams);
					// Any non-empty reply goes to updateHandler as message 1; an empty reply sends
					// message 0.
					if (!StringUtils.isEmpty(result)) {
						message.what = 1;
						message.obj = result;
						updateHandler.sendMessage(message);
					} else {
						updateHandler.sendEmptyMessage(0);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			loadingDialog.dismiss();
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);

					// ret 0 means success. The state flips: true becomes false and is reported
					// with analytics code 2, while false becomes true with code 1. The toggle's
					// checked state and on/off drawable are then set to match. Any other ret shows
					// the server's msg text as a toast.
					int retString = jsonObject.optInt("ret");
					if (retString == 0) {
						if (isChecked) {
							MyTryoutActivity.this.isChecked = false;

							AnalyticsEvent.myAppliedAnalyticsEvent(context, "2");

						} else {
							MyTryoutActivity.this.isChecked = true;

							AnalyticsEvent.myAppliedAnalyticsEvent(context, "1");
						}
						toggleButton
								.setChecked(MyTryoutActivity.this.isChecked);
						if (toggleButton.isChecked()) {

							toggleButton.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.lmall_on));
						} else {
							toggleButton.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.lmall_off));
						}

					} else {
						String message = jsonObject.getString("msg");
						showShortToast(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			}
		}
	};

	@SuppressLint("HandlerLeak")
	private void getSetData() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				String result = HttpRequest.sendGetRequestWithMd5NEW(context,
						Define.host + "/user-main/getTryGoodsStatus", null);
				if (!StringUtils.isEmpty(result)) {
					msg.what = 1;
					msg.obj = result;
					setHandler.sendMessage(msg);
				} else {
					setHandler.sendEmptyMessage(0);
				}
			}
		});
	};

	private Handler setHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					JSONObject dataObject = jsonObject.optJSONObject("data");
					String boolValue = dataObject
							.optString("accept_push_new_goods");
					// Only the exact value 0 means off. Any other value, including a missing key,
					// turns the toggle on and sets isChecked to true.
					if (boolValue.equals("0")) {
						isChecked = false;
						toggleButton.setChecked(false);
						toggleButton.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.lmall_off));
					} else {
						isChecked = true;
						toggleButton.setChecked(true);
						toggleButton.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.lmall_on));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		// Records a page-view event for this screen each time it comes to the foreground, before
		// the base class resumes.
		TryoutTools.collectTryoutPageStringData(MyTryoutActivity.this,"SYZX_MAINPAGE_MYTRY",null,null);
		super.onResume();
	}
	
	
	public static Bundle bundleArgs;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
		// Reacts only when the report editor returns its own result code for REQ_EDIT_REPORT_CODE.
		// In that case the adapter refreshes the item at its static startItemIndex.
		if (TryoutReportEditActivity.resultCode == resultCode) {
			switch (requestCode) {
			case REQ_EDIT_REPORT_CODE:
				myTryoutAdapter.notifyUpdateTryoutGoodsStatus(MyTryoutAdapter.startItemIndex);
				break;
			default:
				break;
			}
		}
	}
	
	
}
