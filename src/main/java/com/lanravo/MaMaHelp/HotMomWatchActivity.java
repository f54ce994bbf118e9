/*
 * Shows a paged list of topics fetched by POST from Define.host + "/topic/look", with a popup menu
 * for the sort type, pull-to-refresh, a "more" footer button and automatic paging when the list is
 * scrolled to its end. Each load runs getHotMomWatch on a worker thread, which parses one page
 * into tempHotMomWatchs and returns success or failure. loadHotMomWatch then sends 257 or 258 to
 * the main-thread handler, which moves the page into hotMomWatchs and either builds a new adapter
 * or refreshes the existing one. The shared fields p (page), t (sort type) and isFirstGetContent
 * must be set before each loadHotMomWatch call, because the worker thread reads them.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.sdk.CmccDataStatistics;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.adapter.HotMomWatchAdapter;
import com.lanravo.domain.HotMomWatch;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView.OnRefreshListener;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.Mall.adapter.SortPwAdapter;
import com.lanravo.utils.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the back arrow, the title bar, the retry button and
 * the circle button; any other view is passed to the base class.
 */
public class HotMomWatchActivity extends LmbBaseActivity implements OnClickListener {
	private ImageView backIV, arrowIV;
	private LinearLayout titleNameLL , progress_ll , initProgressLL;
	private TextView titleNameTV;
	private ListView titleNameLV;
	private String[] titleNameAL;
	private LMBPullToRefreshListView lv;
	private PopupWindow pw;
	private String tag = "HotMomWatchActivity";
	/**
	 * Set before a scroll-to-end load starts and cleared in that load's thread; while it is set,
	 * the scroll listener starts no second load.
	 */
	private Boolean isRefreshing = false;
	private RelativeLayout errorPageRL;
	/**
	 * hotMomWatchs is the list the adapter shows; tempHotMomWatchs holds the single page parsed on
	 * the worker thread until the handler appends it.
	 */
	private List<HotMomWatch> hotMomWatchs , tempHotMomWatchs;
	private SharedPreferences sp;
	private ImageButton circleBtn;
	/**
	 * p is the 1-based page number sent as "p": it is reset to 1 on refresh or sort change and
	 * incremented for each further page.
	 */
	private int p = 1 , fontSize;
	private View moreView;
	private Button more_btn;
	/**
	 * True while the list is flung or dragged, false when idle or whenever visible avatars are
	 * loaded.
	 */
	public static Boolean mBusy = false;
	/**
	 * Sort code sent as "t": menu position 0 sends "2", position 1 sends "1", position 2 sends
	 * "3"; "2" is the default.
	 */
	private String t = "2";
	int arg = 0;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;
		setContentView(R.layout.hot_mom_watching);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		fontSize = Tools.dip2px(this, 20);
		initViews();
		// With this flag set, the first successful load creates the adapter instead of notifying
		// one that does not exist yet.
		isFirstGetContent = true;
		loadHotMomWatch();
	}

	private Button showBtn;

	protected void initViews() {
		errorPageRL = (RelativeLayout) findViewById(R.id.error_page_rl);
		showBtn = (Button) findViewById(R.id.show_btn);
		showBtn.setOnClickListener(this);
		hotMomWatchs = new ArrayList<HotMomWatch>();
		tempHotMomWatchs = new ArrayList<HotMomWatch>();
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.GONE);
		circleBtn = (ImageButton) findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		// The loading overlay consumes every touch, so the list underneath cannot be used while a
		// request is in progress.
		progress_ll.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
		initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);
		initProgressLL.setVisibility(View.VISIBLE);
		initProgressLL.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
		backIV = (ImageView) findViewById(R.id.back_iv);
		backIV.setOnClickListener(this);
		titleNameTV = (TextView) findViewById(R.id.title_name_tv);
		titleNameLL = (LinearLayout) findViewById(R.id.title_name_ll);
		titleNameLL.setOnClickListener(this);
		titleNameLV = (ListView) findViewById(R.id.lv);
		arrowIV = (ImageView) findViewById(R.id.arrow_iv);
		titleNameAL = getResources().getStringArray(R.array.hot_mom_watch_list);
		// The "more" footer is inflated without a parent so it can be added to and removed from
		// the list as a footer.
		moreView = LayoutInflater.from(this).inflate(R.layout.get_more, null);
		more_btn = (Button) moreView.findViewById(R.id.bt_load);
		// Requests the next page; the temporary list is cleared so only the new page is appended
		// to what is already shown.
		more_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				isFirstGetContent = false;
				p++;
				tempHotMomWatchs.clear();
				loadHotMomWatch();
			}
		});
		lv = (LMBPullToRefreshListView) findViewById(R.id.lv);

		// Pull-to-refresh reloads from page 1 with the current sort code.
		lv.setonRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				OnReceiveData("");
			}
		});
		lv.setOnScrollListener(new OnScrollListener());
		
		
	}
	
	/**
	 * On each scroll-state change, updates mBusy, fills in avatars for the rows on screen when
	 * scrolling stops, and starts the next page load once the last row becomes visible.
	 */
	class OnScrollListener implements AbsListView.OnScrollListener{

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_FLING:
				mBusy = true;
				break;
			case SCROLL_STATE_IDLE:
				
				mBusy = false;
				break;
			case SCROLL_STATE_TOUCH_SCROLL:	
				mBusy = true;
				break;
			}
			//加载用户头像
			int first = view.getFirstVisiblePosition();
			int count = view.getChildCount();
			if (hotMomWatchAdapter != null) {
				/** 滚动状态为顿住或者自动滚动或者当首次进入该页面时使用 **/
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE || first + count > hotMomWatchAdapter.getCount() || first == 0) {
				    mBusy = false;
					int firstVisiblePosition = view.getFirstVisiblePosition();
					int lastVisiblePosition = view.getLastVisiblePosition();
					// List position j shows item j - 1 and its view is child j - first; for
					// example, with positions 3 to 7 visible, items 2 to 6 are filled from
					// children 0 to 4, and position 0 is skipped.
					for(int j = firstVisiblePosition ; j <= lastVisiblePosition ; j ++){
						if(j<1) continue;
						// The footer row has no avatar view, so it is skipped when it is the last
						// visible child.
						if(j == lastVisiblePosition && view.getChildAt(j - firstVisiblePosition).equals(moreView)) continue;
						if(j - 1 >= hotMomWatchs.size()) continue;
						HotMomWatch hotMomWatch = hotMomWatchs.get(j - 1);
						ImageView headPortraitIV = (ImageView)(view.getChildAt(j - firstVisiblePosition)).findViewById(R.id.head_portrait_iv);
						// A one-element array lets the anonymous listener reach this row's image
						// view, since the local variable itself is not final.
						final ImageView[] iv = {headPortraitIV};
						String face = hotMomWatch.face;
						// A missing face URL, an empty one, or one that equals the bare host gets
						// the plain load-colour placeholder instead of a download.
						if(face != null && !"".equals(face) && !face.equals(Define.host))
						{
							headPortraitIV.setTag(face);
							imageLoader.loadImage(face,new SimpleImageLoadingListener(){
								@Override
								public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
									if(loadedImage != null){
										iv[0].setImageBitmap(loadedImage);
									}else{
										iv[0].setImageDrawable(new ColorDrawable(getResources().getColor(R.color.load_color)));
									}
								}
							});
						}
						else{
							headPortraitIV.setTag(face);
							headPortraitIV.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.load_color)));
						}
					}
				}
			}
			if (hotMomWatchAdapter != null) {
				int last = view.getLastVisiblePosition();
				// last == getCount() - 1 means the very last row, including any footer, is on
				// screen.
				if (last == view.getCount() - 1 && isRefreshing == false) {// 滚动到最后一行
					isRefreshing = true;
					progress_ll.setVisibility(View.VISIBLE);
					Tools.startCircleLoading(HotMomWatchActivity.this, circleBtn, mAnimation);
					// This thread only calls loadHotMomWatch, which starts its own worker thread,
					// so isRefreshing is cleared as soon as that second thread has started.
					new Thread(new Runnable() {
						public void run() {
							isFirstGetContent = false;
							p++;
							tempHotMomWatchs.clear();
							loadHotMomWatch();
							isRefreshing = false;
						}
					}).start();

				}
			}
		}
		
	};
	
	
	/**
	 * Ignores its argument and reloads page 1 with the current sort. isFirstGetContent is false,
	 * so the handler refreshes the existing adapter. onRefreshComplete runs right after the load
	 * starts, not when the data arrives.
	 */
	protected void OnReceiveData(String type) {
								progress_ll.setVisibility(View.VISIBLE);
								Tools.startCircleLoading(HotMomWatchActivity.this, circleBtn,mAnimation);
								p = 1;
								isFirstGetContent = false;
								hotMomWatchs.clear();
								tempHotMomWatchs.clear();
								loadHotMomWatch();
								lv.onRefreshComplete();
					
	}


	public void onClick(View v) {
		if (v == backIV) {
			
			finish();
			
		} else if (v == titleNameLL) {
			
			arrowIV.setImageResource(R.drawable.up_arrow);
			// The popup is built on the first tap and reused afterwards, always shown 29 dp left
			// of the title bar.
			if (pw != null) {
				
				pw.showAsDropDown(titleNameLL, -Tools.dip2px(this, 29), 0);
				
			} else {
				
				View view = LayoutInflater.from(this).inflate(R.layout.sort, null);
				// The popup is focusable so it takes input and can be dismissed; the dismiss
				// listener turns the arrow back down.
				pw = new PopupWindow(view, Tools.dip2px(this, 178), Tools.dip2px(this, 187), true);
				pw.update();
				pw.setBackgroundDrawable(new BitmapDrawable());
				pw.showAsDropDown(titleNameLL, -Tools.dip2px(this, 29), 0);
				pw.setOnDismissListener(new OnDismissListener() {
					public void onDismiss() {
						arrowIV.setImageResource(R.drawable.down_arrow);
					}
				});
				titleNameLV = (ListView) view.findViewById(R.id.lv);
				final SortPwAdapter ad = new SortPwAdapter(titleNameAL, this);
				titleNameLV.setAdapter(ad);
				titleNameLV.setOnItemClickListener(new OnItemClickListener() {
					// Selecting an entry resets to page 1 with that entry's sort code and clears
					// both lists. isFirstGetContent is set, so the handler builds a new adapter
					// for the new results.
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						titleNameTV.setText(titleNameAL[arg2]);
						ad.setCurPosition(arg2);
						pw.dismiss();
						arrowIV.setImageResource(R.drawable.down_arrow);
						arg = arg2;
						if(arg == 1)
						{
							isFirstGetContent = true;
							p = 1;
							t = "1";
							hotMomWatchs.clear();
							tempHotMomWatchs.clear();
							loadHotMomWatch();
							lv.onRefreshComplete();
					
						} else if(arg == 0)
						{
							isFirstGetContent = true;
							p = 1;
							t = "2";
							hotMomWatchs.clear();
							tempHotMomWatchs.clear();
							loadHotMomWatch();
							lv.onRefreshComplete();
						} else if(arg == 2)
						{
							isFirstGetContent = true;
							p = 1;
							t = "3";
							hotMomWatchs.clear();
							tempHotMomWatchs.clear();
							loadHotMomWatch();
						}
					}
				});
			}
		} else if (v == showBtn){
		    // The retry button on the error page loads again with the current p and t and rebuilds
		    // the adapter on success.
		    progress_ll.setVisibility(View.VISIBLE);
            Tools.startCircleLoading(HotMomWatchActivity.this, circleBtn, mAnimation);
            isFirstGetContent = true;
            loadHotMomWatch();
        }else {
			super.onClick(v);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sets the crash handler's class name again each time the activity comes back to the
		// foreground.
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

	private void hideProgress() {
		// hideProgress can be called from the worker thread: it moves to the UI thread, then waits
		// 200 ms before hiding both loading overlays.
		runOnUiThread(new Runnable() {

			@SuppressLint("NewApi")
			public void run() {
				Handler x = new Handler();
				x.postDelayed(new Runnable() {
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

	private Animation mAnimation; // 旋转
	private boolean isFirstGetContent;
	HotMomWatchAdapter hotMomWatchAdapter;
	
	
	/**
	 * Created on the main thread with no Looper argument, so it runs on the main looper: 257
	 * reports a loaded page and 258 a failed one.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 257:
				try {
				    errorPageRL.setVisibility(View.GONE);
					if (tempHotMomWatchs != null && tempHotMomWatchs.size() != 0) {
						for (int i = 0; i < tempHotMomWatchs.size(); i++) {
							hotMomWatchs.add(tempHotMomWatchs.get(i));
						}
						tempHotMomWatchs.clear();
					}
					// Only a first load or a sort change builds a new adapter over hotMomWatchs;
					// later loads just notify the adapter already set.
					if(isFirstGetContent){
						hotMomWatchAdapter = new HotMomWatchAdapter(HotMomWatchActivity.this, HotMomWatchActivity.this, hotMomWatchs, emojiGetter, lv);
						lv.setAdapter(hotMomWatchAdapter);
					}else{
						if (hotMomWatchAdapter != null) {
							hotMomWatchAdapter.notifyDataSetChanged();
						}
					}
					
					// Traced: on a first load with no footer, the footer is added; on a later load
					// with a footer and an adapter, the footer is removed; with fewer than 10
					// items in total it is removed either way.
					if (moreView != null){
						if (lv.getFooterViewsCount() > 0 && lv.getAdapter() != null)
							lv.removeFooterView(moreView);
						else if (lv.getFooterViewsCount() == 0 && isFirstGetContent)
							lv.addFooterView(moreView);
						
					    if (hotMomWatchs.size() < 10 || hotMomWatchs == null)
						    lv.removeFooterView(moreView);
					}
				}catch (Exception error) {
					error.printStackTrace();
				}
				// Reached even if updating the list throws, so the loading overlays are still
				// hidden.
				hideProgress();
				break;
			case 258:
				// A failed load shows the error page, whose button retries the request.
				errorPageRL.setVisibility(View.VISIBLE);
				hideProgress();
				break;
			}
		};
	};

	/**
	 * Starts a worker thread that runs the request and reports the result to the handler, so the
	 * network call stays off the main thread.
	 */
	public void loadHotMomWatch() {
		new Thread() {
			@Override
			public void run() {
				if (getHotMomWatch()) {
					Message msg = Message.obtain();
					msg.what = 257;
					handler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.what = 258;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	/**
	 * 妈妈热议内容列表
	 */

	public boolean getHotMomWatch() {
		// Without a network connection, nothing is sent; a toast is shown and false leads the
		// handler to show the error page.
		if (Tools.isNetworkAvailable(this) == false) {
			runOnUiThread(new Runnable() {

				public void run() {
					Toast.makeText(HotMomWatchActivity.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
				}
			});
			return false;
		}
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				progress_ll.setVisibility(View.VISIBLE);
				Tools.startCircleLoading(HotMomWatchActivity.this, circleBtn, mAnimation);
			}
		});
		// Sends the page number, a page size of 25 and the sort code as POST parameters, in that
		// order because LinkedHashMap keeps insertion order.
		String uriAPI = Define.host + "/topic/look";
		
		try {
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			 hashMap.put("p", p + "");
			 hashMap.put("ps", "25");
			 hashMap.put("t", t);
			String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap);
			Logcat.v(strResult + "strResult");
			JSONObject jsonObject;

			try {
				// A reply that is not a JSON object shows a "busy, try later" toast and counts as
				// a failure.
				jsonObject = new JSONObject(strResult);

			} catch (JSONException e) {
				runOnUiThread(new Runnable() {

					public void run() {
						Toast.makeText(HotMomWatchActivity.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
					}
				});
				hideProgress();
				return false;
			}

			// getString throws if "ret", "msg" or "timestamp" is missing; the outer catch then
			// shows the request-failed toast and returns false.
			String ret = jsonObject.getString("ret");
			final String msg = jsonObject.getString("msg");
			jsonObject.getString("timestamp");

			// For ret "0", each entry in data.list becomes one item, with the avatar URL taken
			// from "face200"; optString gives an empty string for any missing key.
			if (ret.equalsIgnoreCase("0")) {
				try {
					JSONObject dataObject = jsonObject.getJSONObject("data");
					JSONArray listArray = dataObject.getJSONArray("list");
					for (int i = 0; i < listArray.length(); i++) {
						HotMomWatch tempHotMomWatch = new HotMomWatch();
						JSONObject temp_jsonObject = listArray.getJSONObject(i);
						tempHotMomWatch.bbbirthday = temp_jsonObject.optString("bbbirthday");
						tempHotMomWatch.bbtype = temp_jsonObject.optString("bbtype");
						tempHotMomWatch.bid = temp_jsonObject.optString("bid");
						tempHotMomWatch.bname = temp_jsonObject.optString("bname");
						tempHotMomWatch.comments = temp_jsonObject.optString("comments");
						tempHotMomWatch.dateline = temp_jsonObject.optString("dateline");
						tempHotMomWatch.face = temp_jsonObject.optString("face200");
						tempHotMomWatch.id = temp_jsonObject.optString("id");
						tempHotMomWatch.istop = temp_jsonObject.optString("istop");
						tempHotMomWatch.nickname = temp_jsonObject.optString("nickname");
						tempHotMomWatch.title = temp_jsonObject.optString("title");
						tempHotMomWatch.typeid = temp_jsonObject.optString("typeid");
						tempHotMomWatch.uid = temp_jsonObject.optString("uid");
						tempHotMomWatch.usertype = temp_jsonObject.optString("usertype");
						tempHotMomWatchs.add(tempHotMomWatch);
						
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
						Toast.makeText(HotMomWatchActivity.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
					}
				});
				finish();
				hideProgress();
				startActivity(new Intent(this,Login.class));
				return false;
			} else {
				// Any other ret shows the server's "msg" text and then falls through to return
				// false.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(HotMomWatchActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(HotMomWatchActivity.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
				}
			});
		}
		hideProgress();
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch(requestCode){
				
			}
		}
	}
}
