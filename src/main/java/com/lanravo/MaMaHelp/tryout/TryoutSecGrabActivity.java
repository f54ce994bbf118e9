/*
 * Shows one day tab of timed flash-sale rounds and their goods, loading pages from the server and
 * keeping per-round countdowns ticking. A one-second Timer posts message 0 to mHandler, which
 * advances the local clock nowLong and decrements each round's minustime. The same tick
 * periodically asks for live status and stock of the current round, and reloads page 1 when that
 * round's end time is reached. getSecGrabList and getSecGrabRefresh run HTTP requests on
 * executorService and report back through mHandler with codes 1/2/-1 and 3/4/-1. The handler then
 * rebuilds a flat adapterData list in which each round header is followed by its goods, while
 * canGetListData and canFreshData stop overlapping requests until a reply comes or 20 ticks pass.
 */
package com.lanravo.MaMaHelp.tryout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.PullToRefreshListView;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.utils.AnalyticsEvent;
import com.lanravo.utils.HttpRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TryoutSecGrabActivity extends BaseActivity {

	/**
	 * Intent extra keys written by start and read back in onCreate.
	 */
	public static final String _intentType = "type";
	public static final String _intentFid = "fid";
	
	private Context _mContext = null;
	private PullToRefreshListView lvSecGrabOrders;
	private TextView secgrab_back;
	private ImageView picNoData;
	private LinearLayout headTabs,noDataPic;
	/**
	 * Rebuilt from "top_data" on every successful list reply; bindTabs draws one header cell per
	 * entry.
	 */
	private ArrayList<TryoutSecGrabTabInfo> tabInfoes = new ArrayList<TryoutSecGrabTabInfo>();
	/**
	 * Flat list in server order: a TryoutSecGrabOrderInfo round header followed by that round's
	 * TryoutSecGrabGoodsInfo rows; the adapter is built over this list instance.
	 */
	private ArrayList<Object> adapterData = new ArrayList<Object>();
	
	/**
	 * Ticks since the timer started; taken modulo secGrabFreshPeriod to pace refresh requests.
	 */
	private int mTimerCount = 0;
	private Timer mTimer;
	private TimerTask mTask;
	/**
	 * Clock in seconds, seeded from device time in initViews, incremented each tick and
	 * overwritten by the server "timestamp" on error replies.
	 */
	private long nowLong = 0;
	private TryoutSecGrabOrderAdapter adapter = null;
	private int secGrabFreshPeriod = 5;//秒杀倒计时刷新周期，单位秒，默认为5秒
	
	//刷新控制，默认为true，发起刷新后变为false，刷新返回或距上次刷新超过20秒后恢复为true
	private boolean canFreshData = true;
	
	//最近一次刷新时的nowLong值,默认为0，每次刷新倒计时的时候会赋值
	private long lastRefresh = 0;
	
	//获取商品列表接口可不可以刷新，默认为true
	private boolean canGetListData = true;
	
	//最近一次刷新获取商品列表时的nowLong值,默认为0，每次刷新获取商品列表的时候会赋值
	private long lastGetListRefresh = 0;
	
	
	/**
	 * Set when a pull-down starts; end-of-list paging is suppressed while it is true, and
	 * setOnRefreshComplete clears it.
	 */
	protected boolean isPullToRefresh = false;    // 是否已经下拉刷新
	
	//today 代表今日，yesterday 代表昨日，tomorrow 代表明日
	private String tabType = "today";
	
	private String intentFid = "";
	/**
	 * Taken from the last round with round_status 0 in a list reply; getSecGrabRefresh does
	 * nothing while it is 0 or less.
	 */
	private int currRoundId = -1;//当前秒杀的轮次ID
	/**
	 * Page number of the latest list reply that returned rows; scrolling to the end requests page
	 * + 1.
	 */
	private int page = 1;
	private final int pagesize = 5;
	private boolean isScrollToLastItem = false;
	private TextView noMoreTV = null;
	/**
	 * Position in adapterData of the goods whose fid matches intentFid, so the first page can
	 * scroll to it; reset to 0 after use.
	 */
	private int intentFidIndex = 0;
	
	private boolean hasLeaveAct = false;  //在当前Activity是否在后台

	/**
	 * 
	 * @param type	:today 代表今日，yesterday 代表昨日，tomorrow 代表明日
	 * @param fid	:商品ID
	 * @param context	:上下文
	 */
	public static void start(String type,String fid,Context context){
		// Nothing is launched without a type or context; a null or empty fid is later sent to the
		// server as "0".
		if(TextUtils.isEmpty(type) || context == null)return;
		
		Intent intent = new Intent();
		intent.setClass(context, TryoutSecGrabActivity.class);
		intent.putExtra(_intentType, type);
		intent.putExtra(_intentFid, fid);
		context.startActivity(intent);
	}
	
	/**
	 * The timer thread and worker threads post their results here, so list and view changes run on
	 * the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		@Override
		public void dispatchMessage(Message msg) {

			switch (msg.what) {

			// One-second tick.
			case 0://续时间
				mTimerCount++;
				nowLong++;
				
				// Example: a refresh sent at nowLong 1000 sets lastRefresh to 1000; if no reply
				// arrives, tick 1021 clears the lock so a new refresh can go out.
				if(nowLong - lastRefresh > 20){
					canFreshData = true;
				}
				
				if(nowLong - lastGetListRefresh > 20){
					canGetListData = true;
				}
				
				//执行刷新操作
				if(adapterData !=null && adapterData.size() >0){

					// Checks run for every round header with round_status 0, so one tick can
					// trigger several calls; the locks make every call after the first return
					// early.
					for(Object item : adapterData){
						if(item == null || !(item instanceof TryoutSecGrabOrderInfo))continue;
						TryoutSecGrabOrderInfo info = (TryoutSecGrabOrderInfo)item;
						if(info == null)continue;
						
						// The countdown stops at 0 instead of going negative.
						if(info.minustime > 0)info.minustime--;
						
						if(info.round_status == 0){
							
							if(secGrabFreshPeriod > 0){
								// The check on secGrabFreshPeriod > 0 keeps the modulo from
								// dividing by zero. Example: with a period of 5, refresh fires on
								// ticks 5, 10 and 15, counted from timer start rather than from
								// the last reply.
								if(mTimerCount%secGrabFreshPeriod== 0){
									//到达刷新时间
									getSecGrabRefresh();	
								}
							}
							
							
							// The -1 passed as default cannot equal a real clock value, so an
							// end_time that does not parse never triggers a reload.
							long endTimeLong = (Long)TryoutTools.parseSimpleObject(info.end_time, (long)-1);
							// Exact equality: the reload happens only on the tick where nowLong
							// hits end_time; if a server timestamp moves the clock past it, no
							// reload occurs.
							if(nowLong == endTimeLong){
								//到达新一轮刷新时间，需要重新刷新列表
								page = 1;
								getSecGrabList(page);
							}
						}
					}
					
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case 1://数据获取成功渲染列表
				// The lock is released before parsing, so even an empty reply allows the next
				// request.
				canGetListData = true;
				setOnRefreshComplete();
				String jsonResult = (String)TryoutTools.parseSimpleObject(msg.obj, "");
				if(!TextUtils.isEmpty(jsonResult)){
					JSONObject jsonObject = TryoutTools.parseJSONObject(jsonResult);
					try {
						if(tabInfoes == null)tabInfoes = new ArrayList<TryoutSecGrabTabInfo>();
						// Tabs are rebuilt from every reply, including appended pages.
						tabInfoes.clear();
						
						JSONArray tabsArray = jsonObject.optJSONArray("top_data");
						if(tabsArray!=null && tabsArray.length() >0){
							for (int i = 0; i < tabsArray.length(); i++) {
								JSONObject tabobj = (JSONObject)tabsArray.get(i);
								
								if(tabobj==null)continue;
							
								TryoutSecGrabTabInfo tabInfo = new TryoutSecGrabTabInfo();
								// index is the position in top_data.
								tabInfo.index = i;
								tabInfo.type = tabobj.optString("type");
								tabInfo.content = tabobj.optString("type_title");
								tabInfo.selected = tabobj.optInt("selected");
								
								tabInfoes.add(tabInfo);
							}
						}
						
						bindTabs();

						if(adapterData == null)adapterData = new ArrayList<Object>();
						
						// Page 1 replaces the list; later pages append to it.
						if(isGetFirstPageData){
							adapterData.clear();
						}
						
						// The footer is shown first and hidden as soon as any round is parsed; the
						// else branch below handles a missing or empty "list".
						noMoreTV.setVisibility(View.VISIBLE);
						
						JSONArray orderArray = jsonObject.optJSONArray("list");
						if(orderArray!=null && orderArray.length() >0){
							for (int j = 0; j < orderArray.length(); j++) {
								
								JSONObject orderobj = (JSONObject)orderArray.get(j);
								
								if(orderobj==null)continue;
								
								int _round_id = orderobj.optInt("round_id");
								
								TryoutSecGrabOrderInfo orderInfo = new TryoutSecGrabOrderInfo();
								orderInfo.round_id = _round_id;
								orderInfo.round_title = orderobj.optString("round_title");
								orderInfo.start_time = orderobj.optString("start_time");
								orderInfo.end_time = orderobj.optString("end_time");
								orderInfo.round_selected = orderobj.optInt("round_selected");
								orderInfo.round_status = orderobj.optInt("round_status");
								
								// If several rounds are ongoing, the last one parsed wins;
								// appended pages can also change this value.
								if(orderInfo.round_status == 0){
									currRoundId = orderInfo.round_id;//当前秒杀的轮次ID
								}
								
								orderInfo.time_type = orderobj.optInt("time_type");
								orderInfo.minustime = orderobj.optInt("minustime");
								
								orderInfo.remind = orderobj.optInt("remind");
								// Rows are tagged with the tab that is active when the reply is
								// handled.
								orderInfo.tabType = tabType;
								
								adapterData.add(orderInfo);
								
								JSONArray goodsArray = orderobj.optJSONArray("data");
								if(goodsArray!=null && goodsArray.length() >0){
									
									for (int k = 0; k < goodsArray.length(); k++) {

										JSONObject goodsobj = (JSONObject)goodsArray.get(k);
										
										if(goodsobj==null)continue;
										
										TryoutSecGrabGoodsInfo goodsinfo = new TryoutSecGrabGoodsInfo();
										
										goodsinfo.fid = goodsobj.optString("fid");
										if(!TextUtils.isEmpty(intentFid) && goodsinfo.fid.equals(intentFid)){
											// Size before the add, so this is the index the goods
											// row is about to take. Example: header at 0 and this
											// goods next gives 1.
											intentFidIndex = adapterData.size();//获取到本次添加的位置
										}
										goodsinfo.title = goodsobj.optString("title");
										goodsinfo.picture = goodsobj.optString("picture");
										goodsinfo.online = goodsobj.optString("online");
										goodsinfo.onlinetime = goodsobj.optString("onlinetime");
										goodsinfo.product_num = goodsobj.optString("product_num");
										goodsinfo.product_price = goodsobj.optString("product_price");
										goodsinfo.purl = goodsobj.optString("purl");
										goodsinfo.total_num = goodsobj.optString("total_num");
										goodsinfo.tid = goodsobj.optString("tid");
										goodsinfo.round_id = goodsobj.optString("round_id");
										goodsinfo.see = goodsobj.optInt("see");
								
										goodsinfo.isshow = goodsobj.optInt("isshow");
										goodsinfo.status = goodsobj.optInt("status");
										goodsinfo.button_value = goodsobj.optString("button_value");
										goodsinfo.jump = goodsobj.optInt("jump");
										goodsinfo.reply_num = goodsobj.optString("reply_num");
										// Each goods row copies its header's status so the adapter
										// can render it without looking back.
										goodsinfo.round_status = orderInfo.round_status;
										goodsinfo.tabType = tabType;
										
										adapterData.add(goodsinfo);
									}
								}
								
								noMoreTV.setVisibility(View.GONE);
							}
					
							// The first page gets a new adapter, which resets scrolling; later
							// pages only notify the existing one.
							if(isGetFirstPageData){
								adapter = new TryoutSecGrabOrderAdapter(_mContext, TryoutSecGrabActivity.this, adapterData);
								lvSecGrabOrders.setAdapter(adapter);
								// Index 0 always holds a round header, so a value above 0 means a
								// matching goods row was found.
								if(intentFidIndex > 0){
									// ListView positions include header views such as the
									// pull-to-refresh header, so their count is added. Example: 1
									// header plus index 3 selects position 4.
									int intentFidIndex2 = lvSecGrabOrders.getHeaderViewsCount() + intentFidIndex;
									lvSecGrabOrders.setSelection(intentFidIndex2);
									intentFidIndex = 0;
								}
							}else{
								if(adapter!=null){
									adapter.notifyDataSetChanged();
								}
							}
						}
						else{
							// An empty first page hides the footer and shows the no-data picture
							// below; an empty later page shows the "no more" footer.
							if(isGetFirstPageData){
								noMoreTV.setVisibility(View.GONE);
							}
							else{
								noMoreTV.setVisibility(View.VISIBLE);
							}
						}
						
						// The no-data picture depends on the whole list, not just this page.
						if(adapterData !=null && adapterData.size() >0){
							noDataPic.setVisibility(View.GONE);
						}
						else{
							adapterData = new ArrayList<Object>();
							if(adapter!=null){
								adapter.notifyDataSetChanged();
							}
							noDataPic.setVisibility(View.VISIBLE);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			// List request failed: release the lock, stop the pull animation and toast the server
			// message.
			case 2://获取秒杀列表失败
				canGetListData = true;
				setOnRefreshComplete();
				String errmsg = (String)TryoutTools.parseSimpleObject(msg.obj, "");
				if(!TextUtils.isEmpty(errmsg)){
					TryoutTools.showShortToast(TryoutSecGrabActivity.this, errmsg);
				}
				break;
			// Refresh reply updates rows in place instead of rebuilding the list.
			case 3://刷新成功
				canFreshData = true;
				
				String jsonResultRefresh = (String)TryoutTools.parseSimpleObject(msg.obj, "");
				if(!TextUtils.isEmpty(jsonResultRefresh)){
					JSONObject jsonObject = TryoutTools.parseJSONObject(jsonResultRefresh);
					JSONArray goodsArray = jsonObject.optJSONArray("spike_data");
					// Holds the last header seen while walking, so goods rows are matched after
					// their own header; goods before any header are skipped.
					TryoutSecGrabOrderInfo orderInfo = null;
					
					if(adapterData !=null && adapterData.size() >0){
						for(Object item : adapterData){
							if(item == null)continue;
							
							if(item instanceof TryoutSecGrabOrderInfo){
								orderInfo = (TryoutSecGrabOrderInfo)item;
								if(orderInfo == null)continue;
								
								// Only the current round's header takes the new status, countdown
								// and refresh period.
								if(orderInfo.round_id == currRoundId){
									orderInfo.round_status = jsonObject.optInt("round_status");
									orderInfo.time_type = jsonObject.optInt("time_type");
									orderInfo.minustime = jsonObject.optInt("minustime");
									orderInfo.tabType = tabType;
									
									// A "timing" of 0 or less turns off periodic refresh through
									// the > 0 check in the tick.
									int _secGrabFreshPeriod = jsonObject.optInt("timing");
									secGrabFreshPeriod = _secGrabFreshPeriod;
								}
							}else if(item instanceof TryoutSecGrabGoodsInfo){
								if(orderInfo == null)continue;
								
								TryoutSecGrabGoodsInfo goodsInfo = (TryoutSecGrabGoodsInfo)item;
								if(goodsInfo == null || TextUtils.isEmpty(goodsInfo.round_id)){
									continue;
								}
								
								// round_id is a string on goods rows, so the int is compared as
								// text, for example 12 becomes "12".
								if(!goodsInfo.round_id.equals(currRoundId+"")){
									continue;
								}
								
								if(goodsArray==null || goodsArray.length() < 1){
									continue;
								}
								
								for (int i = 0; i < goodsArray.length(); i++) {
									JSONObject goodsobj = null;
									try {
										goodsobj = (JSONObject)goodsArray.get(i);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
									if(goodsobj==null)continue;
									
									// Matched by fid; stock comes from "num" as an int converted
									// to text, with a missing field giving "0".
									if(goodsInfo.fid.equals(goodsobj.optString("fid"))){
										goodsInfo.isshow = goodsobj.optInt("isshow");
										goodsInfo.status = goodsobj.optInt("status");
										goodsInfo.button_value = goodsobj.optString("button_value");
										goodsInfo.jump = goodsobj.optInt("jump");
										goodsInfo.product_num = goodsobj.optInt("num")+"";
										// For current-round goods, orderInfo is that round's
										// header, which already has the updated status.
										goodsInfo.round_status = orderInfo.round_status;
										goodsInfo.tabType = tabType;
									}
								}
							}
						}
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case 4://刷新失败
				canFreshData = true;
				
				String errmsgrefresh = (String)TryoutTools.parseSimpleObject(msg.obj, "");
				if(!TextUtils.isEmpty(errmsgrefresh)){
					TryoutTools.showShortToast(TryoutSecGrabActivity.this, errmsgrefresh);
				}
				break;
			// No network: neither request method has taken its lock yet when it posts -1, so
			// nothing needs releasing.
			case -1:
				String errorTips = (String)TryoutTools.parseSimpleObject(msg.obj, "");
				if(!TextUtils.isEmpty(errorTips)){
					Toast.makeText_2(_mContext,errorTips,0).show();
				}
				break;
			}
			
			if(msg!=null){
				switch(msg.what){
				case 2:
				case 4:
				case -1:
					break;
				}
			}
		}
		
	};
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_tryout_sec_grab);
		_mContext = this;
		
		// Tab type and target goods come from the launching intent; the request falls back to
		// "today" if the type is empty.
		tabType = getIntent().getStringExtra(_intentType);
		intentFid = getIntent().getStringExtra(_intentFid);
		
		initViews();
		
		// First page load after the views and timer are set up.
		page = 1;
		getSecGrabList(page);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
		// Back in the foreground, periodic refresh resumes; the timer kept ticking, so countdowns
		// stayed in step.
		hasLeaveAct = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// While stopped, getSecGrabRefresh skips its network call, but ticks still decrement
		// countdowns.
		hasLeaveAct = true;
	}

	@Override
	protected void onDestroy() {
		// Stops the ticks so no messages arrive after the activity is destroyed.
		if(mTimer!=null)mTimer.cancel();
		if(mTask!=null)mTask.cancel();
		super.onDestroy();
	}
	
	@Override
	protected void initViews() {
		
		secgrab_back = (TextView)findViewById(R.id.secgrab_back);
		secgrab_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		headTabs = (LinearLayout)findViewById(R.id.headTabs);
		
		lvSecGrabOrders = (PullToRefreshListView)findViewById(R.id.lvSecGrabOrders);
	    
		lvSecGrabOrders.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The next page loads only when scrolling stops at the bottom and no pull-down is
				// running.
				if (scrollState == SCROLL_STATE_IDLE && !isPullToRefresh && isScrollToLastItem) {
					getSecGrabList(page + 1);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: first visible 10, 5 visible and 15 total means the last item is on
				// screen; the footer counts in the total.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount){
					isScrollToLastItem = true;
				} else {
					isScrollToLastItem = false;
				}
			}
		});
		
		lvSecGrabOrders.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Further pulls are ignored until the running one completes.
				if (!isPullToRefresh) {
					isPullToRefresh = true;
					
					page = 1;
					getSecGrabList(page);
				}
			}
		});
		
		AbsListView.LayoutParams lpText = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        noMoreTV = new TextView(_mContext);
        noMoreTV.setText("没有更多数据了");
        noMoreTV.setLayoutParams(lpText);
        noMoreTV.setVisibility(View.GONE);
        noMoreTV.setPadding(0, 20, 0, 20);
        noMoreTV.setGravity(Gravity.CENTER);
        noMoreTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
        // The footer is added once; list replies only toggle its visibility.
        lvSecGrabOrders.addFooterView(noMoreTV);

        noDataPic = (LinearLayout)findViewById(R.id.noDataPic);
        noDataPic.setVisibility(View.GONE);
        picNoData = (ImageView)findViewById(R.id.picNoData);
        // Half the screen width, with height in a 310:420 ratio. Example: width 1080 gives 540
        // wide and 540*420/310 = 731 tall after integer division.
        int screenWidth = Tools.getScreenSize(_mContext).x;
        int picWidth = screenWidth/2;
        int picHeight = picWidth * 420/310;

        LinearLayout.LayoutParams lpPicNoData = (LinearLayout.LayoutParams)picNoData.getLayoutParams();
        lpPicNoData.width = picWidth;
        lpPicNoData.height = picHeight;
        picNoData.setLayoutParams(lpPicNoData);
		
		//获取当前时间的时间戳
		nowLong = new Date().getTime()/1000;
		
		// 定时器开始
		mTask = new TimerTask() {
			@Override
			public void run() {
				
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		};
		
		mTimer = new Timer();
		// First tick after one second, then every second; the task runs on the Timer thread, so it
		// only posts a message.
		mTimer.schedule(mTask, 1000, 1000);
		
		
	}

	/**
	 * Draws the header tabs from tabInfoes, highlighting the one marked selected and wiring each
	 * to reload its list.
	 */
	private void bindTabs() {
		
		if(headTabs!=null){
			headTabs.setVisibility(View.VISIBLE);
		}
		else{
			return;
		}
		
		headTabs.removeAllViews();
		
		if(tabInfoes == null)tabInfoes = new ArrayList<TryoutSecGrabTabInfo>();
		
		//计算tab所占权重
		float _weight = (float)1/tabInfoes.size();
		//初始化布局属性
		LinearLayout.LayoutParams lpLL = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, _weight);
		LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(3, 24);
		
		int colorGray2 = _mContext.getResources().getColor(R.color.gray2);
		int colorRed1 = _mContext.getResources().getColor(R.color.red1);
		
		for (int i = 0; i < tabInfoes.size(); i++) {
			final TryoutSecGrabTabInfo tabInfo = tabInfoes.get(i);
			// A null entry stops drawing of it and every later tab.
			if(tabInfo == null)return;
			
			LinearLayout ll = new LinearLayout(_mContext);
			ll.setLayoutParams(lpLL);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setGravity(Gravity.CENTER_VERTICAL);
			ll.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping a tab reloads page 1 for that type, and clears intentFid so no jump
					// to a goods row follows.
					page = 1;
					tabType = tabInfo.type;
					
					intentFid = "";
					
					getSecGrabList(page);
					
					if(!TextUtils.isEmpty(tabType)){
						if(tabType.equals("yesterday")){
							AnalyticsEvent.secGrabListAnalyticsEvent(_mContext, "1");
							TryoutTools.collectTryoutBtnStringData(_mContext, "SYZX_MQLIST_OVER", null, "SYZXB_MQLYLIST_TAB_OVER");
						}else if(tabType.equals("tomorrow")){
							AnalyticsEvent.secGrabListAnalyticsEvent(_mContext, "2");
							TryoutTools.collectTryoutBtnStringData(_mContext, "SYZX_MQLIST_ONWAY", null, "SYZXB_MQLYLIST_TAB_ONWAY");
						}
					}
					
				}
			});
			
			// A divider goes before every tab except the first.
			if(i>0){
				View lineView = new View(_mContext);
				lineView.setLayoutParams(lpLine);
				lineView.setBackgroundColor(TryoutTools.parseColor("#ececec"));
				ll.addView(lineView);
			}
			
			TextView txtContent = new TextView(_mContext);
			txtContent.setLayoutParams(lpText);
			txtContent.setGravity(Gravity.CENTER);
			txtContent.setText(tabInfo.content);
			txtContent.setTextSize(13.0f);
			
			// A selected value of 1 draws the tab red; any other value draws it gray.
			if(tabInfo.selected == 1){
				txtContent.setTextColor(colorRed1);
			}
			else{
				txtContent.setTextColor(colorGray2);
			}
	
			ll.addView(txtContent);
			headTabs.addView(ll);
		}
		
	}

	
	//是否请求第一页：为true时清空列表重新加载，为false时把上滑加载的数据追加到列表
	private boolean isGetFirstPageData = true;
	
	//获取秒杀列表数据
	private void getSecGrabList(final int requestPage){
		
		// Pages 0 and 1 both count as the first page, which clears the list on reply.
		if(requestPage <=1){
			isGetFirstPageData = true;
		}else{
			isGetFirstPageData = false;
		}
		
		// Only one list request may be in flight; the lock is freed by reply codes 1 and 2 or
		// after 20 ticks.
		if (!canGetListData) {// 防止重复提交
			return;
		}
		
		if(!TextUtils.isEmpty(tabType)){
			if(tabType.equals("yesterday")){
				TryoutTools.collectTryoutPageStringData(_mContext, "SYZX_MQLIST_OVER", null, null);
			}else if(tabType.equals("today")){
				TryoutTools.collectTryoutPageStringData(_mContext, "SYZX_MQLIST_ONGOING", null, null);
			}else if(tabType.equals("tomorrow")){
				TryoutTools.collectTryoutPageStringData(_mContext, "SYZX_MQLIST_ONWAY", null, null);
			}
		}
		
		final Message msg = new Message();
		msg.what = 2;
		
		// Without a network, -1 is posted and the lock is never taken.
		if(!Tools.isNetworkAvailable(_mContext)){
			msg.what = -1;
			msg.obj = _mContext.getResources().getString(R.string.network_no_available);
			mHandler.sendMessage(msg);
			return;
		}
		
		// The time is recorded so the tick can release a stuck lock after 20 seconds.
		canGetListData = false;
		lastGetListRefresh = nowLong;
		
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				String uriAPI = new StringBuilder(String.valueOf(Define.host)).append("/trycenter-spike/listnew").toString();
				try {
					LinkedHashMap<String,String> hashMap = new LinkedHashMap<String,String>();
					// Empty values are replaced and written back to the fields: the type becomes
					// "today" and the fid becomes "0".
					if(TextUtils.isEmpty(tabType))tabType = "today";
					hashMap.put("type", tabType);
					if(TextUtils.isEmpty(intentFid))intentFid = "0";
					hashMap.put("fid", intentFid);
					hashMap.put("p", requestPage+"");
					//ps	每页条数，昨天的数据不传
					if(!TextUtils.isEmpty(tabType) && !tabType.equals("yesterday")){
						hashMap.put("ps", "5");
					}
					String strResult = HttpRequest.sendGetRequestWithMd5NEW(TryoutSecGrabActivity.this, uriAPI, hashMap);
    				JSONObject jsonObject = TryoutTools.parseJSONObject(strResult);
    				// A "ret" of "0" means success; the message switches to code 1.
    				if (jsonObject.optString("ret").equals("0")) {
    					msg.what = 1;
    					
    					JSONObject dataJsonObject = jsonObject.optJSONObject("data");
    					if(dataJsonObject!=null && dataJsonObject.has("list")){
    						JSONArray listJsonArray = dataJsonObject.optJSONArray("list");
    						if(listJsonArray!=null && listJsonArray.length() >0){
    							// page advances only when rows came back, so an empty later page
    							// leaves it unchanged and the next scroll asks for the same number
    							// again.
    							page = requestPage;
    						}
    					}
    					msg.obj = jsonObject.optJSONObject("data");
    					mHandler.sendMessage(msg);
    				} else {
    					msg.obj = jsonObject.optString("msg");
    					mHandler.sendMessage(msg);
    					
    					//服务器时间戳
    					long _nowlong = (Long)TryoutTools.parseSimpleObject(jsonObject.optString("timestamp"), 0L);
    					if(_nowlong > 0){
    						nowLong = _nowlong;
    					}
    				}

				} catch (Exception e) {
					// Exceptions are reported with the code already on the message, normally 2.
					msg.obj = e.getMessage();
					mHandler.sendMessage(msg);
				}
			}
		});
		
	}
	
	//刷新秒杀列表数据
	private void getSecGrabRefresh(){
		
		// Skipped while in the background, while a refresh is in flight, or when no round is
		// ongoing.
		if(hasLeaveAct || !canFreshData || currRoundId <= 0){
			return;
		}
		
		final Message msg = new Message();
		msg.what = 4;
		
		if(!Tools.isNetworkAvailable(_mContext)){
			msg.what = -1;
			msg.obj = _mContext.getResources().getString(R.string.network_no_available);
			mHandler.sendMessage(msg);
			return;
		}
		
		canFreshData = false;
		lastRefresh = nowLong;
		
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				String uriAPI = new StringBuilder(String.valueOf(Define.host)).append("/trycenter-spike/getrefreshdata").toString();
				try {
					LinkedHashMap<String,String> hashMap = new LinkedHashMap<String,String>();
					// Asks only for the current round's live data.
					hashMap.put("round_id", currRoundId+"");
					hashMap.put("pagename", "tryoutsecgrablist");
					String strResult = HttpRequest.sendGetRequestWithMd5NEW(TryoutSecGrabActivity.this, uriAPI, hashMap);
    				JSONObject jsonObject = TryoutTools.parseJSONObject(strResult);
    				String ret = jsonObject.optString("ret");
    				
    				// Success posts code 3 with the data object; otherwise the message keeps code
    				// 4.
    				if ("0".equals(ret)) {
    					msg.what = 3;
    					
    					msg.obj = jsonObject.optJSONObject("data");
    					mHandler.sendMessage(msg);
    				} else {
    					msg.obj = jsonObject.optString("msg");
    					mHandler.sendMessage(msg);
    					
    					//服务器时间戳
    					long _nowlong = (Long)TryoutTools.parseSimpleObject(jsonObject.optString("timestamp"), 0L);
    					if(_nowlong > 0){
    						nowLong = _nowlong;
    					}
    				}

				} catch (Exception e) {
					// Exceptions are reported with code 4 and release the refresh lock through the
					// handler.
					msg.obj = e.getMessage();
					mHandler.sendMessage(msg);
				}
			}
		});
		
	}
	
    /**
     * 下拉刷新执行完成
     */
    protected void setOnRefreshComplete() {
        // Stops the header animation only when a pull-down started this load.
        if (isPullToRefresh) {
            isPullToRefresh = false;
            lvSecGrabOrders.onRefreshComplete();
        }
    }
    
}
