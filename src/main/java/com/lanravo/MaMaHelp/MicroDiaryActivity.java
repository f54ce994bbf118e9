/*
 * Shows one user's diary as two switchable lists: a timeline of entries and a calendar wall
 * grouped by the first seven characters of each date. Each load runs its network request off the
 * main thread, either on executorService or on a new Thread. The request parses one page into the
 * buffers timelines, groups and calendarGroups, then posts a message to handler. On the main
 * thread, handler appends the buffers to allTimelines, allGroups and allCalendarGroups, binds the
 * adapters and adds or removes the load-more footers. The page counters contentP and calendarP are
 * reset to 1 on refresh and raised by the load-more buttons or by scrolling to the end. The screen
 * also lets the user pick a header background from the album or the camera; its file path is kept
 * in the "config" preferences under tempHeadPath and reapplied in onStart.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.UriUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.adapter.CalendarWallAdapter;
import com.lanravo.adapter.DiaryContentsAdapter;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.domain.Picture;
import com.lanravo.base.domain.Timeline;
import com.lanravo.base.domain.UserInfo;
import com.lanravo.domain.CalendarGroup;
import com.lanravo.domain.MyCalendar;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView.OnMoveListener;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView.OnRefreshListener;
import com.lanravo.mallLib.MaMaHelp.base.utils.ImageManager;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for nearly every tappable view on the screen and as the move listener
 * for both pull-to-refresh lists; onMoveList is empty, so move events have no effect.
 */
public class MicroDiaryActivity extends LmbBaseActivity implements OnClickListener,OnMoveListener {

	/**
	 * Both lists sit in the same layout, and handler makes exactly one of them visible after each
	 * load.
	 */
	private LMBPullToRefreshListView diaryContentsLV, diaryCalendarLV;
	private CalendarWallAdapter calendarWallAdapter;
	private DiaryContentsAdapter contentAdapter;
	/**
	 * allTimelines is the list instance handed to DiaryContentsAdapter, so appending to it and
	 * calling notifyDataSetChanged is enough to show a new page.
	 */
	private List<Timeline> allTimelines;
	/**
	 * calendarGroups holds only the groups parsed from the latest calendar page until handler
	 * moves them into allCalendarGroups.
	 */
	private List<CalendarGroup> calendarGroups;
	private List<CalendarGroup> allCalendarGroups;
	/**
	 * Cleared together with the other calendar lists on each calendar refresh.
	 */
	private List<MyCalendar> allCalendars;
	private ImageView headBgIV;
	private ImageView touXiangIV,errorPageIV;
	private ImageView mRight;
	private TextView remindTV, nicknameTV, ageTV,showTV; // 提示语

	private ImageButton diaryAddIB, addOkIB, addPhotoIB, addTextIB, addRecordIB; // 添加日记
	private RelativeLayout addOkRl;

	/**
	 * Page buffer filled by getTimeline on a worker thread and emptied by handler once its entries
	 * are copied into allTimelines.
	 */
	private List<Timeline> timelines ;
	/**
	 * Its nickname and bbbirthday fields are written into the header text views after every
	 * timeline or calendar load.
	 */
	private UserInfo userInfo;

	/**
	 * Decides what the next tap on mRight loads: true loads the timeline, false loads the
	 * calendar, and every tap flips it. onStart sets it to false, so the first tap after the
	 * screen appears switches to the calendar.
	 */
	private boolean timeAxleBln = true;
	private Context context;
	/**
	 * Static, so every instance of this activity shares it; it is true while a list is flung or
	 * touch-scrolled and false when idle.
	 */
	public static boolean mBusy = false;
	private SharedPreferences sp;
	private LinearLayout errorPageRL;
	private Button showBtn;
	// 页面初始化用的进度条
	private LinearLayout initProgressLL;

	private Animation mAnimation;
	private View headLayout;

	// 照相机与图库
	public static final int PICK_FROM_CAMERA = 533;
	public static final int CROP_FROM_CAMERA = 534;
	/**
	 * The single working image file: the camera writes into it, cropping overwrites it, and its
	 * absolute path is saved as the header background.
	 */
	private File tempFile;
	private Uri imageUri;

	/**
	 * When null, handler shows default_user_head as the avatar.
	 */
	private Bitmap myImageDrawable;
	private LinearLayout select_pic_ll;// 选择图片的容器
	private Button cancel_select_pic_btn, select_pic_from_album_btn, select_pic_from_camera_btn;// 我取消，相册中选，拍一张
	private LayoutInflater mInflater;

	/**
	 * True means the next timeline result is a fresh first page, so handler builds a new adapter
	 * and may add the footer; false means append and notify.
	 */
	private boolean isFirstGetContent;//微日记首页日记列表
	private boolean isFirstGetCalendar;//日历列表
	private Button more_btn;//点击获取更多
	private Button more_calendar_btn;//日历列表点击获取更多
	private View moreView,moreCalendarView;
	/**
	 * Keeps a scroll-triggered page load from starting again inside the same scroll handling.
	 */
	private boolean isContentRefreshing = false;
	private boolean isCalendarRefreshing = false;
	/**
	 * Sent as the "uid" request parameter; when the extra is absent, "" + uid yields the text
	 * "null".
	 */
	private String uid;//精华日记uid
	/**
	 * One-based page number for the timeline request; every refresh path sets it back to 1.
	 */
	private int contentP = 1;//微日记首页日记列表的页数
	private int calendarP = 1;//日历列表的页数
	/**
	 * Stays empty unless the intent carries a "ref" extra, and it is only sent as a parameter when
	 * non-empty.
	 */
	private String mref = "";//精华日记ref
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.micro_diary);
		// 设置TitleBar
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("微日记");
		// Uses the skin's drawable when SkinUtil supplies one and falls back to the bundled
		// resource otherwise; onClick repeats the same choice on every toggle.
		if(SkinUtil.getdrawableByName("time_select_bg")!=null){
			mRight = getTitleHeaderBar().setRightImageDrawable(SkinUtil.getdrawableByName("time_select_bg"));
		}else{
			mRight = getTitleHeaderBar().setRightImage(R.drawable.time_select_bg);
		}
		// onClick recognises this view by identity, so mRight must hold the view returned by the
		// title bar.
		mRight.setOnClickListener(this);
		
		// The "config" preferences store tempHeadPath, which onStart and onActivityResult read and
		// write.
		sp = getSharedPreferences("config", MODE_PRIVATE);
		context = this;
		// Each extra is read inside its own try, so a failure reading one extra leaves the other
		// read unaffected.
		try {
			uid = getIntent().getStringExtra("uid");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if(getIntent().getStringExtra("ref")!=null){
				mref = getIntent().getStringExtra("ref");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		getViewId();
	}

	@Override
	protected void initViews() {

	}

	/**
	 * Finds and wires every view and creates the image folder, the temporary file and the empty
	 * lists. It must run before onStart, because onStart and handler use headBgIV, remindTV and
	 * the lists.
	 */
	public void getViewId() {
		errorPageRL = (LinearLayout) findViewById(R.id.error_page_rl);
		errorPageRL.setVisibility(View.GONE);
		showBtn = (Button) findViewById(R.id.show_btn);
		showBtn.setOnClickListener(this);
		showTV = (TextView) findViewById(R.id.error_show_tv);
		SkinUtil.setTextColor(showTV, "gray_2");
		showTV.setOnClickListener(this);
		errorPageIV = (ImageView) findViewById(R.id.error_page_iv);

		// 初始化进度条
		initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);

		// The progress overlay starts visible and its touch listener returns true, so touches do
		// not reach the list underneath until hideProgress hides it.
		initProgressLL.setVisibility(View.VISIBLE);
		initProgressLL.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		
		//加载更多
		LayoutInflater inflater= LayoutInflater.from(this);
		// Footer for the timeline list. Its button sets isFirstGetContent to false before loading
		// the next page, so handler appends to the existing adapter instead of replacing it.
		moreView = inflater.inflate(R.layout.get_more, null);
		more_btn = (Button) moreView.findViewById(R.id.bt_load);
		more_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isFirstGetContent=false;
				contentP += 1;
				loadTimeline();
			}
		});
		//日历列表加载更多
		moreCalendarView = inflater.inflate(R.layout.get_more, null);
		more_calendar_btn = (Button) moreCalendarView.findViewById(R.id.bt_load);
		more_calendar_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isFirstGetCalendar = false;
				calendarP += 1;
				loadCalendarWall();
			}
		});
		
		
		// 初始化图片目录
		File bitmapDir = new File(BaseTools.getSDPath(this) + "/lmbang/pic");
		if (!bitmapDir.exists())
			bitmapDir.mkdirs();
		// tempFile and imageUri name the same path, one as a File for the camera and crop intents,
		// the other as a file Uri for the album intent.
		tempFile = new File(BaseTools.getSDPath(this)+ "/lmbang/"+ "welvirel_head_temp.jpg");

		imageUri = Uri.parse("file:///" + BaseTools.getSDPath(this)+ "/lmbang/welvirel_head_temp.jpg");
		
		userInfo = new UserInfo();
		timelines= new ArrayList<Timeline>();
		allTimelines = new ArrayList<Timeline>();
		allCalendars = new ArrayList<MyCalendar>();
		calendarGroups = new ArrayList<CalendarGroup>();
		allCalendarGroups = new ArrayList<CalendarGroup>();
		
		mInflater = LayoutInflater.from(this);
		// The avatar, nickname, age, reminder and background views are looked up inside this
		// inflated layout rather than the activity's layout.
		headLayout = mInflater.inflate(R.layout.time_axle_head, null);
		
		diaryContentsLV = (LMBPullToRefreshListView) findViewById(R.id.micro_diary_contents_lv);
		// Pulling the timeline list down reloads it from page 1 through OnTimeReceiveData.
		diaryContentsLV.setonRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				OnTimeReceiveData();
				
			}
		});
		// Both lists report moves to this activity, whose onMoveList ignores them.
		diaryContentsLV.setOnMoveListener(this);
		diaryContentsLV.setOnScrollListener(new MyContentOnScrollListener());
		diaryContentsLV.setVisibility(View.VISIBLE);

		diaryCalendarLV = (LMBPullToRefreshListView) findViewById(R.id.micro_diary_calendar_lv);
		// Pulling the calendar list reloads it from page 1; OnReceiveData does not read its
		// argument.
		diaryCalendarLV.setonRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				OnReceiveData("");
			}
		});
		diaryCalendarLV.setOnMoveListener(this);
		diaryCalendarLV.setOnScrollListener(new MyCalendarOnScrollListener());
		// The timeline list is shown first and the calendar list hidden.
		diaryCalendarLV.setVisibility(View.GONE);

		headBgIV = (ImageView) headLayout.findViewById(R.id.cmicro_diary_head_bg_iv);
		headBgIV.setOnClickListener(this);
		touXiangIV = (ImageView) headLayout.findViewById(R.id.cmicro_diary_member_touXiang_iv);
		touXiangIV.setOnClickListener(this);
		remindTV = (TextView) headLayout.findViewById(R.id.cmicro_diary_remind_tv);
		nicknameTV = (TextView) headLayout.findViewById(R.id.cmicro_diary_nickname_tv);
		ageTV = (TextView) headLayout.findViewById(R.id.cmicro_diary_age_tv);
		
		diaryAddIB = (ImageButton) findViewById(R.id.micro_diary_add_ib);
		diaryAddIB.setOnClickListener(this);

		cancel_select_pic_btn = (Button) findViewById(R.id.cancel_select_pic_btn);
		cancel_select_pic_btn.setOnClickListener(this);
		select_pic_from_album_btn = (Button) findViewById(R.id.select_pic_from_album_btn);
		select_pic_from_album_btn.setOnClickListener(this);
		select_pic_from_camera_btn = (Button) findViewById(R.id.select_pic_from_camera_btn);
		select_pic_from_camera_btn.setOnClickListener(this);
		select_pic_ll = (LinearLayout) findViewById(R.id.select_pic_ll);

		// Consuming every touch keeps taps on the picker panel from reaching the views behind it.
		select_pic_ll.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});

		addOkRl = (RelativeLayout) findViewById(R.id.micro_diary_add_ok_rl);
		addOkRl.setOnClickListener(this);
		addOkIB = (ImageButton) findViewById(R.id.micro_diary_add_ok_ib);
		addOkIB.setOnClickListener(this);
		addPhotoIB = (ImageButton) findViewById(R.id.micro_diary_add_photo_ib);
		addPhotoIB.setOnClickListener(this);
		addTextIB = (ImageButton) findViewById(R.id.micro_diary_add_text_ib);
		addTextIB.setOnClickListener(this);
		addRecordIB = (ImageButton) findViewById(R.id.micro_diary_add_recording_ib);
		addRecordIB.setOnClickListener(this);

		loadBucketList();
	}
	/**
	 * 预读图片
	 */
	public void loadBucketList() {
		// 预读图片
		new Thread() {
			public void run() {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					try {
						ImageManager.bucketList = ImageManager
								.loadAllBucketList(MicroDiaryActivity.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	/**
	 * 刷新处理
	 */
	protected void OnReceiveData(String ref) {
		
		if(allCalendarGroups!=null){
			allCalendarGroups.clear();
		}
		if(allGroups!=null){
			allGroups.clear();
		}
		if(allCalendars!=null){
			allCalendars.clear();
		}
		isFirstGetCalendar = true;
		calendarP = 1;
		loadCalendarWall();

		hideProgress();
		diaryCalendarLV.onRefreshComplete();
	}
	
	/**
	 * 刷新处理
	 */
	protected void OnTimeReceiveData() {
		
		if(allTimelines!=null){
			allTimelines.clear();
		}
		isFirstGetContent = true;
		contentP = 1;
		loadTimeline();
		
		diaryContentsLV.onRefreshComplete();
	}

	/**
	 * 隐藏进度条动画
	 */
	private void hideProgress() {

		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						initProgressLL.destroyDrawingCache();
						initProgressLL.setVisibility(View.GONE);
					}
				}, 200);
			}
		});

	}

	/**
	 * groups holds the date keys found in the latest calendar page and tells getCalendarWall
	 * whether a date starts a new group. allGroups keeps the keys of every page, without
	 * duplicates, for CalendarWallAdapter.
	 */
	public ArrayList<String> groups= new ArrayList<String>();
	public ArrayList<String> allGroups = new ArrayList<String>();
	
	/**
	 * 获取数据列表
	 */
	public void getTimeline() {
		String url = BaseDefine.host + "/diary/timeline";
		JSONObject obj = null;
		String p = "";
		try {
			if (Tools.isNetworkAvailable(this)) {
		} else {
			showShortToast(R.string.network_no_available);
		}
	} catch (Exception e2) {
		e2.printStackTrace();
	}
		try {
			Map<String, String> mParams = new LinkedHashMap<String, String>();
			mParams.put("uid", "" + uid);
			mParams.put("p",""+contentP);
			// A first-page request empties the accumulated list here too, so page 1 starts empty
			// even when the caller did not clear it.
			if(contentP==1&&allTimelines!=null){
				allTimelines.clear();
			}
			if(mref!=null && !"".equals(mref)){
				mParams.put("ref", mref);
			}
			
			// A blocking network call; loadTimeline is what keeps it off the main thread.
			p = HttpRequest.sendGetRequestWithMd5(this,url, mParams);
			try {
				obj = new JSONObject(p);
			} catch (JSONException e) {
				showShortToast(R.string.network_busy_wait);
				Message msg = Message.obtain();
				msg.what = LOAD_TIMELINE_ERROR;
				handler.sendMessage(msg);
				return;
			}

			String ret = obj.optString("ret");
			final String msg = obj.optString("msg");

			// Only a ret of "0" is parsed; every other value takes one of the branches below.
			if (ret.equalsIgnoreCase("0")) {

				try {
					JSONObject data = obj.optJSONObject("data");

					// When data or list is missing, optJSONObject or optJSONArray returns null and
					// the resulting exception is caught at the outer catch. The finish message is
					// still sent, with whatever entries were parsed before it.
					JSONArray ja = data.optJSONArray("list");
					
					for (int i = 0; i < ja.length(); i++) {

						Timeline timeline = new Timeline(); // 当天的日记

						JSONObject jo1 = ja.optJSONObject(i);
						timeline.dateline = jo1.optString("dateline");
						timeline.text = jo1.optString("text");
						timeline.audio = jo1.optString("audio");
						timeline.diary_id = jo1.optString("diary_id");
						timeline.pic_num = jo1.optString("pic_num");

						try {
							// An empty or non-numeric pic_num throws NumberFormatException, which
							// is caught just below, and the entry keeps a null pictures list.
							if (Integer.parseInt(jo1.optString("pic_num")) > 0) {
								List<Picture> pictures = new ArrayList<Picture>(); // 当天的图片
								try {
									JSONArray picArray = jo1
											.optJSONArray("pics");
									if (picArray != null
											&& !"".equals(picArray.toString())
											&& picArray.length() > 0) {

										for (int j = 0; j < picArray.length(); j++) {
											Picture picture = new Picture();
											JSONObject picJsonObject = picArray
													.optJSONObject(j);
											try {
												// The pic_id value goes into the height field;
												// optInt returns 0 when pic_id is missing or not a
												// number.
												picture.height = picJsonObject
														.optInt("pic_id");
											} catch (Exception ehe2) {
												ehe2.printStackTrace();
											}
											picture.pics = picJsonObject
													.optString("picture");
											pictures.add(picture);
										}
									}
								} catch (Exception e2) {
									e2.printStackTrace();
								}
								timeline.pictures = pictures;
							}
						} catch (Exception e2) {
							e2.printStackTrace();
						}

						try {
							// Keeps an entry that has text, audio or at least one picture. For
							// example, text "", audio "" and pic_num "2" is kept, while pic_num
							// "0" is dropped. Because || short-circuits, pic_num is parsed only
							// when both text and audio are empty, and a parse failure then drops
							// the entry.
							if (!"".equals(timeline.text)
									|| !"".equals(timeline.audio)
									|| Integer.parseInt(jo1
											.optString("pic_num")) > 0) {
								timelines.add(timeline);
							}
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
				} catch (Exception e) {
					if (BaseDefine.DEBUG)
						e.printStackTrace();
				}
				Message msg2 = Message.obtain();
				msg2.what = LOAD_TIMELINE_FINSISH;
				handler.sendMessage(msg2);
			} else if (ret.equals("261101")) {
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MicroDiaryActivity.this,
								R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
					}
				});
				finish();
				startActivity(new Intent(this, Login.class));
			} else {
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MicroDiaryActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (final Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(e.getMessage()!=null && e.getMessage().toString()!=null){
						Toast.makeText(MicroDiaryActivity.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(MicroDiaryActivity.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
					}
				}
			});
		}catch(OutOfMemoryError e){
			System.gc();
		}
	}
	
	/**
	 * Fetches one calendar page by POST and groups its entries by date prefix into calendarGroups,
	 * adding the keys to groups. It returns true when ret is "0" and false on no network, a
	 * non-JSON body, any other ret or an escaped exception; loadCalendarWall turns that result
	 * into a handler message.
	 */
	public boolean getCalendarWall(){
		String url = BaseDefine.host + "/diary/calendar";
		JSONObject obj = null;
		String p = "";
		try {
		// Without a network it returns false at once, and the caller then posts
		// LOAD_TIMELINE_ERROR.
		if (Tools.isNetworkAvailable(this)) {
		} else {
			showShortToast(R.string.network_no_available);
			return false;
		}
	} catch (Exception e2) {
		e2.printStackTrace();
	}
		try {
			Map<String, String> mParams = new LinkedHashMap<String, String>();
			mParams.put("uid", "" + uid);
			mParams.put("p",""+calendarP);
			
			p = HttpRequest.sendPostRequestWithMd5(this,url, mParams);
			try {
				obj = new JSONObject(p);
			} catch (JSONException e) {
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MicroDiaryActivity.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
						
					}
				});
				return false;
			}

			String ret = obj.optString("ret");
			final String msg = obj.optString("msg");
			
			if (ret.equalsIgnoreCase("0")) {
				try {
					JSONObject data = obj.optJSONObject("data");
					// getJSONArray throws when list is missing; the catch below hides the progress
					// and the method still returns true with no new groups.
					JSONArray ja = data.getJSONArray("list");
					// Walks entries in response order. A date whose key is not yet in groups
					// closes the current group, if it has items, and starts a new one; a known key
					// appends to the current group. For dates with keys A, A, B, this gives group
					// A with two items, and then group B is added after the loop.
					CalendarGroup group = new CalendarGroup();
					
					List<MyCalendar> items = new ArrayList<MyCalendar>();
					for (int i = 0; i < ja.length(); i++) {
						MyCalendar calendar = new MyCalendar();
						
						JSONObject jo1 = ja.optJSONObject(i);

						String dd = jo1.optString("date");
						// Takes the first seven characters, for example the YYYY-MM part of a
						// YYYY-MM-DD string. A shorter date throws
						// StringIndexOutOfBoundsException, which is not a JSONException, so it
						// reaches the outer catch and the method returns false.
						String date = dd.substring(0, 7);

						if (!groups.contains(date)) {
							//将前一个组添加
							groups.add(date);
							if (items.size() > 0) {
								Log.v("tag", "sdfassf" + items.size());
								group.calendars = items;
								calendarGroups.add(group);
							}
							
							group = new CalendarGroup();
							// 日历的每个日记
							items = new ArrayList<MyCalendar>();
							// 添加数据
							calendar.date = dd;
							// The first entry of a group uses getString, which throws when
							// diary_id is missing; later entries use optString and get "".
							calendar.diary_id  = jo1.getString("diary_id");
							calendar.text = jo1.optString("text");
							calendar.audio = jo1.optString("audio");
							calendar.cover = jo1.optString("cover");
							calendar.pic_num = jo1.optString("pic_num");
							calendar.diaries = jo1.optString("diaries");
							
							items.add(calendar);

						} else {

							calendar.date = dd;
							calendar.diary_id = jo1.optString("diary_id");
							calendar.text = jo1.optString("text");
							calendar.audio = jo1.optString("audio");
							calendar.cover = jo1.optString("cover");
							calendar.pic_num = jo1.optString("pic_num"); 
							calendar.diaries = jo1.optString("diaries");

							
							items.add(calendar);
						}
						
					}
					// The loop only closes a group when a new key appears, so the last open group
					// has to be added here.
					if (items.size() > 0) {
						Log.v("tag", "sdfvvsf" + items.size());
						group.calendars = items;
						calendarGroups.add(group);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					hideProgress();
				}
				return true;
			} else if (ret.equals("261201")) {
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MicroDiaryActivity.this,
								R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
					}
				});
				finish();
				hideProgress();
				startActivity(new Intent(this, Login.class));
			} else {
				this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MicroDiaryActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				});
			}
		}catch(OutOfMemoryError e){
			System.gc();
		}
		catch (final Exception e) {
			e.printStackTrace();
			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if(e.getMessage()!=null && e.getMessage().toString()!=null){
						Toast.makeText(MicroDiaryActivity.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(MicroDiaryActivity.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		// Reached by each failure that does not return earlier: a non-zero ret and any caught
		// exception or error.
		hideProgress();
		return false;
	}
	
	/**
	 * Hands getTimeline to executorService; the result comes back only as a handler message.
	 */
	public void loadTimeline() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				getTimeline();
			}
		});
	}
	/**
	 * Starts a new thread on every call, and a false result is reported with the same error code
	 * the timeline uses.
	 */
	public void loadCalendarWall(){
		new Thread() {
			public void run() {
				if(getCalendarWall()){
					Message msg = Message.obtain();
					msg.what = LOAD_CALENDAR_FINSISH;
					handler.sendMessage(msg);
				}else{
					Message msg = Message.obtain();
					msg.what = LOAD_TIMELINE_ERROR;
					handler.sendMessage(msg);
				}
				
				};
		}.start();
	}
	
	/**
	 * Message codes shared by the worker threads and handler; LOAD_TIMELINE_ERROR reports a
	 * failure of either list.
	 */
	protected final static int LOAD_TIMELINE_FINSISH = 0x32;// 获取数据成功
	protected final static int LOAD_CALENDAR_FINSISH = 0x34;// 获取日历数据成功
	protected final static int LOAD_TIMELINE_ERROR = 0x33;// 获取数据失败
	
	/**
	 * Created while the activity is built on the main thread, so the no-argument Handler uses that
	 * thread's Looper and handleMessage runs where views may be touched. Page buffers are merged
	 * into the accumulated lists only here.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case LOAD_TIMELINE_FINSISH: {
				errorPageRL.setVisibility(View.GONE);
				hideProgress();
				nicknameTV.setText(userInfo.nickname);
				ageTV.setText(userInfo.bbbirthday);
				if (myImageDrawable != null) {
					touXiangIV.setImageBitmap(myImageDrawable);
				} else {
					touXiangIV.setImageResource(R.drawable.default_user_head);
				}
				
				// The buffer is cleared after copying, so the next page does not add these entries
				// a second time.
				if(timelines!=null && timelines.size()!=0){
					for (int i = 0; i < timelines.size(); i++) {
						allTimelines.add(timelines.get(i));
					}
					timelines.clear();
				}
				
				diaryContentsLV.setVisibility(View.VISIBLE);
				diaryCalendarLV.setVisibility(View.GONE);
				// A first page gets a new adapter over allTimelines; later pages only notify,
				// because the adapter already holds that same list.
				if(isFirstGetContent){
					contentAdapter = new DiaryContentsAdapter(context, allTimelines);
					diaryContentsLV.setAdapter(contentAdapter);
				}else{
					if(contentAdapter!=null)
						contentAdapter.notifyDataSetChanged();
				}
				// The empty state uses the skin's error_null_bg drawable and hides the retry
				// button.
				if (allTimelines.size() < 1) {
					errorPageRL.setVisibility(View.VISIBLE);
					errorPageIV.setBackgroundDrawable(SkinUtil.getdrawableByName("error_null_bg"));
					showTV.setText("日记本空空如也");
					showBtn.setVisibility(View.GONE);
				} else {
					errorPageRL.setVisibility(View.GONE);
				}
				// If a footer is present and an adapter is set, the footer is removed; if none is
				// present and this is a first page, moreView is added. It is then removed while
				// fewer than 10 entries are loaded. For example, a first page of 12 entries with
				// no footer gets the footer and keeps it.
				if(moreView !=null){
					if(diaryContentsLV.getFooterViewsCount()>0 && diaryContentsLV.getAdapter()!=null){
						diaryContentsLV.removeFooterView(moreView);
					}else if(diaryContentsLV.getFooterViewsCount()==0&&isFirstGetContent){
						diaryContentsLV.addFooterView(moreView);
					}
					if(allTimelines.size()<10 || allTimelines==null){
						diaryContentsLV.removeFooterView(moreView);
					}
				}
				break;
			}
			// Shows the error page with whatever text and button it had last, and hides the
			// progress overlay.
			case LOAD_TIMELINE_ERROR: {
				errorPageRL.setVisibility(View.VISIBLE);
				hideProgress();
				Toast.makeText(MicroDiaryActivity.this, "获取数据失败！",
						Toast.LENGTH_SHORT).show();
				break;
			}
			case LOAD_CALENDAR_FINSISH: {
				errorPageRL.setVisibility(View.GONE);
				hideProgress();
				
				nicknameTV.setText(userInfo.nickname);
				ageTV.setText(userInfo.bbbirthday);
				if (myImageDrawable != null) {
					touXiangIV.setImageBitmap(myImageDrawable);
				} else {
					touXiangIV.setImageResource(R.drawable.default_user_head);
				}
				// Copies each non-empty key that allGroups does not already have, keeping
				// first-seen order, then empties the page buffer.
				if(groups!=null && groups.size()!=0){
					for (int i = 0; i < groups.size(); i++) {
						String item = groups.get(i) ;
						if(!TextUtils.isEmpty(item)){
							if (allGroups == null) {
								allGroups = new ArrayList<String>();
								allGroups.add(item);
							} else if (!allGroups.contains(item)) {
								allGroups.add(item);
							}
						}
					}
					groups.clear();
				}
				
				if(calendarGroups !=null && calendarGroups.size()!=0){
					for (int i = 0; i < calendarGroups.size(); i++) {
						allCalendarGroups.add(calendarGroups.get(i));
					}
					calendarGroups.clear();
				}
				
				diaryContentsLV.setVisibility(View.GONE);
				diaryCalendarLV.setVisibility(View.VISIBLE);
				
				// The adapter is built only once; refreshes clear the same list instances it
				// holds, so notifyDataSetChanged is enough afterwards.
				if (calendarWallAdapter == null) {
					calendarWallAdapter = new CalendarWallAdapter(context, allGroups,
							allCalendarGroups);
					diaryCalendarLV.setAdapter(calendarWallAdapter);
				} else {
					calendarWallAdapter.notifyDataSetChanged();
				}

				if (allGroups.size() < 1) {
					errorPageRL.setVisibility(View.VISIBLE);
					errorPageIV.setBackgroundDrawable(SkinUtil.getdrawableByName("error_null_bg"));
					showTV.setText("日记本空空如也");
					showBtn.setVisibility(View.GONE);
				} else {
					errorPageRL.setVisibility(View.GONE);
				}
				if(moreCalendarView !=null && moreCalendarView!=null){
					// Same footer rule as the timeline branch, plus a notify after each add or
					// remove.
					if(diaryCalendarLV.getFooterViewsCount()>0 && diaryCalendarLV.getAdapter()!=null){
						diaryCalendarLV.removeFooterView(moreCalendarView);
						calendarWallAdapter.notifyDataSetChanged();
					}else if(diaryCalendarLV.getFooterViewsCount()==0&&isFirstGetCalendar){
						diaryCalendarLV.addFooterView(moreCalendarView);
						calendarWallAdapter.notifyDataSetChanged();
					}
					if(allCalendarGroups.size()<10||groups.size()<10 || allCalendarGroups==null || groups==null){
						diaryCalendarLV.removeFooterView(moreCalendarView);
					}
				}
				break;
			}
			}
		}
	};

	/**
	 * Runs every time the screen becomes visible, including on return from the add-diary screens.
	 * It reloads the timeline from page 1, arms the next toggle to load the calendar, and
	 * reapplies a saved header background.
	 */
	@Override
	protected void onStart() {
		
		if(timelines!=null){
			timelines.clear();
		}
		isFirstGetContent = true;
		contentP = 1;
		if(allTimelines!=null){
			allTimelines.clear();
		}
		loadTimeline();
		
		timeAxleBln = false;
		// An empty string is the default for "nothing saved", and in that case the reminder text
		// stays visible.
		path = sp.getString("tempHeadPath", "");
		if (!"".equals(path)) {
			headBgIV.setBackgroundDrawable(Drawable.createFromPath(path));
			remindTV.setVisibility(View.GONE);
		}
		super.onStart();
	}

	/**
	 * Holds the last tempHeadPath read in onStart.
	 */
	String path;

	@Override
	protected void onResume() {
		
		super.onResume();
		addOkRl.setVisibility(View.GONE);
		 MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		 MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		if (v == mRight) {
			// Tapping while timeAxleBln is true shows the time icon and reloads the timeline;
			// tapping while it is false shows the calendar icon and reloads the calendar. After
			// onStart, the first tap loads the calendar and the second loads the timeline.
			if (timeAxleBln) {
				if(SkinUtil.getdrawableByName("time_select_bg")!=null){
					mRight = getTitleHeaderBar().setRightImageDrawable(SkinUtil.getdrawableByName("time_select_bg"));
				}else{
					mRight = getTitleHeaderBar().setRightImage(R.drawable.time_select_bg);
				}
				if(timelines!=null)
					timelines.clear();
				if(allTimelines!=null)
					allTimelines.clear();
				isFirstGetContent = true;
				contentP = 1;
				loadTimeline();
				timeAxleBln = false;

			} else {
				if(SkinUtil.getdrawableByName("calendar_select_bg")!=null){
					mRight = getTitleHeaderBar().setRightImageDrawable(SkinUtil.getdrawableByName("calendar_select_bg"));
				}else{
					mRight = getTitleHeaderBar().setRightImage(R.drawable.calendar_select_bg);
				}
				if(allCalendarGroups!=null){
					allCalendarGroups.clear();
				}
				if(allGroups!=null){
					allGroups.clear();
				}
				if(allCalendars!=null)
					allCalendars.clear();
				isFirstGetCalendar = true;
				calendarP = 1;
				loadCalendarWall();
				timeAxleBln = true;
			}
		} else if (v == diaryAddIB) {
			addOkRl.setVisibility(View.VISIBLE);
		} else if (v == addOkIB) {
			addOkRl.setVisibility(View.GONE);
		} else if (v == addPhotoIB) {
			Intent intent = new Intent(MicroDiaryActivity.this,
					BucketListActivity.class);
			intent.putExtra("flag", "addPhotoIB");
			startActivity(intent);
		} else if (v == addTextIB) {
			Intent intent = new Intent(MicroDiaryActivity.this,
					MicroDiaryAddActivity.class);
			intent.putExtra("flag", "addTextIB");
			startActivity(intent);
		} else if (v == addRecordIB) {
			Intent intent = new Intent(MicroDiaryActivity.this,
					MicroDiaryAddActivity.class);
			intent.putExtra("flag", "addRecordIB");
			startActivity(intent);
		}else if(v == touXiangIV){
			MineActivity.startInstance(this,uid, -1);
		}else if (v == headBgIV) {
			// 启动动画效果
			select_pic_ll.setVisibility(View.VISIBLE);
			AnimationSet mAnimationSet = new AnimationSet(true);
			TranslateAnimation mTranslateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
			mTranslateAnimation.setDuration(500);
			mAnimationSet.addAnimation(mTranslateAnimation);
			select_pic_ll.startAnimation(mAnimationSet);
		}

		else if (v == cancel_select_pic_btn) {
			// 收起动画
			AnimationSet mAnimationSet = new AnimationSet(true);
			TranslateAnimation mTranslateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 1);
			mTranslateAnimation.setDuration(500);
			mAnimationSet.addAnimation(mTranslateAnimation);
			select_pic_ll.startAnimation(mAnimationSet);
			select_pic_ll.setVisibility(View.GONE);
		} else if (v == select_pic_from_album_btn) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			// 调用剪裁功能，需要对图片处理后，才能显示到对应的view上
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 600);
			intent.putExtra("outputY", 600);
			intent.putExtra("scale", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra("return-data", false);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true); // no face detection
			startActivityForResult(intent, 1);
			select_pic_ll.setVisibility(View.GONE);
		} else if (v == select_pic_from_camera_btn) {
			

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.file2Uri(tempFile));
			startActivityForResult(intent, PICK_FROM_CAMERA);
			select_pic_ll.setVisibility(View.GONE);
			
		}else if(v== showBtn){
			if(allCalendarGroups!=null){
				allCalendarGroups.clear();
			}
			if(allGroups!=null){
				allGroups.clear();
			}
			if(allCalendars!=null)
				allCalendars.clear();
			isFirstGetCalendar = true;
			calendarP = 1;
			loadCalendarWall();
			hideProgress();
		} else {
			super.onClick(v);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}
	
	/**
	 * Depth first: clears the background callback, recurses into every child, then removes the
	 * children. An AdapterView throws UnsupportedOperationException on removeAllViews; the catch
	 * swallows it after that view's children have been handled.
	 */
	private void unbindDrawables(View view) {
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
		}catch(Exception e){
			if(BaseDefine.DEBUG){
				e.printStackTrace();
			}
		}
	}

	// 剪裁图片，结果写回原文件
	public void startPhotoZoom(File file) {

		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.setDataAndType(UriUtils.file2Uri(file), "image/*");
		intent.putExtra("crop", "true"); // 通过设置aspectX,aspectY是宽高的比例，这里设置正方形
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, CROP_FROM_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String imagePath = "";
		switch (requestCode) {
		// Only a successful album pick saves tempFile's path and shows it as the header
		// background.
		case 1:
			if (resultCode == RESULT_OK)
				try {
					imagePath = tempFile.getAbsolutePath();
					sp.edit().putString("tempHeadPath", imagePath).apply();
					headBgIV.setBackgroundDrawable(Drawable.createFromPath(imagePath));
					remindTV.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			break;
		// A cancelled camera shot does nothing; a successful one goes on to cropping.
		case PICK_FROM_CAMERA:
			if (resultCode == RESULT_OK)
				startPhotoZoom(tempFile);
				break;
		// This branch does not check resultCode; it saves and shows whatever tempFile holds at
		// that moment.
		case CROP_FROM_CAMERA:
			imagePath = tempFile.getAbsolutePath();
			sp.edit().putString("tempHeadPath", imagePath).apply();
			headBgIV.setBackgroundDrawable(Drawable.createFromPath(imagePath));
			remindTV.setVisibility(View.GONE);
			break;

		}
	}
	/**
	 * On each scroll-state change, loads thumbnails for the visible timeline rows when the list is
	 * idle or at an edge. It also starts the next page when the last row comes into view.
	 */
	private class MyContentOnScrollListener implements OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fling and touch scroll both count as moving; only the idle state allows thumbnail
			// loading outside the edge cases below.
			boolean isFling = false;
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				isFling = true;
				mBusy = true;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				isFling = false;
				mBusy = false;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				isFling = true;
				mBusy = true;
				break;
			}

			int firstVisibleItem = view.getFirstVisiblePosition();
			int visibleItemCount = view.getChildCount();
			// Loads when idle, when the visible rows run past the adapter's count, or when the top
			// row is visible.
			if (contentAdapter != null
					&& (isFling == false
							|| visibleItemCount + firstVisibleItem > contentAdapter.getCount() || firstVisibleItem == 0)) {
				mBusy = false;

				int firstVisiblePos = view.getFirstVisiblePosition();
				int lastVisiblePos = view.getLastVisiblePosition();

				try {
					// Position 0 is skipped, and each other position p reads allTimelines index p
					// - 1. For example, visible positions 3 to 6 read indices 2 to 5 from child
					// views 0 to 3. The last visible row is also skipped when it is moveView.
					for (int pos = firstVisiblePos; pos <= lastVisiblePos; pos++) {
						if (pos >= 1
								&& !(pos == lastVisiblePos && view
										.getChildAt(pos - firstVisiblePos).equals(moreView))) {
							if(pos-1>=allTimelines.size()){
								break;
							}
							final Timeline timeline = allTimelines.get(pos - 1);
							// A non-numeric pic_num throws here, and the catch at the end stops
							// the whole loop for this scroll event.
							int num = Integer.parseInt(timeline.pic_num);
							int size = 0;
							if (timeline.pictures != null) {
								size = timeline.pictures.size();
							}
							if (num > 0) {
								final ImageView photo1IV = (ImageView) view.getChildAt(pos - firstVisiblePos).findViewById(R.id.micro_diary_photo1_iv);
								final ImageView photo2IV = (ImageView) view.getChildAt(pos - firstVisiblePos).findViewById(R.id.micro_diary_photot2_iv);
								final ImageView photo3IV = (ImageView) view.getChildAt(pos - firstVisiblePos).findViewById(R.id.micro_diary_photo3_iv);
								final ImageView photo4IV = (ImageView) view.getChildAt(pos - firstVisiblePos).findViewById(R.id.micro_diary_photo4_iv);
								final ImageView photo5IV = (ImageView) view.getChildAt(pos - firstVisiblePos).findViewById(R.id.micro_diary_photot5_iv);
								final ImageView[] iv = new ImageView[] { photo1IV, photo2IV, photo3IV, photo4IV, photo5IV };
								// The layout depends on the picture count. One picture fills
								// photo5 at 290 by 290; two fill photo1 and photo4 at 141 by 290.
								// Three or more fill photo1 at 141 by 290 and photo2 and photo3 at
								// 150 by 150, and any further pictures are not shown.
								if (size == 1) {
									
									photo1IV.setVisibility(View.GONE);
									photo2IV.setVisibility(View.GONE);
									photo3IV.setVisibility(View.GONE);
									photo4IV.setVisibility(View.GONE);
									photo5IV.setVisibility(View.VISIBLE);
									String picUrl =  timeline.pictures.get(0).pics;
									// A URL that is empty or equals BaseDefine.host alone is
									// skipped, so no load is requested for it.
									iv[4].setTag(picUrl);
									if (picUrl != null && !"".equals(picUrl) && !picUrl.equals(BaseDefine.host)) {
										photo5IV.setTag(picUrl);
										// loadImage returns at once; the callback sets the scaled
										// bitmap on the ImageView captured when this row was
										// handled.
										imageLoader.loadImage(picUrl, new SimpleImageLoadingListener() {
											@Override
											public void onLoadingComplete(String imageUri, View view,
													Bitmap loadedImage) {
												super.onLoadingComplete(imageUri, view, loadedImage);
												if (loadedImage != null) {
													iv[4].setImageBitmap(Tools.deflate(loadedImage, 290, 290));
												}
											}
										});
									}
								}else if (size == 2) {
									photo1IV.setVisibility(View.VISIBLE);
									photo2IV.setVisibility(View.GONE);
									photo3IV.setVisibility(View.GONE);
									photo4IV.setVisibility(View.VISIBLE);
									photo5IV.setVisibility(View.GONE);
									
									String picUrl = timeline.pictures.get(0).pics;
									if (picUrl != null && !"".equals(picUrl) && !picUrl.equals(BaseDefine.host)) {
										photo1IV.setTag(picUrl);
										imageLoader.loadImage(picUrl, new SimpleImageLoadingListener() {
											@Override
											public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
												super.onLoadingComplete(imageUri, view, loadedImage);
												if (loadedImage != null) {
													iv[0].setImageBitmap(Tools.deflate(loadedImage, 141, 290));
													photo1IV.setImageBitmap(Tools.deflate(loadedImage, 141, 290));
												}
											}
										});
									}
									picUrl = timeline.pictures.get(1).pics;
									if (picUrl != null && !"".equals(picUrl) && !picUrl.equals(BaseDefine.host)) {
										photo4IV.setTag(picUrl);
										imageLoader.loadImage(picUrl, new SimpleImageLoadingListener() {
											@Override
											public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
												super.onLoadingComplete(imageUri, view, loadedImage);
												if (loadedImage != null) {
													iv[3].setImageBitmap(Tools.deflate(loadedImage, 141, 290));
													photo4IV.setImageBitmap(Tools.deflate(loadedImage, 141, 290));
												}
											}
										});
									}
								} else if (size >= 3) {
									photo1IV.setVisibility(View.VISIBLE);
									photo2IV.setVisibility(View.VISIBLE);
									photo3IV.setVisibility(View.VISIBLE);
									photo4IV.setVisibility(View.GONE);
									photo5IV.setVisibility(View.GONE);
									
									String picUrl = timeline.pictures.get(0).pics;
									if (picUrl != null && !"".equals(picUrl) && !picUrl.equals(BaseDefine.host)) {
										photo1IV.setTag(picUrl);
										imageLoader.loadImage(picUrl, new SimpleImageLoadingListener() {
											@Override
											public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
												super.onLoadingComplete(imageUri, view, loadedImage);
												if (loadedImage != null) {
													iv[0].setImageBitmap(Tools.deflate(loadedImage, 141, 290));
													photo1IV.setImageBitmap(Tools.deflate(loadedImage, 141, 290));
												}
											}
										});
									}
									picUrl = timeline.pictures.get(1).pics;
									if (picUrl != null && !"".equals(picUrl) && !picUrl.equals(BaseDefine.host)) {
										photo2IV.setTag(picUrl);
										imageLoader.loadImage(picUrl, new SimpleImageLoadingListener() {
											@Override
											public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
												super.onLoadingComplete(imageUri, view, loadedImage);
												if (loadedImage != null) {
													iv[1].setImageBitmap(Tools.deflate(loadedImage, 150, 150));
													photo2IV.setImageBitmap(Tools.deflate(loadedImage, 150, 150));
												}
											}
										});
									}
									picUrl = timeline.pictures.get(2).pics;
									if (picUrl != null && !"".equals(picUrl) && !picUrl.equals(BaseDefine.host)) {
										photo3IV.setTag(picUrl);
										imageLoader.loadImage(picUrl, new SimpleImageLoadingListener() {
											
											@Override
											public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
												super.onLoadingComplete(imageUri, view, loadedImage);
												if (loadedImage != null) {
													
													iv[2].setImageBitmap(Tools.deflate(loadedImage, 150, 150));
													photo3IV.setImageBitmap(Tools.deflate(loadedImage, 150, 150));
												}
											}
										});
									}

								}
							}
						}
					}
					
				} catch (OutOfMemoryError e) {
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Reaching the last position raises contentP and, when the adapter holds at least five
			// rows, loads the next page. With fewer than five rows the counter still advances but
			// no request is made.
			if (contentAdapter != null && (view.getLastVisiblePosition() == view.getCount() - 1) ) {
				if(!isContentRefreshing){
					isContentRefreshing = true;
					isFirstGetContent=false;
					contentP += 1;
					if (contentAdapter != null&&contentAdapter.getCount() >= 5) {
								loadTimeline();
						isContentRefreshing = false;
							}
							hideProgress();

						}
					}
				}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}
	}
	
	/**
	 * Calendar counterpart: it tracks mBusy and pages on reaching the end, but loads no images.
	 */
	private class MyCalendarOnScrollListener implements OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			boolean isFling = false;
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				isFling = true;
				mBusy = true;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				isFling = false;
				mBusy = false;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				isFling = true;
				mBusy = true;
				break;
			}

			int firstVisibleItem = view.getFirstVisiblePosition();
			int visibleItemCount = view.getChildCount();
			if (diaryCalendarLV != null
					&& (isFling == false
							|| visibleItemCount + firstVisibleItem > diaryCalendarLV.getCount() || firstVisibleItem == 0)) {
				mBusy = false;
			}
			// Each time the last position becomes visible, calendarP is raised and a new load
			// thread starts; the flag is cleared right after the thread starts.
			if (diaryCalendarLV != null && (view.getLastVisiblePosition() == view.getCount() - 1) ) {
				if(!isCalendarRefreshing){
					isCalendarRefreshing = true;
					isFirstGetCalendar=false;
					calendarP += 1;
						loadCalendarWall();
						isCalendarRefreshing = false;
						hideProgress();

					}
				}
			}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}
	}
	
	/**
	 * Required by OnMoveListener; both lists report here, and nothing is done with the value.
	 */
	@Override
	public void onMoveList(Boolean moving) {
		
	}
	
}
