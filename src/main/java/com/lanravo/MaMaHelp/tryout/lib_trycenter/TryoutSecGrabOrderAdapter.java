/*
 * Backs a list that mixes flash-sale round headers (TryoutSecGrabOrderInfo) with goods rows
 * (TryoutSecGrabGoodsInfo), using a different layout for each. Round rows show either a countdown,
 * a remind toggle or a sold-out label, depending on round_status and the seconds left. Tapping the
 * toggle stores the round id in currRoundId, and setSecGrabRemind or cancelSecGrabRemind then
 * sends a GET on the inherited executorService. That worker reports back through mHandler, which
 * flips the remind flag on matching rounds and redraws the list. Goods rows show stock and a
 * struck-through price, and their button opens a detail screen or an in-app web view; taps also
 * send analytics events chosen by tabType.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.tryout.TryoutTools;
import com.lanravo.MaMaHelp.tryout.tryoutController.TryoutIndexStatisticController;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Holds the caller's list by reference, so any changes the caller makes to that list appear after
 * notifyDataSetChanged.
 */
public class TryoutSecGrabOrderAdapter extends BaseAdapter {  

	private Context _mContext = null;
	private Activity _mActivity = null;
	/**
	 * May hold both item types; getItemViewType chooses the layout for each entry by its runtime
	 * class.
	 */
	private ArrayList<Object> mData = new ArrayList<Object>();
	/**
	 * Found again on every round-row bind by searching the list's root view; until a round row is
	 * drawn it stays null, and the show and hide helpers then do nothing.
	 */
	private LinearLayout progress_ll = null;
	/**
	 * Both countdown fields hold server seconds times 1000. Each round row that is bound
	 * overwrites them, so they keep only the value of the row drawn last.
	 */
	private long minustimeEnd = 0;//距离结束时间
	private long minustimeStart = 0;//距离开始时间
	
	/**
	 * Round id of the most recently tapped remind area, and -1 before any tap. The worker reads it
	 * when it builds the request, and the success case reads it again when it picks which rounds
	 * to flip.
	 */
	private int currRoundId = -1;
	
	private TryoutIndexStatisticController mStatistic = null;
	
	/**
	 * Created with no Looper argument, so it delivers on the thread that built the adapter. It
	 * handles three codes: -1 for no network, 1 for success and 2 for a server or exception
	 * failure. Every message hides the progress view first.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			hideProgress();
			switch (msg.what) {
				case -1:
					String msgStr = (String) TryoutTools.parseSimpleObject(msg.obj, "");
					// A toast is shown only when the message text is non-empty.
					if(!TextUtils.isEmpty(msgStr)){
						TryoutTools.showShortToast(_mActivity, msgStr);
					}
					break;
				case 1:
					if (null != mData && mData.size() > 0) {
						for(Object mObj : mData) {
							if(mObj == null){
								continue;
							}
							if(mObj instanceof TryoutSecGrabOrderInfo){
								TryoutSecGrabOrderInfo everyData = (TryoutSecGrabOrderInfo)mObj;
								// Flips every round entry whose round_id matches, not just the
								// first one. The currRoundId > 0 guard means an id of -1 or 0
								// flips nothing.
								if(everyData != null && everyData.round_id == currRoundId && currRoundId > 0){
									// A value of 1 becomes 0, and any other value becomes 1.
									if(everyData.remind == 1){
										everyData.remind = 0;
									} else {
										everyData.remind = 1;
									}
								}
							}
						}
						// Rebinding the rows makes the remind area show its new label, and it also
						// recaptures _remind for the next tap.
						notifyDataSetChanged();
					}
					break;
				case 2:
					String msg_str = (String) TryoutTools.parseSimpleObject(msg.obj, "");
					if(!TextUtils.isEmpty(msg_str)){
						TryoutTools.showShortToast(_mActivity, msg_str);
					}
					break;
			}
		}; };
		
	/**
	 * A null list is replaced with an empty one, so getCount returns 0 rather than failing.
	 */
	public TryoutSecGrabOrderAdapter(Context context, Activity mActivity, ArrayList<Object> mData) {
		this._mContext = context;
		this._mActivity = mActivity;
		if (null == mData) {
			this.mData = new ArrayList<Object>();
		}else{
			this.mData = mData;
		}
		
		
		
		mStatistic = new TryoutIndexStatisticController();
	}

	@Override
	public int getCount() {
		if (null == mData)
			return 0;
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		if (null == mData)
			return null;
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when entries are added or removed.
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the values 0 and 1 returned below, because the list recycles row views by
		// this type.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		if(mData.get(position) instanceof TryoutSecGrabOrderInfo){
			return 0;
		} else if(mData.get(position) instanceof TryoutSecGrabGoodsInfo){
			return 1;
		}
		return super.getItemViewType(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		int type = getItemViewType(position);
		View currView = null;
		if(type == 0){
			final TryoutSecGrabOrderInfo orderInfo = (TryoutSecGrabOrderInfo)mData.get(position);
			// Looked up here because the adapter has no other reference to the screen's progress
			// view.
			progress_ll = (LinearLayout) viewGroup.getRootView().findViewById(R.id.progress_ll);
			
			if (convertView == null) {
				currView = View.inflate(_mContext, R.layout.lmall_tryout_sec_grab_order_item, null);
				holder = new ViewHolder();
				holder.orderInfoArea = (RelativeLayout)currView.findViewById(R.id.orderInfoArea);
				// 拦截订单信息区域的点击
				holder.orderInfoArea.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				
				
				holder.orderSplitTV = (TextView) currView.findViewById(R.id.orderSplitTV);
				// The divider is hidden only for position 0. This is decided once, when the row
				// view is inflated.
				if(position > 0){
					holder.orderSplitTV.setVisibility(View.VISIBLE);
				} else {
					holder.orderSplitTV.setVisibility(View.GONE);
				}
				holder.leftTV = (TextView) currView.findViewById(R.id.leftTV);
				holder.countdownArea = (LinearLayout) currView.findViewById(R.id.countdownArea);
				holder.rightTV = (TextView) currView.findViewById(R.id.rightTV);
				holder.rightHMSTV = (TextView) currView.findViewById(R.id.rightHMSTV);
				
				holder.remindArea = (RelativeLayout) currView.findViewById(R.id.remindArea);
				holder.remindBG = (TextView) currView.findViewById(R.id.remindBG);
				holder.remindTimeIV = (ImageView) currView.findViewById(R.id.remindTimeIV);
				holder.remindTV = (TextView) currView.findViewById(R.id.remindTV);
				
				holder.statusTV = (TextView) currView.findViewById(R.id.statusTV);
				
				currView.setTag(holder);
			} else {
				currView = convertView;
				holder = (ViewHolder) currView.getTag();
			}
			
			if(orderInfo == null){
				return currView;
			}
			
			int COLOR_GRAY1 = _mContext.getResources().getColor(R.color.gray1);
			int COLOR_GRAY3 = _mContext.getResources().getColor(R.color.gray3);
			int COLOR_RED1 = _mContext.getResources().getColor(R.color.red1);
			
			Drawable WHITE_BLUE_BG_DRAWABLE = _mContext.getResources().getDrawable(R.drawable.lmall_tryout_secgrab_remind);
			Drawable GRAY_WHITE_BG_DRAWABLE = _mContext.getResources().getDrawable(R.drawable.lmall_tryout_secgrab_remind_cancel);
			
			holder.leftTV.setText(orderInfo.round_title);

			// A snapshot of the remind flag taken at bind time. The click listener uses it to
			// choose between set and cancel, so the row has to be rebound after a change.
			final int _remind = orderInfo.remind;
			// When remind is 1 a reminder is set, so the row offers a gray cancel action; any
			// other value offers the red set action.
			if(_remind == 1){
				holder.remindBG.setBackgroundDrawable(GRAY_WHITE_BG_DRAWABLE);
				holder.remindTimeIV.setImageResource(R.drawable.lmall_tryout_secgrab_remind_time_gray);
				holder.remindTV.setText("取消提醒");
				holder.remindTV.setTextColor(COLOR_GRAY3);
			} else {
				holder.remindBG.setBackgroundDrawable(WHITE_BLUE_BG_DRAWABLE);
				holder.remindTimeIV.setImageResource(R.drawable.lmall_tryout_secgrab_remind_time_red);
				holder.remindTV.setText("开抢提醒");
				holder.remindTV.setTextColor(COLOR_RED1);
			}
			
			
			
			long minustime = orderInfo.minustime;
			int tempStatus = orderInfo.round_status;
			// For example, a not-started round with minustime 1800 gives 1,800,000 ms, which is
			// below 3,600,000, so the countdown shows. With 7200 the value is 7,200,000 ms, so the
			// remind area shows instead.
			switch (tempStatus) {
				case 0:
					//抢购中
					minustimeEnd = minustime * 1000;
					
					holder.countdownArea.setVisibility(View.VISIBLE);
					holder.rightTV.setText("距离秒抢结束");
					holder.rightHMSTV.setText(TryoutTools.subtractDateLong(minustimeEnd, "hh:mm:ss"));
					holder.rightHMSTV.setTextColor(COLOR_RED1);
					
					holder.remindArea.setVisibility(View.GONE);
					holder.statusTV.setVisibility(View.GONE);
					
					break;
				case 1:
					//未开抢
					minustimeStart = minustime * 1000;
					// When zero or negative time is left before the start, all three status areas
					// are hidden.
					if(minustimeStart <= 0){
						holder.countdownArea.setVisibility(View.GONE);
						holder.remindArea.setVisibility(View.GONE);
						holder.statusTV.setVisibility(View.GONE);
					} else {
						// If less than one hour is left, the start countdown shows; at one hour or
						// more, the remind button shows.
						if(minustimeStart < 3600 * 1000){
							holder.countdownArea.setVisibility(View.VISIBLE);
							holder.rightTV.setText("距离秒抢开始");
							holder.rightHMSTV.setText(TryoutTools.subtractDateLong(minustimeStart, "hh:mm:ss"));
							holder.rightHMSTV.setTextColor(COLOR_GRAY1);
							
							holder.remindArea.setVisibility(View.GONE);
							holder.statusTV.setVisibility(View.GONE);
						} else {
							holder.countdownArea.setVisibility(View.GONE);
							holder.remindArea.setVisibility(View.VISIBLE);
							holder.statusTV.setVisibility(View.GONE);
						}
					}
					break;
				case 2:
					//抢完了
					holder.countdownArea.setVisibility(View.GONE);
					holder.remindArea.setVisibility(View.GONE);
					holder.statusTV.setVisibility(View.VISIBLE);
					break;
				// Any status value not handled above hides all three areas.
				default:
					holder.countdownArea.setVisibility(View.GONE);
					holder.remindArea.setVisibility(View.GONE);
					holder.statusTV.setVisibility(View.GONE);
					break;
			}
			
			
			
			
			
			// A new listener is made on every bind, so it always refers to this row's orderInfo
			// and _remind.
			holder.remindArea.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Has to be set before the request method runs, because both the worker and
					// the handler read this field.
					currRoundId = orderInfo.round_id;
					if(_remind == 1){
						//取消提醒
						cancelSecGrabRemind();
						// Only the today and tomorrow tabs send an event here.
						if(orderInfo.tabType.equals("today")){
							AnalyticsEvent.secGrabListAnalyticsEventNew(_mContext, "3");
						} else if(orderInfo.tabType.equals("tomorrow")){
							AnalyticsEvent.secGrabListAnalyticsEventNew(_mContext, "11");
						}
					} else {
						//设置提醒
						setSecGrabRemind();
						if(orderInfo.tabType.equals("today")){
							AnalyticsEvent.secGrabListAnalyticsEventNew(_mContext, "2");
						} else if(orderInfo.tabType.equals("tomorrow")){
							AnalyticsEvent.secGrabListAnalyticsEventNew(_mContext, "10");
						}
					}
				}
			});
			
		} else if(type == 1){
			final TryoutSecGrabGoodsInfo goodsInfo = (TryoutSecGrabGoodsInfo)mData.get(position);
			if (convertView == null) {
				currView = View.inflate(_mContext, R.layout.lmall_tryout_sec_grab_goods_item, null);
				holder = new ViewHolder();
				holder.goodsPicIV = (ImageView) currView.findViewById(R.id.goodsPicIV);
				holder.goodsTitleTV = (TextView) currView.findViewById(R.id.goodsTitleTV);
				holder.goodsReadNum = (TextView) currView.findViewById(R.id.goodsReadNum);
				holder.goodsCommentNum = (TextView) currView.findViewById(R.id.goodsCommentNum);
				
				holder.goodsCountLB = (TextView) currView.findViewById(R.id.goodsCountLB);
				holder.goodsCountTV = (TextView) currView.findViewById(R.id.goodsCountTV);
				holder.goodsPriceTV = (TextView) currView.findViewById(R.id.goodsPriceTV);
				
				holder.operRL = (RelativeLayout) currView.findViewById(R.id.operRL);
				holder.operBtnBG = (TextView) currView.findViewById(R.id.operBtnBG);
				holder.operBtn = (TextView) currView.findViewById(R.id.operBtn);
				
				
				
				currView.setTag(holder);
			} else {
				currView = convertView;
				holder = (ViewHolder) currView.getTag();
			}
			
			if(goodsInfo == null){
				return currView;
			}
			
			// The image load is skipped when the picture URL is empty.
			if (!TextUtils.isEmpty(goodsInfo.picture)) {
				imageLoader.displayImage(goodsInfo.picture, holder.goodsPicIV, OptionsManager.options);
			}
			
			holder.goodsTitleTV.setText(goodsInfo.title);
			holder.goodsReadNum.setText(goodsInfo.see + "次");
			holder.goodsCommentNum.setText(goodsInfo.reply_num + "条");
			
			holder.goodsPriceTV.setText("￥" + goodsInfo.product_price + "元");
			// Paint.setFlags replaces every existing flag, which clears anti-aliasing; the next
			// line turns it back on.
			holder.goodsPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间画横线
			holder.goodsPriceTV.getPaint().setAntiAlias(true);//抗锯齿
			
			// These are the default stock texts. The status switch below replaces them for status
			// 0 and sets them again for status 2.
			holder.goodsCountLB.setText("限量");
			holder.goodsCountTV.setText(goodsInfo.total_num + "份");
			
			// The operation button shows only when isshow is 1.
			if(goodsInfo.isshow == 1){
				holder.operRL.setVisibility(View.VISIBLE);
			} else {
				holder.operRL.setVisibility(View.GONE);
			}
			
			holder.operBtn.setText(goodsInfo.button_value);
			
			
			holder.operRL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Status 0 (can grab) always opens the detail screen. Any other status first
					// logs an event by tab and then acts on jump: 2 opens purl in the in-app web
					// view, 1 opens the detail screen, and any other value only logs.
					if(goodsInfo.status == 0){
						mStatistic.sendSesVieListBtn(0);
						turnSecGrabDetail(goodsInfo.fid, goodsInfo.status);
						
						AnalyticsEvent.secGrabListAnalyticsEvent(_mContext, "3");
						
						AnalyticsEvent.secGrabListAnalyticsEventNew(_mContext, "1");
					} else {
						mStatistic.sendSesVieListBtn(1);
						
						if(goodsInfo.tabType.equals("today")){
							AnalyticsEvent.secGrabListAnalyticsEventNew(_mContext, "4");	
							TryoutTools.collectTryoutBtnStringDataWithSource(_mContext, "SYZXB_MQ", null, "CHECKGOODS", "3");
						} else if(goodsInfo.tabType.equals("tomorrow")){
							AnalyticsEvent.secGrabListAnalyticsEventNew(_mContext, "13");	
							TryoutTools.collectTryoutBtnStringDataWithSource(_mContext, "SYZXB_MQ", null, "CHECKGOODS", "2");
						} else if(goodsInfo.tabType.equals("yesterday")){
							AnalyticsEvent.secGrabListAnalyticsEventNew(_mContext, "7");	
							TryoutTools.collectTryoutBtnStringDataWithSource(_mContext, "SYZXB_MQ", null, "CHECKGOODS", "4");
						}
						
						if(goodsInfo.jump == 2){
							Intent intent = new Intent();
							intent.putExtra("url", goodsInfo.purl);
							intent.putExtra("title", goodsInfo.title);
							AppManagerWrapper.getInstance().getAppManger().startInsideWebView(_mContext, intent);
							AnalyticsEvent.collectGoodDetailData7_0(_mContext, "2");
						} else if(goodsInfo.jump == 1){
							turnSecGrabDetail(goodsInfo.fid, goodsInfo.status);
						}
					}
				}
			});
			
			
			
			
			int COLOR_GRAY3 = _mContext.getResources().getColor(R.color.gray3);
			int COLOR_RED1 = _mContext.getResources().getColor(R.color.red1);
			// White is parsed from a hex string, while the other colours come from resources.
			int COLOR_WHITE1 = TryoutTools.parseColor("ffffff");
			
			Drawable RED_WHITE_BG_DRAWABLE = _mContext.getResources().getDrawable(R.drawable.lmall_tryout_secgrab);
			Drawable WHITE_RED_BG_DRAWABLE = _mContext.getResources().getDrawable(R.drawable.lmall_tryout_goods_see);
			int status = goodsInfo.status;
			// Statuses -2, -1 and 2 turn the count gray and use the white-red button. Status 0
			// shows the remaining product_num in red on a red button with white text. Only 0 and 2
			// change the label text; -2 and -1 keep the default "限量" text.
			switch (status) {
				case -2:
					//过期
					holder.goodsCountLB.setTextColor(COLOR_GRAY3);
					holder.goodsCountTV.setTextColor(COLOR_GRAY3);
					holder.operBtnBG.setBackgroundDrawable(WHITE_RED_BG_DRAWABLE);
					holder.operBtn.setTextColor(COLOR_RED1);
					break;
				case -1:
					//来晚了
					holder.goodsCountLB.setTextColor(COLOR_GRAY3);
					holder.goodsCountTV.setTextColor(COLOR_GRAY3);
					holder.operBtnBG.setBackgroundDrawable(WHITE_RED_BG_DRAWABLE);
					holder.operBtn.setTextColor(COLOR_RED1);
					break;
				case 0:
					//可以抢
					holder.goodsCountLB.setText("还剩");
					holder.goodsCountTV.setText(goodsInfo.product_num + "份");
					holder.goodsCountLB.setTextColor(COLOR_RED1);
					holder.goodsCountTV.setTextColor(COLOR_RED1);
					holder.operBtnBG.setBackgroundDrawable(RED_WHITE_BG_DRAWABLE);
					holder.operBtn.setTextColor(COLOR_WHITE1);
					break;
				case 2:
					//抢完了
					holder.goodsCountLB.setText("限量");
					holder.goodsCountTV.setText(goodsInfo.total_num + "份");
					holder.goodsCountLB.setTextColor(COLOR_GRAY3);
					holder.goodsCountTV.setTextColor(COLOR_GRAY3);
					holder.operBtnBG.setBackgroundDrawable(WHITE_RED_BG_DRAWABLE);
					holder.operBtn.setTextColor(COLOR_RED1);
					break;
				default:
					holder.goodsCountLB.setTextColor(COLOR_RED1);
					holder.goodsCountTV.setTextColor(COLOR_RED1);
					holder.operBtnBG.setBackgroundDrawable(WHITE_RED_BG_DRAWABLE);
					holder.operBtn.setTextColor(COLOR_RED1);
					break;
			}
			
			
			
			
			// A tap on the whole row opens the detail screen whatever the status is. Only the
			// yesterday tab also records the goods id with sendHistory.
			currView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					turnSecGrabDetail(goodsInfo.fid, goodsInfo.status);
					
					if(goodsInfo.tabType.equals("today")){
						AnalyticsEvent.secGrabListAnalyticsEventNew(_mContext, "5");	
					} else if(goodsInfo.tabType.equals("tomorrow")){
						AnalyticsEvent.secGrabListAnalyticsEventNew(_mContext, "12");
					} else if(goodsInfo.tabType.equals("yesterday")){
						mStatistic.sendHistory(goodsInfo.fid);
						AnalyticsEvent.secGrabListAnalyticsEventNew(_mContext, "8");	
					}
					
				}
			});
			
			
		}
		
		return currView;
	}

	
	
	/**
	 * Moves to the UI thread and then waits 200 ms before hiding the view and discarding its
	 * drawing cache. mHandler calls it for every message, and the failure path of each request
	 * method calls it as well.
	 */
	private void hideProgress() {
		_mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (null != progress_ll) {
							progress_ll.destroyDrawingCache();
							progress_ll.setVisibility(View.GONE);
						}
					}
				}, 200);

			}
		});
	}

	/**
	 * Uses the same 200 ms delay as hideProgress, so a show posted on the UI thread before a hide
	 * also runs before it.
	 */
	private void showProgress() {
		_mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (null != progress_ll) {
							progress_ll.setVisibility(View.VISIBLE);
						}
					}
				}, 200);

			}
		});
	}
	
	/**
	 * Runs on the worker pool. It checks the network, sends a GET to the remind endpoint with
	 * currRoundId as round_id, and treats ret "0" as success (message 1). Any other ret becomes
	 * message 2 carrying the server's msg, and an exception becomes message 2 carrying the
	 * exception text.
	 */
	private void setSecGrabRemind(){
		showProgress();
		executorService.execute(new Runnable() {
			public void run() {
				Message msg = new Message();
				if (BaseTools.isNetworkAvailable(_mContext) == false) {
					msg.what = -1;
					msg.obj = _mContext.getResources().getString(R.string.network_no_available);
					mHandler.sendMessage(msg);
					return;
				} else {
					String url = BaseDefine.host + "/trycenter-spike/remind";
					// Set to failure by default, so every path that does not return early reports
					// failure.
					msg.what = 2;// 默认为获取失败
					try {
						LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
						paramMap.put("round_id", "" + currRoundId);
						JSONObject request_result = TryoutTools.parseJSONObject(HttpRequest.sendGetRequestWithMd5NEW(_mContext, url, paramMap));
						// org.json optString gives an empty string when ret is missing, so a reply
						// without ret counts as a failure.
						if (request_result.optString("ret").equals("0")) {
							msg.what = 1;// 获取成功
							msg.obj = request_result;
							mHandler.sendMessage(msg);
							return;
						}
						msg.obj = request_result.optString("msg");
					} catch (Exception e) {
						msg.obj = e.getMessage();
					}

					mHandler.sendMessage(msg);
				}
				// Reached only after the failure message has been sent. The no-network and success
				// paths return earlier and rely on the handler to hide the progress view.
				hideProgress();
			}
		});
	}
	
	/**
	 * Works the same way as setSecGrabRemind but calls the cancelremind endpoint. Success also
	 * arrives as message 1, so the handler flips the flag in the same way.
	 */
	private void cancelSecGrabRemind(){
		showProgress();
		executorService.execute(new Runnable() {
			public void run() {
				Message msg = new Message();
				if (BaseTools.isNetworkAvailable(_mContext) == false) {
					msg.what = -1;
					msg.obj = _mContext.getResources().getString(R.string.network_no_available);
					mHandler.sendMessage(msg);
					return;
				} else {
					String url = BaseDefine.host + "/trycenter-spike/cancelremind";
					msg.what = 2;// 默认为获取失败
					try {
						LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
						paramMap.put("round_id", "" + currRoundId);
						JSONObject request_result = TryoutTools.parseJSONObject(HttpRequest.sendGetRequestWithMd5NEW(_mContext, url, paramMap));
						if (request_result.optString("ret").equals("0")) {
							msg.what = 1;// 获取成功
							msg.obj = request_result;
							mHandler.sendMessage(msg);
							return;
						}
						msg.obj = request_result.optString("msg");
					} catch (Exception e) {
						msg.obj = e.getMessage();
					}

					mHandler.sendMessage(msg);
				}
				hideProgress();
			}
		});
	}
	
	/**
	 * 跳转到商品详情
	 * @param goodsId
	 * @param status 	 -2过期 -1来晚了 0可以抢 1未开始 2抢完了 3即将开始  4已冻结
	 */
	private void turnSecGrabDetail(String goodsId, int status) {
		// The detail screen always opens first. The analytics event then depends on the status
		// group, and statuses outside the listed values send no event.
		TryOutGoodsDetailSecondGrabAct.startThisAct(_mContext, goodsId, false);
		
		if(status == 0 || status == 2){
			//正常
			AnalyticsEvent.secGrabListAnalyticsEvent(_mContext, "4");
		} else if(status == -1 || status == -2){
			//晚了或者过期
			AnalyticsEvent.secGrabListAnalyticsEvent(_mContext, "6");
		} else if(status == 1 || status == 3 || status == 4){
			//未开始、即将开始、已冻结
			AnalyticsEvent.secGrabListAnalyticsEvent(_mContext, "5");
		}
	}
	
	/**
	 * Shared by both row types. Only the fields for the layout that was inflated are filled, and
	 * the other group stays null.
	 */
	static class ViewHolder {
		//订单信息
		private RelativeLayout orderInfoArea;
		private TextView orderSplitTV;
		private TextView leftTV;
		private LinearLayout countdownArea;
		private TextView rightTV;
		private TextView rightHMSTV;
		private RelativeLayout remindArea;
		private TextView remindBG;
		private ImageView remindTimeIV;
		private TextView remindTV;
		private TextView statusTV;
		
		//商品信息
		private ImageView  goodsPicIV;
		private TextView goodsTitleTV;
		private TextView goodsReadNum;
		private TextView goodsCommentNum;
		
		private TextView goodsCountLB;
		private TextView goodsCountTV;
		private TextView goodsPriceTV;
		
		private RelativeLayout operRL;
		private TextView operBtnBG;
		private TextView operBtn;
		
		
	}

}
