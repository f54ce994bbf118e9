/*
 * Shows a paged list of topic search results for a query passed in the launching intent. search()
 * runs on a worker thread: it posts the query to the server's find endpoint, turns each returned
 * item into a map, and hands the batch to SearchTopicHandler on the main thread. What 1 replaces
 * the list with a first page, and what 0 appends the next page. More pages are requested from the
 * footer button, or when a scroll settles on the last row while the loaded count is below the
 * server's total. local_SubjectAdapter binds each map to a row, loads the avatar asynchronously,
 * and opens topic details or a user profile on tap; al, adapter and row_count are shared by all of
 * these.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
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

import com.cmcc.sdk.CmccDataStatistics;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.TopicDetailActivity;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView.OnRefreshListener;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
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

public class SearchTopic extends LmbBaseActivity implements OnClickListener{
	private ProgressBar pb;
	private View moreView;
	private Button more_btn;
	private LMBPullToRefreshListView lv;
	private local_SubjectAdapter adapter;
	private SearchTopicHandler mSearchTopicHandler;
	private String tag = "SearchTopic";
	/**
	 * Private static and never reassigned in this class, so every request sends t=1, shared by all
	 * instances of the activity.
	 */
	private static int search_index = 1;
	private String search_content;
	private ImageView back;
	/**
	 * Total hit count from data.data_count in the last successful response, compared with
	 * al.size() to decide whether more pages remain; static, so shared across instances.
	 */
	private static int row_count = 0;
	/**
	 * Rows shown by the list; replaced by a first-page batch and appended to by later pages,
	 * always inside SearchTopicHandler on the main thread.
	 */
	ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
	private String fromTab;
	/**
	 * Guards scroll-triggered loading so only one next-page request started from the scroll
	 * listener runs at a time.
	 */
	private boolean isRefreshing = false;
	private LinearLayout progress_ll;
	private int fontSize;
	private RelativeLayout errorPageRL;
	private Button showBtn;
	private TextView showTV;
	private ImageView errorPageIV;
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			// The window feature has to be requested before any content view is set.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
			// Recorded again in onResume so the crash handler names whichever screen resumed last.
			CrashHandler.current_classname = tag;
			fontSize = Tools.dip2px(SearchTopic.this, 16);				

			setContentView(R.layout.search_topic);
			mSearchTopicHandler = new  SearchTopicHandler();


			this.getTitleHeaderBar().setVisibility(View.VISIBLE);
			back = this.getTitleHeaderBar().setLeftImage(R.drawable.sq_back);
			back.setOnClickListener(this);

			search_content = getIntent().getStringExtra("search_content");
			fromTab =  getIntent().getStringExtra("fromTab");
			lv = (LMBPullToRefreshListView) this.findViewById(R.id.lv);
			// Pulling down reloads from the first page.
			lv.setonRefreshListener(new OnRefreshListener() {
				public void onRefresh() {
					OnReceiveData("");
				}
			});
			// add onscrollListener
			lv.setOnScrollListener(new MyOnScrollListener());
			progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
			progress_ll.setVisibility(View.VISIBLE);
			// Consumes every touch so the list beneath the loading overlay cannot be used while it
			// is visible.
			progress_ll.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					return true;
				}
			});
			errorPageRL = (RelativeLayout)this.findViewById(R.id.error_page_rl);
			final Button btnHeadBack =(Button) findViewById(R.id.head_back);
			btnHeadBack.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					SearchTopic.this.finish();
				}
			});
			TextView tvTitle = (TextView) findViewById(R.id.head_title);
			tvTitle.setText("搜索结果");
			showBtn = (Button)this.findViewById(R.id.show_btn);
			showBtn.setOnClickListener(this);
			showTV = (TextView)this.findViewById(R.id.error_show_tv);
			showTV.setOnClickListener(this);
			errorPageIV = (ImageView)this.findViewById(R.id.error_page_iv);
			// Footer holding the load-more button and its spinner; inflated without a parent
			// because the list attaches it later.
			moreView = LayoutInflater.from(this).inflate(R.layout.get_more, null);
			more_btn = (Button) moreView.findViewById(R.id.bt_load);
			pb = (ProgressBar) moreView.findViewById(R.id.pb);
			more_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loadMoreDate();
				}
			});
			// Network I/O cannot run on the main thread, so the first page (bool true) is fetched
			// on a new thread.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					search(true);
				}
			}).start();
			// The footer is added before the handler first calls setAdapter, which older ListView
			// versions require.
			lv.addFooterView(moreView);
			Login.drawable_repeat(this, R.drawable.repeat_background, lv);
		}
		/**
		 * The content argument is ignored; the refresh header is closed right away, before the
		 * reload started here finishes.
		 */
		protected void OnReceiveData(String content) {
			new Thread(new Runnable() {
				public void run() {
					search(true);
				}
			}).start();
			lv.onRefreshComplete();
		}
		private void loadMoreDate() {
			new Thread(new Runnable() {
				public void run() {
					search(false);
				}
			}).start();
		}
		/**
		 * Callable from any thread: it hops to the UI thread and hides the overlay 200 ms later;
		 * repeated calls only set GONE again.
		 */
		private void hideProgress() {
			SearchTopic.this.runOnUiThread(new Runnable() {
				public void run() {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							progress_ll.destroyDrawingCache();
							progress_ll.setVisibility(View.GONE);
						}
					}, 200);

				}
			});

		}
		/**
		 * Blocking network call meant for worker threads; bool true asks for page 1 and replaces
		 * the list, false asks for the page after the rows already loaded. Returns false on every
		 * path, so callers learn the outcome only through the handler or toasts.
		 */
		private boolean search(final Boolean bool) {
			if (!Tools.isNetworkAvailable(this)) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(SearchTopic.this,
								R.string.network_no_available, Toast.LENGTH_SHORT)
								.show();
						hideProgress();
					}
				});
			} else {
				// Page number is derived from loaded rows at 25 per page: 50 rows loaded gives p =
				// 50/25+1 = 3, and a first-page load forces count 0, so p = 1.
				int count = 0;
				if (al != null) {
					count = al.size();
				}
				if (bool) {
					count = 0;
				}

				String uriAPI = Define.host + "/find/";

				try {
					// LinkedHashMap keeps the parameters in insertion order s, t, p, ps.
					LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
					hashMap.put("s", search_content);
					hashMap.put("t", "" + search_index);
					hashMap.put("p", "" + (count / 25 + 1));
					hashMap.put("ps", "25");
					String strResult = HttpRequest.sendPostRequest(SearchTopic.this, uriAPI, hashMap);
					JSONObject jsonObject;
					// A body that is not a JSON object ends the call with a busy-network toast.
					try {
						jsonObject = new JSONObject(strResult);
					} catch (JSONException e2) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(SearchTopic.this, "网络繁忙,请稍后再试!",
										Toast.LENGTH_SHORT).show();
								hideProgress();
								
							}
						});
						return false;
					}
					String ret = jsonObject.getString("ret");
					final String msg = jsonObject.getString("msg");
					// ret "0" means success, "100001" means not logged in or session expired, and
					// anything else shows the server's msg.
					if (ret.equalsIgnoreCase("0")) {
						// Stored before the list is parsed, so row_count changes even when parsing
						// the items fails below.
						row_count = jsonObject.getJSONObject("data")
								.getInt("data_count");						
						 
						try {
							ArrayList<HashMap<String, Object>> al_temp = new ArrayList<HashMap<String, Object>>();
							JSONArray array = jsonObject.getJSONObject("data").getJSONArray("data_list");
						    for (int i=0; i<array.length(); i++){
						    	JSONObject item = array.getJSONObject(i);
						    	String id = item.getString("id");
						    	// dateline is a numeric timestamp string turned into relative
						    	// text; a non-numeric value raises NumberFormatException, which
						    	// only the outer catch handles.
						    	String dateline = Tools.getDiffByTimeStampString(Long.parseLong(item.getString("dateline")));
						    	String nickname = item.getString("nickname");
						    	// Emoji tags become HTML, then Html.fromHtml with emojiGetter
						    	// renders them into a Spanned that the adapter sets directly.
						    	String title = EmojiUtils.convertTag(this, item.getString("title"));
						    	Spanned title_spanned = Html.fromHtml(title,emojiGetter, null);
						    	String favorites = item.getString("favorites");
						    	String comments = item.getString("comments");
						    	String face = item.getString("face");
						    	String bbtype = item.getString("bbtype");
						    	String bbbirthday = item.getString("bbbirthday");
						    	String picture = item.getString("picture");
						    	String uid = item.getString("uid");
						    	
						    	HashMap<String, Object
						    	> map = new HashMap<String, Object>();
						    	// org.json returns the text "null" for a JSON null, so the flag is
						    	// true only when product_id exists and is not that text.
						    	if(item.has("product_id")){
						    		String tao_bao_product_id = item.getString("product_id");
						    		if(tao_bao_product_id!=null && !tao_bao_product_id.equalsIgnoreCase("null")){
								    	map.put("is_tao_bao_product", true);
								    }else{
								    	map.put("is_tao_bao_product", false);
								    }
						    	}else{
						    		map.put("is_tao_bao_product", false);
						    	}
						    			
								map.put("title",title_spanned);
								map.put("tid",id);
								map.put("dateline", dateline);
								map.put("nickname", nickname);
								map.put("favorites", favorites);
								map.put("comments",comments);
								map.put("bbbirthday", bbbirthday);
								map.put("face", face);
								map.put("bbtype", bbtype);
								map.put("uid", uid);
								map.put("fromTab", fromTab);
								// A picture value of length 0 or 1 counts as no picture.
								if(picture==null || picture.length()<= 1){
									map.put("hasPicture",false);
								}else{
									map.put("hasPicture",true);
								}
								al_temp.add(map);
						    }
						    
						    // The batch is built off the main thread and handed over whole, so al
						    // itself is only changed by the handler on the main thread.
						    mSearchTopicHandler.obtainMessage(bool ? 1 : 0, al_temp).sendToTarget();
						    hideProgress();
							} catch (JSONException e) {
								runOnUiThread(new Runnable() {
									public void run() {
										Toast
												.makeText(SearchTopic.this, msg,
														Toast.LENGTH_LONG).show();
										hideProgress();
									}
								});
							}
							
									
					} else if (ret.equals("100001")) {			
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(SearchTopic.this,
										R.string.network_not_log_or_log_timeout,
										Toast.LENGTH_LONG).show();
							}
						});
						// Finishes this screen and opens Login from the worker thread; the overlay
						// is not hidden on this path.
						this.finish();
						startActivity(new Intent(this, Login.class));
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(SearchTopic.this, msg, Toast.LENGTH_LONG)
										.show();
								hideProgress();
							}
						});
					}
				} catch (final Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							if (e.getMessage() != null
									&& e.getMessage().toString() != null) {
								Toast.makeText(SearchTopic.this,
										e.getMessage().toString(), Toast.LENGTH_LONG)
										.show();
							} else {
								Toast.makeText(SearchTopic.this,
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
		/**
		 * The back image finishes the activity when fromTab is null or one of the four listed tab
		 * names; any other fromTab value leaves it open. showBtn and showTV also send clicks here
		 * but match no branch.
		 */
		@Override
		public void onClick(View v) {
			if(v == back){
					if (fromTab != null) {
						if (fromTab.equals("关注")) {
							this.finish();
						} else if (fromTab.equals("我的帮")) {
							this.finish();
						} else if (fromTab.equals("我的")) {
							this.finish();
						} else if (fromTab.equals("广场")) {
							this.finish();
						}
					}else{
						this.finish();
					}
			}
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (fromTab != null) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return false;
				} else {
					return super.onKeyDown(keyCode, event);
				}
			} else {
				return super.onKeyDown(keyCode, event);
			}

		}
		@Override
		protected void onResume() {
			super.onResume();
			MobclickAgent.onResume(this);// 友盟
			CrashHandler.current_classname = tag;
    		if(fromTab==null){
    			CmccDataStatistics.onStart(this);
    		}
		}
		
		/**
		 * Row adapter whose al is the same list object the activity passes in, so appending to the
		 * activity's al and calling notifyDataSetChanged shows the new rows.
		 */
		public class local_SubjectAdapter extends SimpleAdapter {
			private List<? extends Map<String, ?>> al = new ArrayList<Map<String, ?>>();
			private Context mContext;
			private Activity mActivity;
			private LMBPullToRefreshListView lv;

			public local_SubjectAdapter(Activity mActivity, Context context, LMBPullToRefreshListView prl, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
				super(context, data, resource, from, to);
				al = data;
				this.mActivity = mActivity;
				this.mContext = context;
				this.lv = prl;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView binds only "title" to title_tv; every other field is bound by hand
				// below.
				View view = super.getView(position, convertView, parent);
				final CharSequence str_title = (CharSequence)al.get(position).get("title");
				final String str_name = (String)al.get(position).get("nickname");
				final String str_store_count = (String)al.get(position).get("favorites");
				final String str_reply_count = (String)al.get(position).get("comments");
				final String str_baobao_month = (String)al.get(position).get("bbbirthday");
				final String str_date = (String)al.get(position).get("dateline");
				final String str_tid = (String)al.get(position).get("tid");
				// 头像
				final String face = (String)al.get(position).get("face");
				final Boolean hasPic = (Boolean)al.get(position).get("hasPicture");
				final String bbtype = (String)al.get(position).get("bbtype");
				final String isfav =(String)al.get(position).get("isfav");
				@SuppressWarnings("unused")
				final String bangTouXiangUrl =(String)al.get(position).get("bang_tou_xiang_url");
				final String uid = (String)al.get(position).get("uid");
				@SuppressWarnings("unused")
				String fromTab = (String) al.get(position).get("fromTab");
				@SuppressWarnings("unused")
				String bid = (String)al.get(position).get("bid");
				@SuppressWarnings("unused")
				String joinStatus = (String)al.get(position).get("joinstatus");
				final Boolean is_tao_bao_product = (Boolean)al.get(position).get("is_tao_bao_product");
				
				TextView title_tv = (TextView) view.findViewById(R.id.bang_subject_title_tv);
				TextView store_count = (TextView) view.findViewById(R.id.store_count);
				TextView reply_count = (TextView) view.findViewById(R.id.reply_count);
				TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
				TextView date_tv = (TextView) view.findViewById(R.id.date_tv);
				ImageView store_count_pic = (ImageView) view.findViewById(R.id.store_count_pic);
				TextView baobao_month_tv = (TextView) view.findViewById(R.id.baobao_month_tv);
				final ImageView touXiang = (ImageView) view.findViewById(R.id.member_touXiang);
				ImageView pic_count = (ImageView)view.findViewById(R.id.pic_count);
				@SuppressWarnings("unused")
				ImageView unreadIv = (ImageView)view.findViewById(R.id.unread_iv);
				final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.ProgressBar);
				final ImageView tao_bao_iv =  (ImageView) view.findViewById(R.id.tao_bao_iv);
				// 收藏图片
				if(isfav != null&&isfav.length()>0){
					if(isfav.equals("0")){
						store_count_pic.setImageResource(R.drawable.store);
					}else if(isfav.equals("1")){
						store_count_pic.setImageResource(R.drawable.store_hot);
					}
				}
				//是否有图片
				if(is_tao_bao_product){
					tao_bao_iv.setVisibility(View.VISIBLE);
					pic_count.setVisibility(View.GONE);
				}else{
					tao_bao_iv.setVisibility(View.GONE);
					if(hasPic){
						pic_count.setVisibility(View.VISIBLE);
					}else{
						pic_count.setVisibility(View.GONE);
					}
				}
			
				
				if(!StringUtils.isEmpty(str_title.toString())){
					title_tv.setText(str_title);
				}
				store_count.setText(str_store_count);
				reply_count.setText(str_reply_count);
				name_tv.setText(str_name);
				date_tv.setText(str_date);
				
				// bbtype selects label and colour: 3 shows baby age from the birthday stamp, 2
				// shows pregnancy progress, 1 preparing for pregnancy, 4 unmarried, 0 other; any
				// other value clears the text.
				if (bbtype.equals("3")) {
					int name_color = mContext.getResources().getColor(R.color.fense);
					if (str_baobao_month != null && str_baobao_month.length() > 0) {
						baobao_month_tv.setTextColor(name_color);
						long mLong = Long.parseLong(str_baobao_month);
						baobao_month_tv.setText("宝宝" + Tools.formatBaoBaoStampString(mContext, mLong, false));
					} else {
						baobao_month_tv.setText("");
					}
				} else if (bbtype.equals("2")) {
					int name_color = mContext.getResources().getColor(R.color.lanse);
					if (str_baobao_month != null && str_baobao_month.length() > 0) {
						baobao_month_tv.setTextColor(name_color);
						long mLong = Long.parseLong(str_baobao_month);
						baobao_month_tv.setText("怀孕" + Tools.formatYuChangStampString(mContext, mLong, false));
					} else {
						baobao_month_tv.setText("");
					}
				} else if (bbtype.equals("1")) { 
					int name_color = mContext.getResources().getColor(R.color.luse);
					baobao_month_tv.setTextColor(name_color);
					baobao_month_tv.setText("备孕中");
				} else if (bbtype.equals("4")) {
					int name_color = mContext.getResources().getColor(R.color.depthBlack);
					baobao_month_tv.setTextColor(name_color);
					baobao_month_tv.setText("未婚");
				} else if (bbtype.equals("0")) {
					int name_color = mContext.getResources().getColor(R.color.depthBlack);
					baobao_month_tv.setTextColor(name_color);
					baobao_month_tv.setText("其他");
				} else {
					baobao_month_tv.setText("");
				}
				//头像
				touXiang.setTag(face);
				// An empty face, or one equal to the bare host, gets the default head without a
				// network load.
				if (face != null && face.length() > 0 &&!face.equals(Define.host)) {
					progressBar.setVisibility(View.VISIBLE);
					imageLoader.loadImage(face,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view,
											loadedImage);
									// Rows are recycled, so the callback looks up by tag the view
									// that currently shows this URL instead of trusting only the
									// captured touXiang.
									ImageView imageViewByTag = (ImageView) lv.findViewWithTag(face);
									if (imageViewByTag != null) {
										if (loadedImage != null) {
											imageViewByTag.setImageBitmap(loadedImage);
										}else{
											imageViewByTag.setImageResource(R.drawable.default_user_head);
										}
									}
									if(loadedImage == null){
										touXiang.setImageResource(R.drawable.default_user_head);
									}else{
										touXiang.setImageBitmap(loadedImage);
									}
									progressBar.setVisibility(View.GONE);
								}
							});
					} else {
						touXiang.setImageResource(R.drawable.default_user_head);
						progressBar.setVisibility(View.GONE);
					}
				touXiang.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, MineActivity.class);
						intent.putExtra("uid", uid);
						mActivity.startActivity(intent);
					}
				});
				// Row taps open the topic by tid with the fixed source code 14.
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						TopicDetailActivity.startTopicDetailAct(mActivity,
								str_tid, 14);
					}
				});
				
				return view;
			}
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
			unbindDrawables(findViewById(R.id.rl));
			System.gc();
		}
		/**
		 * Clears background callbacks depth-first, then removes children; removeAllViews throws on
		 * an AdapterView such as a ListView, and the empty catch lets the rest of the teardown go
		 * on.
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
		protected void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
		@Override
		protected void onStop() {
			super.onStop();
			if(fromTab==null){
				CmccDataStatistics.onStop(this);
			}
		}
		@Override
		protected void initViews() {
		}
		class MyOnScrollListener implements OnScrollListener {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer, so the last position is reached when the footer
				// row is visible; a load starts only if an adapter exists and fewer rows than
				// row_count are loaded.
				if (adapter != null
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& al.size() < row_count) {
					if(isRefreshing == false){
						isRefreshing = true;
						new Thread(new Runnable() {
							public void run() {
								search(false);
								// search() is synchronous on this thread, so the flag drops only
								// after the request and its hand-off are done.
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
		 
		
		/**
		 * Created in onCreate on the main thread, so every result is applied to al and the list on
		 * the UI thread.
		 */
		class SearchTopicHandler extends Handler {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
						Boolean bool = false;
						switch (msg.what) {
						case 0:
							bool = false;
							break;
						case 1:
							bool = true;
							break;
						default:
							break;
						}
						if (bool) {
							// Clears the old list, which the previous adapter still holds, before
							// pointing al at the new batch and building a fresh adapter.
							al.clear();
							al = (ArrayList<HashMap<String, Object>>) msg.obj;
							adapter = new local_SubjectAdapter(SearchTopic.this, SearchTopic.this, lv, al, R.layout.subject_list_item, 
									new String[] { "title" },
									new int[] { R.id.title_tv });
							lv.setAdapter(adapter);
							hideProgress();
						} else {
							al.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
							adapter.notifyDataSetChanged();
							hideProgress();
						}
						try{
							// An empty result shows the error page with the query cut to five
							// characters: "abcdefgh" becomes "abcde...".
							if(al.size()<= 0){
								String tempStr = search_content;
								if(tempStr.length()>5){
									tempStr = tempStr.substring(0, 5);
									tempStr += "...";
								}
								errorPageRL.setVisibility(View.VISIBLE);
								//背景图片
								errorPageIV.setImageDrawable(SkinUtil.getdrawableByName("error_search_null_bg"));
								//按钮
								showBtn.setVisibility(View.GONE);
								showTV.setText("没有找到关于" +tempStr+ "的话题");
							}else {
								errorPageRL.setVisibility(View.GONE);
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						// Footer upkeep: with row_count 60, the footer stays after 25 and 50 rows
						// and is removed at 60; a new first page with more rows than it holds adds
						// it back.
						if (moreView != null && moreView != null) {
							if (lv.getFooterViewsCount() > 0
									&& lv.getAdapter() != null && al.size() >= row_count) {
								lv.removeFooterView(moreView);
							} else if (lv.getFooterViewsCount() == 0 && bool
									&& al.size() < row_count) {
								lv.addFooterView(moreView);
							}
						}
						
				
			}
		}
	}
