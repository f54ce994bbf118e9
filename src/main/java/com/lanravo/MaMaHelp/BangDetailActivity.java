/*
 * Shows the detail screen for the item identified by the "bid" extra: it asks the server for
 * details, binds the header views, and fills a ViewPager with one or two fragment pages depending
 * on the reply. Join and quit requests go out on executorService and come back through
 * onSuccess/onFault, keyed by the FLAG_ constants. A touch-interception listener shifts the whole
 * container upward as the finger drags, up to header height minus title bar height. On release it
 * snaps the header open or closed, and fixView fades the title bar in as the header collapses. The
 * static instance field lets startBangAct2 close a screen that is already open for the same bid.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lmbang.common.uimodule.nineoldandroids.animation.ValueAnimator;
import cn.lmbang.common.uimodule.nineoldandroids.view.ViewHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.annotation.ViewOnClick;
import com.lanravo.MaMaHelp.controller.BangPublishInfomation;
import com.lanravo.MaMaHelp.model.BangInfo;
import com.lanravo.MaMaHelp.ui.observablescrollview.ObservableScrollViewCallbacks;
import com.lanravo.MaMaHelp.ui.observablescrollview.ScrollState;
import com.lanravo.MaMaHelp.ui.observablescrollview.Scrollable;
import com.lanravo.MaMaHelp.ui.observablescrollview.TouchInterceptionFrameLayout;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.widget.ClickScreenToReload;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 帮详情页
 */
public class BangDetailActivity extends BaseActivity implements
		ObservableScrollViewCallbacks, LmbRequestCallBack {
	protected static final String TAG = "BangDetailActivity";
	@ViewInject(R.id.container)
	private TouchInterceptionFrameLayout mInterceptionLayout;
	@ViewInject(R.id.title_layout)
	private RelativeLayout title_layout;
	@ViewInject(R.id.pager_wrapper)
	private FrameLayout pager_wrapper;
	@ViewInject(R.id.pager)
	private ViewPager mPager;
	@ViewInject(R.id.bheader)
	private RelativeLayout bheader;
	@ViewInject(R.id.bang_header_ll)
	private LinearLayout bang_header_ll;
	@ViewInject(R.id.bang_pic)
	private ImageView bang_pic;
	@ViewInject(R.id.bang_name_tv)
	private TextView bang_name_tv;
	@ViewInject(R.id.bang_member)
	private TextView bang_member;
	@ViewInject(R.id.bang_topic)
	private TextView bang_topic;
	@ViewInject(R.id.bang_join)
	private TextView bang_join;
	@ViewInject(R.id.bang_tab)
	private LinearLayout bang_tab;
	@ViewInject(R.id.title_tv)
	private TextView title_tv;
	@ViewInject(R.id.title_layout_bg)
	private View title_layout_bg;
	@ViewInject(R.id.bang_edit)
	public ImageView bang_edit;
	@ViewInject(R.id.bang_new)
	public ImageView bang_new;
	@ViewInject(R.id.ok_image)
	private ImageView ok_image;

	@ViewInject(R.id.iv_tab_indicator)
	private ImageView iv_tab_indicator;
	@ViewInject(R.id.topic_tv)
	private TextView topic_tv;
	@ViewInject(R.id.bangnei_tv)
	private TextView bangnei_tv;
	// 编辑人
	@ViewInject(R.id.editer_ll)
	private LinearLayout editer_ll;
	@ViewInject(R.id.editer_pic)
	private ImageView editer_pic;
	@ViewInject(R.id.editer_name)
	private TextView editer_name;

	private BangPagerViewAdapter mPagerAdapter;
	/**
	 * Direction of the last drag that was intercepted; adjustToolbar reads it on release to decide
	 * whether to snap open or closed.
	 */
	private ScrollState mLastScrollState;
	/**
	 * True once shouldInterceptTouchEvent has taken over a vertical drag; it stays true until up
	 * or cancel resets it.
	 */
	private boolean mScrolled;
	/**
	 * Read from the intent; after details load it selects page 1, and it is also passed to the
	 * second page's fragment arguments.
	 */
	private boolean mIsForMoreExper;
	public String from;
	public String ref_tid;
	public String bid;
	public String ref;
	/**
	 * The most recently created screen, set in onCreate and cleared in onDestroy or by
	 * startBangAct2.
	 */
	private static BangDetailActivity instance = null;
	/**
	 * Request-type keys passed to LmbRequestRunabel and echoed back to onSuccess and onFault.
	 */
	private static final int FLAG_DETAIL = 1;
	private static final int FLAG_JOIN = 2;
	private static final int FLAG_QUIT = 3;
	/**
	 * Null until the first successful bind; click handlers and bang_edit check it before use.
	 */
	private BangInfo currentBang;
	// 发表编辑类
	private BangPublishInfomation mPublishInfomation;
	/**
	 * System touch slop in pixels; a horizontal drag must move farther than this before it is left
	 * to the pager.
	 */
	private int mSlop;

	/**
	 * Starts the screen for a result, so the caller later receives requstCode in its
	 * onActivityResult.
	 */
	public static void startBangAct(Activity mActivity, String bid,
			int requstCode) {
		Intent intent = new Intent(mActivity, BangDetailActivity.class);
		intent.putExtra("bid", bid);
		mActivity.startActivityForResult(intent, requstCode);
	}

	public static void startBangAct(Context mContext, String bid) {
		Intent intent = new Intent(mContext, BangDetailActivity.class);
		intent.putExtra("bid", bid);
		// NEW_TASK lets callers start the screen from a non-Activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * 跳转至帮详情并打开帮内页
	 */
	public static void startBangActForMoreExper(Context mContext, String bid) {
		Intent i = new Intent(mContext, BangDetailActivity.class);
		i.putExtra("bid", bid);
		i.putExtra("isForMoreExper", true);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	/**
	 * 发帖后跳转至帮详情，若同一个帮已打开则先关闭
	 */
	public static void startBangAct2(Context mContext, String bid) {
		// If a screen for the same bid is already open, it is finished first, so the new launch
		// replaces it rather than stacking a duplicate.
		if (instance != null && instance.bid != null
				&& instance.bid.equals(bid)) {
			instance.finish();
			instance = null;
		}

		Intent intent = new Intent(mContext, BangDetailActivity.class);
		intent.putExtra("bid", bid);
		intent.putExtra("from", "sendtopic");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bang_detail_activity);
		// Preferences must be ready before initViews, because the page listener and
		// bindBangHeadView read "is_show_new".
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Injection fills every @ViewInject field, so it has to run before initViews touches any
		// view.
		ViewInjectUtils.inject(this);
		instance = this;

		setClickToReloadEnable(true);
		// Extras are read before initViews because initViews ends with requestDetail, which sends
		// bid.
		bid = getIntent().getStringExtra("bid");
		from = getIntent().getStringExtra("from");
		mIsForMoreExper = getIntent().getBooleanExtra("isForMoreExper", false);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	public static void openAct(Context mContext, String bid) {
		Intent mIntent = new Intent(mContext, BangDetailActivity.class);
		mIntent.putExtra("bid", bid);
		mContext.startActivity(mIntent);
	}

	@Override
	protected void initViews() {
		ViewConfiguration vc = ViewConfiguration.get(this);
		mSlop = vc.getScaledTouchSlop();

		// The pager is padded down by the header height so page content starts below the header
		// that overlays it.
		int headerHeight = getResources().getDimensionPixelSize(
				R.dimen.bang_detail_header_height);
		pager_wrapper.setPadding(0, headerHeight, 0, 0);

		// The title bar background and title start fully transparent; fixView fades them in as the
		// header collapses.
		ViewHelper.setAlpha(title_layout_bg, 0);
		ViewHelper.setAlpha(title_tv, 0);
		mInterceptionLayout.setScrollInterceptionListener(mInterceptionListener);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Page 0 shows the edit button. Any other page hides it and the new badge, and
				// records in preferences that the badge was seen, so later binds keep the badge
				// hidden.
				setTagPosition(position);
				if (position == 0) {
					bang_edit.setVisibility(View.VISIBLE);
				} else {
					sharedPreferences.edit().putBoolean("is_show_new", false)
							.commit();
					bang_new.setVisibility(View.GONE);
					bang_edit.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		setClickToReloadListener(reloadListener);
		requestDetail();
	}

	private ClickScreenToReload.Reload reloadListener = new ClickScreenToReload.Reload() {

		@Override
		public void OnReloadClick(View view) {
			setLoadingVisiable();
			requestDetail();
		}
	};

	/**
	 * POSTs bid, plus ref and ref_tid only when they are non-null, to Define.host +
	 * "/bang/details". The LinkedHashMap keeps the parameters in insertion order. The reply
	 * reaches onSuccess or onFault with FLAG_DETAIL.
	 */
	private void requestDetail() {
		StringBuilder url = new StringBuilder();
		url.append(Define.host);
		url.append("/bang/details");
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("bid", bid);
		if (ref != null) {
			hashMap.put("ref", ref);
		}
		if (ref_tid != null) {
			hashMap.put("ref_tid", ref_tid);
		}
		executorService.execute(new LmbRequestRunabel(this, FLAG_DETAIL, url
				.toString(), 1, hashMap, this));

	}

	/**
	 * Same request shape as requestDetail, sent to "/bang/join" and answered under FLAG_JOIN.
	 */
	private void requestJoinBang() {
		StringBuilder url = new StringBuilder();
		url.append(Define.host);
		url.append("/bang/join");
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("bid", bid);
		executorService.execute(new LmbRequestRunabel(this, FLAG_JOIN, url
				.toString(), 1, hashMap, this));
	}

	/**
	 * Sent to "/bang/quit" and answered under FLAG_QUIT; onSuccess clears the join button's
	 * selected state only when ret is "0".
	 */
	private void requestQuitBang() {
		StringBuilder url = new StringBuilder();
		url.append(Define.host);
		url.append("/bang/quit");
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("bid", bid);
		executorService.execute(new LmbRequestRunabel(this, FLAG_QUIT, url
				.toString(), 1, hashMap, this));
	}

	/**
	 * Slides the tab indicator under the chosen tab label over 200 ms. The target is the label's
	 * horizontal center minus half of (38dp in px + indicator left). For example, a label spanning
	 * 100–200 with 38dp = 76 px and indicator left 0 gives 150 − 38 = 112. Failures, such as views
	 * that are not laid out yet, are only printed.
	 */
	private void setTagPosition(int index) {
		try {
			int t_center = 0;
			if (index == 0) {
				t_center = (topic_tv.getRight() + topic_tv.getLeft()) / 2;
			} else {
				t_center = (bangnei_tv.getRight() + bangnei_tv.getLeft()) / 2;
			}

			int tab_center = (Tools.dip2px(this, 38) + iv_tab_indicator
					.getLeft()) / 2;
			float distance = t_center - tab_center;

			ValueAnimator animator = ValueAnimator.ofFloat(
					ViewHelper.getTranslationX(iv_tab_indicator), distance)
					.setDuration(200);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float translationX = (Float) animation.getAnimatedValue();
					ViewHelper.setTranslationX(iv_tab_indicator, translationX);
				}
			});
			animator.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so posted runnables run there.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Binds one reply to the header. show_inter "0" gives a single page with the tab row hidden;
	 * any other value gives two pages and the tab row. Null input is ignored. Any exception, such
	 * as a non-numeric members value, is printed and skips the remaining bindings.
	 */
	private void bindBangHeadView(BangInfo bang) {
		if (bang != null) {
			try {
				currentBang = bang;
				int count = 0;
				if ("0".equals(bang.show_inter)) {
					count = 1;
					bang_tab.setVisibility(View.GONE);
					bang_new.setVisibility(View.GONE);
				} else {
					count = 2;
					bang_tab.setVisibility(View.VISIBLE);
					// Positions the indicator after 500 ms, giving the tab labels time to be laid
					// out so their left and right edges are no longer zero.
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							setTagPosition(0);
						}
					}, 500);
					// The badge shows by default until page 1 has been visited once.
					boolean isshow = sharedPreferences.getBoolean(
							"is_show_new", true);
					if (isshow) {
						bang_new.setVisibility(View.VISIBLE);
					} else {
						bang_new.setVisibility(View.GONE);
					}
				}
				// The first bind creates the adapter. Later binds, for example after onNewIntent,
				// reuse it: they return to page 0, change the page count, and reset the first
				// page's data before notifying.
				if (mPagerAdapter == null) {
					mPagerAdapter = new BangPagerViewAdapter(
							getSupportFragmentManager(), count);
					mPager.setAdapter(mPagerAdapter);
				} else {
					int c = mPagerAdapter.getCount();
					if (c > 0) {
						mPager.setCurrentItem(0);
						mPagerAdapter.setPagerCount(count);
						BangDetailFragment bangDetail = (BangDetailFragment) mPagerAdapter
								.getItemAt(0);
						if (bangDetail != null) {
							bangDetail.resetData();
						}
					}
					mPagerAdapter.notifyDataSetChanged();
				}

				if (!TextUtils.isEmpty(bang.title)) {
					title_tv.setText(bang.title);
					bang_name_tv.setText(bang.title);
				} else {
					title_tv.setText("");
					bang_name_tv.setText("");
				}

				// Counts above 10000 drop their last four digits: 123456 becomes "12" + "W+".
				// Exactly 10000 is shown in full.
				if (!TextUtils.isEmpty(bang.members)) {
					int members = Integer.valueOf(bang.members);
					if (members > 10000) {
						String members_str = members + "";
						String temp_members = members_str.substring(0,
								members_str.length() - 4);
						bang_member.setText("成员" + temp_members + "W+");
					} else {
						bang_member.setText("成员" + bang.members);
					}
				} else {
					bang_member.setText("成员0");
				}

				// Uses the same truncation as the member count: 45678 topics shows "4" + "W+".
				if (bang.btopics > 10000) {
					String topics_str = bang.btopics + "";
					String temp_topics = topics_str.substring(0,
							topics_str.length() - 4);
					bang_topic.setText("话题" + temp_topics + "W+");
				} else {
					bang_topic.setText("话题" + bang.btopics);
				}

				if (1 == bang.isjoin) {
					bang_join.setSelected(true);
				} else {
					bang_join.setSelected(false);
				}
				// The selected state picks join or quit. The button stays disabled until the
				// matching onSuccess branch enables it again, which blocks duplicate requests.
				bang_join.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!bang_join.isSelected()) {
							requestJoinBang();
						} else {
							requestQuitBang();
						}
						bang_join.setEnabled(false);
					}
				});

				if (!TextUtils.isEmpty(bang.admin_name)) {
					editer_name.setText(bang.admin_name);
				} else {
					editer_name.setText("");
				}
				// An empty bpic leaves whatever image bang_pic already shows.
				if (!TextUtils.isEmpty(bang.bpic)) {
					imageLoader.displayImage(bang.bpic, bang_pic);
				}
				if (!TextUtils.isEmpty(bang.admin_face)) {
					imageLoader.displayImage(bang.admin_face, editer_pic,
							roundedOptions);
				} else {
					editer_pic.setVisibility(View.GONE);
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	@Override
	@ViewOnClick({ R.id.bang_member, R.id.topic_tv, R.id.bangnei_tv,
			R.id.editer_ll, R.id.ok_image, R.id.title_tv, R.id.bang_edit })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bang_member:
			if (currentBang != null) {
				Intent mIntent = new Intent(this, BangMembersActivity.class);
				mIntent.putExtra("id", currentBang.bid);
				startActivity(mIntent);
			}
			break;
		case R.id.topic_tv:
			mPager.setCurrentItem(0);
			break;
		case R.id.bangnei_tv:
			sharedPreferences.edit().putBoolean("is_show_new", false).commit();
			bang_new.setVisibility(View.GONE);
			mPager.setCurrentItem(1);
			break;
		case R.id.editer_ll:
			if (currentBang != null) {
				MineActivity.startInstance(this, currentBang.admin_uid);
			}

			break;
		case R.id.ok_image:
			SearchTopicInBang.startSearchTopicAct(this, bid);
			break;
		case R.id.title_tv:
			// Tapping the title scrolls the first page's list to its top; other pages ignore it.
			if (getCurrentFragment() != null
					&& getCurrentFragment() instanceof BangDetailFragment) {
				BangDetailFragment bdf = (BangDetailFragment) getCurrentFragment();
				bdf.setSelectionTop();
			}
			break;
		case R.id.bang_edit:
			bang_edit();
			break;

		default:
			break;
		}
	}

	/**
	 * 发帖子
	 */
	public void bang_edit() {
		if (currentBang != null) {
			if (mPublishInfomation == null) {
				mPublishInfomation = new BangPublishInfomation(this,
						currentBang);
			}
			mPublishInfomation.publishInfomation();
		}
	}

	/***
	 * 请求码500成功返回后继续发帖
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Result code 500 returns here with RESULT_OK, and publishing is then retried.
			case 500:
				bang_edit();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onStart(int type) {
	}

	/**
	 * Every reply first hides the reload view. For details, a ret other than "0" shows msg and
	 * calls finish, but parsing and binding still continue in this call. Once binding is done, the
	 * tab indicator is placed on page 1 or page 0.
	 */
	@Override
	public void onSuccess(int type, String url, Map<String, String> params,
			String result) {
		try {
			setclickToReloadGone();
			if (type == FLAG_DETAIL) {
				Gson gson = new Gson();
				Type clazz = new TypeToken<LmbRequestResult<BangInfo>>() {
				}.getType();
				LmbRequestResult<BangInfo> lr = gson.fromJson(result, clazz);
				if (!"0".equals(lr.ret)) {
					showShortToast(lr.msg);
					finish();
				}
				if (lr != null && lr.data != null) {
					BangInfo bang = lr.data;
					bindBangHeadView(bang);
				}

				if (mIsForMoreExper) {
					mPager.setCurrentItem(1);
					setTagPosition(1);
				} else {
					setTagPosition(0);
				}
			} else if (type == FLAG_JOIN) {
				dismissLoading(this);
				bang_join.setEnabled(true);
				// A join or quit reply is read as plain JSON. Only ret "0" changes the button
				// state and sends the broadcast; otherwise the server's msg is shown as a toast.
				JSONObject obj = new JSONObject(result);
				if ("0".equals(obj.optString("ret"))) {
					// The broadcast carries the bid that was sent with the request, taken from
					// params rather than the current field.
					sendJoinOrExitReceiver(params.get("bid"));
					bang_join.setSelected(true);
					Tools.showShortToast(this, "加入成功");
				} else {
					Tools.showShortToast(this, obj.optString("msg"));
				}

			} else if (type == FLAG_QUIT) {
				dismissLoading(this);
				bang_join.setEnabled(true);
				JSONObject obj = new JSONObject(result);
				if ("0".equals(obj.optString("ret"))) {
					bang_join.setSelected(false);
					sendJoinOrExitReceiver(params.get("bid"));
					Tools.showShortToast(this, "退出成功");
				} else {
					Tools.showShortToast(this, obj.optString("msg"));
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * 发送加入和退出广播
	 */
	private void sendJoinOrExitReceiver(String bid) {
		AllBangTabAct.sendJoinOrExitBangReceiver(BangDetailActivity.this, bid);
	}

	/**
	 * A failed detail request swaps the loading view for the tap-to-reload view; a failed join or
	 * quit only shows a toast.
	 */
	@Override
	public void onFault(int type, String url, String result) {
		if (type == FLAG_DETAIL) {
			setclickToReloadGone();
			setReloadVisiable();
		} else if (type == FLAG_JOIN || type == FLAG_QUIT) {
			Tools.showShortToast(BangDetailActivity.this, "请求失败");
		}
	}

	/**
	 * Decides, for each move, whether the container takes the gesture itself to collapse or expand
	 * the header, or leaves it to the pager and lists.
	 */
	private TouchInterceptionFrameLayout.TouchInterceptionListener mInterceptionListener = new TouchInterceptionFrameLayout.TouchInterceptionListener() {
		@Override
		public boolean shouldInterceptTouchEvent(MotionEvent ev, boolean moving,
				float diffX, float diffY) {
			// 未处于拖动状态时，横向滑动交给ViewPager处理
			if (!mScrolled && (mSlop < Math.abs(diffX))
					&& (Math.abs(diffY) < Math.abs(diffX))) {
				return false;
			}

			Scrollable scrollable = getCurrentScrollable();
			if (scrollable == null) {
				mScrolled = false;
				return mScrolled;
			}

			int toolbarHeight = bheader.getHeight() - title_layout.getHeight();
			int translationY = (int) ViewHelper
					.getTranslationY(mInterceptionLayout);
			boolean scrollingUp = 0 < diffY;
			boolean scrollingDown = diffY < 0;
			// Positive diffY pulls the header back only when the list is at its top and the header
			// is at least partly hidden. Negative diffY collapses it while it is not yet fully
			// hidden.
			if (scrollingUp) {
				if (scrollable.getCurrentScrollY() <= 0 && translationY < 0) {
					mScrolled = true;
					mLastScrollState = ScrollState.UP;
				}
			} else if (scrollingDown) {
				if (-toolbarHeight < translationY) {
					Log.e(TAG, "666");
					mScrolled = true;
					mLastScrollState = ScrollState.DOWN;
				}
			}
			return mScrolled;
		}

		@Override
		public void onDownMotionEvent(MotionEvent ev) {
			flag = true;
		}

		private boolean flag = false;

		@Override
		public void onMoveMotionEvent(MotionEvent ev, float diffX, float diffY) {
			float translationY = getFloat(
					ViewHelper.getTranslationY(mInterceptionLayout) + diffY,
					-bheader.getHeight() + title_layout.getHeight(), 0);
			ViewHelper.setTranslationY(mInterceptionLayout, translationY);
			ViewHelper.setTranslationY(title_layout, -translationY);
			// While shifted up, the container is made taller by the shift, so its bottom edge
			// never shows above the screen bottom.
			if (translationY < 0) {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mInterceptionLayout
						.getLayoutParams();
				lp.height = (int) (-translationY + getScreenHeight());
				mInterceptionLayout.requestLayout();
			}
			fixView(translationY);
		}

		@Override
		public void onUpOrCancelMotionEvent(MotionEvent ev,
				boolean isIntercepting) {
			// Each release ends interception and snaps the header according to the last drag
			// direction.
			mScrolled = false;
			adjustToolbar(mLastScrollState);
		}
	};

	/**
	 * Looks up the view with id scroll inside the current page's fragment. It returns null when
	 * there is no adapter, the fragment or its view does not exist yet, or the view is missing.
	 */
	private Scrollable getCurrentScrollable() {
		Scrollable scrollable = null;
		Fragment fragment = getCurrentFragment();
		if (fragment != null) {
			View view = fragment.getView();
			if (view != null) {
				scrollable = (Scrollable) view.findViewById(R.id.scroll);
			}
		}
		return scrollable;
	}

	/**
	 * getItemAt only knows fragments created through getItem, so this returns null for pages not
	 * yet created.
	 */
	private Fragment getCurrentFragment() {
		return (mPagerAdapter != null && mPagerAdapter.getCount() > 0) ? mPagerAdapter
				.getItemAt(mPager.getCurrentItem()) : null;
	}

	/**
	 * DOWN always tries to show the header. UP hides it when the list has scrolled at least the
	 * collapsible height (scrollY 250 ≥ 200 hides) and otherwise shows it. Any other state shows
	 * it only when it is stuck halfway.
	 */
	private void adjustToolbar(ScrollState scrollState) {
		int toolbarHeight = bheader.getHeight() - title_layout.getHeight();
		Scrollable scrollable = getCurrentScrollable();
		if (scrollable != null) {
			int scrollY = scrollable.getCurrentScrollY();
			if (scrollState == ScrollState.DOWN) {
				showToolbar();
			} else if (scrollState == ScrollState.UP) {
				if (toolbarHeight <= scrollY) {
					hideToolbar();
				} else {
					showToolbar();
				}
			} else {
				if (!toolbarIsShown() && !toolbarIsHidden()) {
					showToolbar();
				}
			}
		}
	}

	/**
	 * The title swaps in once the shift reaches the vertical gap between the name's top and the
	 * title's top. Its alpha is then |shift| ÷ collapsible height. With a gap of 120 and a height
	 * of 200, a shift of −150 shows the title at alpha 0.75; below the gap, alpha is 0.
	 */
	public void fixView(float translationY) {
		int bang_n = bang_name_tv.getTop();
		int title_n = title_tv.getTop();
		boolean isShow = false;
		if ((bang_n - title_n) <= Math.abs(translationY)) {
			bang_name_tv.setVisibility(View.INVISIBLE);
			title_tv.setVisibility(View.VISIBLE);
			isShow = true;
		} else {
			bang_name_tv.setVisibility(View.VISIBLE);
			title_tv.setVisibility(View.INVISIBLE);
		}

		// 颜色渐变
		if (isShow) {
			int total = bheader.getHeight() - title_layout.getHeight();
			float percent = (float) Math.abs(translationY) / (float) total;
			ViewHelper.setAlpha(title_layout_bg, percent);
			ViewHelper.setAlpha(title_tv, percent);
		} else {
			ViewHelper.setAlpha(title_layout_bg, 0);
			ViewHelper.setAlpha(title_tv, 0);
		}

	}

	/**
	 * Animates only from a partly moved position; a header that is fully hidden or fully shown is
	 * left unchanged.
	 */
	private void showToolbar() {
		if (!toolbarIsShown() && !toolbarIsHidden()) {
			animateToolbar(0);
		}
	}

	private void hideToolbar() {
		animateToolbar(-bheader.getHeight() + title_layout.getHeight());
	}

	private boolean toolbarIsShown() {
		return ViewHelper.getTranslationY(mInterceptionLayout) == 0;
	}

	private boolean toolbarIsHidden() {
		return ViewHelper.getTranslationY(mInterceptionLayout) == -bheader
				.getHeight() + title_layout.getHeight();
	}

	/**
	 * Clamps value into [minValue, maxValue]; the result is only meaningful when minValue ≤
	 * maxValue.
	 */
	public static float getFloat(float value, float minValue, float maxValue) {
		return Math.min(maxValue, Math.max(minValue, value));
	}

	/**
	 * Returns the height of the activity's content view, not of the physical display.
	 */
	protected int getScreenHeight() {
		return findViewById(android.R.id.content).getHeight();
	}

	/**
	 * Skips the animation when the container is already at toY. Each frame moves the container and
	 * the counter-shifted title bar together and refreshes fixView.
	 */
	private void animateToolbar(final float toY) {
		float layoutTranslationY = ViewHelper
				.getTranslationY(mInterceptionLayout);
		if (layoutTranslationY != toY) {
			ValueAnimator animator = ValueAnimator.ofFloat(ViewHelper
					.getTranslationY(mInterceptionLayout), toY).setDuration(200);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float translationY = (Float) animation.getAnimatedValue();
					ViewHelper.setTranslationY(mInterceptionLayout,
							translationY);
					ViewHelper.setTranslationY(title_layout, -translationY);
					fixView(translationY);
				}
			});
			animator.start();
		}
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll,
			boolean dragging) {
	}

	@Override
	public void onDownMotionEvent() {
	}

	private SharedPreferences sharedPreferences;

	/**
	 * Records each fragment in list as getItem creates it. getItemAt indexes list by position,
	 * which matches only while pages were created in position order.
	 */
	private class BangPagerViewAdapter extends FragmentPagerAdapter {
		private FragmentManager fm;
		private ArrayList<Fragment> list = new ArrayList<Fragment>();
		private int mCount;

		public BangPagerViewAdapter(FragmentManager fm, int count) {
			super(fm);
			this.fm = fm;
			mCount = count;
		}

		/**
		 * Only changes the number reported by getCount; the caller must call notifyDataSetChanged
		 * afterwards, as bindBangHeadView does.
		 */
		public void setPagerCount(int count) {
			mCount = count;
		}

		public Fragment getItemAt(int position) {
			return position < list.size() ? list.get(position) : null;
		}

		@Override
		public Fragment getItem(int position) {
			TabBaseFragment fragment;
			if (position == 0) {
				fragment = new BangDetailFragment();
				list.add(fragment);
			} else {
				// Every position other than 0 gets the second page type, which receives bid and
				// the more-page flag through its arguments.
				fragment = new BangInsideFragment();
				Bundle bundle = new Bundle();
				bundle.putString("bid", bid);
				bundle.putBoolean("isForMoreExper", mIsForMoreExper);
				fragment.setArguments(bundle);
				list.add(fragment);
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return mCount;
		}
	}

	/**
	 * A new non-empty bid replaces the current one: the ref parameters are cleared, the header is
	 * reset to fully open, and the details are reloaded. An intent without a bid is ignored.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String tempbid = intent.getStringExtra("bid");
		if (!TextUtils.isEmpty(tempbid)) {
			ref = null;
			ref_tid = null;
			bid = tempbid;
			ViewHelper.setTranslationY(mInterceptionLayout, 0);
			ViewHelper.setTranslationY(title_layout, 0);
			fixView(0);
			requestDetail();
		}
	}

	/**
	 * When the header is fully open after a list gesture, the name is shown and the title bar is
	 * reset to transparent.
	 */
	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		if (ViewHelper.getTranslationY(mInterceptionLayout) == 0) {
			fixView(0);
		}
	}

}
