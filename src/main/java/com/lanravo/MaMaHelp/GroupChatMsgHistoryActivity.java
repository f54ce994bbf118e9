/*
 * Shows one group's locally stored chat history in pages of 18 rows and lets the user page through
 * it, clear it, report a message or delete one. onCreate reads the group id and type from the
 * intent and counts this user's rows through GroupChatMsgDao. It then loads database page index
 * total - 1 as display page 1. Every page change refills groupChatMsgs through getData and
 * installs a fresh GroupChatMsgHistoryAdapter. Clear, report and delete each start on the UI
 * thread and send a POST to the group chat host from a new Thread, then return to the UI thread
 * through runOnUiThread for toasts and hiding the progress overlay. The adapter also receives this
 * activity and the Recorder, whose state changes come back through onStateChanged and updateUi.
 */
package com.lanravo.MaMaHelp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.sdk.CmccDataStatistics;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.adapter.GroupChatMsgHistoryAdapter;
import com.lanravo.db.dao.GroupChatMsgDao;
import com.lanravo.domain.GroupChatMsg;
import com.lanravo.domain.GroupChatMsgDb;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.Recorder;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.utils.HttpRequest;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button wired in initViews and as the Recorder state
 * listener, so one instance handles both page navigation and audio playback refresh.
 */
public class GroupChatMsgHistoryActivity extends BaseActivity implements
		View.OnClickListener, Recorder.OnStateChangedListener  {

	/**
	 * Instance copy of the screen name assigned to CrashHandler.current_classname in onCreate and
	 * onResume; the static TAG below is used only for the Log call in clearGroupChatHistoryMsg.
	 */
	private String tag = "GroupChatMsgHistoryActivity";
	private static final String TAG = "GroupChatMsgHistoryActivity";
	private PullToRefreshListView lv;
	private LinearLayout progress_ll;
	private LinearLayout initProgressLL;
	private ImageButton circleBtn;
	private TextView mshow_tv;
	private Animation mAnimation;// 菊花动画
	/**
	 * The list the adapter displays. getData appends to it after each clear, and deleteMessage
	 * removes entries from it on a worker thread.
	 */
	private List<GroupChatMsg> groupChatMsgs;// 消息集合
	/**
	 * Raw rows of the currently loaded page as returned by findAll; getData converts them into
	 * groupChatMsgs.
	 */
	private List<GroupChatMsgDb> tempGroupChatMsgDbs;
	private GroupChatMsgDao groupChatMsgDao;// 数据库
	private Button backBtn;
	private Button clearBtn;
	private Button homePageBtn;
	private Button upwardPageBtn;
	private Button nextPageBtn;
	private Button endPageBtn;
	private Button homePageDisableBtn;
	private Button upwardPageDisableBtn;
	private Button nextPageDisableBtn;
	private Button endPageDisableBtn;
	private TextView pageNumTv;
	private App app;
	/**
	 * Id of the first row of the last page getData loaded; it is sent as last_id in the clear
	 * request, and the clear success path overwrites it with findLastId.
	 */
	private String last_id = "";
	/**
	 * Taken from the intent extra of the same name and sent with the clear request; empty when the
	 * extra is absent.
	 */
	private String type = "";
	private String gid = "";
	/**
	 * Page number shown to the user, starting at 1; set to 0 when there are no rows or after a
	 * successful clear.
	 */
	private int page = 1;
	/**
	 * Number of 18-row pages, rounded up from num.
	 */
	private int total = 1;
	/**
	 * Index passed to findAll as tpage - 1. It moves opposite to page, so page 1 loads index total
	 * - 1 and page total loads index 0.
	 */
	private int tpage = 1;
	/**
	 * Row count for this user and group, as returned by getCount.
	 */
	private long num = 0;
	private Recorder mRecorder;
	private View bottomBar;
	/**
	 * Null until a page is loaded; it is replaced rather than refreshed on each page load.
	 * updateUi and deleteMessage use whichever instance is current.
	 */
	GroupChatMsgHistoryAdapter groupChatMsgAdapter = null;
	private int fontSize;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;
		this.setContentView(R.layout.group_chat_msg_record);
		fontSize = Tools.dip2px(this, 20);
		app = (App) getApplication();
		// Both extras are optional. A missing one leaves type or gid as an empty string, which is
		// then used in every DAO query and network request.
		try {
			if (getIntent().getExtras() != null) {
				if (getIntent().hasExtra("type")) {
					type = getIntent().getStringExtra("type");
					Logcat.v("type" + type);
				}

				if (getIntent().hasExtra("gid")) {
					gid = getIntent().getStringExtra("gid");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mRecorder = new Recorder(this);
		mRecorder.setOnStateChangedListener(this);
		// initViews must run before getCount because it creates groupChatMsgDao, the list and the
		// buttons that the rest of this method touches.
		initViews();
		num = groupChatMsgDao.getCount(Login.getUid(this), gid);
		// Round up to whole pages of 18. For example, num 40 gives 40 / 18 = 2 with remainder 4,
		// so total becomes 3.
		total = (int) (num / 18);
		if (num % 18 > 0) {
			total = total + 1;
		}
		// Start at the index that pairs with display page 1.
		tpage = total;
		// No rows: show 0页/0页, swap all four navigation buttons for their disabled counterparts,
		// and leave groupChatMsgAdapter null.
		if (total == 0){
			page = 0;
			pageNumTv.setText(page + "页" + "/" + total + "页");
			homePageBtn.setVisibility(View.INVISIBLE);  
			homePageDisableBtn.setVisibility(View.VISIBLE);
			upwardPageBtn.setVisibility(View.INVISIBLE); 
			upwardPageDisableBtn.setVisibility(View.VISIBLE);
			endPageBtn.setVisibility(View.INVISIBLE);  
			endPageDisableBtn.setVisibility(View.VISIBLE);
			nextPageBtn.setVisibility(View.INVISIBLE); 
			nextPageDisableBtn.setVisibility(View.VISIBLE);
			
		}else{
			pageNumTv.setText(page + "页" + "/" + total + "页");
			// A single page also disables all navigation; with more pages the buttons keep the
			// visibility set in the layout.
			if (total == 1){
				homePageBtn.setVisibility(View.INVISIBLE);  
				homePageDisableBtn.setVisibility(View.VISIBLE);
				upwardPageBtn.setVisibility(View.INVISIBLE); 
				upwardPageDisableBtn.setVisibility(View.VISIBLE);
				endPageBtn.setVisibility(View.INVISIBLE);  
				endPageDisableBtn.setVisibility(View.VISIBLE);
				nextPageBtn.setVisibility(View.INVISIBLE); 
				nextPageDisableBtn.setVisibility(View.VISIBLE);
			}
			groupChatMsgs.clear();
			// With total 3, tpage is 3, so index 2 is loaded as page 1.
			tempGroupChatMsgDbs = groupChatMsgDao.findAll(Login.getUid(this),tpage - 1, gid);
			getData(tempGroupChatMsgDbs);
			groupChatMsgAdapter = new GroupChatMsgHistoryAdapter(this,
					groupChatMsgs, emojiGetter, mRecorder, this, app, gid,
					groupChatMsgDao);
			lv.setAdapter(groupChatMsgAdapter);
		}
		
		// Hides both overlays, including init_progress_ll, which initViews made visible.
		hideProgress();
	}

	@Override
	protected void initViews() {
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.GONE);
		// Returning true consumes every touch, so taps do not reach the views beneath while this
		// overlay is visible.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		circleBtn = (ImageButton) findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);

		initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);
		initProgressLL.setVisibility(View.VISIBLE);
		initProgressLL.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// The list, the temp list and the DAO are created here, so onCreate's getCount and findAll
		// calls depend on initViews having run first.
		groupChatMsgs = new ArrayList<GroupChatMsg>();
		tempGroupChatMsgDbs = new ArrayList<GroupChatMsgDb>();
		groupChatMsgDao = new GroupChatMsgDao(this);
		mshow_tv = (TextView) progress_ll.findViewById(R.id.show_tv);

		backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		clearBtn = (Button) findViewById(R.id.group_chat_clear_btn);
		clearBtn.setOnClickListener(this);
		homePageBtn = (Button) findViewById(R.id.group_chat_home_page_btn);
		homePageBtn.setOnClickListener(this);
		upwardPageBtn = (Button) findViewById(R.id.group_chat_upward_page_btn);
		upwardPageBtn.setOnClickListener(this);
		nextPageBtn = (Button) findViewById(R.id.group_chat_next_page_btn);
		nextPageBtn.setOnClickListener(this);
		endPageBtn = (Button) findViewById(R.id.group_chat_end_page_btn);
		endPageBtn.setOnClickListener(this);
		pageNumTv = (TextView) findViewById(R.id.group_chat_page_tv);
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		homePageDisableBtn = (Button) findViewById(R.id.group_chat_home_page_disable_btn);
		// The disabled buttons also route to onClick, where they match no branch and fall through
		// to super.onClick.
		homePageDisableBtn.setOnClickListener(this);
		upwardPageDisableBtn = (Button) findViewById(R.id.group_chat_upward_page_disable_btn);
		upwardPageDisableBtn.setOnClickListener(this);
		nextPageDisableBtn = (Button) findViewById(R.id.group_chat_next_page_disable_btn);
		nextPageDisableBtn.setOnClickListener(this);
		endPageDisableBtn = (Button) findViewById(R.id.group_chat_end_page_disable_btn);
		endPageDisableBtn.setOnClickListener(this);
		bottomBar = (View) findViewById(R.id.group_chat_bottom_bar_rl);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent is paired between onResume and onPause; CmccDataStatistics is paired
		// between this onStart call and onStop.
		MobclickAgent.onResume(this);
		CrashHandler.current_classname = tag;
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
		// 释放所有资源
		unbindDrawables(this.findViewById(R.id.rl));
		System.gc();
	}
	
	/**
	 * 释放所有资源
	 *
	 */
	private void unbindDrawables(View view) {
			// Clearing the background's callback detaches the drawable from this view.
			if( view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			// Recurses into every child before removeAllViews empties the group; any exception
			// silently stops the walk for this subtree.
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
	
	private void hideProgress() {
		// Posted to the UI thread so the worker threads in clear, report and delete can call it
		// directly; it hides both overlays.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				progress_ll.destroyDrawingCache();
				initProgressLL.destroyDrawingCache();
				progress_ll.setVisibility(View.GONE);
				initProgressLL.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(final View v) {
		
		if (v == backBtn) {
			finish();
		} else if (v == clearBtn) {
			Logcat.v("last_id" + last_id);
			// The confirm dialog is shown only while the activity is not finishing.
			if (!isFinishing()){
			Tools.showConfirmDialog(GroupChatMsgHistoryActivity.this,
					"确定清空聊天记录？", "确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The server clear runs off the UI thread. Local rows are deleted only
							// after it returns true, so a failed request leaves the database
							// untouched.
							new Thread(new Runnable() {

								@Override
								public void run() {
									if (clearGroupChatHistoryMsg()) {
										GroupChatMsgHistoryActivity.this.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if(bottomBar!=null){
													bottomBar.setVisibility(View.GONE);
												}
												// findLastId is read before clearMsg runs, replacing
												// the value getData set.
												last_id = groupChatMsgDao.findLastId(Login
												.getUid(GroupChatMsgHistoryActivity.this), gid);
												groupChatMsgDao.clearMsg(Login
														.getUid(GroupChatMsgHistoryActivity.this), gid);
												// Resets the counter to 0页/0页; the navigation
												// buttons are not changed here.
												page = 0;
												total = 0;
												pageNumTv.setText(page + "页" + "/" + total + "页");
												hideProgress();
											}
										}); 
									} else {
										GroupChatMsgHistoryActivity.this.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText_2(GroupChatMsgHistoryActivity.this,
														"清除聊天记录失败!", 0).show();
												hideProgress();
											}
										});
									}
								}
							}).start();
							// Runs on the UI thread right after the worker starts, without waiting
							// for the server result, so the on-screen list empties even if the
							// clear later fails.
							groupChatMsgs.clear();
							groupChatMsgAdapter = new GroupChatMsgHistoryAdapter(GroupChatMsgHistoryActivity.this,
									groupChatMsgs, emojiGetter, mRecorder, GroupChatMsgHistoryActivity.this, app, gid,
									groupChatMsgDao);
							lv.setAdapter(groupChatMsgAdapter); 
						} 
					}, false);
		}  
		} else if (v == homePageBtn) {
			// Home pairs page 1 with index total - 1. The enabled and disabled buttons are swapped
			// through visibility rather than setEnabled, and each branch below repeats this
			// pattern.
			page = 1;
			tpage = total;
			homePageBtn.setVisibility(View.INVISIBLE);  
			homePageDisableBtn.setVisibility(View.VISIBLE);
			upwardPageBtn.setVisibility(View.INVISIBLE); 
			upwardPageDisableBtn.setVisibility(View.VISIBLE);
			endPageBtn.setVisibility(View.VISIBLE);  
			endPageDisableBtn.setVisibility(View.GONE);
			nextPageBtn.setVisibility(View.VISIBLE); 
			nextPageDisableBtn.setVisibility(View.GONE);
			pageNumTv.setText(page + "页" + "/" + total + "页");
			groupChatMsgs.clear();
			tempGroupChatMsgDbs = groupChatMsgDao.findAll(Login.getUid(this),tpage - 1, gid);
			getData(tempGroupChatMsgDbs);
			groupChatMsgAdapter = new GroupChatMsgHistoryAdapter(this,
					groupChatMsgs, emojiGetter, mRecorder, this, app, gid,
					groupChatMsgDao);
			lv.setAdapter(groupChatMsgAdapter);
		}else if (v == upwardPageBtn) {
			// page stops at 1, while tpage is raised on every press.
			if(page>1){
				page = page -1;
			}
			// tpage是倒序的数据库页索引，翻到前一页时加一
			tpage = tpage + 1;
			if (page == 1){
				homePageBtn.setVisibility(View.INVISIBLE);  
				homePageDisableBtn.setVisibility(View.VISIBLE);
				upwardPageBtn.setVisibility(View.INVISIBLE); 
				upwardPageDisableBtn.setVisibility(View.VISIBLE);
				endPageBtn.setVisibility(View.VISIBLE);  
				endPageDisableBtn.setVisibility(View.GONE);
				nextPageBtn.setVisibility(View.VISIBLE); 
				nextPageDisableBtn.setVisibility(View.GONE);
			}else{
				homePageBtn.setVisibility(View.VISIBLE);  
				homePageDisableBtn.setVisibility(View.GONE);
				upwardPageBtn.setVisibility(View.VISIBLE); 
				upwardPageDisableBtn.setVisibility(View.GONE);
				endPageBtn.setVisibility(View.VISIBLE);  
				endPageDisableBtn.setVisibility(View.GONE);
				nextPageBtn.setVisibility(View.VISIBLE); 
				nextPageDisableBtn.setVisibility(View.GONE);
			}
			pageNumTv.setText(page + "页"  + "/" + total + "页");
			groupChatMsgs.clear();
			tempGroupChatMsgDbs = groupChatMsgDao.findAll(Login.getUid(this),tpage - 1, gid);
			getData(tempGroupChatMsgDbs);
			groupChatMsgAdapter = new GroupChatMsgHistoryAdapter(this,
					groupChatMsgs, emojiGetter, mRecorder, this, app, gid,
					groupChatMsgDao);
			lv.setAdapter(groupChatMsgAdapter);
		}else if (v == nextPageBtn) {
			// Next raises page and lowers tpage, but this step never takes tpage below 1. With
			// total 3, going from page 1 to page 2 loads index 1.
			page = page + 1;
			if (tpage>1){
				tpage = tpage -1;
			}
			// On the last page, next and end are disabled while home and previous become
			// available.
			if (page == total){
				homePageBtn.setVisibility(View.VISIBLE);  
				homePageDisableBtn.setVisibility(View.GONE);
				upwardPageBtn.setVisibility(View.VISIBLE); 
				upwardPageDisableBtn.setVisibility(View.GONE);
				endPageBtn.setVisibility(View.INVISIBLE);  
				endPageDisableBtn.setVisibility(View.VISIBLE);
				nextPageBtn.setVisibility(View.INVISIBLE); 
				nextPageDisableBtn.setVisibility(View.VISIBLE);
			}else{
				homePageBtn.setVisibility(View.VISIBLE);  
				homePageDisableBtn.setVisibility(View.GONE);
				upwardPageBtn.setVisibility(View.VISIBLE); 
				upwardPageDisableBtn.setVisibility(View.GONE);
				endPageBtn.setVisibility(View.VISIBLE);  
				endPageDisableBtn.setVisibility(View.GONE);
				nextPageBtn.setVisibility(View.VISIBLE); 
				nextPageDisableBtn.setVisibility(View.GONE);
			}
			pageNumTv.setText(page + "页" + "/" + total + "页");
			groupChatMsgs.clear();
			tempGroupChatMsgDbs = groupChatMsgDao.findAll(Login.getUid(this),tpage - 1, gid);
			getData(tempGroupChatMsgDbs);
			groupChatMsgAdapter = new GroupChatMsgHistoryAdapter(this,
					groupChatMsgs, emojiGetter, mRecorder, this, app, gid,
					groupChatMsgDao);
			lv.setAdapter(groupChatMsgAdapter);
		}else if (v == endPageBtn) {
			// End pairs page total with index 0.
			page = total;
			tpage = 1;
			homePageBtn.setVisibility(View.VISIBLE);  
			homePageDisableBtn.setVisibility(View.GONE);
			upwardPageBtn.setVisibility(View.VISIBLE); 
			upwardPageDisableBtn.setVisibility(View.GONE);
			endPageBtn.setVisibility(View.INVISIBLE);  
			endPageDisableBtn.setVisibility(View.VISIBLE);
			nextPageBtn.setVisibility(View.INVISIBLE); 
			nextPageDisableBtn.setVisibility(View.VISIBLE);
			pageNumTv.setText(page + "页" + "/" + total + "页");
			groupChatMsgs.clear();
			tempGroupChatMsgDbs = groupChatMsgDao.findAll(Login.getUid(this),tpage - 1, gid);
			getData(tempGroupChatMsgDbs);
			groupChatMsgAdapter = new GroupChatMsgHistoryAdapter(this,
					groupChatMsgs, emojiGetter, mRecorder, this, app, gid,
					groupChatMsgDao);
			lv.setAdapter(groupChatMsgAdapter);
		}else {
			// Any view not matched above, including the four disabled buttons, is handled by the
			// base class.
			super.onClick(v);
		}
		
	}

	// 获取聊天记录数据
	public void getData(List<GroupChatMsgDb> tempGroupChatMsgDbs) {
		// Appends one GroupChatMsg per row without clearing groupChatMsgs, so callers clear it
		// first. Each row has its own try, so a row that throws is skipped and later rows are
		// still added.
		try {
		for (int i = 0; i < tempGroupChatMsgDbs.size(); i++) {
				try {
					String mtype = tempGroupChatMsgDbs.get(i).mtype;
					String mjson = "";
					String text = "";
					String name = tempGroupChatMsgDbs.get(i).uname;
					String cid = "";
					String face = "";
					String gid = tempGroupChatMsgDbs.get(i).gid;
					String timestamp = tempGroupChatMsgDbs.get(i).timestamp;
					String id = tempGroupChatMsgDbs.get(i).id;
					// Only the first row's id is kept as last_id; an empty input leaves the
					// previous value in place.
					if(i == 0){
						last_id = id;
					}
					String sendOr = tempGroupChatMsgDbs.get(i).sendOr;
					text = tempGroupChatMsgDbs.get(i).text;
					String uid=tempGroupChatMsgDbs.get(i).uid;
					String databaseId=tempGroupChatMsgDbs.get(i).databaseId;
					String unread=tempGroupChatMsgDbs.get(i).unread;
					Logcat.v("+++json++" + mjson);
					Logcat.v("+++uid++" + uid);
					GroupChatMsg groupChatMsg = new GroupChatMsg();
					String imageName = "";
					String audioName = "";
					double w = 0;
					double h = 0;
					String rt="";
					// mtype selects the extra fields to read. 100 and 106 take only cid and face,
					// 101 to 104 also parse myJson, 200 takes cid and text without face, and any
					// other code replaces text with an upgrade notice.
					if ("100".equals(mtype)) {
						cid = tempGroupChatMsgDbs.get(i).cid;
						face = tempGroupChatMsgDbs.get(i).face;
					} else if ("101".equals(mtype)) {
						cid = tempGroupChatMsgDbs.get(i).cid;
						face = tempGroupChatMsgDbs.get(i).face;
						mjson = tempGroupChatMsgDbs.get(i).myJson;
						if(mjson!=null && !"".equals(mjson)){
							JSONObject image = new JSONObject(mjson);
							imageName = image.optString("fname");
							// optString returns an empty string for a missing key, and parseDouble
							// then throws. A 101 row whose JSON lacks w or h is therefore dropped
							// by the catch below.
							w = Double.parseDouble(image.optString("w"));
							h = Double.parseDouble(image.optString("h"));
							String t = image.optString("t");
						}
					} else if ("102".equals(mtype)) {
						cid = tempGroupChatMsgDbs.get(i).cid;
						face = tempGroupChatMsgDbs.get(i).face;
						mjson = tempGroupChatMsgDbs.get(i).myJson;
						if(mjson!=null && !"".equals(mjson)){
							JSONObject audio = new JSONObject(mjson);
							audioName = audio.optString("fname");
							rt = audio.optString("rt");
							String t = audio.optString("t");
						}
					} else if ("103".equals(mtype)) {
						cid = tempGroupChatMsgDbs.get(i).cid;
						face = tempGroupChatMsgDbs.get(i).face;
						mjson = tempGroupChatMsgDbs.get(i).myJson;
						if(mjson!=null && !"".equals(mjson)){
							JSONObject topic = new JSONObject(mjson);
							String tid = topic.optString("id");
							String title = topic.optString("title");
							String type = topic.optString("type");
							String desc = topic.optString("desc");
							String pic = topic.optString("pic");
							String width = topic.optString("width");
							// width, height and floor stay 0 when empty. width and height are
							// parsed as doubles and truncated, so "120.7" gives 120; floor must be
							// an integer string or the row is skipped.
							int twidth = 0;
							if (width != null) {
								if (!"".equals(width)) {
									twidth = (int) Double.parseDouble(width);
								}
							}
							String height = topic.optString("height");
							int theight = 0;
							if (height != null) {
								if (!"".equals(height)) {
									theight = (int) Double.parseDouble(height);
								}
							}
							String mfloor = topic.optString("floor");
							int floor = 0;
							if (mfloor != null) {
								if (!"".equals(mfloor)) {
									floor = Integer.parseInt(mfloor);
								}
							}
							String from = topic.optString("from");
							groupChatMsg.from = from;
							groupChatMsg.tid = tid;
							groupChatMsg.title = title;
							groupChatMsg.type = type;
							groupChatMsg.desc = desc;
							groupChatMsg.pic = pic;
							groupChatMsg.twidth = twidth;
							groupChatMsg.theight = theight;
							groupChatMsg.floor = floor;
						}
					} else if ("104".equals(mtype)) {
						cid = tempGroupChatMsgDbs.get(i).cid;
						face = tempGroupChatMsgDbs.get(i).face;
						mjson = tempGroupChatMsgDbs.get(i).myJson;
						if(mjson!=null && !"".equals(mjson)){
							JSONObject share_address = new JSONObject(mjson);
							String address = share_address.optString("address");
							String la = share_address.optString("la");
							String lo = share_address.optString("lo");
							// This local type shadows the activity field, so only the message's
							// type is set.
							String type = share_address.optString("type");
							String cityName = share_address.optString("title");
							groupChatMsg.address = address;
							groupChatMsg.la = la;
							groupChatMsg.lo = lo;
							groupChatMsg.type = type;
							groupChatMsg.cityName = cityName;
						}
					} else if ("106".equals(mtype)) {
						cid = tempGroupChatMsgDbs.get(i).cid;
						face = tempGroupChatMsgDbs.get(i).face;
					} else if ("200".equals(mtype)) {
						cid = tempGroupChatMsgDbs.get(i).cid;
						text = tempGroupChatMsgDbs.get(i).text;
					} else {
						text = "您当前的版本不支持此类型消息,请您升级最新版本！";
					}
					// Fields the branch above did not read keep their initial values: empty
					// strings, and 0 for width and height.
					groupChatMsg.messageType = mtype;
					groupChatMsg.text = text;
					groupChatMsg.uid = uid;
					groupChatMsg.audioTime=rt;
					groupChatMsg.userIcon = face;
					groupChatMsg.audioUrl=audioName;
					groupChatMsg.sendOr = sendOr;
					groupChatMsg.nickname = name;
					groupChatMsg.imageUrl = imageName;
					// dateline falls back to cid when timestamp is an empty string; a null
					// timestamp makes the test true, so null is copied.
					if(!"".equals(timestamp)){
						groupChatMsg.dateline = timestamp;
					}else{
						groupChatMsg.dateline = cid;
					}
					groupChatMsg.width = w;
					groupChatMsg.height = h;
					groupChatMsg.id = id;
					groupChatMsg.cid = cid;
					// dbId and id both come from the row's id.
					groupChatMsg.dbId = tempGroupChatMsgDbs.get(i).id;
					groupChatMsg.unread=unread;
					groupChatMsg.databaseId =  databaseId;
					groupChatMsg.auth_type = tempGroupChatMsgDbs.get(i).auth_type;
					groupChatMsg.auth_icon = tempGroupChatMsgDbs.get(i).auth_icon;
					groupChatMsgs.add(groupChatMsg);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 清空聊天记录
	public boolean clearGroupChatHistoryMsg() {

		// Called on the clear dialog's worker thread. It returns true only when the server answers
		// ret 0; every other path shows a toast through runOnUiThread and returns false.
		if (!Tools.isNetworkAvailable(this)) {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText_3(GroupChatMsgHistoryActivity.this,
							R.string.network_no_available, 0).show();
				}
			});
		} else {
			// 服务端地址
			String uriAPI = Define.group_chat_host + "/msg/clear";
			try {

				// 生成参数
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				// last_id comes from the first row of the last page getData loaded, or from
				// findLastId after an earlier successful clear.
				hashMap.put("last_id", last_id);
				hashMap.put("type", type);
				hashMap.put("gid", gid);

				// 发送请求获取返回数据
				String strResult = HttpRequest.sendPostRequest(this, uriAPI,hashMap);
				// 解析返回数据，判断是否请求成功
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult); 
				} catch (JSONException e) {
					// A response that is not JSON returns false before any field is read.
					this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_2(GroupChatMsgHistoryActivity.this,"网络繁忙,请稍后再试！", 0).show();
						}
					});
					return false;
				}
				
				// getString throws JSONException for a missing key, which the generic catch below
				// turns into a toast. ret, msg and timestamp must therefore all be present for
				// success.
				String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				jsonObject.getString("timestamp");
				if (ret.equalsIgnoreCase("0")) {
					Log.e(TAG, "----clear----");
					this.sendBroadcast(new Intent("group_chat_clear_history"));
					return true;
				}else {
					this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_2(GroupChatMsgHistoryActivity.this, msg, 1)
									.show();
						}
					});
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText_2(GroupChatMsgHistoryActivity.this, "请求超时", 1)
								.show();
					}
				});
			} catch(UnknownHostException e){
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText_2(GroupChatMsgHistoryActivity.this,"网络繁忙,请稍后再试！", 0).show();
					}
				});
				hideProgress();
				return false;
		    } catch (final Exception e) {
				e.printStackTrace();
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(e.getMessage()!=null && e.getMessage().toString()!=null){
							Toast.makeText_2(GroupChatMsgHistoryActivity.this, e.getMessage().toString(), 1)
							.show();
						}else{
							Toast.makeText_3(GroupChatMsgHistoryActivity.this, R.string.network_request_faild, 1).show();
						}
					}
				});
			}
			hideProgress();
		}
		return false;
	}
	
	private void updateUi(boolean reset) {

		// For recorder states 0 and 3, whatever sampleLength reports, stops the adapter's running
		// animation, sets playBln and refreshes the list; other states change nothing.
		switch (mRecorder.state()) {
		case 0:
		case 3:
			if (mRecorder.sampleLength() == 0) {
				if (groupChatMsgAdapter.mAnimationDrawable != null
						&& groupChatMsgAdapter.mAnimationDrawable.isRunning()) {
					groupChatMsgAdapter.mAnimationDrawable.stop();
				}
				groupChatMsgAdapter.playBln = true;
				// 通知adapter更新ui
				groupChatMsgAdapter.notifyDataSetChanged();
			} else {
				if (groupChatMsgAdapter.mAnimationDrawable != null
						&& groupChatMsgAdapter.mAnimationDrawable.isRunning()) {
					groupChatMsgAdapter.mAnimationDrawable.stop();
				}
				groupChatMsgAdapter.playBln = true;
				// 通知adapter更新ui
				groupChatMsgAdapter.notifyDataSetChanged();
			}
			if (mRecorder.sampleLength() > 0) {
				mRecorder.state();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onStateChanged(int state) {
		updateUi(false);
	}

	@Override
	public void onError(int error) {
		// Error 1 maps to the SD card message, and 2 and 3 map to the internal error message; any
		// other code leaves message null and shows no dialog.
		Resources res = getResources();

		String message = null;
		switch (error) {
		case 1:
			message = res.getString(R.string.error_sdcard_access);
			break;
		case 2:
		case 3:
			message = res.getString(R.string.error_app_internal);
			break;

		}
		if (message != null) {
			new AlertDialog.Builder(this).setTitle(R.string.app_name)
					.setMessage(message).setPositiveButton(R.string.button_ok,
							null).setCancelable(false).show();
		}
	}
	
	/********************************************举报************************************************/
	/**
	 * 举报
	 */
	public void report(final String msgId,
			final String gid) {
		// Shows the overlay and spinner on the caller's thread, then runs myReport on a new
		// thread; the overlay is hidden at the end whatever the result.
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(this, circleBtn,
				mAnimation);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// myReport shows its own error toasts, so a failure shows that toast and then this
				// failure toast.
				if (myReport(msgId,gid)) {
					GroupChatMsgHistoryActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_2(GroupChatMsgHistoryActivity.this, "举报成功！", 0)
									.show();
						}
					});
				} else {
					GroupChatMsgHistoryActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_2(GroupChatMsgHistoryActivity.this, "举报失败！", 0)
									.show();
						}
					});
				}
				GroupChatMsgHistoryActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progress_ll.setVisibility(View.GONE);
					}
				});

			}
		}).start();
	}
	
	boolean myReport(String msgid, String gid) {

		// Posts msgid and gid to /user/report and returns true only when ret is 0; without a
		// network it toasts and returns false.
		if (!Tools.isNetworkAvailable(this)) {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText_3(GroupChatMsgHistoryActivity.this,
							R.string.network_no_available, 0).show();
					hideProgress();
				}
			});
		} else {
			// 服务端地址
			String uriAPI = Define.group_chat_host + "/user/report";
			try {
				// 生成参数
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("msgid", msgid);
				hashMap.put("gid", gid);

				// 发送请求获取返回数据
				String strResult = HttpRequest.sendPostRequest(this, uriAPI,
						hashMap);
				// 解析返回数据，判断是否请求成功
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e) {
					this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_2(GroupChatMsgHistoryActivity.this,
									"网络繁忙,请稍后再试!", 0)
									.show();
							hideProgress();
						}
					});
					return false;

				}
				String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				if (ret.equalsIgnoreCase("0")) {
					hideProgress();
					return true;
				} else {
					// ret 100001 shows the login-timeout toast, finishes this activity and starts
					// Login. The method still returns false, so report then shows its failure
					// toast.
					if (ret.equals("100001")) {
						this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText_3(
										GroupChatMsgHistoryActivity.this,
										R.string.network_not_log_or_log_timeout,
										1).show();
							}
						});
						this.finish();
						this.startActivity(new Intent(this, Login.class));
					} else {
						this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText_2(GroupChatMsgHistoryActivity.this, msg, 1)
										.show();
								hideProgress();
							}
						});
					}

				}

			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText_2(GroupChatMsgHistoryActivity.this, "请求超时", 1)
								.show();
						hideProgress();
					}
				});
			} catch (final Exception e) {
				e.printStackTrace();
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (e.getMessage() != null
								&& e.getMessage().toString() != null) {
							Toast.makeText_2(GroupChatMsgHistoryActivity.this,
									e.getMessage().toString(), 1).show();
						} else {
							Toast.makeText_3(GroupChatMsgHistoryActivity.this,
									R.string.network_request_faild, 1).show();
						}
						hideProgress();
					}
				});
			}

		}
		return false;
	}
	
	/********************************************删除************************************************/
	
	/**
	 * 删除消息
	 * 
	 */
	public void deleteMessage(final int position, final String id, 
			final String type,final String msgid, final String gid) {
		// The confirm dialog is shown only while not finishing; any exception while building it is
		// swallowed.
		if (!isFinishing()) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("删除");
				builder.setMessage("您确定删除此信息");
				builder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								progress_ll.setVisibility(View.VISIBLE);
								Tools
								.startCircleLoading(
										GroupChatMsgHistoryActivity.this,
										circleBtn, mAnimation);
								new Thread(new Runnable() {

									@Override
									public void run() {
										// The local row and the list entry at position are removed
										// before the server call and stay removed whatever it
										// returns. The adapter is notified only when the server
										// delete succeeds; the failure paths inside
										// deleteSecretSms hide the overlay through hideProgress.
										groupChatMsgDao.deleteMsg(id);
										groupChatMsgs.remove(position);
										if(deleteSecretSms(type, msgid, gid)){
											GroupChatMsgHistoryActivity.this.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													if(groupChatMsgAdapter!=null){
														groupChatMsgAdapter.notifyDataSetChanged();
													}
													progress_ll.setVisibility(View.GONE);
												}
											});
										}
									}
								}).start();
							}
						});
				builder.setNegativeButton(R.string.cancel, null);
				builder.create().show();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 删除消息(从服务端)
	 */
	public boolean deleteSecretSms(String type, String msgid, String gid){
		// Posts msgid, type and gid to /msg/delete and handles the result the same way as
		// myReport: true only on ret 0, with ret 100001 sending the user to Login.
		if (!Tools.isNetworkAvailable(this)) {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText_3(GroupChatMsgHistoryActivity.this,
							R.string.network_no_available, 0).show();
					hideProgress();
				}
			});
		} else {
			// 服务端地址
			String uriAPI = Define.group_chat_host + "/msg/delete";
			try {

				// 生成参数
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("msgid", msgid);
				hashMap.put("type", type);
				hashMap.put("gid", gid);
			
				// 发送请求获取返回数据
				String strResult = HttpRequest.sendPostRequest(this, uriAPI,
						hashMap);
				// 解析返回数据，判断是否请求成功
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e) {
					this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_2(GroupChatMsgHistoryActivity.this,
									"网络繁忙,请稍后再试!", 0)
									.show();
							hideProgress();
						}
					});
					return false;
					
				}
				String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				// The overlay is hidden here as well, so the caller's own GONE after success
				// repeats it.
				if (ret.equalsIgnoreCase("0")) {
					hideProgress();
					return true;
				} else {
					if (ret.equals("100001")) {
						this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText_3(
										GroupChatMsgHistoryActivity.this,
										R.string.network_not_log_or_log_timeout,
										1).show();
							}
						});
						this.finish();
						this.startActivity(new Intent(this, Login.class));
					} else {
						this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText_2(GroupChatMsgHistoryActivity.this, msg, 1)
										.show();
								hideProgress();
							}
						});
					}

				}

			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText_2(GroupChatMsgHistoryActivity.this, "请求超时", 1)
								.show();
						hideProgress();
					}
				});
			} catch (final Exception e) {
				e.printStackTrace();
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (e.getMessage() != null
								&& e.getMessage().toString() != null) {
							Toast.makeText_2(GroupChatMsgHistoryActivity.this,
									e.getMessage().toString(), 1).show();
						} else {
							Toast.makeText_3(GroupChatMsgHistoryActivity.this,
									R.string.network_request_faild, 1).show();
						}
						hideProgress();
					}
				});
			}

		}
		
		return false;
		
	}
}
