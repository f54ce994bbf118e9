/*
 * Shows one forum topic and its replies (floors), and is reached from a notification. Worker
 * threads fetch 25 replies per page from /app/topic and hand the parsed row lists to TopicHandler
 * on the UI thread. The list field al holds a window of consecutive loaded pages, bounded by
 * minPage and maxPage, and has the topic post as its first row only when page 1 is in that window
 * (isHaveTopic). The paging buttons, the page dialog, scrolling to the list end and two broadcasts
 * all lead into loadDetails, loadDetails_page_no or refreshCurrentPage. Local_TopicAdapter binds
 * each row and opens the like popup and the copy/report/share menu, and sharing runs through two
 * OAuth flows that post the row text with its cached picture.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cmcc.sdk.CmccDataStatistics;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.adapter.ZanPeopleAdapter;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.MD5;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.base.view.EmojiTextView;
import com.lanravo.mallLib.view.XListView;
import com.lanravo.mallLib.view.XListView.IXListViewListener;
import com.lanravo.utils.HttpRequest;
import com.lanravo.widget.EmojiUtils;
import com.weibo.net.AccessToken;
import com.weibo.net.DialogError;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.lanravo.mallLib.MaMaHelp.WebViewActivity;

public class TopicFromNotification extends BaseActivity implements OnClickListener, OnPageChangeListener, IXListViewListener {

	/**
	 * Written to CrashHandler.current_classname in onCreate and again in onResume, so that field
	 * names this screen whenever it is in front.
	 */
	private String tag = "TopicFromNotification";
	private XListView lv;
	private EmojiTextView topic_title_tv;
	private LinearLayout linearLayout, nav_bar,progress_ll;
	private Button back,reply_topic_btn,first_page_btn, current_page_btn, previous_page_btn,next_page_btn, last_page_btn, scoreTipsBtn,more_btn; 
	private RelativeLayout frame;
	private ImageView shou_cang_pic,zan_popup_like_iv;
	String accessToken;
	String accessTokenSecret;
	private String bid;
	String isfav = "0";			//是否已收藏 ，0：未收藏  1：已收藏 
	private String tid,bang_tou_xiang_url;
	private String title;
	private String favId,verifier,long_click_content,long_click_pic;

	/**
	 * Rows in list order. The topic row (isTopic true, lou 0) comes first when page 1 is loaded,
	 * followed by the reply rows of pages minPage..maxPage. Each row is a map with keys such as
	 * content (a Spanned), raw_content, picture, width and height already scaled for display, and
	 * lou (floor number). Worker threads build new lists, and TopicHandler applies them on the UI
	 * thread.
	 */
	ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
	/**
	 * Avatars for the like popup that is open, padded with placeholder maps (face empty, uid 0) to
	 * a multiple of 18 so each ViewPager page gets a full grid. It is cleared every time the popup
	 * opens.
	 */
	ArrayList<HashMap<String, Object>> zan_al = new ArrayList<HashMap<String, Object>>();
	private Local_TopicAdapter adapter;
	/**
	 * zan_people_count holds the like count from the last getZanList call. zan_people_page_num is
	 * the number of 18-avatar pages: the ceiling of likers/18, with a minimum of 1.
	 */
	private int row_count = 0,zan_people_count=0,zan_people_page_num = 0;	// row_count 帖子下的总的楼数
	/**
	 * Derived as the ceiling of row_count/25 after every successful load. For example, 51 replies
	 * give 3 pages, 50 give 2, and 0 gives 0.
	 */
	private int total_page = 1;//总页数
	/**
	 * Page number of the latest request. Floors are numbered from it as (page-1)*25+i+1, and the
	 * page button shows it after a load.
	 */
	private int current_page_index = 1;
	private String isjoin = "0";
	private App app;
	private AlertDialog destroyTimeDialog,setting_dialog;
	private SharedPreferences sp;
	private int maxPicWidth = 0;		//图片的最大宽度
	/**
	 * True when the topic row sits at adapter position 0. Every selection and page-label formula
	 * then adds one more row for it, e.g. +2 instead of +1 after the list header.
	 */
	private boolean isHaveTopic = false;
	private int view_current_page_no = 1;
	/**
	 * Handler on the UI thread, used only to post and cancel the nav bar hide runnable.
	 */
	Handler x = new Handler();
	private updateMyBang mReceiver01;
	private JoinMyBang mReceiver02;
	private TopicHandler mTopicHandler;
	/**
	 * minPage and maxPage are the first and last pages held in al. A previous or next load widens
	 * this window by one page. A jump through loadDetails_page_no sets both to the page jumped to,
	 * and a first load in loadDetails sets both to 1.
	 */
	private int minPage = 1;
	private int maxPage = 1;
	/**
	 * Guards the automatic load at the list end so only one nextPage request runs at a time. It is
	 * set in onScrollStateChanged and cleared by nextPage on both of its paths.
	 */
	private boolean isRefreshing = false;
	/**
	 * Read in onCreate from the default preferences, defaulting to true. It selects the halving
	 * branch of the picture size calculation in every loader.
	 */
	private boolean isHalfSizePic;
	private int zan_current_page_no = 1;
	private int currentIndex = 0;
	/**
	 * True while the list flings or is dragged. getView then skips avatar downloads, and
	 * onScrollStateChanged loads them once scrolling is idle.
	 */
	private boolean mBusy = false;
	private ViewPagerAdapter vpAdapter;
	/**
	 * One GridView per page of up to 18 likers, given to ViewPagerAdapter. It is cleared whenever
	 * the like popup opens.
	 */
	private List<View> zan_views;
	private ViewPager vp;
	/**
	 * Ten page dots in the like popup. getZanList shows one dot per page, and onPageSelected
	 * switches the highlighted one.
	 */
	private ImageView[] state_image;
	private ProgressBar pb,zan_progress;
	/**
	 * Footer view whose button calls loadMoreDate. onScrollStateChanged skips image loading for a
	 * visible child that is this view.
	 */
	private View moreView;   
	private TextView zan_popup_num_tv,zan_popup_like_tv; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the same assignment in onResume, so a crash report names this screen while
		// it is visible.
		CrashHandler.current_classname = tag;
		// Must run before setContentView, because the framework rejects window features once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);	//去掉标题栏
		setContentView(R.layout.topic);

		sp = getSharedPreferences("config", MODE_PRIVATE);
		app = (App) getApplication();
		// One like popup is created here and reused by every row's like area. onPause dismisses it
		// so it never outlives the visible screen.
		zan_pw = new PopupWindow(this);//点赞widget
		zan_views = new ArrayList<View>();
		zan_pw.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		
		// 判断是否在通知栏中进入该Activity的
	    try {
	    	// Only a ref extra equal to push resets app.pushSum to 0. A missing extra or any other
	    	// value leaves it alone, and the try keeps a malformed intent from stopping onCreate.
	    	if(getIntent().getExtras()!= null && getIntent().hasExtra("ref")){
	    		String ref = getIntent().getStringExtra("ref");
	    		Logcat.v("ref"+ref);
	    		if ("push".equals(ref) ) {
	        		app.pushSum = 0;
				}
	    	}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
		isHalfSizePic = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isHalfSizePic", true);

		mTopicHandler = new TopicHandler();

		// Stores 20dp converted to pixels for this device.
		fontSize = Tools.dip2px(this, 20);

		scoreTipsBtn = (Button) findViewById(R.id.score_tips_btn);
		
		first_page_btn = (Button) findViewById(R.id.first_page_btn);
		current_page_btn = (Button) findViewById(R.id.current_page_btn);
		current_page_btn.setOnClickListener(this);
		first_page_btn.setOnClickListener(this);
		previous_page_btn = (Button) findViewById(R.id.previous_page_btn);
		previous_page_btn.setOnClickListener(this);
		next_page_btn = (Button) findViewById(R.id.next_page_btn);
		next_page_btn.setOnClickListener(this);
		last_page_btn = (Button) findViewById(R.id.last_page_btn);
		last_page_btn.setOnClickListener(this);

		Display display = getWindowManager().getDefaultDisplay(); 
		// Pictures are capped at the screen width minus 45dp and 30px. On a 720px-wide screen at
		// density 2, that is 720 - 90 - 30 = 600px.
		maxPicWidth = display.getWidth()-Tools.dip2px(getApplicationContext(), 45)-30;

		frame = (RelativeLayout) findViewById(R.id.frame);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		shou_cang_pic = (ImageView) findViewById(R.id.shou_cang_pic);
		shou_cang_pic.setOnClickListener(this);
	
		reply_topic_btn = (Button) findViewById(R.id.reply_topic_btn);
		reply_topic_btn.setOnClickListener(this);	//跟帖回复布局点击事件

		linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		topic_title_tv = (EmojiTextView) findViewById(R.id.topic_title_tv);

		Login.drawable_repeat(this, R.drawable.repeat_background, linearLayout);

		back.setOnClickListener(this);

		lv = (XListView) findViewById(R.id.lv);
		// Pull-up loading is enabled on the list, but onLoadMore only stops the footer animation.
		// Pages are actually added by onScrollStateChanged and the nav buttons.
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
		lv.setOnScrollListener(new MyOnScrollListener()); 
		lv.setOnTouchListener(new MyOnTouchListener());

		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		// Returning true consumes every touch while the loading overlay is shown, so the list
		// underneath can't be scrolled or tapped mid-load.
		progress_ll.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
				return true;
			}
		});

		// Makes sure the picture folder exists. ViewImage is later opened with a path in this
		// folder, named by the MD5 of the picture URL.
		File file1 = new File(Tools.getSDPath(this) + "/lmbang/pic");
		if (!file1.exists()) {
			file1.mkdirs();
		}
		
		// Floor to open at, or 0 for the start of the topic. getView also uses it to highlight
		// that floor's bubble, until a paging action or refresh sets it back to 0.
		from_floor = getIntent().getIntExtra("floor", 0);
		
		tid = getIntent().getStringExtra("tid");
		bang_tou_xiang_url = getIntent().getStringExtra("bang_tou_xiang_url");

		// All network calls run on worker threads. Results come back through mTopicHandler
		// messages and runOnUiThread runnables.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(from_floor>0){
					// The page holding floor f is the ceiling of f/25: floor 30 gives 30/25+1 = 2,
					// and floor 25 gives 1. Passing true for needBangDetail adds bi=1 to the
					// request and reads the bang block from the reply.
					loadDetails_page_no(true, (from_floor%25==0?from_floor/25:from_floor/25+1),true);
					// Positions count the list header at 0. On page 1 the topic row is at position
					// 1, so floor f is at f+1 (floor 7 → 8, floor 25 → 26). Later pages have no
					// topic row, so floor f is at f%25, using 25 for exact multiples (floor 30 →
					// 5, floor 50 → 25).
					if(from_floor<=25){
						// Posted after loadDetails_page_no has sent its list message to the UI
						// thread, so the new adapter is in place before this selection runs.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								lv.setSelection(from_floor%25==0?26:from_floor%25+1);
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								lv.setSelection(from_floor%25==0?25:from_floor%25);
							}
						});
					}
				} else {
					// A first load asks for page current_page_index (1 at start). The reply always
					// includes the topic row and resets the window to page 1.
					loadDetails(true, false, false);
				}
			}
		}).start();

		// The footer is inflated once here, and its button only starts loadMoreDate.
		moreView = LayoutInflater.from(this).inflate(R.layout.get_more, null);
		more_btn = (Button) moreView.findViewById(R.id.bt_load);
		pb = (ProgressBar) moreView.findViewById(R.id.pb);
		more_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMoreDate();
			}
		});	

		nav_bar = (LinearLayout) findViewById(R.id.notification_rl);
		// Touching the nav bar restarts its 3-second hide timer and consumes the touch.
		nav_bar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideNav(true);
				return true;
			}
		});
		
		// Both receivers are registered with this activity instance and unregistered in onDestroy.
		// The two registrations must stay paired.
		IntentFilter mFilter01 = new IntentFilter("refresh_my_topic_action");  
		mReceiver01 = new updateMyBang();  
		registerReceiver(mReceiver01, mFilter01);
		
		
		IntentFilter mFilter02 = new IntentFilter("refresh_my_topic_join_action");  
		mReceiver02 = new JoinMyBang();  
		registerReceiver(mReceiver02, mFilter02);
	}

	/**
	 * With isNeedShow true, any pending hide is cancelled first, so repeated calls keep the bar up
	 * until 3 seconds after the last one. With false, another hide is simply queued.
	 */
	private void hideNav(Boolean isNeedShow) {
		if (isNeedShow) {
			x.removeCallbacks(runnable);
		}
		x.postDelayed(runnable, 3000);//3秒之后隐藏
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			nav_bar.setVisibility(View.GONE);
		}
	};


	/**
	 * Appends the page after maxPage on a worker thread. loadDetails shows a last-page toast
	 * instead when maxPage already equals total_page.
	 */
	private void loadMoreDate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadDetails(false, false,true);
			}
		}).start();
	}

	/**
	 * Reloads page 1 as a fresh list, replacing whatever window was held. Pull-to-refresh calls
	 * it, and userId is ignored.
	 */
	protected void OnReceiveData(String userId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadDetails_page_no(true, 1,false);
			}
		}).start();
	}

	/**
	 * Callable from any thread. It posts to the UI thread, and a handler created there hides the
	 * overlay 500 ms later.
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Handler x = new Handler();
				x.postDelayed(new Runnable(){
					@Override
					public void run() {
						progress_ll.setVisibility(View.GONE);
					}

				}, 500);
			}
		});
	}

	/**
	 * Runs when a new intent reaches this existing activity. It reads the new tid and reloads from
	 * a first get. from_floor is not read here, so only onCreate jumps to a floor.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		tid = intent.getStringExtra("tid");
		bang_tou_xiang_url = getIntent().getStringExtra("bang_tou_xiang_url");

		new Thread(new Runnable() {
			@Override
			public void run() {
				loadDetails(true, false,false);
			}
		}).start();
	}


	private int fontSize;

	private int from_floor = 0;

	/**
	 * Refetches page pageno and adds only the replies not already shown; the refresh broadcast
	 * uses it after a new reply. It copies al into al_temp and adds a topic row when isFirstGet is
	 * true. It then appends the new rows after checking ids, and posts the full list with what 0
	 * and both args 0, so TopicHandler clears al and refills it. It returns false on every path,
	 * and failures show as toasts.
	 */
	private Boolean refreshCurrentPage(int pageno,Boolean isFirstGet) {
		if (!Tools.isNetworkAvailable(TopicFromNotification.this)) {
			runOnUiThread(new Runnable() {	
				@Override	
				public void run() {
					Toast.makeText_3(TopicFromNotification.this,R.string.network_no_available, 0).show();
					hideProgress();
				}	
			});
			return false;
		} else {
			// Each request sends tid, page p and page size ps 25. Every page and selection formula
			// in this class assumes the same 25.
			String uriAPI = Define.host+ "/app/topic";

			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();

				hashMap.put("tid", tid);
				hashMap.put("p", pageno+"");
				hashMap.put("ps", "25");

				String strResult = HttpRequest.sendPostRequest(TopicFromNotification.this, uriAPI, hashMap);

				JSONObject jsonObject = null;
				try {
					// A body that is not JSON shows the busy toast, hides the overlay and returns,
					// leaving al untouched.
					jsonObject = new JSONObject(strResult);
				} catch (org.json.JSONException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_3(TopicFromNotification.this,R.string.network_busy_wait, 0).show();
							hideProgress();
						}
					});
					return false;
				}

				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");
				if(ret.equalsIgnoreCase("0")){

					// comment_count updates row_count and total_page on every successful reply, so
					// last-page checks see replies posted since the previous load.
					row_count = jsonObject.getJSONObject("data").getInt("comment_count");
					total_page = row_count%25==0?row_count/25:row_count/25+1;
					try {
						ArrayList<HashMap<String, Object>> al_temp = new ArrayList<HashMap<String, Object>>();
						al_temp.addAll(al);
						// With isFirstGet the topic row is appended after the rows copied from al,
						// not inserted at index 0.
						if(isFirstGet){
							JSONObject topic_jsObject = jsonObject.getJSONObject("data").getJSONObject("topic");
							HashMap<String, Object> map1 = new HashMap<String, Object>();

							String topic_dateline = topic_jsObject.getString("dateline");
							topic_dateline = Tools.getDiffByTimeStampString(Long.parseLong(topic_dateline));
							final String topic_title = topic_jsObject.getString("title");
							title = topic_title;
							final String topic_face = topic_jsObject.getString("face");
							isfav  = jsonObject.getJSONObject("data").getString("isfav");
							favId  = jsonObject.getJSONObject("data").getString("favid");

							int topic_favorites = topic_jsObject.getInt("favorites");
							topic_jsObject.getInt("comments");

							final String raw_topic_content = topic_jsObject.getString("content");
							String topic_content = EmojiUtils.convertTag(TopicFromNotification.this, raw_topic_content);
							CharSequence content_spanned = Html.fromHtml(topic_content, emojiGetter, null);

							String topic_nickname = topic_jsObject.getString("nickname");
							String topic_bbbirthday = topic_jsObject.getString("bbbirthday");
							String topic_raw_picture = topic_jsObject.getString("picture");
							String topic_picture = topic_raw_picture;

							String topic_bbtype = topic_jsObject.getString("bbtype");
							String topic_uid = topic_jsObject.getString("uid");
							String topic_id = topic_jsObject.getString("id");
							int topic_width = topic_jsObject.getInt("width");
							int topic_height = topic_jsObject.getInt("height");
							int likenum = topic_jsObject.getInt("likenum");
							// Large pictures are halved and then divided by the factor
							// Tools.getFitSample gives for a 480x800 box. The result is capped at
							// maxPicWidth, with the height scaled by the same ratio. For example,
							// 1000x600 halves to 500x300; with a factor of 1 and maxPicWidth 400,
							// the stored size is 400 x 400*300/500 = 240. All of this is integer
							// arithmetic.
							if(isHalfSizePic){
								if(topic_width>480||topic_height>800){
									topic_width = topic_width/2;
									topic_height = topic_height/2;
									int sample = Tools.getFitSample(topic_width, topic_height, 480, 800);

									topic_width = topic_width/sample;
									topic_height = topic_height/sample;
								}
								if(topic_width>maxPicWidth){
									map1.put("width", maxPicWidth);
									map1.put("height", maxPicWidth*topic_height/topic_width);
								} else {
									map1.put("width", topic_width);
									map1.put("height", topic_height);
								}
								map1.put("isHalfSizePic", isHalfSizePic);
							} else {
								int sample = Tools.getFitSample(topic_width, topic_height, 480, 800);

								topic_width = topic_width/sample;
								topic_height = topic_height/sample;
								if(topic_width>maxPicWidth){
									map1.put("width", maxPicWidth);
									map1.put("height", maxPicWidth*topic_height/topic_width);
								} else {
									map1.put("width", topic_width);
									map1.put("height", topic_height);
								}
								map1.put("isHalfSizePic", isHalfSizePic);
							}
							String lvicon = topic_jsObject.getString("lvicon");
							String lv = topic_jsObject.getString("lv");
							String daren = topic_jsObject.getString("daren");
							
							map1.put("likenum", likenum);
							map1.put("raw_content", raw_topic_content);
							map1.put("lvicon", lvicon);
							map1.put("lv", lv);
							map1.put("daren", daren);
							map1.put("dateline", topic_dateline);
							map1.put("face", topic_face);
							map1.put("id", topic_id);
							map1.put("nickname", topic_nickname);
							map1.put("picture", topic_picture);
							map1.put("bbtype", topic_bbtype);
							map1.put("bbbirthday", topic_bbbirthday);
							map1.put("content", content_spanned);
							map1.put("raw_topic_content", raw_topic_content);
							map1.put("favorites", topic_favorites);
							map1.put("tid", tid);
							map1.put("uid", topic_uid);
							map1.put("bang_tou_xiang_url", bang_tou_xiang_url);
							map1.put("isTopic", true);
							map1.put("bid",bid);
							map1.put("lou", 0);

							al_temp.add(map1);
							runOnUiThread(new Runnable() {	
								@Override	
								public void run() {
									String temp_title = EmojiUtils.convertTag(TopicFromNotification.this,topic_title);
									CharSequence content_spanned = Html.fromHtml(temp_title, emojiGetter, null);
									topic_title_tv.setText(content_spanned);
									if(isfav.equals("0")){										//未收藏
										shou_cang_pic.setImageResource(R.drawable.wei_guang_zhu);
									} else if(isfav.equals("1")){								//已经收藏
										shou_cang_pic.setImageResource(R.drawable.yi_guang_zhu);
									}
								}
							});
						}

						JSONArray array = jsonObject.getJSONObject("data").getJSONArray("comment_list");

						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject1 = array.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();

							String dateline = jsonObject1.getString("dateline");
							dateline = Tools.getDiffByTimeStampString(Long.parseLong(dateline));
							String nickname = jsonObject1.getString("nickname");
							String face = jsonObject1.getString("face");
							String picture = jsonObject1.getString("picture");
							String bbtype = jsonObject1.getString("bbtype");
							String id = jsonObject1.getString("id");
							String uid = jsonObject1.getString("uid");
							String bbbirthday = jsonObject1.getString("bbbirthday");
							String raw_content = jsonObject1.getString("content");
							String content = EmojiUtils.convertTag(TopicFromNotification.this, raw_content);
							CharSequence content_spanned = Html.fromHtml(content, emojiGetter, null);

							int width = jsonObject1.getInt("width");
							int height = jsonObject1.getInt("height");
							int likenum = jsonObject1.getInt("likenum");

							JSONObject quote = null;
							// A quote is parsed only when cid is positive and the quote field is
							// not the text null. Only then does the row get quote_content, which
							// getView shows in the reply box.
							if (jsonObject1.getInt("cid") > 0 && jsonObject1.getString("quote") != null && !jsonObject1.getString("quote").equals("null")) {
								quote = jsonObject1.getJSONObject("quote");

								String quote_content = quote.getString("content");
								quote_content = EmojiUtils.convertTag(this, quote_content);
								CharSequence quote_spanned = Html.fromHtml(quote_content, emojiGetter, null);
								map.put("quote_content", quote_spanned);
							}
							String lvicon = jsonObject1.getString("lvicon");
							String lv = jsonObject1.getString("lv");
							String daren = jsonObject1.getString("daren");
							
							Boolean isInList = false;
							map.put("likenum", likenum);
							map.put("raw_content", raw_content);
							map.put("lvicon", lvicon);
							map.put("lv", lv);
							map.put("daren", daren);
							map.put("dateline", dateline);
							map.put("face", face);
							map.put("id", id);
							map.put("nickname", nickname);
							map.put("picture", picture);
							map.put("bbtype", bbtype);
							map.put("bbbirthday", bbbirthday);
							map.put("content", content_spanned);
							map.put("raw_topic_content", raw_content);
							map.put("tid", tid);
							map.put("quote", quote);
							map.put("uid", uid);
							// lou is set here and set again further down from maxPage. The later
							// value, (maxPage-1)*25+i+1, is the one stored; for example maxPage 3
							// and i 0 give floor 51.
							map.put("lou", (current_page_index - 1) * 25 + i + 1);
							if(isHalfSizePic){
								if(width>480||height>800){
									width = width/2;
									height = height/2;
									int sample = Tools.getFitSample(width, height, 480, 800);

									width = width/sample;
									height = height/sample;
								}
								if(width>maxPicWidth){
									map.put("width", maxPicWidth);
									map.put("height", maxPicWidth*height/width);
								} else {
									map.put("width", width);
									map.put("height", height);
								}
								map.put("isHalfSizePic", isHalfSizePic);
							} else {
								int sample = Tools.getFitSample(width, height, 480, 800);

								width = width/sample;
								height = height/sample;
								if(width>maxPicWidth){
									map.put("width", maxPicWidth);
									map.put("height", maxPicWidth*height/width);
								} else {
									map.put("width", width);
									map.put("height", height);
								}
								map.put("isHalfSizePic", isHalfSizePic);
							}
							map.put("bang_tou_xiang_url",bang_tou_xiang_url);
							map.put("isTopic",false);
							map.put("bid",bid);
							
							map.put("lou", (maxPage - 1) * 25 + i +1);
							// A reply whose id is already present is dropped, so refetching the
							// same page adds only new replies. With 25 or more rows, only the last
							// 25 are compared; shorter lists are scanned in full.
							if(al_temp.size()>=25){
								for(int j=al_temp.size()-1;j>=al_temp.size()-25;j--){
									if(((String) al_temp.get(j).get("id")).equals(id)){
										isInList = true;
										break;
									}
								}
								if(!isInList){
									al_temp.add(map);
								}
							} else {
								for(int j=al_temp.size()-1;j>=0;j--){
									if(((String) al_temp.get(j).get("id")).equals(id)){
										isInList = true;
										break;
									}
								}
								if(!isInList){
									al_temp.add(map);
								}
							}
						}
						// what 0 with arg1 and arg2 both 0 makes TopicHandler clear al and refill
						// it from al_temp, which already contains the old rows.
						mTopicHandler.obtainMessage(0, 0, 0, al_temp).sendToTarget();
						hideProgress();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if(ret.equals("100001")){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_2(TopicFromNotification.this, "辣妈，请先登陆哦",1).show();	
						}
					});
					finish();
					startActivity(new Intent(TopicFromNotification.this,Login.class));
				} else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_2(TopicFromNotification.this, msg,1).show();	
							hideProgress();
						}
					});
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText_2(TopicFromNotification.this, "请求超时",1).show();	
						hideProgress();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(e.getMessage()!=null&&e.getMessage().toString()!=null){
							Toast.makeText_2(TopicFromNotification.this, e.getMessage().toString(),1).show();
						} else{
							Toast.makeText_3(TopicFromNotification.this,R.string.network_request_faild, 1).show();
						}
						hideProgress();
					}
				});
			}
			return false;
		}
	}

	
	private Boolean loadDetails_page_no(Boolean isFirstGet,int page_no,Boolean needBangDetail) {
		if (!Tools.isNetworkAvailable(TopicFromNotification.this)) {
			runOnUiThread(new Runnable() {	
				@Override	
				public void run() {
					Toast.makeText_3(TopicFromNotification.this,R.string.network_no_available, 0).show();
					hideProgress();
				}	
			});
			return false;
		} else {
			String uriAPI = Define.host+ "/app/topic";

			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();

				// The requested page becomes current_page_index before the request is sent, so the
				// floor numbers and the page button follow it.
				current_page_index = page_no;
				hashMap.put("tid", tid);
				hashMap.put("p", current_page_index+"");
				hashMap.put("ps", "25");
				
				// bi=1 asks the server for the bang block read further down.
				if(needBangDetail){
					hashMap.put("bi", "1");
				}

				String strResult = HttpRequest.sendPostRequest(TopicFromNotification.this, uriAPI, hashMap);

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (org.json.JSONException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_3(TopicFromNotification.this,R.string.network_busy_wait, 0).show();
							hideProgress();
						}
					});
					return false;
				}

				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");
				if(ret.equalsIgnoreCase("0")){

					row_count = jsonObject.getJSONObject("data").getInt("comment_count");
					total_page = row_count%25==0?row_count/25:row_count/25+1;
					minPage = current_page_index;
					maxPage = current_page_index;
					try {
						ArrayList<HashMap<String, Object>> al_temp = new ArrayList<HashMap<String, Object>>();
						// The topic row is built only for a first get of page 1, and isHaveTopic
						// records whether it is there. Jumping straight to page 3, for example,
						// leaves isHaveTopic false.
						if(isFirstGet&&current_page_index==1){
							isHaveTopic = true;
							JSONObject topic_jsObject = jsonObject.getJSONObject("data").getJSONObject("topic");
							String topic_dateline = topic_jsObject.getString("dateline");
							topic_dateline = Tools.getDiffByTimeStampString(Long.parseLong(topic_dateline));
							final String topic_title = topic_jsObject.getString("title");
							title = topic_title;
							isjoin = jsonObject.getJSONObject("data").getString("isjoin");
							bid = topic_jsObject.getString("bid");
							bang_tou_xiang_url = topic_jsObject.getString("bpic");
							final String topic_face = topic_jsObject.getString("face");
							isfav  = jsonObject.getJSONObject("data").getString("isfav");
							favId  = jsonObject.getJSONObject("data").getString("favid");

							int topic_favorites = topic_jsObject.getInt("favorites");
							topic_jsObject.getInt("comments");

							final String raw_topic_content = topic_jsObject.getString("content");
							String topic_content = EmojiUtils.convertTag(TopicFromNotification.this, raw_topic_content);
							CharSequence content_spanned = Html.fromHtml(topic_content, emojiGetter, null);

							String topic_nickname = topic_jsObject.getString("nickname");
							String topic_bbbirthday = topic_jsObject.getString("bbbirthday");
							String topic_raw_picture = topic_jsObject.getString("picture");
							String topic_picture = topic_raw_picture;
							String topic_id = topic_jsObject.getString("id");
							String topic_bbtype = topic_jsObject.getString("bbtype");
							String topic_uid = topic_jsObject.getString("uid");
							int topic_width = topic_jsObject.getInt("width");
							int topic_height = topic_jsObject.getInt("height");
							String lvicon = topic_jsObject.getString("lvicon");
							String lv = topic_jsObject.getString("lv");
							String daren = topic_jsObject.getString("daren");
							int likenum = topic_jsObject.getInt("likenum");
							HashMap<String, Object> map1 = new HashMap<String, Object>();
							map1.put("likenum", likenum);
							map1.put("raw_content", raw_topic_content);
							map1.put("lvicon", lvicon);
							map1.put("lv", lv);
							map1.put("daren", daren);
							map1.put("dateline", topic_dateline);
							map1.put("face", topic_face);
							map1.put("id", topic_id);
							map1.put("nickname", topic_nickname);
							map1.put("picture", topic_picture);
							map1.put("bbtype", topic_bbtype);
							map1.put("bbbirthday", topic_bbbirthday);
							map1.put("content", content_spanned);
							map1.put("raw_topic_content", raw_topic_content);
							map1.put("favorites", topic_favorites);
							map1.put("tid", tid);
							map1.put("uid", topic_uid);
							map1.put("lou", 0);

							if(isHalfSizePic){
								if(topic_width>480||topic_height>800){
									topic_width = topic_width/2;
									topic_height = topic_height/2;
									int sample = Tools.getFitSample(topic_width, topic_height, 480, 800);

									topic_width = topic_width/sample;
									topic_height = topic_height/sample;
								}
								if(topic_width>maxPicWidth){
									map1.put("width", maxPicWidth);
									map1.put("height", maxPicWidth*topic_height/topic_width);
								} else {
									map1.put("width", topic_width);
									map1.put("height", topic_height);
								}
								map1.put("isHalfSizePic", isHalfSizePic);
							} else {
								int sample = Tools.getFitSample(topic_width, topic_height, 480, 800);

								topic_width = topic_width/sample;
								topic_height = topic_height/sample;
								if(topic_width>maxPicWidth){
									map1.put("width", maxPicWidth);
									map1.put("height", maxPicWidth*topic_height/topic_width);
								} else {
									map1.put("width", topic_width);
									map1.put("height", topic_height);
								}
								map1.put("isHalfSizePic", isHalfSizePic);
							}
							map1.put("bang_tou_xiang_url", bang_tou_xiang_url);
							map1.put("isTopic", true);
							map1.put("bid", bid);

							al_temp.add(map1);
							runOnUiThread(new Runnable() {	
								@Override	
								public void run() {
									String temp_title = EmojiUtils.convertTag(TopicFromNotification.this,topic_title);
									CharSequence content_spanned = Html.fromHtml(temp_title, emojiGetter, null);
									topic_title_tv.setText(content_spanned);

									if(isfav.equals("0")){										//未收藏
										shou_cang_pic.setImageResource(R.drawable.wei_guang_zhu);
									} else if(isfav.equals("1")){								//已经收藏
										shou_cang_pic.setImageResource(R.drawable.yi_guang_zhu);
									}
								}

							});
						} else {
							isHaveTopic = false;
						}

						JSONArray array = jsonObject.getJSONObject("data").getJSONArray("comment_list");
						
						// The bang block overwrites title, isjoin, bid and the header avatar URL,
						// and puts the bang title in the header in place of the topic title.
						if(needBangDetail){
							JSONObject topic_jsObject = jsonObject.getJSONObject("data").getJSONObject("bang");
							final String topic_title = topic_jsObject.getString("title");
							title = topic_title;
							isjoin = jsonObject.getJSONObject("data").getString("isjoin");
							bid = topic_jsObject.getString("bid");
							bang_tou_xiang_url = topic_jsObject.getString("bpic");
						
							runOnUiThread(new Runnable() {	
								@Override	
								public void run() {
									String temp_title = EmojiUtils.convertTag(TopicFromNotification.this,topic_title);
									CharSequence content_spanned = Html.fromHtml(temp_title, emojiGetter, null);
									topic_title_tv.setText(content_spanned);

									if(isfav.equals("0")){										//未收藏
										shou_cang_pic.setImageResource(R.drawable.wei_guang_zhu);
									} else if(isfav.equals("1")){								//已经收藏
										shou_cang_pic.setImageResource(R.drawable.yi_guang_zhu);
									}
								}

							});
						}
						
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject1 = array.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();

							String dateline = jsonObject1.getString("dateline");
							dateline = Tools.getDiffByTimeStampString(Long.parseLong(dateline));
							String nickname = jsonObject1.getString("nickname");
							String face = jsonObject1.getString("face");
							String picture = jsonObject1.getString("picture");
							String bbtype = jsonObject1.getString("bbtype");
							String id = jsonObject1.getString("id");
							String uid = jsonObject1.getString("uid");
							String bbbirthday = jsonObject1.getString("bbbirthday");
							String raw_content = jsonObject1.getString("content");
							String content = EmojiUtils.convertTag(TopicFromNotification.this, raw_content);
							CharSequence content_spanned = Html.fromHtml(content, emojiGetter, null);

							int width = jsonObject1.getInt("width");
							int height = jsonObject1.getInt("height");
							int likenum = jsonObject1.getInt("likenum");
							
							JSONObject quote = null;
							if (jsonObject1.getInt("cid") > 0) {
								String quote_str = jsonObject1.getString("quote");
								if (quote_str != null && quote_str.length()>0 && !quote_str.equalsIgnoreCase("null")) {
									quote = jsonObject1.getJSONObject("quote");
									String quote_content = quote.getString("content");
									quote_content = EmojiUtils.convertTag(this, quote_content);
									CharSequence quote_spanned = Html.fromHtml(quote_content, emojiGetter, null);
									map.put("quote_content", quote_spanned);
								}
							}
							String lvicon = jsonObject1.getString("lvicon");
							String lv = jsonObject1.getString("lv");
							String daren = jsonObject1.getString("daren");
							
							map.put("likenum", likenum);
							map.put("raw_content", raw_content);
							map.put("lvicon", lvicon);
							map.put("lv", lv);
							map.put("daren", daren);
							map.put("dateline", dateline);
							map.put("face", face);
							map.put("id", id);
							map.put("nickname", nickname);
							map.put("picture", picture);
							map.put("bbtype", bbtype);
							map.put("bbbirthday", bbbirthday);
							map.put("content", content_spanned);
							map.put("raw_topic_content", raw_content);
							map.put("raw_content", raw_content);
							map.put("tid", tid);
							map.put("quote", quote);
							map.put("uid", uid);
							map.put("lou", (current_page_index - 1) * 25 + i + 1);
							if(isHalfSizePic){
								if(width>480||height>800){
									width = width/2;
									height = height/2;
									int sample = Tools.getFitSample(width, height, 480, 800);

									width = width/sample;
									height = height/sample;
								}
								if(width>maxPicWidth){
									map.put("width", maxPicWidth);
									map.put("height", maxPicWidth*height/width);
								} else {
									map.put("width", width);
									map.put("height", height);
								}
								map.put("isHalfSizePic", isHalfSizePic);
							} else {
								// Unlike the other sizing blocks, the non-halved branch here fits
								// replies into a 640x900 box.
								int sample = Tools.getFitSample(width, height, 640, 900);

								width = width/sample;
								height = height/sample;
								if(width>maxPicWidth){
									map.put("width", maxPicWidth);
									map.put("height", maxPicWidth*height/width);
								} else {
									map.put("width", width);
									map.put("height", height);
								}
								map.put("isHalfSizePic", isHalfSizePic);
							}
							map.put("bang_tou_xiang_url",bang_tou_xiang_url);
							map.put("isTopic",false);
							map.put("bid",bid);
							// Only this loader copies from_floor into each row.
							map.put("from_floor",from_floor);
							al_temp.add(map);
						}
						// what is 1 for a first get, which makes TopicHandler build a new adapter.
						// Otherwise what is 0 with both args 0, which clears al and refills it in
						// place.
						mTopicHandler.obtainMessage(isFirstGet?1:0, 0, 0, al_temp).sendToTarget();
						hideProgress();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if(ret.equals("100001")){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_2(TopicFromNotification.this, "辣妈，请先登陆哦",1).show();	
						}
					});
					finish();
					startActivity(new Intent(TopicFromNotification.this,Login.class));
				} else{
					runOnUiThread(new Runnable() {
					
						@Override
						public void run() {
							Toast.makeText_2(TopicFromNotification.this, msg,1).show();	
							hideProgress();
						}
					});
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
				
					@Override
					public void run() {
						Toast.makeText_2(TopicFromNotification.this, "请求超时",1).show();	
						hideProgress();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
				
					@Override
					public void run() {
						if(e.getMessage()!=null&&e.getMessage().toString()!=null){
							Toast.makeText_2(TopicFromNotification.this, e.getMessage().toString(),1).show();
						} else{
							Toast.makeText_3(TopicFromNotification.this,R.string.network_request_faild, 1).show();
						}
						hideProgress();
					}
				});
			}
			return false;
		}
	}

	/**
	 * Loads the page next to the loaded window. isPrevious loads minPage-1. Any call with
	 * isFirstGet and isPrevious both false loads maxPage+1. isFirstGet reloads current_page_index
	 * and resets the window to 1..1. At the edges it shows a toast instead: minPage 1 for
	 * previous, maxPage equal to total_page for next. It returns false on every path.
	 */
	private Boolean loadDetails(Boolean isFirstGet,final Boolean isPrevious,Boolean isNext) {

		if (!Tools.isNetworkAvailable(TopicFromNotification.this)) {
			runOnUiThread(new Runnable() {
			
				@Override
				public void run() {
					Toast.makeText_3(TopicFromNotification.this,R.string.network_no_available, 0).show();
					hideProgress();
				}
			});
			return false;
		} else {
			String uriAPI = Define.host+ "/app/topic";

			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				// The edge checks run before the overlay is shown, so the first-page and last-page
				// toasts never leave it visible.
				if(isPrevious){
					if(minPage==1)
					{
						runOnUiThread(new Runnable() {	
							@Override	
							public void run() {
								Toast.makeText_2(TopicFromNotification.this,"已经是第一页了", 0).show();
							}
						});
						return false;
					}
					current_page_index = minPage - 1;
				}
				// Any call that is neither previous nor first counts as next, whatever isNext
				// says. isNext only decides whether TopicHandler appends to al or replaces it.
				if(!isPrevious&&!isFirstGet){
					if(maxPage==total_page)
					{
						runOnUiThread(new Runnable() {	
							@Override	
							public void run() {
								Toast.makeText_2(TopicFromNotification.this,"已经是最后一页了", 0).show();
							}
						});
						return false;
					}
					current_page_index = maxPage + 1; 
				}
				runOnUiThread(new Runnable() {	
					@Override	
					public void run() {
						progress_ll.setVisibility(View.VISIBLE);
					}
				});
				hashMap.put("tid", tid);
				hashMap.put("p", current_page_index+"");
				hashMap.put("ps", "25");

				String strResult = HttpRequest.sendPostRequest(TopicFromNotification.this, uriAPI, hashMap);

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (org.json.JSONException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_3(TopicFromNotification.this,R.string.network_busy_wait, 0).show();
							hideProgress();
						}
					});
					return false;
				}

				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");
				if(ret.equalsIgnoreCase("0")){

					row_count = jsonObject.getJSONObject("data").getInt("comment_count");
					total_page = row_count%25==0?row_count/25:row_count/25+1;
					// The window moves only after a successful reply, but current_page_index has
					// already changed by then. After a failure it can differ from minPage and
					// maxPage.
					if(isPrevious){
						minPage = current_page_index;
					}
					if(!isPrevious&&!isFirstGet){
						maxPage = current_page_index;
					}
					try {
						if(isFirstGet){
							// A first load sets the window back to 1..1, whatever page
							// current_page_index pointed to.
							minPage = 1;
							maxPage = 1;
						}
						ArrayList<HashMap<String, Object>> al_temp = new ArrayList<HashMap<String, Object>>();
						JSONArray array = jsonObject.getJSONObject("data").getJSONArray("comment_list");
						ArrayList<HashMap<String, Object>> comment_list = new ArrayList<HashMap<String, Object>>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject1 = array.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();

							String dateline = jsonObject1.getString("dateline");
							dateline = Tools.getDiffByTimeStampString(Long.parseLong(dateline));
							String nickname = jsonObject1.getString("nickname");
							String face = jsonObject1.getString("face");
							String picture = jsonObject1.getString("picture");
							String bbtype = jsonObject1.getString("bbtype");
							String id = jsonObject1.getString("id");
							String uid = jsonObject1.getString("uid");
							String bbbirthday = jsonObject1.getString("bbbirthday");
							String raw_content = jsonObject1.getString("content");
							String content = EmojiUtils.convertTag(TopicFromNotification.this, raw_content);
							CharSequence content_spanned = Html.fromHtml(content, emojiGetter, null);

							int width = jsonObject1.getInt("width");
							int height = jsonObject1.getInt("height");
							int likenum = jsonObject1.getInt("likenum");
							
							JSONObject quote = null;
							if (jsonObject1.getInt("cid") > 0) {
								String quote_str = jsonObject1.getString("quote");
								if (quote_str != null && quote_str.length()>0 && !quote_str.equalsIgnoreCase("null")) {
									quote = jsonObject1.getJSONObject("quote");
									String quote_content = quote.getString("content");
									quote_content = EmojiUtils.convertTag(this, quote_content);
									CharSequence quote_spanned = Html.fromHtml(quote_content, emojiGetter, null);
									map.put("quote_content", quote_spanned);
								}
							}
							String lvicon = jsonObject1.getString("lvicon");
							String lv = jsonObject1.getString("lv");
							String daren = jsonObject1.getString("daren");
							
							map.put("likenum", likenum);
							map.put("raw_content", raw_content);
							map.put("lvicon", lvicon);
							map.put("lv", lv);
							map.put("daren", daren);
							map.put("dateline", dateline);
							map.put("face", face);
							map.put("id", id);
							map.put("nickname", nickname);
							map.put("picture", picture);
							map.put("bbtype", bbtype);
							map.put("bbbirthday", bbbirthday);
							map.put("content", content_spanned);
							map.put("raw_topic_content", raw_content);
							map.put("tid", tid);
							map.put("quote", quote);
							map.put("uid", uid);
							map.put("lou", (current_page_index - 1) * 25 + i + 1);
							if(isHalfSizePic){
								if(width>480||height>800){
									width = width/2;
									height = height/2;
									int sample = Tools.getFitSample(width, height, 480, 800);

									width = width/sample;
									height = height/sample;
								}
								if(width>maxPicWidth){
									map.put("width", maxPicWidth);
									map.put("height", maxPicWidth*height/width);
								} else {
									map.put("width", width);
									map.put("height", height);
								}
								map.put("isHalfSizePic", isHalfSizePic);
							} else {
								int sample = Tools.getFitSample(width, height, 480, 800);

								width = width/sample;
								height = height/sample;
								if(width>maxPicWidth){
									map.put("width", maxPicWidth);
									map.put("height", maxPicWidth*height/width);
								} else {
									map.put("width", width);
									map.put("height", height);
								}
								map.put("isHalfSizePic", isHalfSizePic);
							}
							map.put("bang_tou_xiang_url",bang_tou_xiang_url);
							map.put("isTopic",false);
							map.put("bid",bid);
							comment_list.add(map);
						}
						
						// al_temp starts empty, so both branches give the same order. Prepending
						// versus appending happens in TopicHandler, selected by arg1.
						if(isPrevious){
							al_temp.addAll(0, comment_list);
						} else {
							al_temp.addAll(comment_list);
						}
						// The topic row goes to index 0 on a first load or whenever the fetched
						// page is 1. A previous-page load that reaches page 1 therefore brings the
						// topic and page 1 together.
						if(isFirstGet||current_page_index==1){
							isHaveTopic = true;
							JSONObject topic_jsObject = jsonObject.getJSONObject("data").getJSONObject("topic");
							String topic_dateline = topic_jsObject.getString("dateline");
							topic_dateline = Tools.getDiffByTimeStampString(Long.parseLong(topic_dateline));
							final String topic_title = topic_jsObject.getString("title");
							title = topic_title;
							isjoin = jsonObject.getJSONObject("data").getString("isjoin");
							bid = topic_jsObject.getString("bid");
							bang_tou_xiang_url = topic_jsObject.getString("bpic");
							final String topic_face = topic_jsObject.getString("face");
							isfav  = jsonObject.getJSONObject("data").getString("isfav");
							favId  = jsonObject.getJSONObject("data").getString("favid");

							int topic_favorites = topic_jsObject.getInt("favorites");
							topic_jsObject.getInt("comments");

							final String raw_topic_content = topic_jsObject.getString("content");
							String topic_content = EmojiUtils.convertTag(TopicFromNotification.this, raw_topic_content);
							CharSequence content_spanned = Html.fromHtml(topic_content, emojiGetter, null);

							String topic_nickname = topic_jsObject.getString("nickname");
							String topic_bbbirthday = topic_jsObject.getString("bbbirthday");
							String topic_raw_picture = topic_jsObject.getString("picture");
							String topic_picture = topic_raw_picture;
							String topic_id = topic_jsObject.getString("id");
							String topic_bbtype = topic_jsObject.getString("bbtype");
							String topic_uid = topic_jsObject.getString("uid");
							int topic_width = topic_jsObject.getInt("width");
							int topic_height = topic_jsObject.getInt("height");
							int likenum = topic_jsObject.getInt("likenum");
							
							String lvicon = topic_jsObject.getString("lvicon");
							String lv = topic_jsObject.getString("lv");
							String daren = topic_jsObject.getString("daren");
							
							HashMap<String, Object> map1 = new HashMap<String, Object>();
							map1.put("likenum", likenum);
							map1.put("raw_content", raw_topic_content);
							map1.put("lvicon", lvicon);
							map1.put("lv", lv);
							map1.put("daren", daren);
							map1.put("dateline", topic_dateline);
							map1.put("face", topic_face);
							map1.put("id", topic_id);
							map1.put("nickname", topic_nickname);
							map1.put("picture", topic_picture);
							map1.put("bbtype", topic_bbtype);
							map1.put("bbbirthday", topic_bbbirthday);
							map1.put("content", content_spanned);
							map1.put("raw_topic_content", raw_topic_content);
							map1.put("favorites", topic_favorites);
							map1.put("tid", tid);
							map1.put("uid", topic_uid);
							map1.put("lou", 0);
							if(isHalfSizePic){
								if(topic_width>480||topic_height>800){
									topic_width = topic_width/2;
									topic_height = topic_height/2;
									int sample = Tools.getFitSample(topic_width, topic_height, 480, 800);

									topic_width = topic_width/sample;
									topic_height = topic_height/sample;
								}
								if(topic_width>maxPicWidth){
									map1.put("width", maxPicWidth);
									map1.put("height", maxPicWidth*topic_height/topic_width);
								} else {
									map1.put("width", topic_width);
									map1.put("height", topic_height);
								}
								map1.put("isHalfSizePic", isHalfSizePic);
							} else {
								int sample = Tools.getFitSample(topic_width, topic_height, 480, 800);

								topic_width = topic_width/sample;
								topic_height = topic_height/sample;
								if(topic_width>maxPicWidth){
									map1.put("width", maxPicWidth);
									map1.put("height", maxPicWidth*topic_height/topic_width);
								} else {
									map1.put("width", topic_width);
									map1.put("height", topic_height);
								}
								map1.put("isHalfSizePic", isHalfSizePic);
							}
							map1.put("bang_tou_xiang_url", bang_tou_xiang_url);
							map1.put("isTopic", true);
							map1.put("bid", bid);

							al_temp.add(0, map1);
							runOnUiThread(new Runnable() {	
								@Override	
								public void run() {
									String temp_title = EmojiUtils.convertTag(TopicFromNotification.this,topic_title);
									CharSequence content_spanned = Html.fromHtml(temp_title, emojiGetter, null);
									topic_title_tv.setText(content_spanned);

									if(isfav.equals("0")){										//未收藏
										shou_cang_pic.setImageResource(R.drawable.wei_guang_zhu);
									} else if(isfav.equals("1")){								//已经收藏
										shou_cang_pic.setImageResource(R.drawable.yi_guang_zhu);
									}
								}
							});
						}

						// Encodes the load type for TopicHandler: what = first get, arg1 =
						// previous (prepend), arg2 = next (append).
						mTopicHandler.obtainMessage(isFirstGet?1:0, isPrevious?1:0,isNext?1:0, al_temp).sendToTarget();
						hideProgress();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if(ret.equals("100001")){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_2(TopicFromNotification.this, "辣妈，请先登陆哦",1).show();	
						}
					});
					finish();
					startActivity(new Intent(TopicFromNotification.this,Login.class));
				} else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_2(TopicFromNotification.this, msg,1).show();	
							hideProgress();
						}
					});
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText_2(TopicFromNotification.this, "请求超时",1).show();	
						hideProgress();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(e.getMessage()!=null&&e.getMessage().toString()!=null){
							Toast.makeText_2(TopicFromNotification.this, e.getMessage().toString(),1).show();
						} else{
							Toast.makeText_3(TopicFromNotification.this,R.string.network_request_faild, 1).show();
						}
						hideProgress();
					}
				});
			}
			return false;
		}
	}

	/**
	 * Created on the UI thread in onCreate, so handleMessage runs there, and al and the adapter
	 * change only here after a load. what 1 replaces al and builds a new adapter. what 0 prepends
	 * when arg1 is 1, appends when arg2 is 1, or otherwise clears al and refills it in place, so
	 * the adapter keeps the same list object.
	 */
	class TopicHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Boolean isFirstGet = false;
			int isPrevious = msg.arg1;
			int isNext = msg.arg2;
	        switch(msg.what) {
	        case 0:
	        	isFirstGet = false;
	        	break;
	        case 1:
	        	isFirstGet = true;
	        	break;
	        default:
	        	break;
	        }
			if(isFirstGet){
				al.clear();
				// al now points to the message's list. The adapter is rebuilt because the old one
				// still holds the previous list object.
				al = (ArrayList<HashMap<String, Object>>) msg.obj;
				adapter = new Local_TopicAdapter(TopicFromNotification.this, TopicFromNotification.this, al, R.layout.topic_list_item, new String[] { "content" }, new int[] { R.id.topic_content });
				lv.setAdapter(adapter);
				hideProgress();
			} else {
				// These branches change al in place and rely on the existing adapter already
				// holding this same list. If no adapter exists yet, the rows are stored but not
				// shown.
				if(isPrevious==1){
					al.addAll(0, (ArrayList<HashMap<String, Object>>) msg.obj);
				} else {
					if(isNext==1){
						al.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
					} else {
						al.clear();
						al.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
					}
				}
				if(adapter!=null)
				adapter.notifyDataSetChanged();
			}
			// Shows current_page_index over total_page, e.g. 3/7. MyOnScrollListener overwrites
			// the label while the user scrolls.
			current_page_btn.setText(current_page_index+"/"+total_page);
		}
	}

	@Override
	public void onClick(View v) {
		// Back, the reply button and the favourite icon each show the login prompt, finish this
		// activity and open Login.
		if (v == back) {
			
			runOnUiThread(new Runnable() {
			
				@Override
				public void run() {
					Toast.makeText_2(TopicFromNotification.this, "辣妈，请先登陆哦",1).show();	
					
				}
			});
			finish();
			startActivity(new Intent(this, Login.class));
		} else if (v==reply_topic_btn) {
			
			runOnUiThread(new Runnable() {
			
				@Override
				public void run() {
					Toast.makeText_2(TopicFromNotification.this, "辣妈，请先登陆哦",1).show();	
					
				}
			});
			finish();
			startActivity(new Intent(this, Login.class));
		} else if (v == shou_cang_pic) {
			runOnUiThread(new Runnable() {
			
				@Override
				public void run() {
					Toast.makeText_2(TopicFromNotification.this, "辣妈，请先登陆哦",1).show();	
					
				}
			});
			finish();
			startActivity(new Intent(this, Login.class));
		} else if (v == first_page_btn) {		//第一页
			from_floor = 0;
			if(minPage==1){
				lv.setSelection(1);
			} else if(minPage==2) {
				previsouPage(0);
			} else {
			if (pw != null) {
						pw.showAsDropDown(frame, 0, 0);
					} else {
						LayoutInflater inflater = LayoutInflater.from(TopicFromNotification.this);
						View view = inflater.inflate(R.layout.sort, null);
						// pw is created on first use at 187x178dp and reused. A background
						// drawable is set so the PopupWindow can be dismissed by touching outside
						// it.
						pw = new PopupWindow(view, Tools.dip2px(this, 187), Tools.dip2px(this, 178), true);
						pw.update();
						pw.setBackgroundDrawable(new BitmapDrawable());
						pw.showAsDropDown(frame, -Tools.dip2px(this, 29), 0);
					}
					new Thread(new Runnable() {
						@Override
						public void run() {
								loadDetails_page_no(true, 1,false);
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if (pw != null) {
										pw.dismiss();
									}
								}
							});
						}
					}).start();
			}
		} else if (v == previous_page_btn) {		//上一页
			from_floor = 0;
			previsouPage(0);
		} else if (v == next_page_btn) {		//下一页
			from_floor = 0;
			nextPage(0,true);
		} else if (v == last_page_btn) { 		//最后一页
			from_floor = 0;
			// If the last page is already loaded, selects (maxPage-minPage+1)*25+1 with the topic
			// row, e.g. pages 1..3 give 76, or one more without it. If only the last page is
			// missing, appends it and jumps there. Otherwise it loads the last page alone as a
			// fresh window while pw is shown.
			if(maxPage==total_page){
				if(isHaveTopic){
					lv.setSelection((maxPage-minPage+1)*25+1);
				} else {
					lv.setSelection((maxPage-minPage+1)*25+2);
				}
			} else if(maxPage==total_page-1) {
				nextPage(maxPage,true);
			} else {
			if (pw != null) {
						pw.showAsDropDown(frame, 0, 0);
					} else {
						LayoutInflater inflater = LayoutInflater.from(TopicFromNotification.this);
						View view = inflater.inflate(R.layout.sort, null);
						pw = new PopupWindow(view, Tools.dip2px(this, 187), Tools.dip2px(this, 178), true);
						pw.update();
						pw.setBackgroundDrawable(new BitmapDrawable());
						pw.showAsDropDown(frame, -Tools.dip2px(this, 29), 0);
					}
					new Thread(new Runnable() {
						@Override
						public void run() {
								loadDetails_page_no(true, total_page,false);
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// The load can take the login path and call finish(), so the
									// dismiss is skipped when pw is no longer showing or the
									// activity is finishing.
									if (pw != null&&pw.isShowing()&&!TopicFromNotification.this.isFinishing()) {
										pw.dismiss();
									}
								}
							});
						}
					}).start();
			}
		} else if (v == current_page_btn) {
			// Opens the single-choice page list built in selectPageDialog.
			selectPageDialog();
		}
	}

	/**
	 * Works out which loaded page is at the top of the list. If that page is inside the window but
	 * not its first page, it scrolls to the page's start; otherwise it loads the page before
	 * minPage and scrolls afterwards. With the topic row, a first visible position p above 2 maps
	 * to ceil((p-1)/25)+minPage-1, e.g. minPage 1 and p 30 give 2, then selection (2-1)*25+1 = 26.
	 * A page_no above 0 skips this calculation.
	 */
	private void previsouPage(int page_no) {
		final int final_now_page;
		if(isHaveTopic){
			int now_page;
			if(page_no>0){
				now_page = page_no;
			} else {
				if(lv.getFirstVisiblePosition()<=2){
					now_page = minPage;
				} else {
					now_page = ((lv.getFirstVisiblePosition()-1)%25==0?(lv.getFirstVisiblePosition()-1)/25:(lv.getFirstVisiblePosition()-1)/25+1) +minPage-1;
				}
			}
			final_now_page = now_page;
			if(now_page>minPage&&now_page<=maxPage){
				lv.setSelection((now_page-minPage)*25+1);
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// When loadDetails returns, minPage already holds the new first page, so
						// the selection below is computed against the widened window. The list
						// message was posted first, so the adapter has the new rows by the time
						// this runnable runs.
						loadDetails(false, true,false);
						runOnUiThread(new Runnable(){											// 在listview滚动到 指定页的顶部
							@Override
							public void run() {
								lv.setSelection((final_now_page-minPage)*25+1);
							}
						});
					}
				}).start();
			}
		} else {
			int now_page;
			if(page_no>0){
				now_page = page_no;
			} else {
				if(lv.getFirstVisiblePosition()<=2){
					now_page = minPage;
				} else {
					now_page = (lv.getFirstVisiblePosition()%25==0?lv.getFirstVisiblePosition()/25:lv.getFirstVisiblePosition()/25+1) +minPage-1;
				}
			}
			final_now_page = now_page;
			if(now_page>minPage&&now_page<=maxPage){
				lv.setSelection((now_page-minPage)*25);
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						loadDetails(false, true,false);
						runOnUiThread(new Runnable(){											// 在listview滚动到 指定页的顶部
							@Override
							public void run() {
								if(isHaveTopic){
									lv.setSelection((final_now_page-minPage)*25+1);
								} else {
									lv.setSelection((final_now_page-minPage)*25);
								}
							}
						});
					}
				}).start();
			}
		}
	}

	/**
	 * Mirror of previsouPage. If the page after now_page is loaded, scrolls to its start;
	 * otherwise it appends maxPage+1 and, when needSkipToNextPage is true, scrolls there. With the
	 * topic row, page 1 in a 1..2 window gives (1-1+1)*25+2 = 27, the first floor of page 2 after
	 * the header, the topic and 25 floors.
	 */
	private void nextPage(int page_no,Boolean needSkipToNextPage) {

		final int final_now_page;

		if(isHaveTopic){
			int now_page;
			if(page_no>0){
				now_page = page_no;
			} else {
				if(lv.getFirstVisiblePosition()<=2){
					now_page = minPage;
				} else {
					now_page = ((lv.getFirstVisiblePosition()-1)%25==0?(lv.getFirstVisiblePosition()-1)/25:(lv.getFirstVisiblePosition()-1)/25+1) +minPage-1;
				}
			}
			final_now_page = now_page;
			if(now_page>=minPage&&now_page<maxPage){
				lv.setSelection((now_page-minPage+1)*25+2);
				isRefreshing = false;
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						loadDetails(false, false,true);
						if(needSkipToNextPage){
							runOnUiThread(new Runnable(){											// 在listview滚动到 指定页的顶部
								@Override
								public void run() {
									lv.setSelection((final_now_page-minPage+1)*25+2);
								}
							});
						}
						// Cleared only after loadDetails returns, including on failure, so the
						// end-of-list auto load can run again. A request refused at the edge also
						// clears it.
						isRefreshing = false;
					}
				}).start();
			}
		} else {
			int now_page;
			if(page_no>0){
				now_page = page_no;
			} else {
				if(lv.getFirstVisiblePosition()<=2){
					now_page = minPage;
				} else {
					now_page = (lv.getFirstVisiblePosition()%25==0?lv.getFirstVisiblePosition()/25:lv.getFirstVisiblePosition()/25+1) +minPage-1;
				}
			}
			final_now_page = now_page;
			if(now_page>=minPage&&now_page<maxPage){
				lv.setSelection((now_page-minPage+1)*25+1);
				isRefreshing = false;
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						loadDetails(false, false,true);
						if(needSkipToNextPage){
							runOnUiThread(new Runnable(){											// 在listview滚动到 指定页的顶部
								@Override
								public void run() {
									lv.setSelection((final_now_page-minPage+1)*25+1);
								}
							});
						}
						isRefreshing = false;
					}
				}).start();
			}
		}
	}

	/**
	 * 加入我的圈子
	 */

	private Boolean joinBang() {
		if (!Tools.isNetworkAvailable(TopicFromNotification.this)) {
			runOnUiThread(new Runnable() {
			
				@Override
				public void run() {
					Toast.makeText_3(TopicFromNotification.this,R.string.network_no_available, 0).show();
					hideProgress();
				}
			});
			return false;
		} else {
			// Posts bid to /bang/join. On success it shows the join tip, using the text saved in
			// preferences or the resource default, sets isjoin to 1 and broadcasts
			// Refresh_my_bang_action.
			String uriAPI = Define.host+ "/bang/join";

			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();

				hashMap.put("bid", bid);

				String strResult = HttpRequest.sendPostRequest(TopicFromNotification.this, uriAPI, hashMap);

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (org.json.JSONException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_3(TopicFromNotification.this,R.string.network_busy_wait, 0).show();
							hideProgress();
						}
					});
					return false;
				}

				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");
				if(ret.equalsIgnoreCase("0")){
					runOnUiThread(new Runnable() {
					
						@Override
						public void run() {
							scoreTipsBtn.setBackgroundResource(R.drawable.tips_red_bg);
							scoreTipsBtn.setText(sp.getString("join_bang", getResources().getString(R.string.join_bang_text)));
							Tools.scoreTipsAnimation(TopicFromNotification.this, scoreTipsBtn);
						}}
					);
					isjoin = "1";
					sendBroadcast(new Intent("Refresh_my_bang_action"));
					hideProgress();

				} else if(ret.equals("100001")){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_2(TopicFromNotification.this, "辣妈，请先登陆哦",1).show();	
						}
					});
					finish();
					startActivity(new Intent(TopicFromNotification.this,Login.class));
				} else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_2(TopicFromNotification.this, msg,1).show();	
							hideProgress();
						}
					});
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
				
					@Override
					public void run() {
						Toast.makeText_2(TopicFromNotification.this, "请求超时",1).show();	
						hideProgress();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
				
					@Override
					public void run() {
						if(e.getMessage()!=null&&e.getMessage().toString()!=null){
							Toast.makeText_2(TopicFromNotification.this, e.getMessage().toString(),1).show();
						} else{
							Toast.makeText_3(TopicFromNotification.this,R.string.network_request_faild, 1).show();
						}
						hideProgress();
					}
				});
			}
			return false;
		}
	}

	/**
	 * 添加到我的收藏
	 */

	private Boolean add_favorite() {
		if (!Tools.isNetworkAvailable(TopicFromNotification.this)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText_3(TopicFromNotification.this,R.string.network_no_available, 0).show();
					hideProgress();
				}
			});
			return false;
		} else {
			// foreigntype 0 with foreignid tid and the title cached by the last topic load. The
			// returned favid is kept, because remove_favorite needs it.
			String uriAPI = Define.host+ "/favorite/new";

			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();

				hashMap.put("foreigntype", "0");
				hashMap.put("foreignid", tid);
				hashMap.put("title", title);
				hashMap.put("description","");

				String strResult = HttpRequest.sendPostRequest(TopicFromNotification.this, uriAPI, hashMap);

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (org.json.JSONException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_3(TopicFromNotification.this,R.string.network_busy_wait, 0).show();
							hideProgress();
						}
					});
					return false;
				}

				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");
				if(ret.equalsIgnoreCase("0")){
					// isfav and the icon are set inside the UI runnable below, not on this worker
					// thread.
					favId  = jsonObject.getJSONObject("data").getString("favid");

					runOnUiThread(new Runnable() {
					
						@Override
						public void run() {
							scoreTipsBtn.setBackgroundResource(R.drawable.tips_red_bg);
							scoreTipsBtn.setText(sp.getString("add_fav", "收藏帖子成功"));
							Tools.scoreTipsAnimation(TopicFromNotification.this, scoreTipsBtn);
							isfav = "1";
							shou_cang_pic.setImageResource(R.drawable.yi_shou_cang);
							hideProgress();
						}
					});
				} else if(ret.equals("100001")){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_2(TopicFromNotification.this, "辣妈，请先登陆哦",1).show();	
						}
					});
					finish();
					startActivity(new Intent(TopicFromNotification.this,Login.class));
				} else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_2(TopicFromNotification.this, msg,1).show();	
							hideProgress();
						}
					});
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
				
					@Override
					public void run() {
						Toast.makeText_2(TopicFromNotification.this, "请求超时",1).show();	
						hideProgress();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
				
					@Override
					public void run() {
						if(e.getMessage()!=null&&e.getMessage().toString()!=null){
							Toast.makeText_2(TopicFromNotification.this, e.getMessage().toString(),1).show();
						} else{
							Toast.makeText_3(TopicFromNotification.this,R.string.network_request_faild, 1).show();
						}
						hideProgress();
					}
				});
			}
			return false;
		}
	}

	/**
	 * 取消收藏
	 */
	private Boolean remove_favorite() {
		if (!Tools.isNetworkAvailable(TopicFromNotification.this)) {
			runOnUiThread(new Runnable() {
			
				@Override
				public void run() {
					Toast.makeText_3(TopicFromNotification.this,R.string.network_no_available, 0).show();
					hideProgress();
				}
			});
			return false;
		} else {
			String uriAPI = Define.host+ "/favorite/remove";

			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				// favId comes from the last topic load or add_favorite. On success isfav returns
				// to 0.
				hashMap.put("favid", favId);
				String strResult = HttpRequest.sendPostRequest(TopicFromNotification.this, uriAPI, hashMap);

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (org.json.JSONException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_3(TopicFromNotification.this,R.string.network_busy_wait, 0).show();
							hideProgress();
						}
					});
					return false;
				}

				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");
				if(ret.equalsIgnoreCase("0")){
					runOnUiThread(new Runnable() {
					
						@Override
						public void run() {
							scoreTipsBtn.setBackgroundResource(R.drawable.tips_ash_bg);
							scoreTipsBtn.setText(sp.getString("cancel_fav", "取消收藏成功"));
							Tools.scoreTipsAnimation(TopicFromNotification.this, scoreTipsBtn);
							isfav  = "0";
							shou_cang_pic.setImageResource(R.drawable.wei_guang_zhu);
							hideProgress();
						}
					});
				} else if(ret.equals("100001")){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_2(TopicFromNotification.this, "辣妈，请先登陆哦",1).show();	
						}
					});
					finish();
					startActivity(new Intent(TopicFromNotification.this,Login.class));
				} else{
					runOnUiThread(new Runnable() {
					
						@Override
						public void run() {
							Toast.makeText_2(TopicFromNotification.this, msg,1).show();	
							hideProgress();
						}
					});
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
				
					@Override
					public void run() {
						Toast.makeText_2(TopicFromNotification.this, "请求超时",1).show();	
						hideProgress();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
				
					@Override
					public void run() {
						if(e.getMessage()!=null&&e.getMessage().toString()!=null){
							Toast.makeText_2(TopicFromNotification.this, e.getMessage().toString(),1).show();
						} else{
							Toast.makeText_3(TopicFromNotification.this,R.string.network_request_faild, 1).show();
						}
						hideProgress();
					}
				});
			}
			return false;
		}
	}

	/**
	 * On refresh_my_topic_action, refreshes only when the last page is loaded, adding new replies
	 * to it through refreshCurrentPage, or when there were no pages (total_page 0), which loads
	 * page 0 with the topic row. In any other position the broadcast does nothing.
	 */
	public class updateMyBang extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("refresh_my_topic_action")) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						if(total_page==maxPage){			//已经是最后一页 ，刷新最后一页
							refreshCurrentPage(maxPage,false);
						}else if(total_page==0){
							refreshCurrentPage(0,true);
						}
					}
				}).start();
			}

		}

	}
	
	public class JoinMyBang extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("refresh_my_topic_join_action")) {
				// Receivers registered this way run on the main thread, so the overlay can be
				// shown directly. The join request itself goes to a worker thread.
				progress_ll.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					@Override
					public void run() {
						joinBang();
					}
				}).start();
			}
		}

	}

	/**
	 * Unregisters both receivers registered in onCreate, then detaches drawables from the frame's
	 * view tree.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver01);
		unregisterReceiver(mReceiver02);
		unbindDrawables(findViewById(R.id.frame));
		System.gc();
	}

	/**
	 * Clears each background's callback so drawables stop referencing views, recurses into
	 * children, then removes them. The empty catch absorbs the UnsupportedOperationException that
	 * AdapterView subclasses throw from removeAllViews.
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
		} catch (Exception e) {}
	}

	/**
	 * Analytics session calls, paired with onPause and onStop.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);//友盟统计
		CrashHandler.current_classname = tag;
		CmccDataStatistics.onStart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Dismisses both popups when leaving the screen so no popup window outlives it.
		if (pw != null&&pw.isShowing()) {
			pw.dismiss();
		}
		if (zan_pw != null&&zan_pw.isShowing()) {
			zan_pw.dismiss();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		CmccDataStatistics.onStop(this);
	}

	/**
	 * Fetches the likers of the topic (cid 0) or of one reply. It fills the popup that the zan_ll
	 * click has already shown: the like button action, the count text, and a ViewPager of
	 * 18-avatar grids. position is the adapter row whose likenum is updated after a like or
	 * unlike.
	 */
	private Boolean getZanList(final String pid, final String cid,final int lou,final int position) {
		if (!Tools.isNetworkAvailable(TopicFromNotification.this)) {
			runOnUiThread(new Runnable() {
			
				@Override
				public void run() {
					Toast.makeText_3(TopicFromNotification.this,R.string.network_no_available, 0).show();
					hideProgress();
				}
			});
			return false;
		} else {
			String uriAPI = Define.host+ "/like/list";
			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("bid", bid);
				hashMap.put("pid",pid+"");		
				hashMap.put("cid",cid+"");
				String strResult = HttpRequest.sendPostRequest(TopicFromNotification.this, uriAPI, hashMap);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (org.json.JSONException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_3(TopicFromNotification.this,R.string.network_busy_wait, 0).show();
							hideProgress();
						}
					});
					return false;
				}
				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");
				if(ret.equalsIgnoreCase("0")){
					zan_people_count = jsonObject.getJSONObject("data").getInt("count");
					final int is_like = jsonObject.getJSONObject("data").getInt("is_like");		//当前登录辣妈 是否已点过赞
					final int like_count =jsonObject.getJSONObject("data").getInt("count");
					// The button toggles the like state: is_like 0 adds a like, anything else
					// removes it. A result above -1 closes the popup and writes the new count into
					// the row map at position, which getView shows in zan_number_tv.
					zan_popup_like_iv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									final int likenum = zan(bid, tid,cid, lou+"", is_like);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if(likenum>-1){
												if (zan_pw != null) {
													zan_pw.dismiss();
												}
												HashMap<String, Object> map = (HashMap<String, Object>) adapter.getItem(position);
												map.put("likenum", likenum);
												adapter.notifyDataSetChanged();
											}
										}		
									});
								}
							}).start();
						}
					});
						
					try {
						JSONArray array = jsonObject.getJSONObject("data").getJSONArray("res");
						// Pages of 18: 20 likers give 20/18 + 1 = 2 pages, 18 give 1, and none
						// still give 1, so an empty grid is shown.
						zan_people_page_num = (array.length()/18) + (array.length()%18==0?0:1);
						if(zan_people_page_num==0){
							zan_people_page_num = 1;
						}
						// Placeholders are added for every slot (2 pages → 36 maps) before the
						// real entries overwrite the first array.length of them. Every page except
						// the last therefore gets exactly 18 items.
						for (int i = 0; i < 18; i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("face", "");
							map.put("uid", 0);
							zan_al.add(map);
						}
						for (int i = 18;i < zan_people_page_num*18; i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("face", "");
							map.put("uid", 0);
							zan_al.add(map);
						}
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject1 = array.getJSONObject(i);
							String face  = jsonObject1.getString("face");
							int uid = jsonObject1.getInt("uid");
							HashMap<String, Object> map =zan_al.get(i);
							if(map!=null){
								map.put("face", face);
								map.put("uid", uid);
							}
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(is_like==0){
									zan_popup_like_iv.setImageResource(R.drawable.zan_unlike_big);
									zan_popup_like_tv.setText("赞");
								}else{
									zan_popup_like_iv.setImageResource(R.drawable.zan_like_big);
									zan_popup_like_tv.setText("已赞");
								}
								if(like_count==0){
									zan_popup_num_tv.setText("快来抢第一个赞吧");
								} else{
									zan_popup_num_tv.setText("共有"+like_count+"位辣妈赞过");
								}
								
								LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
								// Hides all ten dots, then shows one per page. The last page's
								// grid takes everything from i*18 to the end of zan_al.
								for(int i=0;i<10;i++){
									state_image[i].setVisibility(View.GONE);
								}
								for(int i = 0; i < zan_people_page_num; i++){
									state_image[i].setVisibility(View.VISIBLE);
									GridView gv = new GridView(TopicFromNotification.this);  
									gv.setLayoutParams(mParams);  
									gv.setNumColumns(6);
									gv.setGravity(Gravity.CENTER);					// 设置居中  
									gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);  
									gv.setVerticalSpacing(5);
									if(i == zan_people_page_num-1){
										ZanPeopleAdapter ad = new ZanPeopleAdapter(TopicFromNotification.this, zan_al.subList(i * 18, zan_al.size()),
												R.layout.zan_people_item, new String[] { "pic" }, new int[] {R.id.pic },like_count); 
										gv.setAdapter(ad);
										zan_views.add(gv);
									} else {
										ZanPeopleAdapter ad = new ZanPeopleAdapter(TopicFromNotification.this, zan_al.subList(i * 18, i * 18+18),
												R.layout.zan_people_item, new String[] { "pic" }, new int[] {R.id.pic },like_count); 
										gv.setAdapter(ad);
										zan_views.add(gv);
									}
								}
								vpAdapter = new ViewPagerAdapter(zan_views);
								vp.setAdapter(vpAdapter);
							}
						});
						
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if(ret.equals("100001")){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_2(TopicFromNotification.this, "辣妈，请先登陆哦",1).show();	
						}
					});
					finish();
					startActivity(new Intent(TopicFromNotification.this,Login.class));
				} else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_2(TopicFromNotification.this, msg,1).show();	
							hideProgress();
						}
					});
				}
				// Hides the overlay after every non-exception path, including the error and login
				// paths.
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
						Toast.makeText_2(TopicFromNotification.this, "请求超时",1).show();	
						hideProgress();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
				
					@Override
					public void run() {
						if(e.getMessage()!=null&&e.getMessage().toString()!=null){
							Toast.makeText_2(TopicFromNotification.this, e.getMessage().toString(),1).show();
						} else{
							Toast.makeText_3(TopicFromNotification.this,R.string.network_request_faild, 1).show();
						}
						hideProgress();
					}
				});
			}
			return false;
		}
	}
	
	/**
	 * Returns the new like count from the server, or -1 for no network, a non-JSON body, the login
	 * path, an error result or any exception. Callers treat any value above -1 as success. is_like
	 * 0 calls /like/add, anything else /like/unlike, and the request goes through the MD5-signing
	 * helper.
	 */
	private int zan(String bid, String pid,String cid,String floor,int is_like) {
		if (!Tools.isNetworkAvailable(TopicFromNotification.this)) {
			runOnUiThread(new Runnable() {
			
				@Override
				public void run() {
					Toast.makeText_3(TopicFromNotification.this,R.string.network_no_available, 0).show();
					hideProgress();
				}
			});
			return -1;
		} else {
			String uriAPI;
			if(is_like==0){
				uriAPI = Define.host+ "/like/add";
			}else{
				uriAPI = Define.host+ "/like/unlike";
			}

			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("bid", bid);
				hashMap.put("pid",pid+"");		
				hashMap.put("cid",cid+"");
				// A floor of "1" is sent as an empty floor value; every other floor is sent as
				// given.
				if("1".equals(floor)){
					hashMap.put("floor","");
				}else {
					hashMap.put("floor",floor);
				}
				
				String strResult = HttpRequest.sendPostRequestWithMd5(TopicFromNotification.this, uriAPI, hashMap);

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (org.json.JSONException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_3(TopicFromNotification.this,R.string.network_busy_wait, 0).show();
							hideProgress();
						}
					});
					return -1;
				}

				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");
				int newLikeNum;
				if(ret.equalsIgnoreCase("0")){
					newLikeNum = jsonObject.getJSONObject("data").getInt("likenum");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(is_like==0){
								scoreTipsBtn.setBackgroundResource(R.drawable.tips_red_bg);
								scoreTipsBtn.setText(sp.getString("do_like", getResources().getString(R.string.do_like_text)));
								Tools.scoreTipsAnimation(TopicFromNotification.this, scoreTipsBtn);
							}else {
								scoreTipsBtn.setBackgroundResource(R.drawable.tips_ash_bg);
								scoreTipsBtn.setText(sp.getString("cancel_like", getResources().getString(R.string.cancel_like_text)));
								Tools.scoreTipsAnimation(TopicFromNotification.this, scoreTipsBtn);
							}
						}
					});
				} else if(ret.equals("100001")){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_2(TopicFromNotification.this, "辣妈，请先登陆哦",1).show();	
						}
					});
					finish();
					startActivity(new Intent(TopicFromNotification.this,Login.class));
					return -1;
				} else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_2(TopicFromNotification.this, msg,1).show();	
							hideProgress();
						}
					});
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideProgress();
						}
					});
					return -1;
				}
				return newLikeNum;
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(e.getMessage()!=null&&e.getMessage().toString()!=null){
							Toast.makeText_2(TopicFromNotification.this, e.getMessage().toString(),1).show();
						} else{
							Toast.makeText_3(TopicFromNotification.this,R.string.network_request_faild, 1).show();
						}
						hideProgress();
					}
				});
				return -1;
			}
		}
	}
	
	/**
	 * A SimpleAdapter used only for its list and count. getView inflates topic_list_item itself
	 * and binds every field from the row map. Recycled views are reset on each call (daren icons,
	 * reply box, picture block, badge), so stale content never shows.
	 */
	public class Local_TopicAdapter extends SimpleAdapter {
		private List<? extends Map<String, ?>> m_al = new ArrayList<Map<String, ?>>();
		private LayoutInflater mlayoutInflater;
		private Context mContext;
		private Activity mActivity;

		/**
		 * m_al is the same list object passed in, al at creation time. TopicHandler's in-place
		 * changes to al therefore appear here after notifyDataSetChanged.
		 */
		public Local_TopicAdapter(Activity activity,Context context, List<? extends Map<String, ?>> topic_list,int resource, String[] from, int[] to) {
			super(context, topic_list, resource, from, to);
			mContext = context;
			mActivity = activity;
			mlayoutInflater = LayoutInflater.from(mContext);
			m_al = topic_list;
		}

		@Override
		public View getView(final int position,View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = mlayoutInflater.inflate(R.layout.topic_list_item, null);
			}

			TextView topic_content_tv = (TextView) view.findViewById(R.id.topic_content);
			TextView name_tv = (TextView) view.findViewById(R.id.member_name);
			TextView date_tv = (TextView) view.findViewById(R.id.topic_time);
			TextView baobao_month_tv = (TextView) view.findViewById(R.id.baobao_age);

			final ImageView pic = (ImageView) view.findViewById(R.id.pic);
			final LinearLayout zan_ll = (LinearLayout) view.findViewById(R.id.zan_ll);
			ImageView reply_topic = (ImageView)view.findViewById(R.id.reply_button);
			TextView lou_button = (TextView) view.findViewById(R.id.lou_button);
			final ImageView member_touXiang = (ImageView) view.findViewById(R.id.member_touXiang);

			LinearLayout reply_ll = (LinearLayout) view.findViewById(R.id.reply_ll);
			TextView reply_content = (TextView) view.findViewById(R.id.reply_content);
			TextView reply_name_tv = (TextView) view.findViewById(R.id.reply_name_tv);
			TextView reply_date_tv = (TextView) view.findViewById(R.id.reply_date_tv);
			Button reply_lou_button = (Button) view.findViewById(R.id.reply_lou_button);
			TextView zan_number_tv = (TextView) view.findViewById(R.id.zan_number_tv);
			
			

			final ProgressBar ProgressBar1 = (ProgressBar) view.findViewById(R.id.ProgressBar);
			final ProgressBar ProgressBar_pic = (ProgressBar) view.findViewById(R.id.ProgressBar_pic);
			final LinearLayout title_ll = (LinearLayout) view.findViewById(R.id.title_ll);

			// Reads the keys the loaders put in each row map. A missing width, height, lou or
			// likenum would fail the Integer unboxing.
			final String dateline = (String) m_al.get(position).get("dateline");
			final String nickname = (String) m_al.get(position).get("nickname");
			final String face = (String) m_al.get(position).get("face");
			final String picture = (String) m_al.get(position).get("picture");
			final String bbtype = (String) m_al.get(position).get("bbtype");
			final String bbbirthday = (String) m_al.get(position).get("bbbirthday");
			final CharSequence content = (CharSequence) m_al.get(position).get("content");
			final String tid = (String) m_al.get(position).get("tid");
			final String cid = (String) m_al.get(position).get("id");
			final JSONObject quote_jsonObject = (JSONObject) m_al.get(position).get("quote");
			final String uid = (String) m_al.get(position).get("uid");
			final int width = (Integer) m_al.get(position).get("width");
			final int height = (Integer) m_al.get(position).get("height");
			final String bangHeadUrl = (String) m_al.get(position).get("bang_tou_xiang_url");
			final Boolean isTopic = (Boolean) al.get(position).get("isTopic");
			final int lou = (Integer) m_al.get(position).get("lou");
			final String rawContentText = (String) m_al.get(position).get("raw_content");
			final CharSequence sequence = (CharSequence) m_al.get(position).get("content_spanned");
			
			CharSequence quote_content = (CharSequence) m_al.get(position).get("quote_content");
			
			final String lvicon = (String) m_al.get(position).get("lvicon");
			final String str_lv = (String) m_al.get(position).get("lv");
			String daren = (String) m_al.get(position).get("daren");
			// daren holds up to three entries separated by ||, parsed in the loop below.
			final String[] daren_array = daren.split("\\|\\|");
			int likenum = (Integer) al.get(position).get("likenum");
			zan_number_tv.setText(likenum+"");
			
			// Highlights the floor from the notification. On page 1, floor f is at adapter
			// position f because the topic is at 0 (floor 7 → 7). On later pages there is no topic
			// row, so floor f is at f%25 - 1 (floor 30 → 4, floor 50 → 24).
			if(from_floor>0){
				if(from_floor<=25){
					int i = (from_floor%25==0?25:from_floor%25);
					if(i==position){
						title_ll.setBackgroundResource(R.drawable.left_bubble_select_drawable);
					} else{
						title_ll.setBackgroundResource(R.drawable.left_bubble_drawable);
					}
				} else {
					int i = (from_floor%25==0?25:from_floor%25);
					if(i-1==position){
						title_ll.setBackgroundResource(R.drawable.left_bubble_select_drawable);
					} else{
						title_ll.setBackgroundResource(R.drawable.left_bubble_drawable);
					}
				}
			}else{
				title_ll.setBackgroundResource(R.drawable.left_bubble_drawable);
			}
			
			// bbbirthday is parsed as a numeric timestamp when not empty; an empty value leaves
			// the label blank. Types outside 0–4 also get a blank label.
			if (bbtype.equals("3")) {//宝宝
				final int name_color = mContext.getResources().getColor(R.color.fense);
				if(bbbirthday!=null&&bbbirthday.length()>0){
					baobao_month_tv.setTextColor(name_color);
					baobao_month_tv.setText("宝宝" + Tools.formatBaoBaoStampString(mContext, Long.parseLong(bbbirthday), false));
				} else {
					baobao_month_tv.setText("");
				}
			} else if (bbtype.equals("2")) {//孕期
				final int name_color = mContext.getResources().getColor(R.color.lanse);
				if(bbbirthday!=null&&bbbirthday.length()>0){
					baobao_month_tv.setTextColor(name_color);
					baobao_month_tv.setText("怀孕" + Tools.formatYuChangStampString(mContext, Long.parseLong(bbbirthday), false));
				} else{
					baobao_month_tv.setText("");
				}
			} else if (bbtype.equals("1")) {//备孕
				final int name_color = mContext.getResources().getColor(R.color.luse);
				baobao_month_tv.setTextColor(name_color);
				baobao_month_tv.setText("备孕中");
			} else if(bbtype.equals("4")){//未婚
				final int name_color = mContext.getResources().getColor(R.color.depthBlack);
				baobao_month_tv.setTextColor(name_color);
				baobao_month_tv.setText("未婚");
			} else if(bbtype.equals("0")){//其他
				final int name_color = mContext.getResources().getColor(R.color.depthBlack);
				baobao_month_tv.setTextColor(name_color);
				baobao_month_tv.setText("其他");
			} else {
				baobao_month_tv.setText("");
			}

			final ImageView lv_iv = (ImageView) view.findViewById(R.id.lv_iv);
			TextView lv_tv = (TextView) view.findViewById(R.id.lv_tv);

			ImageView daren_1_iv = (ImageView) view.findViewById(R.id.doyen1_iv);
			ImageView daren_2_iv = (ImageView) view.findViewById(R.id.doyen2_iv);
			ImageView daren_3_iv = (ImageView) view.findViewById(R.id.doyen3_iv);

			final ImageView[] daren_imageview_array = { daren_1_iv, daren_2_iv, daren_3_iv };
			
			// Clears all three icons first, because the view may be recycled from a row that had
			// icons.
			for (ImageView darenImg : daren_imageview_array) {
				darenImg.setVisibility(View.GONE);
				darenImg.setImageDrawable(null);
			}

			// Reads at most three entries. An entry is split on &, and its third part must contain
			// icon= after its first character; the text after icon= is the image URL. Entries
			// without that pattern keep their icon hidden.
			for (int j = 0; j < daren_array.length && j < 3; j++) {
				final String[] temp_array = daren_array[j].split("&");
				if (temp_array.length > 2 && temp_array[2] != null && temp_array[2].length() > 0) {
					final int imageIndex = j;
					int icon_pos = temp_array[2].indexOf("icon=");
					if (icon_pos > 0) {
						final String icon = temp_array[2].substring(icon_pos + 5,temp_array[2].length());
						daren_imageview_array[j].setVisibility(View.VISIBLE);

						if (icon != null && icon.length() > 0&&!icon.equals(Define.host)) {

							// The tag uid+icon lets the async callback find the view that shows
							// this row now, even after the list has recycled views.
							daren_imageview_array[j].setTag(uid + icon);
							
							imageLoader.loadImage(icon, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,View view, final Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
									final ImageView imageViewByTag = (ImageView) lv.findViewWithTag(uid + icon);
									if(imageViewByTag!=null&&loadedImage!=null){
										imageViewByTag.setImageBitmap(loadedImage);
									}
									if(loadedImage!=null){
										daren_imageview_array[imageIndex].setImageBitmap(loadedImage);
									}
								}
							});
						}
					} else {
						daren_imageview_array[j].setTag(uid);
					}
				} else {
					daren_imageview_array[j].setVisibility(View.GONE);
				}
			}

			lv_tv.setText("LV." + str_lv);

			// The level icon is loaded only for a non-empty URL that isn't just Define.host.
			// Otherwise the view is tagged with uid only and keeps its previous image.
			if (lvicon != null && lvicon.length() > 0&&!lvicon.equals(Define.host)) {
				lv_iv.setTag(uid + "_lv");
				imageLoader.loadImage(lvicon, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,final Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						final ImageView imageViewByTag = (ImageView) lv.findViewWithTag(uid + "_lv");
						if(imageViewByTag!=null&&loadedImage!=null){
							imageViewByTag.setImageBitmap(loadedImage);
						}
						if(loadedImage!=null){
							lv_iv.setImageBitmap(loadedImage);
						}
					}

				});
			} else {
				lv_iv.setTag(uid);
			}

			// The quote box uses the same badge thresholds as the floor badge below.
			if (quote_jsonObject != null) {
				try {
					String quote_nickname = quote_jsonObject.getString("nickname");
					String quote_dateline = quote_jsonObject.getString("dateline");
					int quote_floor = quote_jsonObject.getInt("floor");
					reply_ll.setVisibility(View.VISIBLE);
					reply_content.setText(quote_content);
					reply_name_tv.setText(quote_nickname);
					reply_lou_button.setText(quote_floor + "");
					if (quote_dateline != null && quote_dateline.length() > 0) {
						reply_date_tv.setText(Tools.getDiffByTimeStampString(Long.parseLong(quote_dateline)));
					} else {
						reply_date_tv.setText("");
					}
					reply_lou_button.setTextColor(Color.WHITE);
					if(quote_floor==0){
						reply_lou_button.setBackgroundResource(R.drawable.lou_zhu_flag);
					} else if(1<=quote_floor&&quote_floor<=10){
						reply_lou_button.setBackgroundResource(R.drawable.top_10);
					} else if(11<=quote_floor&&quote_floor<=99){
						reply_lou_button.setBackgroundResource(R.drawable.after_10);
					} else{
						reply_lou_button.setTextColor(Color.BLACK);
						reply_lou_button.setBackgroundResource(R.drawable.after_100);
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				reply_ll.setVisibility(View.GONE);
			}

			// The avatar is tagged with the row id so the callback can find the view that shows
			// this row.
			member_touXiang.setTag(cid);
			ProgressBar1.setTag(cid + "_member");
			// Avatar downloads are skipped while the list is busy scrolling; the idle handler in
			// onScrollStateChanged loads them later.
			if (face != null && face.length() > 0&&!face.equals(Define.host)&&!mBusy) {
				ProgressBar1.setVisibility(View.VISIBLE);
				imageLoader.loadImage(face, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view,	final Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						final ImageView imageViewByTag = (ImageView) lv.findViewWithTag(cid);
						if(imageViewByTag!=null){
							if (loadedImage != null) {
								imageViewByTag.setImageBitmap(loadedImage);
							} else {
								imageViewByTag.setImageResource(R.drawable.default_user_head);
							}
							final ProgressBar pb = (ProgressBar) lv.findViewWithTag(tag + "_member");
							pb.setVisibility(View.GONE);
						}
						
						if (loadedImage == null) {
							member_touXiang.setImageResource(R.drawable.default_user_head);
						} else {
							member_touXiang.setImageBitmap(loadedImage);
							ProgressBar1.setVisibility(View.GONE);
						}
					}
				});
			} else {
				member_touXiang.setImageResource(R.drawable.default_user_head);
				ProgressBar1.setVisibility(View.GONE);
			}

			// Tapping an avatar shows the login prompt, finishes this activity and opens Login.
			member_touXiang.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						
						runOnUiThread(new Runnable() {
						
							@Override
							public void run() {
								Toast.makeText_2(TopicFromNotification.this,"辣妈，请先登陆哦", 1).show();	
							}
						});
						finish();
						startActivity(new Intent(TopicFromNotification.this,Login.class));
				}
			});
			
			RelativeLayout pic_ll = (RelativeLayout) view.findViewById(R.id.pic_ll);
			pic.setTag(picture+bid);
			zan_ll.setVisibility(View.GONE);
			ProgressBar_pic.setTag(picture+bid+"_pb");
			// The ImageView gets the pre-scaled width and height before the download, so the row
			// has its final height while the picture loads.
			if (picture != null && picture.length() > 0 && !picture.equals(Define.host)) {
				ProgressBar_pic.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams parm = pic.getLayoutParams();
				parm.width = width;
				parm.height = height;
				pic.setLayoutParams(parm);
				pic_ll.setVisibility(View.VISIBLE);
				
				imageLoader.loadImage(picture,new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						final ImageView imageViewByTag = (ImageView) lv.findViewWithTag(picture + bid);
						if (imageViewByTag != null) {
							if (loadedImage != null) {
								imageViewByTag.setImageBitmap(loadedImage);
							} else {
								imageViewByTag.setImageResource(R.color.load_color);
							}
							final ProgressBar pb = (ProgressBar) lv.findViewWithTag(tag + "_pb");
							pb.setVisibility(View.GONE);
						}
						if (loadedImage == null) {
							pic.setImageDrawable(null);	
						} else {
							pic.setImageBitmap(loadedImage);
							ProgressBar_pic.setVisibility(View.GONE);
						}
					}
				});
				
			//点击进入大图界面
			pic.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// ViewImage is given the cached file path, named by the MD5 of the picture
						// URL inside the folder created in onCreate.
						Intent viewImageIntent = new Intent(mContext, ViewImage.class);
						String fileName = MD5.md5(picture);
						viewImageIntent.putExtra("path","/"+ Tools.getSDPath(TopicFromNotification.this)+ "/lmbang/pic/"+ fileName);
						mContext.startActivity(viewImageIntent);
					}
				});
			
			//查看点赞用户
			zan_ll.setVisibility(View.VISIBLE);
			// The like area is shown only for rows with a picture; for rows without one it stays
			// hidden. Each tap clears the previous popup's data, positions and shows zan_pw, then
			// loads the likers on a worker thread.
			zan_ll.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						LayoutInflater li = LayoutInflater.from(TopicFromNotification.this);
						zan_views.clear();
						zan_al.clear();
						View view = li.inflate(R.layout.zan_pop_window, null);
						WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
						int phoneScreenWidth = windowManager.getDefaultDisplay().getWidth();
						int phoneScreenHeight = windowManager.getDefaultDisplay().getHeight();
						
						int[] location = new int[2]; 
						zan_ll.getLocationOnScreen(location);
						Rect anchorRect = new Rect(location[0], location[1], location[0] + zan_ll.getWidth(), location[1] + zan_ll.getHeight());

							view.setLayoutParams(new ViewGroup.LayoutParams(Tools.dip2px(TopicFromNotification.this,200),Tools.dip2px(TopicFromNotification.this,189)));
							view.measure(Tools.dip2px(TopicFromNotification.this,200),Tools.dip2px(TopicFromNotification.this,189));
						final int rootWidth = view.getMeasuredWidth();
						final int rootHeight = view.getMeasuredHeight();
						// The popup is right-aligned to the screen and placed below the anchor,
						// 10px higher than its bottom. It flips above when it would pass the
						// screen bottom: with a 1280px screen, anchor bottom 1200 and popup height
						// 378, 1200 - 10 + 378 > 1280, so yPos becomes anchor top - 378 and the
						// offset becomes +10.
						final int  xPos = phoneScreenWidth - rootWidth;
						int  yPos;
						int  diff = -10;
						boolean arrowOnTop = true;
						 yPos = anchorRect.bottom;
						// The arrow's left margin is the anchor's centre x minus xPos, minus half
						// the arrow width, so the visible arrow points at the tapped like area.
						if (anchorRect.bottom + diff + rootHeight > phoneScreenHeight) {
							arrowOnTop = false;
							 yPos = anchorRect.top - rootHeight;
							 diff = -diff;
						}
						ImageView arrowUp = (ImageView) view.findViewById(R.id.qa_arrow_up);
						ImageView arrowDown = (ImageView) view.findViewById(R.id.qa_arrow_down);
						
						int marginLeft = anchorRect.centerX() - xPos;
						if (arrowOnTop) {
							arrowUp.setVisibility(View.VISIBLE);
							arrowDown.setVisibility(View.INVISIBLE);
							ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrowUp.getLayoutParams();
							param.leftMargin = marginLeft - (arrowUp.getMeasuredWidth() >> 1);
						} else {
							arrowUp.setVisibility(View.INVISIBLE);
							arrowDown.setVisibility(View.VISIBLE);
							ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrowDown.getLayoutParams();
							param.leftMargin = marginLeft - (arrowDown.getMeasuredWidth() >> 1);
						}
						zan_pw.setBackgroundDrawable(new BitmapDrawable());
						zan_pw.setWidth(Tools.dip2px(TopicFromNotification.this,200));
						zan_pw.setHeight(Tools.dip2px(TopicFromNotification.this,189));
						zan_pw.setTouchable(true);
						zan_pw.setFocusable(true);
						zan_pw.setOutsideTouchable(true);
						zan_pw.setContentView(view);
						zan_pw.showAtLocation(zan_ll, Gravity.NO_GRAVITY, xPos, yPos + diff);
						zan_popup_like_iv = (ImageView) view.findViewById(R.id.zan_popup_like_iv);
						zan_popup_num_tv = (TextView) view.findViewById(R.id.zan_popup_num_tv);
						zan_popup_like_tv = (TextView) view.findViewById(R.id.zan_popup_like_tv);
						zan_progress = (ProgressBar) view.findViewById(R.id.zan_progress);
						zan_progress.setVisibility(View.VISIBLE);
						vp = (ViewPager) view.findViewById(R.id.viewpager);
						// This activity is the page listener, so onPageSelected moves the dot
						// highlight.
						vp.setOnPageChangeListener(TopicFromNotification.this);
						state_image = new ImageView[]{
								(ImageView) view.findViewById(R.id.state_1_iv),
								(ImageView) view.findViewById(R.id.state_2_iv),
								(ImageView) view.findViewById(R.id.state_3_iv),
								(ImageView) view.findViewById(R.id.state_4_iv),
								(ImageView) view.findViewById(R.id.state_5_iv),
								(ImageView) view.findViewById(R.id.state_6_iv),
								(ImageView) view.findViewById(R.id.state_7_iv),
								(ImageView) view.findViewById(R.id.state_8_iv),
								(ImageView) view.findViewById(R.id.state_9_iv),
								(ImageView) view.findViewById(R.id.state_10_iv)
						};
						
						new Thread(new Runnable() {
							@Override
							public void run() {
								// The topic row asks for likes with cid 0; a reply row uses its
								// own id.
								if(isTopic){
									try {
										getZanList(tid,"0",lou,position);
									} finally {
										runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												zan_progress.setVisibility(View.GONE);
											}
										});
									}
								} else {
									try {
										getZanList(tid,cid,lou,position);
									}
									finally {
										runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												zan_progress.setVisibility(View.GONE);
											}
										});
									}
								}
							}
						}).start();
					}
				});
			} else {
				pic_ll.setVisibility(View.GONE);
				ProgressBar_pic.setVisibility(View.GONE);
			}

			
			// content is the Spanned built by the loaders with emoji images, not raw text.
			topic_content_tv.setText(content);
			name_tv.setText(nickname);
			date_tv.setText(dateline);

			reply_topic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
						runOnUiThread(new Runnable() {
						
							@Override
							public void run() {
								Toast.makeText_2(TopicFromNotification.this, "辣妈，请先登陆哦",1).show();	
							}
						});
						finish();
						startActivity(new Intent(TopicFromNotification.this,Login.class));
					}
				
			});
		
			// Floor badge: 0 marks the topic author and shows no number. Floors 1–10 and 11–99 use
			// two styles with white text, and 100 and above use black text.
			lou_button.setTextColor(Color.WHITE);
			// 楼数显示
			if(lou==0){
				lou_button.setBackgroundResource(R.drawable.lou_zhu_flag);
				lou_button.setText("");
			} else if(1<=lou&&lou<=10){
				lou_button.setBackgroundResource(R.drawable.top_10);
				lou_button.setText(lou+"");
			} else if(11<=lou&&lou<=99){
				lou_button.setBackgroundResource(R.drawable.after_10);
				lou_button.setText(lou+"");
			} else{
				lou_button.setTextColor(Color.BLACK);
				lou_button.setBackgroundResource(R.drawable.after_100);
				lou_button.setText(lou+"");
			}
			
			//长按弹出PopupWindow
			title_ll.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
						// A long press opens a copy/report/share bar 222x55dp, centred
						// horizontally. It uses the layout with the arrow on top below the row, or
						// the other layout above the row when it would pass the screen bottom. The
						// touch interceptor dismisses it on outside touches.
						final PopupWindow popupWindow = new PopupWindow(mContext);
						popupWindow.setTouchInterceptor(new OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
									popupWindow.dismiss();
									return true;
								}
								return false;
							}
						});
						WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
						int phoneScreenWidth = windowManager.getDefaultDisplay().getWidth();
						int phoneScreenHeight = windowManager.getDefaultDisplay().getHeight();
						
						int[] location = new int[2]; 
						title_ll.getLocationOnScreen(location);
						Rect anchorRect = new Rect(location[0], location[1], location[0] + title_ll.getWidth(), location[1] + title_ll.getHeight());

						LayoutInflater inflater = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
						
						final	View qaBarRoot_1 = inflater.inflate(R.layout.topic_pup_1, null);
						final	View qaBarRoot_2 = inflater.inflate(R.layout.topic_pup_2, null);
						
							final int rootWidth = Tools.dip2px(mContext,222);
							final int rootHeight = Tools.dip2px(mContext,55);
						// Centres the bar: on a 720px screen at density 2, (720 - 444) >> 1 = 138.
						final int  xPos = (phoneScreenWidth - rootWidth) >> 1;
						int  yPos;
						int  diff = 0;
						boolean arrowOnTop = true;
						 yPos = anchorRect.bottom;
						if (anchorRect.bottom + diff + rootHeight > phoneScreenHeight) {
							arrowOnTop = false;
							 yPos = anchorRect.top - rootHeight;
							 diff = -diff;
						}
						popupWindow.setBackgroundDrawable(new BitmapDrawable());
						popupWindow.setWidth(Tools.dip2px(mContext,222));
						popupWindow.setHeight(Tools.dip2px(mContext,55));
						popupWindow.setTouchable(true);
						popupWindow.setFocusable(true);
						popupWindow.setOutsideTouchable(true);
						View qaBarRoot;
						if (arrowOnTop) {
							qaBarRoot = qaBarRoot_1;
							popupWindow.setContentView(qaBarRoot);
						} else {
							qaBarRoot = qaBarRoot_2;
							popupWindow.setContentView(qaBarRoot);
						}

								Button copy_btn = (Button) qaBarRoot.findViewById(R.id.copy_btn);
								Button jubao_btn = (Button) qaBarRoot.findViewById(R.id.report_btn);
								Button share_btn = (Button) qaBarRoot.findViewById(R.id.share_btn);

								copy_btn.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										try {
											ClipboardManager cbm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
											// Copies the raw text stored under raw_topic_content,
											// not the emoji-rendered Spanned.
											cbm.setText((String) m_al.get(position).get("raw_topic_content"));
											popupWindow.dismiss();
											Toast.makeText_2(mContext,"已经拷贝到剪切版", 0).show();
										} catch (Exception ex) {
											ex.printStackTrace();
											Toast.makeText_2(mContext,"拷贝失败", 0).show();
										}
									}
								});

								jubao_btn.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										popupWindow.dismiss();
										
										runOnUiThread(new Runnable() {
										
											@Override
											public void run() {
												Toast.makeText_2(TopicFromNotification.this, "辣妈，请先登陆哦",1).show();	
											}
										});
										finish();
										startActivity(new Intent(TopicFromNotification.this,Login.class));
									}
								});

								share_btn.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										popupWindow.dismiss();
										// Shares the displayed text and the row's picture URL
										// through showSettingsDialog.
										showSettingsDialog(content.toString(), picture);
									}
								});
								popupWindow.showAtLocation(title_ll, Gravity.NO_GRAVITY, xPos, yPos + diff);

					return true;
				}
			});
			return view;
		}
	}

	/**
	 * While scrolling, shows the nav bar with the page at the top and restarts its hide timer.
	 * When scrolling stops, loads images for the visible rows and starts the next page once the
	 * last row is visible.
	 */
	class MyOnScrollListener implements OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisiblePosition, int visibleItemCount, int totalItemCount) {
			if (nav_bar != null && total_page>1) {
				nav_bar.setVisibility(View.VISIBLE);
				if(isHaveTopic){
					// With the topic row, first visible position 27 gives |25/25| + 1 = 2, and 0
					// gives |(-2)/25| + 1 = 1. The label adds minPage - 1 to this.
					view_current_page_no = Math.abs((lv.getFirstVisiblePosition() - 2)/25) + 1;
					current_page_btn.setText( minPage +  view_current_page_no - 1 +"/" + total_page);
				} else {
					view_current_page_no = (lv.getFirstVisiblePosition() - 1)/25 + 1;
					current_page_btn.setText( minPage +  view_current_page_no - 1 +"/" + total_page);
				}
				hideNav(true);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_FLING:
				mBusy = true;
				break;
			case OnScrollListener.SCROLL_STATE_IDLE:
				mBusy = false;
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				mBusy = true;
				break;
			}

			int first = view.getFirstVisiblePosition();
			int count = view.getChildCount();
			// Images are loaded when scrolling goes idle, when the visible rows reach past the
			// adapter end, or at the very top.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE || (first + count) > adapter.getCount() || first == 0) {
				mBusy = false;
				int firstVisiblePosition = view.getFirstVisiblePosition();
				int lastVisiblePosition = view.getLastVisiblePosition();
				for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
					// Position 0 is the list header, so list position i maps to al row i - 1. The
					// footer view is skipped.
					if(i>=1&&!(i==lastVisiblePosition&&view.getChildAt(i
							- firstVisiblePosition).equals(moreView))){
						if(i-1<al.size()){
							if(al.size()>0){
								final String face = (String) al.get(i - 1).get("face");
								final String picture = (String) al.get(i-1).get("picture");
								final String cid = (String) al.get(i-1).get("id");
								if(view.getChildAt(i- firstVisiblePosition)!=null){
									final ImageView pic = (ImageView) view.getChildAt(
											i - firstVisiblePosition).findViewById(R.id.pic);
									final ImageView member_touXiang = (ImageView) view.getChildAt(i
											- firstVisiblePosition).findViewById(R.id.member_touXiang);
									final ProgressBar ProgressBar_pic = (ProgressBar) view.getChildAt(
											i - firstVisiblePosition).findViewById(R.id.ProgressBar_pic);
									if(pic!=null){
										if (face != null && face.length() > 0&&!face.equals(Define.host)&&!mBusy) {
											imageLoader.loadImage(face,new SimpleImageLoadingListener() {
				
												@Override
												public void onLoadingComplete(String imageUri,View view, final Bitmap loadedImage) {
													super.onLoadingComplete(imageUri, view, loadedImage);
													final ImageView imageViewByTag = (ImageView) lv.findViewWithTag(cid);
													if(imageViewByTag!=null){
														if (loadedImage != null) {
															imageViewByTag.setImageBitmap(loadedImage);
														} else {
															imageViewByTag.setImageResource(R.drawable.default_user_head);
														}
												}
												if(loadedImage==null){
													member_touXiang.setImageResource(R.drawable.default_user_head);
												}else{
													member_touXiang.setImageBitmap(loadedImage);
												}
												final ProgressBar pb = (ProgressBar) lv.findViewWithTag(tag + "_member");
												pb.setVisibility(View.GONE);
												}
											});
										} else {
											member_touXiang.setImageResource(R.drawable.default_user_head);
										}
										pic.setTag(picture+bid);
											
										imageLoader.loadImage(picture,new SimpleImageLoadingListener() {
											@Override
											public void onLoadingComplete(String imageUri,	View view,	final Bitmap loadedImage) {
												super.onLoadingComplete(imageUri, view, loadedImage);
												final ImageView imageViewByTag = (ImageView) lv.findViewWithTag(picture + bid);
												if(imageViewByTag!=null){
													if (loadedImage != null) {
														imageViewByTag.setImageBitmap(loadedImage);
													} else {
														imageViewByTag.setImageResource(R.color.load_color);
													}
												}
												final ProgressBar pb = (ProgressBar) lv.findViewWithTag(tag + "_pb");
												pb.setVisibility(View.GONE);
												if (loadedImage == null) {
													pic.setImageDrawable(null);	
												} else {
													pic.setImageBitmap(loadedImage);
												}
												ProgressBar_pic.setVisibility(View.GONE);
											}
										});
									}
								}
							}
							
						} 
					}
				}
			}

			// When the last row is visible, fewer rows are loaded than row_count, the window
			// doesn't reach the last page and no load is running, it fetches the next page without
			// jumping. al.size() - 1 discounts the topic row.
			if ((adapter != null) && view.getLastVisiblePosition() == view.getCount() - 1) {
				int count_ = 0;
				if (maxPage == 1) {
					count_=al.size() - 1;
					if (count_ < row_count) {		//已加载数据 小于 数据库数据的行数 时，可刷新数据
						if(maxPage<total_page&&!isRefreshing){
							isRefreshing = true;
							nextPage(0,false);
						}
					}
				} else {
					count_=al.size() - 1;
					if (count_ < row_count) {
						if(maxPage<total_page&&!isRefreshing){
							isRefreshing = true;
							nextPage(0,false);
						}
					}
				}
			}
		}
	}

	/**
	 * Shows the nav bar with the page at the top on each ACTION_DOWN and restarts its hide timer.
	 * It returns false so the list still receives the touch and scrolls.
	 */
	class MyOnTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (nav_bar != null&&event.getAction()==MotionEvent.ACTION_DOWN&& total_page>1) {
				nav_bar.setVisibility(View.VISIBLE);
				if(isHaveTopic){
					view_current_page_no = Math.abs((lv.getFirstVisiblePosition() - 2)/25) + 1;
					current_page_btn.setText( minPage +  view_current_page_no - 1 +"/" + total_page);
				} else {
					view_current_page_no = (lv.getFirstVisiblePosition() - 1)/25 + 1;
					current_page_btn.setText( minPage +  view_current_page_no - 1 +"/" + total_page);
				}
				hideNav(true);
			}
			return false;
		}
	}

	/**
	 * The dialog is built only on the first call. Later calls show it again with the page labels
	 * made from total_page at that time.
	 */
	private void selectPageDialog() {
		if (destroyTimeDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("");
			builder.setCancelable(true);

			DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, final int which) {
					dialog.dismiss();
					// which is zero-based, so page which + 1 is wanted. A loaded page is selected
					// directly: which*25+2 with the topic row, e.g. which 1 → 27, or which*25+1
					// without it.
					if(which+1>=minPage&&which+1<=maxPage){
						if(isHaveTopic){
							lv.setSelection(which * 25 + 2);
						} else {
							lv.setSelection(which * 25 + 1);
						}
					} else {
						progress_ll.setVisibility(View.VISIBLE);
						// A page next to the window is added with nextPage or previsouPage. Any
						// other page is loaded alone as a fresh window and clears the floor
						// highlight.
						if(which+1==maxPage+1){
							nextPage(which+1,true);
						} else if(which+1==minPage-1){
							previsouPage(which+1);
						} else {
							new Thread(new Runnable() {
								@Override
								public void run() {
									from_floor = 0;
									loadDetails_page_no(true, which+1,false);
								}
							}).start();
						}
					}
				}
			};

			// Labels run from page 1 to total_page. With total_page 0, the list is empty.
			String[] page = new String[total_page];
			for (int i = 0; i < page.length; i++) {
				page[i] = "第" + (i + 1) + "页";
			}
			builder.setSingleChoiceItems(page, 0, clickListener);

			destroyTimeDialog = builder.create();
			destroyTimeDialog.show();
		} else {
			destroyTimeDialog.show();
		}
	}

	private PopupWindow pw,zan_pw;

	/**
	 * Calls finish() after the default back handling.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Clears the floor highlight and reloads page 1 on a worker thread. The refresh header stops
	 * at once rather than when the load finishes.
	 */
	@Override
	public void onRefresh() {
		from_floor = 0;
		OnReceiveData("");
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(new Date().toLocaleString());
	}

	/**
	 * Only stops the footer animation. Once the last page is loaded, it also sets the footer to
	 * state 4.
	 */
	@Override
	public void onLoadMore() {
		onLoad();
		if(maxPage==total_page){
			lv.getFooter().setState(4);
		}
	}
	
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime("正在更新中");
	}
	
	/**
	 * Pages are the GridViews from getZanList. Each page object is its own view, so
	 * isViewFromObject compares by identity.
	 */
	public class ViewPagerAdapter extends PagerAdapter{    
		//界面列表
		private List<View> views;
		public ViewPagerAdapter (List<View> ainfoList){
			views = ainfoList;
		}    
		//销毁arg1位置的界面   
		@Override    
		public void destroyItem(View arg0, int arg1, Object arg2) {
			//移除viewpager中的view    
			((ViewPager) arg0).removeView(views.get(arg1));    
		}    
		@Override    
		public void finishUpdate(View arg0) { 
		}  
		//获得当前界面数   
		@Override    
		public int getCount() {    
			if (views != null)   {    
				return views.size();    
			}    
			return 0;   
		}    
		//初始化arg1位置的界面    
		@Override
		public Object instantiateItem(View arg0, int arg1) {    
			((ViewPager) arg0).addView(views.get(arg1), 0);
			// The view is added at child index 0 and also returned as the page key.
			return views.get(arg1);    
		}  
		//判断是否由对象生成界面   
		@Override   
		public boolean isViewFromObject(View arg0, Object arg1) {    
			return (arg0 == arg1);    
		}    
		@Override    
		public void restoreState(Parcelable arg0, ClassLoader arg1) {    
		}    
		@Override    
		public Parcelable saveState() {  
			return null;    
		}    
		@Override    
		public void startUpdate(View arg0) {    
		}
	}

	/**
	 * Left empty; the views are set up in onCreate.
	 */
	@Override
	protected void initViews() {
	}

	/**
	 * The content and picture go into fields because the dialog and its listener are built once
	 * and reused. The listener reads the fields and so always uses the last long-pressed row.
	 */
	private void showSettingsDialog(String content,String pic) {
		long_click_content = content;
		long_click_pic = pic;
		if (setting_dialog == null) {
			android.app.AlertDialog.Builder builder = new AlertDialog.Builder(TopicFromNotification.this);
			builder.setTitle("分享到微博");
			builder.setCancelable(true);
			DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Item 0 starts the Weibo library's authorize dialog, whose listener posts the
					// saved content and picture. Item 1 starts the request-token web flow, and
					// item 2 only closes the dialog.
					switch (which) {
						case 0:
							dialog.dismiss();
							// 新浪微博
							Weibo weibo = Weibo.getInstance();
							weibo.setupConsumerConfig(
									"YOUR_WEIBO_APP_KEY",
									"YOUR_WEIBO_APP_SECRET");
							weibo.mRedirectUrl = "http://baidu.com";
							weibo.authorize(TopicFromNotification.this, new AuthDialogListener(long_click_content,long_click_pic));
							break;
						case 1:
							dialog.dismiss();
							authorization();
							break;
						case 2:
							dialog.dismiss();
							break;
						default:
							break;
					}
					dialog.dismiss();
				}
			};
			builder.setItems(getResources().getStringArray(R.array.share_to_weibo), clickListener);
			setting_dialog = builder.create();
			setting_dialog.show();
		} else {
			setting_dialog.show();
		}
	}
	
	
	/*************************************************************************************腾讯微博*********************************************************************/
	private String requestToken;
	private String requestTokenSecret;

	/**
	 * Starts the web authorization; the post itself happens in onActivityResult.
	 */
	protected void authorization() {
		startWebView();
	}

	/**
	 * Request code for the web authorization, matched in onActivityResult.
	 */
	static final public int qqAuth = 1838;

	/**
	 * Fetches a request token and keeps its token and secret for getAccessToken. It then opens
	 * WebViewActivity on the authorize page with the token in the query, and the result comes back
	 * under qqAuth.
	 */
	protected void startWebView() {
		String urlStr = "https://open.t.qq.com/cgi-bin/authorize";

		com.quatevex.weibo.service.Weibo weibo = new com.quatevex.weibo.service.Weibo();
		Map<String, String> map = weibo.getRequestToken();
		requestToken = map.get("oauth_token");
		requestTokenSecret = map.get("oauth_token_secret");
		String tokenQuery = "oauth_token=" + requestToken;

		Intent intent = new Intent(this, WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("urlStr", urlStr + "?" + tokenQuery);
		intent.putExtras(bundle);
		startActivityForResult(intent, qqAuth);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case qqAuth:
				// A result code of 1 with a non-empty verifier exchanges the tokens, then posts
				// the saved text with the cached picture. If the file isn't cached, the path is
				// left empty.
				if (resultCode == 1) {
					verifier = data.getExtras().getString("verifier");
					if (!TextUtils.isEmpty(verifier)) {
						getAccessToken();
						
						// The cached file is looked up by the MD5 of the picture URL under
						// Define.pic_path.
						String fullName = Environment.getExternalStorageDirectory() + Define.pic_path + MD5.md5(long_click_pic);
						File filePic = new File(fullName);
						if(!filePic.exists()){
							fullName = "";
						}
						com.quatevex.weibo.service.Weibo weibo = new com.quatevex.weibo.service.Weibo();
						String[] picsPath = { fullName };
						weibo.addWithPic(accessToken, accessTokenSecret, "json",long_click_content, "127.0.0.1", picsPath);
						Toast.makeText_2(TopicFromNotification.this, "分享成功", 0).show();
						}
					}
				break;
			default:
				break;
		}
	}

	/**
	 * Exchanges the request token and verifier for an access token. The pair is saved in the
	 * AccessToken preferences only when the token is non-empty.
	 */
	protected void getAccessToken() {
		com.quatevex.weibo.service.Weibo weibo = new com.quatevex.weibo.service.Weibo();
		SharedPreferences pres = getSharedPreferences("AccessToken", 0);
		Map<String, String> map = weibo.getAccessToken(requestToken,requestTokenSecret, verifier);
		accessToken = map.get("oauth_token");
		accessTokenSecret = map.get("oauth_token_secret");
		if (!TextUtils.isEmpty(accessToken)) {
			SharedPreferences.Editor editor = pres.edit();
			editor.putString("accessToken", accessToken);
			editor.putString("accessTokenSecret", accessTokenSecret);
			editor.commit();
		}
	}
	/*******************************************************************************************************/
	class AuthDialogListener implements WeiboDialogListener {
		private String mContent,mPic;
		public AuthDialogListener(String content,String pic_url) {
			mContent = content;
			mPic = pic_url;
		}
        @Override
        public void onComplete(Bundle values) {
                // Builds the access token from the returned bundle and stores it on the shared
                // Weibo instance. The request helpers below read it from there.
                String token = values.getString("access_token");
                String expires_in = values.getString("expires_in");
                AccessToken accessToken = new AccessToken(token, "YOUR_WEIBO_APP_SECRET");
                accessToken.setExpiresIn(expires_in);
                Weibo.getInstance().mAccessToken = accessToken;
                final String fullName = Environment.getExternalStorageDirectory() + Define.pic_path + MD5.md5(mPic);
                new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Uploads with the picture when a cached file exists; otherwise posts
							// text only. A WeiboException is only printed, so no failure toast is
							// shown.
							if(mPic!=null&&mPic.length()>0&&new File(fullName).exists()){
								upload(Weibo.getInstance(), Weibo.getAppKey(), fullName, mContent, "", "");
								TopicFromNotification.this.runOnUiThread(new Runnable() {
								
									@Override
									public void run() {
										Toast.makeText_2(TopicFromNotification.this, "分享成功", 0).show();
									}
								});
							}else {
								update(Weibo.getInstance(), Weibo.getAppKey(), mContent, "", "");
								TopicFromNotification.this.runOnUiThread(new Runnable() {
								
									@Override
									public void run() {
										Toast.makeText_2(TopicFromNotification.this, "分享成功", 0).show();
									}
								});
								
							}
						} catch (WeiboException e) {
							e.printStackTrace();
						}
					}
				}).start();
        }
        @Override
        public void onError(DialogError e) {
                Toast.makeText_2(getApplicationContext(),"Auth error : " + e.getMessage(), 1).show();
        }
        @Override
        public void onCancel() {
                Toast.makeText_2(getApplicationContext(), "Auth cancel",1).show();
        }
        @Override
        public void onWeiboException(WeiboException e) {
                Toast.makeText_2(getApplicationContext(),"Auth exception : " + e.getMessage(), 1).show();
        }
	}

	/**
	 * 本地图片上传接口
	 *
	 * @param weibo
	 * @param source 授权appkey
	 * @param file 上传的图片
	 * @param status 要发布的微博文本内容
	 * @param lon 经度，可以为空
	 * @param lat 纬度，可以为空
	 * @return
	 * @throws WeiboException
	 */
	private String upload(Weibo weibo, String source, String file,String status, String lon, String lat)throws WeiboException {
		// Builds the statuses/upload.json request with the picture path under pic. lon and lat are
		// sent only when not empty.
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", source);
		bundle.add("pic", file);
		bundle.add("status", status);
		if (!TextUtils.isEmpty(lon)) {
			bundle.add("lon", lon);
		}
		if (!TextUtils.isEmpty(lat)) {
			bundle.add("lat", lat);
		}
		String rlt = "";
		String url = Weibo.SERVER + "statuses/upload.json";
		try {
			rlt = weibo.request(this, url, bundle, "POST", weibo.mAccessToken);
		} catch (WeiboException e) {
			// Wraps and rethrows, so the caller's catch in AuthDialogListener handles it.
			throw new WeiboException(e);
		}
		return rlt;
	}


	/**
	 * Text-only variant of upload, posting to statuses/update.json. Exceptions from the request
	 * pass straight to the caller.
	 */
	private String update(Weibo weibo, String source, String status,String lon, String lat) throws WeiboException {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", source);
		bundle.add("status", status);
		if (!TextUtils.isEmpty(lon)) {
			bundle.add("lon", lon);
		}
		if (!TextUtils.isEmpty(lat)) {
			bundle.add("lat", lat);
		}
		String rlt = "";
		String url = Weibo.SERVER + "statuses/update.json";
		rlt = weibo.request(this, url, bundle, "POST", weibo.mAccessToken);
		return rlt;
	}

	/**
	 * 举报
	 */
	private Boolean report(String cid, int floor) {
		if (!Tools.isNetworkAvailable(TopicFromNotification.this)) {
			runOnUiThread(new Runnable() {
			
				@Override
				public void run() {
					Toast.makeText_3(TopicFromNotification.this,R.string.network_no_available, 0).show();
					hideProgress();
				}
			});
			return false;
		} else {
			// Sends tid, the floor and the reply id to the MD5-signing helper; floor 0 (the topic)
			// sends cid 0. On success it sets isjoin to 1 and broadcasts Refresh_my_bang_action.
			String uriAPI = Define.host+ "/topic/report";

			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("tid", tid);
				hashMap.put("floor", floor+"");
				if(floor==0){
					hashMap.put("cid", "0");
				} else {
					hashMap.put("cid", cid);
				}

				String strResult = HttpRequest.sendPostRequestWithMd5(TopicFromNotification.this, uriAPI, hashMap);

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (org.json.JSONException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_3(TopicFromNotification.this,R.string.network_busy_wait, 0).show();
							hideProgress();
						}
					});
					return false;
				}

				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");
				if(ret.equalsIgnoreCase("0")){
					isjoin = "1";
					sendBroadcast(new Intent("Refresh_my_bang_action"));
					hideProgress();
				} else if(ret.equals("100001")){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_2(TopicFromNotification.this, "辣妈，请先登陆哦",1).show();	
						}
					});
					finish();
					startActivity(new Intent(TopicFromNotification.this,Login.class));
				} else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_2(TopicFromNotification.this, msg,1).show();	
							hideProgress();
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(e.getMessage()!=null&&e.getMessage().toString()!=null){
							Toast.makeText_2(TopicFromNotification.this, e.getMessage().toString(),1).show();
						} else{
							Toast.makeText_3(TopicFromNotification.this,R.string.network_request_faild, 1).show();
						}
						hideProgress();
					}
				});
			}
			return false;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Highlights dot arg0 and clears the other nine. state_image is set only when a like popup
		// has been opened.
		for (int i = 0; i < 10; i++) {
			if (i == arg0) {
				state_image[i].setImageResource(R.drawable.zan_current_page);
			} else {
				state_image[i].setImageResource(R.drawable.zan_uncurrent_page);
			}
		}
	}
}
