/*
 * Shows one timed-grab trial item. A worker thread fetches the detail JSON, builds a list of
 * condition tags and maps the info object with Gson onto a parser object. It hands the result to
 * the main-thread handler, which fills the banner, counters, tags, comments, winner grid and
 * action button. The grab request and comment post also run on the executor and report back
 * through that handler or runOnUiThread. In state 2 a Timer polls a lighter refresh endpoint to
 * update stock and the button, and CountDownHandler callbacks update the countdown text and move
 * state 1 to 2 when it ends; goodState, light, lastFreshTime and the parser are written from
 * several of these paths.
 */
package com.lanravo.MaMaHelp.tryout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.lmbang.common.uimodule.nineoldandroids.animation.ObjectAnimator;
import cn.lmbang.common.uimodule.nineoldandroids.animation.ValueAnimator;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.TopicDetailActivity;
import com.lanravo.MaMaHelp.tryout.tryoutController.CountDownHandler;
import com.lanravo.MaMaHelp.ui.BaseWebView;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.Mall.adapter.AdPagerAdapter;
import com.lanravo.mallLib.view.ClickScreenToReload;
import com.lanravo.mallLib.view.EmojiUtils;
import com.lanravo.mallLib.view.MyGridView;
import com.lanravo.utils.AnalyticsEvent;
import com.lanravo.utils.ShareMaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the pull-to-refresh listener, which reloads with pullToFresh true, and as the countdown
 * callback target. mCountDownHandler is built with this instance, so its ticks arrive in
 * onCountDown and onCountDownFinished.
 */
public class TryOutGoodsDetailSecondGrabAct extends BaseActivity implements TryoutRefreshableView.RefreshListener,CountDownHandler.CountDownCallback{
	/**
	 * Static so startThisAct can set it without an instance. getLocation reads it after data is
	 * shown and clears it inside its posted runnable, so only one scroll happens per launch that
	 * asked for it.
	 */
	private static boolean isScroll = false;
	private RelativeLayout apply_rl,apply_btn_rl,apply_sucess_rl;
	private TextView goods_name_tv,remain_num_tv,old_price_tv,see_goods,looked_num,remain_tv,commitment_num,more_commitment_tv,process_tv,comment_user_num_tv,sucess_tv0,sucess_tv1,sucess_user_title_tv,click_more_tv,count_down_time_not_start_tv,count_down_time;
	private ViewPager viewpager;
	private Button apply_btn,commit_btn;
	private LinearLayout llPoint,commment_content_ll,lay_tryout_second_step_ll,apply_condition_ll,apply_sucess_user_title_ll,user_look_more_ll,user_comment_all_ll;
	private MyGridView gridView;
	private ScrollView scrollView1;
	private List<ImageView> dotList;
	private TryoutRefreshableView refresh_root;
	private LinearLayout llBack,llShare;
	private TryOutMyViewGroup my_group;
	private ImageView iv_tryout_seond_step,sucess_arrow_iv,mBusinessLoadMore;
	private AdPagerAdapter adapter;
	private LayoutInflater inflater;
	private EditText comments_et;
	/**
	 * Built at field initialisation with this activity as callback. The detail handler and the
	 * poll task call stop() before start(), and onDestroy stops it.
	 */
	private CountDownHandler mCountDownHandler = new CountDownHandler(TryOutGoodsDetailSecondGrabAct.this);
	private View vertical_line_view;
	private Tencent mTencent;
	private ClickScreenToReload clickScreenToReload1;
	/**
	 * Replaced on each successful detail fetch on the worker thread and read by handler message 0.
	 * The order is lv, doyen_type, sex, fans, baby_age, then each baby_type entry, with empty
	 * single values skipped.
	 */
	private ArrayList<String> conditionList;
	
	/**
	 * Looks up the view fields in the layout set in onCreate. It must run after setContentView and
	 * before initViews, which attaches listeners to these fields and would otherwise dereference
	 * null.
	 */
	private void bindViews()
	{
		user_look_more_ll = (LinearLayout)findViewById(R.id.user_look_more_ll);
		mBusinessLoadMore = (ImageView)findViewById(R.id.mBusinessLoadMore);
		vertical_line_view = (View)findViewById(R.id.vertical_line_view);
		apply_condition_ll = (LinearLayout)findViewById(R.id.apply_condition_ll);
		more_commitment_tv = (TextView)findViewById(R.id.more_commitment_tv);
		sucess_user_title_tv = (TextView)findViewById(R.id.sucess_user_title_tv);
		llBack = (LinearLayout)findViewById(R.id.llBack);
		process_tv = (TextView)findViewById(R.id.process_tv);
		comment_user_num_tv = (TextView)findViewById(R.id.comment_user_num_tv);
		commit_btn = (Button)findViewById(R.id.commit_btn);
		llBack = (LinearLayout)findViewById(R.id.llBack);
		llShare = (LinearLayout)findViewById(R.id.llShare);
		apply_rl = (RelativeLayout)findViewById(R.id.apply_rl);
		apply_btn_rl = (RelativeLayout)findViewById(R.id.apply_btn_rl);
		apply_btn = (Button)findViewById(R.id.apply_btn);
		apply_sucess_rl = (RelativeLayout)findViewById(R.id.apply_sucess_rl);
		sucess_arrow_iv = (ImageView)findViewById(R.id.sucess_arrow_iv);
		sucess_tv0 = (TextView)findViewById(R.id.sucess_tv0);
		sucess_tv1 = (TextView)findViewById(R.id.sucess_tv1);
		refresh_root = (TryoutRefreshableView)findViewById(R.id.refresh_root);
		viewpager = (ViewPager)findViewById(R.id.viewpager);
		llPoint = (LinearLayout)findViewById(R.id.llPoint);
		count_down_time_not_start_tv = (TextView)findViewById(R.id.count_down_time_not_start_tv);
		goods_name_tv = (TextView)findViewById(R.id.goods_name_tv);
		remain_num_tv = (TextView)findViewById(R.id.remain_num_tv);
		remain_tv = (TextView)findViewById(R.id.remain_tv);
		old_price_tv = (TextView)findViewById(R.id.old_price_tv);
		count_down_time = (TextView)findViewById(R.id.count_down_time);
		see_goods = (TextView)findViewById(R.id.see_goods);
		looked_num = (TextView)findViewById(R.id.looked_num);
		commitment_num = (TextView)findViewById(R.id.commitment_num);
		user_comment_all_ll = (LinearLayout)findViewById(R.id.user_comment_all_ll);
		iv_tryout_seond_step = (ImageView)findViewById(R.id.iv_tryout_seond_step);
		my_group = (TryOutMyViewGroup)findViewById(R.id.my_group);
		commment_content_ll = (LinearLayout)findViewById(R.id.commment_content_ll);
		lay_tryout_second_step_ll = (LinearLayout)findViewById(R.id.lay_tryout_second_step_ll);
		apply_sucess_user_title_ll = (LinearLayout)findViewById(R.id.apply_sucess_user_title_ll);
		gridView = (MyGridView)findViewById(R.id.gridView);
		clickScreenToReload1 = (ClickScreenToReload)findViewById(R.id.clickScreenToReload1);
		scrollView1 = (ScrollView)findViewById(R.id.scrollView1);
		comments_et = (EditText)findViewById(R.id.comments_et);
		click_more_tv = (TextView)findViewById(R.id.click_more_tv);
	}

	/**
	 * Launches the screen only when the goods id is non-empty and the context is non-null;
	 * otherwise it does nothing. The scroll flag goes into the static isScroll instead of the
	 * Intent, so whichever instance next runs getLocation picks it up.
	 */
	public static void startThisAct(Context mContext,String goodsid,boolean scroll)
	{
		if(!TextUtils.isEmpty(goodsid))
		{
			if(mContext!=null)
			{
				Intent intent = new Intent(mContext,TryOutGoodsDetailSecondGrabAct.class);
				intent.putExtra("goodsid", goodsid);
				mContext.startActivity(intent);
				isScroll = scroll;
			}
		}
	}
	
	
	/**
	 * 
	 * 消息处理
	 * 
	 */
	protected ArrayList<String> parseMessage(ArrayList<String> status_msg) {
		// Splits the status lines into a two-element list: entry 0 is the first line and entry 1
		// is the remaining lines joined with newlines. Example: ["A","B","C"] gives ["A", "B\nC"],
		// ["A"] gives ["A", null], and a null or empty input gives [null, null]. An empty line
		// anywhere makes the method return null instead of a list.
		ArrayList<String> messageList = new ArrayList<String>();
		String firstString = null;
		String secondString = null;
		StringBuffer buffer = new StringBuffer("");
		if(status_msg!=null && status_msg.size()>0)
		{
			for (int i = 0; i < status_msg.size(); i++) {
				String string = status_msg.get(i);
				if(TextUtils.isEmpty(string))
				{
					return null;
				}
				if(i==0)
				{
					firstString = string;
				}
				else {
					// The last line is appended without a trailing newline, so the joined text
					// never ends in "\n".
					if(i==status_msg.size()-1){
						buffer = buffer.append(string);
					}else {
						buffer = buffer.append(string+"\n");
					}
					// secondString is refreshed after each appended line, so it stays null until
					// index 1 has been processed.
					secondString = buffer.toString();
				}
			}
		}
		messageList.add(firstString);
		messageList.add(secondString);
		return messageList;
	}
	/**
	 * Advances the banner one page per message and wraps to 0 after the last page, so with 3 pages
	 * it goes 0, 1, 2, 0; with one page it does nothing. It does not reschedule itself. iniBanner
	 * posts the first delayed message, and setCurrentItem fires onPageSelected, which posts the
	 * next one 5 s later and keeps the rotation going.
	 */
	Handler mhandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if(viewpager!=null){
				int viewPagerCurrentItem = viewpager.getCurrentItem();
				int adapterSize = viewpager.getAdapter().getCount();
				if(adapterSize>1){
					viewPagerCurrentItem++;
					if(viewPagerCurrentItem>=adapterSize){
						viewPagerCurrentItem =0;
					}
					viewpager.setCurrentItem(viewPagerCurrentItem);
				}
			}
		}
	};
	/**
	 * Called at the end of every handled message. The scroll is posted to the ScrollView so it
	 * runs after layout. It reads the comments block's on-screen position and scrolls to that x
	 * and y, and clearing the flag inside the runnable makes the jump happen once.
	 */
	protected void getLocation() {
		if(isScroll){
			scrollView1.post(new Runnable() {
				@Override
				public void run() {
					int[] pointE=new int[2];
					user_comment_all_ll.getLocationOnScreen(pointE);
					int x=pointE[0];
					int y=pointE[1];
					scrollView1.scrollTo(x, y);
					isScroll = false;
				}
			});
		}
	}
	/**
	 * The first fetch runs last because it changes the visibility of views that bindViews must
	 * already have located. The goods id from the Intent is read first because the fetch and the
	 * click handlers send it as the request id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_tryout_goods_detail_second_grab_act);
		inflater = LayoutInflater.from(this);
		goodsid = getIntent().getStringExtra("goodsid");
		// The SDK instance is kept for two uses: ShareMaster receives it in showShareDialog, and
		// onActivityResult forwards results to it.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
		bindViews();
		initViews();
		getDatasSecondGrab(false);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	/**
	 * Stops only the polling timer when the screen goes to the background; the countdown keeps
	 * running until onDestroy. onRestart does nothing extra, so polling resumes only after a later
	 * state-2 non-pull load, a countdown finish or a poll tick calls timeTaskStart.
	 */
	protected void onStop() 
	{
		super.onStop();
		timeTaskStop();
	}
	/**
	 * A cancelled Timer cannot be scheduled again, so both the Timer and the task are replaced on
	 * every call. nowFreshTime is an interval in seconds. Empty, zero or negative values leave
	 * nothing scheduled, and the old timer is still cancelled. Non-numeric text throws
	 * NumberFormatException from parseLong.
	 */
	protected void timeTaskStart(String nowFreshTime) {
		if(timer==null){
			timer =new Timer();
		}else {
			timer.cancel();
			timer =new Timer();
		}
		if(myTimerTask==null){
			myTimerTask =new MyTimerTask();
		}else {
			myTimerTask.cancel();
			myTimerTask =new MyTimerTask();
		}
		if(!TextUtils.isEmpty(nowFreshTime))
		{
			long time = Long.parseLong(nowFreshTime);
			if(time>0){
				long delayTime = 0;
				// The first delay is the previous interval and the period is the new one. Example:
				// with lastFreshTime 1 and time 5, the first poll comes after 1 s, then every 5 s,
				// and lastFreshTime becomes 5. A second call with 5 then takes delay 0 and keeps
				// period 5.
				if(time==lastFreshTime)
				{
					delayTime = 0;
				}else {
					delayTime = lastFreshTime;
					lastFreshTime = time;
				}
				timer.schedule(myTimerTask, delayTime*1000, lastFreshTime*1000);
			}
		}
	}
	/**
	 * Cancels without clearing the fields, so a later timeTaskStart goes through its else branches
	 * and builds fresh instances.
	 */
	protected void timeTaskStop() {
		if(timer!=null){
			timer.cancel();
		}
		if(myTimerTask!=null){
			myTimerTask.cancel();
		}
	}
	
	/**
	 * Stops both the poll timer and the countdown, so neither keeps firing after the screen is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timeTaskStop();
		mCountDownHandler.stop();
	}

	/**
	 * Passes the result on to the Tencent instance, so the share flow that ShareMaster started
	 * with mTencent gets its outcome.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(mTencent!=null){
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * Shared click dispatcher for the views registered in initViews. The banner pages, apply
	 * button and success row have their own listeners. The branches that open web pages check the
	 * parser and do nothing until the first load has succeeded.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.llBack:
			finish();
			break;
		case R.id.llShare:
			showShareDialog();
			AnalyticsEvent.secondGrabDetailAnalyticsEventNew(TryOutGoodsDetailSecondGrabAct.this, "11");
			break;
		case R.id.lay_business_registration:
			intentBusinessRegistration();
			AnalyticsEvent.secondGrabDetailAnalyticsEvent(TryOutGoodsDetailSecondGrabAct.this, "6");
			break;
		case R.id.see_goods:
			intentGoodsDetail();
			AnalyticsEvent.secondGrabDetailAnalyticsEvent(TryOutGoodsDetailSecondGrabAct.this, "7");
			TryoutTools.collectTryoutBtnStringDataWithSource(this, "SYZXB_MQ", null, "CHECKGOODS", "5");
			break;
		case R.id.lay_tryout_second_step:
		case R.id.iv_tryout_seond_step:
			intentTryoutStep();
			break;
		case R.id.more_commitment_tv:
			TopicDetailActivity.startTopicDetailAct(this, tryoutGoodsDetailSecondGrabParser.tid,"21");
			AnalyticsEvent.secondGrabDetailAnalyticsEventNew(TryOutGoodsDetailSecondGrabAct.this, "6");
			break;
		case R.id.commit_btn:
			// The text goes through convertTag4 and is trimmed before the emptiness check, so
			// input made only of spaces shows the toast instead of being posted.
			String replyStr = comments_et.getText().toString();
			replyStr = com.lanravo.widget.EmojiUtils.convertTag4(replyStr,getAssets());
			replyStr = replyStr.trim();
			if(!TextUtils.isEmpty(replyStr)){
				commit(replyStr);
			}
			else{
				showShortToast("输入框不能为空");
			}
			break;
		case R.id.user_look_more_ll:
			openOrCollapeUserFace();
			
			break;
		case R.id.click_more_ll:
			intentGoodsDetail();
			AnalyticsEvent.secondGrabDetailAnalyticsEventNew(TryOutGoodsDetailSecondGrabAct.this, "9");
			TryoutTools.collectTryoutBtnStringDataWithSource(this, "SYZXB_MQ", null, "CHECKGOODS", "5");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Does nothing before the first detail load. When banner images exist, the first one becomes
	 * the share thumbnail.
	 */
	private void showShareDialog() {
		if(tryoutGoodsDetailSecondGrabParser!=null){
			ShareMaster shareMaster = new ShareMaster(this,mTencent);
			shareMaster.shareTitle = tryoutGoodsDetailSecondGrabParser.title;
			shareMaster.shareLink= tryoutGoodsDetailSecondGrabParser.share_url;
			if(tryoutGoodsDetailSecondGrabParser.goods_img!=null&&tryoutGoodsDetailSecondGrabParser.goods_img.size()>0){
				shareMaster.shareThumb = tryoutGoodsDetailSecondGrabParser.goods_img.get(0);
			}
			shareMaster.shareType = "11";
			shareMaster.setShowType(2);
			shareMaster.showDialog();
		}
	}

	/**
	 * 提交评论
	 * 
	 * @param replyStr
	 */
	private void commit(final String replyStr) {
		// Runs on the shared executor. The body sends the loaded topic id tid and the text. On ret
		// "0" the UI thread clears the box and does a full non-pull reload so the new comment and
		// count appear. Other ret values toast the server's msg, and thrown errors are only
		// logged.
		executorService.execute(new Runnable() {
			public void run() {
				synchronized (this) {
					LinkedHashMap<String,String> mPairs = new LinkedHashMap<String,String>();
					mPairs.put("tid",tryoutGoodsDetailSecondGrabParser.tid);
					mPairs.put("content",replyStr);
					try {
						String result = HttpRequest.sendPostRequest(TryOutGoodsDetailSecondGrabAct.this,Define.host+"/topic/comment/new",mPairs);
						JSONObject jsonObject = new JSONObject(result);
						String ret = jsonObject.getString("ret");
						String msg = jsonObject.getString("msg");
						if(ret.equals("0")){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									AnalyticsEvent.secondGrabDetailAnalyticsEventNew(TryOutGoodsDetailSecondGrabAct.this, "5");
									comments_et.setText("");
									//填写成功
									showShortToast("评论成功");
									getDatasSecondGrab(false);
								}
							});
						}else {
							showShortToast(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * 
	 * 获取数据
	 */
	private void getDatasSecondGrab(final boolean pullToFresh) {
		// A pullToFresh value of false covers the screen with the loading view and hides the
		// content and bottom bar. A value of true leaves content visible while the refresh header
		// shows progress, and the handler closes that header later.
		if(!pullToFresh){
			clickScreenToReload1.setVisibility(View.VISIBLE);
			clickScreenToReload1.setLoading();
			scrollView1.setVisibility(View.GONE);
			apply_rl.setVisibility(View.GONE);
		}
		executorService.execute(new Runnable() {
			public void run() {
				try {
					LinkedHashMap<String,String> mPairs = new LinkedHashMap<String,String>();
					mPairs.put("id",goodsid);
					String result = HttpRequest.sendGetRequestWithMd5NEW(TryOutGoodsDetailSecondGrabAct.this,Define.host+"/trycenter-spike/detail",mPairs);
					JSONObject jsonObject = new JSONObject(result);
					String ret = jsonObject.getString("ret");
					String msg = jsonObject.getString("msg");
					// Success requires ret "0" and a non-null data object. info and its condition
					// object are then used without null checks, so a response missing them throws
					// into the catch below and shows the failed state.
					if(ret.equals("0") && jsonObject.has("data") && jsonObject.optJSONObject("data") != null){
						JSONObject dataObject = jsonObject.optJSONObject("data");
						JSONObject infoObj = dataObject.optJSONObject("info");
						// light stays a string of seconds. The handler and onCountDown compare
						// remaining milliseconds against its value times 1000.
						light = infoObj.optString("light");
						conditionList = new ArrayList<String>();
						//condition
						JSONObject conditionObj = infoObj.optJSONObject("condition");
						String lv = conditionObj.optString("lv");
						if(!TextUtils.isEmpty(lv))
						{
							conditionList.add(lv);
						}
						String doyen_type = conditionObj.optString("doyen_type");
						if(!TextUtils.isEmpty(doyen_type))
						{
							conditionList.add(doyen_type);
						}
						String sex = conditionObj.optString("sex");
						if(!TextUtils.isEmpty(sex))
						{
							conditionList.add(sex);
						}
						String fans = conditionObj.optString("fans");
						if(!TextUtils.isEmpty(fans))
						{
							conditionList.add(fans);
						}
						String age = conditionObj.optString("baby_age");
						if(!TextUtils.isEmpty(age))
						{
							conditionList.add(age);
						}
						// Each baby_type array element becomes its own tag, added after the
						// single-valued fields.
						JSONArray array = conditionObj.optJSONArray("baby_type");
						for (int i = 0; i < array.length(); i++) {
							String condition	= array.getString(i);
							conditionList.add(condition);
						}
						
						String data = infoObj.toString();
						Gson gson = new Gson();
						// Gson maps the whole info object onto the parser; the condition fields
						// above are pulled out separately for the tag list.
						tryoutGoodsDetailSecondGrabParser = gson.fromJson(data, TryoutGoodsDetailSecondGrabParser.class);
						// Message 0 carries the parser plus the pullToFresh flag in its Bundle, so
						// the handler can tell whether to close the refresh header and whether to
						// start polling.
						Message message = handler.obtainMessage();
						message.obj=tryoutGoodsDetailSecondGrabParser;
						message.what=0;
						Bundle bundle = new Bundle(); 
						bundle.putBoolean("pullToFresh", pullToFresh); 
						message.setData(bundle);
						handler.sendMessage(message);
					}else{
						showShortToast(msg);
						// For a non-zero ret the loading view is only hidden. On a first load the
						// content stays hidden, because only the handler makes it visible again.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								clickScreenToReload1.setloadEnd();
								clickScreenToReload1.setVisibility(View.GONE);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure puts the loading view into its failed state. Its reload click,
					// set in initViews, reruns a non-pull load.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							clickScreenToReload1.setloadfail();
						}
					});
				}
			}
		});
	}
	
	ArrayList<ImageView> imageViewList = new ArrayList<ImageView>();
	/**
	 * Current poll interval in seconds, starting at 1. timeTaskStart uses the old value as the
	 * first delay, and the poll task reschedules only when the server's interval differs from it.
	 */
	long lastFreshTime=1;
	String goodsid = "";
	/**
	 * Holds the item's online value parsed in the handler. The poll task can reset it to 1, and
	 * onCountDownFinished moves 1 to 2. onCountDown uses it to pick which countdown label to
	 * update.
	 */
	private int goodState;
	/**
	 * 解析后的数据
	 */
	TryoutGoodsDetailSecondGrabParser tryoutGoodsDetailSecondGrabParser;
	/**
	 * A single list instance that the handler clears and refills on each load before building a
	 * new UserAdapter over it.
	 */
	ArrayList<TryoutGoodsDetailSecondGrabParser.Success> sucessList = new ArrayList<TryoutGoodsDetailSecondGrabParser.Success>();
	private Timer timer;
	MyTimerTask myTimerTask;
	UserAdapter userAdapter;
	boolean userFaceOpen = false;
	/**
	 * Holds "-1" until the first load and is then replaced by whatever info holds, possibly empty.
	 * The threshold checks skip it when Tools.isEmpty reports it empty.
	 */
	private String light = "-1";
	/**
	 * 初始化轮播
	 * @param parser
	 */
	private void iniBanner(TryoutGoodsDetailSecondGrabParser parser) {
		// Builds one indicator dot and one clickable page per image URL, with the first dot
		// starting highlighted. The dot row is hidden when there is exactly one image. Each page
		// opens the goods detail page when tapped.
		ArrayList<String> adLists = parser.goods_img;
		int dot_width = Tools.dip2px(this, 7);
		final int padding = Tools.dip2px(this, 60);
		
		llPoint.removeAllViews();
		dotList = new ArrayList<ImageView>();
		if (adLists.size() == 1) {
			llPoint.setVisibility(View.GONE);
		}
		for (int i = 0; i < adLists.size(); i++) {
			
			final ImageView dotIv = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = dot_width;
			dotIv.setLayoutParams(lp);
			dotIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (i == 0) {
				dotIv.setBackgroundResource(R.drawable.lmall_tryout_slide_on);
			} else {
				dotIv.setBackgroundResource(R.drawable.lmall_tryout_slide);
			}
			dotList.add(dotIv);
			llPoint.addView(dotIv);
			
			final ImageView imageView = new ImageView(this);
			ViewPager.LayoutParams imageViewParams = new ViewPager.LayoutParams();
			imageView.setLayoutParams(imageViewParams);
			String pic_url = adLists.get(i);
			
			imageLoader.displayImage(pic_url, imageView, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					if (loadedImage!=null) {
						imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						imageView.setImageBitmap(loadedImage);
						// Width and height are both the screen width minus the 60 dp padding, so
						// each loaded page is square and matches the pager height set in
						// initViews.
						int imageHight = mScreenWidth-padding;
						int imageWidth = mScreenWidth-padding;
						ViewPager.LayoutParams params = ( android.support.v4.view.ViewPager.LayoutParams)imageView.getLayoutParams();
						params.width = imageWidth;
						params.height = imageHight;
					}
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					intentGoodsDetail();
				}
			});
			imageViewList.add(imageView);
		}
		
		adapter = new AdPagerAdapter(imageViewList);
		viewpager.setAdapter(adapter);
		
		// Starts auto-rotation: mhandler advances a page after 5 s, and onPageSelected keeps
		// re-arming it.
		mhandler.sendEmptyMessageDelayed(1, 5000);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			int oldPosition = 0;
			@Override
			public void onPageSelected(int position) {
				// Each page change cancels the pending advance and posts a new one, so a manual
				// swipe restarts the 5 s wait.
				if(dotList!=null||dotList.size()!=0){
					mhandler.removeMessages(1);
					mhandler.sendEmptyMessageDelayed(1, 5000);
					try{
						// Positions are reduced modulo the dot count, and oldPosition keeps the
						// last selected page so its dot can be switched off. Example: with 3 dots,
						// a move from page 2 to 0 turns dot 0 on and dot 2 off.
						if(dotList.size()>position%dotList.size()){
							dotList.get(position%dotList.size()).setBackgroundResource(R.drawable.lmall_tryout_slide_on);
							dotList.get(oldPosition%dotList.size()).setBackgroundResource(R.drawable.lmall_tryout_slide);
							oldPosition = position;
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	@Override
	protected void initViews() {
		llShare.setOnClickListener(this);
		more_commitment_tv.setOnClickListener(this);
		llBack.setOnClickListener(this);
		see_goods.setOnClickListener(this);
		refresh_root.setRefreshListener(this);
		commit_btn.setOnClickListener(this);
		user_look_more_ll.setOnClickListener(this);
		//初始化viewpager高度
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)viewpager.getLayoutParams();
		// The pager height is fixed to screen width minus 60 dp here, so the banner area is
		// reserved before any image arrives.
		params.height = mScreenWidth-Tools.dip2px(this, 60);
		// The grab request runs on the executor and forwards status, msg and num to the handler as
		// message 1. The analytics event fires on the click, whatever the outcome. A null result
		// or a non-zero ret sends no message, and JSON parse errors are only logged.
		apply_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						try {
							LinkedHashMap<String,String> mPairs = new LinkedHashMap<String,String>();
							mPairs.put("id",goodsid);
							String result = HttpRequest.sendGetRequestWithMd5NEW(TryOutGoodsDetailSecondGrabAct.this,Define.host+"/trycenter-spike/fastbuy",mPairs);
							if(result!=null)
							{
								JSONObject jsonObject = new JSONObject(result);
								String ret = jsonObject.getString("ret");
								if(ret.equals("0") && jsonObject.has("data") && jsonObject.optJSONObject("data") != null){
									JSONObject dataObject = jsonObject.optJSONObject("data");
									String status = dataObject.optString("status");
									String msg = dataObject.optString("msg");
									String num = dataObject.optString("num");
									HashMap<String, String> hashMap = new HashMap<String, String>();
									hashMap.put("msg", msg);
									hashMap.put("num", num);
									hashMap.put("status", status);
									
									Message message = handler.obtainMessage();
									message.obj=hashMap;
									message.what=1;
									handler.sendMessage(message);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				AnalyticsEvent.secondGrabDetailAnalyticsEvent(TryOutGoodsDetailSecondGrabAct.this, "3");
			}
		});
		// Opens the result screen with the same goods id. The handler makes this row non-clickable
		// for statuses 11, 12 and 13.
		apply_sucess_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TryOutGoodsDetailSecondGrabAct.this,TryOutGoodsGetSucessSecondGrabAct.class);
				intent.putExtra("goodsId", goodsid);
				startActivity(intent);
				AnalyticsEvent.secondGrabSucessAnalyticsEvent(TryOutGoodsDetailSecondGrabAct.this, "4");
			}
		});
		clickScreenToReload1.setReloadClick(new ClickScreenToReload.Reload() {
			@Override
			public void OnReloadClick(View view) {
				getDatasSecondGrab(false);
			}
		});
		
		// These views have no fields, so they are looked up here and routed to the shared onClick.
		findViewById(R.id.lay_tryout_second_step).setOnClickListener(this);
		findViewById(R.id.iv_tryout_seond_step).setOnClickListener(this);
		findViewById(R.id.click_more_ll).setOnClickListener(this);
		findViewById(R.id.lay_business_registration).setOnClickListener(this);
	}
	
	/**
	 * 秒抢流程
	 */
	private void intentTryoutStep() {
		// Opens the tutorial URL in the in-app web view, titled with a fixed label, only once data
		// has loaded.
		if(tryoutGoodsDetailSecondGrabParser!=null)
		{
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("url", tryoutGoodsDetailSecondGrabParser.tutorial);
			hashMap.put("title", "秒抢流程");
			com.lanravo.MaMaHelp.ui.BaseWebView.startBy(this, hashMap);
			AnalyticsEvent.secondGrabDetailAnalyticsEvent(TryOutGoodsDetailSecondGrabAct.this, "2");
		}
	}
	
	/**
	 * 
	 * 商品详情
	 */

	private void intentGoodsDetail() {
		// Logs the detail-view event and opens the parser's purl in the in-app web view. It does
		// nothing before the first load.
		if (tryoutGoodsDetailSecondGrabParser != null) {
			AnalyticsEvent.collectGoodDetailData7_0(this, "3");
			String purl = tryoutGoodsDetailSecondGrabParser.purl;
			HashMap<String, Object> paras = new HashMap<String, Object>();
			paras.put("url", purl);
			paras.put("title", "商品详情");
			BaseWebView.startBy(this, paras);
		}
	}
	/**
	 * 
	 * 商家报名
	 */

	private void intentBusinessRegistration() {
		// Opens the business URL in the web view. The analytics event for this is logged in the
		// onClick branch, not here.
		if(tryoutGoodsDetailSecondGrabParser!=null)
		{
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("url", tryoutGoodsDetailSecondGrabParser.business);
			hashMap.put("title", "商家报名");
			com.lanravo.MaMaHelp.ui.BaseWebView.startBy(this, hashMap);
		}
	}

	/**
	 * Main-thread side of the network calls. Message 0 renders a full detail load and message 1
	 * handles the grab response. For either type it ends the refresh header when asked to, then
	 * hides the loading view, shows the content and bottom bar, and runs getLocation.
	 */
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData(); 
			boolean isPullToRefresh = false;
			// Only message 0 sets this Bundle key, so grab responses never touch the refresh
			// header or the polling decision below.
			if(bundle!=null&&bundle.containsKey("pullToFresh")){
				isPullToRefresh = bundle.getBoolean("pullToFresh"); 
				if(isPullToRefresh){
					refresh_root.finishRefresh();
				}
			}
			switch (msg.what) {
			case 0://获取详情数据
				TryoutGoodsDetailSecondGrabParser data = (TryoutGoodsDetailSecondGrabParser)msg.obj;
				iniBanner(data);
				// The share entry is shown only when is_show is exactly "1".
				if(!TextUtils.isEmpty(data.is_show)&&data.is_show.equals("1"))
				{
					llShare.setVisibility(View.VISIBLE);
				}
				else {
					llShare.setVisibility(View.GONE);
				}
				goods_name_tv.setText(data.title);
				remain_tv.setText("限量");
				remain_num_tv.setText(data.total_num+"份");
				old_price_tv.setText("¥"+data.product_price);
				looked_num.setText(data.see+"次");
				commitment_num.setText(data.reply_num+"条");
				// An empty see_text hides the link; the divider check further down depends on this
				// visibility.
				if(!TextUtils.isEmpty(data.see_text))
				{
					see_goods.setText(data.see_text);
				}
				else {
					see_goods.setVisibility(View.GONE);
				}
				
				// online and time must be numeric strings. time is in seconds, so "90" becomes
				// 90000 ms.
				goodState = Integer.parseInt(data.online);
				long millisInFuture = Long.parseLong(data.time)*1000;
				// State 1 shows the not-started countdown and state 2 the running one, with the
				// remaining label. Each stops any current countdown and starts a new one with 1 s
				// ticks. A time of zero or less hides that state's label, and state 3 hides both.
				switch (goodState) {
				case 1://1即将开抢
					count_down_time.setVisibility(View.GONE); 
					if (millisInFuture>0) {
						count_down_time_not_start_tv.setVisibility(View.VISIBLE);
						mCountDownHandler.stop();
						mCountDownHandler.start(millisInFuture,1000);
					}else {
						count_down_time_not_start_tv.setVisibility(View.GONE);
					}
				break;
				case 2://2开抢中
					count_down_time_not_start_tv.setVisibility(View.GONE);
					remain_tv.setText("还剩");
					if (millisInFuture>0) {
						count_down_time.setVisibility(View.VISIBLE);
						mCountDownHandler.stop();
						mCountDownHandler.start(millisInFuture,1000);
					}else {
						count_down_time.setVisibility(View.GONE); 
					}
					break;
				case 3://3已抢完
					count_down_time.setVisibility(View.GONE); 
					count_down_time_not_start_tv.setVisibility(View.GONE);
					break;
				}
				//秒抢流程图
				//加载图片
				if (!TextUtils.isEmpty(data.spike_flow)) {
					imageLoader.displayImage(data.spike_flow,iv_tryout_seond_step,new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							
						}
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							if (loadedImage!=null) {
								iv_tryout_seond_step.setScaleType(ImageView.ScaleType.CENTER_CROP);
								iv_tryout_seond_step.setImageBitmap(loadedImage);
								int height = loadedImage.getHeight();
								int width = loadedImage.getWidth();
								int padding = Tools.dip2px(TryOutGoodsDetailSecondGrabAct.this, 30);
								// The height keeps the image's aspect ratio across the screen
								// width minus a 30 dp padding. Example: 1080 px screen, 90 px
								// padding and a 600x300 image give (1080-90)*300/600 = 495 px.
								int imageHight = (mScreenWidth-padding)*height/width; 
								android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) iv_tryout_seond_step.getLayoutParams();
								params.height = imageHight;
								params.width = LinearLayout.LayoutParams.MATCH_PARENT;
							}
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							
						}
					});
				}else {
					lay_tryout_second_step_ll.setVisibility(View.GONE);
				}
				
				//设置我能申请
				my_group.removeAllViews();
				if (conditionList!=null && conditionList.size()>0) {
					for (int i = 0; i < conditionList.size(); i++) {
						TextView textview =new TextView(TryOutGoodsDetailSecondGrabAct.this);
						textview.setText(conditionList.get(i));
						textview.setTextColor(Color.WHITE);
						textview.setTextSize(Tools.dip2px(TryOutGoodsDetailSecondGrabAct.this, 5));
						my_group.addView(textview);
						// Backgrounds cycle through four tag drawables by position: index 0 uses
						// tag1, 1 uses tag2, 2 uses tag3, 3 uses tag4, and index 4 uses tag1
						// again.
						switch ((i+1)%4) {
						case 0:
							textview.setBackgroundResource(R.drawable.lmall_tryout_tag4);
							break;
						case 1:
							textview.setBackgroundResource(R.drawable.lmall_tryout_tag1);
							break;
						case 2:
							textview.setBackgroundResource(R.drawable.lmall_tryout_tag2);
							break;
						case 3:
							textview.setBackgroundResource(R.drawable.lmall_tryout_tag3);
							break;
						}
					}
				}else {
					// With no conditions the whole condition block is hidden.
					apply_condition_ll.setVisibility(View.GONE);
				}
				
				//用户评论提示文本
				comments_et.setHint(data.comment_text);
				
				//设置评论
				commment_content_ll.removeAllViews();
				final ArrayList<TryoutGoodsDetailSecondGrabParser.Comments> commentsList = data.reply_content;
				if(commentsList!=null&&commentsList.size()>0)
				{
					comment_user_num_tv.setText("评论"+data.reply_num+"条");
					for (int i = 0; i < commentsList.size(); i++) {
						TryoutGoodsDetailSecondGrabParser.Comments comments = commentsList.get(i);
						View view = inflater.inflate(R.layout.lmall_tryout_goods_detail_comments_item, null);
						ImageView face_iv = (ImageView)view.findViewById(R.id.face_iv);
						TextView name_tv = (TextView)view.findViewById(R.id.name_tv);
						TextView time_tv = (TextView)view.findViewById(R.id.time_tv);
						TextView content_tv = (TextView)view.findViewById(R.id.content_tv);
						
						imageLoader.displayImage(comments.face,face_iv,roundedOptions);
						name_tv.setText(comments.nickname);
						time_tv.setText(comments.dateline);
						// Emoji tags in the comment text are converted to HTML and rendered
						// through emojiGetter, so emoji appear as images in the TextView.
						String content = EmojiUtils.convertTag(comments.content);
						CharSequence emojiText = Html.fromHtml(content, emojiGetter,null);
						content_tv.setText(emojiText);
						commment_content_ll.addView(view);
					}
				}else{
					comment_user_num_tv.setText("评论");
				}
				
				
				//秒抢后的信息
				if(data.success!=null && data.success.size()>0)
				{
					sucess_user_title_tv.setText("秒抢成功用户"+data.success.size()+"人");
					sucessList.clear();
					sucessList.addAll(data.success);
					// The grid shows at most 20 faces until expanded, so the toggle row appears
					// only when there are more than 20 winners.
					if(sucessList.size()>20)
					{
						user_look_more_ll.setVisibility(View.VISIBLE);
					}else {
						user_look_more_ll.setVisibility(View.GONE);
					}
					// A new adapter is made on each load, so the grid returns to the collapsed
					// state after any reload.
					userAdapter = new UserAdapter(TryOutGoodsDetailSecondGrabAct.this,sucessList);
					gridView.setAdapter(userAdapter);
				}else {
					apply_sucess_user_title_ll.setVisibility(View.GONE);
				}
				click_more_tv.setText(data.click_text);
				process_tv.setText(data.text_flow);
				//定时刷新
				if(goodState == 2 && !isPullToRefresh){
					timeTaskStart(tryoutGoodsDetailSecondGrabParser.timing);
				}
				//按钮文字
				ArrayList<String> messageList = parseMessage(data.status_msg);
				String firstString = messageList.get(0);
				String secondString = messageList.get(1);
				// Status "10" shows the clickable success row with both lines.
				if(data.status.equals("10"))
				{
					apply_btn_rl.setVisibility(View.GONE);
					apply_sucess_rl.setVisibility(View.VISIBLE);
					sucess_tv0.setText(firstString);
					sucess_tv1.setText(secondString);
				}else if(data.status.equals("0") || data.status.equals("4")){
					apply_btn_rl.setVisibility(View.VISIBLE);
					apply_sucess_rl.setVisibility(View.GONE);
					apply_btn.setText(firstString);
					apply_btn.setClickable(true);
					apply_btn.setBackgroundColor(getResources().getColor(R.color.lmall_tryout_red2));
					if(goodState ==1){
						apply_btn.setBackgroundColor(getResources().getColor(R.color.lmall_tryout_gray3));
						apply_btn.setClickable(false);
					}
				}else if(data.status.equals("11") || data.status.equals("13")){
					apply_btn_rl.setVisibility(View.GONE);
					apply_sucess_rl.setVisibility(View.VISIBLE);
					sucess_tv1.setVisibility(View.GONE);
					sucess_tv0.setText(firstString);
					apply_sucess_rl.setClickable(false);
					sucess_arrow_iv.setVisibility(View.GONE);
				}	
				else if(data.status.equals("12"))
				{
					apply_btn_rl.setVisibility(View.GONE);
					apply_sucess_rl.setVisibility(View.VISIBLE);
					sucess_tv0.setText(firstString);
					sucess_tv1.setText(secondString);
					
					sucess_tv0.setTextColor(getResources().getColor(R.color.lmall_tryout_gray2));
					sucess_tv1.setTextColor(getResources().getColor(R.color.lmall_tryout_gray2));
					apply_sucess_rl.setBackgroundColor(getResources().getColor(R.color.lmall_tryout_gray5));
					apply_sucess_rl.setClickable(false);
					sucess_arrow_iv.setVisibility(View.GONE);
				}
				else{
					// Any other status shows a disabled grey button with the first line.
					apply_btn_rl.setVisibility(View.VISIBLE);
					apply_btn.setText(firstString);
					apply_btn.setClickable(false);
					apply_btn.setBackgroundColor(getResources().getColor(R.color.lmall_tryout_gray3));
					apply_sucess_rl.setVisibility(View.GONE);
				}
				// The divider goes away when both of its neighbours are hidden.
				if(see_goods.getVisibility() == View.GONE && count_down_time.getVisibility() == View.GONE){
					vertical_line_view.setVisibility(View.GONE);
				}
				//倒计时不超过 light 秒时按钮可直接抢
				if(millisInFuture > 0 && !Tools.isEmpty(light)){
					if(millisInFuture<=Integer.valueOf(light)*1000){
						apply_btn_rl.setVisibility(View.VISIBLE);
						apply_sucess_rl.setVisibility(View.GONE);
						apply_btn.setClickable(true);
						apply_btn.setBackgroundColor(getResources().getColor(R.color.lmall_tryout_red2));
						apply_btn.setText("马上抢");
					} 
				}
				break;
			case 1:
				// Grab response: status "1" opens the result screen and logs it. Any other value
				// shows the server's msg in a dialog whose single button dismisses it.
				HashMap<String, String> hashMap = (HashMap<String, String>) msg.obj;
				if(hashMap.get("status").equals("1"))
				{
					
					Intent intent = new Intent(TryOutGoodsDetailSecondGrabAct.this,TryOutGoodsGetSucessSecondGrabAct.class);
					intent.putExtra("goodsId", goodsid);
					startActivity(intent);
					AnalyticsEvent.secondGrabSucessAnalyticsEvent(TryOutGoodsDetailSecondGrabAct.this, "4");
				}else {
					new AlertDialog.Builder(TryOutGoodsDetailSecondGrabAct.this).setMessage(hashMap.get("msg")).setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
				}
				break;
			default:
				break;
			}
			// This runs for both message types, so a grab response also re-shows the content and
			// runs getLocation again.
			clickScreenToReload1.setVisibility(View.GONE);
			clickScreenToReload1.setloadEnd();
			scrollView1.setVisibility(View.VISIBLE);
			apply_rl.setVisibility(View.VISIBLE);
			getLocation();
		}
	};
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.default_user_head)
	.showImageOnFail(R.drawable.ic_error).cacheInMemory(false).cacheOnDisk(true).build();
	/**
	 * Each tick hands the request to the executor so the Timer thread is not held by the network
	 * call. It reads online, num, time, the next timing interval and the status lines, then
	 * applies them on the UI thread.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					try {
						LinkedHashMap<String,String> mPairs = new LinkedHashMap<String,String>();
						mPairs.put("id",goodsid);
						mPairs.put("pageName","TryOutGoodsDetailSecondGrabAct");
						String result = HttpRequest.sendGetRequestWithMd5NEW(TryOutGoodsDetailSecondGrabAct.this,Define.host+"/trycenter-spike/getrefreshdetaildata",mPairs);
						// An empty result is ignored and polling continues. A non-zero ret or
						// missing data stops polling.
						if(!Tools.isEmpty(result)){
							
							JSONObject jsonObject = new JSONObject(result);
							String ret = jsonObject.getString("ret");
							if(ret.equals("0") && jsonObject.has("data") && jsonObject.optJSONObject("data") != null){
								JSONObject dataObject = jsonObject.optJSONObject("data");
								final String online = dataObject.optString("online");
								final String nums = dataObject.optString("num");
								final String time = dataObject.optString("time");
								final int nowFreshTime = dataObject.optInt("timing");
								JSONArray msgArray = dataObject.optJSONArray("status_msg");
								ArrayList<String> msgList = new ArrayList<String>();
								for (int i = 0; i < msgArray.length(); i++) {
									String msg = msgArray.optString(i);
									msgList.add(msg);
								}
								final ArrayList<String> messageList = parseMessage(msgList);
								final String firstString = messageList.get(0);
								final String secondString = messageList.get(1);
								//现在获取到新数据
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// online "1" restores the pre-start state: the countdown
										// restarts from time and polling stops. An empty time only
										// stops polling, and the return also skips the interval
										// handling at the end.
										if(online.equals("1")){
											if(TextUtils.isEmpty(time)){
												timeTaskStop();
												return;
											}
											goodState = 1;
											long millisUntilFinished = Long.parseLong(time)*1000;
											mCountDownHandler.stop();
											mCountDownHandler.start(millisUntilFinished,1000);
											timeTaskStop();
										}else if(online.equals("2")){
											// A num of "0" shows the total quantity with the
											// limited label in red; otherwise the live remaining
											// count is shown.
											if(nums.equals("0")){
												remain_tv.setText("限量");
												remain_num_tv.setText(tryoutGoodsDetailSecondGrabParser.total_num+"份");
												remain_num_tv.setTextColor(getResources().getColor(R.color.lmall_tryout_red1));
												// An empty second line means a one-line status,
												// shown on the active red button. Multi-line
												// statuses go to the success row instead.
												if(messageList!=null && TextUtils.isEmpty(secondString)){
													apply_btn_rl.setVisibility(View.VISIBLE);
													apply_sucess_rl.setVisibility(View.GONE);
													apply_btn.setText(firstString);
													apply_btn.setClickable(true);
													apply_btn.setBackgroundColor(getResources().getColor(R.color.lmall_tryout_red2));
												}else {
													apply_btn_rl.setVisibility(View.GONE);
													apply_sucess_rl.setVisibility(View.VISIBLE);
													sucess_tv0.setText(firstString);
													sucess_tv1.setText(secondString);
												}
											}else {
												remain_tv.setText("还剩");
												remain_num_tv.setText(nums+"份");
												//显示状态
												if(messageList!=null && TextUtils.isEmpty(secondString))
												{
													apply_btn_rl.setVisibility(View.VISIBLE);
													apply_sucess_rl.setVisibility(View.GONE);
													apply_btn.setText(firstString);
													apply_btn.setClickable(true);
													apply_btn.setBackgroundColor(getResources().getColor(R.color.lmall_tryout_red2));
												}else {
													apply_btn_rl.setVisibility(View.GONE);
													apply_sucess_rl.setVisibility(View.VISIBLE);
													sucess_tv0.setText(firstString);
													sucess_tv1.setText(secondString);
												}
											}
										}else {
											// Any other online value stops polling and shows
											// either a disabled grey button or the success row.
											timeTaskStop();
											if(messageList!=null && TextUtils.isEmpty(secondString))
											{
												apply_btn_rl.setVisibility(View.VISIBLE);
												apply_sucess_rl.setVisibility(View.GONE);
												apply_btn.setText(firstString);
												apply_btn.setClickable(false);
												apply_btn.setBackgroundColor(getResources().getColor(R.color.lmall_tryout_gray3));
											}else {
												apply_btn_rl.setVisibility(View.GONE);
												apply_sucess_rl.setVisibility(View.VISIBLE);
												sucess_tv0.setText(firstString);
												sucess_tv1.setText(secondString);
											}
										}
										// This runs after the state branches. An interval of zero
										// or less stops polling. A changed interval reschedules
										// through timeTaskStart, even after a stop above, with the
										// old interval as the first delay. An unchanged interval
										// leaves the current schedule alone.
										if(nowFreshTime<=0){
											timeTaskStop();
										}else if(nowFreshTime!=lastFreshTime){
											timeTaskStart(nowFreshTime+"");
										}
									}
								});
							}else {
								timeTaskStop();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}   
				}
			});
		}
	}
	@Override
	public void onRefresh(TryoutRefreshableView view) {
		// Pull-to-refresh reloads with pullToFresh true, so content stays visible and polling is
		// not restarted.
		getDatasSecondGrab(true);
	}
	/**
	 * Grid adapter over the winner list. It shows the first 20 entries until toggled open.
	 */
	class UserAdapter extends BaseAdapter{
		
		private List<TryoutGoodsDetailSecondGrabParser.Success> list;
		private Context mContext;
		private LayoutInflater mInflater;
		private boolean isShowAll = false;

		public UserAdapter(Context mContext,List<TryoutGoodsDetailSecondGrabParser.Success> sucessList) {
			super();
			this.mContext = mContext;
			this.list = sucessList;
			mInflater = LayoutInflater.from(mContext);
		}
		/**
		 * 是否折叠
		 */
		public void isShowAll(){
			// Flips the state and notifies the grid, so getCount is read again with the new limit.
			isShowAll = !isShowAll;
			notifyDataSetChanged();
		}
		/**
		 * 获取折叠状态
		 * @return
		 */
		public boolean getIsShowAll(){
			return isShowAll;
		}

		@Override
		public int getCount() {
			// Example: 25 entries give 20 when collapsed and 25 when expanded. 12 entries give 12
			// either way.
			int s  = 20;
			if(list.size()>s){
				if(isShowAll){
					s = list.size();
				}
			}else{
				s = list.size();
			}
			return s;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final TryoutGoodsDetailSecondGrabParser.Success success = list.get(position);
			// A fresh view is inflated for each position, and convertView is not reused.
			View view = mInflater.inflate(R.layout.lmall_tryout_user, null);
			ImageView face = (ImageView)view.findViewById(R.id.user_face_iv);
			imageLoader.displayImage(success.face,face,roundedOptions);
			// Tapping a face opens that user's profile by uid and logs the event.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//个人中心
					MineActivity.startInstance(mContext, success.uid);
					AnalyticsEvent.secondGrabDetailAnalyticsEvent(TryOutGoodsDetailSecondGrabAct.this, "1");
				}
			});
			// Each cell gets a fixed pixel height from the dimension resource, with full cell
			// width.
			int h = mContext.getResources().getDimensionPixelSize(R.dimen.lmall_tryout_user_height);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
			view.setLayoutParams(lp);
			return view;
		}
		
	}
	
	/**
	 * Reads the adapter's state before toggling it. When collapsed, the arrow rotates from 0 to 90
	 * degrees; when expanded, it rotates back, both over 500 ms. userAdapter must already exist,
	 * and the handler creates it only when winners are present.
	 */
	private synchronized void openOrCollapeUserFace() {
		AnalyticsEvent.secondGrabDetailAnalyticsEventNew(TryOutGoodsDetailSecondGrabAct.this, "8");
		ValueAnimator anim = null;
		if(!userAdapter.getIsShowAll()){
			anim = ObjectAnimator.ofFloat(mBusinessLoadMore,"rotation",0f,90f);
		}else{
			anim = ObjectAnimator.ofFloat(mBusinessLoadMore,"rotation",90f,0f);
		}
		if(anim!=null){
			anim.setDuration(500);
			anim.start();
		}
		userAdapter.isShowAll();
	}
	
	@Override
	public void onCountDown(int executeTimes, long remainTime) {
		// Formats remainTime with countDownTime and shows it in the label for the current state,
		// skipping ticks that format to empty.
		String showTime = com.lanravo.MaMaHelp.Tools.countDownTime(remainTime);
		if(!TextUtils.isEmpty(showTime))
		{
			if(goodState == 1){
				count_down_time.setVisibility(View.GONE);
				count_down_time_not_start_tv.setVisibility(View.VISIBLE);
				count_down_time_not_start_tv.setText(showTime);
				//当申请倒计时小于该时间时状态变位申请
				if(!Tools.isEmpty(light)&&remainTime<=Integer.valueOf(light)*1000){
					apply_btn_rl.setVisibility(View.VISIBLE);
					apply_sucess_rl.setVisibility(View.GONE);
					apply_btn.setText("马上抢");
					apply_btn.setClickable(true);
					apply_btn.setBackgroundColor(getResources().getColor(R.color.lmall_tryout_red2));
				}
			}
			if(goodState == 2){
				count_down_time.setVisibility(View.VISIBLE);
				count_down_time_not_start_tv.setVisibility(View.GONE);
				count_down_time.setText(showTime);
			}
		}
	}
	@Override
	public void onCountDownFinished(long remainTime) {
		// When the running countdown ends, its label is hidden.
		if(goodState == 2){
			count_down_time.setVisibility(View.GONE);
		}
		// When the pre-start countdown ends, the screen moves itself to state 2 without
		// refetching. The running countdown is endtime minus onlinetime, in seconds, times 1000,
		// and polling starts with the parser's timing. Example: onlinetime 1000 and endtime 4600
		// give 3600 s, a one-hour countdown.
		if(goodState == 1){
			goodState = 2;
			long endTime = Long.parseLong(tryoutGoodsDetailSecondGrabParser.endtime);
			long onlineTime = Long.parseLong(tryoutGoodsDetailSecondGrabParser.onlinetime);
			long millisInFuture = endTime-onlineTime;
			mCountDownHandler.start(millisInFuture*1000,1000);
			timeTaskStart(tryoutGoodsDetailSecondGrabParser.timing);
		}
	}
}
