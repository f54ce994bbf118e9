/*
 * Shows one subject as a title bar, an ad banner or header image, a strip of text tabs and a
 * ViewPager with one fragment per tab. onCreate finds the views, sets the listeners, then creates
 * the empty fragment list and adapter and requests the subject info. onSuccess parses it, numbers
 * the tabs, builds one TextView and one fragment per tab, refreshes the adapter and selects
 * currIndex. Picking a page highlights its tab, scrolls the strip so the tab is visible, hands the
 * fragment to the ScrollableLayout and logs analytics. The tab, TextView and fragment lists are
 * filled in the same loop, so index i in each means the same tab.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.utils.AnalyticsEvent;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.view.AdvertisementBean;
import com.prirerix.home.widget.view.WeightAdvertisementView;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.widget.ScrollableLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频音频图文列表Activity
 */
public class PregVideoAudioGraphicListAct extends BaseActivity {

	private ViewPager vpFragmentContainer;
	private TabTemplateFragmentAdapter fragmentPagerAdapter;
	private List<Fragment> fragmentList;
	private HorizontalScrollView scrollView;
	private String subjectId;
	/**
	 * Index of the selected tab, taken from its tabIndex. It is set to the first tab while tabs
	 * are built, and tab clicks read it to skip reselecting the current page.
	 */
	private int currIndex =0;
	private String subTitle = "";
	private ImageView ivVagPic = null;
	private LinearLayout llAdContainer = null;

	private String sub_title_id;
	private String content_type;

	private int screenWidthOneThird = LocalDisplay.SCREEN_WIDTH_PIXELS / 3 - 30;

	private List<TextView> tabTextViewList;
	private List<PregVAGTabItem> allTitleTabList;
	private TextView tvCurrTab;
	private TextView tvTitle;
	private ErrorPagerView llErrorPage;
	private ScrollableLayout mscroller;//父控件，把滑动冲突的事件分发到里面
	private LinearLayout llTabContainer;
	/**
	 * Subject data from the last successful reply; only the first fragment is handed it.
	 */
	private PregTemplateVAGDataItem babyDataItem;

	/*<-- start 启动-->*/
	public static void startInstance(Context cxt, String subjectId, String subTitleId, String content_type) {
		// Without a context nothing happens; an empty subject ID shows a toast instead of opening
		// the screen. FLAG_ACTIVITY_CLEAR_TOP closes any activities above an instance of this
		// screen that is already in the back stack, and that instance then receives the intent.
		if (cxt != null) {
			if (!PregHomeTools.isEmpty(subjectId)) {
				Intent intent = new Intent(cxt, PregVideoAudioGraphicListAct.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("subject_id", subjectId);
				intent.putExtra("sub_title_id", subTitleId);
				intent.putExtra("content_type", content_type);
				cxt.startActivity(intent);
			}else{
				LmbToast.makeText(cxt, "参数不能为空！", 1).show();
			}
		}
	}
	/*<-- end 启动-->*/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_template_vag_viewpager_act);

		// initData uses the ViewPager that initViews finds, so views must be found first.
		initViews();
		initListener();
		initData(savedInstanceState);
	}

	@Override
	protected void initViews() {
		llTabContainer = (LinearLayout) findViewById(R.id.ll_vag_tab_parent);
		llAdContainer =(LinearLayout) findViewById(R.id.ll_vag_advertisement_container);
		//header
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		tvTitle = getTitleHeaderBar().getTitleTextView();
		//viewPager
		vpFragmentContainer = (ViewPager) this.findViewById(R.id.vp_vag_fragments_container);
		//tab
		scrollView = (HorizontalScrollView) this.findViewById(R.id.hsl_vag_container);
		//错误页面
		llErrorPage = (ErrorPagerView) this.findViewById(R.id.ll_template_error_page);
		// 大图片
		ivVagPic = (ImageView) this.findViewById(R.id.iv_vag_pic);
		mscroller = (ScrollableLayout) findViewById(R.id.mscroller);
		// When the outer layout moves to any position short of its maximum, the current fragment
		// gets setScrollTop(false). The index lookup and cast sit in a try, so an empty fragment
		// list only prints a stack trace.
		mscroller.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
			@Override
			public void onScroll(int currentY, int maxY) {
				try{
					int index = vpFragmentContainer.getCurrentItem();
					PregTemplateVAGTabFragment fragment = (PregTemplateVAGTabFragment)fragmentList.get(index);
					if(currentY != maxY) {
						fragment.setScrollTop(false);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Reads the three launch extras. The empty fragment list and its adapter are created before
	 * the request, so the pager already has an adapter for onSuccess to refresh.
	 */
	private void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		subjectId = intent.getStringExtra("subject_id");
		sub_title_id = intent.getStringExtra("sub_title_id");
		content_type = intent.getStringExtra("content_type");

		tabTextViewList = new ArrayList<TextView>();
		// Keeps one page on each side of the current page alive.
		vpFragmentContainer.setOffscreenPageLimit(1);
		fragmentList = new ArrayList<Fragment>();
		fragmentPagerAdapter = new TabTemplateFragmentAdapter(super.getSupportFragmentManager(), fragmentList);
		vpFragmentContainer.setAdapter(fragmentPagerAdapter);
		requestVAGTabData(subjectId, sub_title_id, content_type);
	}

	/**
	 * A fragment's toButton call moves the pager one page on, stopping at the last page; with 3
	 * pages and page 2 current, 2 < 2 fails and nothing happens.
	 */
	private  IPregTemplateFragmentPullListener pullListener = new IPregTemplateFragmentPullListener(){
		@Override
		public void toButton() {
			int itemIndex = vpFragmentContainer.getCurrentItem();
			if(itemIndex < fragmentPagerAdapter.getCount()-1){
				itemIndex++;
				vpFragmentContainer.setCurrentItem(itemIndex);
			}
		}
	};

	private void initListener() {
		llErrorPage.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
			@Override
			public void onButtonClickListener() {
				// Retrying repeats the request with the same launch parameters.
				requestVAGTabData(subjectId, sub_title_id, content_type);
			}
		});

		vpFragmentContainer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Page positions equal tab positions, because parserVAGDataResult sets each
				// tabIndex to its list position.
				PregVAGTabItem tabItem = allTitleTabList.get(position);
				currIndex = tabItem.tabIndex;
				TextView currTextView = tabTextViewList.get(position);
				setSelectTabColor(currTextView);
				// 做伪滑动
				int[] locations = new int[2];
				// Measures the tab on screen. For example, on a 1080-pixel screen a tab at x=1000
				// that is 150 wide ends at 1150, so the first branch runs; a tab starting at or
				// before x=0 takes the second.
				currTextView.getLocationOnScreen(locations);
				int currOffset = locations[0] + currTextView.getWidth();
				if (currOffset > LocalDisplay.SCREEN_WIDTH_PIXELS) { // 右边
					// 往左边滑动
					scrollToPosition(currTextView,false);
				} else if (locations[0] <= 0) { // 左边
					// 往右边滑动
					scrollToPosition(currTextView,true);
				}

				// Guards against a page change before the fragments exist.
				if(fragmentList.size() > position){
					mscroller.getHelper().setCurrentScrollableContainer((PregTemplateVAGTabFragment) fragmentList.get(position));
				}

				//统计
				BaseTools.collectStringData(PregVideoAudioGraphicListAct.this,"21246" ,subTitle+"|"+tabItem.title + "|"+(position+1)+"| | ");

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Returns the previous tab to text_color_555 at 15sp and gives the new one text_color_50d0c6
	 * at 16sp. If no tab is current yet, or the new view is null, nothing changes.
	 */
	private void setSelectTabColor(TextView currTextView) {
		if (tvCurrTab != null && currTextView != null) {
			tvCurrTab.setTextColor(getResources().getColor(R.color.text_color_555));
			tvCurrTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			tvCurrTab = currTextView;
			tvCurrTab.setTextColor(getResources().getColor(R.color.text_color_50d0c6));
			tvCurrTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		}
	}

	//点击埋点
	private void collectTabData(String tabName,String tabId,String type,String order){
		// Reports one tab event twice: as a keyed map and as a four-entry list read by position.
		HashMap<String,String> umengMap = new HashMap<String, String>();
		umengMap.put("sub_title",tabName);
		umengMap.put("sub_id",tabId);
		umengMap.put("sub_tab",type);
		umengMap.put("sub_tab_order",order);
		AnalyticsEvent.onEvent(this, "YQ10152", umengMap);

		//sdk
		ArrayList<String> params = new ArrayList<String>();
		params.add(" ");		//频道ID
		params.add(tabId);		//专题ID
		params.add(" "); 		//sub_tab
		params.add(order); //sub_tab_order
		PregHomeTools.collectSDkStringData(this, "21053", params);
	}
	/**
	 * Posted to the strip so widths and edges are read after layout. With isLeftScroll it scrolls
	 * to the tab's left edge. Otherwise it scrolls to right edge minus screen width plus tab
	 * width, e.g. right 1400, width 150 and screen 1080 give 470.
	 */
	private void scrollToPosition(final View currViapView, final boolean isLeftScroll) {
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				int currVipWidth = currViapView.getWidth();
				int currVipRightSpace = currViapView.getRight();
				if (isLeftScroll) {
					scrollView.scrollTo(currVipRightSpace - currVipWidth, 0);
				} else {
					scrollView.scrollTo(currVipRightSpace - LocalDisplay.SCREEN_WIDTH_PIXELS + currVipWidth, 0);
				}
			}
		});
	}

	/**
	 * Tapping a tab moves the pager to its tabIndex, and tapping the current tab does nothing. The
	 * highlight and strip scroll then follow from onPageSelected.
	 */
	public class MyOnClickListener implements View.OnClickListener {

		private PregVAGTabItem tabItem;
		
		public MyOnClickListener(PregVAGTabItem tabItem) {
			this.tabItem = tabItem;
		}

		@Override
		public void onClick(View v) {
			// 加载ViewPager的页面
			if (tabItem.tabIndex != currIndex) {
				vpFragmentContainer.setCurrentItem(tabItem.tabIndex);
			}
		}
	}

	@SuppressLint("ResourceAsColor")
	private void addTabsAndFragments() {
		// A null or empty tab list hides the strip and adds no fragments.
		if (!PregHomeTools.isListEmpty(allTitleTabList)) {
			llTabContainer.setVisibility(View.VISIBLE);
			llTabContainer.removeAllViews();

			int currColor = 0;
			int tabCount = allTitleTabList.size();
			for (int i = 0; i < tabCount; i++) {
				PregVAGTabItem tab = allTitleTabList.get(i);
				LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
				// Each tab has 35dp on its right except the last, which has 15dp, and the first
				// also has 15dp on its left. A single tab takes this first branch.
				if (i == 0) {
					linearLayoutParams.leftMargin = LocalDisplay.dp2px(15);
					linearLayoutParams.rightMargin = LocalDisplay.dp2px(35);
				} else if (i == tabCount - 1) {
					linearLayoutParams.leftMargin = LocalDisplay.dp2px(0);
					linearLayoutParams.rightMargin = LocalDisplay.dp2px(15);
				} else {
					linearLayoutParams.leftMargin = LocalDisplay.dp2px(0);
					linearLayoutParams.rightMargin = LocalDisplay.dp2px(35);
				}

				TextView tabTextView = createTabTextView(tab, linearLayoutParams);
				tabTextView.setOnClickListener(new MyOnClickListener(tab));
				tabTextViewList.add(tabTextView);

				// 第一个
				PregTemplateVAGTabFragment vagFragment = null;
				// Only the first tab is made current, highlighted and given the parsed subject
				// data; the other fragments get null in its place.
				if (i == 0) {
					currIndex = tab.tabIndex;
					tvCurrTab = tabTextView;

					currColor = getResources().getColor(R.color.text_color_50d0c6);
					tabTextView.setTextColor(currColor);
					tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

					vagFragment = PregTemplateVAGTabFragment.newInstance(subjectId, subTitle, tab.id + "",tab.type, tab.sub_title_id, tab.content_type,babyDataItem);
					vagFragment.setTemplateFragmentPullListener(pullListener);
					fragmentList.add(vagFragment);
					//统计
					BaseTools.collectStringData(PregVideoAudioGraphicListAct.this,"21246" , subTitle+"|"+tab.title + "|1| | ");
				} else {
					vagFragment = PregTemplateVAGTabFragment.newInstance(subjectId, subTitle, tab.id + "",tab.type, tab.sub_title_id, tab.content_type,null);
					vagFragment.setTemplateFragmentPullListener(pullListener);
					fragmentList.add(vagFragment);
				}
				// The last page has no next page, so its pull listener is cleared. With a single
				// tab this clears the first fragment's listener too.
				if(i==tabCount-1){
					vagFragment.setTemplateFragmentPullListener(null);
				}
				llTabContainer.addView(tabTextView);
			}
			// The first fragment acts as the outer layout's scroll container until a page change
			// replaces it.
			if(fragmentList.size()>0){
				mscroller.getHelper().setCurrentScrollableContainer((PregTemplateVAGTabFragment) fragmentList.get(0));
			}
		}else{
			llTabContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * The banner is full display width and width × 240 / 750 high, e.g. 1080 wide gives 345 after
	 * integer division. The ad's change listener hides the whole container.
	 */
	private void addTemplateAdView(AdvertisementBean data){
		WeightAdvertisementView adv = new WeightAdvertisementView(this);
		adv.setAdData(data);
		//广告位size控制
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = width * 240 / 750;
		adv.setAdvLayoutParams(width,height);
		adv.setLayoutParams(new AbsListView.LayoutParams(width, height));
		//容器
		llAdContainer.removeAllViews();
		llAdContainer.addView(adv);
		llAdContainer.setVisibility(View.VISIBLE);
		adv.setChangeListioner(new WeightAdvertisementView.ChangeListioner() {
			@Override
			public void onChange(View currView) {

				//容器，关闭
				llAdContainer.setVisibility(View.GONE);
			}
		});
		adv.setAdListener(new WeightAdvertisementView.ADListener() {
			@Override
			public void onExposure(String position, int channelID, List<String> urlLists) {
				// Exposure URLs are passed to BrushAd as soon as the view reports them.
				BrushAd.expoSureUrl(PregVideoAudioGraphicListAct.this, urlLists);
			}

			@Override
			public void onclick(View v, int channelID, String position, List<String> clickURLlist) {
			}
		});
	}

	/*<-- start 创建Tab TextView，通过数据，全部动态添加-->*/
	private TextView createTabTextView(PregVAGTabItem tab, LinearLayout.LayoutParams linearLayoutParams) {
		// Tabs start unselected at 15sp (unit 2 is sp) in text_color_555. The given layout params
		// are applied only when not null.
		TextView textView = new TextView(this);
		textView.setText(tab.title);

		textView.setTextSize(2,15);
		textView.setTextColor(getResources().getColor(R.color.text_color_555));
		textView.setGravity(Gravity.CENTER);
		if (linearLayoutParams != null) {
			textView.setLayoutParams(linearLayoutParams);
		}
		return textView;
	}

	/*<-- end 创建Tab TextView，通过数据，全部动态添加-->*/

	private void requestVAGTabData(String subjectId, String subTitleId, String contentType) {
		//loading
		showLoadingDialog();
		/*<-- start  拼接请求插入参数-->*/
		StringBuilder urlStringBuffer = new StringBuilder();

		// LinkedHashMap keeps the parameters in the order they are put.
		LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
		paramsMap.put("subject_id", subjectId);
		paramsMap.put("sub_title_id", subTitleId);
		paramsMap.put("content_type", contentType);

		urlStringBuffer.append(PregDefine.host).append("/preg-template/getSubjectInfoById");
		// Request ID 0. The activity is passed as the listener, and its onSuccess and onFault
		// below handle the reply.
		LmbRequestRunabel requestRunabel = new LmbRequestRunabel(this, 0,
				urlStringBuffer.toString(),	paramsMap, this);
		/*<-- end   拼接请求插入参数-->*/
		//请求
		requestData(requestRunabel);
	}

	@Override
	public void onSuccess(int requestId, String requestURI, Map<String, String> header, String response) {
		try {
			LmbRequestResult<PregTemplateVAGDataItem> vagResult = GsonDealWith.parseLmbResult(response, PregTemplateVAGDataItem.class);
			// Only ret "0" counts as success. Any other ret toasts the server's msg, and a null
			// parse result toasts a generic retry text. Exceptions are only printed, and the
			// loading dialog is dismissed in every case.
			if (vagResult != null && "0".equals(vagResult.ret)) {
				llErrorPage.hideErrorPage();
				parserVAGDataResult(vagResult);

				// Tabs and fragments must exist before the adapter refresh so the pager sees them;
				// currIndex, set to the first tab while building, is selected after that.
				addTabsAndFragments();

				fragmentPagerAdapter.notifyDataSetChanged();//刷新FragmentPagerAdapter
				vpFragmentContainer.setCurrentItem(currIndex);
			} else if (vagResult != null) {
				setLoadingFail(vagResult.msg);
			} else {
				setLoadingFail("请求失败，请点击重试");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			//hide loading
			dismissLoadingDialog();
		}
	}

	@Override
	public void onFault(int requestId, String requestURI, String message) {
		//hide loading
		dismissLoadingDialog();
		// A failed request shows the no-network page, whose button retries.
		llErrorPage.showNotNetWorkError();
	}

	private void setLoadingFail(String failMessage) {
		showShortToast(failMessage);
	}

	/**
	 * Numbers the tabs by list position, e.g. three tabs get 0, 1 and 2, which page positions and
	 * tab clicks rely on. An ad replaces the header image. Without an ad, a picture is shown at
	 * full screen width; with no picture the image view is hidden. Null data changes nothing.
	 */
	private void parserVAGDataResult(LmbRequestResult<PregTemplateVAGDataItem> vagResult) throws Exception {
		babyDataItem = vagResult.data;
		if(null!=babyDataItem) {
			allTitleTabList = babyDataItem.titleList;
			//把index放入list
			if (null != allTitleTabList && !allTitleTabList.isEmpty()) {
				int index = 0;
				for (PregVAGTabItem item : allTitleTabList) {
					item.tabIndex = index;
					index++;
				}
			}
			subTitle = babyDataItem.title;
			tvTitle.setText(subTitle);

			//广告
			if (vagResult.data.ad_info != null) {
				addTemplateAdView(vagResult.data.ad_info);
			} else {
				llAdContainer.setVisibility(View.GONE);
				if (!PregHomeTools.isEmpty(babyDataItem.picture)) {
					ViewGroup.LayoutParams layoutParams = ivVagPic.getLayoutParams();
					layoutParams.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
					// Height is one third of the screen width, e.g. 1080 gives 360.
					layoutParams.height = layoutParams.width / 3;

					imageLoader.loadImage(babyDataItem.picture, PregImageOption.albumPicOptions,
							new SimpleImageLoadingListener() {
								@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									// The bitmap is set as the background; a null bitmap falls
									// back to default_album_pic.
									if (loadedImage != null) {
										ivVagPic.setBackground(new BitmapDrawable(loadedImage));
									} else {
										ivVagPic.setBackgroundResource(R.drawable.default_album_pic);
									}
								}
							});
				} else {
					ivVagPic.setVisibility(View.GONE);
				}
			}
		}
	}
}
