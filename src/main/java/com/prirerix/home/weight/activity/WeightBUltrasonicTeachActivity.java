/*
 * Teaches the user to read ultrasound reports week by week. A week-list request fills a horizontal
 * title list, and a view pager shows the detail for the selected week. Selecting a title or
 * swiping the pager updates the selection, scrolls the title list and either reuses a cached
 * detail or requests it. The cache, mCurrentDetailKey and mCurrentPagerIndex are shared between
 * the click and pager handlers and the response handler. A bottom button, labelled by the server,
 * opens either the records screen or the baby data entry screen.
 */
package com.prirerix.home.weight.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.WeightBUltrasonicBean;
import com.prirerix.home.entity.WeightBUltrasonicContentBean;
import com.prirerix.home.entity.WeightBUltrasonicTitleBean;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.adapter.WeightBUltrasonicTeachTitleAdapter;
import com.prirerix.home.weight.FetusEvaluateRecordAct;
import com.prirerix.home.widget.EndlessViewPager.IFragment;
import com.prirerix.home.widget.EndlessViewPager.IPagerAdapter;
import com.prirerix.home.widget.EndlessViewPager.IPagerChangeListener;
import com.prirerix.home.widget.EndlessViewPager.IViewPagerListener;
import com.prirerix.home.widget.ErrorPagerView;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.base.view.HorizontalListView;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolString;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * ClassName   B超看懂教程
 *
 */
public class WeightBUltrasonicTeachActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, IPagerChangeListener {
	
	/**
	 * Tags passed with each request and compared in onSuccess to tell week-list responses (0) from
	 * week-detail responses (1).
	 */
	private int Type_List = 0;
	private int Type_Item = Type_List + 1;
	private HorizontalListView mListView = null;
	private ViewPager mViewPager = null;
	private IPagerAdapter mContentAdapter = null;
	private List<IFragment> mList = new ArrayList<IFragment>();
	private IViewPagerListener mListener = null;
	/**
	 * Slot in mList whose fragment receives detail updates. It starts at 1 to match the
	 * setCurrentItem call in initView and is then set by onPagerChange.
	 */
	private int mCurrentPagerIndex = 1;
	private ErrorPagerView mErrorPager = null;
	/**
	 * Parsed week details keyed by title-list position as a string, so revisiting a week skips the
	 * network request.
	 */
	private Map<String, WeightBUltrasonicContentBean> mDetailMap = new HashMap<String, WeightBUltrasonicContentBean>();
	/**
	 * Selected week position as a string. onSuccess files a detail response under whatever value
	 * this holds when the response arrives, so it must be set before getItemDetail is called.
	 */
	private String mCurrentDetailKey = "-1";
	private List<WeightBUltrasonicTitleBean> mItemList = new ArrayList<WeightBUltrasonicTitleBean>();
	private WeightBUltrasonicTeachTitleAdapter mAdapter = null;
	private WeightBUltrasonicBean mBean = null;
	private RelativeLayout mSendTopicLayout = null;
	private LinearLayout mSendTopicBtn = null;
	private TextView mSendTopicTitle = null;


	/**
	 * Both overloads start the screen without extras. When launched this way, onClick finds no
	 * "lmbang_from_activity_name" and opens the records screen with 3.
	 */
	public static void startInstance(LmbBaseActivity ctx , int is) {
		Intent intent = new Intent();
		intent.setClass(ctx, WeightBUltrasonicTeachActivity.class);
		ctx.startActivity(intent);
	}

	public static void startInstance(Context ctx , int is) {
		Intent intent = new Intent();
		intent.setClass(ctx, WeightBUltrasonicTeachActivity.class);
		ctx.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weight_b_ultrasonic_teach_activity);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("看懂B超单");
		initView();
		// Initial load. The week list must arrive before any detail request, because details are
		// looked up by position in mItemList.
		showLoadingDialog();
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		requestData(new LmbRequestRunabel(this, Type_List, PregDefine.host
				+ "/smartscale-user/getWeekList", params, this));
	}

	private void initView() {
		mListView = (HorizontalListView) findViewById(R.id.weight_b_ultrasonic_teach_list);
		mViewPager = (ViewPager) findViewById(R.id.weight_b_ultrasonic_teach_pager);
		mErrorPager = (ErrorPagerView) findViewById(R.id.weight_b_ultrasonic_teach_error);
		mErrorPager
				.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {

					@Override
					public void onButtonClickListener() {
						showLoadingDialog();
						LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
						requestData(new LmbRequestRunabel(
								WeightBUltrasonicTeachActivity.this, Type_List,
								PregDefine.host
										+ "/smartscale-user/getWeekList",
								params, WeightBUltrasonicTeachActivity.this));

					}
				});
		mAdapter = new WeightBUltrasonicTeachTitleAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// The pager holds five fragment slots no matter how many weeks exist. Which week a slot
		// shows is set later through upDateView.
		mList.add(new WeightBUltrasonicTeachFragment());
		mList.add(new WeightBUltrasonicTeachFragment());
		mList.add(new WeightBUltrasonicTeachFragment());
		mList.add(new WeightBUltrasonicTeachFragment());
		mList.add(new WeightBUltrasonicTeachFragment());
		mContentAdapter = new IPagerAdapter(getSupportFragmentManager(), mList);
		mViewPager.setAdapter(mContentAdapter);
		// With five pages, a limit of three on each side keeps the slot fragments from being torn
		// down while paging.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setCurrentItem(mCurrentPagerIndex, false);
		mSendTopicLayout = (RelativeLayout) findViewById(R.id.weight_b_ultrasonic_teach_content_pic_bt_ll);
		mSendTopicBtn = (LinearLayout) findViewById(R.id.weight_b_ultrasonic_teach_content_pic_bt);
		mSendTopicTitle = (TextView) findViewById(R.id.weight_b_ultrasonic_teach_content_pic_btn_txt);
		mSendTopicBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == mSendTopicBtn) {
			// mBean comes from the week-list response in onSuccess.
			if (mBean.have_record != 0) {// 有记录直接去历史记录之B超内容
				// Opens the records screen with 1 when launched from FetusEvaluateRecordAct, and
				// with 3 from anywhere else.
				if("FetusEvaluateRecordAct".equals(getIntent().getStringExtra("lmbang_from_activity_name"))){
					FetusEvaluateRecordAct.startInstance(this, 1);
				}else {
					FetusEvaluateRecordAct.startInstance(this, 3);
				}

			} else {// 进入添加胎儿信息
				WeightAntenatalDataEnteringBabyActivity.startInstance(this, true);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A cached detail goes straight to the current slot. Otherwise a request is made, and its
		// response lands in that slot.
		mAdapter.setCurrentIndex(position);
		mCurrentDetailKey = String.valueOf(position);
		if (mDetailMap.containsKey(mCurrentDetailKey)) {
			mList.get(mCurrentPagerIndex).upDateView(
					mDetailMap.get(mCurrentDetailKey),
					mItemList.get(position).week);
		} else {
			getItemDetail(mItemList.get(position).week);
		}
		// Moves the pager so it matches the tapped title.
		mListener.setPointer(position);
	}

	@Override
	public void onPagerChange(int index, int position) {
		// index is the pager slot now showing, and position is the week's place in mItemList.
		mCurrentPagerIndex = index;
		mAdapter.setCurrentIndex(position);
		mCurrentDetailKey = String.valueOf(position);
		if (mDetailMap.containsKey(mCurrentDetailKey)) {
			mList.get(mCurrentPagerIndex).upDateView(
					mDetailMap.get(mCurrentDetailKey),
					mItemList.get(position).week);
		} else {
			// Skips the request when the pager reports a position past the loaded list.
			if(mItemList!=null && mItemList.size() > position)
				getItemDetail(mItemList.get(position).week);
		}
		// Scroll the title list so the selected week is in view
		Paint paint = new Paint();
		paint.setTextSize(sp2px(14));
		float len = 0;
		// Each label before the selected one adds its measured width plus 16dp of padding on each
		// side. For example, at density 2 with labels of 60px and 70px before position 2, len =
		// (60+64)+(70+64) = 258px.
		for (int i = 0; i < position; i++) {
			float t = paint.measureText("孕" + mItemList.get(i).week + "周");
			len += t + dp2px(16) * 2;
		}
		mListView.setScroll(len);

	}

	/**
	 * The week value is URL-encoded before it is added as the "week" parameter.
	 */
	public void getItemDetail(String week) {
		showLoadingDialog();
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("week", URLEncoder.encode(week));
		requestData(new LmbRequestRunabel(this, Type_Item, PregDefine.host
				+ "/smartscale-user/getWeekBcan", params, this));
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params,
			String json) {
		dismissLoadingDialog();
		mErrorPager.hideErrorPage();
		if (Type_List == type) {
			LmbRequestResult result = GsonParser.parseLmbResult(json,
					WeightBUltrasonicBean.class);
			// With no week data the screen closes instead of showing an empty list.
			if (result.data == null) {
				finish();
				return;
			}
			mBean = (WeightBUltrasonicBean) result.data;
			if (!ToolString.isEmpty(mBean.button_name)) {
				mSendTopicLayout.setVisibility(View.VISIBLE);
				mSendTopicTitle.setText(mBean.button_name);
			} else {
				mSendTopicLayout.setVisibility(View.GONE);
			}
			// Each item flagged with current_week "1" becomes selected and has its detail
			// requested. If several items are flagged, the last one is what mCurrentDetailKey ends
			// up holding.
			for (int i = 0; i < mBean.list.size(); i++) {
				if ("1".equals(mBean.list.get(i).current_week)) {
					mAdapter.setCurrentIndex(i);
					mCurrentDetailKey = String.valueOf(i);
					getItemDetail(mBean.list.get(i).week);
				}
			}
			mItemList.clear();
			if (mBean != null)
				mItemList.addAll(mBean.list);

			// One-shot listener: once the adapter has finished applying the new data, it scrolls
			// the list so the current week is in view. It then unregisters itself, so later data
			// changes do not re-scroll the list.
			mListView.setChangeListener(new HorizontalListView.AdapterChangeListener() {
				@Override
				public void changeFinish() {
					Paint paint = new Paint();
					paint.setTextSize(sp2px(14));
					float len = 0;
					int pos = Integer.valueOf(mCurrentDetailKey);
					for (int i = 0; i < pos; i++) {
						float t = paint.measureText("孕"
								+ mItemList.get(i).week + "周");
						len += t + sp2px(16) * 2;
					}
					mListView.setScroll(len);
					mListView.setChangeListener(null);
				}
			});

			mAdapter.changeData(mItemList);
			// The pager listener receives the week count and starts at the current week's
			// position.
			mListener = new IViewPagerListener(mViewPager,
					WeightBUltrasonicTeachActivity.this, mItemList.size(),
					Integer.valueOf(mCurrentDetailKey));
			mViewPager.setOnPageChangeListener(mListener);
		} else if (Type_Item == type) {
			try {
				com.lanravo.base.jsons.LmbRequestResult result = ToolOthers
						.getJsonResult(json, JSONObject.class);
				// Only ret "0" is parsed and shown. Any other ret, or an exception while parsing,
				// leaves the pager content unchanged.
				if ("0".equals(result.ret)) {
					WeightBUltrasonicContentBean bean = WeightBUltrasonicContentBean
							.paseJsonBean((JSONObject) result.data);
					// Cached under the key held when the response arrives, which is the selection
					// made just before the request.
					mDetailMap.put(String.valueOf(mCurrentDetailKey), bean);
					mList.get(mCurrentPagerIndex).upDateView(bean,
							params.get("week"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onFault(int errno, String url, String str) {
		dismissLoadingDialog();
		// The same error page appears whichever request failed. Its button retries only the week
		// list.
		showShortToast(R.string.request_failed);
		mErrorPager.showNotNetWorkError();
	}

	/**
	 * Converts using the user's font scale and truncates. For example, 14sp at a scaled density of
	 * 3 gives 42px.
	 */
	private int sp2px(int num) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, num,
				getResources().getDisplayMetrics());
	}

	/**
	 * Converts using screen density and truncates. For example, 16dp at density 2.75 gives 44px.
	 */
	private int dp2px(int num) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				num, getResources().getDisplayMetrics());
	}

}
