/*
 * Renders a mixed list of round headers (TryoutSecGrabOrderInfo) and goods rows
 * (TryoutSecGrabGoodsInfo) as two view types. Header rows show either a countdown or a remind
 * toggle, depending on round status and time left; goods rows show stock, price and an action
 * button that opens the detail screen or a web page. Tapping the remind area stores the round id
 * in currRoundId, then setSecGrabRemind or cancelSecGrabRemind sends a GET request on the
 * executorService worker inherited from BaseAdapter. Results come back through mHandler, which
 * hides the progress view, toasts failures, and on success flips the header's remind flag and
 * redraws the list.
 */
package com.lanravo.MaMaHelp.tryout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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

import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.tryout.tryoutController.TryoutIndexStatisticController;
import com.lanravo.MaMaHelp.ui.BaseWebView;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;
import com.lanravo.utils.AnalyticsEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class TryoutSecGrabOrderAdapter extends BaseAdapter{
	private Context _mContext = null;
	private Activity _mActivity = null;
	
	/**
	 * The constructor keeps the caller's list itself, not a copy. Changes the caller makes appear
	 * after notifyDataSetChanged, and mHandler edits the header objects in this list in place.
	 */
	private ArrayList<Object> mData = new ArrayList<Object>();
	/**
	 * Looked up from the list's root view each time a header row is bound. It stays null until a
	 * header has been drawn, and until then showProgress and hideProgress do nothing.
	 */
	private LinearLayout progress_ll = null;
	/**
	 * Milliseconds left for the last bound header: minustimeEnd for status 0, minustimeStart for
	 * status 1. Each bind overwrites them, and they are read only inside that same bind.
	 */
	private long minustimeEnd = 0;
	private long minustimeStart = 0;
	
	/**
	 * Round id of the last tapped remind area, -1 before any tap. The worker thread reads it when
	 * it builds the request, and mHandler reads it to find the header to flip. A second tap before
	 * the first reply arrives overwrites it.
	 */
	private int currRoundId = -1;
	
	private TryoutIndexStatisticController mStatistic = null;
	
	/**
	 * A null list becomes an empty one, so the count and view-type lookups have a list to read.
	 */
	public TryoutSecGrabOrderAdapter(Context _mContext, Activity _mActivity, ArrayList<Object> mData) {
		this._mContext = _mContext;
		this._mActivity = _mActivity;
		
		if(mData == null){
			this.mData = new ArrayList<Object>();
		}else{			
			this.mData = mData;
		}
		mStatistic = TryoutIndexStatisticController.getInstance(_mContext);
	}
	
	@Override
	public int getCount() {
		return (mData==null?0:mData.size());
	}

	@Override
	public Object getItem(int position) {
		return (mData==null?null:mData.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getViewTypeCount() {		
		return 2;
	}
	
	/**
	 * Headers are type 0 and goods are type 1. Any other object falls back to the base class's
	 * value, and getView then builds nothing for it and returns convertView as given.
	 */
	@Override
	public int getItemViewType(int position) {
		return (mData.get(position) instanceof TryoutSecGrabOrderInfo ? 0 : (mData.get(position) instanceof TryoutSecGrabGoodsInfo ? 1 : super.getItemViewType(position)));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == 0) {			
			final TryoutSecGrabOrderInfo orderInfo = (TryoutSecGrabOrderInfo) mData.get(position);
			final ViewHolder holder;
			// The progress container lives outside this list, so it is found from the root of the
			// parent's view tree, not from the row.
			progress_ll = (LinearLayout) parent.getRootView().findViewById(R.id.progress_ll);
			if (convertView == null) {
				convertView = View.inflate(_mContext, R.layout.lmall_tryout_sec_grab_order_item, null);
				holder = new ViewHolder();   
				holder.orderInfoArea = (RelativeLayout) convertView.findViewById(R.id.orderInfoArea);
				holder.orderInfoArea.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View view) {
					}
				});
				holder.orderSplitTV = (TextView) convertView.findViewById(R.id.orderSplitTV);
				if(position > 0){
					holder.orderSplitTV.setVisibility(View.VISIBLE);
				}else{
					holder.orderSplitTV.setVisibility(View.GONE);
				}
				holder.leftTV = (TextView) convertView.findViewById(R.id.leftTV);
				
				holder.countdownArea = (LinearLayout) convertView.findViewById(R.id.countdownArea);
				holder.rightTV = (TextView) convertView.findViewById(R.id.rightTV);
				holder.rightHMSTV = (TextView) convertView.findViewById(R.id.rightHMSTV);
				
				holder.remindArea = (RelativeLayout) convertView.findViewById(R.id.remindArea);
				holder.remindBG = (TextView) convertView.findViewById(R.id.remindBG);
				holder.remindTimeIV = (ImageView) convertView.findViewById(R.id.remindTimeIV);
				holder.remindTV = (TextView) convertView.findViewById(R.id.remindTV);
				
				holder.statusTV = (TextView) convertView.findViewById(R.id.statusTV);				
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(orderInfo!=null){
				int textColorGray = _mContext.getResources().getColor(R.color.gray1);
				int textColorGray3 = _mContext.getResources().getColor(R.color.gray3);
				int textColorRed = _mContext.getResources().getColor(R.color.red1);
				
				Drawable drawRemind = _mContext.getResources().getDrawable(R.drawable.lmall_tryout_secgrab_remind);
				Drawable drawRemindCancel = _mContext.getResources().getDrawable(R.drawable.lmall_tryout_secgrab_remind_cancel);
				holder.leftTV.setText(orderInfo.round_title);
				// The flag is captured at bind time for the click listener. After mHandler flips
				// it and the list redraws, a new listener with the new value replaces the old one.
				final int _remind = orderInfo.remind;
				if(_remind == 1){
					holder.remindBG.setBackgroundDrawable(drawRemindCancel);
					holder.remindTimeIV.setImageResource(R.drawable.lmall_tryout_secgrab_remind_time_gray);
					holder.remindTV.setText("取消提醒");
					holder.remindTV.setTextColor(textColorGray3);
				}else{
					holder.remindBG.setBackgroundDrawable(drawRemind);
					holder.remindTimeIV.setImageResource(R.drawable.lmall_tryout_secgrab_remind_time_red);
					holder.remindTV.setText("开抢提醒");
					holder.remindTV.setTextColor(textColorRed);
				}
				
				// minustime is in seconds and becomes milliseconds here. For example, status 1
				// with 1800 gives 1,800,000 ms, which is below 3,600,000, so a gray countdown
				// shows. With 7200 it gives 7,200,000, so the remind button shows instead. A value
				// of 0 or less hides all three areas.
				long minustime = orderInfo.minustime;
				int status = orderInfo.round_status;
				switch (status) {
				// Status 0 counts down to the end in red with no remind button. Status 2 shows
				// only statusTV, and unknown statuses hide everything.
				case 0:
					minustimeEnd = minustime*1000;
					holder.countdownArea.setVisibility(View.VISIBLE);
					holder.rightTV.setText("距离秒抢结束");
					holder.rightHMSTV.setText(TryoutTools.subtractDateLong(minustimeEnd, "hh:mm:ss"));
					holder.rightHMSTV.setTextColor(textColorRed);
					holder.remindArea.setVisibility(View.GONE);
					holder.statusTV.setVisibility(View.GONE);
					break;
				case 1:
					minustimeStart = minustime*1000;
					if(minustimeStart <= 0){
						holder.countdownArea.setVisibility(View.GONE);
						holder.remindArea.setVisibility(View.GONE);
						holder.statusTV.setVisibility(View.GONE);
					}else{
						if(minustimeStart < 1*60*60*1000){
							holder.countdownArea.setVisibility(View.VISIBLE);
							holder.rightTV.setText("距离秒抢开始");
							holder.rightHMSTV.setText(TryoutTools.subtractDateLong(minustimeStart, "hh:mm:ss"));
							holder.rightHMSTV.setTextColor(textColorGray);
							holder.remindArea.setVisibility(View.GONE);
							holder.statusTV.setVisibility(View.GONE);
						}else{
							holder.countdownArea.setVisibility(View.GONE);
							holder.remindArea.setVisibility(View.VISIBLE);
							holder.statusTV.setVisibility(View.GONE);
						}
					}
					break;
				case 2:
					holder.countdownArea.setVisibility(View.GONE);
					holder.remindArea.setVisibility(View.GONE);
					holder.statusTV.setVisibility(View.VISIBLE);
					break;
				default:
					holder.countdownArea.setVisibility(View.GONE);
					holder.remindArea.setVisibility(View.GONE);
					holder.statusTV.setVisibility(View.GONE);
					break;
				}
				
				// The listener is attached again on every bind. It sets currRoundId before
				// starting the request because the worker reads that field. An existing reminder
				// (1) is cancelled, otherwise one is set. Tabs other than today and tomorrow send
				// no event.
				holder.remindArea.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						currRoundId = orderInfo.round_id;
						if(_remind == 1){
							cancelSecGrabRemind();
							if(orderInfo.tabType.equals("today")){
								AnalyticsEvent.secGrabListAnalyticsEventNew(_mContext, "3");
							}else if(orderInfo.tabType.equals("tomorrow")){
								AnalyticsEvent.secGrabListAnalyticsEventNew(_mContext, "11");
							}
						}else{
							setSecGrabRemind();
							if(orderInfo.tabType.equals("today")){
								AnalyticsEvent.secGrabListAnalyticsEventNew(_mContext, "2");
							}else if(orderInfo.tabType.equals("tomorrow")){
								AnalyticsEvent.secGrabListAnalyticsEventNew(_mContext, "10");
							}
						}
					}
				});
			}
		}else if(type == 1){			
			final TryoutSecGrabGoodsInfo goodsInfo = (TryoutSecGrabGoodsInfo) mData.get(position);
			final ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(_mContext, R.layout.lmall_tryout_sec_grab_goods_item, null);
				holder = new ViewHolder();   
				holder.goodsPicIV = (ImageView) convertView.findViewById(R.id.goodsPicIV);
				holder.goodsTitleTV = (TextView) convertView.findViewById(R.id.goodsTitleTV);
				holder.goodsReadNum = (TextView) convertView.findViewById(R.id.goodsReadNum);
				holder.goodsCommentNum = (TextView) convertView.findViewById(R.id.goodsCommentNum);
				
				holder.goodsCountLB = (TextView) convertView.findViewById(R.id.goodsCountLB);
				holder.goodsCountTV = (TextView) convertView.findViewById(R.id.goodsCountTV);
				holder.goodsPriceTV = (TextView) convertView.findViewById(R.id.goodsPriceTV);
				
				holder.operRL = (RelativeLayout) convertView.findViewById(R.id.operRL);
				holder.operBtnBG = (TextView) convertView.findViewById(R.id.operBtnBG);
				holder.operBtn = (TextView) convertView.findViewById(R.id.operBtn);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(goodsInfo!=null){
				// An empty picture skips loading entirely.
				if(!TextUtils.isEmpty(goodsInfo.picture)){
					imageLoader.displayImage(goodsInfo.picture, holder.goodsPicIV, options);											
				}
				holder.goodsTitleTV.setText(goodsInfo.title);
				
				holder.goodsReadNum.setText(goodsInfo.see+"次");
				holder.goodsCommentNum.setText(goodsInfo.reply_num+"条");
				
				holder.goodsPriceTV.setText("￥"+goodsInfo.product_price+"元");
				// setFlags replaces every paint flag with strike-through only, so the next line
				// turns anti-aliasing back on.
				holder.goodsPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
				holder.goodsPriceTV.getPaint().setAntiAlias(true);
				
				// These texts are the defaults. Status 0 below replaces them with the remaining
				// count, while statuses -2, -1 and unknown values keep them and only change
				// colors.
				holder.goodsCountLB.setText("限量");
				holder.goodsCountTV.setText(goodsInfo.total_num+"份");
				
				// Only isshow == 1 shows the action button area.
				if(goodsInfo.isshow == 1){
					holder.operRL.setVisibility(View.VISIBLE);
				}else{
					holder.operRL.setVisibility(View.GONE);
				}
				
				holder.operBtn.setText(goodsInfo.button_value);
				
				// When status is 0, the click goes straight to the detail screen. Otherwise the
				// tab-specific events are logged first, then jump decides the target: 2 opens a
				// web view with purl and title, 1 opens the detail screen, and any other value
				// only records the events.
				holder.operRL.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View view) {
						if(goodsInfo.status == 0){
							mStatistic.sendSesVieListBtn(0);
							turnSecGrabDetail(goodsInfo.fid, goodsInfo.status);
							AnalyticsEvent.secGrabListAnalyticsEvent(_mContext, "3");
							AnalyticsEvent.secGrabListAnalyticsEventNew(_mContext, "1");
						}else{
							mStatistic.sendSesVieListBtn(1);
							if(goodsInfo.tabType.equals("today")){								
								AnalyticsEvent.secGrabListAnalyticsEventNew(_mContext, "4");
								TryoutTools.collectTryoutBtnStringDataWithSource(_mContext, "SYZXB_MQ", null, "CHECKGOODS", "3");
							}else if(goodsInfo.tabType.equals("tomorrow")){								
								AnalyticsEvent.secGrabListAnalyticsEventNew(_mContext, "13");
								TryoutTools.collectTryoutBtnStringDataWithSource(_mContext, "SYZXB_MQ", null, "CHECKGOODS", "2");
							}else if(goodsInfo.tabType.equals("yesterday")){								
								AnalyticsEvent.secGrabListAnalyticsEventNew(_mContext, "7");
								TryoutTools.collectTryoutBtnStringDataWithSource(_mContext, "SYZXB_MQ", null, "CHECKGOODS", "4");
							}
							if(goodsInfo.jump == 2){
								HashMap<String, Object> hashMap = new HashMap<String, Object>();
								hashMap.put("url", goodsInfo.purl);
								hashMap.put("title", goodsInfo.title);
								BaseWebView.startBy(_mContext, hashMap);
								AnalyticsEvent.collectGoodDetailData7_0(_mContext, "2");
							}else if(goodsInfo.jump == 1){
								turnSecGrabDetail(goodsInfo.fid, goodsInfo.status);
							}							
						}
					}
				});
				
				int textColorGray = _mContext.getResources().getColor(R.color.gray3);
				int textColorRed = _mContext.getResources().getColor(R.color.red1);
				int textColorWhi = TryoutTools.parseColor("ffffff");
				
				Drawable drawSecGrab= _mContext.getResources().getDrawable(R.drawable.lmall_tryout_secgrab);
				Drawable drawSecGrabSee= _mContext.getResources().getDrawable(R.drawable.lmall_tryout_goods_see);
				// Status 0 is the only case that uses the grab background with white text and
				// shows the remaining product_num. Every other case uses the view background with
				// red button text.
				switch (goodsInfo.status) {
				case -2:
					holder.goodsCountLB.setTextColor(textColorGray);
					holder.goodsCountTV.setTextColor(textColorGray);
					
					holder.operBtnBG.setBackgroundDrawable(drawSecGrabSee);
					holder.operBtn.setTextColor(textColorRed);
					break;
				case -1:
					holder.goodsCountLB.setTextColor(textColorGray);
					holder.goodsCountTV.setTextColor(textColorGray);
					
					holder.operBtnBG.setBackgroundDrawable(drawSecGrabSee);
					holder.operBtn.setTextColor(textColorRed);
					break;
				case 0:
					holder.goodsCountLB.setText("还剩");
					holder.goodsCountTV.setText(goodsInfo.product_num+"份");
					holder.goodsCountLB.setTextColor(textColorRed);
					holder.goodsCountTV.setTextColor(textColorRed);
					
					holder.operBtnBG.setBackgroundDrawable(drawSecGrab);
					holder.operBtn.setTextColor(textColorWhi);
					break;
				case 2:
					holder.goodsCountLB.setText("限量");
					holder.goodsCountTV.setText(goodsInfo.total_num+"份");
					holder.goodsCountLB.setTextColor(textColorGray);
					holder.goodsCountTV.setTextColor(textColorGray);
					
					holder.operBtnBG.setBackgroundDrawable(drawSecGrabSee);
					holder.operBtn.setTextColor(textColorRed);
					break;
				default:
					holder.goodsCountLB.setTextColor(textColorRed);
					holder.goodsCountTV.setTextColor(textColorRed);
					
					holder.operBtnBG.setBackgroundDrawable(drawSecGrabSee);
					holder.operBtn.setTextColor(textColorRed);
					break;
				}
				
				// A tap on the row itself always opens the detail screen, whatever jump holds. For
				// the yesterday tab it also sends a history record for the fid.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						turnSecGrabDetail(goodsInfo.fid, goodsInfo.status);
						if(goodsInfo.tabType.equals("today")){
							AnalyticsEvent.secGrabListAnalyticsEventNew(_mContext, "5");
						}else if(goodsInfo.tabType.equals("tomorrow")){
							AnalyticsEvent.secGrabListAnalyticsEventNew(_mContext, "12");
						}else if(goodsInfo.tabType.equals("yesterday")){
							mStatistic.sendHistory(goodsInfo.fid);
							AnalyticsEvent.secGrabListAnalyticsEventNew(_mContext, "8");
						}
					}
				});
				
			}
		}
		return convertView;
	}
	
	/**
	 * Created during field initialization, so it binds to the looper of the thread that builds the
	 * adapter. Its codes are -1 for no network, 2 for a server reply that is not "0" or an
	 * exception, and 1 for success. Every message hides the progress view first.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			hideProgress();
			
			switch (msg.what) {
			case -1:
				String simpleMsg = (String)TryoutTools.parseSimpleObject(msg.obj, "");
				if(!TextUtils.isEmpty(simpleMsg)){					
					TryoutTools.showShortToast(_mActivity, simpleMsg);
				}
				break;
			case 2:
				String failTips = (String)TryoutTools.parseSimpleObject(msg.obj, "");
				if(!TextUtils.isEmpty(failTips)){					
					TryoutTools.showShortToast(_mActivity, failTips);
				}
				break;
			case 1:
				// Success toggles the remind flag only on headers whose round_id equals
				// currRoundId, and only when currRoundId is positive. The redraw then rebinds the
				// buttons and listeners with the new flag.
				if(mData!=null && mData.size() > 0){
					for (Object object : mData) {
						if(object!=null && object instanceof TryoutSecGrabOrderInfo){				
							TryoutSecGrabOrderInfo orderInfo = (TryoutSecGrabOrderInfo) object;
							if(orderInfo!=null && orderInfo.round_id == currRoundId && currRoundId > 0){
								if(orderInfo.remind == 1){
									orderInfo.remind = 0;
								}else{									
									orderInfo.remind = 1;
								}
							}
						}
					}
					notifyDataSetChanged();
				}
				break;
			}
		}
	};
	
	/**
	 * Posts to the UI thread, then waits 200 ms before hiding. showProgress uses the same delay,
	 * so a hide posted after a show also runs after it.
	 */
	private void hideProgress(){
		_mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Handler handler = new Handler(); 
	            handler.postDelayed(new Runnable() {
				    public void run() {
				    	if(progress_ll != null){
				    		progress_ll.destroyDrawingCache();
				    		progress_ll.setVisibility(View.GONE);
				    	}
				    }				    
	            }, 200);
			}
		});
	}
	
	/**
	 * Callers invoke this before the worker starts, so the progress view appears after about 200
	 * ms unless a hide is posted later.
	 */
	private void showProgress(){
		_mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Handler handler = new Handler(); 
	            handler.postDelayed(new Runnable() {
				    public void run() {
				    	if(progress_ll != null){
				    		progress_ll.setVisibility(View.VISIBLE);
				    	}
				    }				    
	            }, 200);
			}
		});
	}
	
	/**
	 * Shows progress, then checks the network on the worker thread. msg.what starts at 2, so an
	 * error reply and an exception both report as failures. A "0" ret sends code 1 with the JSON
	 * and returns early, leaving the hide to mHandler.
	 */
	private void setSecGrabRemind(){
		showProgress();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				if (!Tools.isNetworkAvailable(_mContext)) {
					msg.what = -1;
					msg.obj = _mContext.getResources().getString(R.string.network_no_available);
					mHandler.sendMessage(msg);
				}else{
					final String uriAPI = Define.host + "/trycenter-spike/remind";
					msg.what = 2;
					try {						
						LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
						// round_id is read from currRoundId when the worker runs, not when the tap
						// happened.
						params.put("round_id", currRoundId+"");
						
						String strResult = HttpRequest.sendGetRequestWithMd5NEW(_mContext, uriAPI, params);	
						JSONObject jsonObject = TryoutTools.parseJSONObject(strResult);
						String status = jsonObject.optString("ret");
						// Only ret "0" counts as success. For any other value, the server's msg
						// text becomes the toast.
						if(status.equals("0")){
							msg.what = 1;
							msg.obj = jsonObject;	
							mHandler.sendMessage(msg);
							return;
						}else{
							msg.obj = jsonObject.optString("msg");;	
							mHandler.sendMessage(msg);
						}
					}catch (Exception e) {
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
					}
					hideProgress();
				}
			}
		});
	}
	
	/**
	 * Same flow as setSecGrabRemind but calls the cancel endpoint; a success reply leads mHandler
	 * to flip the flag the same way.
	 */
	private void cancelSecGrabRemind(){
		showProgress();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				if (!Tools.isNetworkAvailable(_mContext)) {
					msg.what = -1;
					msg.obj = _mContext.getResources().getString(R.string.network_no_available);
					mHandler.sendMessage(msg);
				}else{
					// msg.what is preset to 2 so that both the error branch and the catch block
					// send a failure.
					final String uriAPI = Define.host + "/trycenter-spike/cancelremind";
					msg.what = 2;
					try {
						
						LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
						params.put("round_id", currRoundId+"");
						
						String strResult = HttpRequest.sendGetRequestWithMd5NEW(_mContext, uriAPI, params);	
						JSONObject jsonObject = TryoutTools.parseJSONObject(strResult);
						String status = jsonObject.optString("ret");
						if(status.equals("0")){
							msg.what = 1;
							msg.obj = jsonObject;	
							mHandler.sendMessage(msg);
							return;
						}else{
							msg.obj = jsonObject.optString("msg");;	
							mHandler.sendMessage(msg);
						}
					}catch (Exception e) {
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
					}
					hideProgress();
				}
			}
		});
	}
	
	/**
	 * Opens the detail screen for fid, then logs an event by status: 0 or 2 logs "4", -1 or -2
	 * logs "6", and 1, 3 or 4 logs "5". Any other status logs nothing.
	 */
	private void turnSecGrabDetail(String fid, int status){
		TryOutGoodsDetailSecondGrabAct.startThisAct(_mContext, fid, false);
		if(status == 0 || status == 2){
			AnalyticsEvent.secGrabListAnalyticsEvent(_mContext, "4");
		}else if(status == -1 || status == -2){
			AnalyticsEvent.secGrabListAnalyticsEvent(_mContext, "6");
		}else if(status == 1 || status == 3 || status == 4){
			AnalyticsEvent.secGrabListAnalyticsEvent(_mContext, "5");
		}
	}

	/**
	 * One holder serves both row layouts, and each layout fills only its own fields, leaving the
	 * rest null. Rows are recycled only within their view type, so a recycled holder always
	 * matches its layout.
	 */
	static class ViewHolder {
		RelativeLayout orderInfoArea;
		TextView orderSplitTV;
		TextView leftTV;
		
		LinearLayout countdownArea;
		TextView rightTV;
		TextView rightHMSTV;
		
		RelativeLayout remindArea;
		TextView remindBG;
		ImageView remindTimeIV;
		TextView remindTV;
		
		TextView statusTV;
		
		ImageView goodsPicIV;
		TextView goodsTitleTV;
		TextView goodsReadNum;
		TextView goodsCommentNum;
		
		TextView goodsCountLB;
		TextView goodsCountTV;
		TextView goodsPriceTV;
		
		RelativeLayout operRL;
		TextView operBtnBG;
		TextView operBtn;
	}
}
