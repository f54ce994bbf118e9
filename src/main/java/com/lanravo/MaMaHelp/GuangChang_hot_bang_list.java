/*
 * Shows a paged list of groups from the server's plaza endpoint, where each row opens a group or
 * joins or quits it. Loading starts once a location is known and runs off the UI thread. getMyBang
 * posts the page request, turns the JSON rows into maps and sends them to
 * GuangChang_hot_bangHandler, which replaces or extends the shared list al and shows or hides the
 * load-more footer against the server total in row_count. Pull-to-refresh, a new intent and the
 * refresh broadcast reload page one, while the footer button and scrolling to the end add the next
 * page.
 */
package com.lanravo.MaMaHelp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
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
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.db.SharePersistent;
import com.lanravo.base.utils.BaiduMapLocation;
import com.lanravo.base.utils.LMLocationListener;
import com.lanravo.base.utils.ScoreConfigUtil;
import com.lanravo.lib_bang.MaMaHelp.BangDetailActivity;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.utils.HttpRequest;
import com.lanravo.widget.EmojiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.lanravo.mallLib.MaMaHelp.base.utils.FinalBitmap;

public class GuangChang_hot_bang_list extends LmbBaseActivity {
	private FinalBitmap fb = FinalBitmap.create(this);
	private String tag = "GuangChang_hot_bang_list";
	private ProgressBar pb;
	private LinearLayout progress_ll;
	/**
	 * Built again by the handler on every first-page load; it stays null until the first page
	 * arrives, which the scroll listener checks before it loads more.
	 */
	Local_GuangChang_bang_Adapter adapter;
	private View moreView;
	private Button more_btn;

	private Button back;
	private LMBPullToRefreshListView lv;
	
	private String t;

	/**
	 * Message codes for the handler: REFRESH_DATA swaps in a new list and adapter, LOAD_MORE
	 * appends to the current one.
	 */
	private final static int REFRESH_DATA = 1;
	private final static int LOAD_MORE = 0;
	/**
	 * Server-reported total number of groups, taken from data_count. Because it is static, all
	 * instances of this activity share it, and the last response to arrive sets it.
	 */
	private static int row_count = 0;

	private TextView bang_name;
	
	private GuangChang_hot_bangHandler mGuangChang_hot_bangHandler;
	/**
	 * Rows shown by the list, one map per group. It is replaced on a first-page load and appended
	 * to on later pages, and its size also gives the offset for the next page request.
	 */
	ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
	private int fontSize;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android only accepts window features before the content view is set, so this call must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		
		
		mGuangChang_hot_bangHandler = new GuangChang_hot_bangHandler();
		CrashHandler.current_classname = tag;
		fontSize = Tools.dip2px(GuangChang_hot_bang_list.this, 18f);
		setContentView(R.layout.guang_chang_bang_list);

		context = this;

		scoreTipsBtn = (Button) findViewById(R.id.score_tips_btn);
		
		bang_name = (TextView) findViewById(R.id.bang_name);
		back = (Button) findViewById(R.id.back_);
		rl = (RelativeLayout) findViewById(R.id.rl);
		lv = (LMBPullToRefreshListView) findViewById(R.id.lv);
		// Extras that filter the request: t and btype are sent as request parameters and title
		// labels the header. A null fromTab means the screen was opened on its own and not inside
		// a tab.
		t = this.getIntent().getStringExtra("t");
		btype = this.getIntent().getStringExtra("btype");
		title = this.getIntent().getStringExtra("title");
		
		bang_name.setText(title);
		
		fromTab = this.getIntent().getStringExtra("fromTab");
		
		back.setOnClickListener(this);

		// Pulling down always reloads page one.
		lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {

			public void onRefresh() {
				OnReceiveData("");
			}
		});
		lv.setOnScrollListener(new MyOnScrollListener());

		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.VISIBLE);

		// Returning true consumes every touch, so while the loading overlay is visible the list
		// under it gets no taps or scrolls.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// The load-more footer is only inflated here; the handler attaches it after the first
		// page, when more rows remain on the server.
		moreView = LayoutInflater.from(this).inflate(R.layout.get_more, null);
		more_btn = (Button) moreView.findViewById(R.id.bt_load);
		pb = (ProgressBar) moreView.findViewById(R.id.pb);

		more_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMoreDate();
			}
		});

		Login.drawable_repeat(GuangChang_hot_bang_list.this,
				R.drawable.repeat_background, rl);

		// The first data load waits on this location step and does not start in onCreate itself.
		getPostion(getApplicationContext());
	}
	
	private void getPostion(Context context) {
		// A cached fix is used at once; otherwise a new position is requested and loading starts
		// in the success callback.
		final BDLocation mbdl = BaiduMapLocation.getInstance().mLocation;
		if (mbdl != null) {
			locationSuccess(mbdl);
		} else {
			BaiduMapLocation.getInstance().getPosition(context, new LMLocationListener() {
				
				@Override
				public void getLocationSuccess(BDLocation mbdl) {
					if (null != mbdl) {
						locationSuccess(mbdl);
					} else {
						showShortToast("定位失败..");
					}
				}
				
				// A failed fix starts no load, so the progress overlay shown in onCreate stays up.
				@Override
				public void getLocationFail(BDLocation mbdl) {
					
				}
			});
		}
	}
	
	private void locationSuccess(final BDLocation mbdl) {
		// The fix itself is not passed on: the request reads the coordinates stored under "lon"
		// and "lat" in the preferences. The overlay is hidden after getMyBang returns, whatever
		// the outcome.
		executorService.execute(new Runnable() {
			public void run() {
				getMyBang(true);
				hideProgress();
			}
		});
	}

	

	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
		CrashHandler.current_classname = tag;

		// The statistics start and stop calls run only when the screen was not opened from a tab,
		// so each onStart here is matched by an onStop.
		if(fromTab == null){
			CmccDataStatistics.onStart(GuangChang_hot_bang_list.this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(fromTab == null){
			CmccDataStatistics.onStop(GuangChang_hot_bang_list.this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Reusing the running activity means the new filters must replace the old ones before page
		// one is fetched again.
		t = intent.getStringExtra("t");
		btype = intent.getStringExtra("btype");
		title = intent.getStringExtra("title");
		
		bang_name.setText(title);
		
		fromTab = intent.getStringExtra("fromTab");

		progress_ll.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				getMyBang(true);
			}
		}).start();
	}

	@Override
	protected void initViews() {

	}

	/**
	 * Called by pull-to-refresh and by the refresh broadcast. The data parameter is ignored.
	 */
	protected void OnReceiveData(String data) {
		progress_ll.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				getMyBang(true);
			}
		}).start();

		// The pull-to-refresh header is reset right away, without waiting for the worker thread to
		// finish.
		lv.onRefreshComplete();
	}

	private void loadMoreDate() {
		progress_ll.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				getMyBang(false);
			}
		}).start();
	}

	private void hideProgress() {

		// Safe to call from worker threads because the view change is posted to the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {

				progress_ll.setVisibility(View.GONE);
			}
		});
	}
	
	private String btype;
// 获取我的帮派
	private boolean getMyBang(final Boolean isFirstGet) {

		// Runs on a worker thread and blocks on the network. Results reach the UI only through the
		// handler message or runOnUiThread. With no network it just shows a toast and hides the
		// overlay.
		if (!Tools.isNetworkAvailable(GuangChang_hot_bang_list.this)) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(GuangChang_hot_bang_list.this,
							R.string.network_no_available, Toast.LENGTH_SHORT)
							.show();
					hideProgress();
				}
			});
		} else {
			// The current row count gives the next page, and a first get resets it to zero so that
			// page one is fetched.
			int count = 0;
			if (al != null){
				count = al.size();
			}
			if(isFirstGet)
				count = 0;
			String uriAPI = Define.host + "/bang/plaza";

			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				// Pages hold 25 rows and are numbered from 1. For example, with 50 rows loaded, p
				// = 50 / 25 + 1 = 3, and a first get always sends p = 1.
				hashMap.put("p", (count / 25 + 1) + "");
				hashMap.put("ps", "25");
				hashMap.put("t", t);
				hashMap.put("btype", btype);
				
				String lon = SharePersistent.getInstance().getPerference(this, "lon");
				String lat = SharePersistent.getInstance().getPerference(this, "lat");
				// The stored coordinates go out as the j and w parameters.
				hashMap.put("j", lon);
				hashMap.put("w", lat);
				
				String strResult = null;

					strResult = HttpRequest.sendPostRequest(
							GuangChang_hot_bang_list.this, uriAPI, hashMap);
				

				JSONObject jsonObject = null;
				try {
					// A body that does not parse as JSON counts as a busy server: a toast is shown
					// and the load stops without a handler message.
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GuangChang_hot_bang_list.this,
									"网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
					return false;
				}

					String ret = jsonObject.getString("ret");
					String msg = jsonObject.getString("msg");

					
					// ret "0" is success. "100001" means the session has ended, and any other code
					// shows the server's msg text.
					if (ret.equalsIgnoreCase("0")) {
						// The total is saved before the rows are parsed, so the footer logic
						// compares against this response's count.
						GuangChang_hot_bang_list.row_count = jsonObject
								.getJSONObject("data").getInt("data_count");

						JSONArray array = null;
						try {
							array = jsonObject.getJSONObject("data")
									.getJSONArray("data_list");
							ArrayList<HashMap<String, Object>> al_temp = new ArrayList<HashMap<String, Object>>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject temp_jsonObject = array
										.getJSONObject(i);
								String bid = temp_jsonObject.getString("bid");
								// The value is discarded, but a missing "type" key still throws,
								// and the catch below then drops the whole page.
								temp_jsonObject.getString("type");
								String title = temp_jsonObject
										.getString("title");
								String bpic = temp_jsonObject.getString("bpic");
								String members = temp_jsonObject
										.getString("members");
								String btopics = temp_jsonObject
										.getString("btopics");
								String bposts = temp_jsonObject
										.getString("bposts");
								String address = temp_jsonObject
										.getString("address");
								String lastpost = temp_jsonObject
										.getString("lastpost");
								
								CharSequence subject_spanned = "";
								String subject = "";
								if(lastpost!=null&&lastpost.length()>0){
									// The last post is an &-separated string. Only its fifth field
									// is used, and only when it contains "topic=".
									String[] array_lastpost = lastpost.split("&");
									// the fifth field carries the latest topic as "topic=..."
									if(array_lastpost.length > 4 && array_lastpost[4]!=null){
										if(array_lastpost[4].indexOf("topic=")>=0){
											// Keeps everything after the "topic=" marker;
											// "a&b&c&d&topic=Hi" gives "Hi". The text is then
											// converted to emoji tags and parsed as HTML into a
											// Spanned.
											subject = array_lastpost[4].substring(array_lastpost[4].indexOf("topic=")+"topic=".length(),array_lastpost[4].length());
											subject = EmojiUtils.convertTag(GuangChang_hot_bang_list.this, subject);
											subject_spanned = Html.fromHtml(subject,emojiGetter,null);
										}
									}
								}
									
									String isjoin = temp_jsonObject
											.getString("isjoin");
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("bid", bid);
									map.put("title", title);
									map.put("bpic", bpic);
									map.put("members", members);
									map.put("btopics", btopics);
									map.put("lastpost", lastpost);
									map.put("bposts", bposts);
									map.put("address", address);
									map.put("subject", subject_spanned);
									map.put("isjoin", isjoin);
									
									// Each row carries fromTab, so a row click can choose how to
									// open the detail screen.
									map.put("fromTab", fromTab);
									al_temp.add(map);
								
							} // end for loop
							// Sending the parsed page to a handler created on the UI thread moves
							// the list and adapter changes off this worker thread.
							mGuangChang_hot_bangHandler
									.obtainMessage(
											isFirstGet ? REFRESH_DATA
													: LOAD_MORE, al_temp)
									.sendToTarget();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else if (ret.equals("100001")) {
						// An ended session closes this screen and opens the login screen.
						runOnUiThread(new Runnable() {
							public void run() {
								Toast
										.makeText(
												GuangChang_hot_bang_list.this,
												R.string.network_not_log_or_log_timeout,
												Toast.LENGTH_LONG).show();
							}
						});
						this.finish();
						Intent intent = new Intent(GuangChang_hot_bang_list.this,
								Login.class);
						startActivity(intent);
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(GuangChang_hot_bang_list.this, msg,
										Toast.LENGTH_LONG).show();
								hideProgress();
							}
						});
					}

			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				// A connect timeout gets its own message. Any other exception shows its message,
				// or a generic failure text when it has none.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(GuangChang_hot_bang_list.this, "请求超时",
								Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			} catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						if (e.getMessage() != null
								&& e.getMessage().toString() != null) {
							Toast.makeText(GuangChang_hot_bang_list.this,
									e.getMessage().toString(),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(GuangChang_hot_bang_list.this,
									R.string.network_request_faild,
									Toast.LENGTH_LONG).show();
						}
						hideProgress();
					}
				});
			}
		}
		return false;
	}

	class GuangChang_hot_bangHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			// Runs on the UI thread, so it is the only place that replaces or changes al. Any
			// other what value falls through as an append.
			super.handleMessage(msg);

			Boolean isFirstGet = false;

			switch (msg.what) {
			case REFRESH_DATA:
				isFirstGet = true;
				break;
			case LOAD_MORE:
				isFirstGet = false;
				break;
			}

			if (isFirstGet) {
				// The old list is emptied before the new page's list takes its place, and a fresh
				// adapter is set on that new list.
				al.clear();
				al = (ArrayList<HashMap<String, Object>>) msg.obj;
				
				adapter = new Local_GuangChang_bang_Adapter(
						GuangChang_hot_bang_list.this,
						al, R.layout.guang_chang_bang_list_item,
						new String[] { "title" }, new int[] { R.id.title_tv });

				lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				hideProgress();
			} else {
				// Appends the new page to the list the adapter already holds, so notifying it is
				// enough to show the rows.
				al.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
				adapter.notifyDataSetChanged();
				hideProgress();
			}
			
			if (moreView != null) {
				// Once the loaded rows reach the server total, the footer is removed. It is added
				// only after a first page that falls short of the total; for example, 25 rows out
				// of 60 adds it.
				if (lv.getFooterViewsCount() > 0
						&& lv.getAdapter() != null
						&& al.size() >= row_count) {
					lv.removeFooterView(moreView);
					adapter.notifyDataSetChanged();
				} else if(lv.getFooterViewsCount() == 0 && isFirstGet && al.size() < row_count){
					lv.addFooterView(moreView);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	private class Local_GuangChang_bang_Adapter extends SimpleAdapter {

		/**
		 * Holds the list passed in, while getView reads al directly.
		 */
		private List<? extends Map<String, ?>> local_al = new ArrayList<Map<String, ?>>();
		private Context mContext;

		public Local_GuangChang_bang_Adapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {

			super(context, data, resource, from, to);
			local_al = data;
			mContext = context;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			
			// A new row view is inflated for each position, so no state carries over from a
			// recycled view.
			View view = View.inflate(GuangChang_hot_bang_list.this,R.layout.guang_chang_bang_list_item, null);
		

				String str_title = (String) al.get(position).get("title");
				String str_member_count = (String) al.get(position).get("members");
				String str_topics_count = (String) al.get(position).get("btopics");
				String lastpost = (String) al.get(position).get("lastpost");
				final String bid = (String) al.get(position).get("bid");
				final String fromTab = (String) al.get(position).get("fromTab");
				String bpic = (String) al.get(position).get("bpic");
				final String isjoin = (String) al.get(position).get("isjoin");
				CharSequence str_subject = (CharSequence) al.get(position).get("subject");
				
				TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
				TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
				TextView subject = (TextView) view.findViewById(R.id.top_topic_tv);
				TextView member_count_tv = (TextView) view.findViewById(R.id.member_count_tv);
				TextView view_count = (TextView) view.findViewById(R.id.view_count);
				final Button joinButton = (Button) view.findViewById(R.id.join_bang);
				ImageView touXiang = (ImageView) view.findViewById(R.id.touXiang);
				ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.ProgressBar);
				
				// Only "1" means joined. Any other value shows the join style, and a null value
				// would throw here.
				if(isjoin.equals("1")){
					if(joinButton != null)
						joinButton.setBackgroundResource(R.drawable.cancel_bg);
				}else{
					if(joinButton != null)
						joinButton.setBackgroundResource(R.drawable.add_bg);
				}

				title_tv.setText(str_title);
				member_count_tv.setText(str_member_count);
				view_count.setText(str_topics_count);
				subject.setText(str_subject);
				// An empty picture URL, or one equal to the bare host, falls back to the default
				// icon and hides the row's spinner.
				if(bpic!=null&&bpic.length()>0&&!bpic.equals(Define.host)){
					touXiang.setTag(bid);
					fb.display(touXiang, bpic, R.drawable.default_bang_icon, R.drawable.default_bang_icon);
				}else{
					touXiang.setTag(bid);
					touXiang.setImageResource(R.drawable.default_bang_icon);
					progressBar.setVisibility(View.GONE);
				}

				view.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						
						Intent intent;
						intent = new Intent(mContext, BangDetailActivity.class);
						intent.putExtra("bid", bid);
						// A screen opened from a tab starts the detail screen through
						// PersonInfoActivity with that tab; otherwise a plain startActivity is
						// used.
						if(fromTab!=null){
							PersonInfoActivity.startGroupActivity(mContext, intent, fromTab);
						}else{
							startActivity(intent);
						}
					}

					
				});
				
				joinButton.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {

						new Thread(new Runnable(){
							public void run(){
								// isjoin was captured when this row was built. On success the map
								// is updated and notifyDataSetChanged rebuilds the row, so the
								// next click sees the new state.
								if("0".equals(isjoin)){
									if (joinBang(bid)) {
										runOnUiThread(new Runnable(){
											public void run(){
												// The map is fetched through the adapter by the
												// captured position and changed in place, so the
												// rebuilt row reads the new isjoin value.
												HashMap<String, Object> map = (HashMap<String, Object>)adapter.getItem(position);
												map.put("isjoin", "1");
												joinButton.setBackgroundResource(R.drawable.cancel_bg);
												adapter.notifyDataSetChanged();
											}
										});
									}
								}else{
									// The overlay is hidden here because quitBang, unlike
									// joinBang, does not hide it on every path.
									if(quitBang(bid)){
										hideProgress();
										runOnUiThread(new Runnable(){
											public void run(){
												HashMap<String, Object> map = (HashMap<String, Object>)adapter.getItem(position);
												map.put("isjoin", "0");
												joinButton.setBackgroundResource(R.drawable.add_bg);
												adapter.notifyDataSetChanged();
											}
										});
										
									}else{
										hideProgress();
									}
								}
							}
						}).start();
						
					}
					
				});
			
			return view;
		}
	}
	
	public class updateMyBang extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reacts only to the action that joinBang broadcasts after a successful join, and
			// reloads page one.
			if(intent.getAction().equals("Refresh_my_bang_action")){
				OnReceiveData("");
			}
		}
		
	}
	
	// 加载更多
	class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads the next page when the list stops at its last item and fewer rows than the
			// server total are loaded.
			if (adapter != null) {
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					if (al.size() < row_count) {
						if (!isRefreshing) {
							// The flag keeps a second scroll event from starting another load
							// while one is running; it is cleared on the worker thread after the
							// load.
							isRefreshing = true;
							progress_ll.setVisibility(View.VISIBLE);
							new Thread(new Runnable(){
								public void run(){
									getMyBang(false);
									isRefreshing = false;
									hideProgress();									
								}
							}).start();
						}		
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	}
	
	/**
	 * Set and cleared only by the scroll-triggered load; the footer button and pull-to-refresh
	 * ignore it.
	 */
	private Boolean isRefreshing = false;

	private String fromTab;

	private RelativeLayout rl;

	Context context;

	private Button scoreTipsBtn;

	private String title;

	/**
	 * Blocks on the network, so it is called from a worker thread. It returns true only when the
	 * server answers ret "0", and false on every other path.
	 */
	private boolean joinBang(final String bid) {
		if (!Tools.isNetworkAvailable(GuangChang_hot_bang_list.this)) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(GuangChang_hot_bang_list.this,
							R.string.network_no_available, Toast.LENGTH_SHORT)
							.show();
					hideProgress();
				}
			});
			return false;
		} else {
			String uriAPI = Define.host + "/bang/join";

			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("bid", bid);
				
				String strResult = HttpRequest.sendPostRequest(GuangChang_hot_bang_list.this, uriAPI, hashMap);

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GuangChang_hot_bang_list.this, "网络繁忙,请稍后再试!",
									Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
					return false;
				}

					String ret = jsonObject.getString("ret");
					String msg = jsonObject.getString("msg");
					if (ret.equalsIgnoreCase("0")) {
					
					
						// On success the score tip is shown, and a broadcast asks the listeners of
						// this action, this screen included, to reload.
						runOnUiThread(new Runnable(){
							public void run(){
								scoreTipsBtn.setBackgroundResource(R.drawable.tips_red_bg);
								scoreTipsBtn.setText(ScoreConfigUtil.getJoinBang(GuangChang_hot_bang_list.this));

								Tools.scoreTipsAnimation(GuangChang_hot_bang_list.this, scoreTipsBtn);
							} 
						});
						// 发送广播 更新我的帮派
						Intent intent = new Intent();
						intent.setAction("Refresh_my_bang_action");
						GuangChang_hot_bang_list.this.sendBroadcast(intent);
						runOnUiThread(new Runnable(){

							@Override
							public void run() {
								hideProgress();
							}
						});
						return true;
					} else if (ret.equals("100001")) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast
										.makeText(
												GuangChang_hot_bang_list.this,
												R.string.network_not_log_or_log_timeout,
												Toast.LENGTH_LONG).show();
							}
						});
						// Closes this screen and opens the login screen; the method then returns
						// false.
						this.finish();
						Intent intent = new Intent(GuangChang_hot_bang_list.this,
								Login.class);
						startActivity(intent);
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(GuangChang_hot_bang_list.this, msg,
										Toast.LENGTH_LONG).show();
								hideProgress();
							}
						});
					}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(GuangChang_hot_bang_list.this, "请求超时",
								Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			} catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						if (e.getMessage() != null
								&& e.getMessage().toString() != null) {
							Toast.makeText(GuangChang_hot_bang_list.this,
									e.getMessage().toString(),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(GuangChang_hot_bang_list.this,
									R.string.network_request_faild,
									Toast.LENGTH_LONG).show();
						}
						hideProgress();
					}
				});
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view routed to this listener.
		if (v == back) {
			this.finish();
		}
	}
	
	
	private void showProgress() {
		runOnUiThread(new Runnable() {
			public void run() {
				progress_ll.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Matches joinBang but shows fewer messages: a failed quit shows no text when the server sends
	 * an error code. It returns true only for ret "0".
	 */
	private boolean quitBang(final String bid) {
		if (!Tools.isNetworkAvailable(GuangChang_hot_bang_list.this)) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(context,
							R.string.network_no_available, Toast.LENGTH_SHORT)
							.show();
				}
			});
			return false;
		} else {
			String uriAPI = Define.host + "/bang/quit";

			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("bid", bid);
				
				String strResult = HttpRequest.sendPostRequest(GuangChang_hot_bang_list.this, uriAPI, hashMap);

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(context, "网络繁忙,请稍后再试!",
									Toast.LENGTH_SHORT).show();
						}
					});
					return false;
				}

					String ret = jsonObject.getString("ret");
					// The server's msg is read but never displayed.
					jsonObject.getString("msg");
					if (ret.equalsIgnoreCase("0")) {
					
						runOnUiThread(new Runnable(){
							public void run(){
								scoreTipsBtn.setBackgroundResource(R.drawable.tips_ash_bg);
								scoreTipsBtn.setText(ScoreConfigUtil.getQuitBang(context));

								Tools.scoreTipsAnimation(context, scoreTipsBtn);
							} 
						});
						return true;
					} else if (ret.equals("100001")) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(context,R.string.network_not_log_or_log_timeout,Toast.LENGTH_LONG).show();
							}
						});
						this.finish();
						Intent intent = new Intent(context, Login.class);
						startActivity(intent);
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
							}
						});
					}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(context, "请求超时",Toast.LENGTH_LONG).show();
					}
				});
			} catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						// Only an exception without a message gets a toast, with the generic
						// failure text.
						if (e.getMessage() == null || e.getMessage().toString() == null) {
							Toast.makeText(context,R.string.network_request_faild,Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Pairs with the MobclickAgent.onResume call so that each visible period of the screen is
		// counted.
		MobclickAgent.onPause(this);
	}	
}
