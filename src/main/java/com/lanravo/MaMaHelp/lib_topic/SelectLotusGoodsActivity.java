/*
 * Lets the user pick one recommended product from either a group-buy list or a shop list, and
 * returns it to the caller as an activity result. The caller chooses the starting tab with
 * StartBy, and taps on the two tabs switch it later. Each load goes through loadListData, which
 * styles the tabs and asks SelectLotusGoodsController for a page. The controller answers through
 * the LotusGoodsEvent callbacks, which refill the shared item list and call bindListData. Typing
 * in the search box is debounced through mHandler, so a search runs only after input pauses.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.tryout.TryoutTools;
import com.lanravo.MaMaHelp.lib_topic.controller.SelectLotusGoodsController;
import com.lanravo.MaMaHelp.lib_topic.model.LotusGoodsListInfo;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.adapter.SelectLotusGoodsAdapter;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;

/**
 * 选择荷花推荐页
 */
public class SelectLotusGoodsActivity extends LmbBaseActivity implements SelectLotusGoodsController.LotusGoodsEvent {

	public static enum ReqType {
		Groupon, HeadShop
	}
	private LmbBaseActivity mActivity;
	
	private EditText search_et;
	private TextView groupon_tv,shop_tv;
	private View groupon_select_view,shop_select_view;
	private ArrayList<LotusGoodsListInfo.LotusGoodsInfo> mLotusGoodsInfos;
	private LMBPullToRefreshListView select_lotus_lv;
	private SelectLotusGoodsAdapter SelectLotusGoodsAdapter;
	private SelectLotusGoodsController mController;
	/**
	 * Page number last reported by the controller callbacks; it is sent with every request.
	 */
	private int mPage = 1;
	/**
	 * Static, so it is shared by every instance of this screen and keeps the last chosen tab for
	 * the next launch in the same process.
	 */
	private static ReqType mReqType;
	
	private RelativeLayout shop_rl, groupon_rl;
	
	/**
	 * Time in milliseconds of the last accepted keystroke; mHandler compares it with the current
	 * time to decide whether typing has paused.
	 */
	private long lastInput = 0;
	/**
	 * Debounce delay for the search box, in milliseconds.
	 */
	private int searchSplit = 1000;
	private Handler mHandler = new Handler(){
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case 1001:
					// 只在最后一次输入后停顿 searchSplit 毫秒时才搜索
					long _lastInput = new Date().getTime() -searchSplit;
					// Example: typing at t=0 queues a message for t=1000, where _lastInput is 0
					// and the check passes. A second keystroke at t=400 moves lastInput to 400, so
					// the message at t=1000 is skipped and the one queued for t=1400 searches. The
					// 50 ms margin on each side absorbs small delays in message delivery.
					if (lastInput > (_lastInput - 50) && lastInput < (_lastInput + 50)){
						loadListData(false,search_et.getText().toString());
					}
					break;
				default:
					break;
			}
		};
	};
	
	/**
	 * Starts the screen for a result and records which tab to show first. The chosen product comes
	 * back to the caller under requestCode, with the extras set in the item click handler.
	 */
	public static void StartBy(Activity activity, ReqType mReqType, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(activity, SelectLotusGoodsActivity.class);
		activity.startActivityForResult(intent, requestCode);
		
		SelectLotusGoodsActivity.mReqType = mReqType;
	}

	private void viewInject(){
		groupon_tv = (TextView) findViewById(R.id.groupon_tv);
		groupon_select_view = (View) findViewById(R.id.groupon_select_view);
		shop_tv = (TextView) findViewById(R.id.shop_tv);
		shop_select_view = (View) findViewById(R.id.shop_select_view);
		
		search_et = (EditText) findViewById(R.id.search_et);
		select_lotus_lv = (LMBPullToRefreshListView) findViewById(R.id.select_lotus_lv);
		
		shop_rl = (RelativeLayout) findViewById(R.id.shop_rl);
		groupon_rl = (RelativeLayout) findViewById(R.id.groupon_rl);
		
		// Both tab containers send their clicks to this activity's onClick.
		shop_rl.setOnClickListener(this);
		groupon_rl.setOnClickListener(this);

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.select_lotus_goods);
		mActivity = this;
		viewInject();
		
		mLotusGoodsInfos = new ArrayList<LotusGoodsListInfo.LotusGoodsInfo>();
		mController = new SelectLotusGoodsController(mActivity, executorService, this);
		// The first load uses the tab set by StartBy and an empty keyword.
		loadListData(false,"");
		
		select_lotus_lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				loadListData(false,search_et.getText().toString());
			}
		});
		
		select_lotus_lv.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
			
			@Override
			public void onLoadingMore(AbsListView view, int scrollState) {
				// Load more passes isNext as true with the current keyword, but whatever page the
				// controller returns replaces the items shown.
				select_lotus_lv.showFootView();
				loadListData(true,search_et.getText().toString());
			}
		});
		
		select_lotus_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the list's header row, so it is ignored and later positions are
				// shifted down by one to index the adapter. For example, list position 1 maps to
				// adapter item 0.
				if (position>0){
					Intent intent = new Intent();
					LotusGoodsListInfo.LotusGoodsInfo data = (LotusGoodsListInfo.LotusGoodsInfo) SelectLotusGoodsAdapter.getItem(position-1);
					intent.putExtra("product_picture", data.product_picture);
					intent.putExtra("product_price", data.product_price);
					intent.putExtra("product_id", data.product_id);
					intent.putExtra("product_name", data.product_name);
					intent.putExtra("product_url", data.product_url);
					// Returns the product's picture, price, id, name and URL to the caller, then
					// closes the screen.
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
		
		search_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Empty text schedules nothing, so clearing the box, including the setText("") in
				// onClick, does not trigger a second search.
				if (!TextUtils.isEmpty(s.toString())){
					// The literal text "null" and any text with special characters only show a
					// toast and schedule no search.
					if("null".equals(s.toString()) || TryoutTools.hasSpecialCharacter(s.toString())){
						showShortToast("搜索关键字不能包括特殊字符");
						return;
					}
					// Each keystroke queues its own delayed message; only the one whose delay
					// matches the latest timestamp performs the search.
					lastInput = new Date().getTime();
					mHandler.sendEmptyMessageDelayed(1001, searchSplit);
				}
			}
		});
		// Tapping the reload screen repeats a first-page load for the current tab with the typed
		// keyword.
		mActivity.setClickToReloadListener(new ClickScreenToReload.Reload() {
			
			@Override
			public void OnReloadClick(View v) {
				loadListData(false,search_et.getText().toString());
			}
		});
	}

	@Override
	protected void initViews() {
		
	}

	/**
	 * Styles the tab for the current mReqType and requests a page for it with keyword eva; isNext
	 * is passed straight to the controller. If mReqType is null, neither branch runs, so no
	 * loading dialog appears and no request is made.
	 */
	private void loadListData(boolean isNext,String eva){
		if (ReqType.Groupon.equals(mReqType)){	// 团购荷花
			showLoadingDialog(mActivity);
			groupon_tv.setTextColor(getResources().getColor(R.color.red_1));
			groupon_select_view.setVisibility(View.VISIBLE);
			shop_tv.setTextColor(getResources().getColor(R.color.gray_9));
			shop_select_view.setVisibility(View.GONE);
			mController.requestGrouponLotusGoodsListData(mPage,isNext,eva);
		} else if (ReqType.HeadShop.equals(mReqType)){	//头麻商店荷花
			showLoadingDialog(mActivity);
			groupon_tv.setTextColor(getResources().getColor(R.color.gray_9));
			groupon_select_view.setVisibility(View.GONE);
			shop_tv.setTextColor(getResources().getColor(R.color.red_1));
			shop_select_view.setVisibility(View.VISIBLE);
			mController.requestHeadShopLotusGoodsListData(mPage,isNext,eva);
		}
	}
	
	/**
	 * Builds the adapter on the first non-empty result and afterwards only notifies it, because
	 * the callbacks clear and refill mLotusGoodsInfos in place. An empty list shows the empty
	 * state instead, and the refresh indicator is stopped in every case.
	 */
	private void bindListData(){
		if (mLotusGoodsInfos == null){
			mLotusGoodsInfos = new ArrayList<LotusGoodsListInfo.LotusGoodsInfo>();
		}
		if (mLotusGoodsInfos != null && mLotusGoodsInfos.size() >0){
			if (SelectLotusGoodsAdapter == null){
				SelectLotusGoodsAdapter = new SelectLotusGoodsAdapter(mActivity, mLotusGoodsInfos);
				select_lotus_lv.setAdapter(SelectLotusGoodsAdapter);
			} else {
				SelectLotusGoodsAdapter.notifyDataSetChanged();
			}
		} else {
			mActivity.setLoadDataEmpty();
		}
		select_lotus_lv.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		if (v != null){
			// Tab switch: shows the chosen tab in red at 15 sp and the other in gray at 13 sp,
			// clears the search box, and loads that tab with no keyword.
			if (v.getId() == R.id.groupon_rl){
				groupon_tv.setTextColor(getResources().getColor(R.color.red_1));
				groupon_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				groupon_select_view.setVisibility(View.VISIBLE);
				shop_tv.setTextColor(getResources().getColor(R.color.gray_9));
				shop_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				shop_select_view.setVisibility(View.GONE);
				mReqType = ReqType.Groupon;
				search_et.setText("");
				loadListData(false,"");
			} else if (v.getId() == R.id.shop_rl){
				groupon_tv.setTextColor(getResources().getColor(R.color.gray_9));
				groupon_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				groupon_select_view.setVisibility(View.GONE);
				shop_tv.setTextColor(getResources().getColor(R.color.red_1));
				shop_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				shop_select_view.setVisibility(View.VISIBLE);
				mReqType = ReqType.HeadShop;
				search_et.setText("");
				loadListData(false,"");
			}
		}
	}

	@Override
	public void LotusGrouponDataUpdated(LotusGoodsListInfo lotusGoodsListInfo, int page) {
		dismissLoading(mActivity);
		// A null result only dismisses the loading dialog; the list and the page are left
		// unchanged.
		if (lotusGoodsListInfo != null) {
			mLotusGoodsInfos.clear();
			mLotusGoodsInfos.addAll(lotusGoodsListInfo.hehua_data);
			// The page the controller reports becomes the page sent with the next request.
			mPage = page;
			bindListData();
			select_lotus_lv.setOnLoadingMoreCompelete(false);
			select_lotus_lv.hiddenReload();
		}
	}

	@Override
	public void LotusHeadShopDataUpdated(LotusGoodsListInfo lotusGoodsListInfo, int page) {
		dismissLoading(mActivity);
		if (lotusGoodsListInfo != null) {
			mLotusGoodsInfos.clear();
			mLotusGoodsInfos.addAll(lotusGoodsListInfo.hehua_data);
			mPage = page;
			bindListData();
			select_lotus_lv.setOnLoadingMoreCompelete(false);
			select_lotus_lv.hiddenReload();
		}
	}
	
	@Override
	public void CompleteRequestNoResult(String msg) {
		dismissLoading(mActivity);
		select_lotus_lv.onRefreshComplete();
		select_lotus_lv.setOnLoadingMoreCompelete(true);
		if (!TextUtils.isEmpty(msg)){
			showShortToast(msg);
		}
	}
}
