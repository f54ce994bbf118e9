/*
 * Shows a paged list of nearby posts. It takes a location fix, either the one the shared locator
 * already holds or a newly requested one, and sends its latitude and longitude with a page number
 * to the news list endpoint. Each JSON item is parsed into a MessageBoardList and shown through
 * FreshNewsAdapter. The page field is shared state: a new location fix, pull-to-refresh and a
 * successful return from the post screen reset it to 1, while the footer button and scrolling to
 * the last row increment it before loading. The progress overlay is hidden once any request
 * finishes.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.PermissionUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.adapter.FreshNewsAdapter;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.MessageBoardList;
import com.lanravo.base.domain.MessageBoardPicture;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.utils.BaiduMapLocation;
import com.lanravo.base.utils.LMLocationListener;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 附近新鲜事
 */
public class FreshNewsActivity extends LmbBaseActivity implements View.OnClickListener {

	private ImageView fresh_news_add;

	private Context freshNewsContext;

	private ImageView unable_location_iv;
	private LMBPullToRefreshListView lv;
	private List<MessageBoardList> freshNewsList;
	private FreshNewsAdapter freshNewsAdapter;

	private LinearLayout initProgressLL;
	private RelativeLayout errorPageRL;
	private Button showBtn;
	private View moreView;
	/**
	 * Public and static, so one value is shared by every instance of this activity. The scroll
	 * listener sets it true during touch scrolls and flings, and false when the list is idle, at
	 * the top, or when the visible range passes the adapter count.
	 */
	public static Boolean mBusy = false;

	private Boolean isRefreshing = false;

	/**
	 * Page number sent with each request, starting at 1. A response for page 1, or for a refresh,
	 * replaces the list; any other page is appended to it.
	 */
	private int page = 1;

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fresh_news);
		freshNewsContext = FreshNewsActivity.this;
		// Views must exist before the location lookup, because its callbacks touch lv and
		// unable_location_iv.
		initViews();

		// A failure in the GPS check is only printed, so the location lookup still runs.
		try {
			if (!ToolPhoneInfo.isOPen(freshNewsContext)) {
				ToolPhoneInfo.openGPS(freshNewsContext);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		getPostion();
	}

	private void getPostion() {

		// Reusing the fix the shared locator already holds skips a new location request.
		BDLocation mLocation = BaiduMapLocation.getInstance().mLocation;
		if (mLocation != null) {
			loactionSuccess(mLocation);
		} else {
			BaiduMapLocation.getInstance().getPosition(freshNewsContext,
					new LMLocationListener() {
						@Override
						public void getLocationSuccess(BDLocation location) {
							// When the callback brings no location, the placeholder image replaces
							// the list and a toast is shown.
							if (location != null) {
								FreshNewsActivity.this.loactionSuccess(location);
							} else {
								unable_location_iv.setVisibility(View.VISIBLE);
								lv.setVisibility(View.GONE);
								showShortToast("定位失败..");
							}
						}
						@Override
						public void getLocationFail(BDLocation location) {
						}

					});
		}
	}

	private void loactionSuccess(BDLocation location) {
		curLat = location.getLatitude();
		curLon = location.getLongitude();
		// Each new fix restarts paging, so the first response replaces whatever list was shown
		// before.
		page = 1;
		loadMessageBoard(false);
	}

	/**
	 * Coordinates of the last fix, sent with every page request and passed to the adapter when it
	 * is created.
	 */
	private double curLat, curLon;

	protected void initViews() {

		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("附近新鲜事");

		errorPageRL = (RelativeLayout) findViewById(R.id.error_page_rl);
		showBtn = (Button) findViewById(R.id.show_btn);
		showBtn.setOnClickListener(this);

		freshNewsList = new ArrayList<MessageBoardList>();
		initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);
		initProgressLL.setVisibility(View.VISIBLE);
		// The overlay returns true for every touch, so the list under it cannot be touched while
		// it is visible.
		initProgressLL.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		fresh_news_add = getTitleHeaderBar().setRightImageDrawable(SkinUtil.getdrawableByName("publish_toolbar_camera_normal"));
		fresh_news_add.setOnClickListener(this);
		unable_location_iv = (ImageView) findViewById(R.id.unable_location_iv);
		unable_location_iv.setVisibility(View.GONE);

		moreView = LayoutInflater.from(freshNewsContext).inflate( R.layout.get_more, lv, false);
		// The footer's load button requests the next page and appends it to the list.
		moreView.findViewById(R.id.bt_load).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page++;
				loadMessageBoard(false);
			}
		});
		lv = (LMBPullToRefreshListView) findViewById(R.id.lv);
		// Pull-to-refresh reloads from page 1.
		lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				OnReceiveData();
			}
		});
		lv.setOnScrollListener(new OnScrollListener());
	}

	@Override
	public void onClick(View v) {
		if (v == fresh_news_add) {
			// Opening the post screen requires the storage permission group. Request code 386 is
			// matched in onActivityResult to reload the list after a post.
			PermissionUtils.permission("android.permission-group.STORAGE").callback(new PermissionUtils.SimpleCallback() {
				@Override
				public void onGranted() {
					Intent intent = new Intent(FreshNewsActivity.this, MessageBoardPostActivity.class);
					intent.putExtra("isFromFresh", true);
					startActivityForResult(intent, 386);
				}

				@Override
				public void onDenied() {
					Toast.makeText(FreshNewsActivity.this, R.string.cube_photo_not_storage_permission, Toast.LENGTH_LONG).show();
				}
			}).request();

			// The analytics event is sent on every tap, whether or not the permission is granted.
			AnalyticsEvent.collectNewThingsList(freshNewsContext, "1");
		} else if (v == showBtn) {
			// The error page's button retries the GPS check and the location lookup.
			try {
				if (!ToolPhoneInfo.isOPen(freshNewsContext)) {
					ToolPhoneInfo.openGPS(freshNewsContext);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			getPostion();
		} else {
			super.onClick(v);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops drawable callbacks and child views across the whole tree under the root layout.
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}

	/**
	 * Works depth first: each child is cleared before its parent's children are removed.
	 * Exceptions are printed only in debug builds.
	 */
	private void unbindDrawables(View view) {

		if (view == null) {
			return;
		}

		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}

		try {
			if (view instanceof ViewGroup) {
				// Children are visited before removeAllViews, because afterwards getChildCount
				// would return 0 and no child would be visited.
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}

				((ViewGroup) view).removeAllViews();
			} 
		} catch (Exception e) {
			if (BaseDefine.DEBUG) {
				e.printStackTrace();
			}
		}
	}
	protected void OnReceiveData() {
		page = 1;
		loadMessageBoard(true);
		// loadMessageBoard only queues the request, so the refresh header is reset before the
		// response arrives.
		lv.onRefreshComplete();
	}

	// 附近的新鲜事,所有操作完成
	private void hideProgress() {
		// Hides the overlay 200 ms after the request ends. It posts to the UI thread first, so the
		// Handler is created on the main looper.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new Handler() .postDelayed(new Runnable() {
					@Override
					public void run() {
						initProgressLL.destroyDrawingCache();
						initProgressLL.setVisibility(View.GONE);
					}
				}, 200);
			}
		});
	}

	// 判断是刷新还是翻页
	public void loadMessageBoard(Boolean isRefresh) {

		// Without a network it only shows a toast; no request is sent, so onAfter does not run on
		// this path.
		if (!Tools.isNetworkAvailable(FreshNewsActivity.this)) {
			Toast.makeText(freshNewsContext, R.string.network_no_available, Toast.LENGTH_SHORT).show();
			return;
		}
		getMessageBoard(isRefresh);
	}

	public void getMessageBoard(final Boolean isFirstGet) {
		// Requests are asynchronous, and the callbacks below update the list and views when the
		// response arrives.
		OkGo.get(BaseDefine.host + "/dynamic-lmnews/newslist")
				.params("long", curLon + "")
				.params("lat", curLat + "")
				.params("type", "2")
				.params("uid", Login.getUid(freshNewsContext))
				.params("page", page + "")
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						LmbRequestResult lmbRequestResult = ToolOthers.getJsonResult(s, JSONObject.class);
						// ret "0" means success. The list is cleared for a refresh or for page 1.
						// For example, a page 3 load without refresh keeps pages 1 and 2 and
						// appends page 3.
						if (lmbRequestResult.ret.equalsIgnoreCase("0")) {
							if (isFirstGet) {
								freshNewsList.clear();
							} else {
								if (page == 1) {
									freshNewsList.clear();
								}
							}
							// With no data, the list stays as just cleared or unchanged, and the
							// adapter is still updated below.
							if (lmbRequestResult.data != null){
								JSONObject data = (JSONObject)lmbRequestResult.data;
								JSONArray listArray = data.optJSONArray("list");
								// A missing "list" array gives zero iterations, not an exception.
								for (int i = 0; listArray != null && i < listArray.length(); i++) {
									List<MessageBoardPicture> pics = new ArrayList<MessageBoardPicture>();
									MessageBoardList messageBoard = new MessageBoardList();
									JSONObject news = listArray.optJSONObject(i);
									messageBoard.comments = news.optString("comments");
									messageBoard.content = news.optString("content");
									messageBoard.nickname = news.optString("nickname");
									messageBoard.dateline = news.optString("dateline");
									messageBoard.distance = news.optString("distance");
									messageBoard.face = news.optString("face");
									messageBoard.id = news.optString("id");
									messageBoard.likenum = news.optString("likenum");
									messageBoard.lv = news.optString("lv");
									messageBoard.lvicon = news.optString("lvicon");
									messageBoard.uid = news.optString("uid");
									messageBoard.islike = news.optString("islike");
									// doyen is set only when the key is present; otherwise the
									// model keeps its default.
									if (news.has("doyen")) {
										messageBoard.doyen = news.optJSONArray("doyen");
									}
									messageBoard.typeid = news.optString("typeid");
									// Only typeid "1" reads the typevalue object, and it fills
									// tid, bname, floornum and topicContent from it.
									if ("1".equals(messageBoard.typeid)) {
										if (news.has("typevalue")) {
											JSONObject typevalueJson = news.optJSONObject("typevalue");
											if (typevalueJson != null) {
												messageBoard.tid = typevalueJson.optString("tid");
												messageBoard.bname = typevalueJson.optString("bname");
												messageBoard.floornum = typevalueJson.optString("floornum");
												messageBoard.topicContent = typevalueJson.optString("content");
											}
										}
									}
									// pics is assigned only when a "picture" key exists; otherwise
									// it is left as MessageBoardList initialises it.
									if (news.has("picture")) {
										JSONArray picArray = news.optJSONArray("picture");
										for (int j = 0; picArray != null && j < picArray.length(); j++) {
											MessageBoardPicture messageBoardPicture = new MessageBoardPicture();
											JSONObject picJson = picArray.optJSONObject(j);
											messageBoardPicture.height = picJson.optString("height");
											messageBoardPicture.picture = picJson.optString("picture");
											messageBoardPicture.width = picJson.optString("width");
											messageBoardPicture.thumd = picJson.optString("thumd");
											pics.add(messageBoardPicture);
										}
										messageBoard.pics = pics;
									}
									messageBoard.newstype = news.optString("newstype");
									messageBoard.bid = news.optString("bid");
									freshNewsList.add(messageBoard);
								}
							}
							try {
								// The adapter is created once, on the first successful response;
								// later responses only notify it of changes.
								if (freshNewsAdapter == null) {
									freshNewsAdapter = new FreshNewsAdapter(freshNewsContext, FreshNewsActivity.this, freshNewsList,
											curLon, curLat, true);
									lv.setAdapter(freshNewsAdapter);
								} else {
									freshNewsAdapter.notifyDataSetChanged();
								}
								if (moreView != null) {
									// The footer is removed when the list reports footers and has
									// an adapter, and added when it reports none.
									if (lv.getFooterViewsCount() > 0 && lv.getAdapter() != null) {
										lv.removeFooterView(moreView);
									} else if (lv.getFooterViewsCount() == 0) {
										lv.addFooterView(moreView);
									}
									// 如果其中请求到的数据小于10则不显示更多
									if (freshNewsList.size() < 10 || freshNewsList == null) {
										lv.removeFooterView(moreView);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							errorPageRL.setVisibility(View.GONE);
						} else if (lmbRequestResult.ret.equals("100001")) {
							showShortToast(R.string.network_not_log_or_log_timeout);
							startActivity(new Intent(freshNewsContext, Login.class));
							finish();
						} else {
							showShortToast(lmbRequestResult.msg);
							errorPageRL.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						errorPageRL.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAfter(String s, Exception e) {
						super.onAfter(s, e);
						hideProgress();
					}
				});
	}

	class OnScrollListener implements android.widget.AbsListView.OnScrollListener {
		@Override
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
			// fp is the first visible position and vc the number of rows on screen. At the top (fp
			// == 0) mBusy is cleared even during a fling.
			int fp = view.getFirstVisiblePosition();
			int vc = view.getChildCount();
			if (freshNewsAdapter != null) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						|| vc + fp > freshNewsAdapter.getCount() || fp == 0) {
					mBusy = false;
				}
				if ((freshNewsAdapter != null)
						&& (view.getLastVisiblePosition() == view.getCount() - 1)) {
					// isRefreshing is cleared as soon as loadMessageBoard returns, which happens
					// once the request is queued.
					if (!isRefreshing) {
						isRefreshing = true;
						page++;
						loadMessageBoard(false);
						isRefreshing = false;
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results from the post screen leave the list as it is.
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == 386) {
			try {
				page = 1;
				loadMessageBoard(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
