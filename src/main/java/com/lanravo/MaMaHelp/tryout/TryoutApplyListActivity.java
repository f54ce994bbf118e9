/*
 * Shows the tryout application list: goods currently open for application fill the adapter, with a
 * header that carries a countdown and a rotating user declaration, and a footer that holds rows
 * for unstarted and ended goods. Network calls run on executorService; each response is parsed on
 * that worker thread and the result is posted to mHandler, which does every view update on the
 * main thread. Loading the goods list fills applyDataList, unstartList and endList and the two
 * timestamps, then REQ_GOODS_LIST_OK rebuilds the views and starts both countdowns. A second loop
 * polls declarations every queryDelay seconds and rotates them in the header every displayDelay
 * seconds. Application and reminder changes made on the detail page come back through
 * onActivityResult or the REFRESHADAPTER broadcast.
 */
package com.lanravo.MaMaHelp.tryout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.PullToRefreshListView;
import com.lanravo.MaMaHelp.R;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.utils.AnalyticsEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TryoutApplyListActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "TryoutApplyListActivity";

	/**
	 * Message codes for mHandler. They must stay distinct from one another and from the literal
	 * 100 that handleMessage also switches on.
	 */
	private static final int REQ_GOODS_LIST_OK = 0x0;
	private static final int REQ_GOODS_LIST_FAIL = 0x1;
	
	private static final int REQ_DECLARE_OK = 0x2;
	private static final int REQ_DECLARE_FAIL = 0x3;
	
	/**
	 * Passed to the countdown of the goods being applied for, and handled in mHandler by redrawing
	 * that countdown.
	 */
	protected static final int STARTING_UPDATE_TIME = 0x4;
	protected static final int REQ_DECLARE_SEND = 0x5;
	
	private Button ivBack;
	
	private PullToRefreshListView lvApplyList;
	private TryoutApplyListAdapter applyListAdapter;
	private List<TryOutApplyGoodsItem> applyDataList;
	// 当前处理的未开始商品
	TryOutApplyGoodsItem applyGoodsItem;
	
	private List<TryOutApplyDeclareItem> applyDeclareItemList;
	
	private View applyListItemHead;
	
	private RelativeLayout rlDeclareParent;
	private RelativeLayout rlDeclareAnimaChild;
	private TextView tvDeclareContent;
	private ImageView ivDeclareHead;
	
	private TextView tvStartingTimeDay;
	private TextView tvStartingTimeHour;
	private TextView tvStartingTimeMin;
	
	private LinearLayout llUnstartParent;
	private TextView tvUnstartTimeDay;
	private TextView tvUnstartTimeHour;
	private TextView tvUnstartTimeMin;
	private LinearLayout llUnstartGoodsParent;
	private ArrayList<TryOutApplyGoodsItem> unstartList;
	
	private LinearLayout llEndParent;
	private LinearLayout llEndGoodsParent;
    private ArrayList<TryOutApplyGoodsItem> endList;
	
	private View slideFootView; //包括 未开始和 已结束的 ui
	/**
	 * Read from data.end_time of the list response and given to startingCountDown when it is first
	 * created.
	 */
	private long startingGoodsEndTime; //正在申请的课程结束时间戳
	/**
	 * Read from data.start_time of the list response and given to unstartCountDown when it is
	 * first created.
	 */
	private long unstartGoodesTime; //未开始的课程的时间戳
	/**
	 * Index of the next declaration to show. REQ_DECLARE_OK advances it and wraps it back to 0 at
	 * the end of applyDeclareItemList.
	 */
	private int declarePosition = 0;
	private TimeStampCountDown unstartCountDown = null; //未开始倒数器
	private TimeStampCountDown startingCountDown = null; //正在申请的倒数器
	
	private String tryGoodsId;
	/**
	 * Request codes checked in onActivityResult; APPOINTMENT is used when an unstarted row opens
	 * its detail page.
	 */
	public static final int APPLY_TRYOUT_CODE = 10;
	public static final int APPOINTMENT = 11;
	/**
	 * Both delays are in seconds and get multiplied by 1000 when messages are scheduled: 3 s per
	 * declaration shown, 30 s between declaration polls.
	 */
	private int displayDelay = 3;
	private int queryDelay = 30;
	/**
	 * Set once the first successful declaration response has been posted. After that, polls only
	 * refresh applyDeclareItemList in place, and the rotation already running picks up the new
	 * entries.
	 */
	private boolean isDeclareGet = false;
	
	/**区分那个课程申请了试用
	 * 点击list跳转到详情页面，申请试用, 返回时刷新状态 */
	public static int startItemIndex = -1;	
	/**
	 * Set when a pull refresh starts and cleared by setOnRefreshComplete, so repeated pull
	 * gestures do not start overlapping list requests.
	 */
	protected boolean isPullToRefresh = false;
	// 收到以申请试用的动作广播接收
	BroadcastReceiver broadcastReceiver;
	
	public static final String PAGE_NAME = "SYZX_APPLYLIST";
	
	/**
	 * A null context starts nothing. tryGoodsId becomes the "tryId" extra, which setSelection
	 * later uses to scroll to the matching item.
	 */
	public static void startTryoutApplyListAct(Context context, String tryGoodsId){
		if(null != context){
			Intent intent = new Intent(context,TryoutApplyListActivity.class);
			intent.putExtra("tryId", tryGoodsId);
			context.startActivity(intent);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must exist before initListener and initData, because both use lvApplyList and the
		// header and footer fields.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_tryout_apply_list_layout);
		initViews();
		initListener();
		initData();
	}
    private Intent intent;
	private void initData() {
		
		// The receiver lets another screen ask for the row at startItemIndex to be refreshed
		// without reloading the whole list. It is unregistered in onDestroy.
		final IntentFilter filter = new IntentFilter();
		filter.addAction("REFRESHADAPTER");
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null && intent.getAction().equals("REFRESHADAPTER")) {
					applyListAdapter.notifyUpdateApplyStatus(startItemIndex);
				}
			}
		};
		registerReceiver(broadcastReceiver, filter);
		intent = getIntent();
		tryGoodsId = intent.getStringExtra("tryId");
		
		// Shared display settings for every footer goods image: disk cached, not memory cached,
		// decoded as RGB_565, with placeholders for empty, loading and failed URIs.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.lmall_ic_empty).showImageOnLoading(R.drawable.lmall_harassment_interceptset_split_btn2)
				.showImageOnFail(R.drawable.lmall_ic_error).cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
		applyDataList = new ArrayList<TryOutApplyGoodsItem>();
		applyListAdapter = new TryoutApplyListAdapter(this, applyDataList);
		lvApplyList.setAdapter(applyListAdapter);
		
		// Shows the loading dialog and fetches the list. The REQ_DECLARE_SEND message with zero
		// delay starts the declaration poll, which then reschedules itself from handleMessage.
		requestApplyListGoods();
		if(mHandler != null){
			mHandler.sendEmptyMessageDelayed(REQ_DECLARE_SEND, 0);
		}
	}
	
	@Override
	protected void initViews() {
		ivBack = (Button) findViewById(R.id.back_button);
		lvApplyList = (PullToRefreshListView) findViewById(R.id.lv_apply_list);
		// The header and footer are added to the list view before initData sets the adapter.
		applyListItemHead = View.inflate(this, R.layout.lmall_tryout_apply_list_item_head, null);
		lvApplyList.addHeaderView(applyListItemHead);
		initApplyListHead();
		slideFootView = View.inflate(this, R.layout.lmall_tryout_apply_slide_foot, null);
		lvApplyList.addFooterView(slideFootView);
		initSlideFootView(slideFootView);
	}

	private void initApplyListHead() {
		tvStartingTimeDay = (TextView) applyListItemHead.findViewById(R.id.tv_time_day);
		tvStartingTimeHour = (TextView) applyListItemHead.findViewById(R.id.tv_time_hour);
		tvStartingTimeMin = (TextView) applyListItemHead.findViewById(R.id.tv_time_min);
		ivDeclareHead = (ImageView) applyListItemHead.findViewById(R.id.iv_head_pic);
		tvDeclareContent = (TextView) applyListItemHead.findViewById(R.id.tv_declare_content);
		rlDeclareParent = (RelativeLayout) applyListItemHead.findViewById(R.id.rl_tryout_declare_parent);
		rlDeclareAnimaChild = (RelativeLayout) applyListItemHead.findViewById(R.id.rl_tryout_declare_anim_child);
	}
	
	private void initSlideFootView(View slideFootView) {
		 tvUnstartTimeDay = (TextView) slideFootView.findViewById(R.id.tv_unstart_time_hour);
		 tvUnstartTimeHour = (TextView) slideFootView.findViewById(R.id.tv_unstart_time_min);
		 tvUnstartTimeMin = (TextView) slideFootView.findViewById(R.id.tv_unstart_time_sec);
		
		 llUnstartParent = (LinearLayout) slideFootView.findViewById(R.id.ll_unstart_parent);
		 unstartList = new ArrayList<TryOutApplyGoodsItem>();
		 // 已结束特卖
		 llEndParent = (LinearLayout) slideFootView.findViewById(R.id.ll_end_parent);
		 endList = new ArrayList<TryOutApplyGoodsItem>();
		 
		 llEndGoodsParent = (LinearLayout) slideFootView.findViewById(R.id.ll_end_apply_goods_slide);
		 
		 llUnstartGoodsParent = (LinearLayout) slideFootView.findViewById(R.id.ll_unstart_apply_goods_slide);
	}

	private void initListener() {
		ivBack.setOnClickListener(this);
		initLvApplyListener();
	}
	
	
	
	/**
	 * The refresh callback asks for the same full list as the first load; parsing then replaces
	 * the three goods lists.
	 */
	private void initLvApplyListener() {

		lvApplyList.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			public void onRefresh() {
				if(!isPullToRefresh){
					isPullToRefresh = true;
					requestApplyListGoods();
				}
			}
		});
	}

	@SuppressLint("NewApi")
	private void setSelection(){
		// Finds the first item in the applying list whose tryoutId equals the "tryId" extra and
		// scrolls so it sits at the top. Nothing happens if the extra is empty, the list is empty
		// or nothing matches.
		if(!Tools.isEmpty(tryGoodsId) && !applyDataList.isEmpty()){
			int size = applyDataList.size();
			int selection = -1;
			for(int i =0; i< size; i++){
				TryOutApplyGoodsItem data = applyDataList.get(i);
				if(tryGoodsId.equals(data.tryoutId)){
					selection = i;
					break;
				}
			}
			
			if(-1 != selection){
				// The list index is shifted by 2 before scrolling, because rows such as
				// applyListItemHead sit ahead of the adapter data. A match at index 0 scrolls to
				// list position 2.
				lvApplyList.smoothScrollToPositionFromTop(selection + 2, 0);
			}
		}
		
	}
	
	protected void setOnRefreshComplete() {
		// Only a pull refresh sets the flag, so a first load or a failed first load does not call
		// onRefreshComplete on a list that never started refreshing.
		if (isPullToRefresh) {
			isPullToRefresh = false;
			lvApplyList.onRefreshComplete();
		}
	}

	/**
	 * Runs on the main thread after a successful list load. A footer section is hidden when its
	 * list is empty; the adapter is then notified and both footer rows are rebuilt from
	 * unstartList and endList.
	 */
	protected void updateAdapter() {
		if(unstartList.isEmpty()){
			llUnstartParent.setVisibility(View.GONE);
		}
		if(endList.isEmpty()){
			llEndParent.setVisibility(View.GONE);
		}
		applyListAdapter.notifyDataSetChanged();
		addUnstartGoodsItem();
		addEndGoodsItem();
		

	}
	//添加已结束的商品
	private void addEndGoodsItem(){
		// Old rows are removed before new ones are inflated, so a refresh replaces the ended rows
		// instead of appending to them. Ended rows show the limited amount, hide the remind
		// button, and show the buy badge only when isNeedBuy is "1".
		int size = endList.size();
		llEndGoodsParent.removeAllViews();
		for(int i = 0; i < size; i++){
			TryOutApplyGoodsItem slideData = endList.get(i);
			View childItemView = getLayoutInflater().inflate(R.layout.lmall_tryout_apply_slide_foot_item,null);
			TextView btn = (TextView) childItemView.findViewById(R.id.applyRemindBtn);
			TextView tvGoodsName = (TextView) childItemView.findViewById(R.id.tv_goods_name);
			TextView tvGoodsPrice = (TextView) childItemView.findViewById(R.id.tv_goods_price);
			TextView tvGoodsFreeCount = (TextView) childItemView.findViewById(R.id.tv_goods_free);
			ImageView ivGoodsPic = (ImageView) childItemView.findViewById(R.id.iv_goods_pic);
			tvGoodsName.setText(slideData.goodsName);
			tvGoodsPrice.setText("￥"+slideData.goodsPrice);
			tvGoodsFreeCount.setText("限量"+slideData.applyLimitedTotal+"份");
			imageLoader.displayImage(slideData.goodsPicPath, ivGoodsPic, options, null);
			setSlideListener(childItemView,false, i);
			tvGoodsFreeCount.setVisibility(View.VISIBLE);
			btn.setVisibility(View.GONE);
			ImageView ivFreePay = (ImageView) childItemView.findViewById(R.id.iv_goods_free_buy);
			if ("1".equals(slideData.isNeedBuy)) {
				ivFreePay.setVisibility(View.VISIBLE);
			} else {
				ivFreePay.setVisibility(View.GONE);
			}
			llEndGoodsParent.addView(childItemView);
		}
	}
	/**
	 * Shared styling for a remind button in the "already reminded" state. The row builder, the
	 * click handler and onActivityResult all apply these same texts, colour and background.
	 */
	private void hasAppointmentStatue(TextView btn) {
		btn.setText("已预约");
		btn.setTextColor(getResources().getColor(R.color.lmall_tryout_gray3));
		btn.setBackgroundResource(R.drawable.lmall_tryout_btn_apply_remind_end);
	}
	
	private void setAppointmentStatue(TextView btn) {
		btn.setText("预约提醒");
		btn.setTextColor(getResources().getColor(android.R.color.white));
		btn.setBackgroundResource(R.drawable.lmall_tryout_btn_apply_remind);
	}
	/**
	 * A single remind flag for the activity. Each unstarted row writes its own value here while
	 * being built, a remind call writes here after success, and onActivityResult writes the value
	 * returned by the detail page.
	 */
	String isremind;
	TextView appointmentTextView;

    /**
     * Rebuilds the unstarted footer rows. Each row hides the amount and the ended image and shows
     * the remind button, whose text, tag and click action depend on isremind: "0" shows the remind
     * option and "1" shows the reminded state.
     */
    private void addUnstartGoodsItem() {
		int size = unstartList.size();
		llUnstartGoodsParent.removeAllViews();
        for (int i = 0; i < size; i++) {
			applyGoodsItem = unstartList.get(i);
			View childItemView = getLayoutInflater().inflate(R.layout.lmall_tryout_apply_slide_foot_item, null);
			TextView btn = (TextView) childItemView.findViewById(R.id.applyRemindBtn);
            TextView tvGoodsName = (TextView) childItemView.findViewById(R.id.tv_goods_name);
            TextView tvGoodsPrice = (TextView) childItemView.findViewById(R.id.tv_goods_price);
            TextView tvGoodsFreeCount = (TextView) childItemView.findViewById(R.id.tv_goods_free);
            ImageView ivGoodsPic = (ImageView) childItemView.findViewById(R.id.iv_goods_pic);
            ImageView ivGoodsPicEnd = (ImageView) childItemView.findViewById(R.id.iv_goods_pic_end);
            tvGoodsName.setText(applyGoodsItem.goodsName);
            tvGoodsPrice.setText("￥" + applyGoodsItem.goodsPrice);
            tvGoodsFreeCount.setText("限量" + applyGoodsItem.applyLimitedTotal + "份");
            ivGoodsPicEnd.setVisibility(View.GONE);
            imageLoader.displayImage(applyGoodsItem.goodsPicPath, ivGoodsPic, options, null);
            	setSlideListener(childItemView,true, i);
            tvGoodsFreeCount.setVisibility(View.GONE);
            btn.setVisibility(View.VISIBLE);
            ImageView ivFreePay = (ImageView) childItemView.findViewById(R.id.iv_goods_free_buy);
            if ("1".equals(applyGoodsItem.isNeedBuy)) {
                ivFreePay.setVisibility(View.VISIBLE);
            } else {
                ivFreePay.setVisibility(View.GONE);
            }
            llUnstartGoodsParent.addView(childItemView);
            // Copied into a final local so the click listener and its background tasks send this
            // row's id, not the id of a later loop pass.
            final String try_id = applyGoodsItem.tryoutId;
            isremind = applyGoodsItem.isremind;
            if(TextUtils.isEmpty(isremind)) {
                break;
            }
            btn.setTag(isremind);
            if("0".equals(isremind)){
	            setAppointmentStatue(btn);
            }
            if("1".equals(isremind)){
	            hasAppointmentStatue(btn);
            }
            // A click chooses between subscribing and cancelling from the value of isremind at
            // that moment. A call to buyremind or delremind that returns ret "0" flips isremind
            // and restyles the clicked view on the UI thread. Any other ret leaves the button
            // unchanged.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if ("0".equals(isremind)) {
                        AnalyticsEvent.applyListAnalyticsEvent(TryoutApplyListActivity.this, "5");
                        executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                String url = Define.host + "/trycenter-zero/buyremind";
                                try {
                                    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                                    params.put("try_id", try_id);
                                    String ret = null;
                                    {
                                        // Runs on an executor thread. Only JSONException is caught
                                        // here, so a non-JSON reply is logged and the button stays
                                        // as it was.
                                        String strResult = HttpRequest.sendGetRequestWithMd5NEW(TryoutApplyListActivity.this, url, params);
                                        JSONObject json = new JSONObject(strResult);
                                        ret = json.optString("ret");
                                    }
                                    if ("0".equals(ret)) {
                                        isremind = "1";
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((TextView) v).setText("已预约");
                                                ((TextView) v).setTextColor(getResources().getColor(R.color.lmall_tryout_gray3));
                                                ((TextView) v).setBackgroundResource(R.drawable.lmall_tryout_btn_apply_remind_end);
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    if("1".equals(isremind)){
                        executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                String url = Define.host + "/trycenter-zero/delremind";
                                try {
                                    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                                    params.put("try_id", try_id);
                                    String ret = null;
                                    {
                                        String strResult = HttpRequest.sendGetRequestWithMd5NEW(TryoutApplyListActivity.this, url, params);
                                        JSONObject json = new JSONObject(strResult);
                                        ret = json.optString("ret");
                                    }
                                    if ("0".equals(ret)) {
                                        isremind = "0";
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((TextView) v).setText("预约提醒");
                                                ((TextView) v).setBackgroundResource(R.drawable.lmall_tryout_btn_apply_remind);
                                                ((TextView) v).setTextColor(getResources().getColor(android.R.color.white));

                                            }
                                        });
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });
        }
    }
	
	/**
	 * position indexes into unstartList or endList when the row is clicked, not when it is built.
	 * This holds only because rows are rebuilt from those same lists after every load.
	 */
	private void setSlideListener(View childItemView,boolean isUnstartGoods, final int position) {
		if(isUnstartGoods) {
			
        		// 未开始试用入口
        		childItemView.setOnClickListener(new View.OnClickListener() {
        			
        			@Override
        			public void onClick(View v) {
                        AnalyticsEvent.applyListAnalyticsEvent(TryoutApplyListActivity.this, "3");
        				// 位置统计
        				TryoutTools.collectTryoutBtnStringData(TryoutApplyListActivity.this, PAGE_NAME, null,
        						"SYZXB_APPLYLIST_DETAIL_ONWAY");
        				// 未开始拿到的数据都是 未开始的，因此 使用模板
        				Intent intent = new Intent(TryoutApplyListActivity.this,TryOutGoodsDetailApplyTryOutAct.class);
        				//当前试用id
        				intent.putExtra("tryId", unstartList.get(position).tryoutId);
        				// The tapped row's remind button is remembered so onActivityResult can
        				// restyle it when the detail page returns with APPOINTMENT.
        				startActivityForResult(intent, APPOINTMENT);
        				appointmentTextView = (TextView) v.findViewById(R.id.applyRemindBtn);
        			}
        		});
			
		} else {

        		childItemView.setOnClickListener(new View.OnClickListener() {

        			@Override
        			public void onClick(View v) {
                        AnalyticsEvent.applyListAnalyticsEvent(TryoutApplyListActivity.this, "4");
        				// 位置统计
        				TryoutTools.collectTryoutBtnStringData(TryoutApplyListActivity.this, PAGE_NAME, null,
        						"SYZXB_APPLYLIST_DETAIL_OVER");
        				// Ended goods open the same detail activity, passing false as the third
        				// argument, and no result is requested.
        				TryOutGoodsDetailApplyTryOutAct.startThisAct(TryoutApplyListActivity.this, endList.get(position).tryoutId, false);

        			}
        		});
		}
			
	}

	//更新申报信息
	protected void updateDeclareView(TryOutApplyDeclareItem declareItem) {
		// Called once per rotation step. A null item hides the declaration area; otherwise the
		// entry animation runs and the avatar and text are set.
		if(declareItem != null){
			rlDeclareParent.setVisibility(View.VISIBLE);
			showDeclareAnim();
			imageLoader.displayImage(declareItem.userPicPath, ivDeclareHead, roundedOptions, null);
			tvDeclareContent.setText(declareItem.textMsg);
		}else{
			rlDeclareParent.setVisibility(View.GONE);
		}
	}

	//申报动画
	private void showDeclareAnim(){
		
		// The fade-in animation is handed to ToastLayoutView together with the animated child of
		// the declaration header.
		Animation customAnim = AnimationUtils.loadAnimation(this, R.anim.lmall_tryout_fadeint);
		ToastLayoutView.makeText(this, rlDeclareAnimaChild, customAnim, null).show();
	}
	
	/**
	 * The countdown is created on the first call, from the unstartGoodesTime known at that moment,
	 * and reused afterwards. Once it has ended, all three fields show "00" instead of the
	 * countdown's values.
	 */
	private void updateUnstartTimeView() {
		if(unstartCountDown == null){
			unstartCountDown = new TimeStampCountDown(unstartGoodesTime, mHandler);
			unstartCountDown.setUserPromisMinUpdate(true);
		}
		if(unstartCountDown.isEndCountDown()){
			tvUnstartTimeDay.setText("00");
			tvUnstartTimeHour.setText("00");
			tvUnstartTimeMin.setText("00");
		}else{
			tvUnstartTimeDay.setText(""+unstartCountDown.getMday());
			tvUnstartTimeHour.setText(""+unstartCountDown.getMhour());
			tvUnstartTimeMin.setText(""+unstartCountDown.getMmin());
		}
	}
	
	/**
	 * Same pattern as the unstarted timer, but it is built with STARTING_UPDATE_TIME, which
	 * handleMessage maps back to this method.
	 */
	private void updateStartingTimeView(){
		if(startingCountDown == null){
			startingCountDown = new TimeStampCountDown(startingGoodsEndTime, mHandler,STARTING_UPDATE_TIME);
			startingCountDown.setUserPromisMinUpdate(true);
		}
		if(startingCountDown.isEndCountDown()){
			tvStartingTimeDay.setText("00");
			tvStartingTimeHour.setText("00");
			tvStartingTimeMin.setText("00");
		}else{
			tvStartingTimeDay.setText(""+startingCountDown.getMday());
			tvStartingTimeHour.setText(""+startingCountDown.getMhour());
			tvStartingTimeMin.setText(""+startingCountDown.getMmin());
		}
	}
	
	/**
	 * Only String payloads become a toast; a null or non-String obj shows nothing.
	 */
	private void showTips(Object msgObj){
		if(msgObj != null && msgObj instanceof String){
			showShortToast((String)msgObj);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == ivBack){
			finish();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQ_GOODS_LIST_OK:
				// Order matters here: the adapter and footer are filled before setSelection looks
				// for the target item, and both timers start only after parsing has stored their
				// timestamps.
				lvApplyList.setVisibility(View.VISIBLE);
				dismissLoading(TryoutApplyListActivity.this);
				updateAdapter();
				setSelection();
				updateStartingTimeView();
				updateUnstartTimeView();
				setOnRefreshComplete();
				break;
			case REQ_GOODS_LIST_FAIL:
				showTips(msg.obj);
				dismissLoading(TryoutApplyListActivity.this);
				setOnRefreshComplete();
				break;
			case REQ_DECLARE_OK:
				// Shows one declaration and schedules the next after displayDelay seconds,
				// wrapping at the end of the list. With 3 items, positions 0, 1 and 2 are shown,
				// then the index resets to 0. An empty or missing list stops the rotation.
				if(applyDeclareItemList != null && declarePosition < applyDeclareItemList.size()){
					updateDeclareView(applyDeclareItemList.get(declarePosition));
					declarePosition++;
					if(declarePosition == applyDeclareItemList.size()){
						declarePosition = 0;
					}
					// After onDestroy sets mHandler to null, this check stops the rotation from
					// rescheduling itself; the REQ_DECLARE_SEND poll below stops the same way.
					if(mHandler != null){
						mHandler.sendEmptyMessageDelayed(REQ_DECLARE_OK,displayDelay*1000);
					}
				}
				break;
			case REQ_DECLARE_FAIL:
				showTips(msg.obj);
				break;
			case 100:
				// 未开始倒数器的刷新消息
				updateUnstartTimeView();
				break;
			case STARTING_UPDATE_TIME:
				updateStartingTimeView();
				break;
			case REQ_DECLARE_SEND:
				// Each poll issues a request and schedules the next one after queryDelay seconds,
				// whether or not that request succeeds.
				requestApplyDeclare();
				if(mHandler != null){
					mHandler.sendEmptyMessageDelayed(REQ_DECLARE_SEND, queryDelay*1000);
				}
				break;
			}
		}
		
	};
	
	
	//申请 试用列表
	private void requestApplyListGoods(){
		// The dialog is dismissed by either the OK or the FAIL branch of handleMessage.
		showLoadingDialog(this);
		executorService.execute(new Runnable() {

			@Override
			public void run() {

				String reqURL = Define.host + "/trycenter-zero/list";
				String reqGoodsListResult = null;
				try {
					reqGoodsListResult = HttpRequest.sendGetRequestWithMd5NEW(TryoutApplyListActivity.this, reqURL, null);
					Logcat.d(TAG, "reqGoodsListResult = " + reqGoodsListResult);
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// Parsing is in finally, so a failed request still reaches
					// parseReqGoodsListResult with null, which posts the empty-result failure and
					// closes the dialog.
					parseReqGoodsListResult(reqGoodsListResult);
				}

			}
		});
	}
	
	
	
	/**
	 * Runs on the executor thread. An empty result, a nonzero ret or any exception while parsing
	 * posts REQ_GOODS_LIST_FAIL. Only ret 0, with data holding "list", "unstart" and "end" arrays,
	 * posts REQ_GOODS_LIST_OK.
	 */
	protected void parseReqGoodsListResult(String reqDetailResult) {
		if(!Tools.isEmpty(reqDetailResult)){
			try {
				JSONObject dataObj = new JSONObject(reqDetailResult);
				int ret = dataObj.optInt("ret");
				String msg = dataObj.optString("msg");
				
				Message msgResult = new Message();
				if( ret != 0 ){
					//failed
					msgResult.what = REQ_GOODS_LIST_FAIL;
					msgResult.obj = msg;
				}else{
					JSONObject dataResult = dataObj.getJSONObject("data");
					// optLong yields 0 when a time key is missing.
					startingGoodsEndTime = dataResult.optLong("end_time");
					unstartGoodesTime = dataResult.optLong("start_time");
					// getJSONArray throws when any of the three keys is absent, which sends the
					// whole response to the failure branch below.
					parseStartingData(dataResult.getJSONArray("list"));
					parseUnstartGoodsResult(dataResult.getJSONArray("unstart"));
					parseEndedGoodsResult(dataResult.getJSONArray("end"));
					msgResult.what = REQ_GOODS_LIST_OK;
					msgResult.obj = msg;
				}
				if(mHandler != null){
					mHandler.sendMessage(msgResult);
				}
				
			} catch (Exception e) {
				//异常数据
				e.printStackTrace();
				Message msgResult = new Message();
				msgResult.what = REQ_GOODS_LIST_FAIL;
				msgResult.obj = "请求结果异常";
				if(mHandler != null){
					mHandler.sendMessage(msgResult);
				}
			}
		}else{
			Message msgResult = new Message();
			msgResult.what = REQ_GOODS_LIST_FAIL;
			msgResult.obj = "请求结果为空";
			if(mHandler != null){
				mHandler.sendMessage(msgResult);
			}
		}
	}
	//正在申请商品列表
	private void parseStartingData(JSONArray goodsListResult) throws Exception{
		// Contents are replaced, not appended, so the adapter's list only ever holds the latest
		// response.
		if(goodsListResult != null){
			List<TryOutApplyGoodsItem> goodsList = parseGoodsListResult(goodsListResult);
			if(goodsList != null){
				applyDataList.clear();
				applyDataList.addAll(goodsList);
			}
		}
	}
	
	//未开始商品列表
	private void parseUnstartGoodsResult(JSONArray goodsListResult)  throws Exception{
		if(goodsListResult != null){
			List<TryOutApplyGoodsItem> goodsList = parseGoodsListResult(goodsListResult);
			if(goodsList != null){
				unstartList.clear();
				unstartList.addAll(goodsList);
				
			}
		}
	}
	
	//已结束商品列表
	private void parseEndedGoodsResult(JSONArray goodsListResult) throws Exception{
		if(goodsListResult != null){
			List<TryOutApplyGoodsItem> goodsList = parseGoodsListResult(goodsListResult);
			if(goodsList != null){
				endList.clear();
				endList.addAll(goodsList);
			}
		}
	}
	
	
	/**
	 * Returns null only for a null array; an empty array gives an empty list. Missing string
	 * fields become empty strings and missing numbers become 0. A non-object entry makes
	 * getJSONObject throw, and the exception reaches the caller.
	 */
	private List<TryOutApplyGoodsItem> parseGoodsListResult(JSONArray goodsListObj) throws Exception{
		List<TryOutApplyGoodsItem> goodsList = null;
		if(goodsListObj != null){
			int goodsSize = goodsListObj.length();
			goodsList = new ArrayList<TryOutApplyGoodsItem>();
			for(int i = 0 ; i < goodsSize ; i++){
				TryOutApplyGoodsItem goodsItem = new TryOutApplyGoodsItem();
				JSONObject goodsObj = goodsListObj.getJSONObject(i);
				goodsItem.tryoutId = goodsObj.optString("id");
				goodsItem.goodsName = goodsObj.optString("goods_name");
				goodsItem.goodsPicPath = goodsObj.optString("goods_thumb");
				goodsItem.goodsPrice = goodsObj.optString("goods_price");
				goodsItem.endTime = goodsObj.optLong("end_time");
				goodsItem.startTime = goodsObj.optLong("start_time");
				goodsItem.appliedNums = goodsObj.optString("apply_nums");
				goodsItem.applyLimitedTotal = goodsObj.optString("amount");
				goodsItem.applyLevel = goodsObj.optInt("lv");
				goodsItem.applyStatus = goodsObj.optString("is_apply");
				goodsItem.showTips = goodsObj.optInt("is_msg");
				goodsItem.applyDoren = goodsObj.optString("doren");
				goodsItem.fansNum = goodsObj.optInt("fansnum");
				// 是否需要购买
				goodsItem.isNeedBuy = goodsObj.optString("isneedbuy");
				//是否已预约提醒
				goodsItem.isremind = goodsObj.optString("iszeroremind");
				goodsList.add(goodsItem);
			}
		}
		return goodsList;
	}
	
	//请求申报信息
	private void requestApplyDeclare(){
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				String declareApplyURL = Define.host + "/trycenter-goods/getdeclaration";
				LinkedHashMap<String, String> reqParams = new LinkedHashMap<String, String>();
				// The time parameter is in seconds: milliseconds divided by 1000.
				long curTimeStamp = System.currentTimeMillis() / 1000;
				reqParams.put("time", curTimeStamp + "");
				String declareResult = null;
				try {
					declareResult = HttpRequest.sendGetRequestWithMd5NEW(TryoutApplyListActivity.this, declareApplyURL, reqParams);
					Logcat.d(TAG, "declareResult = " + declareResult);
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// A null or empty result is ignored by parseDeclareResult, so a failed poll
					// posts nothing and the current rotation keeps going.
					parseDeclareResult(declareResult);
				}
			}
		});
	}
	
	private void parseDeclareResult(String declareResult) {
		if(!Tools.isEmpty(declareResult)){
			try {
				JSONObject dataObj = new JSONObject(declareResult);
				// "data" is read before ret is checked, so a response without it goes to the catch
				// and posts REQ_DECLARE_FAIL, which toasts "请求结果异常".
				JSONObject dataResult = dataObj.getJSONObject("data");
				int ret = dataObj.optInt("ret");
				String msg = dataObj.optString("msg");
				
				Message msgResult = new Message();
				if( ret == 0 ){
					//ok
					JSONArray declareLists = dataResult.getJSONArray("list");
					
					if(applyDeclareItemList == null){
						applyDeclareItemList = new ArrayList<TryOutApplyDeclareItem>();
					}
					int goodsSize = declareLists.length();
					// An empty list in the response leaves the previous declarations in place
					// instead of clearing them.
					if(goodsSize>0){
						applyDeclareItemList.clear();
					}
					for(int i=0; i< goodsSize; i++){
						JSONObject goodsJsonObj = declareLists.getJSONObject(i);
						TryOutApplyDeclareItem declareItem = new TryOutApplyDeclareItem();
						declareItem.userId = goodsJsonObj.optString("uid");
						declareItem.userPicPath = goodsJsonObj.optString("face");
						declareItem.textMsg = goodsJsonObj.optString("declaration");
						declareItem.userName = goodsJsonObj.optString("nickname");
						applyDeclareItemList.add(declareItem);
					}
					msgResult.what= REQ_DECLARE_OK;
				}else{
					//failed
					msgResult.what= REQ_DECLARE_FAIL;
				}
				msgResult.obj = msg;
				// A ret other than 0 builds a REQ_DECLARE_FAIL message that is never sent. Only
				// the exception path below ever posts a failure.
				if(!isDeclareGet && msgResult.what == REQ_DECLARE_OK){
					if(mHandler != null){
						mHandler.sendMessage(msgResult);
					}
					isDeclareGet = true;
				}
				
			} catch (Exception e) {
				//异常数据
				e.printStackTrace();
				Message msgResult = new Message();
				msgResult.what = REQ_DECLARE_FAIL;
				msgResult.obj = "请求结果异常";
				if(mHandler != null){
					mHandler.sendMessage(msgResult);
				}
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled or failed results are ignored. APPOINTMENT reads the "iszeroremind" extra and
		// restyles the button stored by the unstarted row's click listener.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
				case APPLY_TRYOUT_CODE:
					applyListAdapter.notifyUpdateApplyStatus(startItemIndex);
					break;
				case APPOINTMENT:
					isremind = intent.getStringExtra("iszeroremind");
					if("0".equals(isremind)){
						setAppointmentStatue(appointmentTextView);
					}
					if("1".equals(isremind)){
						hasAppointmentStatue(appointmentTextView);
					}
					break;

			}

		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Timers are cancelled and the handler reference cleared so background parsers and the
		// self-rescheduling polls stop posting to a destroyed activity.
		if(unstartCountDown != null){
			unstartCountDown.cancelTimer();
		}
		if(startingCountDown != null){
			startingCountDown.cancelTimer();
		}
		if(mHandler != null){
			mHandler = null;
		}
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
		
	}
	
	@Override
	protected void onResume(){
		// The page visit is recorded under PAGE_NAME each time the activity resumes.
		TryoutTools.collectTryoutPageStringData(this, PAGE_NAME, null, null);
		super.onResume();
	}
}
