/*
 * Shows a paged list of city groups fetched from the "/bang/city" endpoint and lets the user join
 * or quit each one. Loading always runs getMyBang on a worker thread. It parses one page of up to
 * 25 rows and posts them to BangListHandler, which runs on the main thread and either replaces or
 * appends to the shared list `al`, then adds or removes the "more" footer by comparing `al.size()`
 * with the server total in `row_count`. Join and quit requests also run on worker threads; on
 * success they flip the row's "isjoin" value on the UI thread and redraw.
 */
package com.lanravo.MaMaHelp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.cmcc.sdk.CmccDataStatistics;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.lib_bang.MaMaHelp.BangDetailActivity;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.utils.HttpRequest;
import com.lanravo.widget.EmojiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tong_cheng_bang_list extends LmbBaseActivity implements View.OnClickListener {
	/**
	 * Written into CrashHandler.current_classname in both onCreate and onResume.
	 */
	private String tag = "Tong_cheng_bang_list";
	private Context context;
	private LMBPullToRefreshListView lv;
	private RelativeLayout rl;
	private LinearLayout progress_ll;
	private String t, title;
	
	/**
	 * Shared state: the handler replaces or extends it on the main thread, while worker threads in
	 * getMyBang and the scroll listener read its size to compute the next page.
	 */
	ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String,Object>>();
	/**
	 * Stays null until the handler processes the first message with what == 1; appending before
	 * that would dereference null.
	 */
	Local_GuangChang_bang_Adapter adapter;
	
	private BangListHandler mBangHandler;
	private View moreView;
	private Button more_btn;
	private ProgressBar pb;
	/**
	 * Static, so the total row count from the last "data_count" is shared by every instance of
	 * this screen; pagination and footer logic compare `al.size()` against it.
	 */
	private static int row_count = 0;
	/**
	 * Set only by the scroll listener so that a second scroll-triggered load cannot start while
	 * one is still running.
	 */
	private Boolean isRefreshing = false;
	private int fontSize;
	private TextView bang_name;
	private Button back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content is set, so this comes ahead
		// of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;
		setContentView(R.layout.guang_chang_bang_list);
		context = this;
		fontSize = Tools.dip2px(this, 16);
		mBangHandler = new BangListHandler();
		bang_name = (TextView) findViewById(R.id.bang_name);
		back = (Button)findViewById(R.id.back_);
		rl = (RelativeLayout)findViewById(R.id.rl);
		lv = (LMBPullToRefreshListView)findViewById(R.id.lv);
		t = getIntent().getStringExtra("t");
		bang_name.setText("同城帮");
		back.setOnClickListener(this);
		// Pull-to-refresh reloads from the first page, which replaces the list rather than
		// appending to it.
		lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				OnReceiveData("");
			}
		});
		lv.setOnScrollListener(new MyOnScrollListener());
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.VISIBLE);
		// The loading overlay consumes every touch, so the list cannot be used while a request is
		// in flight.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//不做任何处理
				return true;
			}
		});
		
		// The footer is only inflated here; BangListHandler attaches it after a first load that
		// leaves more rows on the server.
		moreView = LayoutInflater.from(this).inflate(R.layout.get_more, null);
		more_btn = (Button)moreView.findViewById(R.id.bt_load);
		pb = (ProgressBar)moreView.findViewById(R.id.pb);
		more_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadMoreDate();
			}
		});
		
		// getMyBang performs a blocking HTTP request, so the initial load runs off the main
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getMyBang(true);
			}
		}).start();
		Login.drawable_repeat(this, R.drawable.repeat_background,rl);//设置背景
	}
	
	/**
	 * Reloads the first page; `act` is ignored. onRefreshComplete runs right after the thread
	 * starts, so the pull header closes before the data arrives.
	 */
	protected void OnReceiveData(String act) {
		progress_ll.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				getMyBang(true);
			}
		}).start();
		lv.onRefreshComplete();
	}
	
	/**
	 * Requests the page after the rows already held; the page is computed from `al.size()` inside
	 * getMyBang.
	 */
	private void loadMoreDate(){
		progress_ll.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				getMyBang(false);
			}
		}).start();
	}
	
	/**
	 * Posts to the UI thread so that worker threads can call it directly.
	 */
	private void hideProgress(){
		runOnUiThread(new Runnable() {
			public void run() {
				progress_ll.setVisibility(View.GONE);	
			}
		});
	}
	
	/**
	 * Runs on a worker thread and returns false on every path; results reach the UI only through
	 * mBangHandler, with what 1 meaning replace and 0 meaning append.
	 */
	private boolean getMyBang(Boolean isFirstGet) {
		if (!Tools.isNetworkAvailable(Tong_cheng_bang_list.this)) {
			showShortToast(R.string.network_no_available);
			hideProgress();
		} else {
			int count = 0;
			if (al != null) {
				count = al.size();
			}
			// A first load ignores the rows already held and always asks for page 1.
			if (isFirstGet) {
				count = 0;
			}
			String uriAPI = Define.host + "/bang/city";
			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				// Page number is offset / 25 + 1, so 0 rows gives p=1, 25 rows gives p=2 and 30
				// rows also gives p=2.
				hashMap.put("p", "" + (count / 25 + 1));
				hashMap.put("ps", "25");
				hashMap.put("all", "1");
				String strResult = HttpRequest.sendPostRequest(this, uriAPI,hashMap);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e1) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(Tong_cheng_bang_list.this, "网络繁忙,请稍后再试!",
									Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
					return false;
				}
				String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				if (ret.equalsIgnoreCase("0")) {
					// The total is stored before the rows are parsed, so it is updated even if
					// parsing the list fails below.
					row_count = jsonObject.getJSONObject("data").getInt("data_count");
					try {
						ArrayList<HashMap<String, Object>> al_temp = new ArrayList<HashMap<String,Object>>(); 
						JSONArray array = jsonObject.getJSONObject("data").getJSONArray("data_list");
						for (int i = 0; i < array.length(); i++) {
							JSONObject temp_jsonObject = array.getJSONObject(i);
							String bid = temp_jsonObject.getString("bid");
							// Every getString here throws JSONException when its key is missing;
							// that is caught below, and none of this page's rows are delivered.
							temp_jsonObject.getString("type");
							String title = temp_jsonObject.getString("title");
							String bpic = temp_jsonObject.getString("bpic");
							String members = temp_jsonObject.getString("members");
							String btopics = temp_jsonObject.getString("btopics");
							String bposts = temp_jsonObject.getString("bposts");
							String address = temp_jsonObject.getString("address");
							String lastpost = temp_jsonObject.getString("lastpost");
							String isjoin = temp_jsonObject.getString("isjoin");
							CharSequence subject_spanned = "";
							// The last-post string is split on "&" and the text after "topic=" in
							// its fifth segment becomes the subject, e.g. "a&b&c&d&topic=Hi" gives
							// "Hi"; with fewer than five segments the subject stays empty.
							if (lastpost != null && lastpost.length() > 0) {
								String[] array_lastpost = lastpost.split("&");
								if(array_lastpost.length>4){
									if(array_lastpost[4]!=null){
										if(array_lastpost[4].indexOf("topic=")>=0){
											String lastTopic = array_lastpost[4].substring(
													array_lastpost[4].indexOf("topic=")+6,
													array_lastpost[4].length() );
											// Emoji tags are converted first, then the result is
											// rendered as HTML with emojiGetter supplying the
											// inline images.
											String subject = EmojiUtils.convertTag(context, lastTopic);
											subject_spanned = Html.fromHtml( subject, emojiGetter , null );
										}
									}
								}
							}
							
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("bid", bid);
							map.put("title", title);
							map.put("bpic",bpic);
							map.put("members", members);
							map.put("btopics", btopics);
							map.put("lastpost", lastpost);
							map.put("bposts", bposts);
							map.put("address", address);
							map.put("subject", subject_spanned);
							map.put("isjoin", isjoin);
							al_temp.add(map);						
						}
						// The message carries the whole parsed page as obj; the handler reads
						// `what` to decide whether to replace or append.
						mBangHandler.obtainMessage(isFirstGet ? 1:0,al_temp).sendToTarget();
						hideProgress();
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} else if (ret.equals("100001")){
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(Tong_cheng_bang_list.this,
									R.string.network_not_log_or_log_timeout,
									Toast.LENGTH_LONG).show();
						}
					});
					finish();
					startActivity(new Intent(this, Login.class));
				}
				else{
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(Tong_cheng_bang_list.this, msg,
									Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});
				}
			} catch (final Exception e1) {
				e1.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						// Shows the exception's own message when it has one, otherwise a generic
						// request-failed string.
						if (e1.getMessage() != null && e1.getMessage().toString() != null) {
							Toast.makeText(Tong_cheng_bang_list.this, e1.getMessage().toString(),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(Tong_cheng_bang_list.this,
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
		// Only the back button is registered with this listener.
		if(v==back){
			finish();
		}
	}

	private void showProgress(){
		runOnUiThread(new Runnable() {
			public void run() {
				progress_ll.setVisibility(View.VISIBLE);	
			}
		});
	}
	
	/**
	 * Blocking POST to "/bang/quit"; it must be called off the main thread, and it returns true
	 * only when "ret" is "0". Other codes apart from the login-expired case produce no visible
	 * message.
	 */
	private boolean quitBang(String bid) {
		boolean success = false;
		if (!Tools.isNetworkAvailable(Tong_cheng_bang_list.this)) {
			showShortToast(R.string.network_no_available);
		} else {
			String uriAPI = Define.host + "/bang/quit";
			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("bid", bid);
				String strResult = HttpRequest.sendPostRequest(this, uriAPI,hashMap);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e1) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(context, "网络繁忙,请稍后再试!",
									Toast.LENGTH_SHORT).show();
						}
					});
					return success;
				}
				final String ret = jsonObject.getString("ret");
				jsonObject.getString("msg");
				if (ret.equalsIgnoreCase("0")) {
					success = true;
				} else if (ret.equals("100001")){
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(context,R.string.network_not_log_or_log_timeout,Toast.LENGTH_LONG).show();
						}
					});
					finish();
					startActivity(new Intent(context, Login.class));
				}
				else{
					runOnUiThread(new Runnable() {
						public void run() {
						}
					});
				}
			} catch (final Exception e1) {
				e1.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						// A toast appears here only when the exception has no message.
						if (e1.getMessage() != null && e1.getMessage().toString() != null) {
						} else {
							Toast.makeText(context,R.string.network_request_faild,Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}
		return success;
	}
	
	/**
	 * Blocking POST to "/bang/join"; it returns true only when "ret" is "0". On success it
	 * broadcasts "Refresh_my_bang_action", the same action that updateMyBang reacts to by
	 * reloading.
	 */
	private boolean joinBang(String bid) {
		boolean success = false;
		if (!Tools.isNetworkAvailable(Tong_cheng_bang_list.this)) {
			showShortToast(R.string.network_no_available);
			hideProgress();
		} else {
			String uriAPI = Define.host + "/bang/join";
			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("bid", bid);
				String strResult = HttpRequest.sendPostRequest(this, uriAPI,hashMap);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e1) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(Tong_cheng_bang_list.this, "网络繁忙,请稍后再试!",
									Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
					return success;
				}
				final String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				if (ret.equalsIgnoreCase("0")) {
					Intent intent = new Intent();
					intent.setAction("Refresh_my_bang_action");
					sendBroadcast(intent);
					runOnUiThread(new Runnable() {
						public void run() {
							hideProgress();
						}
					});
					success = true;
				}  else if (ret.equals("100001")){
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(Tong_cheng_bang_list.this,
									R.string.network_not_log_or_log_timeout,
									Toast.LENGTH_LONG).show();
						}
					});
					finish();
					startActivity(new Intent(this, Login.class));
				}
				else{
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(Tong_cheng_bang_list.this, msg,
									Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});
				}
			} catch (final Exception e1) {
				e1.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						if (e1.getMessage() != null && e1.getMessage().toString() != null) {
							Toast.makeText(Tong_cheng_bang_list.this, e1.getMessage().toString(),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(Tong_cheng_bang_list.this,
									R.string.network_request_faild,
									Toast.LENGTH_LONG).show();
						}
						hideProgress();
					}
				});
			}
		}
		return success;
	}

	/**
	 * Keeps its own reference to the list passed in. The handler passes the same object it later
	 * extends with addAll, so appended rows are visible here after notifyDataSetChanged.
	 */
	private class Local_GuangChang_bang_Adapter extends SimpleAdapter{
		private List<? extends Map<String, ?>> al = new ArrayList<Map<String,?>>();
		
		//上下文对象，在构造方法中赋值
		private Context mContext;

		public Local_GuangChang_bang_Adapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			al = data;
			//这里进行了赋值，传递了上下文对象进来
			mContext = context;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh item view is inflated on every call, and convertView is never reused, so no
			// state carries over between rows.
			View view = View.inflate(Tong_cheng_bang_list.this, R.layout.guang_chang_bang_list_item, null);
			final String str_title = (String) al.get(position).get("title");
			String str_member_count = (String) al.get(position).get("members");
			String str_topics_count = (String) al.get(position).get("btopics");
			String lastPost = (String) al.get(position).get("lastpost");
			final String bid = (String) al.get(position).get("bid");
			// Rows built by getMyBang never contain "fromTab", so for this screen it is null and
			// the click opens the detail screen with startActivity.
			final String fromTab = (String) al.get(position).get("fromTab");
			final String bpic = (String) al.get(position).get("bpic");
			final String isjoin = (String) al.get(position).get("isjoin");
			final CharSequence str_subject = (CharSequence) al.get(position).get("subject");
			TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
			TextView view1 = (TextView) view.findViewById(R.id.name_tv);
			TextView subject = (TextView) view.findViewById(R.id.top_topic_tv);
			TextView member_count_tv = (TextView)view.findViewById(R.id.member_count_tv);
			TextView view_count = (TextView)view.findViewById(R.id.view_count);
			
			final Button joinButton = (Button)view.findViewById(R.id.join_bang);
			final ImageView touXiang = (ImageView)view.findViewById(R.id.touXiang);
			
			final ProgressBar ProgressBar1 = (ProgressBar)view.findViewById(R.id.ProgressBar);
			
			// "1" shows the cancel background; every other value, including "0", shows the add
			// background.
			if(isjoin.equals("1")) {// 已加入
				joinButton.setBackgroundResource(R.drawable.cancel_bg);
			} else {
				joinButton.setBackgroundResource(R.drawable.add_bg);
			}
			
			subject.setText(str_subject);
			title_tv.setText(str_title);
			member_count_tv.setText(str_member_count);
			view_count.setText(str_topics_count);
			
			// An image is requested only when the URL is non-empty and is not just the bare host;
			// otherwise the default icon is shown immediately.
			if (bpic != null && bpic.length() > 0 && !bpic.equals(Define.host)) {
				// Tagging the view with the group id lets the load callback find, through
				// lv.findViewWithTag, whichever view is bound to this row when the image arrives.
				touXiang.setTag(bid);
				ProgressBar1.setVisibility(View.VISIBLE);
				imageLoader.loadImage(bpic,new SimpleImageLoadingListener() {
											@Override
											public void onLoadingComplete(
													String imageUri, View view,
													Bitmap loadedImage) {
												super.onLoadingComplete(
														imageUri, view,
														loadedImage);
												ImageView imageViewByTag = (ImageView) lv
														.findViewWithTag(bid);
												if (imageViewByTag != null) {
													if (loadedImage != null) {
														imageViewByTag
																.setImageBitmap(loadedImage);
													} else {
														imageViewByTag
																.setImageResource(R.drawable.default_bang_icon);
													}
													ProgressBar1
															.setVisibility(View.GONE);
												}
												// The view captured when this row was bound is also
												// updated, whether or not the tag lookup found a
												// view.
												if (loadedImage == null) {
													touXiang.setImageResource(R.drawable.default_bang_icon);
												} else {
													touXiang.setImageBitmap(loadedImage);
													ProgressBar1
															.setVisibility(View.GONE);
												}
											}
										});
			} else {
				touXiang.setTag(bid);
				touXiang.setImageResource(R.drawable.default_bang_icon);
				ProgressBar1.setVisibility(View.GONE);
			}
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the group detail screen, passing the group id as "bid".
					Intent intent = new Intent(mContext,BangDetailActivity.class);
					intent.putExtra("bid", bid);
					if(fromTab != null) {
						PersonInfoActivity.startGroupActivity(mContext, intent, fromTab);
					} else {
						startActivity(intent);
					}
				}
			});
			
			// The action is chosen from the "isjoin" value captured at bind time: "0" joins,
			// anything else quits. Both network calls run on a new thread because they block.
			joinButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							if("0".equals(isjoin)) {
								if(joinBang(bid)) {// 成功加入
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											((HashMap<String,String>)adapter.getItem(position)).put("isjoin", "1");
											adapter.notifyDataSetChanged();
										}
									});
								}
							} else {// 已加入, 执行取消
								if(quitBang(bid)) {// 成功退出
									hideProgress();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											((HashMap<String,String>)adapter.getItem(position)).put("isjoin", "0");
											adapter.notifyDataSetChanged();
										}
									});
								} else {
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
	
	@Override
	protected void initViews() {
		
	}

	//接受广播事件的更新
	public class updateMyBang extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("Refresh_my_bang_action")) {
				OnReceiveData("");
			}
		}
	}
	
	//帮滑动更新监听
	class MyOnScrollListener implements AbsListView.OnScrollListener{
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Triggers only when the last visible position is the adapter's last position, that
			// is, the user has scrolled to the bottom.
			if (al != null && 
				(view.getLastVisiblePosition() == (view.getCount() - 1))) {
				// Example: with row_count 60 and 25 rows held, a next-page load starts; once 60
				// rows are held, no more loads start.
				if(al.size() < row_count && !isRefreshing){
					isRefreshing = true;
					progress_ll.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						@Override
						public void run() {
							getMyBang(false);
							// getMyBang is synchronous, so the flag stays set for the whole
							// request and parse.
							isRefreshing = false;
							hideProgress();
						}
					}).start();
				}
			}
		}
	}
	
	//处理帮
	class BangListHandler extends Handler{
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Boolean isFirstGet = false;
			switch (msg.what) {
			case 0: isFirstGet = false; break;
			case 1:	isFirstGet = true; break;
			}
			if (isFirstGet) {
				// The old list is emptied before the field is pointed at the new page; the new
				// adapter is built around the new list.
				al.clear();
				al = (ArrayList<HashMap<String, Object>>) msg.obj;
				adapter = new Local_GuangChang_bang_Adapter(
						Tong_cheng_bang_list.this, al,
						R.layout.guang_chang_bang_list_item,
						new String[] { "title" },
						new int[] { R.id.title_tv });
				lv.setAdapter(adapter);
				
			} else {
				// Appending needs an adapter from an earlier first load; the new rows become
				// visible through the adapter's shared list reference.
				al.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
				adapter.notifyDataSetChanged();
			}
			
			if(moreView==null || moreView == null){

			}else{
				// The footer is removed once every row is held, and added only after a first load
				// that leaves more. For example, with row_count 60, the first 25 rows add it and
				// reaching 60 rows removes it.
				if (lv.getFooterViewsCount() > 0 && 
						lv.getAdapter() != null &&
						al.size() >= row_count) {
					lv.removeFooterView(moreView);
					adapter.notifyDataSetChanged();
				} else if (lv.getFooterViewsCount() == 0 && 
							isFirstGet && al.size() < row_count) {
					lv.addFooterView(moreView);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches drawable callbacks and child views from the whole layout tree when the screen
		// is destroyed.
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Recurses depth-first so that each child's background callback is cleared before its parent's
	 * children are removed. Any exception thrown while traversing or removing views is swallowed.
	 */
	private void unbindDrawables(View view){
		//解除背景设置
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		
		try {
		//遍历ViewGroup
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
	protected void onResume() {
		// Restores the crash-report class name and resumes the analytics sessions that onPause and
		// onStop end.
		super.onResume();
		MobclickAgent.onResume(this);
		CrashHandler.current_classname = tag;
		CmccDataStatistics.onStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		CmccDataStatistics.onStop(this);
	}
	
}
