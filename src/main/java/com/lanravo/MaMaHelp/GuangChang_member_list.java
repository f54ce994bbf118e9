/*
 * Shows a paged list of members fetched from the /bang/plaza endpoint, sorted by distance when
 * orderBy is 1. onCreate reads the query from the intent, and getPostion waits for a location
 * before the first fetch. Pull-to-refresh, onNewIntent and the refresh broadcast reload page one,
 * while the footer button and scrolling to the bottom append the next page. getMyBang runs on a
 * worker thread, fills memberList and row_count, and posts adapter, footer and overlay updates
 * back to the UI thread. A full-screen progress overlay is shown before each fetch and hidden
 * after it.
 */
package com.lanravo.MaMaHelp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.cmcc.sdk.CmccDataStatistics;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.db.SharePersistent;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.base.utils.BaiduMapLocation;
import com.lanravo.utils.HttpRequest;
import com.lanravo.base.utils.LMLocationListener;
import com.lanravo.widget.EmojiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuangChang_member_list extends BaseActivity implements View.OnClickListener {
	private String tag = "GuangChang_member_list";
	private Button back;
	private TextView bang_name;

	private View moreView;
	private PullToRefreshListView lv;
	private Button more_btn;
	/**
	 * t and btype are sent as request parameters. fromTab is copied into every row map, and when
	 * it is null onDestroy unbinds drawables and the onResume/onStop statistics calls run.
	 */
	private String t, btype, title, fromTab;
	/**
	 * orderBy 1, the intent default, adds coordinates to the request and a distance to each row,
	 * and selects the distance adapter. It is read only in onCreate, so onNewIntent keeps the
	 * earlier value.
	 */
	private int orderBy;
	private LinearLayout progress_ll;
	/**
	 * Row maps shared with the adapter. First-page fetches clear it and later pages append to it,
	 * so its size is the offset used to compute the next page number.
	 */
	ArrayList<HashMap<String, Object>> memberList = new ArrayList<HashMap<String, Object>>();

	MemberAdapterJingNian adapter;
	MemberAdapterJuLi juli_adapter;
	/**
	 * Total rows reported by the server as data_count. It is static, so every instance of this
	 * activity shares it, and paging stops once memberList.size() reaches it.
	 */
	private static int row_count = 0;
	/**
	 * Set while a scroll-triggered load runs, so that further scroll events do not start a second
	 * one.
	 */
	private Boolean isRefreshing = false;;
	private int fontSize;
	private RelativeLayout rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;

		fontSize = Tools.dip2px(this, 18);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guang_chang_bang_list);
		bang_name = (TextView) findViewById(R.id.bang_name);
		back = (Button) findViewById(R.id.back);
		rl = (RelativeLayout) findViewById(R.id.rl);
		lv = (PullToRefreshListView) findViewById(R.id.lv);

		t = getIntent().getStringExtra("t");
		btype = getIntent().getStringExtra("btype");
		title = getIntent().getStringExtra("title");
		bang_name.setText(title);
		fromTab = getIntent().getStringExtra("fromTab");
		orderBy = getIntent().getIntExtra("orderBy", 1);

		back.setOnClickListener(this);
		lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				OnReceiveData("");
			}
		});
		lv.setOnScrollListener(new MyOnScrollListener());
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.VISIBLE);
		// The overlay starts visible and consumes every touch by returning true, so the list
		// underneath can't be used until hideProgress hides it.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Footer holding the load-more button. getMyBang attaches or removes it depending on
		// whether rows remain.
		moreView = LayoutInflater.from(this).inflate(R.layout.get_more, null);

		more_btn = (Button) moreView.findViewById(R.id.bt_load);

		more_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				loadMoreDate();
			}
		});

		// The first fetch waits for a location fix.
		getPostion(getApplicationContext());

		Login.drawable_repeat(this, R.drawable.repeat_background, rl);
	}

	/**
	 * Uses the cached location if one exists, otherwise asks for one. A null location in the
	 * success callback only shows a toast and the failure callback does nothing, so in those cases
	 * no fetch starts.
	 */
	private void getPostion(Context context) {
		BDLocation location = BaiduMapLocation.getInstance().mLocation;

		if (location != null) {
			locationSuccess(location);
		} else {
			BaiduMapLocation.getInstance().getPosition(context,
					new LMLocationListener() {
						@Override
						public void getLocationSuccess(BDLocation location) {
							if (location != null) {
								locationSuccess(location);
							} else {
								showShortToast("定位失败..");
							}
						}

						@Override
						public void getLocationFail(BDLocation location) {
						}
					});
		}

	}

	/**
	 * The location argument is not read here, because getMyBang takes coordinates from the stored
	 * lon and lat preferences. Page one is loaded on executorService, and hideProgress runs after
	 * that call returns.
	 */
	private void locationSuccess(BDLocation location) {

		executorService.execute(new Runnable() {
			@Override
			public void run() {
				getMyBang(true);
				hideProgress();
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Reuses this instance for a new query: the title and filters change, and page one is
		// reloaded, which clears memberList.
		t = intent.getStringExtra("t");
		btype = intent.getStringExtra("btype");
		title = intent.getStringExtra("title");
		bang_name.setText(title);
		fromTab = intent.getStringExtra("fromTab");
		progress_ll.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				getMyBang(true);
			}
		}).start();
	}

	/**
	 * Reloads page one on a new thread. onRefreshComplete runs right away, without waiting for
	 * that thread.
	 */
	protected void OnReceiveData(String str) {
		progress_ll.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				getMyBang(true);
			}
		}).start();
		lv.onRefreshComplete();
	}

	private void loadMoreDate() {
		progress_ll.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				getMyBang(false);
			}
		}).start();
	}

	/**
	 * Called from worker and UI threads alike. The Handler is created inside runOnUiThread so it
	 * is bound to the main looper, and the overlay is hidden 200 ms later.
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						progress_ll.setVisibility(View.GONE);
					}
				}, 200);
			}
		});
	}

	/**
	 * Fetches one page of 25 rows with a blocking POST, so it must run off the UI thread, and
	 * every view change goes through runOnUiThread. isFirstGet true requests page one and clears
	 * memberList; false appends the page after the rows already held. Returns false on every path.
	 */
	private boolean getMyBang(Boolean isFirstGet) {
		if (!Tools.isNetworkAvailable(GuangChang_member_list.this)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText_3(GuangChang_member_list.this,
							R.string.network_no_available, 0)
							.show();
					hideProgress();
				}
			});
		} else {
			int count = 0;
			if (memberList != null) {
				count = memberList.size();
			}
			// The page number comes from how many rows are held. For example, 50 rows gives p =
			// 50/25 + 1 = 3, while a first get forces count to 0, giving p = 1.
			if (isFirstGet) {
				count = 0;
			}
			String uriAPI = Define.host + "/bang/plaza";
			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("p", count / 25 + 1 + "");
				hashMap.put("ps", "25");
				hashMap.put("t", t);
				hashMap.put("btype", btype);
				// Coordinates go under keys j and w only when ordering by distance.
				if (orderBy == 1) {
					String lon = SharePersistent.getInstance().getPerference(
							GuangChang_member_list.this, "lon");
					String lat = SharePersistent.getInstance().getPerference(
							GuangChang_member_list.this, "lat");
					hashMap.put("j", lon);
					hashMap.put("w", lat);
				}
				String strResult = HttpRequest.sendPostRequest(
						GuangChang_member_list.this, uriAPI, hashMap);
				JSONObject jsonObject = null;
				try {
					// A body that is not JSON is reported as a busy network and ends the fetch.
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_2(GuangChang_member_list.this,
									"网络繁忙,请稍后再试!", 0).show();
							hideProgress();
						}
					});
					return false;
				}
				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");
				if (ret.equalsIgnoreCase("0")) {
					// data_count is the server's total, used below to decide whether more pages
					// exist.
					row_count = jsonObject.getJSONObject("data").getInt(
							"data_count");
					try {
						// Clearing happens only after a successful response, so a failed refresh
						// keeps the old rows.
						if (isFirstGet)
							memberList.clear();
						JSONArray array = jsonObject.getJSONObject("data")
								.getJSONArray("data_list");
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject1 = array.getJSONObject(i);
							String nickname = jsonObject1
									.getString("nickname");
							String uid = jsonObject1.getString("uid");
							String bangs = jsonObject1.getString("bangs");
							String favorites = jsonObject1
									.getString("favorites");
							String idolnum = jsonObject1.getString("idolnum");
							String fansnum = jsonObject1.getString("fansnum");
							String signature = EmojiUtils
									.convertTag(
											GuangChang_member_list.this,
											jsonObject1
													.getString("signature"));
							// The signature is stored as styled text, with img sources resolved by
							// emojiGetter, so the adapter can show it directly.
							CharSequence signature_spanned = Html.fromHtml(
									signature, emojiGetter, null);
							String tscores = jsonObject1.getString("scores");
							String face = jsonObject1.getString("face");
							String bbtype = jsonObject1.getString("bbtype");
							String bbbirthday = jsonObject1
									.getString("bbbirthday");

							String lvicon = jsonObject1.getString("lvicon");
							String lv = jsonObject1.getString("lv");
							String daren = jsonObject1.getString("daren");
							String authtype = jsonObject1
									.getString("authtype");
							String bbgender = jsonObject1
									.getString("bbgender");
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("lvicon", lvicon);
							map.put("lv", lv);
							map.put("daren", daren);
							map.put("nickname", nickname);
							map.put("uid", uid);
							map.put("bangs", bangs);
							map.put("favorites", favorites);
							map.put("idolnum", idolnum);
							map.put("fansnum", fansnum);
							map.put("face", face);
							map.put("bbtype", bbtype);
							map.put("bbbirthday", bbbirthday);
							map.put("signature", signature_spanned);
							// Distance is read only when ordering by distance, so rows fetched
							// under other orderings have no distance key.
							if (orderBy == 1) {
								Long distance = jsonObject1
										.getLong("distance");
								map.put("distance", distance);
							}
							map.put("tscores", tscores);
							map.put("fromTab", fromTab);
							map.put("authtype", authtype);
							map.put("bbgender", bbgender);
							memberList.add(map);
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A first get builds a new adapter over memberList only when
								// orderBy is 1. Later pages just notify the existing adapter,
								// whose list already holds the appended rows.
								if (isFirstGet) {
									if (orderBy == 1) {
										juli_adapter = new MemberAdapterJuLi(
												GuangChang_member_list.this,
												memberList,
												lv,
												R.layout.member_list_item_juli,
												new String[] { "title" },
												new int[] { R.id.title_tv });
										lv.setAdapter(juli_adapter);
									}
									hideProgress();
								} else {
									if (orderBy == 1)
										juli_adapter.notifyDataSetChanged();
									else if (orderBy == 2)
										adapter.notifyDataSetChanged();
								}
							}
						});

						// 更多
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The footer is removed once all row_count rows are held, and
								// added only after a first get that left rows remaining. For
								// example, with row_count 60, page one (25 rows) adds it and page
								// three (60 rows) removes it.
								if (moreView != null) {
									if (lv.getFooterViewsCount() > 0
											&& lv.getAdapter() != null
											&& memberList.size() >= row_count) {
										lv.removeFooterView(moreView);
									} else if (lv.getFooterViewsCount() == 0
											&& isFirstGet
											&& memberList.size() < row_count) {
										lv.addFooterView(moreView);
									}
								}
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_3(GuangChang_member_list.this,
									R.string.network_not_log_or_log_timeout,
									1).show();
						}
					});
					finish();
					startActivity(new Intent(this, Login.class));
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_2(GuangChang_member_list.this, msg,
									1).show();
							hideProgress();
						}
					});
				}
				// Hides the overlay after any parsed server reply, including paths that already
				// hid it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgress();
					}
				});
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText_2(GuangChang_member_list.this,
								"请求超时", 1).show();
						hideProgress();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (e.getMessage() != null
								&& e.getMessage().toString() != null) {
							Toast.makeText_2(GuangChang_member_list.this, e
									.getMessage().toString(), 1)
									.show();
						} else {
							Toast.makeText_3(GuangChang_member_list.this,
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放Activity内与drawables相关的资源
		if (fromTab == null) {
			unbindDrawables(findViewById(R.id.rl));
			System.gc();
		}
	}

	/**
	 * Works depth-first: it clears a view's background callback, recurses into the children, then
	 * removes them. The empty catch absorbs exceptions such as the UnsupportedOperationException
	 * that AdapterView throws from removeAllViews; that exception is caught inside the list's own
	 * call, so the parent still walks its siblings.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		try {
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
	}

	// 滚动到底部时加载更多
	class MyOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fires on any scroll-state change. It loads the next page when the last item is
			// visible, rows remain and no scroll load is running, and isRefreshing is cleared
			// after getMyBang returns.
			if (memberList != null
					&& view.getLastVisiblePosition() == view.getCount() - 1
					&& memberList.size() < row_count && !isRefreshing) {
				isRefreshing = true;
				progress_ll.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					@Override
					public void run() {
						getMyBang(false);
						isRefreshing = false;
						hideProgress();
					}
				}).start();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		CrashHandler.current_classname = tag;
		// The statistics start here pairs with the stop in onStop; both apply only when fromTab is
		// null.
		if (fromTab == null) {
			CmccDataStatistics.onStart(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initViews() {
		
	}


	@Override
	protected void onStop() {
		super.onStop();
		if (fromTab == null) {
			CmccDataStatistics.onStop(this);
		}
	}

	// 监听 刷新指定小组的广播
	public class updateMyBang extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A matching broadcast reloads page one through the same path as pull-to-refresh.
			if (action.equals("Refresh_my_bang_action")) {
				OnReceiveData("");
			}
		}

	}

}
