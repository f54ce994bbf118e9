/*
 * Shows one bid's detail screen: a header that collapses as the user drags, over a pager with a
 * topic list page and, when the server allows it, a second page. onCreate reads the intent extras,
 * and initViews wires the views and calls requestDetail, which fetches /bang/details. On success,
 * bindBangHeadView fills the header and publish menu and creates or refreshes
 * BangPagerViewAdapter. mInterceptionListener moves mInterceptionLayout and the title bar
 * vertically, and fixView sets the title bar's opacity from that offset. Broadcast receivers,
 * RxBus events and activity results are forwarded to the first page's fragment, the head view or
 * the publish menu.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.lmbang.common.uimodule.nineoldandroids.animation.ValueAnimator;
import cn.lmbang.common.uimodule.nineoldandroids.view.ViewHelper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.SendTopicTaskView;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.BangInfo;
import com.lanravo.MaMaHelp.base.robot.HomeAbGroupController;
import com.lanravo.MaMaHelp.lib_adv.observablescrollview.ObservableScrollViewCallbacks;
import com.lanravo.MaMaHelp.lib_adv.observablescrollview.ScrollState;
import com.lanravo.MaMaHelp.lib_adv.observablescrollview.Scrollable;
import com.lanravo.MaMaHelp.lib_adv.observablescrollview.TouchInterceptionFrameLayout;
import com.lanravo.MaMaHelp.lib_topic.controller.TopicTypeActivityManage;
import com.lanravo.MaMaHelp.manager.base.entity.TopicDetailInfo;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.RecordCoin;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.CustomDataObservable;
import com.lanravo.base.view.RecordCoinToastView;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_adv.utils.PrivateTaskManager;
import com.lanravo.lib_bang.R;
import com.lanravo.lib_bang.dialog.BangAdDialog;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolString;
import com.lanravo.widget.ScrollDisableViewPager;
import com.lanravo.widget.TitleHeaderBar;
import com.yalantis.ucrop.rxbus2.RxBus;
import com.yalantis.ucrop.rxbus2.Subscribe;
import com.yalantis.ucrop.rxbus2.ThreadMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class BangDetailActivity extends LmbBaseActivity implements
		ObservableScrollViewCallbacks, TopicTypeActivityManage.EventCallBack{

	protected static final String TAG = BangDetailActivity.class
            .getSimpleName();

	private TouchInterceptionFrameLayout mInterceptionLayout;
	private ScrollDisableViewPager mPager;
	private BangPagerViewAdapter mPagerAdapter;
	/**
	 * Set true once the interception layout has claimed a vertical drag; while it is true the
	 * horizontal-swipe exclusion in shouldInterceptTouchEvent is skipped. onUpOrCancelMotionEvent
	 * resets it.
	 */
	private boolean mScrolled;
	/**
	 * The previous scrollY given to onScrollChanged, compared with the new value to detect the
	 * list moving further down its content.
	 */
	private int mScrollY;
	/**
	 * Touch slop in pixels from ViewConfiguration, set in initViews; horizontal movement must
	 * exceed it before a gesture counts as horizontal.
	 */
	private int mSlop;
	private BangDetailHeadView mBangDetailHeadView;
	private TitleHeaderBar tbTitle;
	private RelativeLayout bheader;
	private BangAdDialog bangAdDialog;
	private SendTopicTaskView taskView;

	public String bid;
	public String ref;
	public String ref_tid;
	public String from;// 区分是否是发帖页跳转而来，from有值为发帖页跳转
	private String source_from = "";
	/**
	 * The last selected pager position, re-applied to the head view's tabs when the skin changes.
	 */
	private int pageIndex = 0;
	public boolean isPreg=false;//是否是预孕
	/**
	 * Read from the "isForMoreExper" extra; when true the second page is selected after loading,
	 * and BangInsideFragment receives the flag as an argument.
	 */
	private boolean mIsForMoreExper;

	/**
	 * Starts the screen for a result under the caller's request code, so it needs an Activity
	 * rather than a plain Context.
	 */
	public static void startBangAct(Activity act, String bid, int request_type,
			String source_from) {
		Intent intent = new Intent(act, BangDetailActivity.class);
		intent.putExtra("bid", bid);
		intent.putExtra("source_from", source_from);
		act.startActivityForResult(intent, request_type);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as an application
	 * context.
	 */
	public static void startBangAct(Context ctx, String bid, String source_from) {
		Intent intent = new Intent(ctx, BangDetailActivity.class);
		intent.putExtra("bid", bid);
		intent.putExtra("source_from", source_from);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	/**
	 * 打开社区，并跳转到体验馆
	 */
	public static void startBangActForMoreExper(Context ctx, String bid, String source_from) {
		Intent intent = new Intent(ctx, BangDetailActivity.class);
		intent.putExtra("bid", bid);
		intent.putExtra("source_from", source_from);
		intent.putExtra("isForMoreExper", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}


	/**
	 * Same as startBangAct but also sets from to "sendtopic", which onCreate copies into the from
	 * field.
	 */
	public static void startBangAct2(Context ctx, String bid, String source_from) {
		Intent intent = new Intent(ctx, BangDetailActivity.class);
		intent.putExtra("bid", bid);
		intent.putExtra("source_from", source_from);
		intent.putExtra("from", "sendtopic");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
	
	/**
	 * Unlike the Context variants above, sets no new-task flag.
	 */
	public static void openAct(Context ctx, String bid, String source){
		Intent it = new Intent(ctx, BangDetailActivity.class);
		it.putExtra("bid", bid);
		it.putExtra("source_from", source);
		ctx.startActivity(it);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window pixel format is set before super.onCreate and setContentView, so it is in
		// place before any content is attached.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bang_detail_activity);
		// Must be ready before any page change, because onPageSelected writes "is_show_new"
		// through it.
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		bid = getIntent().getStringExtra("bid");
		source_from = getIntent().getStringExtra("source_from");
		from = getIntent().getStringExtra("from");
		// isPreg is only read under the "preg" client flag; otherwise it keeps its false default.
		if (BaseDefine.isClientFlag("preg")){
			if (getIntent().hasExtra("isPreg")){
				isPreg=getIntent().getBooleanExtra("isPreg",false);
			}
		}
		mIsForMoreExper = getIntent().getBooleanExtra("isForMoreExper", false);
		// initViews ends by calling requestDetail, so the request goes out before the receivers
		// below are registered.
		initViews();
		// 绑定broadcast，用于更新帖子关注状态

		IntentFilter intentFilter = new IntentFilter(
				"com.lanravo.MaMaHelp.MineActivity.FocusUser");
		// Follow-state broadcasts arrive through the local broadcast manager; mReceiver passes the
		// uid on to the first page's fragment.
		LocalBroadcastManager
				.getInstance(this)
				.registerReceiver(mReceiver, intentFilter);
		// 绑定广播，用于更新帮
		IntentFilter intentFilterJoinBang = new IntentFilter("com.lanravo.lib_bang.MaMaHelp.newTopic");
		// Registered through the Context, not LocalBroadcastManager; onDestroy unregisters each
		// receiver through the same API.
		registerReceiver(mJoinBangReceiver, intentFilterJoinBang);
		ToolCollecteData.collectStringData(this, "10269", " | | | | ");
		// Ties RxBus delivery to this activity's lifecycle; RecordCoin events reach
		// recordCoinChanged on the main thread.
		RxBus.getDefault().registerLifeOwner(this, this);
	}

	@Override
	protected void onResume(){
		super.onResume();


		//打开体验，关注体验   任务完成
		int id = 0;
		// The task manager needs an int. An empty bid, or one that does not parse (for example
		// "abc"), leaves id at 0 after the stack trace is printed.
		if (!ToolString.isEmpty(bid)){
			try {
				id = Integer.parseInt(bid);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// Runs on every resume, so the task UI is re-evaluated each time the screen returns to the
		// foreground.
		PrivateTaskManager.getInstance().showTaskUI(this, 7, id);
		//刷新taskView的数据
		this.taskView.notifyDataChanged(this.bid);

	}
	
	@Override
	protected void onDestroy() {
		TopicTypeActivityManage.getInstance().remove(this);
		// Clears the pending publish-button message and the delayed runnables posted by
		// bindBangHeadView and recordCoinChanged, so none of them run after destruction.
		if (mHandler != null){
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mReceiver);
		this.unregisterReceiver(mJoinBangReceiver);
		// The listener and adapter are detached from the pager before the fields holding them are
		// nulled.
		mPager.removeOnPageChangeListener(mPagerChangeListener);
		mPagerChangeListener = null;
		mPager.setAdapter(null);
		mPager.removeAllViews();
		mPagerAdapter = null;
		
		// Pairs with startTopicTrace(bid) in initViews.
		taskView.endTopicTrace();
		if (mInterceptionLayout != null){
			mInterceptionLayout.setScrollInterceptionListener(null);
			mInterceptionListener = null;
		}
		mBangPublishMenu.onDestroy();
		reloadListener = null;
		super.onDestroy();
		this.mBangDetailHeadView.onDestroy();
	}

	@Override
	protected void initViews() {
		mInterceptionLayout = (TouchInterceptionFrameLayout) findViewById(R.id.container);
		FrameLayout ll = (FrameLayout) findViewById(R.id.pager_wrapper);
		mPager = (ScrollDisableViewPager) findViewById(R.id.pager);
		// Swipe paging is disabled; pages change only through setCurrentItem calls from the tabs,
		// onTopicClick, the load result and bindBangHeadView.
		mPager.setNoScroll(true);
		initTitleBar();
		
		bheader = (RelativeLayout) findViewById(R.id.bheader);
		mBangPublishMenu = (BangPublishMenu) findViewById(R.id.fl_menu_parent);
		mBangPublishMenu
				.setShowLoginDialogCallback(new BangPublishMenu.ShowLoginDialogCallback() {
					@Override
					public void showLoginDialog() {
						// A bid of "10311" selects login dialog type 3; every other bid uses type
						// 2.
						if("10311".equals(bid)){
							mLoginDialog.setType(3).showDialog();
						} else {
							mLoginDialog.setType(2).showDialog();
						}
						
					}
				});
		mBangDetailHeadView = (BangDetailHeadView) findViewById(R.id.head_view);
		mBangDetailHeadView.setOnHeadBehaveListener(new BangDetailHeadView.OnHeadBehaveListener() {
			@Override
			public void onTabSelect(int position) {
				mPager.setCurrentItem(position);
			}
			
			@Override
			public void onTopicClick() {
				// A topic tap goes back to the first page and animates the header to its fully
				// collapsed position.
				mPager.setCurrentItem(0);
				hideToolbar();
			}
		});
		tbTitle.getmLeftImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Tapping the title bar scrolls the list back to the top, but only when the current page
		// holds a BangDetailFragment.
		tbTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fragment currentFragment = getCurrentFragment();
				if (currentFragment != null && currentFragment instanceof BangDetailFragment) {
					BangDetailFragment bangDetailFragment = (BangDetailFragment) currentFragment;
					bangDetailFragment.setSelectionTop();
				}
			}
		});
		tbTitle.getRightContainer().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(BaseDefine.isClientFlag("preg")){
					ToolCollecteData.collectStringData(BangDetailActivity.this, "21129");
				}
				AppManagerWrapper.getInstance().getAppManger().startSearchTopicInBang(BangDetailActivity.this, bid);
				
			}
		});
		
		taskView = (SendTopicTaskView)findViewById(R.id.sendTopicTaskView);
		taskView.startTopicTrace(bid);
		// The base bottom padding is captured once, so each removeItem call sets the padding to
		// base plus the new height instead of adding up. For example, with a base of 20,
		// removeItem(60) gives 80 and a later removeItem(0) gives 20 again.
		final int menuPaddingBottom = mBangPublishMenu.getPaddingBottom();
		mBangPublishMenu.setPadding(mBangPublishMenu.getPaddingLeft(), mBangPublishMenu.getPaddingTop(),
				mBangPublishMenu.getPaddingRight(), taskView.getMeasuredHeight() + menuPaddingBottom);
		taskView.setLvItemListener(new SendTopicTaskView.ListViewItemListener() {
			@Override
			public void removeItem(int height) {
				mBangPublishMenu.setPadding(mBangPublishMenu.getPaddingLeft(), mBangPublishMenu.getPaddingTop(),
						mBangPublishMenu.getPaddingRight(), menuPaddingBottom + height);
			}
		});
		mSlop = ViewConfiguration.get(this).getScaledTouchSlop();
		// The pager sits below the header: its top padding is the header dimension, plus the
		// status bar height on API 19 and above. For example, 200 px plus 50 px gives 250 px.
		ll.setPadding(0,
				Build.VERSION.SDK_INT >= 19 ? getResources().getDimensionPixelSize(R.dimen.bang_detail_header_height) + LocalDisplay.STATUS_BAR_HEIGHT : getResources()
						.getDimensionPixelSize(R.dimen.bang_detail_header_height), 0, 0);
		mInterceptionLayout.setScrollInterceptionListener(mInterceptionListener);
		mPager.addOnPageChangeListener(mPagerChangeListener);
		// After a failed request the reload view calls reloadListener, which shows loading and
		// calls requestDetail again.
		setClickToReloadListener(reloadListener);
		requestDetail();
		
	}

	private void initTitleBar() {
		tbTitle = (TitleHeaderBar) findViewById(R.id.tb_title);
		tbTitle.setDividerVisibility(View.GONE);
		Drawable drawable = SkinUtil.getdrawableByName("top_background");
		if (drawable != null) {
			tbTitle.setTitleBg(drawable);
		} else {
			tbTitle.setTitleBgColor(SkinUtil.getColorByName("bar_bg_color"));
		}
		// Posting defers the transparent styling until after the current message, when the title
		// bar is attached; it zeroes the background alpha set just above.
		tbTitle.post(new Runnable() {
			
			@Override
			public void run() {
				setTransparentTitleBar();
			}
		});
	}

	private void requestDetail() {
		// A null source_from is sent as an empty string; ref and ref_tid are added only when
		// non-null, and onNewIntent clears both before reloading.
		GetRequest request = OkGo.get(BaseDefine.host + "/bang/details");
		request.params("bid", bid);
		request.params("source_from", source_from == null ? "" : source_from);
		if (ref != null) {
			request.params("ref", ref);
		}
		if (ref_tid != null) {
			request.params("ref_tid", ref_tid);
		}
		request.execute(new StringCallback() {
			@Override
			public void onSuccess(String result, Call call, Response response) {
				// Responses that arrive while the activity is finishing are dropped.
				if (isFinishing()) {
					return;
				}
				try {
					setclickToReloadGone();
					LmbRequestResult<JSONObject> json = ToolOthers.getJsonResult(result, JSONObject.class);
					// Any ret other than "0" shows the server message (or an empty toast) and
					// closes the screen; a null data object also closes it.
					if (!"0".equals(json.ret)) {
						showShortToast(TextUtils.isEmpty(json.msg) ? "" : json.msg);
						finish();
						return;
					}
					if (json.data != null) {
						BangInfo bang_info = BangInfo.paseJsonData(json.data);
						bindBangHeadView(bang_info);
						// For the more-experience entry, the second page is selected directly, and
						// bindBangHeadView's delayed runnable sets the tab again 500 ms later.
						if (mIsForMoreExper) {
							mPager.setCurrentItem(1);
							mBangDetailHeadView.setTagPosition(1);
						} else {
							mBangDetailHeadView.setTagPosition(0);
						}
						// The guide pop-up is shown at most once per uid and pop id: the key
						// "SHOW_AD_<uid>_<id>" defaults to true and is saved as false once shown.
						// For example, uid 5 and id 9 give "SHOW_AD_5_9".
						if (bang_info.guide_pop_data != null) {
							String id = bang_info.guide_pop_data.id;
							String popKey = "SHOW_AD_" + AppManagerWrapper.getInstance().getAppManger().getUid(BangDetailActivity.this) + "_" + id;
							PreferenceUtil instance = PreferenceUtil.getInstance(BangDetailActivity.this);
							boolean show = instance.getBoolean(popKey, true);
							// Returning here only skips the dialog; the header and pager were
							// already bound above.
							if (!show) {
								return;
							}
							// The dialog is built on first need, and later responses reuse the
							// same instance.
							if (bangAdDialog == null) {
								bangAdDialog = new BangAdDialog(BangDetailActivity.this, bang_info.guide_pop_data);
							}
							if (!bangAdDialog.isShowing()) {
								bangAdDialog.show();
								instance.saveBoolean(popKey, false);
							}
						}
					} else {
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				// On network error the loading view is hidden and the tap-to-reload view is shown.
				setclickToReloadGone();
				setReloadVisiable();
			}
		});

	}

	private void bindBangHeadView(BangInfo item){
		if(item == null){
			return;
		}
		// The head view is bound before the try block, so a failure below still leaves the header
		// filled.
		mBangDetailHeadView.bindBangHeadView(item);
		try {
			mBangPublishMenu.showPublishBtnArcMenu(item);
			// A show_inter of "0" gives a single page; any other value, null included, gives two
			// pages and schedules the delayed tab reset.
			int pagerCount = 2;
			if("0".equals(item.show_inter)){
				pagerCount = 1;
			} else {
				// 延迟500ms后再设置标签位置
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Only the more-experience path dismisses loading here, and it restores
						// the tab to the second page.
						if (mIsForMoreExper) {
							dismissLoading(BangDetailActivity.this);
							mBangDetailHeadView.setTagPosition(1);
						} else {
							mBangDetailHeadView.setTagPosition(0);
						}
					}
				}, 500);
			}
			// The first load creates the adapter. Later loads (from onNewIntent or reload) go back
			// to page 0, apply the new count, reset the first fragment's data and call
			// notifyDataSetChanged.
			if(mPagerAdapter == null){
				mPagerAdapter = new BangPagerViewAdapter(getSupportFragmentManager(), pagerCount);
				mPager.setAdapter(mPagerAdapter);
			} else {
				if (mPagerAdapter.getCount() > 0){
					mPager.setCurrentItem(0);
					mPagerAdapter.setPagerCount(pagerCount);
					// getItemAt reads the adapter's list of fragments in the order getItem created
					// them, and position 0 in getItem always produces a BangDetailFragment.
					BangDetailFragment f = (BangDetailFragment) mPagerAdapter.getItemAt(0);
					if (f != null){
						f.resetData();
					}
				}
				mPagerAdapter.notifyDataSetChanged();
			}
			
			// A null or empty title clears any title left from a previous bid.
			if(!TextUtils.isEmpty(item.title)){
				tbTitle.setTitle(item.title);
			} else {
				tbTitle.setTitle("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; cancelled or failed results are ignored.
		if(resultCode != RESULT_OK){
			return;
		}
		switch (requestCode) {
		// Request codes 110 and 10009 are passed on only when the current page holds a
		// BangDetailFragment.
		case 110:
		case 10009:
			if (getCurrentFragment() instanceof BangDetailFragment) {
				BangDetailFragment fragment = (BangDetailFragment) getCurrentFragment();
				fragment.onActivityResult(requestCode, resultCode, data);
			}
			break;
		case 500:
			mBangPublishMenu.bang_edit();
			break;
		case 10001:
			// A missing record_apply_status extra counts as 0.
			if (data != null){
				int record_apply_status = data.getIntExtra("record_apply_status", 0);
				mBangPublishMenu.setRecord_apply_status(record_apply_status);
			}
			break;
		default:
			break;
		}
	}




	/**
	 * Clamps value into [min, max]; for example, value -300 with min -150 and max 0 gives -150. If
	 * min exceeds max, the result is max.
	 */
	public static float getFloat(float value, float min, float max) {
		return Math.min(max, Math.max(min, value));
	}

	/**
	 * Returns the height of the content view, which excludes the window decor above it.
	 */
	protected int getScreenHeight() {
		return findViewById(android.R.id.content).getHeight();
	}

	private TouchInterceptionFrameLayout.TouchInterceptionListener mInterceptionListener = new TouchInterceptionFrameLayout.TouchInterceptionListener() {
		@Override
		public boolean shouldInterceptTouchEvent(MotionEvent ev,
				boolean moving, float diffX, float diffY) {
			// Before a vertical drag is claimed, a move beyond the slop that is more horizontal
			// than vertical is left to the children. For example, with slop 8, diffX 20 and diffY
			// 5, this returns false.
			if (!mScrolled && mSlop < Math.abs(diffX)
					&& Math.abs(diffY) < Math.abs(diffX)) {
				// Horizontal scroll is maybe handled by ViewPager
				return false;
			}

			Scrollable scrollable = getCurrentScrollable();
			if (scrollable == null) {
				mScrolled = false;
				return false;
			}

			// If interceptionLayout can move, it should intercept.
			// And once it begins to move, horizontal scroll shouldn't work
			// any longer.
			int toolbarHeight = bheader.getHeight() - tbTitle.getHeight();
			int translationY = (int) ViewHelper.getTranslationY(mInterceptionLayout);
			boolean scrollingUp = 0 < diffY;
			boolean scrollingDown = diffY < 0;
			// With a positive diffY, the layout intercepts only when the list is at its top and
			// the header is partly hidden, so the header reopens before the list scrolls.
			if (scrollingUp) {
				if (scrollable.getCurrentScrollY() <= 0
						&& translationY < 0) {
					mScrolled = true;
					return true;
				} else {
					mScrolled = false;
					return false;
				}
			} else if (scrollingDown) {
				// With a negative diffY, the layout intercepts while the header is not yet fully
				// collapsed. For example, with toolbarHeight 200 and translation -120, it
				// intercepts.
				if (-toolbarHeight < translationY) {
					mScrolled = true;
					return true;
				} else {
					mScrolled = false;
					return false;
				}
			}
			// A diffY of zero keeps the previous decision.
			return mScrolled;
		}

		@Override
		public void onDownMotionEvent(MotionEvent ev) {
		}

		@Override
		public void onMoveMotionEvent(MotionEvent ev, float diffX, float diffY) {
			// The new offset is the current translation plus the drag delta, clamped to [-(header
			// - title), 0].
			float translationY = getFloat(
					ViewHelper.getTranslationY(mInterceptionLayout) + diffY,
					-bheader.getHeight() + tbTitle.getHeight(),
					0);
			ViewHelper.setTranslationY(mInterceptionLayout, translationY);
			// The title bar gets the opposite offset, so it stays in place on screen while the
			// container moves up.
			ViewHelper.setTranslationY(tbTitle, -translationY);
			if (translationY < 0) {
				((FrameLayout.LayoutParams) mInterceptionLayout.getLayoutParams()).height = (int) (-translationY + getScreenHeight());
				mInterceptionLayout.requestLayout();
			}
			fixView(translationY);
		}

		@Override
		public void onUpOrCancelMotionEvent(MotionEvent ev, boolean cancelled) {
			mScrolled = false;
		}
	};

	/**
	 * 根据滑动距离 调整titlebar透明度
	 */
	private void fixView(float translationY) {
		// Below 50 px of offset the bar is transparent. At or above 50 px, alpha scales with
		// offset over toolbarHeight: with toolbarHeight 200, an offset of -100 gives 127, and full
		// collapse gives 255.
		boolean flag = 50.0F <= Math.abs(translationY);
		if (flag) {
			int toolbarHeight = bheader.getHeight() - tbTitle.getHeight();
			int alpha = (int) (Math.abs(translationY) / toolbarHeight * 255.0F);
			tbTitle.getBackground().setAlpha(alpha);
			tbTitle.setRightImage(R.drawable.bang_button_search_black_lmb);
			tbTitle.setLeftImage(R.drawable.button_back_hig);
			tbTitle.setTitleTextColor(getResources().getColor(R.color.gray_2));
			
			// Skin drawables and colour are applied after the bundled resources set just above.
			tbTitle.setRightImageDrawable(SkinUtil
					.getdrawableByName("btn_search_all_bang_selector"));
			tbTitle.setLeftImageDrawable(SkinUtil
					.getdrawableByName("button_back_hig"));
			tbTitle.setTitleTextColor(SkinUtil.getColorByName("bar_title_color"));
		} else {
			setTransparentTitleBar();
		}
	}

	private void setTransparentTitleBar() {
		tbTitle.getBackground().setAlpha(0);
		tbTitle.setRightImage(R.drawable.bang_button_search);
		tbTitle.setLeftImage(R.drawable.back);
		tbTitle.setTitleTextColor(getResources().getColor(R.color.gray_f));
	}

	/**
	 * Looks up R.id.scroll in the current fragment's view. Returns null when there is no adapter,
	 * the fragment has not been created, or its view is gone.
	 */
	private Scrollable getCurrentScrollable() {
		Fragment fragment = getCurrentFragment();
		if (fragment == null) {
			return null;
		}
		View view = fragment.getView();
		if (view == null) {
			return null;
		}
		return (Scrollable) view.findViewById(R.id.scroll);
	}

	private Fragment getCurrentFragment() {
		// Returns null before the first successful load, because the adapter does not exist yet.
		if (mPagerAdapter == null || mPagerAdapter.getCount() <= 0) {
			return null;
		}
		// The pager index is used as an index into the creation-order list; an index past the
		// list's end yields null.
		return mPagerAdapter.getItemAt(mPager.getCurrentItem());
	}

	private void hideToolbar() {
		int toolbarHeight = bheader.getHeight();

		// The target is full collapse, the same lower bound that onMoveMotionEvent clamps to.
		animateToolbar(-toolbarHeight + tbTitle.getHeight());
	}

	private void animateToolbar(final float toY) {
		// Skips the animation when the layout is already at the target.
		if(ViewHelper.getTranslationY(mInterceptionLayout) == toY){
			return;
		}
		float layoutTranslationY = ViewHelper.getTranslationY(mInterceptionLayout);
		ValueAnimator animator = ValueAnimator.ofFloat(layoutTranslationY, toY)
				.setDuration(200);
		// Each frame applies the same translation, height and title styling steps as
		// onMoveMotionEvent, over 200 ms.
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float translationY = (Float) animation.getAnimatedValue();
				ViewHelper.setTranslationY(mInterceptionLayout, translationY);
				ViewHelper.setTranslationY(tbTitle, -translationY);
				if (translationY < 0) {
					((FrameLayout.LayoutParams) mInterceptionLayout.getLayoutParams()).height = (int) (-translationY + getScreenHeight());
					mInterceptionLayout.requestLayout();
				}
				fixView(translationY);
			}
		});
		animator.start();
	}

	/**
	 * mCount sets how many pages the pager shows. list keeps every fragment getItem has created,
	 * in creation order, for getItemAt, changeSkin and the receivers.
	 */
	private class BangPagerViewAdapter extends FragmentPagerAdapter {

		private int mCount;
		private ArrayList<Fragment> list = new ArrayList<Fragment>();

		private BangPagerViewAdapter(FragmentManager fm,
									 int pagerCount) {
			super(fm);
			mCount = pagerCount;
		}

		/**
		 * Callers must follow this with notifyDataSetChanged, as bindBangHeadView does, so the
		 * pager picks up the new count.
		 */
		private void setPagerCount(int pagerCount){
			mCount = pagerCount;
		}

		private Fragment getItemAt(int position){
			if (position < list.size()){
				return list.get(position);
			}
			return null;
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 builds a BangDetailFragment, which gets isPreg only under the "preg"
			// flag. Every other position builds a BangInsideFragment with bid and isForMoreExper.
			if (position == 0) {
				BangDetailFragment fragment = new BangDetailFragment();
				if ( BaseDefine.isClientFlag("preg")){
					Bundle args = new Bundle();
					args.putBoolean("isPreg",isPreg);
					fragment.setArguments(args);
				}
				list.add(fragment);
				return fragment;
			}
			BangInsideFragment fragment = new BangInsideFragment();
			Bundle args = new Bundle();
			args.putString("bid", bid);
			args.putBoolean("isForMoreExper", mIsForMoreExper);
			fragment.setArguments(args);
			list.add(fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			return mCount;
		}

		/**
		 * Only BangInsideFragment instances are re-skinned here.
		 */
		public void changeSkin() {
			for (Fragment fragment : list) {
				if (fragment instanceof BangInsideFragment) {
					((BangInsideFragment)fragment).changeSkin();
				}
			}
		}
	}

	ViewPager.OnPageChangeListener mPagerChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			pageIndex = position;
			mBangDetailHeadView.setTagPosition(position);
			// Page 0 shows the publish button. Any other page hides it, hides the head view's
			// bang_new marker and stores "is_show_new" as false.
			if(position == 0){
				mBangPublishMenu.setPublishBtnVisiable(View.VISIBLE);
			} else {
				sharedPreferences.edit().putBoolean("is_show_new", false)
						.apply();
				mBangDetailHeadView.bang_new.setVisibility(View.GONE);
				mBangPublishMenu.setPublishBtnVisiable(View.GONE);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.lanravo.MaMaHelp.MineActivity.FocusUser"
					.equals(intent.getAction())) {
				// Before the first load there is no adapter, so follow events are dropped.
				if (mPagerAdapter == null) {
					return;
				}
				BangDetailFragment fragment = (BangDetailFragment) mPagerAdapter
						.getItemAt(0);
				if (fragment != null) {
					String uid = intent.getStringExtra("uid");
					fragment.focusUser(uid);
				}
			}
		}
	};
	private BroadcastReceiver mJoinBangReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.lanravo.lib_bang.MaMaHelp.newTopic".equals(intent.getAction())){
				TopicDetailInfo topic = (TopicDetailInfo) intent.getSerializableExtra("TopicDetailInfo");
				if(topic != null){
					// Only a matching bid with isjoin 1 updates the header, so this receiver can
					// switch the join button on but never off.
					if(topic.isjoin == 1 && topic.bid.equals(bid)){
						mBangDetailHeadView.setJoinBtnStatus(topic.isjoin == 1);
					}
				}
			}
		}
	};
	//------------------------------发帖按钮------------------
	private BangPublishMenu mBangPublishMenu = null;
	private SharedPreferences sharedPreferences;
	private ClickScreenToReload.Reload reloadListener = new ClickScreenToReload.Reload() {

		@Override
		public void OnReloadClick(View v) {
			setLoadingVisiable();
			requestDetail();
		}
	};

	/**
	 * Holds the activity weakly. Message 1 shows the publish button if the activity is still
	 * reachable; other message codes are ignored.
	 */
	private static class PublishBtnHandler extends Handler{
		private WeakReference<BangDetailActivity> ref = null;
		private PublishBtnHandler(BangDetailActivity act){
			ref = new WeakReference<BangDetailActivity>(act);
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				BangDetailActivity activity = ref.get();
				if(activity != null){
					activity.mBangPublishMenu.setPublishBtnVisiable(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Built at field initialisation; it also runs the delayed runnables from bindBangHeadView and
	 * recordCoinChanged, and onDestroy nulls it.
	 */
	private Handler mHandler = new PublishBtnHandler(this);

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String _bid = intent.getStringExtra("bid");
		// An intent without a bid is ignored. Otherwise ref and ref_tid are cleared, the header is
		// fully expanded, the title bar is made transparent and the detail is reloaded.
		if(!TextUtils.isEmpty(_bid)) {
			ref = null;
			ref_tid = null;
			bid = _bid;
			ViewHelper.setTranslationY(mInterceptionLayout, 0);
			ViewHelper.setTranslationY(tbTitle, 0);
			fixView(0);
			requestDetail();
		}
	}

	/**
	 * 向上滑动时暂时隐藏发帖按钮，200ms后再显示
	 */
	@Override
	public void onScrollChanged(int scrollY, boolean isFirstScroll,
			boolean isDragging) {
		// The button is hidden only while scrollY grows on the first page with the previous
		// position past 100 dp. Each step removes the earlier message and posts a new one, so the
		// button returns 200 ms after the last qualifying step. For example, at 3x density 100 dp
		// is 300 px, so a scroll from 310 to 330 hides it.
		if (mScrollY < scrollY) {
			if (mPager.getCurrentItem() == 0) {
				if(mScrollY > LocalDisplay.dp2px(100)) {
					mHandler.removeMessages(1);
					mBangPublishMenu.setPublishBtnVisiable(View.GONE);
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessageDelayed(msg, 200);
				}
			}
		}
		mScrollY = scrollY;
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		// When the header is fully expanded, the title bar is restored to its transparent style.
		if (ViewHelper.getTranslationY(mInterceptionLayout) == 0) {
			fixView(0);
		}
	}
	@Override
	public void onSkinChangeListener() {
		super.onSkinChangeListener();

		// Skin changes can arrive before the first load, while mPagerAdapter is still null; the
		// try block absorbs that case.
		try {
			mBangDetailHeadView.setTagPosition(pageIndex);
			mBangDetailHeadView.setJoinBtnStatus();
			mPagerAdapter.changeSkin();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getCoinConf(){
		// Only a successful result sends the UPDATE_HOME_SEND_TOPIC_RIGHT event, with null data;
		// the other callbacks do nothing.
		HomeAbGroupController.getCoinConf(new HomeAbGroupController.HomeAbGroupControllerCallBack<HomeAbGroupController.CoinConfBean>() {
			@Override
			public void onBefore() {

			}

			@Override
			public void onSuccess(HomeAbGroupController.CoinConfBean redPacketConf) {
				CustomDataObservable.getEventManager().sendEvent(CustomDataObservable.EventTage.UPDATE_HOME_SEND_TOPIC_RIGHT,null);
			}

			@Override
			public void onError(HomeAbGroupController.CoinConfBean redPacketConf) {

			}

			@Override
			public void onAfter() {

			}
		});
	}

	/**
	 * 显示培妈币提示
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void recordCoinChanged(RecordCoin event){
		// Only type 1 events are handled: a toast is shown under the title header bar, and the
		// coin config is fetched 1500 ms later through mHandler.
		if (event.getType() == 1){
			RecordCoinToastView toastView = new RecordCoinToastView(this);
			toastView.show(getTitleHeaderBar(),event.getTask(),event.getType());
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getCoinConf();
				}
			},1500);
		}
	}
	@Override
	public void onDownMotionEvent() {

	}

	/**
	 * TopicTypeActivityManage can ask this screen to close through this callback; onDestroy
	 * removes the activity from that manager.
	 */
	@Override
	public void close() {
		this.finish();
	}
}
