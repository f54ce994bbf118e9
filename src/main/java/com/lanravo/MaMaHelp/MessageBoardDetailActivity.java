/*
 * Shows one message board post with its header (author, text, pictures, distance, like and comment
 * counts) above a pull-to-refresh list of its comments, and lets the user comment, like, report or
 * delete it. Network calls run on background threads. They fill msgBoardDetailHead and the staging
 * list tempMsgBoardDetailComments, then send message 257 or 258 to handler, which draws the header
 * and moves staged comments into msgBoardDetailComments on the main thread. The page counter p and
 * the flag isFirstGetContent are shared by the first load, pull-to-refresh, paging on scroll and
 * the reload after posting a comment, and each of these sets both before calling a loader. Tapping
 * the praise icon opens a popup whose pager shows the entries of the like list in pages of 18.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.cmcc.sdk.CmccDataStatistics;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.SaveDraft;
import com.lanravo.adapter.MessageBoardDetailAdapter;
import com.lanravo.adapter.MessageBoardPhotoAdapter;
import com.lanravo.adapter.ZanPeopleAdapter;
import com.lanravo.base.domain.MessageBoardDetailComment;
import com.lanravo.base.domain.MessageBoardDetailHead;
import com.lanravo.base.domain.MessageBoardPicture;
import com.lanravo.base.utils.BaiduMapLocation;
import com.lanravo.base.utils.LMLocationListener;
import com.lanravo.base.utils.ScoreConfigUtil;
import com.lanravo.base.view.EmojiTextView;
import com.lanravo.base.view.EmojiView;
import com.lanravo.domain.BoardLike;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.TimeCalculation;
import com.lanravo.mallLib.MaMaHelp.base.utils.TimeDiff;
import com.lanravo.mallLib.base.view.MyGridView;
import com.lanravo.widget.EmojiUtils;

import java.io.Serializable;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 留言板明细页
 */
public class MessageBoardDetailActivity extends LmbBaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
	/**
	 * Post id read from the "id" extra. It is sent as the "id" parameter in every request this
	 * screen makes: detail, comment list, comment add, delete, report, like list and like toggle.
	 */
	private String id;
	
	private EditText contentEditText;
	
	private ImageView backIV,moreIV,praiseIV,replyIV,expressionAddIV;
	private TextView locationTV,nicknameTV,levelTV,praiseTV,replyTV,timeTV,releaseIV;
	private ImageView headPortraitIV,levelIV,photoIV;
	private ViewPager vp;
	private ViewPagerAdapter vpAdapter;
	private MyGridView photoGV;
	private LMBPullToRefreshListView lv;
	private View moreView;
	private Button reportBtn,cancelBtn,mDeleteBtn,more_btn;
	
	/**
	 * When true, handler case 257 builds a new MessageBoardDetailAdapter and sets it on the list.
	 * When false it only calls notifyDataSetChanged on the existing adapter. First loads and the
	 * retry button set it to true; refresh, paging and the reload after a comment set it to false.
	 */
	private boolean isFirstGetContent;
	
	private MessageBoardDetailAdapter messageBoardDetailAdapter;
	MessageBoardPhotoAdapter messageBoardPhotoAdapter;
	private LayoutInflater mInflater;
	
	/**
	 * msgBoardDetailComments backs the list adapter and is changed on the main thread.
	 * tempMsgBoardDetailComments is filled by the parsers on worker threads; handler case 257
	 * drains it into the first list and then clears it.
	 */
	private List<MessageBoardDetailComment> msgBoardDetailComments,tempMsgBoardDetailComments;
	private MessageBoardDetailHead msgBoardDetailHead;
	
	private ImageButton circleBtn;
	private Animation mAnimation;
	private Button showBtn;
	private RelativeLayout rl;
	
	public  LinearLayout messageBoardLL;
	/**
	 * Display size captured in onCreate and passed into the comment adapter when it is built.
	 */
	public int screenWidth,screenHeight;
	private int font_size,temp_wdith;
	
	private App app;
	/**
	 * Guard checked by the scroll listener before it starts loading another comment page.
	 */
	private boolean isRefreshing = false;
	private Context context;
	/**
	 * Pictures of the post, replaced on every render in handler case 257. They are passed as the
	 * Serializable extra "pics" to MessageBoardImgActivity, from both the single photo and the
	 * grid.
	 */
	List<MessageBoardPicture> pics;
	private EmojiView emoji_ll;
	private LinearLayout progress_ll,initProgressLL;
	/**
	 * Page index sent as "p" with the comment list request. It starts at 1, is reset to 1 on every
	 * full reload, and is incremented once per bottom-of-list scroll event before
	 * getMessageBoardComment runs.
	 */
	private int p = 1;
	/**
	 * Request code for SaveDraft. onActivityResult matches it and finishes the screen when the
	 * result is RESULT_CANCELED.
	 */
	public static final int draft=7;
	private RelativeLayout errorPageRL;
	
	/**
	 * Coordinates sent as "long" and "lat" with the detail request. A value of 0.0 in either one
	 * is treated as unknown, and the detail load then waits until a location has been obtained.
	 */
	private double curLon = 0.0;
	private double curLat = 0.0;
	
	ImageView zan_popup_like_iv;
	TextView zan_popup_like_tv;
	TextView zan_popup_num_tv;
	ProgressBar zan_progress;
	/**
	 * Backing data for the popup grids: one map per slot with the keys "face" and "uid".
	 * getZanList pads it with placeholder entries ("" and 0) up to a whole number of 18-slot
	 * pages.
	 */
	ArrayList<HashMap<String, Object>> zan_al = new ArrayList<HashMap<String,Object>>();
	private PopupWindow zan_pw;
	private List<View> zan_views;
	private int zan_people_count = 0;
	/**
	 * Number of 18-entry pages in the popup pager, never below 1. It is also the number of page
	 * indicators made visible.
	 */
	private int zan_people_page_num = 0;
	/**
	 * The ten page indicator views of the current popup, captured again each time the popup opens.
	 * getZanList and onPageSelected index them from 0 to 9.
	 */
	public static ImageView[] stateImage;
	/**
	 * is_like holds 0 or 1 from the like list response and decides between dolike and unlike in
	 * zan(). like_count is the number shown in the popup and in the praise label. Both change
	 * together on the main thread after a successful toggle.
	 */
	int is_like;
	int like_count;
	/**
	 * Default shared preferences; this screen keeps the "promptTime" timestamp here.
	 */
	private SharedPreferences sp;
	private Button scoreTipsBtn;
	private TimeCalculation timeCalculation;
	private TimeDiff timeDiff;

	private String tag="MessageBoardDetailActivity";

		@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records this screen's tag in CrashHandler. onResume sets it again so the value is
		// correct after returning from another screen.
		CrashHandler.current_classname=tag;
		setContentView(R.layout.message_board_details);
		this.screenWidth= getWindow().getWindowManager().getDefaultDisplay().getWidth();
		this.screenHeight= getWindow().getWindowManager().getDefaultDisplay().getHeight();
		this.temp_wdith = this.screenWidth-Tools.dip2px(this,105);
		
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Created before the extras are read so that the face, lv, lvicon and nickname passed by
		// the caller land in it. A successful getMessageBoardDetail later overwrites these fields
		// from the response.
		msgBoardDetailHead = new MessageBoardDetailHead();
		// Each extra is read only when present, so missing keys keep their defaults: null strings
		// and 0.0 coordinates. Any exception here is printed and startup continues.
		try {
			if(getIntent().hasExtra("id")){
				this.id = getIntent().getStringExtra("id");		
			}
			if(getIntent().hasExtra("face")){
				msgBoardDetailHead.face = getIntent().getStringExtra("face");
			}
			if(getIntent().hasExtra("lv")){
				msgBoardDetailHead.lv = getIntent().getStringExtra("lv");
			}
			if(getIntent().hasExtra("lvicon")){
				msgBoardDetailHead.lvicon = getIntent().getStringExtra("lvicon");
			}
			if(getIntent().hasExtra("nickname")){
				msgBoardDetailHead.nickname = getIntent().getStringExtra("nickname");
			}
			if(getIntent().hasExtra("curLon")){
				this.curLon = getIntent().getDoubleExtra("curLon",0.0);
			}
			if(getIntent().hasExtra("curLat")){
				this.curLat = getIntent().getDoubleExtra("curLat",0.0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.app = (App) this.getApplication();
		this.context = this;
		// The views must exist before any load starts, because handler case 257 writes into them.
		this.initViews();
		
		// With no coordinates from the caller, GPS is switched on when Tools.isOPen reports it
		// off, and getPostion starts the load once a location arrives. Otherwise the detail loads
		// at once from page 1 with a fresh adapter.
		if(curLon == 0.0||curLat == 0.0){
			try {
				if (!Tools.isOPen(this)) {
					Tools.openGPS(this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			getPostion(MessageBoardDetailActivity.this);
		}else{
			this.isFirstGetContent = true;
			this.p = 1;
			this.loadMessageBoardDetail();
		}
	}

	/**
	 * Uses the location already cached on the BaiduMapLocation singleton when there is one;
	 * otherwise it requests a fresh one and continues in the callback. A success callback with a
	 * null location only shows a toast and starts no load. The fail callback does nothing.
	 */
	private void getPostion(Context context) {
		BDLocation location = BaiduMapLocation.getInstance().mLocation;
		if (location != null) {
			locationSuccess(location);
		} else {
			BaiduMapLocation.getInstance().getPosition(context, new LMLocationListener() {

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
	 * Stores the fix, then starts a first load from page 1, so handler case 257 creates the
	 * adapter.
	 */
	private void locationSuccess(BDLocation location) {
		curLat = location.getLatitude();
		curLon = location.getLongitude();
		
		isFirstGetContent = true;
		p = 1;
		loadMessageBoardDetail();
	}
	
	@Override
	protected void initViews() {
		errorPageRL = (RelativeLayout) this.findViewById(R.id.error_page_rl);
		
        // Retry button; its click runs the same start-up path as onCreate (see the showBtn branch
        // of onClick).
        showBtn = (Button) this.findViewById(R.id.show_btn);
        showBtn.setOnClickListener(this);
        
        scoreTipsBtn = (Button) findViewById(R.id.score_tips_btn);
        
		// The popup window is created once and reused. The praise click replaces its content view
		// and clears zan_views each time.
		zan_views = new ArrayList<View>();
		zan_pw = new PopupWindow(this);
		zan_pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
			}
		});
		font_size = Tools.dip2px(this, 20);
		mInflater = LayoutInflater.from(this);
		// The header is inflated detached and added to the list further down. Its child views are
		// therefore found through headLayout, not through the activity.
		headLayout = mInflater.inflate( R.layout.message_board_details_head, null);
		headLayout.setOnClickListener(this);
		
		msgBoardDetailComments = new ArrayList<MessageBoardDetailComment>();
		tempMsgBoardDetailComments = new ArrayList<MessageBoardDetailComment>();
		this.progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		this.progress_ll.setVisibility(View.GONE);
		// Both progress overlays consume every touch (onTouch returns true), so taps do not reach
		// the list beneath while loading. initProgressLL starts visible and disappears at the
		// first hideProgress call.
		this.progress_ll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		this.initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);
		this.initProgressLL.setVisibility(View.VISIBLE);
		this.initProgressLL.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		circleBtn = (ImageButton) this.findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		rl = (RelativeLayout) findViewById(R.id.rl);
		rl.setOnClickListener(this);
		messageBoardLL = (LinearLayout) findViewById(R.id.message_board_ll);
		reportBtn = (Button) findViewById(R.id.report_btn);
		reportBtn.setOnClickListener(this);
		mDeleteBtn = (Button) findViewById(R.id.mdelete_btn);
		mDeleteBtn.setOnClickListener(this);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(this);
		// The more-actions sheet also swallows touches, so taps on it never fall through to the
		// list or the header.
		messageBoardLL.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		backIV = (ImageView) this.findViewById(R.id.back_iv);
		backIV.setOnClickListener(this);
		moreIV = (ImageView) this.findViewById(R.id.more_iv);
		moreIV.setOnClickListener(this);
		releaseIV = (TextView) this.findViewById(R.id.release_iv);
		releaseIV.setOnClickListener(this);
		contentEditText = (EditText) this.findViewById(R.id.content_editText);
		contentEditText.setOnClickListener(this);
		// The watcher shows the send button only while the trimmed input is non-empty.
		contentEditText.addTextChangedListener(new METextWatcher(contentEditText));
		locationTV = (TextView)headLayout.findViewById(R.id.message_board_location_tv);
		praiseTV = (TextView)headLayout.findViewById(R.id.message_board_praise_tv);
		praiseIV = (ImageView)headLayout.findViewById(R.id.message_board_praise_iv);
		// Rebuilds the popup on each tap: it clears the old pages and data, inflates a fresh
		// layout, places it next to praiseIV, and fetches the list on a new thread.
		praiseIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				LayoutInflater li = LayoutInflater.from(context);
				zan_views.clear();
				zan_al.clear();
				View view = li.inflate(R.layout.zan_pop_window, null);
				WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				
				int phoneScreenWidth = windowManager.getDefaultDisplay().getWidth();
				int phoneScreenHeight = windowManager.getDefaultDisplay().getHeight();
				int[] location = new int[2];
				praiseIV.getLocationOnScreen(location);
				Rect anchorRect = new Rect(location[0], location[1], location[0] + praiseIV.getWidth(), location[1] + praiseIV.getHeight());

				// we need to know the size of the popup we're going to pop up :)
				view.setLayoutParams(new ViewGroup.LayoutParams(Tools.dip2px(context, 200), Tools.dip2px(context, 189)));
				view.measure(Tools.dip2px(context, 200), Tools.dip2px(context, 189));

				int rootWidth = view.getMeasuredWidth();
				int rootHeight = view.getMeasuredHeight();

				// The popup is right-aligned to the screen (xPos = screen width minus popup
				// width). By default it opens below the anchor, raised 10 px (diff = -10). If that
				// would run past the screen bottom it opens above instead, and diff flips to +10.
				// Example: screen height 1920, anchor bottom 1800, popup height 567 gives 1800 -
				// 10 + 567 = 2357 > 1920, so yPos = anchor top - 567 and the down arrow is used.
				int xPos = phoneScreenWidth - rootWidth;
				int yPos = anchorRect.bottom;
				int diff = -10;
				boolean on_top = true;

				if (anchorRect.bottom + diff + rootHeight > phoneScreenHeight) {
					yPos = anchorRect.top - rootHeight;
					on_top = false;
					diff = -diff;
				}

				// Depending on where the arrow shows up, set its margin
				ImageView arrowUp = (ImageView) view.findViewById(R.id.qa_arrow_up);
				ImageView arrowDown = (ImageView) view.findViewById(R.id.qa_arrow_down);

				// Get the center of the anchor on-screen.
				int margin = anchorRect.centerX() - xPos;

				// margin is the anchor's centre measured from the popup's left edge. Subtracting
				// half the arrow width centres the arrow on the anchor. Example: anchor centreX
				// 1000, xPos 480 and an arrow 40 px wide give leftMargin 520 - 20 = 500.
				if (on_top) {
					arrowUp.setVisibility(View.VISIBLE);
					arrowDown.setVisibility(View.INVISIBLE);
					ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrowUp.getLayoutParams();
					// set the margin.
					param.leftMargin = margin - (arrowUp.getMeasuredWidth() >> 1);
				} else {
					arrowUp.setVisibility(View.INVISIBLE);
					arrowDown.setVisibility(View.VISIBLE);
					ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrowDown.getLayoutParams();
					// set the margin.
					param.leftMargin = margin - (arrowDown.getMeasuredWidth() >> 1);
				}

				// A background drawable is set together with outside-touchable and focusable so
				// that a tap outside the popup or the back key dismisses it.
				zan_pw.setBackgroundDrawable(new BitmapDrawable());
				zan_pw.setWidth(Tools.dip2px(context, 200));
				zan_pw.setHeight(Tools.dip2px(context, 189));
				zan_pw.setTouchable(true);
				zan_pw.setFocusable(true);
				zan_pw.setOutsideTouchable(true);
				zan_pw.setContentView(view);
				zan_pw.showAtLocation(praiseIV, Gravity.NO_GRAVITY, xPos, yPos + diff);

				zan_popup_like_iv = (ImageView) view.findViewById(R.id.zan_popup_like_iv);
				zan_popup_num_tv = (TextView) view.findViewById(R.id.zan_popup_num_tv);
				zan_popup_like_tv = (TextView) view.findViewById(R.id.zan_popup_like_tv);
				zan_progress = (ProgressBar) view.findViewById(R.id.zan_progress);
				// 0 equals View.VISIBLE. The spinner stays up until the finally block of the fetch
				// thread hides it.
				zan_progress.setVisibility(0);
				vp = (ViewPager) view.findViewById(R.id.viewpager);
				// context is this activity, so the activity's onPageSelected updates the indicator
				// dots when pages change.
				vp.setOnPageChangeListener((ViewPager.OnPageChangeListener) context);
				// The indicators are captured before the fetch starts because the UI runnable
				// posted by getZanList reads stateImage.
				stateImage = new ImageView[] { 
						(ImageView) view.findViewById(R.id.state_1_iv),
						(ImageView) view.findViewById(R.id.state_2_iv), 
						(ImageView) view.findViewById(R.id.state_3_iv),
						(ImageView) view.findViewById(R.id.state_4_iv), 
						(ImageView) view.findViewById(R.id.state_5_iv), 
						(ImageView) view.findViewById(R.id.state_6_iv), 
						(ImageView) view.findViewById(R.id.state_7_iv), 
						(ImageView) view.findViewById(R.id.state_8_iv), 
						(ImageView) view.findViewById(R.id.state_9_iv),
						(ImageView) view.findViewById(R.id.state_10_iv) };
				// getZanList does network I/O, so it runs off the main thread and posts its own UI
				// updates. The finally block hides the popup spinner whether the fetch succeeds,
				// fails or runs out of memory.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							getZanList(id);
						} catch (OutOfMemoryError e1) {
							System.gc();
							hideProgress();
						} finally{
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									zan_progress.setVisibility(View.GONE);
								}
							});
						}
					}
				}).start();
			}
		});
		replyIV = (ImageView)headLayout.findViewById(R.id.message_board_reply_iv);
		replyIV.setOnClickListener(this);
		replyTV = (TextView)headLayout.findViewById(R.id.message_board_reply_tv);
		replyTV.setOnClickListener(this);
		headPortraitIV = (ImageView)headLayout.findViewById(R.id.head_portrait_iv);
		levelIV = (ImageView)headLayout.findViewById(R.id.message_board_level_iv);
		textTV = (EmojiTextView) headLayout.findViewById(R.id.message_board_text_tv);
		nicknameTV = (EmojiTextView) headLayout.findViewById(R.id.message_board_nickname_tv);
		levelTV = (TextView) headLayout.findViewById(R.id.message_board_level_tv);
		medalTV = (TextView) headLayout.findViewById(R.id.message_board_medal_tv);
		timeTV = (TextView) headLayout.findViewById(R.id.message_board_time_tv);
		photoGV = (MyGridView) headLayout.findViewById(R.id.message_board_photo_gv);
		// Tapping a grid cell opens the image viewer with all pictures, starting at the tapped
		// position.
		photoGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(context,MessageBoardImgActivity.class);
				intent.putExtra("pics", (Serializable) pics);
				intent.putExtra("position", position);
				context.startActivity(intent);
			}
		});
		photoIV = (ImageView)headLayout.findViewById(R.id.message_board_photo_iv);
		photoIV.setOnClickListener(this);
		expressionAddIV = (ImageView) this.findViewById(R.id.expression_add_iv);
		emoji_ll = (EmojiView) this.findViewById(R.id.emoji_container);
		emoji_ll.setVisibility(View.GONE);
		expressionAddIV.setOnClickListener(MessageBoardDetailActivity.this);
		lv = (LMBPullToRefreshListView) findViewById(R.id.lv);
		// The header is added before handler case 257 calls setAdapter.
		lv.addHeaderView(headLayout);
		// Pull-to-refresh reloads from page 1. The string argument is not read by OnReceiveData.
		lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener(){

			public void onRefresh(){
				OnReceiveData("");
			}
		});
		// The scroll listener drives paging; see OnScrollListener below.
		lv.setOnScrollListener(new OnScrollListener());
	}
	
	/**
	 * Posts to the main thread so worker threads can call it directly. It hides both the action
	 * overlay and the initial full-screen overlay. The null checks allow calls before initViews
	 * has assigned them.
	 */
	private void hideProgress(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (progress_ll != null) {
					progress_ll.destroyDrawingCache();
					progress_ll.setVisibility(View.GONE);
				}
				
				
						if (initProgressLL != null) {
							initProgressLL.destroyDrawingCache();
							initProgressLL.setVisibility(View.GONE);
						}
				
				
			}
		});
	}
	
	/**
	 * Closes the more-actions sheet and shows the action overlay. Used at the start of delete and
	 * report, which call hideProgress on every exit path.
	 */
	private void showProgress(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (messageBoardLL != null) {
					messageBoardLL.setVisibility(View.GONE);
				}
				if (progress_ll != null) {
					progress_ll.setVisibility(View.VISIBLE);
				}
				
			}
		});
	}
	
	//=====下拉刷新，从第一页重新加载=====
	protected void OnReceiveData(String str){
		// Restarts at page 1 with both comment lists cleared. It keeps the existing adapter
		// (isFirstGetContent false), so handler case 257 only notifies it. onRefreshComplete is
		// called right after the worker thread starts, not when the data arrives.
		this.progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(MessageBoardDetailActivity.this,circleBtn,mAnimation);
		
			this.p = 1;
			this.isFirstGetContent = false;
			this.msgBoardDetailComments.clear();
			this.tempMsgBoardDetailComments.clear();
			this.loadMessageBoardDetail();
			this.lv.onRefreshComplete();
		
	}

	/**
	 * Runs getMessageBoardDetail on a new thread and reports the outcome to handler: 257 when it
	 * returned true, 258 otherwise. Callers set p and isFirstGetContent first, because case 257
	 * reads them.
	 */
	public void loadMessageBoardDetail() {
		new Thread() {
			public void run() {
					if (getMessageBoardDetail()) {
						Message msg = Message.obtain();
						msg.what = 257;
						handler.sendMessage(msg);
					} else {
						// 加载数据失败
						Message msg = Message.obtain();
						msg.what = 258;
						handler.sendMessage(msg);
					}
			}
		}.start();

	}

	/**
	 * Runs on the main thread. Case 257 draws the header from msgBoardDetailHead and moves staged
	 * comments into the list. The whole case sits in one try, so an exception stops drawing at
	 * that step; hideProgress runs afterwards in every case. Case 258 only hides the error page
	 * and the overlays.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 257:
				try {
					errorPageRL.setVisibility(View.GONE);
					// Emoji tags in the content and nickname are converted first, then rendered
					// through Html.fromHtml with emojiGetter so emoji appear as inline images.
					String contentEjs = EmojiUtils.convertTag(MessageBoardDetailActivity.this, msgBoardDetailHead.content);
					String nicknameEjs = EmojiUtils.convertTag(MessageBoardDetailActivity.this, msgBoardDetailHead.nickname);
					CharSequence content = Html.fromHtml(contentEjs, emojiGetter, null);
					CharSequence nickname = Html.fromHtml(nicknameEjs, emojiGetter, null);
					// A post with no text, for example pictures only, hides the text view entirely
					// instead of leaving a blank line.
					if (msgBoardDetailHead.content == null
							|| "".equals(msgBoardDetailHead.content)) {
						textTV.setVisibility(View.GONE);
					} else {
						textTV.setVisibility(View.VISIBLE);
						textTV.setText(content);
					}
					
					try {
						// distance is taken as metres and shown in km with two decimals. Example:
						// "1234" becomes 1.234 and is shown as "1.23km". A missing or non-numeric
						// value shows "0.00km".
						double distanceL = Double.parseDouble(msgBoardDetailHead.distance);
						locationTV.setText(new DecimalFormat("0.00").format(distanceL / 1000) + "km");
					} catch (Exception e) {
						locationTV.setText(new DecimalFormat("0.00").format(0) + "km");
						e.printStackTrace();
					}
					
					// Only the exact string "1" selects the pressed icon; any other value,
					// including empty, shows the normal one.
					if("1".equals(msgBoardDetailHead.islike)){
						praiseIV.setImageResource(R.drawable.message_board_praise_press);
					}else{
						praiseIV.setImageResource(R.drawable.message_board_praise);
					}
					praiseTV.setText(msgBoardDetailHead.likenum);
					replyTV.setText(msgBoardDetailHead.comments);
					nicknameTV.setText(nickname);
					levelTV.setText("Lv."+msgBoardDetailHead.lv);
					
					// dateline is parsed as a long timestamp. A value of 0 or below hides the time
					// view, though the text is still set. A non-numeric value throws out to the
					// outer catch, which skips the remaining steps of this case.
					String dateline = msgBoardDetailHead.dateline;
					if(dateline != null && dateline.length() > 0){
						if(Long.parseLong(dateline) <= 0){
							timeTV.setVisibility(View.GONE);
						}else{
							timeTV.setVisibility(View.VISIBLE);
						}
						timeTV.setText(Tools.getDiffByTimeStampString(Long.parseLong(dateline)));
					}else{
						timeTV.setVisibility(View.GONE);
					}
					final String face = msgBoardDetailHead.face;
					// A null, empty or bare Define.host value falls back to the default head
					// image. Otherwise the tag is set to the URL and the listener writes the
					// loaded bitmap, or the default image when the bitmap is null.
					if (face != null && !"".equals(face)&&!face.equals(Define.host)) {
						headPortraitIV.setTag(face);
						imageLoader.loadImage(face,new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
								if (loadedImage != null) {
									headPortraitIV.setImageBitmap(loadedImage);
								} else {
									headPortraitIV.setImageResource(R.drawable.default_user_head);
								}
							};
						});
					} else {
						headPortraitIV.setTag(face);
						headPortraitIV.setImageResource(R.drawable.default_user_head);
					}
					final String lvIcon = msgBoardDetailHead.lvicon;
					// Same rule for the level icon, which also falls back to default_user_head.
					if (lvIcon != null && !"".equals(lvIcon)&&!lvIcon.equals(Define.host)) {
						levelIV.setTag(lvIcon);
						imageLoader.loadImage(lvIcon,new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
								if (loadedImage != null) {
									levelIV.setImageBitmap(loadedImage);
								} else {
									levelIV.setImageResource(R.drawable.default_user_head);
								}
							};
						});
					} else {
						levelIV.setTag(face);
						levelIV.setImageResource(R.drawable.default_user_head);
					}
					pics = msgBoardDetailHead.pics;
					// Exactly one picture goes into the single photoIV, sized to its aspect ratio.
					// Zero or several pictures go to the grid adapter instead.
					if(pics.size() == 1){
						photoIV.setVisibility(View.VISIBLE);
						photoGV.setVisibility(View.GONE);
						String picture = pics.get(0).picture;
						if (picture != null && !"".equals(picture)&&!picture.equals(Define.host)) {
							photoIV.setTag(picture);
							imageLoader.loadImage(picture,new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
									if (loadedImage != null) {
										//根据图片大小来调整布局
										int width = loadedImage.getWidth();
										int height = loadedImage.getHeight();
										// If the decoded bitmap reports a zero or negative side,
										// the width and height strings from the server are used
										// instead. A parse failure keeps the bitmap's own values.
										if(width <=0){
											try{
												width = Integer.parseInt(pics.get(0).width);
												height = Integer.parseInt(pics.get(0).height);
											}catch(Exception e){
												e.printStackTrace();
											}
										}else if(height <= 0){
											try{
												width = Integer.parseInt(pics.get(0).width);
												height = Integer.parseInt(pics.get(0).height);
											}catch(Exception e){
												e.printStackTrace();
											}
										}
										// A zero side skips resizing. Otherwise the longer side
										// becomes 200 dp and the other side keeps the ratio, using
										// integer division. With 200 dp = 600 px, an 800x600 image
										// becomes 600x450 and a 600x800 image becomes 450x600.
										if(width == 0 || height == 0){
										}else{
											if(width >= height){
												ViewGroup.LayoutParams parm = photoIV.getLayoutParams();
												parm.width = Tools.dip2px(context, 200);
												parm.height = parm.width*height/width;
												photoIV.setLayoutParams(parm);
											}else{
												ViewGroup.LayoutParams parm = photoIV.getLayoutParams();
												parm.height = Tools.dip2px(context, 200);
												parm.width = parm.height*width/height;
												photoIV.setLayoutParams(parm);
											}
										
										}
										if(loadedImage != null){
											// The bitmap is set as the background, which fills the
											// view's bounds, so it scales to the size computed
											// above.
											photoIV.setBackgroundDrawable(new BitmapDrawable(loadedImage));
										}
									}
								};
							});
						} else {
							photoIV.setTag(picture);
						}
						// The single photo opens the image viewer at position 0 with the full pics
						// list.
						photoIV.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									try {
										Intent intent = new Intent(context,MessageBoardImgActivity.class);
										intent.putExtra("pics", (Serializable) pics);
										intent.putExtra("position", 0);
										context.startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
						});
					}else{
						photoIV.setVisibility(View.GONE);
						photoGV.setVisibility(View.VISIBLE);
						// A new grid adapter is built on every render, because pics is replaced
						// each time.
						messageBoardPhotoAdapter = new MessageBoardPhotoAdapter(context, MessageBoardDetailActivity.this, pics);
						photoGV.setAdapter(messageBoardPhotoAdapter);
					}
					
					// Tapping the author's portrait opens MineActivity for the author's uid from
					// the latest response.
					headPortraitIV.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(MessageBoardDetailActivity.this,MineActivity.class);
							intent.putExtra("uid", msgBoardDetailHead.uid);
							startActivity(intent);
						}
					});
					
					// Staged comments are appended in arrival order and the staging list is
					// emptied, so the next parse starts from an empty list.
					if(tempMsgBoardDetailComments != null && tempMsgBoardDetailComments.size() !=0){
						for(int i=0;i<tempMsgBoardDetailComments.size();i++){
							msgBoardDetailComments.add(tempMsgBoardDetailComments.get(i));
						}
						tempMsgBoardDetailComments.clear();
					}
					// The adapter receives the shared comment list, the emoji panel, the input box
					// and the author's uid. Later loads mutate that same list object, so notifying
					// the adapter is enough.
					if(isFirstGetContent){
						messageBoardDetailAdapter = new MessageBoardDetailAdapter(MessageBoardDetailActivity.this,MessageBoardDetailActivity.this,msgBoardDetailComments,screenWidth,screenHeight,emojiGetter, emoji_ll, contentEditText,msgBoardDetailHead.uid);
						lv.setAdapter(messageBoardDetailAdapter);
					}else if(messageBoardDetailAdapter != null){
						messageBoardDetailAdapter.notifyDataSetChanged();
					}
					if(moreView != null){
						if(lv.getFooterViewsCount()>0 && lv.getAdapter() != null){
							lv.removeFooterView(moreView);
						}else if(lv.getFooterViewsCount() == 0 && isFirstGetContent){
							lv.addFooterView(moreView);
						}
						if(msgBoardDetailComments.size()<10 || msgBoardDetailComments == null){
							lv.removeFooterView(moreView);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				hideProgress();
				break;
			case 258:
				errorPageRL.setVisibility(View.GONE);
				hideProgress();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Blocking call, so it runs on a worker thread. It posts the post id, page size 25 and the
	 * coordinates to /board/main/detail. On ret "0" it fills msgBoardDetailHead, appends the
	 * comments to tempMsgBoardDetailComments and returns true. ret "100001" shows a login message,
	 * finishes this screen and opens Login. Other ret values and request errors show a toast and
	 * return false.
	 */
	public boolean getMessageBoardDetail() {
		boolean flagResult = false;
		// Without a network it returns false at once; the loader then sends 258, which hides the
		// overlays.
		if (!Tools.isNetworkAvailable(this)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MessageBoardDetailActivity.this,R.string.network_no_available, Toast.LENGTH_SHORT).show();
				}
			});
			return flagResult;
		}
		// 从服务器获取留言详情
		String uriAPI = Define.host+"/board/main/detail";
		// 请求方式为Post
		try {
			// 设置传入参数
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			hashMap.put("id", id+"");
			hashMap.put("ps", "25");
			hashMap.put("long", curLon+"");
			hashMap.put("lat", curLat+"");
			// 执行请求，并得到需要的数据
			String strResult = HttpRequest.sendPostRequest(this, uriAPI,hashMap);
			// 处理返回的数据
			JSONObject jsonObject = null;
			// A body that is not JSON shows the busy toast and returns false.
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException ex) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MessageBoardDetailActivity.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
					}
				});
				hideProgress();
				return flagResult;
			}
			String ret = jsonObject.getString("ret");
			String msg = jsonObject.getString("msg");
			// timestamp is read with getString, so a response without it throws, and the generic
			// catch below shows the request-failed toast.
			jsonObject.getString("timestamp");
			if (ret.equalsIgnoreCase("0")) {  
				try {
					List<MessageBoardPicture> messageBoardPictures;
					MessageBoardPicture messageBoardPicture;
					messageBoardPictures = new ArrayList<MessageBoardPicture>();
					JSONObject dataJsonObject = jsonObject.getJSONObject("data");
					JSONObject boardJsonObject = dataJsonObject.getJSONObject("board");
					msgBoardDetailHead.comments = boardJsonObject.optString("comments");
					msgBoardDetailHead.content = boardJsonObject.optString("content");
					msgBoardDetailHead.dateline = boardJsonObject.optString("dateline");
					msgBoardDetailHead.face = boardJsonObject.optString("face");
					msgBoardDetailHead.id = boardJsonObject.optString("timestamp");
					msgBoardDetailHead.likenum = boardJsonObject.optString("likenum");
					msgBoardDetailHead.lv = boardJsonObject.optString("lv");
					msgBoardDetailHead.lvicon = boardJsonObject.optString("lvicon");
					msgBoardDetailHead.nickname = boardJsonObject.optString("nickname");
					msgBoardDetailHead.islike = boardJsonObject.optString("islike");
					msgBoardDetailHead.distance= boardJsonObject.optString("distance");
					msgBoardDetailHead.uid = (boardJsonObject.optString("uid"));

					// Each picture keeps its width and height as strings; handler case 257 parses
					// them only when the bitmap's own size is unusable.
					JSONArray pictureArray = boardJsonObject.optJSONArray("picture");
					for (int j = 0; j < pictureArray.length(); j++) {
						messageBoardPicture = new MessageBoardPicture();
						JSONObject picture_jsonObject = pictureArray.getJSONObject(j);
						messageBoardPicture.height = picture_jsonObject.optString("height");
						messageBoardPicture.picture = picture_jsonObject.optString("picture");
						messageBoardPicture.width = picture_jsonObject.optString("width");
						messageBoardPictures.add(messageBoardPicture);
					}
					msgBoardDetailHead.pics = messageBoardPictures;
					
					// Comments in the detail response are staged exactly like a later page, so
					// case 257 handles both kinds of load the same way.
					JSONArray listArray = dataJsonObject.getJSONArray("comment");
					MessageBoardDetailComment messageBoardDetailComment;
					for (int i = 0; i < listArray.length(); i++) {
						messageBoardDetailComment = new MessageBoardDetailComment();
						JSONObject temp_jsonObject = listArray.getJSONObject(i);
						messageBoardDetailComment.dateline = temp_jsonObject.optString("dateline");
						messageBoardDetailComment.face = temp_jsonObject.optString("face");
						messageBoardDetailComment.nickname = temp_jsonObject.optString("nickname");
						messageBoardDetailComment.uid = temp_jsonObject.optString("uid");
						messageBoardDetailComment.content = temp_jsonObject.optString("content");
						messageBoardDetailComment.cnickname = temp_jsonObject.optString("cnickname");
						messageBoardDetailComment.cuid = temp_jsonObject.optString("cuid");
						tempMsgBoardDetailComments.add(messageBoardDetailComment);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					hideProgress();
				}catch(Exception e){
					e.printStackTrace();
				}
				return true;
			} else if (ret.equals("100001")) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MessageBoardDetailActivity.this, R.string.network_not_log_or_log_timeout,Toast.LENGTH_LONG).show();
					}
				});
				// The screen finishes before Login starts, so returning from Login does not come
				// back here.
				this.finish();
				hideProgress();
				Intent intent = new Intent(this, Login.class);
				startActivity(intent);
				return flagResult;
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MessageBoardDetailActivity.this,msg,Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MessageBoardDetailActivity.this, "请求超时", Toast.LENGTH_LONG).show();
				}
			});
		} catch (UnknownHostException ex) {// 网络出了问题
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MessageBoardDetailActivity.this,R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
				}
			});
			hideProgress();
			return flagResult;
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MessageBoardDetailActivity.this,R.string.network_request_faild, Toast.LENGTH_LONG).show();
				}
			});
		}
		hideProgress();
		return flagResult;
	}

	/**
	 * Same thread and message pattern as loadMessageBoardDetail, but it fetches only one page of
	 * comments. Handler case 257 then redraws the header from the unchanged msgBoardDetailHead and
	 * appends the new page.
	 */
	public void loadMessageBoardComment() {
		new Thread() {
			public void run() {
					if (getMessageBoardComment()) {
						Message msg = Message.obtain();
						msg.what = 257;
						handler.sendMessage(msg);
					} else {
						// 加载数据失败
						Message msg = Message.obtain();
						msg.what = 258;
						handler.sendMessage(msg);
					}
			}
		}.start();

	}

	/**
	 * Posts id, p and page size 25 to /board/comment/list. Here "data" is the comment array itself
	 * rather than an object. The result codes are handled as in getMessageBoardDetail.
	 */
	public boolean getMessageBoardComment() {
		boolean flagResult = false;
		if (!Tools.isNetworkAvailable(this)) {
			showShortToast(R.string.network_no_available);
			return flagResult;
		}
		// 从服务器获取评论列表
		String uriAPI = Define.host+"/board/comment/list";
		// 请求方式为Post
		try {
			// 设置传入参数
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			hashMap.put("id", id+"");
			hashMap.put("p", p+"");
			hashMap.put("ps", "25");
			// 执行请求，并得到需要的数据
			String strResult = HttpRequest.sendPostRequest(this, uriAPI,hashMap);
			// 处理返回的数据
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException ex) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MessageBoardDetailActivity.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
					}
				});
				hideProgress();
				return flagResult;
			}
			String ret = jsonObject.getString("ret");
			String msg = jsonObject.getString("msg");
			jsonObject.getString("timestamp");
			if (ret.equalsIgnoreCase("0")) {
				try {
					JSONArray listArray = jsonObject.getJSONArray("data");
					MessageBoardDetailComment messageBoardDetailComment;
					for (int i = 0; i < listArray.length(); i++) {
						messageBoardDetailComment = new MessageBoardDetailComment();
						JSONObject temp_jsonObject = listArray.getJSONObject(i);
						messageBoardDetailComment.dateline = temp_jsonObject.optString("dateline");
						messageBoardDetailComment.face = temp_jsonObject.optString("face");
						messageBoardDetailComment.nickname = temp_jsonObject.optString("nickname");
						messageBoardDetailComment.uid = temp_jsonObject.optString("uid");
						messageBoardDetailComment.content = temp_jsonObject.optString("content");
						messageBoardDetailComment.cnickname = temp_jsonObject.optString("cnickname");
						messageBoardDetailComment.cuid = temp_jsonObject.optString("cuid");
						tempMsgBoardDetailComments.add(messageBoardDetailComment);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					hideProgress();
				}catch(Exception e){
					e.printStackTrace();
				}
				return true;
				
			} else if (ret.equals("100001")) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MessageBoardDetailActivity.this, R.string.network_not_log_or_log_timeout,Toast.LENGTH_LONG).show();
					}
				});
				finish();
				hideProgress();
				Intent intent = new Intent(this, Login.class);
				startActivity(intent);
				return flagResult;
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MessageBoardDetailActivity.this,msg,Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MessageBoardDetailActivity.this, "请求超时", Toast.LENGTH_LONG).show();
				}
			});
		} catch (UnknownHostException ex) {// 网络出了问题
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MessageBoardDetailActivity.this, R.string.network_busy_wait,Toast.LENGTH_SHORT).show();
				}
			});
			hideProgress();
			return flagResult;
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MessageBoardDetailActivity.this, R.string.network_request_faild,Toast.LENGTH_LONG).show();
				}
			});
		}
		hideProgress();
		return flagResult;
	}
	/**
	 * Detached header added to the list. It is also a click target that hides the keyboard and the
	 * emoji panel.
	 */
	private View headLayout;
	private TextView medalTV;
	private EmojiTextView textTV;
	/**
	 * Single click handler for most views, dispatching on view identity. Any view not matched here
	 * goes to LmbBaseActivity.onClick.
	 */
	@Override
	public void onClick(View v) {
		// Back icon: hides the keyboard and the emoji panel. With unsent text it opens SaveDraft
		// for result under the draft request code instead of finishing.
		if (v == backIV) {
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);//强制隐藏键盘
			Tools.hideInputBoard(this);
			if (this.emoji_ll.getVisibility() == View.VISIBLE) {
				//隐藏表情布局
				emoji_ll.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(contentEditText.getText().toString())){
				startActivityForResult(new Intent(this,
						SaveDraft.class), draft);
			}else{
				finish();
			}
		} else if (v == moreIV) {
			try {
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);//强制隐藏键盘
				Tools.hideInputBoard(this);
				if (this.emoji_ll.getVisibility() == View.VISIBLE) {
					//隐藏表情布局
					emoji_ll.setVisibility(View.GONE);
				}
				// With an empty input the reply target goes back to the post author, so
				// sendCommentContent sends the author's uid as cuid.
				if(TextUtils.isEmpty(contentEditText.getText().toString())){
					contentEditText.setHint("");
					messageBoardDetailAdapter.myUid=msgBoardDetailHead.uid;
				}
				// The author sees delete and everyone else sees report. If the detail has not
				// loaded, uid is null and the exception is caught, leaving both buttons as they
				// were.
				if(msgBoardDetailHead.uid.equals(Login.getUid(context))){
					reportBtn.setVisibility(View.GONE);
					mDeleteBtn.setVisibility(View.VISIBLE);
				}else{
					reportBtn.setVisibility(View.VISIBLE);
					mDeleteBtn.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The sheet slides from one of its own heights below to its final place over 500 ms.
			// Alpha 100 out of 255 dims the backdrop view.
			messageBoardLL.setVisibility(View.VISIBLE);
			findViewById(R.id.view_trans_bg).getBackground().setAlpha(100);
			AnimationSet animationSet = new AnimationSet(true);
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			translateAnimation.setDuration(500);
			animationSet.addAnimation(translateAnimation);
			messageBoardLL.startAnimation(animationSet);
		}else if(v == reportBtn){
			// reportBoard blocks, so it runs on a new thread. Either outcome slides the sheet down
			// (from 0 to 1.0 of its height), hides it and shows a toast.
			new Thread(){
				public void run() {
					if(reportBoard()){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideProgress();
								AnimationSet animationSet = new AnimationSet(true);
								TranslateAnimation translateAnimation = new TranslateAnimation(
										Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
										0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
										Animation.RELATIVE_TO_SELF, 1.0f);
								translateAnimation.setDuration(500);
								animationSet.addAnimation(translateAnimation);
								messageBoardLL.startAnimation(animationSet);
								messageBoardLL.setVisibility(View.GONE);
								Toast.makeText(MessageBoardDetailActivity.this, "举报成功！", Toast.LENGTH_LONG).show();
							}
						});
					}else{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideProgress();
								AnimationSet animationSet = new AnimationSet(true);
								TranslateAnimation translateAnimation = new TranslateAnimation(
										Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
										0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
										Animation.RELATIVE_TO_SELF, 1.0f);
								translateAnimation.setDuration(500);
								animationSet.addAnimation(translateAnimation);
								messageBoardLL.startAnimation(animationSet);
								messageBoardLL.setVisibility(View.GONE);
								Toast.makeText(MessageBoardDetailActivity.this, "举报失败！", Toast.LENGTH_LONG).show();
							}
						});
					}
				};
			}.start();
		}else if(v == mDeleteBtn){
			// On success it returns RESULT_OK with the extra "ok" to the caller, finishes, closes
			// the sheet and shows the grey score tip. On failure the sheet only closes, and
			// deleteMessageBoard has already shown its own toast.
			new Thread(){
				public void run() {
					if(deleteMessageBoard()){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent();
								intent.putExtra("ok", "ok");
								setResult(RESULT_OK, intent);
								finish();
								AnimationSet animationSet = new AnimationSet(true);
								TranslateAnimation translateAnimation = new TranslateAnimation(
										Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
										0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
										Animation.RELATIVE_TO_SELF, 1.0f);
								translateAnimation.setDuration(500);
								animationSet.addAnimation(translateAnimation);
								messageBoardLL.startAnimation(animationSet);
								messageBoardLL.setVisibility(View.GONE);
								
								scoreTipsBtn.setBackgroundResource(R.drawable.tips_ash_bg);
				                scoreTipsBtn.setText(ScoreConfigUtil.getBoardDel(MessageBoardDetailActivity.this));
				                Tools.scoreTipsAnimation(MessageBoardDetailActivity.this,scoreTipsBtn);
							}
						});
					}else{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AnimationSet animationSet = new AnimationSet(true);
								TranslateAnimation translateAnimation = new TranslateAnimation(
										Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
										0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
										Animation.RELATIVE_TO_SELF, 1.0f);
								translateAnimation.setDuration(500);
								animationSet.addAnimation(translateAnimation);
								messageBoardLL.startAnimation(animationSet);
								messageBoardLL.setVisibility(View.GONE);
							}
						});
					}
				};
			}.start();
		}else if(v == cancelBtn){
			// Cancel slides the sheet down and hides it without a request.
			AnimationSet animationSet = new AnimationSet(true);
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			translateAnimation.setDuration(500);
			animationSet.addAnimation(translateAnimation);
			messageBoardLL.startAnimation(animationSet);
			messageBoardLL.setVisibility(View.GONE);
		} else if (v == releaseIV) {
			try {
				long promptTime = sp.getLong("promptTime", 0);
				// promptTime 0 means the profile prompt has never been shown. The first publish
				// with no 200px face or no nickname records the time and opens
				// PersonInfoActivity to set them. The comment is still sent below either way.
				if(("".equals(Login.getFace200(context)) || "".equals(Login.getNickname(context))) && promptTime == 0){
					SharedPreferences.Editor editor = sp.edit();
					editor.putLong("promptTime", System.currentTimeMillis());
					editor.commit();
					Intent intent = new Intent(this,PersonInfoActivity.class);
					startActivity(intent);
				}else{
					// If the prompt was shown before, the hours since then are day*24 + hour from
					// TimeCalculation. With the face or nickname still empty and more than 3 hours
					// passed, the time is reset and PersonInfoActivity opens again. Example: a
					// prompt 1 day 2 hours ago gives 26, so it prompts.
					SimpleDateFormat mySdfB = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
					SimpleDateFormat mySdfA = new SimpleDateFormat(
					"yyyyMMddHHmmss");
					timeCalculation = new TimeCalculation();
					timeDiff = timeCalculation
							.dateDiff(mySdfB.format(promptTime), mySdfB
									.format(new Date()), "yyyy-MM-dd HH:mm:ss");
					long time = (timeDiff.getDay()*24L) + timeDiff.getHour();
					Logcat.v("time"+time);
					if("".equals(Login.getFace200(context)) || "".equals(Login.getNickname(context))){
						if(time > 3){
							Logcat.v("dsf");
							SharedPreferences.Editor editor = sp.edit();
							editor.putLong("promptTime", System.currentTimeMillis());
							editor.commit();
							Intent intent = new Intent(this,PersonInfoActivity.class);
							startActivity(intent);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The input is trimmed and its emoji converted by convertTag4 before sending. Empty
			// input refocuses the box; otherwise the loading dialog shows and sendCommentContent
			// runs on executorService.
			String tmp = contentEditText.getText().toString().trim();
			String commentContent = EmojiUtils.convertTag4(tmp, this.getAssets());
			if (commentContent == null || commentContent.equals("")) {
				Toast.makeText(MessageBoardDetailActivity.this, "请输入评论内容！",Toast.LENGTH_SHORT).show();
				contentEditText.setFocusable(true); 
				contentEditText.setFocusableInTouchMode(true); 
				contentEditText.requestFocus(); 
			} else {
				showLoadingDialog(this);
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						sendCommentContent(commentContent);
					}
				});
			}
			
			// Analytics event 30002 carries the user info map without key "BAC" and a length
			// bucket under "AAM": up to 5 characters gives "1", 6 to 20 gives "2", 21 to 140 gives
			// "3", and over 140 gives "4". Example: a 12-character comment gives "2". The event is
			// sent even for empty input, which falls in "1".
			HashMap<String, String> hashMapForUM = Login.getUserInfoForUM(this);
			hashMapForUM.remove("BAC");
			if(!commentContent.equals(null)){
				int contentLent=commentContent.length();
				if(contentLent <= 5){
					hashMapForUM.put("AAM", "1");
				}else if(contentLent > 5 && contentLent <= 20){
					hashMapForUM.put("AAM", "2");
				}else if(contentLent > 20 && contentLent <= 140){
					hashMapForUM.put("AAM", "3");
				}else if(contentLent > 140){
					hashMapForUM.put("AAM", "4");
				}else{
					hashMapForUM.put("AAM", "0");
				}
			}
			MobclickAgent.onEvent(this, "30002",hashMapForUM);
		}else if(contentEditText == v){
			if (this.emoji_ll.getVisibility() == View.VISIBLE) {
				emoji_ll.setVisibility(View.GONE);
			}
		}else if(v == expressionAddIV){
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);//强制隐藏键盘
			Tools.hideInputBoard(this);
			if (this.emoji_ll.getVisibility() == View.VISIBLE) {
				emoji_ll.setVisibility(View.GONE);
			} else {
				InputMethodManager inputMethodManager = (InputMethodManager) MessageBoardDetailActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(MessageBoardDetailActivity.this
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						MessageBoardDetailActivity.this.emoji_ll.setVisibility(View.VISIBLE);
					}
				}, 150);
				emoji_ll.init(contentEditText);					
			}
		}else if(v == rl){
			// Tapping the background area hides input helpers and, with empty input, resets the
			// reply target to the author.
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);//强制隐藏键盘
			Tools.hideInputBoard(this);
			if (this.emoji_ll.getVisibility() == View.VISIBLE) {
				//隐藏表情布局
				emoji_ll.setVisibility(View.GONE);
			}
			if(TextUtils.isEmpty(contentEditText.getText().toString())){
				contentEditText.setHint("");
				messageBoardDetailAdapter.myUid=msgBoardDetailHead.uid;
			}
		}else if(headLayout == v){
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);//强制隐藏键盘
			Tools.hideInputBoard(this);
			if (this.emoji_ll.getVisibility() == View.VISIBLE) {
				//隐藏表情布局
				emoji_ll.setVisibility(View.GONE);
			}
			if(TextUtils.isEmpty(contentEditText.getText().toString())){
				contentEditText.setHint("");
				messageBoardDetailAdapter.myUid=msgBoardDetailHead.uid;
			}
		}else if(v == replyTV){
			// Reply count: closes the emoji panel, resets the target to the post author and forces
			// the soft keyboard open on the input box.
			if (this.emoji_ll.getVisibility() == View.VISIBLE) {
				//隐藏表情布局
				emoji_ll.setVisibility(View.GONE);
			}
			contentEditText.setHint("");
			messageBoardDetailAdapter.myUid=msgBoardDetailHead.uid;
			InputMethodManager inputMethodManager = (InputMethodManager) MessageBoardDetailActivity.this
			.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(contentEditText, InputMethodManager.SHOW_FORCED);
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
		}else if(v == replyIV){
			// The reply icon does the same as the reply count.
			if (this.emoji_ll.getVisibility() == View.VISIBLE) {
				//隐藏表情布局
				emoji_ll.setVisibility(View.GONE);
			}
			contentEditText.setHint("");
			messageBoardDetailAdapter.myUid=msgBoardDetailHead.uid;
			InputMethodManager inputMethodManager = (InputMethodManager) MessageBoardDetailActivity.this
			.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(contentEditText, InputMethodManager.SHOW_FORCED);
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
		}else if(v == showBtn){
        	// Retry shows the overlay and repeats the onCreate path: locate first when the
        	// coordinates are unknown, otherwise load page 1 with a new adapter.
        	this.progress_ll.setVisibility(View.VISIBLE);
			Tools.startCircleLoading(MessageBoardDetailActivity.this,circleBtn,mAnimation);
			if(curLon == 0.0||curLat == 0.0){
				try {
					if (!Tools.isOPen(this)) {
						Tools.openGPS(this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				getPostion(MessageBoardDetailActivity.this);
			}else{
				this.isFirstGetContent = true;
				this.p = 1;
				this.loadMessageBoardDetail();
			}
        }else {
			super.onClick(v);
		}
	}


	@Override
	protected void onDestroy() {
		// Walks the view tree from R.id.rl, clearing background drawable callbacks and removing
		// children.
		super.onDestroy();

		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}
	/**
	 * Children are visited before removeAllViews, since the removal would empty the list the loop
	 * reads. Exceptions are swallowed; AdapterView, for example, throws on removeAllViews.
	 */
	private void unbindDrawables(View view){
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		try{
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		}catch(Exception e){}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics session calls are paired across onPause/onResume and onResume/onStop.
		MobclickAgent.onPause(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		CrashHandler.current_classname=tag;
		MobclickAgent.onResume(this);
		CmccDataStatistics.onStart (this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		CmccDataStatistics.onStop (this);
	}
	
	/**
	 * Runs on executorService. If the reply target equals the current user's uid, the author's uid
	 * replaces it. id, content and cuid are then posted to /board/comment/add with the Md5
	 * variant. Success sends updateHandler message 0; failures dismiss the loading dialog and the
	 * overlays on the main thread.
	 */
	public boolean sendCommentContent(final String commentContent) {
		boolean flagResult = false;
		String uriAPI = Define.host+"/board/comment/add";
		try {
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			if(messageBoardDetailAdapter.myUid.equals(Login.getUid(context))){
				messageBoardDetailAdapter.myUid=msgBoardDetailHead.uid;
			}
			hashMap.put("id", id);
			hashMap.put("content", commentContent);
			hashMap.put("cuid", messageBoardDetailAdapter.myUid);
			String strResult = HttpRequest.sendPostRequestWithMd5(MessageBoardDetailActivity.this, uriAPI, hashMap);
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException ex) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MessageBoardDetailActivity.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
						hideProgress();
						dismissLoading(MessageBoardDetailActivity.this);
					}
				});
				return flagResult;
			}
			String ret = jsonObject.getString("ret");
			String msg = jsonObject.getString("msg");
			jsonObject.getString("timestamp");
			if (ret.equalsIgnoreCase("0")) {
				updateHandler.sendEmptyMessage(0);
				flagResult = true;
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MessageBoardDetailActivity.this,msg,Toast.LENGTH_LONG).show();
						dismissLoading(MessageBoardDetailActivity.this);
						hideProgress();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MessageBoardDetailActivity.this, "发布文本失败",Toast.LENGTH_LONG).show();
					dismissLoading(MessageBoardDetailActivity.this);
					hideProgress();
				}
			});
		}
		return flagResult;
	}
	
	/**
	 * Runs on the main thread after a successful comment. It clears the input, resets the reply
	 * target, dismisses the dialog and shows the red score tip. It then reloads from page 1,
	 * keeping the adapter (isFirstGetContent false) so the new comment appears.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);//强制隐藏键盘
				Tools.hideInputBoard(MessageBoardDetailActivity.this);
				if (emoji_ll.getVisibility() == View.VISIBLE) {
					emoji_ll.setVisibility(View.GONE);
				}
				contentEditText.setText("");
				contentEditText.setHint("");
				
				messageBoardDetailAdapter.myUid=msgBoardDetailHead.uid;
				dismissLoading(MessageBoardDetailActivity.this);
				
				scoreTipsBtn.setBackgroundResource(R.drawable.tips_red_bg);
                scoreTipsBtn.setText(ScoreConfigUtil.getBoardComment(MessageBoardDetailActivity.this));
                Tools.scoreTipsAnimation(MessageBoardDetailActivity.this,scoreTipsBtn);
			} catch (Exception e) {
				e.printStackTrace();
			}

			p = 1;
			isFirstGetContent = false;
			msgBoardDetailComments.clear();
			tempMsgBoardDetailComments.clear();
			loadMessageBoardDetail();
			lv.onRefreshComplete();
		}
	};
	/**
	 * Sets mBusy from the scroll state. Whenever the scroll state changes while the last row is
	 * visible, it requests the next comment page. view.getCount() includes header views, so the
	 * test is on the last row of the combined list.
	 */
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
			view.getFirstVisiblePosition();
			view.getChildCount();
			// 滑到底部时加载下一页评论
			if (messageBoardDetailAdapter != null && view.getLastVisiblePosition() == view.getCount() - 1 && !isRefreshing) {
				// p is incremented before the load starts, so getMessageBoardComment requests the
				// next page. Example: after the first load p is 1 and the request sends "2". The
				// staging list is cleared so handler case 257 appends only the new page.
				isRefreshing = true;
				isFirstGetContent = false;
				p++;
				tempMsgBoardDetailComments.clear();
				loadMessageBoardComment();
				isRefreshing = false;
			}
		}

		public void onScroll(AbsListView arg0, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	}

	/**
	 * Public static flag: true while the list is touched or flinging, false when idle. This class
	 * only writes it.
	 */
	public static boolean mBusy=false;

	/**
	 * Back key. With the emoji panel open it only closes the panel. With unsent text it opens
	 * SaveDraft. Otherwise it hides the keyboard and finishes. flag starts true, so the first two
	 * cases consume the key and the system does not also handle back.
	 */
	@Override
	public boolean onKeyDown(int arg0, KeyEvent arg1) {
		boolean flag = true;
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		
		if (arg1.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);//强制隐藏键盘
			Tools.hideInputBoard(this);
			if (this.emoji_ll.getVisibility() == View.VISIBLE) {
				//隐藏表情布局
				emoji_ll.setVisibility(View.GONE);
			}else if(!TextUtils.isEmpty(contentEditText.getText().toString())){
				startActivityForResult(new Intent(this,
						SaveDraft.class), draft);
			}else{
				imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);//强制隐藏键盘
				Tools.hideInputBoard(this);
				finish();
				flag = super.onKeyDown(arg0, arg1);
			}
		} else {
			flag = super.onKeyDown(arg0, arg1);
		}
		return flag;
	}
	/**
	 * Shows the send button only for non-blank text. Example: "  " trims to "" and hides it.
	 */
	private class METextWatcher implements TextWatcher {
		String strET;
		EditText editText;
		METextWatcher(EditText editText) {
			this.editText = editText;
		}
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			strET = editText.getText().toString().trim();
			if(strET != null && !"".equals(strET)){
				releaseIV.setVisibility(View.VISIBLE);
			}else{
				releaseIV.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Blocking. It shows the overlay, posts id to /board/main/delete with the Md5 variant, and
	 * returns true only when ret is "0". Every exit path calls hideProgress first.
	 */
	public boolean deleteMessageBoard() {
		boolean flagResult = false;
		showProgress();
		if (!Tools.isNetworkAvailable(this)) {
			showShortToast(R.string.network_no_available);
			hideProgress();
			return flagResult;
		}
		// 删除留言
		String uriAPI = Define.host+"/board/main/delete";
		// 请求方式为Post
		try {
			// 设置传入参数
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			hashMap.put("id", id);
			String strResult = HttpRequest.sendPostRequestWithMd5(MessageBoardDetailActivity.this, uriAPI, hashMap);
			// 处理返回的数据
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException ex) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MessageBoardDetailActivity.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
					}
				});
				hideProgress();
				return flagResult;
			}
			String ret = jsonObject.getString("ret");
			String msg = jsonObject.getString("msg");
			jsonObject.getString("timestamp");
			if (ret.equalsIgnoreCase("0")) {
				flagResult = true;
			} else if (ret.equals("100001")) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MessageBoardDetailActivity.this, R.string.network_not_log_or_log_timeout,Toast.LENGTH_LONG).show();
					}
				});
				finish();
				hideProgress();
				Intent intent = new Intent(this, Login.class);
				startActivity(intent);
				return flagResult;
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MessageBoardDetailActivity.this,msg,Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MessageBoardDetailActivity.this, R.string.network_request_faild,Toast.LENGTH_LONG).show();
				}
			});
		}
		hideProgress();
		return flagResult;
	}
	
	/**
	 * Blocking. It reports the post by GET with the Md5 variant to /board/main/report and returns
	 * true only when ret is "0". Unlike the other parsers it does not read "timestamp".
	 */
	public boolean reportBoard(){
		boolean flagResult = false;
		showProgress();
		if (!Tools.isNetworkAvailable(this)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MessageBoardDetailActivity.this,R.string.network_no_available, Toast.LENGTH_SHORT).show();
				}
			});
			hideProgress();
			return flagResult;
		}
		// Besides showProgress, the report also starts the circle loading animation on the main
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progress_ll.setVisibility(View.VISIBLE);
				Tools.startCircleLoading(MessageBoardDetailActivity.this,circleBtn,mAnimation);
			}
		});
		try {
			// 举报留言
			String uriAPI = Define.host+"/board/main/report";
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String,String>();
			hashMap.put("id", id);
			String strResult = HttpRequest.sendGetRequestWithMd5(this, uriAPI, hashMap);
			// 处理返回的数据
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException ex) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MessageBoardDetailActivity.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
					}
				});
				hideProgress();
				return flagResult;
			}
			String ret = jsonObject.getString("ret");
			String msg = jsonObject.getString("msg");
			if (ret.equalsIgnoreCase("0")) {
				flagResult = true;
			} else if (ret.equals("100001")) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MessageBoardDetailActivity.this, R.string.network_not_log_or_log_timeout,Toast.LENGTH_LONG).show();
					}
				});
				finish();
				hideProgress();
				Intent intent = new Intent(this, Login.class);
				startActivity(intent);
				return flagResult;
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MessageBoardDetailActivity.this,msg,Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MessageBoardDetailActivity.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
				}
			});
		}
		hideProgress();
		return flagResult;
	}
	
	/**
	 * Fetches /board/like/list for the post and stores islike and counts in is_like and
	 * like_count. It wires the popup's like button to zan and builds one 6-column GridView per 18
	 * entries into zan_views for the pager. It returns the empty BoardLike it created on every
	 * path; the shown caller ignores it.
	 */
	public BoardLike getZanList(String id) {
		BoardLike mz = new BoardLike();
		try {
			if (!Tools.isNetworkAvailable(this)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MessageBoardDetailActivity.this,R.string.network_no_available, Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
				return mz;
			}
		} catch (OutOfMemoryError e) {
			System.gc();
			hideProgress();
		}
		// 从服务器获取点赞列表
		String uriAPI = Define.host+"/board/like/list";
		// 请求方式为Post
		try {
			// 设置传入参数
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			hashMap.put("id", id);
			// 执行请求，并得到需要的数据
			String strResult = HttpRequest.sendPostRequest(this, uriAPI,hashMap);
			// 处理返回的数据
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException ex) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MessageBoardDetailActivity.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
				return mz;
			}
			String ret = jsonObject.getString("ret");
			String msg = jsonObject.getString("msg");
			if (ret.equalsIgnoreCase("0")) {
				// Both values go through parseInt, so an empty or missing field throws, and the
				// generic catch shows the request-failed toast.
				is_like = Integer.parseInt((jsonObject.getJSONObject("data").optString("islike")));
				like_count = Integer.parseInt((jsonObject.getJSONObject("data").optString("counts")));
				// Each tap toggles the like through zan on a new thread. A result above -1 closes
				// the popup and copies is_like and like_count to the header icon and count.
				zan_popup_like_iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						new Thread(new Runnable() {
							public void run() {
								final int likenum = zan(id);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if(likenum > -1){
											if (zan_pw != null) {
												zan_pw.dismiss();
											}
											if(is_like == 1){
												praiseIV.setImageResource(R.drawable.message_board_praise_press);
											}else{
												praiseIV.setImageResource(R.drawable.message_board_praise);
											}
											praiseTV.setText(like_count+"");
										}
									}
								});
							};
						}).start();
					}
				});
				try {
					JSONArray array = jsonObject.getJSONObject("data").getJSONArray("res");
					// Page count is the ceiling of entries / 18, with a minimum of 1. Example: 40
					// entries give 40 % 18 = 4, so 40 / 18 + 1 = 3 pages. 36 entries give 2 pages,
					// and 0 entries give 1.
					zan_people_page_num = array.length()%18==0?array.length()/18:array.length()/18+1;
					if(zan_people_page_num == 0)
						zan_people_page_num = 1;
					// The first page of placeholders is added unconditionally and then the rest,
					// so zan_al holds 18 × page count maps. Real entries overwrite slots 0 to n-1.
					// Example: 40 entries give 54 maps, with slots 40 to 53 left as placeholders.
					for (int i = 0; i < 18; i++) {
						
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("face", "");
						map.put("uid", 0);
						zan_al.add(map);
					}
					for (int i = 18; i < 18*zan_people_page_num; i++) {
						
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("face", "");
						map.put("uid", 0);
						zan_al.add(map);
					}
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject2 = array.getJSONObject(i);
						String face = jsonObject2.getString("face");
						int uid = jsonObject2.getInt("uid");
						HashMap<String, Object> map = zan_al.get(i);
						if(map != null){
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
							// A zero count shows the first-like invitation text instead of a
							// number.
							if(like_count == 0){
								zan_popup_num_tv.setText("快来抢第一个赞吧");
							}else{
								zan_popup_num_tv.setText("共有"+like_count+"位辣妈赞过");
							}
							LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.FILL_PARENT);
								// All ten indicators are hidden first, then one is shown per page,
								// so a shorter list leaves no stale dots from the previous popup.
								for (int i = 0; i < 10; i++) {
									stateImage[i].setVisibility(View.GONE);
								}
								for (int i = 0; i < zan_people_page_num; i++) {
									stateImage[i]
											.setVisibility(View.VISIBLE);
									final GridView gv = new GridView(
											MessageBoardDetailActivity.this);
									gv.setLayoutParams(mParams);
									gv.setNumColumns(6);
									gv.setGravity(Gravity.CENTER); // 位置居中
									gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH); // 引入拉伸间距
									gv.setVerticalSpacing(5);
									// Page i covers slots i*18 to i*18+18. The last page's slice
									// runs to the end of the list, which the padding makes the
									// same length. Example: page index 2 of 3 covers 36 to 54.
									if (i == zan_people_page_num - 1) {
										ZanPeopleAdapter ad = new ZanPeopleAdapter(
												MessageBoardDetailActivity.this,
												zan_al.subList(
														i * 18,
														zan_al.size()),
												R.layout.zan_people_item,
												new String[] { "pic" },
												new int[] { R.id.pic },
												like_count);
										gv.setAdapter(ad);
										zan_views.add(gv);
									} else {
										ZanPeopleAdapter ad = new ZanPeopleAdapter(
												MessageBoardDetailActivity.this,
												zan_al.subList(
														i * 18,
														i * 18 + 18),
												R.layout.zan_people_item,
												new String[] { "pic" },
												new int[] { R.id.pic },
												like_count);
										gv.setAdapter(ad);
										zan_views.add(gv);
									}
								}
								// A new pager adapter is built over the freshly filled zan_views
								// each time the popup opens.
								vpAdapter = new ViewPagerAdapter(zan_views);
								vp.setAdapter(vpAdapter);
						}
					});
				} catch (OutOfMemoryError e) {
					System.gc();
					hideProgress();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (ret.equals("100001")) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MessageBoardDetailActivity.this, R.string.network_not_log_or_log_timeout,Toast.LENGTH_LONG).show();
					}
				});
				finish();
				Intent intent = new Intent(this, Login.class);
				startActivity(intent);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgress();
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MessageBoardDetailActivity.this, msg, Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgress();
					}
				});
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MessageBoardDetailActivity.this, "请求超时", Toast.LENGTH_LONG).show();
					hideProgress();
				}
			});
		} catch (OutOfMemoryError e) {
			System.gc();
			hideProgress();
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MessageBoardDetailActivity.this, R.string.network_request_faild,Toast.LENGTH_LONG).show();
					hideProgress();
				}
			});
		}
		return mz;
	}
	
	/**
	 * Sends dolike when is_like is 0 and unlike otherwise. On ret "0", the flip of is_like, the ±1
	 * on like_count and the score tip (red for like, grey for unlike) are posted to the main
	 * thread. result is then set from is_like, which is 0 or 1, so success returns a value above
	 * -1. Every failure path returns -1.
	 */
	private int zan(final String id) {
		int result = -1;
		try {
			if (!Tools.isNetworkAvailable(this)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MessageBoardDetailActivity.this,R.string.network_no_available, Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
				return result;
			}
		} catch (OutOfMemoryError e) {
			System.gc();
			hideProgress();
		}

		Logcat.v("is_like" + is_like);
		String uriAPI = "";
		if (is_like == 0) {
			uriAPI = Define.host+"/board/like/dolike";
		} else {
			uriAPI = Define.host+"/board/like/unlike";
		}
		try {
			// 设置传入参数
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			hashMap.put("id", id);
			// 执行请求，并得到需要的数据
			String strResult = HttpRequest.sendPostRequestWithMd5(this, uriAPI,
					hashMap);
			// 处理返回的数据
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (OutOfMemoryError e) {
				System.gc();
				hideProgress();
			} catch (JSONException ex) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MessageBoardDetailActivity.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
				return result;
			}
			String ret = jsonObject.getString("ret");
			String msg = jsonObject.getString("msg");
			if (ret.equalsIgnoreCase("0")) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(is_like ==0){
							is_like =1;
							like_count = like_count+1;
							
							scoreTipsBtn.setBackgroundResource(R.drawable.tips_red_bg);
		   					scoreTipsBtn.setText(ScoreConfigUtil.getDoLike(MessageBoardDetailActivity.this));
		                    Tools.scoreTipsAnimation(MessageBoardDetailActivity.this,scoreTipsBtn);
						}else{
							is_like = 0;
							like_count = like_count-1;
							
							scoreTipsBtn.setBackgroundResource(R.drawable.tips_ash_bg);
		   					scoreTipsBtn.setText(ScoreConfigUtil.getCancelLike(MessageBoardDetailActivity.this));
		                    Tools.scoreTipsAnimation(MessageBoardDetailActivity.this,scoreTipsBtn);
						}
					}
				});
				result = is_like;
				
			} else if (ret.equals("100001")) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MessageBoardDetailActivity.this, R.string.network_not_log_or_log_timeout,Toast.LENGTH_LONG).show();
					}
				});
				finish();
				Intent intent = new Intent(this, Login.class);
				startActivity(intent);
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MessageBoardDetailActivity.this, msg, Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgress();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MessageBoardDetailActivity.this, R.string.network_request_faild,Toast.LENGTH_LONG).show();
					hideProgress();
				}
			});
		}
		return result;
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	
	/**
	 * Highlights the indicator at the selected position and marks the other nine of the ten as not
	 * current.
	 */
	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < 10; i++) {
			if (i == position) {
				stateImage[i].setImageResource(R.drawable.zan_current_page);
			} else {
				stateImage[i].setImageResource(R.drawable.zan_uncurrent_page);
			}
		}
	}
	
	/**
	 * Pager pages are the prebuilt GridViews from zan_views. Each page object is the view itself,
	 * so isViewFromObject is an identity check, and destroyItem removes that same view. saveState
	 * returns null, so no pager state is kept.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		// 界面列表
		private List<View> views;

		public ViewPagerAdapter(List<View> views) {
			this.views = views;
		}

		// 销毁arg1位置的界面
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(views.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		// 获得当前界面数
		@Override
		public int getCount() {
			if (views != null) {
				return views.size();
			}
			return 0;
		}

		// 初始化arg1位置的界面
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(views.get(arg1), 0);
			// instantiateItem adds the view to the pager at child index 0 before returning it as
			// the page key.
			return views.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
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
	 * Only the draft request is handled. RESULT_CANCELED from SaveDraft hides the keyboard and
	 * finishes; any other result keeps the screen open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case draft:
			if(resultCode == RESULT_CANCELED){
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);//强制隐藏键盘
				Tools.hideInputBoard(this);
				finish();
			}
			break;
			default:
			break;
		}
	}
}
