/*
 * Shows a paged, pull-to-refresh list of members returned by the same-age endpoint, with a
 * distance from the device and a day difference for each row. The first page is fetched only after
 * a location fix is known. Worker threads run the HTTP calls in getMyBang, guangZhu,
 * cancelGuangZhu and do_black. getMyBang turns each page into row maps and posts them to
 * BangListHandler, which replaces or extends al on the UI thread and adds or removes the load-more
 * footer. The row buttons patch their row map after a successful request. Every request first
 * shows the progress_ll overlay, and hideProgress later hides it through runOnUiThread.
 */
package com.lanravo.MaMaHelp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.cmcc.sdk.CmccDataStatistics;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.utils.BaiduMapLocation;
import com.lanravo.base.utils.LMLocationListener;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.utils.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tong_ling_baobao_list extends BaseActivity implements
		OnClickListener {
	/**
	 * Written to CrashHandler.current_classname in onCreate and again in onResume, so crash
	 * reports name this screen after returning from another one.
	 */
	private String tag = "Tong_ling_baobao_list";
	private Button back;
	private RelativeLayout rl;
	private LMBPullToRefreshListView lv;
	private TextView bang_name;
	/**
	 * Built by BangListHandler when the first page arrives. The follow and blacklist callbacks
	 * read rows back through it by position, so it must exist before any row button can be
	 * pressed.
	 */
	Local_tong_ling_baobao_Adapter juli_adapter;
	/**
	 * Backs the list. A first-page load replaces it with the posted list, and later pages are
	 * appended to it. Its size is also the offset for the next page request.
	 */
	ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
	/**
	 * Total row count reported by the server on the last successful page. Being static, it is
	 * shared by every instance of this screen. Together with al.size() it decides whether more
	 * pages remain.
	 */
	private static int row_count = 0;
	/**
	 * Full-screen loading overlay. It is shown before each request and hidden by hideProgress.
	 */
	private LinearLayout progress_ll;
	/**
	 * Attached as a list footer only while al holds fewer rows than row_count.
	 */
	private View moreView; // 获取更多视图
	private Button more_btn;
	private String title;
	private String fromTab;
	/**
	 * Guards scroll-triggered loads so that a second page request does not start while one is
	 * still running.
	 */
	private Boolean isRefreshing = false;
	/**
	 * Last location fix. When it is null, every row shows the distance-unavailable label instead
	 * of a distance.
	 */
	BDLocation location;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before setContentView, because the platform needs window features to be set
		// before any content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;
		setContentView(R.layout.guang_chang_bang_list);

		app = (App) this.getApplication();
		// Created on the main thread, so its messages are handled on the UI thread, where al and
		// the adapter are changed.
		mBangHandler = new BangListHandler();
		this.bang_name = (TextView) this.findViewById(R.id.bang_name);
		back = (Button) this.findViewById(R.id.back_);
		this.rl = (RelativeLayout) findViewById(R.id.rl);
		this.lv = (LMBPullToRefreshListView) this.findViewById(R.id.lv);
		

			this.bang_name.setText("同龄宝宝");
		this.back.setOnClickListener(this);

		// Pulling down reloads page 1 and replaces the current rows.
		lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				OnReceiveData("");
			}
		});
		lv.setOnScrollListener(new MyOnScrollListener());
		this.progress_ll = (LinearLayout) this
				.findViewById(R.id.progress_ll);
		// Stays visible from the start until the first page, or an error path, calls hideProgress.
		this.progress_ll.setVisibility(View.VISIBLE);
		// 加载中拦截触摸事件
		this.progress_ll.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Inflated once and reused. Its button asks for the page after the rows already loaded.
		moreView = LayoutInflater.from(this).inflate(R.layout.get_more,
				null);
		more_btn = (Button) moreView.findViewById(R.id.bt_load);
		more_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMoreDate();
			}
		});
		Login.drawable_repeat(this, R.drawable.repeat_background, rl);
		// The first load starts only from locationSuccess, so the distance text can use the fix.
		getPostion(getApplicationContext());
	}

	/**
	 * 获取当前位置
	 */
	private void getPostion(Context context){
		// Reuses a fix already cached by the shared location helper, which avoids a new lookup.
		BDLocation location = BaiduMapLocation.getInstance().mLocation;
		if(location!=null){
			locationSuccess(location);
		}else{
			// Requests a new fix. The failure callback is empty, so no list load starts from this
			// path when a fix fails.
			BaiduMapLocation.getInstance().getPosition(context, new LMLocationListener() {
				@Override
				public void getLocationSuccess(BDLocation bdLocation) {
					if(bdLocation!=null){
						locationSuccess(bdLocation);
					}
				}

				@Override
				public void getLocationFail(BDLocation bdLocation) {
				}
			});
		}
	}

	/**
	 * 成功获取到当前位置
	 */
	private void locationSuccess(BDLocation local_location){
		// Stored before the fetch starts, because getMyBang reads this field to compute each row's
		// distance.
		location = local_location;
		// executorService comes from the base class. The fetch runs off the UI thread, and the
		// overlay is hidden once it returns.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				getMyBang(true);
				hideProgress();
			}
		});
	}

	/**
	 * Reloads page 1 on a new thread. Both pull-to-refresh and the updateMyBang receiver call it,
	 * and the argument is not read.
	 */
	protected void OnReceiveData(String data) {
		this.progress_ll.setVisibility(View.VISIBLE);

		new Thread(new Runnable() {
			@Override
			public void run() {
				getMyBang(true);
			}
		}).start();
		// Called right after the thread starts, so the refresh header closes without waiting for
		// the response. The overlay stays up until the fetch finishes.
		this.lv.onRefreshComplete();
	}

	/**
	 * Bound to the footer button. Passing false makes getMyBang use al.size() as the offset, so
	 * the next page is appended.
	 */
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
	 * Can be called from the worker threads, because the visibility change is posted to the UI
	 * thread.
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progress_ll.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * Fetches one page, blocking on the HTTP call, so it must run off the UI thread. isFirstGet
	 * chooses between page 1 with replacement and the next page with appending. The rows are never
	 * handed straight to the adapter. They go through mBangHandler. Every exit path hides the
	 * overlay, either directly or through a UI-thread runnable.
	 */
	private Boolean getMyBang(Boolean isFirstGet) {
		Boolean b = false;
		if (!Tools.isNetworkAvailable(this)) {
			this.showShortToast(R.string.network_no_available);
			hideProgress();
		} else {
			// Rows already loaded decide the page to request. A first load forces this back to 0.
			int count = 0;
			if (this.al != null) {
				count = this.al.size();
			}
			if (isFirstGet) {
				count = 0;
			}
			
			String uriAPI = "";
				uriAPI = Define.host + "/user/member/sameage";
			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				// The page number is derived from the rows loaded, with a page size of 25. For
				// example, 0 rows gives p=1 and 50 rows gives p=3. A partial last page, such as 60
				// rows, gives 60/25+1 = 3, so page 3 is requested again.
				hashMap.put("p", ""
						+ ((int) (count / 25 + 1)));
				hashMap.put("ps", "25");

				String strResult = HttpRequest.sendPostRequest(this, uriAPI,
						hashMap);

				// A body that is not JSON shows the busy toast and ends the call with no change to
				// the list.
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e1) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(Tong_ling_baobao_list.this,
									"网络繁忙,请稍后再试!",
									Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
					return false;
				}
				final String ret;
				ret = jsonObject.getString("ret");
				final String msg;
				msg = jsonObject.getString("msg");

				// ret "0" means success, "100001" sends the user to Login, and any other value
				// shows the server's msg.
				if (ret.equalsIgnoreCase(("0"))) {
					
					// Refreshed on every successful page, so the footer and scroll checks always
					// compare against the latest total.
					row_count = jsonObject.getJSONObject("data").getInt(
							"data_count");
					try {
						ArrayList<HashMap<String, Object>> al_temp = new ArrayList<HashMap<String, Object>>();

						JSONArray jsonarray = jsonObject.getJSONObject("data")
								.getJSONArray("data_list");

						// Each field is read with a strict getter. A missing or mistyped key
						// throws JSONException, which the catch below handles, so the whole page
						// is dropped. The overlay is still hidden afterwards.
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject jsonData = jsonarray.getJSONObject(i);
							String nickname = jsonData.getString("nickname");// 昵称
							String uid = jsonData.getString("uid");
							String bangs = jsonData.getString("bangs");
							String favorites = jsonData.getString("favorites");
							int diff = jsonData.getInt("diff");
							String idolnum = jsonData.getString("idolnum");
							int isfollow = jsonData.getInt("isfollow");
							String city = jsonData.getString("city");
							int beblacklist = jsonData.getInt("beblacklist");
							String fansnum = jsonData.getString("fansnum");
							String signature = jsonData.getString("signature");
							String tscores = jsonData.getString("scores");
							String face = jsonData.getString("face");
							String bbtype = jsonData.getString("bbtype");
							// Kept as a Long, because the adapter both formats it as a date and
							// compares it with Login.birth.
							Long bbbirthday = jsonData.getLong("bbbirthday");
							String lvicon = jsonData.getString("lvicon");
							String lv = jsonData.getString("lv");
							String daren = jsonData.getString("daren");
							String authtype = jsonData.getString("authtype");
							String bbgender = jsonData.getString("bbgender");
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("beblacklist", beblacklist);//拉黑状态
							map.put("diff", diff);//差距
							map.put("isfollow", isfollow);//关注状态
							map.put("city", city);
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
							map.put("signature", signature);
							// Read as strings first, because org.json returns the text "null" for
							// a JSON null. Only values that are non-null and not that text are
							// parsed as doubles.
							String weidu = jsonData.getString("weidu");
							String jingdu = jsonData.getString("jingdu");

							if (weidu != null && jingdu != null
									&& !weidu.equalsIgnoreCase("null")
									&& !jingdu.equalsIgnoreCase("null")) {
								Double weidu_double = jsonData
										.getDouble("weidu");
								Double jingdu_double = jsonData
										.getDouble("jingdu");
								// The row coordinates are passed in the positions that match the
								// device's longitude and latitude.
								if (location != null) {
									double distance = Tools.distanceByLngLat(
											location.getLongitude(),
											location.getLatitude(),
											jingdu_double, weidu_double);
									// The distance is formatted as metres below 1000 and as
									// rounded kilometres above. For example, 80 gives "<100m",
									// 456.4 gives "456m", 1499 gives "1km" and 2500 gives "3km".
									if(distance<1000){
										if(distance<100){
											map.put("distance","<100m");
										}else{
											map.put("distance",Math.round(distance)+"m");
										}
									}else{
										map.put("distance",Math.round(distance/1000)+"km");
									}
								} else {
									map.put("distance", "无法获取距离");
								}
							} else {
								map.put("distance", "无法获取距离");
							}
							map.put("tscores", tscores);
							// Each row carries fromTab, alongside the activity-level field that
							// the click handler reads.
							map.put("fromTab", fromTab);
							map.put("authtype", authtype);
							map.put("bbgender", bbgender);
							al_temp.add(map);
						}
						// Message what 1 tells the handler to replace the rows and what 0 tells it
						// to append. The new list travels as msg.obj, so the worker thread never
						// touches al itself.
						mBangHandler.obtainMessage(isFirstGet ? 1 : 0, al_temp)
								.sendToTarget();
						hideProgress();
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} else if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(Tong_ling_baobao_list.this,
									R.string.network_not_log_or_log_timeout,
									Toast.LENGTH_LONG).show();
						}
					});
					this.finish();
					this.startActivity(new Intent(this, Login.class));
				} else {
					runOnUiThread(new Runnable() {

						public void run() {
							Toast.makeText(Tong_ling_baobao_list.this, msg,
									Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});
				}
				// Runs after every ret branch, so the overlay is hidden even when the session
				// branch has already closed the screen.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgress();
					}
				});
			} catch (final Exception e1) {
				e1.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {

						if (e1.getMessage() != null
								&& e1.getMessage().toString() != null) {
							Toast.makeText(Tong_ling_baobao_list.this,
									e1.getMessage().toString(),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(Tong_ling_baobao_list.this,
									R.string.network_request_faild,
									Toast.LENGTH_LONG).show();
						}
						hideProgress();
					}
				});

			}
		}
		return b;
	}

	/**
	 * Reloads page 1 when it receives the Refresh_my_bang_action broadcast. Other actions are
	 * ignored.
	 */
	public class updateMyBang extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (arg1.getAction().equals("Refresh_my_bang_action")) {
				OnReceiveData("");

			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
			// Tears down the views only when fromTab is null, then asks the VM for a garbage
			// collection.
			if (fromTab == null) {
				unbindDrawables(this.findViewById(R.id.rl));
				System.gc();
			}
		
		
	}

	/**
	 * Walks the view tree depth-first. For each view it clears the background drawable's callback,
	 * then removes the children of each group. Any exception during the walk is swallowed, so
	 * teardown never throws.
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
	/**
	 * Follows uid on the calling worker thread. The position must still be the row's index in the
	 * adapter when the reply arrives, because that row is patched on success.
	 */
	private void guangZhu(final String uid, final int position) {
		if (!Tools.isNetworkAvailable(this)) {
			this.showShortToast(R.string.network_no_available);
			hideProgress();
		} else {
			String uriAPI = "";
			uriAPI = Define.host + "/haoyou/new";
			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("uid", uid);
				// Only this call uses the Md5 variant of the request helper. The other calls use
				// sendPostRequest.
				String strResult = HttpRequest.sendPostRequestWithMd5(
						this, uriAPI, hashMap);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e1) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(Tong_ling_baobao_list.this,
									"网络繁忙,请稍后再试!",
									Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
					return;
				}
				final String ret;
				ret = jsonObject.getString("ret");
				final String msg;
				msg = jsonObject.getString("msg");
				// On success the row map is updated on the UI thread, so the row redraws with the
				// unfollow button.
				if (ret.equalsIgnoreCase(("0"))) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							{
								// SimpleAdapter.getItem returns the map stored in the list, so
								// changing it here is enough for notifyDataSetChanged to show the
								// new state.
								HashMap<String, Object> map = (HashMap<String, Object>) juli_adapter
										.getItem(position);
								map.put("isfollow", 1);
								juli_adapter.notifyDataSetChanged();
								hideProgress();
							}
						}
					});

				} else if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(Tong_ling_baobao_list.this,
									R.string.network_not_log_or_log_timeout,
									Toast.LENGTH_LONG).show();
						}
					});
					this.finish();
					this.startActivity(new Intent(this, Login.class));
				} else {
					runOnUiThread(new Runnable() {

						public void run() {
							Toast.makeText(Tong_ling_baobao_list.this, msg,
									Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});
				}
			} catch (final Exception e1) {
				e1.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {

						if (e1.getMessage() != null
								&& e1.getMessage().toString() != null) {
							Toast.makeText(Tong_ling_baobao_list.this,
									e1.getMessage().toString(),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(Tong_ling_baobao_list.this,
									R.string.network_request_faild,
									Toast.LENGTH_LONG).show();
						}
						hideProgress();
					}
				});

			}

		}
	}
	/**
	 * Sends the member id under the key fuid, not uid. On success isfollow is set back to 0 in the
	 * same row map.
	 */
	private void cancelGuangZhu(final String uid, final int position) {
		if (!Tools.isNetworkAvailable(this)) {
			this.showShortToast(R.string.network_no_available);
			hideProgress();
		} else {

			String uriAPI = "";
			uriAPI = Define.host + "/haoyou/cancel";
			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("fuid", uid);

				String strResult = HttpRequest.sendPostRequest(this, uriAPI,
						hashMap);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e1) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(Tong_ling_baobao_list.this,
									"网络繁忙,请稍后再试!",
									Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
					return;
				}
				final String ret;
				ret = jsonObject.getString("ret");
				final String msg;
				msg = jsonObject.getString("msg");
				if (ret.equalsIgnoreCase(("0"))) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							{
								HashMap<String, Object> map = (HashMap<String, Object>) juli_adapter.getItem(position);
									map.put("isfollow", 0);
								juli_adapter.notifyDataSetChanged();
								hideProgress();
							}
						}
					});
				} else if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(Tong_ling_baobao_list.this,
									R.string.network_not_log_or_log_timeout,
									Toast.LENGTH_LONG).show();
						}
					});
					this.finish();
					this.startActivity(new Intent(this, Login.class));
				} else {
					runOnUiThread(new Runnable() {

						public void run() {
							Toast.makeText(Tong_ling_baobao_list.this, msg,
									Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});
				}
			} catch (final Exception e1) {
				e1.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						if (e1.getMessage() != null
								&& e1.getMessage().toString() != null) {
							Toast.makeText(Tong_ling_baobao_list.this,
									e1.getMessage().toString(),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(Tong_ling_baobao_list.this,
									R.string.network_request_faild,
									Toast.LENGTH_LONG).show();
						}
						hideProgress();
					}
				});

			}
		}
	}
	/**
	 * beBlack is the row's current beblacklist value, sent as act. On success the stored state is
	 * flipped.
	 */
	private void do_black(final String uid, final int position, final int beBlack) {
		if (!Tools.isNetworkAvailable(this)) {
			this.showShortToast(R.string.network_no_available);
			hideProgress();
		} else {

			String uriAPI = "";
			uriAPI = Define.host + "/user/member/black";
			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("fuid", uid);
				hashMap.put("act",beBlack+"");
				String strResult = HttpRequest.sendPostRequest(this, uriAPI,
						hashMap);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e1) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(Tong_ling_baobao_list.this,
									"网络繁忙,请稍后再试!",
									Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
					return;
				}
				final String ret;
				ret = jsonObject.getString("ret");
				final String msg;
				msg = jsonObject.getString("msg");
				if (ret.equalsIgnoreCase(("0"))) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							{
								HashMap<String, Object> map = (HashMap<String, Object>) juli_adapter.getItem(position);
								// A value of 0 becomes 1, and any other value becomes 0. For
								// example, a row with beblacklist 1 is stored as 0 after success.
								if(beBlack==0)
									map.put("beblacklist", 1);
								else
									map.put("beblacklist", 0);
								juli_adapter.notifyDataSetChanged();
								hideProgress();
							}
						}
					});
				} else if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(Tong_ling_baobao_list.this,
									R.string.network_not_log_or_log_timeout,
									Toast.LENGTH_LONG).show();
						}
					});
					this.finish();
					this.startActivity(new Intent(this, Login.class));
				} else {
					runOnUiThread(new Runnable() {

						public void run() {
							Toast.makeText(Tong_ling_baobao_list.this, msg,
									Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});
				}
			} catch (final Exception e1) {
				e1.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						if (e1.getMessage() != null
								&& e1.getMessage().toString() != null) {
							Toast.makeText(Tong_ling_baobao_list.this,
									e1.getMessage().toString(),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(Tong_ling_baobao_list.this,
									R.string.network_request_faild,
									Toast.LENGTH_LONG).show();
						}
						hideProgress();
					}
				});

			}
		}
	}

		/**
		 * Adds buttons, an avatar, an auth icon and a rank badge to each row of SimpleAdapter. All
		 * values are read straight from the row maps built in getMyBang.
		 */
		private class Local_tong_ling_baobao_Adapter extends SimpleAdapter {

		/**
		 * Holds the list passed to the constructor, which is the activity's al at the moment the
		 * adapter was built.
		 */
		private List<? extends Map<String, ?>> al = new ArrayList();
		private Context mContext;
		private LMBPullToRefreshListView lv;

		public Local_tong_ling_baobao_Adapter(Context context,
				List<? extends Map<String, ?>> data, LMBPullToRefreshListView prl,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.al = data;
			this.mContext = context;
			this.lv = prl;
		}
		
 		/**
 		 * URL chosen for the row being bound. It is a field, so it lives across getView calls.
 		 */
 		private String authentication_url = "";

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// super.getView inflates or recycles the row. The text views are then overwritten from
			// the row map.
			View view = super.getView(position, convertView, parent);
			final String nickname = (String) al.get(position)
					.get("nickname");
			final String uid = (String) al.get(position)
					.get("uid");
			final String face = (String) al.get(position)
					.get("face");
			final String s = (String) al.get(position).get("bbtype");
			final Long bbbirthday = (Long) al.get(position).get("bbbirthday");
			final String city = (String) al.get(position).get("city");
			final String distance = (String) al.get(position).get("distance");
			// These unboxing casts need the Integer values that getMyBang stores. A missing key
			// would throw here.
			final int diff = (Integer) al.get(position).get("diff");
			final int isfollow = (Integer) al.get(position).get("isfollow");
			final int beblacklist = (Integer) al.get(position).get("beblacklist");
			final String authtype = (String) al.get(position).get("authtype");
			final String s1 = (String) al.get(position).get("bbgender");
			final TextView title_tv = (TextView) view
					.findViewById(R.id.title_tv);

			final TextView baobao_month_tv = (TextView) view
					.findViewById(R.id.baobaoBirthday_tv);
			TextView juli_tv = (TextView) view.findViewById(R.id.juli_tv);
			final TextView diff_tv = (TextView) view.findViewById(R.id.diff_tv);
			final ProgressBar ProgressBar = (ProgressBar) view
					.findViewById(R.id.ProgressBar);
			TextView addr_tv = (TextView) view.findViewById(R.id.addr_tv);

			final Button guang_zhu_btn = (Button) view.findViewById(R.id.guang_zhu_btn);
			final Button cancel_guang_zhu=(Button) view.findViewById(R.id.cancel_guang_zhu_btn);
			final Button cancel_black_list_btn=(Button) view.findViewById(R.id.cancel_black_list_btn);
			final ImageView black_icon_iv=(ImageView) view.findViewById(R.id.black_icon_iv);
			
			// Each button shows the overlay, then runs its request on a new thread, passing the
			// uid and position captured for this row.
			guang_zhu_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					progress_ll.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						@Override
						public void run() {
							guangZhu(uid,position);
						}
					}).start();
				}
			});
			cancel_guang_zhu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					progress_ll.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						@Override
						public void run() {
							cancelGuangZhu(uid,position);
						}
					}).start();
				}
			});
			cancel_black_list_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					progress_ll.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						@Override
						public void run() {
							// do_black is followed by an extra hideProgress, so the overlay is
							// hidden even on the branches of do_black that do not hide it.
							do_black(uid,position,beblacklist);
							hideProgress();
						}
					}).start();
				}
			});
			// Every control is reset first, because recycled rows keep the visibility set for the
			// row they last showed.
			guang_zhu_btn.setVisibility(View.GONE);
			cancel_guang_zhu.setVisibility(View.GONE);
			cancel_black_list_btn.setVisibility(View.GONE);
			black_icon_iv.setVisibility(View.GONE);
			addr_tv.setText(city);
			juli_tv.setText(distance);
			title_tv.setText(nickname);
			
				baobao_month_tv.setText(Tools.getFullDateFromStampString(mContext,bbbirthday));
				
				// A diff of 0 gets its own label. Otherwise the sign depends on the birthday:
				// later than Login.birth shows minus diff, and earlier or equal shows plus. For
				// example, diff 3 on a later birthday shows "(-3日)".
				if (diff == 0) {
					diff_tv.setText("(同日)");
				} else if (bbbirthday > Login.birth) {
					diff_tv.setText("(-" + diff + "日)");
				} else {
					diff_tv.setText("(+" + diff + "日)");
				}
				
			
			
				// A blacklisted row shows only the unblock button and the black icon. Other rows
				// show follow when isfollow is 0 and unfollow otherwise.
				if(beblacklist==0)
				{
					if(isfollow==0)
					{
						// When a skin path is set, the background comes from the skin file.
						// Otherwise it comes from the bundled drawable.
						if (Tong_ling_baobao_list.this.getCurrentSkinPath() != null) {
							changeViewSkin(new View[]{guang_zhu_btn},
									new String[]{ "/ge_ren_zi_liao_add_guang_zhu.png" });
						}else{
							guang_zhu_btn.setBackgroundResource(R.drawable.ge_ren_zi_liao_add_guang_zhu);
						}
						guang_zhu_btn.setVisibility(View.VISIBLE);
					}
					else{
						if (Tong_ling_baobao_list.this.getCurrentSkinPath() != null) {
							changeViewSkin(new View[]{guang_zhu_btn},
									new String[]{ "/ge_ren_zi_liao_cancel_guang_zhu.png" });
						}else{
							guang_zhu_btn.setBackgroundResource(R.drawable.ge_ren_zi_liao_cancel_guang_zhu);
						}
						cancel_guang_zhu.setVisibility(View.VISIBLE);
					}
				}
				else{
					cancel_black_list_btn.setVisibility(View.VISIBLE);
					black_icon_iv.setVisibility(View.VISIBLE);
				}

			final ImageView touXiang = (ImageView) view
					.findViewById(R.id.member_touXiang);
			// The avatar is loaded only for a non-empty face that is not just the bare host. Every
			// other case shows the default head.
			if (face != null && face.length() > 0 && !face.equals(Define.host)) {
				// The tag lets the callback find the view currently tied to this uid, because the
				// recycled row may show another member by then.
				touXiang.setTag(uid);
				ProgressBar.setVisibility(View.VISIBLE);
				Tong_ling_baobao_list.this.imageLoader.loadImage(face,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								// Looks up the view by uid tag inside the list and sets the avatar
								// there if it is found. The captured touXiang is set as well.
								ImageView imageViewByTag = (ImageView) lv
										.findViewWithTag(uid);
								if (imageViewByTag != null) {
									if (loadedImage != null) {
										imageViewByTag
												.setImageBitmap(loadedImage);
									} else {
										imageViewByTag
												.setImageResource(R.drawable.default_user_head);
									}
								}
								if (loadedImage == null) {
									touXiang.setImageResource(R.drawable.default_user_head);
								} else {
									touXiang.setImageBitmap(loadedImage);
								}
								ProgressBar.setVisibility(View.GONE);
							}
						});
			} else {
				touXiang.setTag(uid);
				touXiang.setImageResource(R.drawable.default_user_head);
				ProgressBar.setVisibility(View.GONE);
			}

			ImageView authentication_iv = (ImageView) view
					.findViewById(R.id.authentication_iv);
			// authtype "0" hides the icon, and "1" through "8" each select an icon URL and show
			// it.
			if ("0".equals(authtype)) {
				authentication_url = "";
				authentication_iv.setVisibility(View.GONE);
			} else if ("1".equals(authtype)) {
				authentication_url = "http://img.assets.example/images/comm/v1.png";
				authentication_iv.setVisibility(View.VISIBLE);
			} else if ("2".equals(authtype)) {
				authentication_url = "http://img.assets.example/images/comm/v2.png";
				authentication_iv.setVisibility(View.VISIBLE);
			} else if ("3".equals(authtype)) {
				authentication_url = "http://img.assets.example/images/comm/v3.png";
				authentication_iv.setVisibility(View.VISIBLE);
			} else if ("4".equals(authtype)) {
				authentication_url = "http://img.assets.example/images/comm/v4.png";
				authentication_iv.setVisibility(View.VISIBLE);
			} else if ("5".equals(authtype)) {
				authentication_url = "http://img.assets.example/images/comm/v5.png";
				authentication_iv.setVisibility(View.VISIBLE);
			} else if ("6".equals(authtype)) {
				authentication_url = "http://img.assets.example/images/comm/v6.png";
				authentication_iv.setVisibility(View.VISIBLE);
			} else if ("7".equals(authtype)) {
				authentication_url = "http://img.assets.example/images/comm/v7.png";
				authentication_iv.setVisibility(View.VISIBLE);
			} else if ("8".equals(authtype)) {
				authentication_url = "http://img.assets.example/images/comm/v8.png";
				authentication_iv.setVisibility(View.VISIBLE);
			}
			// The icon view is tagged with its URL, so the callback sets the bitmap on whichever
			// view in the list still carries that tag.
			if (authentication_url != null && !"".equals(authentication_url)
					&& authentication_url.length() > 0
					&& !authentication_url.equals(Define.host)) {
				authentication_iv.setTag(authentication_url);
				imageLoader.loadImage(authentication_url,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								ImageView authentication_iv = (ImageView) lv
										.findViewWithTag(authentication_url);
								if (authentication_iv != null
										&& loadedImage != null) {
									authentication_iv
											.setImageBitmap(loadedImage);
								}
							}
						});
			}
			// Opens MineActivity for this uid. The activity is started inside a tab group through
			// PersonInfoActivity when fromTab is set, and directly otherwise.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, MineActivity.class);
					intent.putExtra("uid", uid);
					if (fromTab != null) {
						PersonInfoActivity.startGroupActivity(mContext, intent,
								fromTab);
					} else {
						mContext.startActivity(intent);
					}
				}
			});
			RelativeLayout layout = (RelativeLayout) view
			.findViewById(R.id.member_rl);
			Button jingniang_image=(Button)view.findViewById(R.id.jingniang_image);
			// Rank badge: positions 0 and 1 get their own drawables, and every later row shares
			// the third one.
			if(position==0){
				jingniang_image.setBackgroundResource(R.drawable.position_1);
				jingniang_image.setText("");
			}
			else if(position==1){
				jingniang_image.setBackgroundResource(R.drawable.position_2);
				jingniang_image.setText("");
			}
			else{
				jingniang_image.setBackgroundResource(R.drawable.position_3);
				jingniang_image.setText("");
			}
				
			return view;
		}
	}

	@Override
	public void onClick(View arg0) {// 页面的监听器
		// Only the back button is registered with this listener, and it closes the screen.
		if (arg0 == back) {
			this.finish();
		}
	}
	@Override
	protected void initViews() {
	}
	/**
	 * Sets the crash class name again and resumes the analytics session. The statistics start call
	 * is paired with the stop call in onStop, and both run only when fromTab is null.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		CrashHandler.current_classname = tag;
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
	protected void onStop() {
		super.onStop();
		if (fromTab == null) {
			CmccDataStatistics.onStop(this);
		}
	}

	/**
	 * Loads the next page when scrolling stops at the last item.
	 */
	class MyOnScrollListener implements OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int arg1) {
			if (al != null) {
				// All three checks must pass: the last item is visible, fewer rows are held than
				// row_count, and no scroll load is running. For example, with row_count 60 and 50
				// rows loaded, reaching the end fetches page 3.
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& al.size() < row_count
						&& isRefreshing == false) {
					isRefreshing = true;
					progress_ll.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						@Override
						public void run() {
								getMyBang(false);
							
							// Cleared after getMyBang returns, whatever the outcome, so a failed
							// load does not block later scroll loads.
							isRefreshing = false;
							hideProgress();
						}
					}).start();
				}
			}
		}
		

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	}
	

	
	
	private BangListHandler mBangHandler;
	/**
	 * Runs on the main thread and applies each page that getMyBang posts.
	 */
	class BangListHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Boolean isFirstGet = false;
			switch (msg.what) {
			case 0: {
				isFirstGet = false;
				break;
			}
			case 1: {
				isFirstGet = true;
				break;
			}
			}

			// what 1 rebuilds the adapter on the new list. what 0 appends to the existing list and
			// refreshes the adapter.
			if (isFirstGet) {
				al.clear();

				// al becomes the posted list, so the activity and the new adapter share one list,
				// and later appends show in the adapter.
				al = (ArrayList<HashMap<String, Object>>) msg.obj;
				juli_adapter = new Local_tong_ling_baobao_Adapter(Tong_ling_baobao_list.this, al, lv,
						R.layout.tong_ling_bao_bao_list_item,
						new String[] { "title" }, new int[] { R.id.title_tv});

				lv.setAdapter(juli_adapter);

			} else {
				// The appended rows go into the same list the adapter holds, so notifying is
				// enough to show them.
				al.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
				
				juli_adapter.notifyDataSetChanged();

			}
			if (moreView == null)
				return;

			if (null != moreView) {
				// The footer is removed once all rows are loaded. It is added only on a first load
				// that leaves rows unfetched. For example, with row_count 60, a first page of 25
				// adds it, and reaching 60 rows removes it.
				if (lv.getFooterViewsCount() > 0
						&& lv.getAdapter() != null && al.size() >= row_count) {
					lv.removeFooterView(moreView);
					juli_adapter.notifyDataSetChanged();
				} else if (lv.getFooterViewsCount() == 0
						&& isFirstGet && al.size() < row_count) {
					lv.addFooterView(moreView);
					juli_adapter.notifyDataSetChanged();
				}

			}
		}
	}

	
}
