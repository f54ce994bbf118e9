/*
 * Shows a row of Bang category tabs above a ViewPager of fragments. onCreate reads isMyBang and
 * categoryId from the intent, attaches the adapter, registers a local broadcast receiver and
 * requests the data. onSuccess parses the reply into the tab list and the Bang lists, builds the
 * tab TextViews and fragments, sizes the indicator and moves the pager to currIndex. Selecting a
 * page updates categoryId, slides the indicator, recolors the tab and refreshes that fragment.
 * Join or exit events collect Bang ids in joinOrExitList, so the tab with id 1 reloads the next
 * time it is selected.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.lanravo.MaMaHelp.model.AllBangItem;
import com.lanravo.MaMaHelp.model.BangCategoryContainerItem;
import com.lanravo.MaMaHelp.model.BangCategoryInfo;
import com.lanravo.MaMaHelp.model.BangInfo;
import com.lanravo.MaMaHelp.model.MyBangItem;
import com.lanravo.adapter.TabBangBaseAdapter;
import com.lanravo.adapter.TabBangFragmentAdapter;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.utils.AnalyticsEvent;
import com.lanravo.widget.ClickScreenToReload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*  
 * 广场Tab页
 *   
 */

public class AllBangTabAct extends BaseActivity implements LmbRequestCallBack,TabBangBaseAdapter.JoinOrExitBangLister{
	private LinearLayout llTabContainer;
	private ImageView ivTabIndicator,ivSearch;
	private TextView tvFinish,tvCurrTab;
	private ViewPager vpFragmentContainer;
	private Activity mActivity;
	
	/**
	 * Position in allBangTabList and fragmentList of the selected page. It is also the start
	 * position of the indicator animation.
	 */
	private int currIndex = 0;//选中tab页的索引
	/**
	 * Width in pixels of one tab, i.e. screen width divided by the tab count. It stays 0 until
	 * initTabIndicator runs.
	 */
	private int offset = 0;
	private boolean isMyBang = true;//是否是我参与的
	private ArrayList<BangCategoryInfo> allBangTabList;//Tab页数据的集合
	private List<Fragment> fragmentList = new ArrayList<Fragment>();//Fragment容器
	private List<TextView> tabTextViewList;//Tab上的控件集合
	private ArrayList<MyBangItem> myBangList;//我参与的Bang的数据
	private ArrayList<BangInfo> notMybangList;//我还未参与的Bang的数据	
	private TabBangFragmentAdapter fragmentPagerAdapter;//页卡适配器	
	/**
	 * Static, so it is shared by every instance. It is sent with every analytics event.
	 */
	public static int bangNumber;//我参与的Bang列表Tab的bang总数
	/**
	 * Starts from the intent, is replaced by the server's curr value, then follows page
	 * selections. The id 1 marks the "my Bang" tab.
	 */
	private int categoryId;//当前Bang的分类Id	
	
	private static final String JOIN_OR_EXIT_BANG_ACTION 	 	= "com.joinOrExitBang.action";
	private static final String MY_BANG_EDIT_MODE_ACTION 	 	= "my_bang_edit_mode_action";
	public TabMyBangFragment mTabMyBangFragment;//我参与的Bang
	
	/**
	 * Used as both the request code and the result code in onActivityResult.
	 */
	public static int  JOIN_OR_EXIT_BANG_FLAG = 20;
	
	/**
	 * Created lazily in joinOrExitBangOk. It holds each id at most once.
	 */
	private List<Integer> joinOrExitList;//存放加入或退出的Bang的id
	
    public static void startAllBangTabAct(Context context ,boolean isMyBang,int categoryId) {
         if (context == null) {
             return;
         }
         Intent intent = new Intent(context, AllBangTabAct.class);
         intent.putExtra("isMyBang", isMyBang);
         intent.putExtra("categoryId", categoryId);
         context.startActivity(intent);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_bang_tab_act);
	    mActivity = this;    
	    initViews();
	    initListener();
		initData(savedInstanceState);
	}
	
	@Override
	protected void initViews() {
		ivTabIndicator		= (ImageView)findViewById(R.id.iv_tab_indicator);
		ivSearch		    = (ImageView)findViewById(R.id.ivRight);	
		tvFinish		    = (TextView)findViewById(R.id.tv_finish);
		llTabContainer		= (LinearLayout)findViewById(R.id.ll_all_tab_parent);
		vpFragmentContainer = (ViewPager)findViewById(R.id.vp_tab_fragments_container);
	}

	
	private void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// Defaults are the "my Bang" view and category 1.
		isMyBang = intent.getBooleanExtra("isMyBang", true);
		categoryId = intent.getIntExtra("categoryId", 1);		
		
		tabTextViewList = new ArrayList<TextView>();
		vpFragmentContainer.setOffscreenPageLimit(1);
		// The adapter holds fragmentList, which stays empty until addTabsAndFragments fills it.
		// notifyDataSetChanged in onSuccess then shows the new pages.
		fragmentPagerAdapter = new TabBangFragmentAdapter(AllBangTabAct.super.getSupportFragmentManager(),
				                                          fragmentList);
		vpFragmentContainer.setAdapter(fragmentPagerAdapter);
		// Registered before the request is sent and unregistered in onDestroy.
		registerBangReceiver();
		requestAllTabAndBang();
	}

	/*****   TrackEvent  Start  *****/
	
	private void collectAllBangData(int mPosition) {
		//V5
		Tools.collectStringData(mActivity, "10043" ," |"+(mPosition+1)+"| "+ "|"+bangNumber+"| ");
		//V7
		HashMap<String,String> analyMap = new HashMap<String,String>();
		// The position is reported 1-based, so page 0 is sent as "1".
		analyMap.put("MYBANGLIST_Tab", ""+(mPosition+1));
		analyMap.put("BangNnmber",     ""+bangNumber);
		AnalyticsEvent.collectData_V7(mActivity, "10043", analyMap);
	}
		
	/*****  TrackEvent  End  *****/	
	
	private void initListener() {
		ivSearch.setOnClickListener(this);
		tvFinish.setOnClickListener(this);
		setClickToReloadListener(new ClickScreenToReload.Reload() {
			@Override
			public void OnReloadClick(View v) {
				// The loading dialog shown here is dismissed by onSuccess or onFault.
				showLoadingDialog(mActivity);
				requestAllTabAndBang();
			}
		});
		vpFragmentContainer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Indexing by page position works because parserALLBangResult sets each tabIndex
				// to its list position.
				categoryId = allBangTabList.get(position).id;
				collectAllBangData(position);
				startTabIndicatorAnim(position);
				setSelectTabColor(tabTextViewList.get(position));
				
	    		// isJoinOrExitBang clears the pending ids as a side effect. Because of &&
	    		// ordering, they are consumed only when the "my Bang" tab becomes selected, and
	    		// that tab then reloads once.
	    		if(1 == categoryId && isJoinOrExitBang() && mTabMyBangFragment != null){  //如果是我参与的Tab且有参与或退出Bang的操作 则刷新页面
	    			mTabMyBangFragment.requesMyBang();
	    		}else{
				  // Any other tab reloads its category list on every selection.
				  Fragment f = fragmentList.get(position);
				  if(f != null && f instanceof TabCategoryBangFragment){
					  TabCategoryBangFragment mTabCategoryFragment = (TabCategoryBangFragment) f;
					  mTabCategoryFragment.requestCategroyBang();
				  }
	    		}
	    		// Leaving a page always ends edit mode if the finish button is showing.
	    		if (tvFinish.getVisibility() == View.VISIBLE) {
	    			changeMyBangToNormalMode();
	    		}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivRight:
			// Search opens with the current category id passed as a string.
			SearchBangAct.openAct(mActivity, categoryId+"");
			break;
		case R.id.tv_finish:
			changeMyBangToNormalMode();
			break;
		}
	}

	/**
	 * Hides finish, shows search and turns edit mode off on both adapters of the "my Bang"
	 * fragment. Exceptions are only printed.
	 */
	private void changeMyBangToNormalMode() {
		try {
			tvFinish.setVisibility(View.GONE);
			ivSearch.setVisibility(View.VISIBLE);
			if (mTabMyBangFragment != null) {
				if(mTabMyBangFragment.myBangAdapter != null){
					mTabMyBangFragment.myBangAdapter.isEditMode = false;
					mTabMyBangFragment.myBangAdapter.notifyDataSetChanged();		
				}
				if (mTabMyBangFragment.recommendBangAdapter != null) {
					mTabMyBangFragment.recommendBangAdapter.isEditMode = false;
					mTabMyBangFragment.recommendBangAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void changeMyBangToEditMode() {
		try {
			tvFinish.setVisibility(View.VISIBLE);
			ivSearch.setVisibility(View.GONE);
			// Only the recommend adapter is switched into edit mode here.
			if (mTabMyBangFragment != null && mTabMyBangFragment.recommendBangAdapter != null) {
				mTabMyBangFragment.recommendBangAdapter.isEditMode = true;
				mTabMyBangFragment.recommendBangAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 改变Tab选中的颜色
	 * 
	 * @param tvSelectedTab
	 */
	private void setSelectTabColor(TextView tvSelectedTab) {
		// Does nothing until tvCurrTab has been set by addTabsAndFragments. The old tab goes gray
		// and the new one red.
		if (tvCurrTab != null && tvSelectedTab != null) {
			tvCurrTab.setTextColor(getResources().getColor(R.color.gray_7));
			tvCurrTab = tvSelectedTab;
			tvSelectedTab.setTextColor(getResources().getColor(R.color.red_1));
		}
	}
	
	/**
	 * 开始tab滑动动画
	 * 
	 * @param index  索引位
	 */
	private void startTabIndicatorAnim(int index) {
		// Both branches give two = offset * index. For example, offset 270, currIndex 1, index 3
		// gives one = 270 and two = 270 + 270*2 = 810.
		int one = offset * Math.abs(currIndex);
		int two = 0;
		if (currIndex > index) {
			two = one - offset * (currIndex - index);
		} else {
			two = one + offset * (index - currIndex);
		}
		currIndex = index;
		Animation animation = new TranslateAnimation(one, two, 0, 0);
		// Fill-after keeps the indicator at its end position once the animation finishes.
		animation.setFillAfter(true);
		animation.setDuration(300);
		ivTabIndicator.startAnimation(animation);
	}

	/**
	 * 1.添加Bang Tab页
	 * 2.同时将fragment创建添加到viewPage的容器中
	 * 3.设置Bang Tab页的监听
	 */
	@SuppressLint("ResourceAsColor") 
	private void addTabsAndFragments() {
		// An empty or missing tab list hides the tab bar and shows the reload view.
		if (Tools.isListEmpty(allBangTabList)) {
			llTabContainer.setVisibility(View.GONE);
			setReloadVisiable();			
			return;
		}
		llTabContainer.setVisibility(View.VISIBLE);
		llTabContainer.removeAllViews();
		
		int count = allBangTabList.size();
		// A weight sum equal to the count, with weight 1 on each tab, gives every tab an equal
		// width. All tabs share one LayoutParams.
		llTabContainer.setWeightSum(count);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1);
		for (int i = 0; i < count; i++) {
		    BangCategoryInfo tabItem = allBangTabList.get(i);
		    TextView tvTab = createTabTextView(tabItem,layoutParams,i,count);
		    tvTab.setOnClickListener(new MyOnClickListener(tabItem.tabIndex));
		    tabTextViewList.add(tvTab);
		    
		    // Only the tab matching categoryId gets a fragment built with the parsed lists and the
		    // true flag. The others are built with false and no data.
		    if (categoryId == tabItem.id) {
		    	currIndex = tabItem.tabIndex;
                tvCurrTab = tvTab;
		    	tvTab.setTextColor(getResources().getColor(R.color.red_1));
		    	if (tabItem.id == 1) {//我参与的Tab页
			    	mTabMyBangFragment = TabMyBangFragment.newInstance(tabItem.id,true,myBangList,notMybangList);
			    	fragmentList.add(mTabMyBangFragment);
		    	} else {//除我参与之外的其它Tab页
			    	fragmentList.add(TabCategoryBangFragment.newInstance(tabItem.id,true,notMybangList));
		    	}
		    	// Reports an analytics event for the initially selected tab.
		    	collectAllBangData(currIndex);
		    } else {
		    	if (tabItem.id == 1) {//我参与的Tab页
			    	mTabMyBangFragment = TabMyBangFragment.newInstance(tabItem.id,false,null,null);		    		
			    	fragmentList.add(mTabMyBangFragment);
		    	} else {//除我参与之外的其它Tab页
			    	fragmentList.add(TabCategoryBangFragment.newInstance(tabItem.id,false,null));
		    	}
		    }
		    
		    llTabContainer.addView(tvTab);
        }		
	   }

	/**
	 * 创建tab
	 * @param tabItem
	 * @param layoutParams
	 * @param position
	 * @param count
	 * @return
	 */
	private TextView createTabTextView(BangCategoryInfo tabItem,LinearLayout.LayoutParams layoutParams,int position,int count) {
		TextView tvBangTab = new TextView(this);
		tvBangTab.setText(tabItem.name);	
		tvBangTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
		// The padding values are in pixels, not dp.
		tvBangTab.setPadding(0, 17, 0, 17);
		tvBangTab.setTextColor(getResources().getColor(R.color.gray_7));
		tvBangTab.setGravity(Gravity.CENTER);
		
		if (layoutParams != null) {
			tvBangTab.setLayoutParams(layoutParams);
		}
		return tvBangTab;			
	}
	
	/**
	 * 初始化tab的滑动条
	 */
	private void initTabIndicator() {
		if (Tools.isListEmpty(allBangTabList)) {
			return;
		}
		int screenW = Tools.getScreenSize(this).x;
		// For example, a screen width of 1080 with 4 tabs gives an offset of 270.
		offset = screenW/allBangTabList.size();
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		ivTabIndicator.setImageMatrix(matrix);
		ivTabIndicator.getLayoutParams().width = offset;
		ivTabIndicator.setVisibility(View.VISIBLE);
		//如果点击的是非我参与的Tab
		if (!isMyBang) {
			startTabIndicatorAnim(currIndex);
		}
	}
	
	private void requestAllTabAndBang(){
		String url;
		if (isMyBang) {//加入的Bang列表
			// Tag 1 and tag 2 select the endpoint, but onSuccess parses both replies the same way.
			url = Define.host + "/bang/mybang/new";
			executorService.execute(new LmbRequestRunabel(this, 1, url, null, this));
		} else {
			url = Define.host+"/bang-index/category";
			LinkedHashMap<String,String> params = new LinkedHashMap<String,String>();
			params.put("cid", categoryId+"");
			params.put("mvc", "1");
			executorService.execute(new LmbRequestRunabel(this, 2, url, params, this));
		}
	}
	
	@Override
	public void onStart(int nTag) {
	}

	@Override
	public void onFault(int nTag, String Url, String strErrMsg) {			
		// On a failed request the loading dialog is dismissed and the reload view is shown.
		dismissLoading(mActivity);
		setReloadVisiable();
	}

	@Override
	public void onSuccess(int nTag, String Url, Map<String, String> requestParams, String strBody) {
		try {
			LmbRequestResult<AllBangItem> response = AllBangItem.parseBangData(strBody);
			// A ret value of "0" means success. The steps run in order: parsing sets currIndex and
			// allBangTabList, which the tab, indicator and pager steps after it rely on.
			if ("0".equals(response.ret)) {//请求成功
				setclickToReloadGone();
				parserALLBangResult(response);				
				addTabsAndFragments();
				initTabIndicator();
				fragmentPagerAdapter.notifyDataSetChanged();
				vpFragmentContainer.setCurrentItem(currIndex);			
			} else {
				setReloadVisiable();
			}
		}catch (JsonSyntaxException e) { 
			e.printStackTrace();
			setReloadVisiable();
		}catch (Exception e) { 
			e.printStackTrace();
			setReloadVisiable();
		} finally {
			// The dialog is dismissed on every path, including parse errors.
			dismissLoading(mActivity);
		}
	}
	
	/**
	 * An early return leaves allBangTabList unchanged. If that list is empty, addTabsAndFragments
	 * then shows the reload view.
	 */
	private void parserALLBangResult(LmbRequestResult<AllBangItem> response) throws Exception {
		AllBangItem allBangTabItem = response.data;
		if (allBangTabItem == null) {
			return;
		}
		bangNumber = allBangTabItem.bang_count;
		myBangList = allBangTabItem.bang_list;
		notMybangList = allBangTabItem.bang;
		BangCategoryContainerItem containerItem = allBangTabItem.bang_category;
		if (containerItem == null) {
			return;
		}
		allBangTabList = containerItem.data;
		// The server's current tab overrides the categoryId that came from the intent.
		categoryId = containerItem.curr;//服务端指定的当前Tab
		if (allBangTabList == null || allBangTabList.isEmpty()) {
			return;
		}
		//初始化Tab索引
		int tabNum = 0;
		for (BangCategoryInfo bangCategoryInfo : allBangTabList) {
			// tabIndex equals the list position. If no tab's id equals curr, currIndex keeps its
			// previous value.
			bangCategoryInfo.tabIndex = tabNum;
			if (containerItem.curr == bangCategoryInfo.id) {
				currIndex = tabNum;
			}
			tabNum++;
		}
	}
	

	
	/**
	 * 加入或退出Bang的回调之后保存退出或加入的Bang的id
	 */
	@Override
	public void joinOrExitBangOk(Integer bid) {
		if (joinOrExitList == null) {
			joinOrExitList = new ArrayList<Integer>();
		}
		// Duplicate ids are ignored.
		if (!joinOrExitList.contains(bid)) {
			joinOrExitList.add(bid);
		}
	}
	
	protected boolean isJoinOrExitBang() {
		boolean isJoinOrExitBang = false;
		if(!Tools.isListEmpty(joinOrExitList)){	
			clearJoinOrExitBang();
			isJoinOrExitBang = true;			
		}
		return isJoinOrExitBang;
	}
	
	private void clearJoinOrExitBang(){
		if (!Tools.isListEmpty(joinOrExitList)) {
			joinOrExitList.clear();
		}
	}
	
	public class MyOnClickListener implements View.OnClickListener{
		private int tabIndex;
		public MyOnClickListener(int tabIndex) {
			this.tabIndex = tabIndex;
		}
		@Override
		public void onClick(View v) {
			// A click on the selected tab is ignored. Otherwise setCurrentItem triggers
			// onPageSelected, which does the rest of the switch.
			if(tabIndex != currIndex) {
				vpFragmentContainer.setCurrentItem(tabIndex);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logcat.dLog("requestCode = "+requestCode);
		// The update runs only when both the request code and the result code equal 20.
		if(JOIN_OR_EXIT_BANG_FLAG == requestCode && JOIN_OR_EXIT_BANG_FLAG == resultCode){
			updateJoinOrExitBangFragment(data);
		}
	}
	
	private void updateJoinOrExitBangFragment(Intent data) {
		// Refreshes the fragment at currIndex. Any fragment that is not a TabMyBangFragment is
		// cast to TabCategoryBangFragment.
		Fragment f = fragmentList.get(currIndex);
		  if(f != null){
			  if(f instanceof TabMyBangFragment){
				  TabMyBangFragment mTabMyBangFragment = (TabMyBangFragment) f;
				  mTabMyBangFragment.requesMyBang();
				  // The "my Bang" tab has just reloaded, so the pending ids are dropped. On a
				  // category tab, the bid is recorded instead, so the "my Bang" tab reloads when
				  // next selected.
				  clearJoinOrExitBang();
			  }else{
				  TabCategoryBangFragment mTabCategoryFragment = (TabCategoryBangFragment) f;
				  mTabCategoryFragment.requestCategroyBang();
				  if (data != null) {
					  String bid = data.getStringExtra("bid");
					  if (!Tools.isEmpty(bid)) {
						  try {
							  // A non-numeric bid throws NumberFormatException, which is caught
							  // and printed.
							  joinOrExitBangOk(Integer.valueOf(bid));
						  } catch (Exception e) {
							  e.printStackTrace();
						  }
					  }
				  }
			  }
		  }
	}
	
	 /**
     * 注册一个接受广播
     * 1. 用户加入或退出Bang的广播，刷新当前Tab页
     * 2. 我参与的Bang进入编辑状态的广播
     */
    public void registerBangReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(AllBangTabAct.JOIN_OR_EXIT_BANG_ACTION);
		myIntentFilter.addAction(AllBangTabAct.MY_BANG_EDIT_MODE_ACTION);

		// LocalBroadcastManager delivers only within this app process.
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
    
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (JOIN_OR_EXIT_BANG_ACTION.equals(action)) {
				// The join/exit broadcast takes the same path as an activity result, reading its
				// "bid" extra.
				updateJoinOrExitBangFragment(intent);
			} else if (MY_BANG_EDIT_MODE_ACTION.equals(action)) {
				changeMyBangToEditMode();
			} 
		}
	};
	
	/**
	 * 传递用户加入或退出Bang的通知广播
	 * 
	 * @param context
	 * @param bid
	 */
    public static void sendJoinOrExitBangReceiver(Context context ,String bid) {
 		// A null context or bid sends nothing. The bid travels as a string and is parsed to an
 		// Integer by the receiver.
 		if (context == null || bid == null) {
 			return;
 		}
 		Intent intent = new Intent();
 		intent.setAction(JOIN_OR_EXIT_BANG_ACTION);
 		intent.putExtra("bid", bid);
 		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    
    /**
     * 传递Bang进入编辑状态广播
     * @param context
     */
    public static void sendEditModeReceiver(Context context) {
    	 Intent intent = new Intent(MY_BANG_EDIT_MODE_ACTION);
         LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
	

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration done in initData.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadcastReceiver);
    }


}
