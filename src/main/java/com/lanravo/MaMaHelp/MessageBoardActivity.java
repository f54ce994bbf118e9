/*
 * Shows a location-based message board with three tab positions chosen from a title drop-down:
 * posts near the user, the /board/main/my posts, and a list of users with distances. After a
 * location fix, network loads run on worker threads and parse JSON into tempMessageBoardLists or a
 * list of maps. Two Handlers then pass the results to the UI thread: codes 257/258 for posts, 0/1
 * for users. They merge the results into the lists behind the adapters. Paging state lives in
 * shared fields (pageNum, isFirstGetContent, isRefreshing, row_count), which the refresh, scroll
 * and tab-switch paths reset or advance before each load. A like pop-up is fed by getZanList,
 * which pages likers 18 per grid in a ViewPager, and by zan, which toggles the like.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.cmcc.sdk.CmccDataStatistics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.adapter.MessageBoardAdapter;
import com.lanravo.adapter.ZanPeopleAdapter;
import com.lanravo.base.domain.MessageBoardList;
import com.lanravo.base.domain.MessageBoardPicture;
import com.lanravo.base.utils.BaiduMapLocation;
import com.lanravo.base.utils.LMLocationListener;
import com.lanravo.base.utils.ScoreConfigUtil;
import com.lanravo.domain.BoardLike;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.Mall.adapter.SortPwAdapter;
import com.lanravo.mallLib.base.view.MyGridView;
import com.lanravo.utils.HttpRequest;

import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on its own header views and for page changes of the liker ViewPager; the page
 * dots it updates live in MessageBoardAdapter.stateImage, not in this class.
 */
public class MessageBoardActivity extends LmbBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{
	
	/**
	 * Written to CrashHandler.current_classname in both onCreate and onResume, so the crash
	 * handler records this screen as current.
	 */
	private String tag = "MessageBoardActivity";
	private ImageView arrowIV, backIV, postIV, unable_location_iv, headPortraitIV;
	private LinearLayout initProgressLL;
	private Button showBtn;
	private TextView titleNameTV, newsTV;
	private LinearLayout titleNameLL;
	RelativeLayout newsRL;
	private RelativeLayout errorPageRL;
	private ListView titleNameLV;
	/**
	 * Main list for tab positions 0 and 1; its pull-to-refresh and scroll listeners drive the
	 * paging of messageBoardLists.
	 */
	private LMBPullToRefreshListView lv;
	/**
	 * pw is the title drop-down, built on the first click and reused after that; zan_pw is created
	 * in initViews, handed to MessageBoardAdapter, and dismissed by getZanList's like handler
	 * after a successful toggle.
	 */
	private PopupWindow pw, zan_pw;
	private View moreView;
	private Button more_btn;
	private App app;
	/**
	 * When true, the next 257 message builds a fresh MessageBoardAdapter and attaches it to lv;
	 * when false, it only notifies the existing adapter. Only locationSuccess sets it true, while
	 * every refresh, tab switch and paging path sets it false.
	 */
	private boolean isFirstGetContent;
	private ImageButton circleBtn;
	private Animation mAnimation;
	private LinearLayout progress_ll;
	private Button scoreTipsBtn;
	/**
	 * Guards against starting a second page load while one is starting; the scroll listeners set
	 * it on the UI thread and clear it from the worker threads they start.
	 */
	private Boolean isRefreshing = false;
	
	
	/**
	 * Worker threads append parsed posts to tempMessageBoardLists; the 257 handler moves them into
	 * messageBoardLists, the list the adapter shows, and then empties the temp list.
	 */
	private List<MessageBoardList> messageBoardLists, tempMessageBoardLists;
	MessageBoardAdapter messageBoardAdapter;
	
	private String [] titleNameAL;
	private SharedPreferences sp;
	
	/**
	 * Screen size in pixels, set in onCreate, also stored in default SharedPreferences under
	 * screenWidth and screenHeight, and passed to MessageBoardAdapter.
	 */
	public static int screenWidth;
	public static int screenHeight;
	
	/**初始化第一页的数据*/
	private int pageNum = 1;
	
	/**
	 * ViewPager
	 */
	private ViewPagerAdapter vpAdapter;
	/**
	 * Like state for the post whose liker pop-up is open. getZanList sets it from the server, zan
	 * flips it after a successful request, and both copy it back into that post's islike and
	 * likenum.
	 */
	int is_like;
	int like_count;
	
	private int font_size;
	private int temp_wdith;
	
	/**
	 * 根据不同的pop选项，加载不同的list列表，默认为0，即首页
	 */
	int tabIndex = 0;
	
	/**
	 * Coordinates copied from the last fix and sent as long and lat on both post requests; they
	 * stay 0.0 until locationSuccess has run.
	 */
	private double  curLat, curLon;                          // 用户经纬度
	BDLocation location;
	
	
	/**
	 * 附近的热门辣妈fields
	 */
	private LMBPullToRefreshListView nearbyHotMumLV;
	/**
	 * Total number of users reported by the server as data_count; paging of nearbyHotMumLV stops
	 * once nearbyList holds that many rows.
	 */
	private static int row_count = 0;
	/**
	 * Rows behind nearbyHotMumLV; FuJinHandler replaces this reference on a first load and appends
	 * to it on later pages.
	 */
	ArrayList<HashMap<String,Object>> nearbyList = new ArrayList<HashMap<String,Object>>();
	Local_fu_jin_la_ma_Adapter adapter;
	/**
	 * Created in onCreate on the main thread, so its handleMessage runs on the UI thread even when
	 * getMyBang sends from a worker.
	 */
	private FuJinHandler mFuJinHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CrashHandler.current_classname = tag;
		
		setContentView(R.layout.message_board);
		
		app = (App) this.getApplication();
		
		mFuJinHandler = new FuJinHandler();
		
		// Width and height come from the window's default display, in pixels, and are read once
		// here.
		screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		
		
		//用户统计（留言板用户）30001
		HashMap<String, String> hash = Login.getUserInfoForUM(this);
		// The user-info map from Login is adjusted before it goes out with analytics event 30001:
		// key BAC is dropped and BAF is set to 1.
		hash.remove("BAC");
		hash.put("BAF","1");//用户留言板
		//留言板用户统计
		MobclickAgent.onEvent(this, "30001", hash);
		
		// Each putInt is committed on its own, so the two values are written in two separate
		// commits.
		sp.edit().putInt("screenWidth", MessageBoardActivity.screenWidth).commit();
		sp.edit().putInt("screenHeight", MessageBoardActivity.screenHeight).commit();
		
		temp_wdith = screenWidth - Tools.dip2px(this, 105);
		
		font_size = Tools.dip2px(this, 20);
		
		// initViews must run before getPostion, because the location callback touches
		// unable_location_iv, lv and nearbyHotMumLV, which initViews looks up.
		initViews();
		
		// If Tools.isOPen reports false, Tools.openGPS is called; any exception there is printed
		// and startup goes on to request a fix.
		try {
			if(!Tools.isOPen(MessageBoardActivity.this)){
				Tools.openGPS(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Posts are not requested here; the first load starts from locationSuccess once a fix is
		// available.
		getPostion(this);
		
		//用户统计（留言板用户）10015
		Tools.collectStringData(this, "10015", "140401");
		
	}

	/**
	 * 获取当前位置经纬度
	 */
	private void getPostion(final Context context){
		// A fix already cached on the BaiduMapLocation singleton is used at once; otherwise a
		// request is made and the result arrives through the listener below.
		BDLocation location = BaiduMapLocation.getInstance().mLocation;
		if(location != null){
			locationSuccess(location);
		}else{
			BaiduMapLocation.getInstance().getPosition(context, new LMLocationListener() {
				
				@Override
				public void getLocationSuccess(BDLocation loc) {
					// A null fix hides both lists, shows unable_location_iv and a short toast, and
					// starts no load.
					if (loc != null) {
						locationSuccess(loc);
					} else {
						unable_location_iv.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
						nearbyHotMumLV.setVisibility(View.GONE);
						showShortToast("定位失败..");
					}
				}
				
				@Override
				public void getLocationFail(BDLocation arg0) {
					
				}
			});
		}
		
	}
	
	/**
	 * Stores the fix and resets to page 1 with isFirstGetContent true, so the 257 handler builds a
	 * new adapter. It then loads by tabIndex: 0 loads the posts, 1 calls getMyBang(true), and 2
	 * starts nothing here.
	 */
	private void locationSuccess(BDLocation bdLocation){
		location = bdLocation;
		curLat = location.getLatitude();
		curLon = location.getLongitude();
		
		isFirstGetContent = true;
		pageNum = 1;
		
		if (tabIndex == 1) {
			getMyBang(true);
		} else if (tabIndex == 0) {
			loadMessageBoard();
		}
	}

	/**
	 * Looks up every view and wires its listeners; the two pull-to-refresh lists are set up last,
	 * and each refresh starts its reload path.
	 */
	@Override
	protected void initViews() {
		
		errorPageRL = (RelativeLayout)findViewById(R.id.error_page_rl);
		showBtn = (Button)findViewById(R.id.show_btn);
		showBtn.setOnClickListener(this);
		
		
		scoreTipsBtn = (Button) findViewById(R.id.score_tips_btn);
		
		zan_pw = new PopupWindow(this);
		
    	zan_pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
			}
		});
		
		// Both post lists are created here, so the load methods and the handler depend on
		// initViews having run first.
		messageBoardLists = new ArrayList<MessageBoardList>();
		tempMessageBoardLists = new ArrayList<MessageBoardList>();
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.GONE);
		// Returning true consumes every touch on the overlay, so content under it cannot be tapped
		// while it shows; initProgressLL does the same and starts visible until the first
		// hideProgress.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		initProgressLL = (LinearLayout)findViewById(R.id.init_progress_ll);
		initProgressLL.setVisibility(View.VISIBLE);
		initProgressLL.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		circleBtn = (ImageButton) findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		
		
		backIV = (ImageView)findViewById(R.id.back_iv);
		backIV.setOnClickListener(this);
		
		postIV = (ImageView)findViewById(R.id.post_iv);
		postIV.setOnClickListener(this);
		
		headPortraitIV = (ImageView)findViewById(R.id.head_portrait_iv);
		headPortraitIV.setOnClickListener(this);
		
		titleNameTV = (TextView)findViewById(R.id.title_name_tv);
		
		newsTV = (TextView)findViewById(R.id.news_tv);
		
		newsRL = (RelativeLayout)findViewById(R.id.news_rl);
		newsRL.setOnClickListener(this);
		
		titleNameLL = (LinearLayout)findViewById(R.id.title_name_ll);
		titleNameLL.setOnClickListener(this);
		
		// titleNameLV first points at the view with id lv in this layout; the first drop-down
		// click reassigns it to the list inside the popup.
		titleNameLV = (ListView)findViewById(R.id.lv);
		
		arrowIV = (ImageView)findViewById(R.id.arrow_iv);
		
		unable_location_iv = (ImageView)findViewById(R.id.unable_location_iv);
		unable_location_iv.setOnClickListener(this);
		unable_location_iv.setVisibility(View.GONE);
		
		// Labels for the drop-down; the tapped position indexes this array for the title text and
		// becomes tabIndex.
		titleNameAL = getResources().getStringArray(R.array.msg_board_list);

		// A footer holding a load-more button; the 257 handler adds and removes it on lv, and
		// FuJinHandler does the same on nearbyHotMumLV.
		moreView = LayoutInflater.from(this).inflate(R.layout.get_more,
				null);
		
		more_btn = (Button) moreView.findViewById(R.id.bt_load);
		// Load more: advances pageNum and keeps isFirstGetContent false, so the handler appends
		// through the existing adapter. This always calls loadMessageBoard, whatever tabIndex is.
		more_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isFirstGetContent = false;
				pageNum++;
				
				tempMessageBoardLists.clear();
				loadMessageBoard();
			}
		});
		
		lv = (LMBPullToRefreshListView)findViewById(R.id.lv);
		// PauseOnScrollListener pauses image loading while scrolling and flinging, and forwards
		// each scroll event to the local OnScrollListener.
		lv.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, new OnScrollListener()));
		// Pull to refresh restarts the current post tab from page 1 through OnReceiveData.
		lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				OnReceiveData("");
			}
		});
		
		// 附近的当妈
		nearbyHotMumLV = (LMBPullToRefreshListView) findViewById(R.id.nearby_hot_mum_lv);
		// Pull to refresh here asks for a new location fix; any reload then follows from
		// locationSuccess.
		nearbyHotMumLV
				.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						OnNearbyReceiveData("");
					}
				});
		// MyOnScrollListener fetches the next page of users when the last row comes into view.
		nearbyHotMumLV.setOnScrollListener(new MyOnScrollListener());
		
	}

	/**
	 * Handles the header views by identity; any view not matched goes to LmbBaseActivity.onClick.
	 */
	@Override
	public void onClick(View v) {
		if (v == backIV) {
			finish();
		} else if (v == postIV) {
			Intent intent = new Intent(MessageBoardActivity.this, MessageBoardPostActivity.class);
			// Request code 386 is matched in onActivityResult, which reloads the current tab when
			// the post screen returns RESULT_OK.
			startActivityForResult(intent, 386);		
		} else if (v == titleNameLL) {
			arrowIV.setImageResource(R.drawable.up_arrow);
			// The popup is built only on the first click; later clicks show the same window again
			// at the same offset of -29 dp.
			if (pw != null) {
				pw.showAsDropDown(titleNameLL, -Tools.dip2px(this, 29), 0);
			} else {
				View view = LayoutInflater.from(this).inflate(R.layout.sort, null);
				// Fixed size of 178 by 187 dp, and focusable, so it takes touch and key input
				// while shown.
				pw = new PopupWindow(view, Tools.dip2px(this, 178), Tools.dip2px(this, 187), true);
				pw.update();
				// A background drawable is set so the focusable popup can be dismissed by a touch
				// outside it.
				pw.setBackgroundDrawable(new BitmapDrawable());
				pw.showAsDropDown(titleNameLL, -Tools.dip2px(this, 29), 0);
				// Any dismissal, by a selection or an outside touch, sets the arrow back to
				// down_arrow.
				pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						arrowIV.setImageResource(R.drawable.down_arrow);
					}
				});

				titleNameLV = (ListView)view.findViewById(R.id.lv);
				
				SortPwAdapter ad = new SortPwAdapter(titleNameAL, this);
				titleNameLV.setAdapter(ad);
				titleNameLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// A selection updates the title and the adapter's highlighted row, shows
						// the loading overlay and closes the popup before any load starts.
						titleNameTV.setText(titleNameAL[position]);
						ad.setCurPosition(position);
						
						progress_ll.setVisibility(View.VISIBLE);
						Tools.startCircleLoading(MessageBoardActivity.this, circleBtn, mAnimation);
						pw.dismiss();
						arrowIV.setImageResource(R.drawable.down_arrow);
						tabIndex = position;
						
						// Positions 1 and 0 reset to page 1, clear both post lists and reload into
						// lv. Because isFirstGetContent is false, the handler reuses the existing
						// adapter rather than building a new one.
						if (position == 1) {
							
							//用户统计（留言板用户）10015
							Tools.collectStringData(MessageBoardActivity.this, "10015", "140403");
							
							lv.setVisibility(View.VISIBLE);
							nearbyHotMumLV.setVisibility(View.GONE);
							
							isFirstGetContent = false;
							pageNum = 1;
							
							messageBoardLists.clear();
							tempMessageBoardLists.clear();
							
							loadMessageBoardMy();
							// onRefreshComplete runs right after the load is started, not when it
							// ends, because the load runs on its own thread.
							lv.onRefreshComplete();
						} else if (position == 0) {
							
							//用户统计（留言板用户）10015
							Tools.collectStringData(MessageBoardActivity.this, "10015", "140401");
							
							lv.setVisibility(View.VISIBLE);
							nearbyHotMumLV.setVisibility(View.GONE);
							
							isFirstGetContent = false;
							pageNum = 1;
							
							messageBoardLists.clear();
							tempMessageBoardLists.clear();
							
							loadMessageBoard();
							lv.onRefreshComplete();
						} else if(position == 2){
							
							//用户统计（留言板用户）10015
							Tools.collectStringData(MessageBoardActivity.this, "10015", "140402");
							
							// Position 2 hides lv, shows nearbyHotMumLV, clears nearbyList and
							// calls getMyBang(true) to fetch the first page of users.
							lv.setVisibility(View.GONE);
							nearbyHotMumLV.setVisibility(View.VISIBLE);
							isFirstGetContent = false;
							pageNum = 1;
							nearbyList.clear();
							getMyBang(true);
						}
					}
				});
			}
		} else if (v == newsRL) {
			// The news banner is hidden as soon as it is tapped, before MessageBoardNewsActivity
			// opens.
			newsRL.setVisibility(View.GONE);
			Intent intent = new Intent(this, MessageBoardNewsActivity.class);
			startActivity(intent);
		} else if(v == showBtn){
			// The retry button shows the overlay, asks for GPS if it reports off, and requests a
			// new fix; any reload follows from locationSuccess.
			progress_ll.setVisibility(View.VISIBLE);
			Tools.startCircleLoading(MessageBoardActivity.this, circleBtn, mAnimation);
			
			try {
				if(!Tools.isOPen(MessageBoardActivity.this)){
					Tools.openGPS(this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			getPostion(this);
		} else {
			super.onClick(v);
		}
	}
	
	/**
	 * After the base class tears down, every view under the root rl is unbound, dropping drawable
	 * callbacks and child views, and then a collection is requested.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}
	
	/**
	 * Walks the tree depth first: clears the background's callback, recurses into each child, then
	 * removes all children of a group. Exceptions thrown in the child loop or in removeAllViews
	 * are caught and ignored.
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
	 * Pauses the analytics session and closes the drop-down if it is showing, so it is not left
	 * open over the paused screen.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if(pw != null && pw.isShowing()){
			pw.dismiss();
		}
	}
	
	/**
	 * Sets CrashHandler.current_classname again and resumes both analytics sessions;
	 * CmccDataStatistics.onStart here pairs with onStop in onStop.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		CrashHandler.current_classname = tag;
		
		MobclickAgent.onResume(this);
		
		CmccDataStatistics.onStart(this);

	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		CmccDataStatistics.onStop(this);
	}
	
	/**
	 * Restarts the current post tab from page 1. It clears both lists so the handler's append
	 * starts from empty, then loads tab 1 or 0; with tab 2 only onRefreshComplete runs. strIn is
	 * not read.
	 */
	@SuppressWarnings("unused")
	protected void OnReceiveData(String strIn) {
		pageNum = 1;
		isFirstGetContent = false;
		messageBoardLists.clear();
		tempMessageBoardLists.clear();		
		if (tabIndex == 1) {
			loadMessageBoardMy();
		} else if (tabIndex == 0) {
			loadMessageBoard();
		}
		lv.onRefreshComplete();
	}

	/**
	 * Asks for GPS if it reports off and requests a fix through getPostion; which list then
	 * reloads depends on tabIndex in locationSuccess. The pull indicator closes right away.
	 */
	protected void OnNearbyReceiveData(String strIn) {
		try {
			if(!Tools.isOPen(MessageBoardActivity.this)){
				Tools.openGPS(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		getPostion(this);
		nearbyHotMumLV.onRefreshComplete();
	}

	/**
	 * Can be called from worker threads: it posts to the UI thread, where a new Handler delays the
	 * hide by 200 ms and then hides both overlays. Repeat calls, which many paths make, just set
	 * GONE again.
	 */
	private void hideProgress(){
		runOnUiThread(new Runnable(){
			public void run() {
				Handler delayHandler = new Handler();
				delayHandler.postDelayed(new Runnable(){

					@Override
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
	
	
	/**
	 * Runs getMessageBoard on a new thread and reports to handler: 257 when it returns true, 258
	 * when false, which shows the error page.
	 */
	public void loadMessageBoard() {
		new Thread() {
			public void run() {
				boolean isLoadContentSuccess = getMessageBoard();
				if (isLoadContentSuccess) {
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
	 * Same as loadMessageBoard but runs getMessageBoardMy; both share handler codes 257 and 258,
	 * so the 257 merge does not know which tab the posts came from.
	 */
	public void loadMessageBoardMy() {
		new Thread() {
			public void run() {
				boolean isLoadContentSuccess = getMessageBoardMy();
				if (isLoadContentSuccess) {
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
	 * 主页面留言板列表
	 * @return
	 */
	public boolean getMessageBoard() {

		// Runs on a worker thread. Posts page pageNum, 25 entries, near curLon and curLat; each
		// entry is parsed into a MessageBoardList and appended to tempMessageBoardLists for the
		// handler to merge. With no network it shows a toast and returns false.
		if(!Tools.isNetworkAvailable(MessageBoardActivity.this)){
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					Toast.makeText(MessageBoardActivity.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			
			String uriAPI = Define.host+"/board/main";
			
			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("long", curLon + "");
				hashMap.put("lat", curLat + "");
				hashMap.put("p", pageNum + "");
				// Page size is fixed at 25; with pageNum 3 the server is asked for the third page
				// of 25.
				hashMap.put("ps", "25");
				String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap);
				Logcat.v(strResult + "strResult");
				JSONObject jsonObject = null;
				try {
					// A body that is not JSON shows a busy toast, hides the overlays and returns
					// false, so the handler shows the error page.
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e) {
					runOnUiThread(new Runnable(){
						public void run() {
							Toast.makeText(MessageBoardActivity.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
						}
					});
					hideProgress();
					return false;
				}
				// getString throws if ret, msg or timestamp is missing; that exception reaches the
				// outer catch (Exception), which shows a request-failed toast, and the method ends
				// with hideProgress and false.
				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");
				@SuppressWarnings("unused")
				String timestamp = jsonObject.getString("timestamp");
				// ret 0 means success. Entries parsed before a JSON error in the loop stay in
				// tempMessageBoardLists, and true is still returned.
				if (ret.equalsIgnoreCase("0")) {
					try {
						JSONArray listArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < listArray.length(); i++) {
							List<MessageBoardPicture> messageBoardPictures = new ArrayList<MessageBoardPicture>();
							MessageBoardList messageBoardList = new MessageBoardList();
							JSONObject temp_jsonObject = listArray.getJSONObject(i);
							messageBoardList.comments = temp_jsonObject.optString("comments");
							messageBoardList.content = temp_jsonObject.optString("content");
							messageBoardList.nickname = temp_jsonObject.optString("nickname");
							
							String dateline = temp_jsonObject.optString("dateline");
							// "000" is appended to the numeric dateline before formatting, which
							// multiplies it by 1000; an empty dateline leaves the field unset.
							if(dateline != null && dateline.length() > 0){
								messageBoardList.dateline = StringUtils.friendly_time(dateline + "000");
							}
							
							try {
								// The distance is divided by 1000 and printed with two decimals
								// and km, e.g. 1532 becomes "1.53km"; a missing or non-numeric
								// value throws, is printed, and leaves distance unset.
								double distanceL = Double.parseDouble(temp_jsonObject.optString("distance"));
								DecimalFormat df = new DecimalFormat("0.00");
								messageBoardList.distance = df.format(distanceL / 1000) + "km";
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							
							messageBoardList.face = temp_jsonObject.optString("face");
							messageBoardList.id = temp_jsonObject.optString("id");
							messageBoardList.likenum = temp_jsonObject.optString("likenum");
							messageBoardList.lv = temp_jsonObject.optString("lv");
							messageBoardList.lvicon = temp_jsonObject.optString("lvicon");
							messageBoardList.uid = temp_jsonObject.optString("uid");
							messageBoardList.islike = temp_jsonObject.optString("islike");
							
							// doyen is copied only when the key exists; the scroll listener later
							// reads it to load up to three icons.
							if(temp_jsonObject.has("doyen")){
								messageBoardList.doyen = temp_jsonObject.getJSONArray("doyen");
							}
							
							messageBoardList.typeid = temp_jsonObject.optString("typeid");
							// typevalue is read only for typeid "1" and fills tid, bname, floornum
							// and topicContent from that nested object.
							if("1".equals(messageBoardList.typeid) && temp_jsonObject.has("typevalue")) {
								JSONObject typevalueObject = temp_jsonObject.getJSONObject("typevalue");
								messageBoardList.tid = typevalueObject.optString("tid");
								messageBoardList.bname = typevalueObject.optString("bname");
								messageBoardList.floornum = typevalueObject.optString("floornum");
								messageBoardList.topicContent = typevalueObject.optString("content");
							}
							
							// pics is set only when picture is present; each element supplies
							// width, height and the image URL, all as strings.
							if (temp_jsonObject.has("picture")) {
								JSONArray pictureArray = temp_jsonObject.getJSONArray("picture");
								for (int j = 0; j < pictureArray.length(); j++) {
									MessageBoardPicture messageBoardPicture = new MessageBoardPicture();
									JSONObject picture_jsonObject = pictureArray.getJSONObject(j);
									messageBoardPicture.height = picture_jsonObject.optString("height");
									messageBoardPicture.picture = picture_jsonObject.optString("picture");
									messageBoardPicture.width = picture_jsonObject.optString("width");
									messageBoardPictures.add(messageBoardPicture);
								}
								messageBoardList.pics = messageBoardPictures;
							}
							

							tempMessageBoardLists.add(messageBoardList);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						hideProgress();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				} else {
					// ret 100001 shows a login toast, finishes this screen and opens Login; any
					// other non-zero ret shows the server's msg and then falls through to
					// hideProgress and false.
					if (ret.equals("100001")) {
						runOnUiThread(new Runnable(){
							public void run() {
								Toast.makeText(MessageBoardActivity.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
							}
						});
						finish();
						hideProgress();
						startActivity(new Intent(this, Login.class));
						return false;
					} else {
						runOnUiThread(new Runnable(){
							public void run() {
								Toast.makeText(MessageBoardActivity.this, msg, Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			} catch (ConnectTimeoutException ex) {
				ex.printStackTrace();
				runOnUiThread(new Runnable(){
					public void run() {
						Toast.makeText(MessageBoardActivity.this, "请求超时", Toast.LENGTH_LONG).show();
					}
				});
			} catch (UnknownHostException e) {
				runOnUiThread(new Runnable(){
					public void run() {
						Toast.makeText(MessageBoardActivity.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
					}
				});
				hideProgress();
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable(){
					public void run() {
						Toast.makeText(MessageBoardActivity.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
					}
				});
			}
			hideProgress();
		}
		
		return false;
	}
	
	/**
	 * 点击我的,请求留言板列表
	 * @return
	 */
	public boolean getMessageBoardMy() {

		// Same flow as getMessageBoard against /board/main/my, except that data holds a user
		// object and a list array. face, lv, lvicon, uid, islike and comments come from user, so
		// every entry carries the same values, and dateline and distance are copied raw without
		// formatting.
		if(!Tools.isNetworkAvailable(MessageBoardActivity.this)){
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					Toast.makeText(MessageBoardActivity.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
				}
			});
		}else{
			
			String uriAPI = Define.host+"/board/main/my";
			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("long", curLon + "");
				hashMap.put("lat", curLat + "");
				hashMap.put("p", pageNum + "");
				hashMap.put("ps", "25");
				
				String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap);
				
				Logcat.v(strResult + "strResult");
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e) {
					runOnUiThread(new Runnable(){
						public void run() {
							Toast.makeText(MessageBoardActivity.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
						}
					});
					hideProgress();
					return false;
				}
				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");
				@SuppressWarnings("unused")
				String timestamp = jsonObject.getString("timestamp");
				if (ret.equalsIgnoreCase("0")) {
					try {
						// getJSONObject and getJSONArray throw if data lacks user or list; the
						// catch below hides the overlays, yet true is still returned with whatever
						// was parsed.
						JSONObject dataObject = jsonObject.getJSONObject("data");
						JSONObject userObject = dataObject.getJSONObject("user");
						JSONArray listArray = dataObject.getJSONArray("list");
						for (int i = 0; i < listArray.length(); i++) {
							List<MessageBoardPicture> messageBoardPictures = new ArrayList<MessageBoardPicture>();
							MessageBoardList messageBoardList = new MessageBoardList();
							JSONObject temp_jsonObject = listArray.getJSONObject(i);
							messageBoardList.comments = userObject.optString("comments");
							messageBoardList.content = temp_jsonObject.optString("content");
							messageBoardList.nickname = temp_jsonObject.optString("nickname");
							messageBoardList.dateline = temp_jsonObject.optString("dateline");
							messageBoardList.distance = temp_jsonObject.optString("distance");
							messageBoardList.id = temp_jsonObject.optString("id");
							messageBoardList.likenum = temp_jsonObject.optString("likenum");
							messageBoardList.face = userObject.optString("face");
							messageBoardList.lv = userObject.optString("lv");
							messageBoardList.lvicon = userObject.optString("lvicon");
							messageBoardList.uid = userObject.optString("uid");
							messageBoardList.islike = userObject.optString("islike");
							
							if(temp_jsonObject.has("doyen")){
								messageBoardList.doyen = temp_jsonObject.getJSONArray("doyen");
							}
							
							messageBoardList.typeid = temp_jsonObject.optString("typeid");
							if("1".equals(messageBoardList.typeid) && temp_jsonObject.has("typevalue")) {
								JSONObject typevalueObject = temp_jsonObject.getJSONObject("typevalue");
								messageBoardList.tid = typevalueObject.optString("tid");
								messageBoardList.bname = typevalueObject.optString("bname");
								messageBoardList.floornum = typevalueObject.optString("floornum");
								messageBoardList.topicContent = typevalueObject.optString("content");
							}
							
							if (temp_jsonObject.has("picture")) {
								JSONArray pictureArray = temp_jsonObject.getJSONArray("picture");
								for (int j = 0; j < pictureArray.length(); j++) {
									MessageBoardPicture messageBoardPicture = new MessageBoardPicture();
									JSONObject picture_jsonObject = pictureArray.getJSONObject(j);
									messageBoardPicture.height = picture_jsonObject.optString("height");
									messageBoardPicture.picture = picture_jsonObject.optString("picture");
									messageBoardPicture.width = picture_jsonObject.optString("width");
									messageBoardPictures.add(messageBoardPicture);
								}
								messageBoardList.pics = messageBoardPictures;
							}
							tempMessageBoardLists.add(messageBoardList);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						hideProgress();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				} else {
					if (ret.equals("100001")) {
						runOnUiThread(new Runnable(){
							public void run() {
								Toast.makeText(MessageBoardActivity.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
							}
						});
						finish();
						hideProgress();
						startActivity(new Intent(this, Login.class));
						return false;
					} else {
						runOnUiThread(new Runnable(){
							public void run() {
								Toast.makeText(MessageBoardActivity.this, msg, Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			} catch (ConnectTimeoutException ex) {
				ex.printStackTrace();
				runOnUiThread(new Runnable(){
					public void run() {
						Toast.makeText(MessageBoardActivity.this, "请求超时", Toast.LENGTH_LONG).show();
					}
				});
			} catch (UnknownHostException e) {
				runOnUiThread(new Runnable(){
					public void run() {
						Toast.makeText(MessageBoardActivity.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
					}
				});
				hideProgress();
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable(){
					public void run() {
						Toast.makeText(MessageBoardActivity.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
					}
				});
			}
			hideProgress();
		}
		
		return false;
	}	
	
	//点赞人列表
	@SuppressWarnings("unchecked")
	public BoardLike getZanList(final String id, 
			final ImageView[] stateImage, 
			final ImageView zan_popup_like_iv, 
			final TextView zan_popup_like_tv,
			final List<View> zan_views,
			final TextView zan_popup_num_tv,
			final int position,
			final ViewPager vp) {
		
		// Fetches the like list for post id and sets is_like and like_count from it. It wires
		// zan_popup_like_iv to toggle the like and fills vp with grids of 18 likers, one page dot
		// per grid. The BoardLike it returns is never filled in here; results reach the caller
		// only through the passed views and the fields.
		final BoardLike boardLike = new BoardLike();

		if(!Tools.isNetworkAvailable(MessageBoardActivity.this)){
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					Toast.makeText(MessageBoardActivity.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
		} else {
			
			String uriAPI = Define.host+"/board/like/list";
			
			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("id", id);
				
				String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap);
				Logcat.v("strResult" + strResult);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (OutOfMemoryError e) {
					System.gc();
					hideProgress();
				} catch (JSONException e) {
					runOnUiThread(new Runnable(){
						public void run() {
							Toast.makeText(MessageBoardActivity.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
					return boardLike;
				}
				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");
				if (ret.equalsIgnoreCase("0")) {
					
					// islike and counts arrive as strings and are parsed to int; a non-numeric
					// value throws NumberFormatException into the outer catch.
					is_like = Integer.parseInt(jsonObject.getJSONObject("data").optString("islike"));
					like_count = Integer.parseInt(jsonObject.getJSONObject("data").optString("counts"));
					
					// Each tap runs zan on a new thread. On success (a result above -1) it closes
					// zan_pw and writes is_like and like_count, already flipped by zan's earlier
					// UI task, into the adapter item at position.
					zan_popup_like_iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new Thread(new Runnable() {
								public void run() {
									final int likenum = zan(id);

									runOnUiThread(new Runnable() {
										public void run() {
											if (likenum > -1) {
												if(zan_pw != null){
													zan_pw.dismiss();
												}
												
												//更新点赞按钮
												MessageBoardList messageBoardList = (MessageBoardList) messageBoardAdapter.getItem(position);
												messageBoardList.islike = "" + is_like;
												messageBoardList.likenum = "" + like_count;
												
												messageBoardAdapter.notifyDataSetChanged();
											}
										}
									});
								}
							}).start();
						}
					});
					
					JSONArray array;
					try {
						//data下的res才是点赞人列表的数组
						array = jsonObject.getJSONObject("data").getJSONArray("res");
						
						// The page count is the ceiling of likers over 18, with at least one page:
						// 40 likers give 2 + 1 = 3 pages, 36 give 2, and 0 gives 1.
						int a = array.length() / 18;
						int b = array.length() % 18 == 0 ? 0 : 1;
						
						zan_people_page_num = a + b;
						if(zan_people_page_num == 0){
							zan_people_page_num = 1;
						}
						
						//每页18个，先按页数填充占位数据
						for(int i = 0; i < 18; i++){
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("face", "");
							map.put("uid", 0);
							zan_al.add(map);
						}
						
						for(int i = 18; i < zan_people_page_num * 18; i++){
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("face", "");
							map.put("uid", 0);
							zan_al.add(map);
						}

						//再把点赞人写入占位数据
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject1 = array.getJSONObject(i);
							
							String face = jsonObject1.getString("face");
							int uid = jsonObject1.getInt("uid");
							
							HashMap<String, Object> map = zan_al.get(i);
							if (map != null) {
								map.put("face", face);
								map.put("uid", uid);
							}
						}
						
						runOnUiThread(new Runnable() {
							public void run() {
								// is_like 0 shows the unliked big icon with 赞; any other value
								// shows the liked icon with 已赞.
								if(is_like == 0){
									zan_popup_like_iv.setImageResource(R.drawable.zan_unlike_big);
									zan_popup_like_tv.setText("赞");
								}else{
									zan_popup_like_iv.setImageResource(R.drawable.zan_like_big);
									zan_popup_like_tv.setText("已赞");
								}
								
								if(like_count == 0){
									zan_popup_num_tv.setText("快来抢第一个赞吧");
								}else{
									zan_popup_num_tv.setText("共有" + like_count + "位辣妈赞过");
								}
								
								//无论点赞还是取消点赞，都给messageBoardLists一个数据并刷新adapter，这样可以保持点赞状态统一
								try{
									// If position is out of range, getItem throws; the catch lets
									// the pop-up still build its pages.
									MessageBoardList messageBoardList = (MessageBoardList) messageBoardAdapter.getItem(position);
									messageBoardList.islike = "" + is_like;
									messageBoardList.likenum = "" + like_count;
									
									messageBoardAdapter.notifyDataSetChanged();
								}catch(Exception e){
									e.printStackTrace();
								}
								
								LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.FILL_PARENT);
								
								//先将所有的页点设置为不可见
								for(int i = 0; i < 10; i++){
									// Indexes 0 to 9 of stateImage are hidden first, then one dot
									// is shown for each of the zan_people_page_num pages.
									stateImage[i].setVisibility(View.GONE);
								}
								
								// One six-column GridView is built per page. Page i shows zan_al
								// from i*18 up to i*18+18, and the last page runs to the end of
								// zan_al; e.g. with 3 pages the last one shows entries 36 onward.
								for (int i = 0; i < zan_people_page_num; i++) {
									stateImage[i].setVisibility(View.VISIBLE);
									
									GridView gv = new GridView(MessageBoardActivity.this);
									gv.setLayoutParams(mParams);
									gv.setNumColumns(6);
									gv.setGravity(Gravity.CENTER);
									gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
									gv.setVerticalSpacing(5);
									
									if (i == zan_people_page_num - 1) {
										ZanPeopleAdapter ad = new ZanPeopleAdapter(MessageBoardActivity.this,
												zan_al.subList(i * 18, zan_al.size()),
												R.layout.zan_people_item, new String[] { "pic" },
												new int[] { R.id.pic }, like_count);
										gv.setAdapter(ad);
										zan_views.add(gv);
									} else {
										ZanPeopleAdapter ad = new ZanPeopleAdapter(MessageBoardActivity.this,
												zan_al.subList(i * 18, i * 18 + 18),
												R.layout.zan_people_item, new String[] { "pic" },
												new int[] { R.id.pic }, like_count);
										gv.setAdapter(ad);
										zan_views.add(gv);
									}
								}
								
								// A new ViewPagerAdapter wrapping zan_views, which this method
								// appends to, is set on vp on every successful call.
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
				} else {
					// 100001 finishes the screen and opens Login; other codes show msg. Both
					// branches are followed by a posted hideProgress.
					if (ret.equals("100001")) {
						runOnUiThread(new Runnable(){
							public void run() {
								Toast.makeText(MessageBoardActivity.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
							}
						});
						finish();
						startActivity(new Intent(this, Login.class));
					} else {
						runOnUiThread(new Runnable(){
							public void run() {
								Toast.makeText(MessageBoardActivity.this, msg, Toast.LENGTH_LONG).show();
								hideProgress();
							}
						});
					}
					runOnUiThread(new Runnable(){
						public void run() {
							hideProgress();
						}
					});
				}
			} catch (ConnectTimeoutException ex) {
				ex.printStackTrace();
				runOnUiThread(new Runnable(){
					public void run() {
						Toast.makeText(MessageBoardActivity.this, "请求超时", Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			}catch (OutOfMemoryError e) {
				System.gc();
				hideProgress();
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable(){
					public void run() {
						Toast.makeText(MessageBoardActivity.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			}
		}

		return boardLike;
	}
	
	/**
	 * 点赞或取消点赞
	 * @param id
	 * @return
	 */
	private int zan(final String id) {

		// Runs on a worker thread and calls dolike when is_like is 0, unlike otherwise, through
		// sendPostRequestWithMd5. On ret 0 it posts a UI task that flips is_like, moves like_count
		// by one and animates the score tip, then returns is_like. Any failure returns -1, the
		// only value the caller checks for.
		int result = -1;
		
		if(!Tools.isNetworkAvailable(MessageBoardActivity.this)){
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					Toast.makeText(MessageBoardActivity.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
		} else {
			
			String uriAPI = "";
			Logcat.v("is_like" + is_like);
			
			// e.g. is_like 0 calls dolike and, on success, becomes 1 while like_count goes from 5
			// to 6; is_like 1 calls unlike, and the count drops by one.
			if(is_like == 0){//未点赞 则点赞
				uriAPI = Define.host + "/board/like/dolike";
			}else{
				uriAPI = Define.host + "/board/like/unlike";
			}
			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("id", id);
				
				String strResult = HttpRequest.sendPostRequestWithMd5(this, uriAPI, hashMap);
				Logcat.v("strResult" + strResult);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (OutOfMemoryError e) {
					System.gc();
					hideProgress();
				} catch (JSONException e) {
					runOnUiThread(new Runnable(){
						public void run() {
							Toast.makeText(MessageBoardActivity.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
					return result;
				}
				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");
				if (ret.equalsIgnoreCase("0")) {
					
					runOnUiThread(new Runnable(){
						public void run() {
							if(is_like == 0){
								is_like = 1;
								like_count = like_count + 1;
								
								// A like shows the red tip with ScoreConfigUtil.getDoLike text; a
								// cancel uses the grey background and getCancelLike. Both run
								// Tools.scoreTipsAnimation on scoreTipsBtn.
								scoreTipsBtn.setBackgroundResource(R.drawable.tips_red_bg);
								scoreTipsBtn.setText(ScoreConfigUtil.getDoLike(MessageBoardActivity.this));
								Tools.scoreTipsAnimation(MessageBoardActivity.this, scoreTipsBtn);
								
							}else{
								is_like = 0;
								like_count = like_count - 1;
								
								scoreTipsBtn.setBackgroundResource(R.drawable.tips_ash_bg);
								scoreTipsBtn.setText(ScoreConfigUtil.getCancelLike(MessageBoardActivity.this));
								Tools.scoreTipsAnimation(MessageBoardActivity.this, scoreTipsBtn);
							}
						}
					});
					
					result = is_like;
				} else {
					if (ret.equals("100001")) {
						runOnUiThread(new Runnable(){
							public void run() {
								Toast.makeText(MessageBoardActivity.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
							}
						});
						finish();
						startActivity(new Intent(this, Login.class));
					} else {
						runOnUiThread(new Runnable(){
							public void run() {
								Toast.makeText(MessageBoardActivity.this, msg, Toast.LENGTH_LONG).show();
								hideProgress();
							}
						});
						runOnUiThread(new Runnable(){
							public void run() {
								hideProgress();
							}
						});
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable(){
					public void run() {
						Toast.makeText(MessageBoardActivity.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			}
		}

		return result;
	}
	
	/**
	 * Runs on the UI thread. 257 moves the parsed posts from tempMessageBoardLists into
	 * messageBoardLists, then either builds and attaches a new MessageBoardAdapter on a first load
	 * or notifies the existing one. 258 shows the error page. Both end by hiding the overlays.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 257:
				try {
					errorPageRL.setVisibility(View.GONE);
                    if(tempMessageBoardLists != null&& tempMessageBoardLists.size() != 0){
                        for(int i = 0 ; i < tempMessageBoardLists.size(); i++){
                            messageBoardLists.add(tempMessageBoardLists.get(i));
                        }
                        tempMessageBoardLists.clear();
                    }
					
					if (isFirstGetContent) {
						// The adapter receives this activity twice, the screen size, zan_pw, the
						// shared zan_al list and the current coordinates.
						messageBoardAdapter = new MessageBoardAdapter(MessageBoardActivity.this, 
								MessageBoardActivity.this, 
								messageBoardLists, 
								screenWidth, 
								screenHeight,
								zan_pw,
								zan_al,
								curLon, 
								curLat);
						
						lv.setAdapter(messageBoardAdapter);
					} else {
                        if(messageBoardAdapter!=null){
                            messageBoardAdapter.notifyDataSetChanged();
                        }
					}
					
					// Footer rules run in order: a present footer is removed once lv has an
					// adapter, and a missing one is added on a first load; then the footer is
					// removed whenever fewer than 10 posts are held. e.g. 25 posts on a first load
					// with no footer adds it.
					if(moreView != null){
						if (lv.getFooterViewsCount() > 0 && lv.getAdapter() != null) {
							lv.removeFooterView(moreView);
						} else if (lv.getFooterViewsCount() == 0 && isFirstGetContent) {
							lv.addFooterView(moreView);
						}
						
						if (messageBoardLists.size() < 10 || messageBoardLists == null) {
							lv.removeFooterView(moreView);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				hideProgress();
				break;
			// 258 shows errorPageRL and leaves the lists as they are.
			case 258:
				errorPageRL.setVisibility(View.VISIBLE);
				hideProgress();
				break;
			}
		}
		
	};
	
	/**
	 * Pages the user list: on any scroll-state change, if the last visible row is the final item
	 * and fewer than row_count rows are loaded, it fetches the next page on a new thread.
	 */
	class MyOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (nearbyList != null
					&& view.getLastVisiblePosition() == view.getCount() - 1
					&& nearbyList.size() < row_count
					&& !isRefreshing) {
				
				// isRefreshing is set before the thread starts and cleared after getMyBang
				// returns, so this listener keeps one page request in flight at a time.
				isRefreshing = true;
				new Thread(new Runnable(){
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

	/**
	 * Number of liker grid pages from the last getZanList call; at least 1 once a list has loaded.
	 */
	private int zan_people_page_num = 0;
	
	/**
	 * Liker slots behind the grids, 18 per page; this same list object is passed to
	 * MessageBoardAdapter.
	 */
	ArrayList<HashMap<String, Object>> zan_al = new ArrayList<HashMap<String, Object>>();
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	
	/**
	 * Lights the dot matching the selected liker page among the 10 in
	 * MessageBoardAdapter.stateImage and resets the rest; selecting page index 2 lights dot 2.
	 */
	@Override
	public void onPageSelected(int arg0) {
		//0~9代表10个dot
		for(int i = 0; i < 10; i++){
			if(i == arg0){
				MessageBoardAdapter.stateImage[i].setImageResource(R.drawable.zan_current_page);
			}else{
				MessageBoardAdapter.stateImage[i].setImageResource(R.drawable.zan_uncurrent_page);
			}
		}
	}
	
	/**
	 * 点赞人分页的Adapter
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		/**
		 * Pages are the given views in list order; the list is kept, not copied, and getCount
		 * returns 0 when it is null.
		 */
		private List<View> views;

		public ViewPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			if (views != null) {
				return views.size();
			}

			return 0;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			// The page view is added to the pager and also returned as its key, which
			// isViewFromObject matches by identity.
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View container, Object object) {
			return container == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so this adapter restores no page position.
			return null;
		}

		@Override
		public void startUpdate(View container) {
			
		}
	}
	
	/**
	 * 附近的辣妈
	 * @param isFirstGet
	 * @return
	 */
	private Boolean getMyBang(final Boolean isFirstGet) {
		
		// Fetches one page of 25 users and hands the parsed rows to FuJinHandler, with what 1 to
		// replace the list and 0 to append. The returned value is false on every path, and no
		// caller reads it.
		boolean result = false ;
		
		if (!Tools.isNetworkAvailable(this)) {
			runOnUiThread(new Runnable(){
				public void run() {
					Toast.makeText(MessageBoardActivity.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
			
		} else {
			int count = 0;
			if(nearbyList != null)
				count = nearbyList.size();
			
			// The page is derived from the rows already held: 0 rows, or a first load, asks for
			// p=1; 25 rows give p=2 and 50 give p=3.
			if(isFirstGet){
				count = 0;
			}
			String uriAPI = Define.host + "/bang/plaza";
			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("p", count/25+1+"");
				hashMap.put("ps", "25"); 
				hashMap.put("t", 5+"");
				hashMap.put("btype", "");
				// Without a fix it shows unable_location_iv instead of the list and returns before
				// any request; with one, it shows the list and sends latitude as w and longitude
				// as j.
				if(location == null){
					runOnUiThread(new Runnable(){
						public void run() {
							unable_location_iv.setVisibility(View.VISIBLE);
							nearbyHotMumLV.setVisibility(View.GONE);
						}
					});
					return false;
				}else{
					runOnUiThread(new Runnable(){
						public void run() {
							unable_location_iv.setVisibility(View.GONE);
							nearbyHotMumLV.setVisibility(View.VISIBLE);
						}
					});
				}
				hashMap.put("w",  location.getLatitude()+"");
				hashMap.put("j", location.getLongitude()+"");

				String strResult = HttpRequest.sendPostRequestWithMd5(this, uriAPI, hashMap);
				Logcat.v("message+++" + strResult);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e) {
					runOnUiThread(new Runnable(){
						public void run() {
							Toast.makeText(MessageBoardActivity.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
					return false;
				}
				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");
				if (ret.equalsIgnoreCase("0")) {
					// data_count sets row_count, the total that MyOnScrollListener and
					// FuJinHandler compare nearbyList against.
					row_count = jsonObject.getJSONObject("data").getInt("data_count");
					try {
						if(isFirstGet){
							nearbyList.clear();
						}
						JSONArray array = jsonObject.getJSONObject("data").getJSONArray("data_list");
						ArrayList<HashMap<String, Object>> al_temp = new ArrayList<HashMap<String, Object>>();
						
						// Every field is read with getString, getInt or getLong, so one entry
						// missing any key throws; the whole page is dropped, the JSONException is
						// printed, and nothing reaches FuJinHandler.
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject1 = array.getJSONObject(i);
							
							String nickname = jsonObject1.getString("nickname");//用户昵称
							String uid = jsonObject1.getString("uid");//用户ID
							String fansnum = jsonObject1.getString("fansnum");//用户粉丝数
							int bbgender = jsonObject1.getInt("bbgender");//宝宝性别（0男 1女）
							
							String face = jsonObject1.getString("face");//用户头像
							String bbtype = jsonObject1.getString("bbtype");//宝宝类型（1-备孕，2-怀孕，3-宝宝 4-未婚）
							Long bbbirthday = jsonObject1.getLong("bbbirthday");//宝宝生日
							String lastvisit = Tools.getDiffByTimeStampString(jsonObject1.getLong("lastvisit"));//最后访问时间
							String posts = jsonObject1.getString("posts");//发帖数
							String topics = jsonObject1.getString("topics");//主题数
							String isphoto = jsonObject1.getString("isphoto");//是否有照片
							String user_lv = jsonObject1.getString("lv");//用户等级
							String lvicon = jsonObject1.getString("lvicon"); // 用户等级图标
							int photos = jsonObject1.getInt("photos");//照片数
							String authtype = jsonObject1.getString("authtype");//认证类型
							
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("photos", photos);
							map.put("isphoto", isphoto);
							map.put("lastvisit", lastvisit);
							map.put("posts", posts);
							map.put("topics", topics);
							// Key lv holds the list view itself, not a level; the level is stored
							// under user_lv.
							map.put("lv", nearbyHotMumLV);
							map.put("nickname", nickname);
							map.put("uid", uid);
							map.put("fansnum", fansnum);
							map.put("face", face);
							map.put("bbtype", bbtype);
							map.put("bbbirthday", bbbirthday);
							map.put("bbgender", bbgender);
							map.put("authtype", authtype);
							map.put("user_lv", user_lv);
							map.put("lvicon", lvicon);
							
							
							String weidu = jsonObject1.getString("weidu");
							String jingdu = jsonObject1.getString("jingdu");
							
							// A distance is computed only when weidu and jingdu are both present
							// and not the text null; Tools.distanceByLngLat gets jingdu as
							// longitude and weidu as latitude.
							if(weidu != null && jingdu != null 
									&& !weidu.equalsIgnoreCase("null")
									&& !jingdu.equalsIgnoreCase("null")){
								
								Double weidu_double = jsonObject1.getDouble("weidu");
								Double jingdu_double = jsonObject1.getDouble("jingdu");
								if(location != null){
									double distance = Tools.distanceByLngLat(location.getLongitude(), location.getLatitude(), jingdu_double,
											weidu_double);
									
									// Under 100 gives "<100m", under 1000 gives rounded metres
									// (456.6 gives "457m"), and anything larger gives rounded
									// kilometres (2600 gives "3km", 1400 gives "1km").
									if(distance < 1000.0){
										if(distance < 100){
											map.put("distance", "<100m");
										}else{
											map.put("distance", Math.round(distance) + "m");//四舍五入阶段
										}
									}else{
										map.put("distance", Math.round(distance / 1000) + "km");//四舍五入阶段
									}
								}else{
									map.put("distance",  "无法获取距离");
								}
							}else{
								map.put("distance", "无法获取距离");
							}
							
							al_temp.add(map);
						}
						
						// The new rows go to the UI thread, where FuJinHandler changes nearbyList
						// and the adapter.
						mFuJinHandler.obtainMessage(isFirstGet ? 1 : 0, al_temp).sendToTarget();
						hideProgress();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					hideProgress();
					
				} else {
					// 100001 finishes the screen and opens Login; other codes show msg. A posted
					// hideProgress follows either way.
					if (ret.equals("100001")) {
						runOnUiThread(new Runnable(){
							public void run() {
								Toast.makeText(MessageBoardActivity.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
							}
						});
						finish();
						startActivity(new Intent(this, Login.class));
					} else {
						runOnUiThread(new Runnable(){
							public void run() {
								Toast.makeText(MessageBoardActivity.this, msg, Toast.LENGTH_LONG).show();
								hideProgress();
							}
						});
					}
				}
				runOnUiThread(new Runnable(){
					public void run() {
						hideProgress();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable(){
					public void run() {
						Toast.makeText(MessageBoardActivity.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			}
		}

		return result;
		
	}
	
	
	/**
	 * Applies a page of user rows on the UI thread. what 1 clears the old list, adopts msg.obj as
	 * nearbyList and builds a new adapter on it. what 0, or any other value, appends to nearbyList
	 * and notifies the existing adapter, so a first load must come before any append.
	 */
	class FuJinHandler extends Handler {

		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            Boolean isFirstGet = false;
            switch (msg.what) {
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
            	nearbyList.clear();
            	// Clearing before the swap also empties the list the previous adapter was built
            	// on.
            	nearbyList = (ArrayList<HashMap<String, Object>>) msg.obj;
            	adapter = new Local_fu_jin_la_ma_Adapter(MessageBoardActivity.this,
            			nearbyList,
            			nearbyHotMumLV,
            			R.layout.message_board_fu_jin_la_ma_list_item, new String[] {
            			"title" }, new int[] { R.id.title_tv });
            	nearbyHotMumLV.setAdapter(adapter);
            }else{
            	nearbyList.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
            	adapter.notifyDataSetChanged();
            }
            
            // The footer is removed once rows reach row_count and added on a first load that left
            // more to fetch; e.g. row_count 60 with 25 loaded adds it, and it goes once 60 are
            // held.
            if(moreView != null && moreView != null){
	        	//已加载完全部数据时去掉footview，首次加载且未加载完时加上footview
	        	if(nearbyHotMumLV.getFooterViewsCount() > 0 && nearbyHotMumLV.getAdapter() != null
	                    && nearbyList.size()>=row_count){
	            	nearbyHotMumLV.removeFooterView(moreView);
					adapter.notifyDataSetChanged();
	            }else if(nearbyHotMumLV.getFooterViewsCount() == 0 && isFirstGet && nearbyList.size() < row_count){
	                nearbyHotMumLV.addFooterView(moreView);
	                adapter.notifyDataSetChanged();
	            }
            }
        }

    }
	
	/**
	 * 附近的辣妈adapter
	 */
	private class Local_fu_jin_la_ma_Adapter extends SimpleAdapter {
		/**
		 * Binds one user row from a map built in getMyBang; al is the same list given to
		 * SimpleAdapter, and lv is searched by tag when images finish loading.
		 */
		private List<? extends Map<String, ?>> al = new ArrayList<Map<String, ?>>();
		private String authentication_url = "";
		private LMBPullToRefreshListView lv;
		
		private Context mContext;

		public Local_fu_jin_la_ma_Adapter(Context context,
				List<? extends Map<String, ?>> data, LMBPullToRefreshListView lv,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.al = data;
			this.mContext = context;
			this.lv = lv;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// super.getView inflates or reuses the row; every field below is then set by hand from
			// the map at position.
			View view = super.getView(position, convertView, parent);

			final String nickname = (String) al.get(position).get("nickname");
			final String uid = (String) al.get(position).get("uid");
			String face = (String) al.get(position).get("face");
			String bbtype = (String) al.get(position).get("bbtype");
			Long bbbirthday = (Long) al.get(position).get("bbbirthday");
			String distance = (String) al.get(position).get("distance");
			// bbgender and photos are unboxed from Integer, the type getMyBang stores for them.
			int bbgender = (Integer) al.get(position).get("bbgender");

			String topics = (String) al.get(position).get("topics");
			String s1 = (String) al.get(position).get("posts");
			String fansnum = (String) al.get(position).get("fansnum");// 用户粉丝数
			String lastvisit = (String) al.get(position).get("lastvisit");// 最后访问时间
			String isphoto = (String) al.get(position).get("isphoto");// 是否有照片
			int photos = (Integer) al.get(position).get("photos");// 照片数
			String user_lv = (String) al.get(position).get("user_lv");//用户等级
			String lvicon = (String) al.get(position).get("lvicon");//用户等级图标
			String authtype = (String) al.get(position).get("authtype");//用户认证类型


			TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
			TextView baobao_month_tv = (TextView) view.findViewById(R.id.baobaoBirthday_tv);
			TextView juli_tv = (TextView) view.findViewById(R.id.juli_tv);
			final ProgressBar ProgressBar1 = (ProgressBar) view.findViewById(R.id.ProgressBar);
			TextView fans_count_tv = (TextView) view.findViewById(R.id.fans_count_tv);
			ImageView type_iv = (ImageView) view.findViewById(R.id.type_iv);
			TextView time_tv = (TextView) view.findViewById(R.id.time_tv);
			TextView lv_tv = (TextView) view.findViewById(R.id.lv_tv);
			final ImageView lv_icon_iv = (ImageView)view.findViewById(R.id.lv_icon);

			juli_tv.setText(distance);
			title_tv.setText(nickname);
			fans_count_tv.setText(fansnum);
			time_tv.setText(lastvisit);
			lv_tv.setText("LV." + user_lv);
			// Icon URLs that are empty or equal to Define.host alone are not loaded.
			if(lvicon != null && lvicon.length() > 0 && !lvicon.equals(Define.host)){
				imageLoader.loadImage(lvicon, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						if(loadedImage != null){
							lv_icon_iv.setImageBitmap(loadedImage);
						}
					}
					
				});
			}

			// For bbtype 3 with a positive birthday, gender 1 uses nv_bao_bottom and fense, other
			// values nan_bao_bottom and lanse, with the formatted age. Type 2 maps Tools.getYunQi
			// results 0, 1 or 2 to a stage icon. Types 1 and 4 show fixed icons, and anything else
			// hides the icon.
			if (bbtype.equals("3")) {
				if (bbbirthday != null && bbbirthday > 0) {
					type_iv.setVisibility(View.VISIBLE);
					if (bbgender == 0) {
						type_iv.setBackgroundResource(R.drawable.nan_bao_bottom);
						baobao_month_tv.setTextColor(getResources().getColor(R.color.lanse));
						baobao_month_tv.setText(Tools.formatBaoBaoStampString(mContext, bbbirthday, false));
					} else if (bbgender == 1) {
						type_iv.setBackgroundResource(R.drawable.nv_bao_bottom);
						baobao_month_tv.setTextColor(getResources().getColor(R.color.fense));
						baobao_month_tv.setText(Tools.formatBaoBaoStampString(mContext, bbbirthday, false));
					} else {
						type_iv.setBackgroundResource(R.drawable.nan_bao_bottom);
						baobao_month_tv.setTextColor(getResources().getColor(R.color.lanse));
						baobao_month_tv.setText(Tools.formatBaoBaoStampString(mContext, bbbirthday, false));
					}
				} else {
					baobao_month_tv.setText("");
				}
			} else if (bbtype.equals("2")) {
				if (bbbirthday != null && bbbirthday > 0) {
					baobao_month_tv.setText("");
					int yunQi = Tools.getYunQi(mContext,bbbirthday,false);
					type_iv.setVisibility(View.VISIBLE);
					switch (yunQi) {
						case 0:
							type_iv.setBackgroundResource(R.drawable.yun_zao_qi);
						break;
						case 1:
							type_iv.setBackgroundResource(R.drawable.yun_zhong_qi);
						break;
						case 2:
							type_iv.setBackgroundResource(R.drawable.yun_wan_qi);
						break;
						default:
						break;
					}
				} else {
					baobao_month_tv.setText("");
				}
			} else if (bbtype.equals("1")) {// 备孕
				type_iv.setVisibility(View.VISIBLE);
				type_iv.setBackgroundResource(R.drawable.bei_yun_bottom);
				baobao_month_tv.setText("");
			} else if(bbtype.equals("4")){//未婚
				 type_iv.setVisibility(View.VISIBLE);
				 type_iv.setBackgroundResource(R.drawable.wei_hun);
				 baobao_month_tv.setText("");
			} else {
				type_iv.setVisibility(View.GONE);
				baobao_month_tv.setText("");
			}

			final ImageView touXiang = (ImageView) view.findViewById(R.id.member_touXiang);
			// The avatar view is tagged with uid; when the image arrives it is looked up again by
			// that tag in lv, so a row already reused for another user is not changed.
			if (face != null && face.length() > 0 && !face.equals(Define.host)) {
				touXiang.setTag(uid);
				ProgressBar1.setVisibility(View.VISIBLE);
				imageLoader.loadImage(face, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						ImageView imageViewByTag = (ImageView)lv.findViewWithTag(uid);
						if(imageViewByTag != null){
							if(loadedImage != null){
								imageViewByTag.setImageBitmap(loadedImage);
							}else{
								imageViewByTag.setImageResource(R.drawable.default_user_head);
							}
							ProgressBar1.setVisibility(View.GONE);
						}
					}
				});
			} else {
				touXiang.setTag(uid);
				touXiang.setImageResource(R.drawable.default_user_head);
				ProgressBar1.setVisibility(View.GONE);
			}
			
			final ImageView authentication_iv = (ImageView) view.findViewById(R.id.authentication_iv);
			//认证标识
			if("0".equals(authtype)){
				// authtype 0 clears the badge URL and hides the badge; 1 to 8 each pick a badge
				// image and show the view.
				authentication_url = "";
				authentication_iv.setVisibility(View.GONE);
			} else if ("1".equals(authtype)) {
				authentication_url = "http://img8.example/images/comm/v1.png";
				authentication_iv.setVisibility(View.VISIBLE);
			} else if ("2".equals(authtype)) {
				authentication_url = "http://img8.example/images/comm/v2.png";
				authentication_iv.setVisibility(View.VISIBLE);
			} else if ("3".equals(authtype)) {
				authentication_url = "http://img8.example/images/comm/v3.png";
				authentication_iv.setVisibility(View.VISIBLE);
			} else if ("4".equals(authtype)) {
				authentication_url = "http://img8.example/images/comm/v4.png";
				authentication_iv.setVisibility(View.VISIBLE);
			} else if ("5".equals(authtype)) {
				authentication_url = "http://img8.example/images/comm/v5.png";
				authentication_iv.setVisibility(View.VISIBLE);
			} else if ("6".equals(authtype)) {
				authentication_url = "http://img8.example/images/comm/v6.png";
				authentication_iv.setVisibility(View.VISIBLE);
			} else if ("7".equals(authtype)) {
				authentication_url = "http://img8.example/images/comm/v7.png";
				authentication_iv.setVisibility(View.VISIBLE);
			} else if ("8".equals(authtype)) {
				authentication_url = "http://img8.example/images/comm/v8.png";
				authentication_iv.setVisibility(View.VISIBLE);
			}
			// The badge view is tagged with its URL and found again by that tag when the image
			// arrives.
			if(authentication_url != null && !"".equals(authentication_url) && authentication_url.length() > 0 && !authentication_url.equals(Define.host)){
				authentication_iv.setTag(authentication_url);
				imageLoader.loadImage(authentication_url,new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						ImageView authentication_iv = (ImageView)lv.findViewWithTag(authentication_url);
						if(authentication_iv != null && loadedImage != null){
							authentication_iv.setImageBitmap(loadedImage);
						}
					}
				});
			}
			
			// Tapping a row opens MineActivity with this row's uid.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, MineActivity.class);
					intent.putExtra("uid", uid);
					mContext.startActivity(intent);
				}
			});

			return view;
		}
	}
	
	/**
	 * Main-list scroll handling behind PauseOnScrollListener: on each scroll-state change it loads
	 * images for the visible post rows, and when the last item is visible it starts the next page.
	 */
	class OnScrollListener implements android.widget.AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int first = view.getFirstVisiblePosition();
			int count = view.getChildCount();
			
			// Images are loaded when scrolling stops, when the visible rows reach past the
			// adapter's count, or when the top row is visible.
			if (messageBoardAdapter != null && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || 
					first + count > messageBoardAdapter.getCount() || 
					first == 0)) {
				
				int firstVisiblePosition = view.getFirstVisiblePosition();
				int lastVisiblePosition = view.getLastVisiblePosition();
				
				for (int j = firstVisiblePosition; j <= lastVisiblePosition; j++) {
					//不是处理footView的东西,messageBoardLists里面的东西从0开始的
					if (j >= 1 && 
							(j != lastVisiblePosition || 
							!(view.getChildAt(j - firstVisiblePosition).equals(moreView)))) {
						
						// List position j maps to messageBoardLists index j - 1, so position 0 is
						// skipped, as are a footer in the last visible slot and positions beyond
						// the data; positions 1 to 5 bind posts 0 to 4.
						if (j - 1 < messageBoardLists.size()) {
							MessageBoardList messageBoardList = messageBoardLists.get(j - 1);
							
							// Row views are fetched with j - firstVisiblePosition, because
							// getChildAt counts only the rows on screen.
							ImageView headPortraitIV = (ImageView) view.getChildAt(j - firstVisiblePosition).
									findViewById(R.id.head_portrait_iv);
							
							ImageView levelIV = (ImageView) view.getChildAt(j - firstVisiblePosition).
									findViewById(R.id.message_board_level_iv);
							
							ImageView messageBoardPhotoIV = (ImageView) view.getChildAt(j - firstVisiblePosition).
									findViewById(R.id.message_board_photo_iv);
							
							MyGridView photoGV = (MyGridView) view.getChildAt(j - firstVisiblePosition).
									findViewById(R.id.message_board_photo_gv);
							
							ImageView doyen1IV = (ImageView) view.getChildAt(j - firstVisiblePosition).
									findViewById(R.id.doyen1_iv);
					
							ImageView doyen2IV = (ImageView) view.getChildAt(j - firstVisiblePosition).
									findViewById(R.id.doyen2_iv);
					
							ImageView doyen3IV = (ImageView) view.getChildAt(j - firstVisiblePosition).
									findViewById(R.id.doyen3_iv);
							
							final ImageView [] iv = new ImageView[]{headPortraitIV, levelIV, messageBoardPhotoIV};
							
							String face = messageBoardList.face;
							
							// An empty or host-only face URL skips loading and shows
							// default_user_head; the level icon falls back to a load_color fill
							// the same way.
							if (face != null && !"".equals(face) && !face.equals(Define.host)) {
								headPortraitIV.setTag(face);
								imageLoader.loadImage(face, new SimpleImageLoadingListener(){
									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view, loadedImage);
										if(loadedImage != null){
											iv[0].setImageBitmap(loadedImage);
										}else{
											iv[0].setImageResource(R.drawable.default_user_head);
										}
									}
								});
								
							} else {
								headPortraitIV.setTag(face);
								headPortraitIV.setImageResource(R.drawable.default_user_head);
							}
							
							final ImageView [] doyenIV = new ImageView[]{doyen1IV, doyen2IV, doyen3IV};
							JSONArray jSONArray = messageBoardList.doyen;
							// At most three doyen icons are loaded, one per doyenIV slot, each URL
							// built from the array entry plus .png.
							for (int k = 0; k < jSONArray.length(); k++) {
								
								if(k >= 3){
									break;
								}

								final int l = k;
								final String doyen_icon = "http://s01.example/static/images/daren/" + jSONArray.optString(k) + ".png";
								
								if (doyen_icon != null && !"".equals(doyen_icon) && !doyen_icon.equals(Define.host)) {
									doyenIV[k].setTag(doyen_icon);
									imageLoader.loadImage(doyen_icon, new SimpleImageLoadingListener(){
										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
											super.onLoadingComplete(imageUri, view, loadedImage);
											if(loadedImage != null){
												doyenIV[l].setImageBitmap(loadedImage);
											}
										}
									});
								}
							}
							
							final String lvIcon = messageBoardList.lvicon;
							if (lvIcon != null && !"".equals(lvIcon) && !lvIcon.equals(Define.host)) {
								levelIV.setTag(lvIcon);
								imageLoader.loadImage(lvIcon, new SimpleImageLoadingListener(){
									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view, loadedImage);
										if(loadedImage != null){
											iv[1].setImageBitmap(loadedImage);
										}else{
											iv[1].setImageDrawable(new ColorDrawable(getResources().getColor(R.color.load_color)));
										}
									}
								});
							} else {
								levelIV.setTag(lvIcon);
								levelIV.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.load_color)));
							}
							
							List<MessageBoardPicture> pics = messageBoardList.pics;
							String typeid = messageBoardList.typeid;
							
							// One picture, or a typeid 1 post, shows the single ImageView and
							// hides the grid; pics.get(0) is read, so pics must hold at least one
							// entry here.
							if (pics.size() == 1 || "1".equals(typeid)) {
										
								messageBoardPhotoIV.setVisibility(View.VISIBLE);
								photoGV.setVisibility(View.GONE);
								
								int orignalWidth = Integer.parseInt(pics.get(0).width);
								int orignalHeight = Integer.parseInt(pics.get(0).height);
								
								String picture = pics.get(0).picture;
								
								// Only posts whose typeid is not 1 get the thumbnail suffix
								// appended; the loaded bitmap goes through Tools.deflate with 120
								// by 120.
								if(!"1".equals(typeid)){ // 吐槽
									picture += "?imageMogr/v2/thumbnail/140x140^";
								}

								if (picture != null && !"".equals(picture) && !picture.equals(Define.host)) {
									messageBoardPhotoIV.setTag(picture);
									imageLoader.loadImage(picture, new SimpleImageLoadingListener(){
										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
											super.onLoadingComplete(imageUri, view, loadedImage);
											if(loadedImage != null){
												iv[2].setImageBitmap(Tools.deflate(loadedImage, 120, 120));
											}
										}
									});
								}else{
									messageBoardPhotoIV.setTag(picture);
								}
							}
						}
					}
				}
			}
			
			// When the last item is visible, isRefreshing blocks repeats, the overlay shows, and a
			// thread bumps pageNum and starts the tab's load. That load runs on yet another
			// thread, so isRefreshing clears as soon as it is started.
			if (messageBoardAdapter != null && view.getLastVisiblePosition()==view.getCount() - 1 && !isRefreshing) {
				isRefreshing = true;
				progress_ll.setVisibility(View.VISIBLE);
				Tools.startCircleLoading(MessageBoardActivity.this, circleBtn, mAnimation);
				new Thread(new Runnable(){
					public void run() {
						isFirstGetContent = false;
						pageNum++;
						
						tempMessageBoardLists.clear();
						
						if (tabIndex == 1) {
							loadMessageBoardMy();
						} else if (tabIndex == 0) {
							loadMessageBoard();
						}
						isRefreshing = false;
					}
				}).start();
			}
		}
		
	}
	
	/**
	 * Only request 386 with RESULT_OK is handled: it reloads the current tab from page 1 the same
	 * way the drop-down does, and any exception is printed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == RESULT_OK){
			switch(requestCode){
			case 386:
				try{
					if (tabIndex == 1) {
						lv.setVisibility(View.VISIBLE);
						nearbyHotMumLV.setVisibility(View.GONE);
						
						isFirstGetContent = false;
						pageNum = 1;
						
						messageBoardLists.clear();
						tempMessageBoardLists.clear();
						
						loadMessageBoardMy();
						lv.onRefreshComplete();
					} else if (tabIndex == 0) {
						lv.setVisibility(View.VISIBLE);
						nearbyHotMumLV.setVisibility(View.GONE);
						
						isFirstGetContent = false;
						pageNum = 1;
						
						messageBoardLists.clear();
						tempMessageBoardLists.clear();
						
						loadMessageBoard();
						lv.onRefreshComplete();
					} else if(tabIndex == 2){
						lv.setVisibility(View.GONE);
						nearbyHotMumLV.setVisibility(View.VISIBLE);
						isFirstGetContent = false;
						pageNum = 1;
						nearbyList.clear();
						getMyBang(true);
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
				break;
			}
		}
	}
	
}
