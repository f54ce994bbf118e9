/*
 * Shows one group's stored chat history in pages of 18 messages, with paging buttons, clearing and
 * reporting. onCreate reads the group id and type from the intent, counts the stored rows and
 * loads one page through the DAO. getData turns each stored row into a display message appended to
 * groupChatMsgs, and a fresh adapter then shows that list. The page buttons share page, tpage and
 * total, and every page change repeats the same sequence: clear the list, call findAll, call
 * getData, then setAdapter. Clearing and reporting send their HTTP posts on a new thread and use
 * runOnUiThread for toasts and view changes, while Recorder state callbacks reset the play
 * animation that the adapter holds.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.db.lib_message.dao.GroupChatMsgDao;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.adapter.GroupChatMsgHistoryAdapter;
import com.lanravo.lib_message.domain.GroupChatMsg;
import com.lanravo.lib_message.domain.GroupChatMsgDb;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.Recorder;
import com.lanravo.skin.SkinUtil;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on its own buttons and receives state and error callbacks from the Recorder,
 * which is also passed to every adapter it builds.
 */
public class GroupChatMsgHistoryActivity extends LmbBaseActivity implements View.OnClickListener, Recorder.OnStateChangedListener{
	/**
	 * Each paging button has a disabled twin in the layout; greying out a control means hiding one
	 * of the pair and showing the other.
	 */
	private Button backBtn, homePageBtn, upwardPageBtn, nextPageBtn, endPageBtn,
			clearBtn, homePageDisableBtn, upwardPageDisableBtn,
			nextPageDisableBtn, endPageDisableBtn;
	private LinearLayout progress_ll;
	private ImageButton circleBtn;
	private LinearLayout initProgressLL; // 初次加载动画
	/**
	 * Set by getData to the id of the first row of the latest loaded page, and after a successful
	 * clear to the DAO's findLastId result; the clear request posts it as last_id.
	 */
	private String last_id="";
	private View bottomBar;//底部翻页工具条
	
	/**
	 * Both stay "" when the intent lacks the extras; gid selects the group's rows in every DAO
	 * call, and both are posted with the clear request.
	 */
	private String type="",gid="";
	private GroupChatMsgDao groupChatMsgDao;
	private TextView pageNumTv;
	private LMBPullToRefreshListView lv;
	/**
	 * The same list instance is handed to each new adapter, so it is cleared and refilled in place
	 * before every setAdapter.
	 */
	private List<GroupChatMsg> groupChatMsgs;
	private List<GroupChatMsgDb> tempGroupChatMsgDbs;
	/**
	 * page is the 1-based number shown to the user and total is the page count; both are set to 0
	 * after a clear.
	 */
	private int page = 1, total = 1;
	/**
	 * tpage is the DAO page index plus one and counts the other way from page, so page 1 loads
	 * findAll index total-1; with 40 rows (total 3), page 1 loads index 2, page 2 loads index 1
	 * and page 3 loads index 0.
	 */
	private int tpage = 1;
	private Recorder mRecorder;
	GroupChatMsgHistoryAdapter groupChatMsgAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_chat_msg_record);
		try {
			if(getIntent().getExtras() != null){
				if (getIntent().hasExtra("type")) {
					type=getIntent().getStringExtra("type");
					Logcat.v("type"+type);
				}
				if (getIntent().hasExtra("gid")) {
					gid=getIntent().getStringExtra("gid");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The Recorder is created before any adapter exists because each adapter is constructed
		// with it.
		mRecorder = new Recorder(GroupChatMsgHistoryActivity.this);
		mRecorder.setOnStateChangedListener(GroupChatMsgHistoryActivity.this);
		// Must run before the count below, since it creates groupChatMsgDao, the list and all
		// views used later in this method.
		initViews();
		long ct=groupChatMsgDao.getCount(AppManagerWrapper.getInstance().getAppManger().getUid(GroupChatMsgHistoryActivity.this),gid);
		// 总页数
		total = (int) (ct / 18);
		// Ceiling division by 18: 40 rows give 40/18 = 2 with remainder 4, so 3 pages; 36 rows
		// give exactly 2.
		tpage = (int) (ct / 18);
		if (ct % 18 > 0) {
			total += 1;
			tpage += 1;
		}

		// With no rows the counter reads "0页/0页", all four controls are greyed out and no adapter
		// is set.
		if(total==0){
			page = 0;
			pageNumTv.setText(page + "页/" + total + "页");
			
			homePageBtn.setVisibility(View.INVISIBLE);
			homePageDisableBtn.setVisibility(View.VISIBLE);

			upwardPageBtn.setVisibility(View.INVISIBLE);
			upwardPageDisableBtn.setVisibility(View.VISIBLE);

			endPageBtn.setVisibility(View.INVISIBLE);
			endPageDisableBtn.setVisibility(View.VISIBLE);

			nextPageBtn.setVisibility(View.INVISIBLE);
			nextPageDisableBtn.setVisibility(View.VISIBLE);
		}else{
			pageNumTv.setText(page + "页/" + total + "页");

			// For more than one page the buttons keep whatever state the layout gives them.
			if (total == 1) {
				//1页的时候按钮全灰 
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
			// tpage still equals total here, so page 1 loads DAO index total-1.
			tempGroupChatMsgDbs = groupChatMsgDao
					.findAll(AppManagerWrapper.getInstance().getAppManger().getUid(GroupChatMsgHistoryActivity.this), tpage-1, gid);
			getData(tempGroupChatMsgDbs);
			// 把表里的内容显示到界面上
			groupChatMsgAdapter = new GroupChatMsgHistoryAdapter(GroupChatMsgHistoryActivity.this,groupChatMsgs,mRecorder,GroupChatMsgHistoryActivity.this,gid,groupChatMsgDao);
			lv.setAdapter(groupChatMsgAdapter);
		}
	
		// Both overlays are hidden whether or not any rows were loaded.
		hideProgress();
	}

	@Override
	protected void initViews() {
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.GONE);
		// Returning true consumes every touch, so the views under the overlay receive none while
		// it is visible.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		circleBtn = (ImageButton) findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		// 初次加载动画
		initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);
		// Stays visible until onCreate reaches hideProgress.
		initProgressLL.setVisibility(View.VISIBLE);
		initProgressLL.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		groupChatMsgs = new ArrayList<GroupChatMsg>();
		tempGroupChatMsgDbs = new ArrayList<GroupChatMsgDb>();
		groupChatMsgDao = new GroupChatMsgDao(GroupChatMsgHistoryActivity.this);
		backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		   // The skin drawable is optional; when it is null, the layout's own icon is kept.
		   // setBounds is required because setCompoundDrawables draws with the bounds as given.
		   Drawable drawable= SkinUtil.getdrawableByName("button_back_hig");
		    if(drawable!=null){
		    	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		    	backBtn.setCompoundDrawables(drawable, null, null, null);
		    }
		clearBtn = (Button) findViewById(R.id.group_chat_clear_btn);
		drawable = SkinUtil.getdrawableByName("liaotian_ljt_lmb");
		if(drawable!=null){
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			clearBtn.setCompoundDrawables(null,null, drawable,null);
		}
		SkinUtil.setTextColor((TextView)findViewById(R.id.group_chat_title_name), "bar_title_color");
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
		lv = (LMBPullToRefreshListView) findViewById(R.id.lv);
		
		// The disabled twins are registered as well, but onClick has no branch for them, so their
		// clicks go to super.onClick.
		homePageDisableBtn = (Button) findViewById(R.id.group_chat_home_page_disable_btn);
		homePageDisableBtn.setOnClickListener(this);
		upwardPageDisableBtn = (Button) findViewById(R.id.group_chat_upward_page_disable_btn);
		upwardPageDisableBtn.setOnClickListener(this);
		nextPageDisableBtn = (Button) findViewById(R.id.group_chat_next_page_disable_btn);
		nextPageDisableBtn.setOnClickListener(this);
		endPageDisableBtn = (Button) findViewById(R.id.group_chat_end_page_disable_btn);
		endPageDisableBtn.setOnClickListener(this);
		
		bottomBar=findViewById(R.id.group_chat_bottom_bar_rl);
	}

	@Override
	protected void onResume() {
		super.onResume();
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
	protected void onDestroy() {
		super.onDestroy();
		// Unbind drawables of all sub-views
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}

	/**
	 * Depth first, it detaches each background drawable's callback and then empties every
	 * ViewGroup after its children are done; any exception during the walk is swallowed.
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
	 * 隐藏进度框
	 */
	private void hideProgress() {
		// Posted through runOnUiThread so the network methods can call it from their worker
		// threads.
		runOnUiThread(new Runnable() {

			public void run() {

				progress_ll.destroyDrawingCache();
				initProgressLL.destroyDrawingCache();
				progress_ll.setVisibility(View.GONE);
				initProgressLL.setVisibility(View.GONE);
			}
		});
	}

	public void onClick(View v) {
		if (v == backBtn) {
			finish();
		} else if (v == clearBtn) {		
			Logcat.v("last_id"+last_id);
			// The confirm dialog is only shown while the activity is not finishing.
			if(!isFinishing()){
				BaseTools.showConfirmDialog(GroupChatMsgHistoryActivity.this, "确定清空聊天记录？", "确定", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						// The server call runs off the UI thread; local rows are cleared only
						// after clearGroupChatHistoryMsg returns true.
						Runnable runnable = new Runnable() {
							public void run() {
								if (clearGroupChatHistoryMsg()) {
									runOnUiThread(new Runnable() {
										public void run() {
											if (bottomBar != null) {
												bottomBar.setVisibility(View.GONE);
											}
											String uid=AppManagerWrapper.getInstance().getAppManger().getUid(GroupChatMsgHistoryActivity.this);
											// last_id is taken from the DAO before the local rows
											// for this uid and gid are cleared, and a later clear
											// request posts this value.
											last_id=groupChatMsgDao.findLastId(uid, gid);
											groupChatMsgDao.clearMsg(uid, gid);
											// After a clear the counter reads "0页/0页" and the
											// bottom bar is hidden, so no paging is possible.
											page = 0;
											total = 0;
											pageNumTv.setText(page + "页/" + total + "页");
											hideProgress();
										}
									});
								} else {
									runOnUiThread(new Runnable() {

										public void run() {
											LmbToast.makeText(GroupChatMsgHistoryActivity.this, "清除聊天记录失败!", 0)
													.show();
											hideProgress();
										}
									});

								}
							}
						};
						new Thread(runnable).start();
						// The list is emptied and an empty adapter is set at once on the UI
						// thread, before the server answers; if the clear fails, the list stays
						// empty while page and total keep their old values.
						groupChatMsgs.clear();
						groupChatMsgAdapter = new GroupChatMsgHistoryAdapter(GroupChatMsgHistoryActivity.this, groupChatMsgs, mRecorder, GroupChatMsgHistoryActivity.this, gid, groupChatMsgDao);
						lv.setAdapter(groupChatMsgAdapter);
					}
				}, false);				
			}
		} else if (v == homePageBtn) {
			// Page 1 pairs with tpage = total; first and previous are greyed out, and next and end
			// are enabled.
			page = 1;
			tpage=total;
			homePageBtn.setVisibility(View.INVISIBLE);
			homePageDisableBtn.setVisibility(View.VISIBLE);

			upwardPageBtn.setVisibility(View.INVISIBLE);
			upwardPageDisableBtn.setVisibility(View.VISIBLE);

			endPageBtn.setVisibility(View.VISIBLE);
			endPageDisableBtn.setVisibility(View.GONE);

			nextPageBtn.setVisibility(View.VISIBLE);
			nextPageDisableBtn.setVisibility(View.GONE);
			
			pageNumTv.setText(page + "页/" + total + "页");

			groupChatMsgs.clear();
			tempGroupChatMsgDbs = groupChatMsgDao
						.findAll(AppManagerWrapper.getInstance().getAppManger().getUid(GroupChatMsgHistoryActivity.this), tpage-1, gid);
			getData(tempGroupChatMsgDbs);
			groupChatMsgAdapter = new GroupChatMsgHistoryAdapter(GroupChatMsgHistoryActivity.this,groupChatMsgs,mRecorder,GroupChatMsgHistoryActivity.this,gid,groupChatMsgDao);
			lv.setAdapter(groupChatMsgAdapter);
		} else if (v == upwardPageBtn) {
			// page cannot go below 1, while tpage rises by one on every press.
			if(page>1)
				page -= 1;
			tpage +=1;
			if (page == 1) {
				homePageBtn.setVisibility(View.INVISIBLE);
				homePageDisableBtn.setVisibility(View.VISIBLE);

				upwardPageBtn.setVisibility(View.INVISIBLE);
				upwardPageDisableBtn.setVisibility(View.VISIBLE);

				endPageBtn.setVisibility(View.VISIBLE);
				endPageDisableBtn.setVisibility(View.GONE);

				nextPageBtn.setVisibility(View.VISIBLE);
				nextPageDisableBtn.setVisibility(View.GONE);
			} else {
				homePageBtn.setVisibility(View.VISIBLE);
				homePageDisableBtn.setVisibility(View.GONE);

				upwardPageBtn.setVisibility(View.VISIBLE);
				upwardPageDisableBtn.setVisibility(View.GONE);

				endPageBtn.setVisibility(View.VISIBLE);
				endPageDisableBtn.setVisibility(View.GONE);

				nextPageBtn.setVisibility(View.VISIBLE);
				nextPageDisableBtn.setVisibility(View.GONE);
			}
			
			pageNumTv.setText(page + "页/" + total + "页");
			
			groupChatMsgs.clear();
			tempGroupChatMsgDbs = groupChatMsgDao
					.findAll(AppManagerWrapper.getInstance().getAppManger().getUid(GroupChatMsgHistoryActivity.this), tpage-1, gid);
			getData(tempGroupChatMsgDbs);
			groupChatMsgAdapter = new GroupChatMsgHistoryAdapter(GroupChatMsgHistoryActivity.this,groupChatMsgs,mRecorder,GroupChatMsgHistoryActivity.this,gid,groupChatMsgDao);
			lv.setAdapter(groupChatMsgAdapter);

		} else if (v == nextPageBtn) {
			// tpage cannot go below 1; when page reaches total, next and end are greyed out. With
			// total 3, going from page 2 (tpage 2) to page 3 gives tpage 1, so DAO index 0 is
			// loaded.
			page += 1;
			if(tpage>1)
				tpage = tpage - 1;
			if (page == total) {
				homePageBtn.setVisibility(View.VISIBLE);
				homePageDisableBtn.setVisibility(View.GONE);

				upwardPageBtn.setVisibility(View.VISIBLE);
				upwardPageDisableBtn.setVisibility(View.GONE);

				endPageBtn.setVisibility(View.INVISIBLE);
				endPageDisableBtn.setVisibility(View.VISIBLE);

				nextPageBtn.setVisibility(View.INVISIBLE);
				nextPageDisableBtn.setVisibility(View.VISIBLE);
			} else {
				homePageBtn.setVisibility(View.VISIBLE);
				homePageDisableBtn.setVisibility(View.GONE);

				upwardPageBtn.setVisibility(View.VISIBLE);
				upwardPageDisableBtn.setVisibility(View.GONE);

				endPageBtn.setVisibility(View.VISIBLE);
				endPageDisableBtn.setVisibility(View.GONE);

				nextPageBtn.setVisibility(View.VISIBLE);
				nextPageDisableBtn.setVisibility(View.GONE);
			}
			
			pageNumTv.setText(page + "页/" + total + "页");

			groupChatMsgs.clear();
			tempGroupChatMsgDbs = groupChatMsgDao
					.findAll(AppManagerWrapper.getInstance().getAppManger().getUid(GroupChatMsgHistoryActivity.this), tpage-1, gid);
			getData(tempGroupChatMsgDbs);
			groupChatMsgAdapter = new GroupChatMsgHistoryAdapter(GroupChatMsgHistoryActivity.this,groupChatMsgs,mRecorder,GroupChatMsgHistoryActivity.this,gid,groupChatMsgDao);
			lv.setAdapter(groupChatMsgAdapter);
		} else if (v == endPageBtn) {
			// The last page always loads DAO index 0.
			page = total;
			tpage=1;
			homePageBtn.setVisibility(View.VISIBLE);
			homePageDisableBtn.setVisibility(View.GONE);

			upwardPageBtn.setVisibility(View.VISIBLE);
			upwardPageDisableBtn.setVisibility(View.GONE);

			endPageBtn.setVisibility(View.INVISIBLE);
			endPageDisableBtn.setVisibility(View.VISIBLE);

			nextPageBtn.setVisibility(View.INVISIBLE);
			nextPageDisableBtn.setVisibility(View.VISIBLE);
			
			pageNumTv.setText(page + "页/" + total + "页");

			groupChatMsgs.clear();
			tempGroupChatMsgDbs = groupChatMsgDao
					.findAll(AppManagerWrapper.getInstance().getAppManger().getUid(GroupChatMsgHistoryActivity.this), tpage-1, gid);
			getData(tempGroupChatMsgDbs);
			groupChatMsgAdapter = new GroupChatMsgHistoryAdapter(GroupChatMsgHistoryActivity.this,groupChatMsgs,mRecorder,GroupChatMsgHistoryActivity.this,gid,groupChatMsgDao);
			lv.setAdapter(groupChatMsgAdapter);
		} else {
			// Every other view, including the disabled twins and circleBtn, is passed to the base
			// class.
			super.onClick(v);
		}
	}
	/**
	 * 解析从数据库接受的消息
	 * @param msgList
	 */
	public void getData(List<GroupChatMsgDb> msgList) {
		// The outer try covers a null list; the inner try per row means a row that throws is
		// dropped alone, because it is only added at the end of its iteration.
		try {
			for (int i = 0; i < msgList.size(); i++) {
				try {
					String mtype = msgList.get(i).mtype;
					String uname = msgList.get(i).uname;
					String timestamp = msgList.get(i).timestamp;
					String id = msgList.get(i).id;
					if (i == 0) {
						// Taken from the first row even if that row is later dropped by an
						// exception.
						last_id=id;
					}
					String sendOr = msgList.get(i).sendOr;
					String text = msgList.get(i).text;
					String uid = msgList.get(i).uid;
					String databaseId = msgList.get(i).databaseId;
					String audioTime = "";
					String userIcon = "";
					String imageUrl = "";
					String audioUrl = "";
					double width = 0;
					double height = 0;
					String unread = msgList.get(i).unread;
					String cid = "";
					Logcat.v("+++json++" + "");
					Logcat.v("+++uid++" + uid);
					GroupChatMsg msg = new GroupChatMsg();
					// For codes 100, 106 and 107 only cid and face are copied; 101 to 104 also
					// read the row's myJson, and 200 keeps the stored text.
					if ("100".equals(mtype)) {
						cid = msgList.get(i).cid;
						userIcon = msgList.get(i).face;
					} else if ("101".equals(mtype)) {
						cid = msgList.get(i).cid;
						userIcon = msgList.get(i).face;
						String myJson = msgList.get(i).myJson;
						if (myJson != null && !"".equals(myJson)) {
							JSONObject jsonObject = new JSONObject(myJson);
							imageUrl = jsonObject.optString("fname");
							// optString returns "" for a missing key, and parseDouble("") throws,
							// so a row without numeric w and h is dropped by the catch below.
							width = Double.parseDouble(jsonObject.optString("w"));
							height = Double.parseDouble(jsonObject.optString("h"));
						}
					} else if ("102".equals(mtype)) {
						cid = msgList.get(i).cid;
						userIcon = msgList.get(i).face;
						String myJson = msgList.get(i).myJson;
						if (myJson != null && !"".equals(myJson)) {
							JSONObject jsonObject = new JSONObject(myJson);
							audioUrl = jsonObject.optString("fname");
							// rt is kept as the raw string, with no parsing.
							audioTime = jsonObject.optString("rt");
						}
					} else if ("103".equals(mtype)) {
						cid = msgList.get(i).cid;
						userIcon = msgList.get(i).face;
						String myJson = msgList.get(i).myJson;
						if (myJson != null && !"".equals(myJson)) {
							JSONObject jsonObject = new JSONObject(myJson);
							String tid = jsonObject.optString("id");
							String title = jsonObject.optString("title");
							String type = jsonObject.optString("type");
							String desc = jsonObject.optString("desc");
							String pic = jsonObject.optString("pic");
							
							// Decimal sizes are truncated, so "120.7" becomes 120; a missing key
							// yields "" and leaves 0.
							String twidth = jsonObject.optString("width");
							int iwidth = 0;
							if (twidth != null && !"".equals(twidth)) {
								double dwidth = Double.parseDouble(twidth);
								iwidth = (int) dwidth;
							}
							String theight = jsonObject.optString("height");
							int iheight = 0;
							if (theight != null && !"".equals(theight)) {
								double dheight = Double.parseDouble(theight);
								iheight = (int) dheight;
							}
							String floor = jsonObject.optString("floor");
							int ifloor = 0;
							if (floor != null && !"".equals(floor)) {
								// floor must be integer text; "3.0" throws NumberFormatException
								// and drops the row.
								ifloor = Integer.parseInt(floor);
							}
							
							String from = jsonObject.optString("from");
							String miniappurl = jsonObject.optString("miniappurl");
							String ext =  jsonObject.optString("ext");
							msg.from=from;
							msg.miniappurl=miniappurl;
							msg.ext=ext;
							
							msg.tid=tid;
							msg.title=title;
							msg.type=type;
							msg.desc=desc;
							msg.pic=pic;
							msg.twidth=iwidth;
							msg.theight=iheight;
							msg.floor=ifloor;
						}
					} else if ("104".equals(mtype)) {
						cid = msgList.get(i).cid;
						userIcon = msgList.get(i).face;
						String myJson = msgList.get(i).myJson;
						if (myJson != null && !"".equals(myJson)) {
							JSONObject jsonObject = new JSONObject(myJson);
							String address = jsonObject.optString("address");
							String la = jsonObject.optString("la");
							String lo = jsonObject.optString("lo");
							String type = jsonObject.optString("type");
							String title = jsonObject.optString("title");

							msg.address=address;
							msg.la=la;
							msg.lo=lo;
							msg.type=type;
							// The JSON title is stored in cityName.
							msg.cityName=title;
						}
					} else if ("106".equals(mtype)) {
						cid = msgList.get(i).cid;
						userIcon = msgList.get(i).face;
					} else if ("107".equals(mtype)) {
						cid = msgList.get(i).cid;
						userIcon = msgList.get(i).face;
					} else if ("200".equals(mtype)) {
						cid = msgList.get(i).cid;
						// These rows keep their stored text and cid, but userIcon stays "".
						text = msgList.get(i).text;
					} else {
						// Any unrecognised mtype gets this fixed notice as its text, with cid and
						// userIcon left as "".
						text = "您当前的版本不支持此类型消息,请您升级最新版本！";
					}
					
					msg.messageType = mtype;
					msg.text = text;
					msg.uid = uid;
					msg.audioTime = audioTime;
					msg.userIcon = userIcon;
					msg.audioUrl = audioUrl;
					msg.sendOr = sendOr;
					msg.nickname = uname;
					msg.imageUrl = imageUrl;
					// Falls back to cid only when timestamp is exactly ""; a null timestamp is
					// copied as null.
					if (!"".equals(timestamp)) {
						msg.dateline = timestamp;
					} else {
						msg.dateline = cid;
					}
					msg.width = width;
					msg.height = height;
					msg.id = id;
					msg.cid = cid;
					// dbId and id both hold the row's id.
					msg.dbId = msgList.get(i).id;
					msg.unread = unread;
					msg.databaseId = databaseId;
					
					msg.auth_type=msgList.get(i).auth_type;
					// The auth fields are copied for every mtype, outside the branch above.
					msg.auth_icon=msgList.get(i).auth_icon;
					
					groupChatMsgs.add(msg);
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
	/**
	 * 清空服务器聊天记录
	 */
	public boolean clearGroupChatHistoryMsg() {
		// Called from a worker thread; without a network it toasts and returns false before any
		// request is sent.
		if (!BaseTools.isNetworkAvailable(GroupChatMsgHistoryActivity.this)) {
			runOnUiThread(new Runnable() {
				public void run() {
					LmbToast.makeText(GroupChatMsgHistoryActivity.this, R.string.network_no_available, 0).show();
				}
			});
			return false;
		}
		String url = BaseDefine.group_chat_host + "/msg/clear";
		try {
			// LinkedHashMap keeps the parameters in insertion order.
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("last_id", last_id);
			map.put("type", type);
			map.put("gid", gid);

			String json = HttpRequest.sendPostRequest(GroupChatMsgHistoryActivity.this, url, map);
			JSONObject o = null;
			try {
				// A response that is not a JSON object shows the busy toast and returns false.
				o = new JSONObject(json);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						LmbToast.makeText(GroupChatMsgHistoryActivity.this, "网络繁忙,请稍后再试！", 0).show();
					}
				});
				return false;
			}
			// getString throws when ret or msg is absent; the generic catch then toasts the
			// exception message.
			String retStr = o.getString("ret");
			final String msgStr = o.getString("msg");
			// Only ret "0" (case-insensitive) counts as success; the broadcast lets other
			// components react to the cleared history.
			if (retStr.equalsIgnoreCase("0")) {
				sendBroadcast(new Intent("group_chat_clear_history"));
				// The success path returns without calling hideProgress.
				return true;
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						LmbToast.makeText(GroupChatMsgHistoryActivity.this, msgStr, 1).show();
					}
				});
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					LmbToast.makeText(GroupChatMsgHistoryActivity.this, "请求超时", 1).show();
				}
			});
		} catch (UnknownHostException e) {
			runOnUiThread(new Runnable() {
				public void run() {
					LmbToast.makeText(GroupChatMsgHistoryActivity.this, "网络繁忙,请稍后再试！", 0).show();
				}
			});
			// The unknown-host case returns here, while the timeout, generic and non-zero-ret
			// paths fall through to the hideProgress call at the end; every one of them returns
			// false.
			hideProgress();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					if (e.getMessage() != null && e.getMessage().toString() != null) {
						LmbToast.makeText(GroupChatMsgHistoryActivity.this, e.getMessage().toString(), 1).show();
					} else {
						LmbToast.makeText(GroupChatMsgHistoryActivity.this, R.string.network_request_faild, 1).show();
					}
				}
			});
		}

		hideProgress();
		return false;
	}
	/**
	 * 更新录音按钮动画
	 */
	private void updateUi() {
		// Both sampleLength branches apply the same reset: stop the running animation, set playBln
		// and refresh. It relies on groupChatMsgAdapter having been set, which happens in onCreate
		// when rows exist, after a page change or after a clear.
		int state = mRecorder.state();
		// 空闲或播放结束时停止播放动画
		if (state == 0 || state == 3) {
			if (mRecorder.sampleLength() == 0) {
				if (groupChatMsgAdapter.mAnimationDrawable != null && groupChatMsgAdapter.mAnimationDrawable.isRunning()) {
					groupChatMsgAdapter.mAnimationDrawable.stop();
				}
				groupChatMsgAdapter.playBln = true;
				groupChatMsgAdapter.notifyDataSetChanged();
			} else {
				if (groupChatMsgAdapter.mAnimationDrawable != null && groupChatMsgAdapter.mAnimationDrawable.isRunning()) {
					groupChatMsgAdapter.mAnimationDrawable.stop();
				}
				groupChatMsgAdapter.playBln = true;
				groupChatMsgAdapter.notifyDataSetChanged();
			}
		} 
	}
	@Override
	public void onStateChanged(int state) {
		// The Recorder calls this through the listener registered in onCreate.
		updateUi();
	}
	@Override
	public void onError(int error) {
		Resources res = getResources();
		String message = null;
		// Code 1 maps to the SD card message and codes 2 and 3 to the internal error; any other
		// code shows no dialog.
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
			// The dialog cannot be cancelled and has only an OK button with no handler.
			new AlertDialog.Builder(GroupChatMsgHistoryActivity.this).setTitle(R.string.app_name).setMessage(message).setPositiveButton(R.string.button_ok, null).setCancelable(
					false).show();
		}
	}
	/**
	 * 群聊天 举报
	 * @param msgid
	 * @param gid
	 */
	public void report(final String msgid, final String gid) {
		// Runs on the calling thread to show the overlay and spinner, then does the request on a
		// new thread.
		progress_ll.setVisibility(View.VISIBLE);
		BaseTools.startCircleLoading(GroupChatMsgHistoryActivity.this, circleBtn);
		Runnable runnable = new Runnable() {
			public void run() {
				if (myReport(msgid, gid)) {
					runOnUiThread(new Runnable() {
						public void run() {
							LmbToast.makeText(GroupChatMsgHistoryActivity.this, "举报成功！", 0).show();
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							LmbToast.makeText(GroupChatMsgHistoryActivity.this, "举报失败！", 0).show();
						}
					});
				}
				// The overlay is hidden after the toast on both outcomes.
				runOnUiThread(new Runnable() {
					public void run() {
						progress_ll.setVisibility(View.GONE);
					}
				});
			}
		};
		new Thread(runnable).start();
	}
	/**
	 * Runs on the worker thread started by report and returns true only when ret is "0".
	 */
	boolean myReport(final String msgid,final String gid) {
		
		if (!BaseTools.isNetworkAvailable(GroupChatMsgHistoryActivity.this)) {
			runOnUiThread(new Runnable() {
				public void run() {
					LmbToast.makeText(GroupChatMsgHistoryActivity.this, R.string.network_no_available, 0).show();
					hideProgress();
				}
			});
			return false;
		}
		String url = BaseDefine.group_chat_host + "/user/report";
		try {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			// Parameters are posted in insertion order, msgid first and then gid.
			map.put("msgid", msgid);
			map.put("gid", gid);
			
			String json = HttpRequest.sendPostRequest(GroupChatMsgHistoryActivity.this, url, map);
			JSONObject o = null;
			try {
				o = new JSONObject(json);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						LmbToast.makeText(GroupChatMsgHistoryActivity.this, "网络繁忙,请稍后再试!", 0).show();
						hideProgress();
					}
				});
				return false;
			}
			String retStr = o.getString("ret");
			final String msgStr = o.getString("msg");
			if (retStr.equalsIgnoreCase("0"))// 成功
			{
				hideProgress();
				return true;
			} else if (retStr.equals("100001")) { // 没登录
				runOnUiThread(new Runnable() {

					public void run() {
						LmbToast.makeText(GroupChatMsgHistoryActivity.this, R.string.network_not_log_or_log_timeout, 1).show();
					}
				});
				finish();
				AppManagerWrapper.getInstance().getAppManger().startLogin(GroupChatMsgHistoryActivity.this, null);
			} else { // 失败
				runOnUiThread(new Runnable() {
					public void run() {
						LmbToast.makeText(GroupChatMsgHistoryActivity.this, msgStr, 1).show();
						hideProgress();
					}
				});
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					LmbToast.makeText(GroupChatMsgHistoryActivity.this, "请求超时", 1).show();
					hideProgress();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					if (e.getMessage() != null && e.getMessage().toString() != null) {
						LmbToast.makeText(GroupChatMsgHistoryActivity.this, e.getMessage().toString(), 1).show();
					} else {
						LmbToast.makeText(GroupChatMsgHistoryActivity.this, R.string.network_request_faild, 1).show();
					}
					hideProgress();
				}
			});
		}
		// Every path except ret "0" ends here with false.
		return false;
	}

}
