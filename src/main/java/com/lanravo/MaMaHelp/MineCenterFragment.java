/*
 * Shows one user's profile page: a header with avatar, blurred background, follower counts and a
 * type-specific panel, above a paged list of that user's activity entries, for either the
 * signed-in user or someone else. requesetMineDetail posts to /user-detail/index on
 * executorService, and every answer comes back through onSuccess or onFault, tagged with the
 * request-type constant it was sent with. A normal load decides mType from the response, rebuilds
 * the adapter and calls setHeaderData; page loads append to it. mPageIndex is shared by refresh,
 * reload and paging: it is reset to 1 before a full load and increased after each successful one.
 * Follow, unfollow and blacklist answers update mMineData and the button text, scroll callbacks
 * animate the title and bottom bars, and picked photos flow through onPhotoReady and
 * UserInfoChangeReceiver back into a fresh load.
 */
package com.lanravo.MaMaHelp;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.model.AttentionRecommendList;
import com.lanravo.MaMaHelp.model.MineData;
import com.lanravo.MaMaHelp.model.MineUserInfo;
import com.lanravo.MaMaHelp.model.MineUserLocusInfoPicture;
import com.lanravo.MaMaHelp.model.SelectTypeBang;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.domain.DressUpBean;
import com.lanravo.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.utils.GaussianBlurUtil;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.utils.AnalyticsEvent;
import com.lanravo.utils.SubEmojiString;
import com.lanravo.utils.photo.CropOption;
import com.lanravo.utils.photo.PhotoReadyHandler;
import com.lanravo.utils.photo.SelectPhotoManager;
import com.lanravo.widget.ClickScreenToReload;
import com.lanravo.widget.InfirmSelectDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The fragment registers itself for clicks, network results, pull-to-refresh, load-more, reload,
 * recommended-follow buttons, list scrolling and photo readiness, so each of those event paths
 * ends in a method of this class.
 */
@SuppressLint("ClickableViewAccessibility")
public class MineCenterFragment extends TabBaseFragment implements
		View.OnClickListener, LmbRequestCallBack,
		MineCenterAdapter.OnImageItemClickListener<MineUserLocusInfoPicture>,
		PullToRefreshListView.OnLoadingMoreListener, ClickScreenToReload.Reload,
		PullToRefreshListView.OnRefreshListener,
		MineCenterRecommendAdapter.AttentionBtnClickListener,
		AbsListView.OnScrollListener, PhotoReadyHandler {
	private static final String TAG = "MineCenterFragment";
    /**
     * Request-type codes passed to LmbRequestRunabel and handed back as `type` to onSuccess and
     * onFault, which is the only way those methods tell responses apart; they must stay distinct
     * from each other and from the REQ codes onSuccess also compares against.
     */
    private static final int DATA_TYPE_NORMAL = 10001;
	private static final int DATA_TYPE_PAGE = 10002;
	/**
	 * These two follow or unfollow the profile's owner and change mMineData.isfollow; the two
	 * RECOMMEND codes below act on a row of the recommendation panel instead.
	 */
	private static final int DATA_TYPE_ATTENTION_SURE = 10005;
	private static final int DATA_TYPE_ATTENTION_CANCEL = 10006;
	/** 推荐关注确定 */
	private static final int DATA_TYPE_RECOMMEND_ATTENTION_SURE = 10007;
	/** 推荐关注取消 */
	private static final int DATA_TYPE_RECOMMEND_ATTENTION_CANCEL = 10008;

	/**
	 * Its touch listener returns mIsInterceptionTouch, so it swallows touches while a header
	 * animation is running or the header is slid away.
	 */
	@ViewInject(R.id.mine_center_frg_chil_mine_empty)
	private View mEmpty;
	@ViewInject(R.id.mine_center_frg_chil_mine_list)
	private PullToRefreshListView mCurrentList;
	/**
	 * Built in initView from the inflated header layout; any use before onCreateViewComplete would
	 * hit null.
	 */
	private MineHeaderHolder mHeader = null;

	@ViewInject(R.id.mine_center_frg_chil_mine_title_bar)
	private RelativeLayout mTitleBar;
	@ViewInject(R.id.mine_center_frg_chil_mine_title)
	private TextView mTitle;
	@ViewInject(R.id.mine_center_frg_chil_mine_set)
	private ImageView mSet;
	@ViewInject(R.id.mine_center_frg_chil_mine_sign_in)
	private ImageView mSignIn;
	@ViewInject(R.id.mSignPoint)
	private ImageView mSignUnread;

	@ViewInject(R.id.mine_center_frg_chil_mine_container)
	private RelativeLayout mContainer;
	/** 私信 */
	@ViewInject(R.id.mine_center_frg_chil_mine_chat_layout)
	private RelativeLayout mChatLayout;
	/** 关注 */
	@ViewInject(R.id.mine_center_frg_chil_mine_attention_layout)
	private RelativeLayout mAttentionLayout;
	@ViewInject(R.id.mine_center_frg_chil_mine_attention_chat_layout)
	private RelativeLayout mAttentionChatLayout;
	@ViewInject(R.id.mine_center_frg_chil_mine_attention_text)
	private TextView mAttention;

	// 全局Activity
	private Activity activity;

	/**
	 * onSuccess fills mType from the response's user_identity_type: "1" and "4" give TYPE_HIM, "2"
	 * TYPE_EXPERT, "3" TYPE_EDITOR and "5" TYPE_GEEK, while the user's own profile forces
	 * TYPE_MINE; an unmatched string keeps the previous value.
	 */
	public static final int TYPE_GEEK = 5;
	// 页面类型：0-自己，1-他人，2-专家，3-编辑，5-达人
	protected static final int TYPE_MINE = 0;
	public static final int TYPE_HIM = 1;
	protected static final int TYPE_EXPERT = 2;
	protected static final int TYPE_EDITOR = 3;

	// 我的type和页面类型的映射
	private int mType = TYPE_MINE;

	private MineData mMineData = null;
	private MineCenterAdapter mAdapter = null;
	/**
	 * Page number sent as "p". It starts at 1 and grows by one after every successful normal or
	 * page load, so after the first page arrives a load-more asks for p=2. Refresh and reload set
	 * it back to 1, and setLoadingComplete treats 1 as "first page".
	 */
	private int mPageIndex = 1;
	/**
	 * Uid of the profile on screen, sent as "uid" on every detail request and used by the follow,
	 * chat and list shortcuts; onCreate sets it from the arguments or from the signed-in user.
	 */
	private String mUid = "";
	/**
	 * Static, so one value is shared by every instance of this fragment. Set true when a header
	 * animation starts and cleared only when the show animation ends.
	 */
	private static boolean mIsInterceptionTouch = false;
	private MineUpdateActivityFromFragment mUpdateListener = null;

	/**
	 * Bottom edge of the header (measured height plus Y), captured when the header is hidden and
	 * reused to slide it back; while it is 0 no animation runs.
	 */
	private float mHeaderShowHeight = 0;

	private InfirmSelectDialog infirmSelectDialog;

	private static final int PICK_TYPE_FACE = 101;
	private static final int PICK_TYPE_BACKGROUND = 102;
	/**
	 * Tells onPhotoReady which pick is in progress; it has to be set before the picker starts, as
	 * the header-background click does.
	 */
	private int mPhotoType = 0;
	/**
	 * True means a pull-to-refresh may start. onRefresh clears it and both onSuccess and onFault
	 * set it back, so a second pull while a refresh is in flight sends nothing.
	 */
	private boolean mIsOnRefreshing = true;
	/** 当前点击的index */
	private int mPotion = -1;

	/** 操作图片选择的类 */
	private SelectPhotoManager selectPhotoManager = SelectPhotoManager
			.getInstance();

	/** 获取的数据是否是我的内容 */
	private boolean isMineTab = true;

	/**
	 * Created and registered in onCreate and unregistered in onDestroy, so it lives for the
	 * fragment's whole life, not just while a view exists.
	 */
	private UserInfoChangeReceiver mReceiver;

	/**
	 * Keeps the activity for every later call, including onCreate, which runs after this.
	 * mUpdateListener stays null unless the activity implements MineUpdateActivityFromFragment, in
	 * which case the end-of-hide notification is skipped.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof MineUpdateActivityFromFragment) {
			mUpdateListener = (MineUpdateActivityFromFragment) activity;
		}
		this.activity = activity;
	}

	// 动画时长
	private static final int DURATION = 300;

	/**
	 * Shared end listener for the bottom-bar slides in onScrollDirectionChanged. On other people's
	 * profiles it turns isShow into the layout's final visibility: GONE after sliding out, VISIBLE
	 * after sliding back.
	 */
	private Animation.AnimationListener listener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (mType != TYPE_MINE) {
				mAttentionChatLayout.setVisibility(isShow ? View.VISIBLE
						: View.GONE);
			}
		}
	};

	/**
	 * Packs the uid into the arguments that onCreate reads. Passing a uid that Tools.isEmpty
	 * accepts makes onCreate fall back to the signed-in user and keep isMineTab true.
	 */
	public static MineCenterFragment getFragment(String uid) {
		MineCenterFragment fragment = new MineCenterFragment();
		Bundle mBundle = new Bundle();
		mBundle.putString("uid", uid);
		fragment.setArguments(mBundle);
		return fragment;
	}

	/**
	 * Order matters: the photo handler is registered first, then the uid and isMineTab are
	 * settled, then the head-change receiver is registered. The method expects arguments to be
	 * present, as getFragment provides; a non-empty uid marks the page as someone else's tab.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectPhotoManager.setPhotoReadyHandler(this);
		if (getArguments().containsKey("uid")) {
			mUid = getArguments().getString("uid");
			if (!Tools.isEmpty(mUid)) {
				isMineTab = false;
			} else {
				mUid = Login.getUid(activity);
			}
		} else {
			mUid = Login.getUid(activity);
		}
		mReceiver = new UserInfoChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(UserInfoChangeReceiver.ACTION);
		activity.registerReceiver(mReceiver, filter);
	}

	/**
	 * The receiver is cleared after unregistering, so a second call does not try to unregister it
	 * again.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			activity.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	/**
	 * Injection has to come before initView, because initView uses the injected list and buttons;
	 * the first detail request shows the full-screen loading state.
	 */
	@Override
	public View onCreateViewComplete(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View centerView = inflater.inflate(R.layout.mine_center_frg_child_mine,
				container, false);
		ViewInjectUtils.inject(this, centerView);
		initView(inflater);
		requesetMineDetail(DATA_TYPE_NORMAL, true);
		setReloadListener(this);
		return centerView;
	}

	/**
	 * After the user comes back from the sign-in page (isSignClick set in onClick), a profile
	 * still showing is_checkin 0 is reloaded once so the sign-in dots reflect the new state; the
	 * flag is then cleared so later resumes don't reload again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (isMineTab && mMineData != null && isSignClick
				&& mMineData.is_checkin == 0) {
			requesetMineDetail(DATA_TYPE_NORMAL, true);
			isSignClick = false;
		}
	}

	/**
	 * The header is inflated without a parent and added as the list's header view, so it scrolls
	 * with the entries. PauseOnScrollListener pauses image loading while the list scrolls and
	 * forwards scroll events to this fragment's onScroll.
	 */
	@SuppressLint("InflateParams")
	private void initView(LayoutInflater inflater) {
		View top = inflater.inflate(R.layout.mine_center_frg_child_mine_header,
				null);
		mHeader = new MineHeaderHolder(top);
		mCurrentList.addHeaderView(mHeader.mHeaderView);
		mCurrentList.setLoadingMoreEnable(this);
		mCurrentList.setonRefreshListener(this);
		if (null != mCurrentList.getFootView()) {
			mCurrentList.getFootView().setBackgroundColor(Color.WHITE);
		}

		mCurrentList.setOnScrollListenerExtra(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true, this));

		// 拦截事件，有动画的时候不响应点击时间
		mEmpty.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mIsInterceptionTouch;
			}
		});

		mSet.setOnClickListener(this);
		mSignIn.setOnClickListener(this);
		mChatLayout.setOnClickListener(this);
		mAttentionLayout.setOnClickListener(this);
	}

	/**
	 * Builds the detail request with the current mPageIndex and runs it on executorService; the
	 * answer arrives in onSuccess or onFault with requestType. isFirst only controls the loading
	 * overlay, so a pull-refresh or load-more keeps the list on screen.
	 */
	private void requesetMineDetail(int requestType, boolean isFirst) {
		if (isFirst) {
			setLoadingVisiable();
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("mvc", "1");
		params.put("p", String.valueOf(mPageIndex));
		params.put("referer", "my_tab");
		params.put("uid", mUid);
		String url = new StringBuilder(String.valueOf(Define.host)).append("/user-detail/index").toString();
		executorService.execute(new LmbRequestRunabel(activity, requestType, url,
				params, this));
	}

	/**
	 * Resets to page 1 and sends a normal load, then blocks further refreshes until onSuccess or
	 * onFault sets mIsOnRefreshing again.
	 */
	@Override
	public void onRefresh() {
		if (mIsOnRefreshing) {
			mPageIndex = 1;
			requesetMineDetail(DATA_TYPE_NORMAL, false);
			mIsOnRefreshing = !mIsOnRefreshing;
		}
	}

	/**
	 * Asks for the page in mPageIndex, already advanced by the previous successful load.
	 */
	@Override
	public void onLoadingMore(AbsListView view, int scrollState) {
		requesetMineDetail(DATA_TYPE_PAGE, false);
	}

	/**
	 * Called from the reload screen shown by onFault; starts over from page 1 with the loading
	 * overlay.
	 */
	@Override
	public void OnReloadClick(View view) {
		mPageIndex = 1;
		requesetMineDetail(DATA_TYPE_NORMAL, true);
	}

	/**
	 * Set when the user opens the sign-in page from this profile; onResume reads and clears it.
	 */
	private boolean isSignClick = false;

	/**
	 * Views are matched by identity against the injected fields and mHeader's fields. Most header
	 * branches read mMineData; those views only get this listener in setHeaderData, after data has
	 * arrived, and onFault makes mSet and mSignIn unclickable while nothing has loaded.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (Tools.isFastDoubleClick()) {
			return;
		}
		// Only the user's own tab opens settings; on any other page the same button acts as back.
		if (v == mSet) {
			if (mType == TYPE_MINE && isMineTab) {
				Intent set = new Intent(activity, SetActivity.class);
				startActivity(set);
				// 设置按钮点击数
				AnalyticsEvent.collectUserCenterClick(activity, "4");
			} else {
				activity.onBackPressed();
			}
		}
		// 签到
		else if (v == mSignIn) {
			// The same icon is the sign-in entry on the user's own profile and a report or
			// blacklist menu on anyone else's. The menu dialog is only built when none is showing,
			// and it gets the current blacklist state and the profile uid.
			if (mType == TYPE_MINE) {
				// 签到按钮点击数
				Tools.collectNumberData(activity, "10005", "15");
				// 签到纸条转化率
				HashMap<String, String> hashMapForUM = Login
						.getUserInfoForUM(activity);
				hashMapForUM.remove("BAC");
				hashMapForUM.put("DBK", "9");
				MobclickAgent.onEvent(activity, "20010", hashMapForUM);
				SignInWebActivity.goSignInWebActivity(activity);
				AnalyticsEvent.collectUserCenterClick(activity, "6");
				isSignClick = true;
			} else {
				// InfirmSelectDialog gets executorService and this fragment, so its report and
				// blacklist answers come back through onSuccess under the REQ codes.
				if (infirmSelectDialog == null || !infirmSelectDialog.isShowing()) {
				    boolean isBlack = mMineData.in_black == 1 ? true :false;
					infirmSelectDialog = new InfirmSelectDialog(activity, isBlack ,
							mMineData.userinfo.uid, mType, executorService, this);
					infirmSelectDialog.show();
				}
			}
		}
		// 我的私信
		else if (v == mChatLayout) {
			// Tourist accounts are sent to login instead of opening the private-message screen.
			if (Login.isTouristLogin(activity)) {
				Login.startLogin(activity);
			} else {
				SendSecretSmsNew.startInstance(activity, mUid,
						mMineData.userinfo.nickname, "2");
				if (TYPE_HIM == mType) {
					AnalyticsEvent.collectOtherPageClick(activity, "14");
				} else if (TYPE_EXPERT == mType) {
					AnalyticsEvent.collectExpertPageClick(activity, "9");
				} else if (TYPE_EDITOR == mType) {
					AnalyticsEvent.collectEditorPageClick(activity, "7");
				}
			}
		}
		// 加关注/取消关注
		else if (v == mAttentionLayout) {
			// Order of checks: tourists go to login; a blacklisted user gets the blacklist
			// cleared; isfollow 0 sends a follow request; 1 or 2 asks for confirmation and then
			// sends an unfollow. Every outcome lands in onSuccess. The analytics below are counted
			// whichever branch ran, except for tourists.
			if (Login.isTouristLogin(activity)) {
				Login.startLogin(activity);
			} else {
				if (1 == mMineData.in_black) { // 已在黑名单中，点击取消黑名单
					InfirmSelectDialog.clearBlank(activity, executorService,
							this, mMineData.userinfo.uid);
				} else {
					if (0 == mMineData.isfollow) {// 未关注此人
						String url = new StringBuilder(String.valueOf(Define.host)).append("/haoyou/new")
								.toString();
						LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
						params.put("uid", mUid);
						params.put("is_recommend", "1");
						// auty_type follows the page type: TYPE_HIM gives "1", TYPE_EXPERT "2",
						// TYPE_EDITOR "3"; any other value, such as TYPE_GEEK, falls to "4".
						switch (mType) {
						case TYPE_HIM:
							params.put("auty_type", "1");
							break;
						case TYPE_EXPERT:
							params.put("auty_type", "2");
							break;
						case TYPE_EDITOR:
							params.put("auty_type", "3");
							break;
						default:
							params.put("auty_type", "4");
							break;
						}
						executorService.execute(new LmbRequestRunabel(activity,
								DATA_TYPE_ATTENTION_SURE, url, params, this));
					} else if (1 == mMineData.isfollow
							|| 2 == mMineData.isfollow) {
						// 已关注此人,点击就是取消关注
						Tools.showConfirmDialog(
								activity,
								"确定不再关注他了吗？",
								R.string.dialog_confirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										String url = new StringBuilder(String.valueOf(Define.host))
												.append("/haoyou/cancel")
												.toString();
										LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
										params.put("fuid", mUid);
										executorService.execute(new LmbRequestRunabel(
												activity,
												DATA_TYPE_ATTENTION_CANCEL,
												url, params,
												MineCenterFragment.this));
									}
								},false);
					}
				}
				// 关注按钮点击数
				if (TYPE_HIM == mType) {
					AnalyticsEvent.collectOtherPageClick(activity, "13");
				} else if (TYPE_EXPERT == mType) {
					AnalyticsEvent.collectExpertPageClick(activity, "8");
				} else if (TYPE_EDITOR == mType) {
					AnalyticsEvent.collectEditorPageClick(activity, "6");
				} else if (TYPE_GEEK == mType) {
				    AnalyticsEvent.collectGeekPageClick(activity, "9");
				}
			}
		}

		else if (v == mHeader.mFace) {
			// Your own avatar opens profile editing. Anyone else's opens the big-image viewer with
			// a one-item list holding their face URL, selected at index 0.
			if (mType == TYPE_MINE) {
				startActivity(new Intent(activity, PersonInfoActivity.class));
			} else {
				DressUpBean dressupbean = new DressUpBean();
				dressupbean.pic = new ArrayList<String>();
				dressupbean.pic.add(mMineData.userinfo.face);
				Intent intent = new Intent(activity, DressUpDetailBigImgActivity.class);
				intent.putExtra("dressUpBean", dressupbean);
				intent.putExtra("currSelectIndex", 0);
				activity.startActivity(intent);
			}
			if (mType == TYPE_MINE) {//我的
				// 我的头像按钮点击数
				AnalyticsEvent.collectUserCenterClick(activity, "1");
			} else { //他人
				if (TYPE_HIM == mType) {
					AnalyticsEvent.collectOtherPageClick(activity, "1");
				} else if (TYPE_EXPERT == mType) {
					AnalyticsEvent.collectExpertPageClick(activity, "1");
				} else if (TYPE_EDITOR == mType) {
					AnalyticsEvent.collectEditorPageClick(activity, "1");
				} else if (TYPE_GEEK == mType) {
				    AnalyticsEvent.collectGeekPageClick(activity, "1");
                }
			}
		}

		else if (v == mHeader.mHeaderView) {
			// mPhotoType is set before the album opens so onPhotoReady takes the background
			// branch. The crop asks for a 15:14 aspect and 600×600 output. Only the TYPE_MINE
			// setup in setHeaderData attaches this listener.
			mPhotoType = PICK_TYPE_BACKGROUND;
			CropOption mSelectBgOption = new CropOption();
			mSelectBgOption.aspectX = 15;
			mSelectBgOption.aspectY = 14;
			mSelectBgOption.outputX = 600;
			mSelectBgOption.outputY = 600;

			selectPhotoManager.setCropOption(mSelectBgOption);
			selectPhotoManager.startToAlbum(activity);
			// 背景点击数
			AnalyticsEvent.collectUserCenterClick(activity, "7");
		}

		else if (v == mHeader.mFans) {
			// The fans and follows lists open for mUid; only the analytics call depends on the
			// page type.
			FocusAndFansActivity.startInstance(activity, mUid,
					FocusAndFansActivity.ReqType.Fans);
			if (mType == TYPE_MINE) {
				// 我的粉丝按钮点击数
				AnalyticsEvent.collectUserCenterClick(activity, "3");
			} else {
			    if (TYPE_HIM == mType) {
	                AnalyticsEvent.collectOtherPageClick(activity, "3");
	            } else if (TYPE_EXPERT == mType) {
	                AnalyticsEvent.collectExpertPageClick(activity, "3");
	            } else if (TYPE_EDITOR == mType) {
	                AnalyticsEvent.collectEditorPageClick(activity, "3");
	            } else if (TYPE_GEEK == mType) {
                    AnalyticsEvent.collectGeekPageClick(activity, "3");
                }
			}

		}

		else if (v == mHeader.mAttention) {
			FocusAndFansActivity.startInstance(activity, mUid,
					FocusAndFansActivity.ReqType.Focus);
			if (mType == TYPE_MINE) {
				// 我的关注按钮点击数
				AnalyticsEvent.collectUserCenterClick(activity, "2");
			} else {
			    if (TYPE_HIM == mType) {
                    AnalyticsEvent.collectOtherPageClick(activity, "2");
                } else if (TYPE_EXPERT == mType) {
                    AnalyticsEvent.collectExpertPageClick(activity, "2");
                } else if (TYPE_EDITOR == mType) {
                    AnalyticsEvent.collectEditorPageClick(activity, "2");
                } else if (TYPE_GEEK == mType) {
                    AnalyticsEvent.collectGeekPageClick(activity, "2");
                }
			}

		}

		else if (v == mHeader.mPostNumLayout) {
			TopicListActivity.startInstanceFromMine(activity, mUid);
		}

		else if (v == mHeader.mCollectionNumLayout) {
			// On someone else's page the favourites list is blocked, with a toast, when
			// is_hide_fav is "1"; the replies check below blocks when comment_visible is "0".
			if (mType != TYPE_MINE
					&& mMineData.userinfo.is_hide_fav.equals("1")) {
				Toast.makeText_2(activity, "该用户暂未公开该部分内容",
						0).show();
				return;
			}

			MyFavoritesActivity.startMyFavoritesActivity(activity, mUid);
		}

		else if (v == mHeader.mReplyNumLayout) {
			if (mType != TYPE_MINE
					&& mMineData.userinfo.comment_visible.equals("0")) {
				Toast.makeText_2(activity, "该用户暂未公开该部分内容",
						0).show();
				return;
			}

			UserReplyAct.startUserReplyAct(activity, mUid);
		}

		else if (v == mHeader.mRecodeNumLayout) {
			PersonalHomeRecordActivity.startInstance(activity);
		}

		else if (v == mHeader.mOpen) {
			// Slides the header and list away and makes the fragment transparent; the white
			// background only comes back when the showHeader animation ends.
			hideHeader();
			getView().setBackgroundColor(Color.TRANSPARENT);

			if (mType == TYPE_MINE) {
				// 我的打开按钮点击数
				AnalyticsEvent.collectUserCenterClick(activity, "5");
				// 点击打开按钮进入档案盒次数：个人中心
				AnalyticsEvent.collectCGdjlyFrom(activity, "1");
			} else {
				if (TYPE_HIM == mType) {
					AnalyticsEvent.collectOtherPageClick(activity, "5");
					// 点击打开按钮进入档案盒次数：查看他人
					AnalyticsEvent.collectCGdjlyFrom(activity, "2");
				} else if (TYPE_GEEK == mType) {
					AnalyticsEvent.collectGeekPageClick(activity, "5");
                    // 点击打开按钮进入档案盒次数：达人
                    AnalyticsEvent.collectCGdjlyFrom(activity, "3");
                }
			}

		}

		else if (v == mHeader.mExpertQuestionLayout) {
		    // The expert's board id is wrapped in a SelectTypeBang so the question screen opens
		    // preselected on that board.
		    SelectTypeBang mSelectedExportBang = new SelectTypeBang();
		    mSelectedExportBang.bid = mMineData.expert_bid;

		    SelectTopicTypeExpertQuestionDepartment.startInstance(activity, mSelectedExportBang);
			// 专家提问按钮点击数
			AnalyticsEvent.collectExpertPageClick(activity, "4");

		}

		else if (v == mHeader.mExpertOtherLayout) {
			BangDetailActivity.startBangActForMoreExper(activity,
					mMineData.expert_bid);
			// 其他科室专家咨询按钮点击数
			AnalyticsEvent.collectExpertPageClick(activity, "5");

		}

		else if (v == mHeader.mEditorReplay) {
			if (mType != TYPE_MINE
					&& mMineData.userinfo.comment_visible.equals("0")) {
				Toast.makeText_2(activity, "该用户暂未公开该部分内容",
						0).show();
				return;
			}

			UserReplyAct.startUserReplyAct(activity, mUid);
		}

		else if (v == mHeader.mSignature) {
			// Toggles the signature between one and two lines; setHeaderData always starts it at
			// one.
			if (mHeader.mSignature.getMaxLines() > 1) {
				mHeader.mSignature.setMaxLines(1);
			} else {
				mHeader.mSignature.setMaxLines(2);
			}
		}
	}

	/**
	 * Called by the recommendation adapter. The row position is kept in mPotion so onSuccess can
	 * update that row when the answer arrives. type 0 follows, 1 unfollows, and any other value
	 * sends nothing, though the analytics below still count.
	 */
	@Override
	public void attentionClick(int position, int type, String uid) {
		mPotion = position;

		if (0 == type) {// 关注
			String url = new StringBuilder(String.valueOf(Define.host)).append("/haoyou/new").toString();
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("uid", uid);
			executorService.execute(new LmbRequestRunabel(activity,
					DATA_TYPE_RECOMMEND_ATTENTION_SURE, url, params, this));
		} else if (1 == type) {// 取消关注
			String url = new StringBuilder(String.valueOf(Define.host)).append("/haoyou/cancel").toString();
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("fuid", uid);
			executorService.execute(new LmbRequestRunabel(activity,
					DATA_TYPE_RECOMMEND_ATTENTION_CANCEL, url, params, this));
		}

		if (TYPE_HIM == mType) {
			// 推荐关注按钮点击数（他人主页）
			AnalyticsEvent.collectOtherPageClick(activity, "7");
		} else if (TYPE_EXPERT == mType) {
			// 推荐关注按钮点击数（专家主页）
			AnalyticsEvent.collectExpertPageClick(activity, "6");
		} else if (TYPE_EDITOR == mType) {
			// 编辑推荐关注按钮点击数
			AnalyticsEvent.collectEditorPageClick(activity, "4");
		} else if (TYPE_GEEK == mType) {
		    AnalyticsEvent.collectGeekPageClick(activity, "7");
		}

	}

	/**
	 * Called by MineCenterAdapter with one entry's picture list. Each picture adds
	 * original_picture, or picture when the original is empty, so the viewer's list lines up index
	 * by index with `pictures`. A position outside the list shows the same error toast as an empty
	 * list; for example, 3 pictures with position 3 opens nothing.
	 */
	@Override
	public void onImageItemClick(AdapterView<?> parent, View view,
			int position, long id, List<MineUserLocusInfoPicture> pictures) {
		if (null == pictures || pictures.isEmpty()) {
			showShortToast("数据异常");
			return;
		}
		DressUpBean dressupbean = new DressUpBean();
		dressupbean.pic = new ArrayList<String>();
		for (MineUserLocusInfoPicture picture : pictures) {
			String pic = picture.original_picture;
			if (TextUtils.isEmpty(pic)) {
				pic = picture.picture;
			}
			dressupbean.pic.add(pic);
		}
		if (position < pictures.size()) {
			Intent intent = new Intent(activity,
					DressUpDetailBigImgActivity.class);
			intent.putExtra("dressUpBean", dressupbean);
			intent.putExtra("currSelectIndex", position);
			activity.startActivity(intent);
		} else {
			showShortToast("数据异常");
		}
	}

	// 动画
	private int lastVisiblePosition;

	/**
	 * Passes true, meaning "move the header off screen"; showHeader passes false to bring
	 * everything back using the height saved here.
	 */
	private void hideHeader() {
		startHeaderAnimation(true);
	}

	public void showHeader() {
		startHeaderAnimation(false);
	}

	/**
	 * Hiding saves the header's bottom edge and the last visible list position; showing reuses
	 * both. For a header 600 px tall at Y 0 on a 1920 px screen, the title bar and header row move
	 * from 0 to −600 and the bottom bar and other rows move from 0 to 1320 (1920 − 600); showing
	 * runs these in reverse. setFillAfter keeps the views at their end positions.
	 */
	public void startHeaderAnimation(final boolean isHeadShow) {
		if (isHeadShow) {
			mHeaderShowHeight = mHeader.mHeaderView.getMeasuredHeight()
					+ mHeader.mHeaderView.getY();
			lastVisiblePosition = mCurrentList.getLastVisiblePosition();
		}
		// With no measured height, for example showHeader before any hide, nothing animates and
		// the touch and tab state stay as they are.
		if (mHeaderShowHeight <= 0) {
			return;
		}

		TranslateAnimation titleBarAnim = new TranslateAnimation(0, 0,
				isHeadShow ? 0 : -mHeaderShowHeight, isHeadShow ? -mHeaderShowHeight
						: 0);
		titleBarAnim.setFillAfter(true);
		titleBarAnim.setDuration(DURATION);
		mTitleBar.startAnimation(titleBarAnim);

		TranslateAnimation bottomAnim = new TranslateAnimation(0, 0, isHeadShow ? 0
				: Tools.getScreenSize(activity).y - mHeaderShowHeight,
				isHeadShow ? Tools.getScreenSize(activity).y
						- mHeaderShowHeight : 0);
		bottomAnim.setFillAfter(true);
		bottomAnim.setDuration(DURATION);
		mAttentionChatLayout.startAnimation(bottomAnim);

		// Only children up to the saved last visible position get the animation, and the loop
		// stops at the first missing child; the header row moves with the title bar, all others
		// with the bottom bar.
		for (int i = 0; i < mCurrentList.getChildCount()
				&& i <= lastVisiblePosition; i++) {
			if (null != mCurrentList.getChildAt(i)) {
				mCurrentList.getChildAt(i).startAnimation(
						(mHeader.mHeaderView == mCurrentList.getChildAt(i)) ? titleBarAnim
								: bottomAnim);
			} else {
				break;
			}

		}
		// The main tab bar is hidden only on the user's own tab and only when hiding; it comes
		// back in the listener below once the show animation ends.
		if (MainTab.tabWidget != null && isMineTab && isHeadShow) {
			MainTab.tabWidget.setVisibility(View.GONE);
		}
		// Touches are blocked from the start of either animation. After a hide the activity is
		// told through changeDataFramFragment with code 0; after a show the tab bar, white
		// background and touches are restored.
		titleBarAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				mIsInterceptionTouch = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (isHeadShow) {
					if (null != mUpdateListener) {
						mUpdateListener.changeDataFramFragment(0,
								new Object());
					}
				} else {
					if (MainTab.tabWidget != null && isMineTab) {
						MainTab.tabWidget.setVisibility(View.VISIBLE);
					}

					getView().setBackgroundColor(Color.WHITE);
					mIsInterceptionTouch = false;
				}
			}
		});
	}

	/**
	 * Passed on so SelectPhotoManager can finish its album or crop step and then call
	 * onPhotoReady.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		selectPhotoManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStart(int type) {
	}

	/**
	 * Always ends the loading and refresh states and re-enables refresh. The reload screen only
	 * replaces the list when no profile has ever loaded; otherwise the old content stays and only
	 * load-more is marked finished.
	 */
	@Override
	public void onFault(int type, String url, String result) {
		dismissLoading(activity);
		mCurrentList.onRefreshComplete();
		mIsOnRefreshing = true;
		if (null == mMineData) {
			setReloadVisiable();
			mCurrentList.setVisibility(View.GONE);
			mSet.setClickable(false);
			mSignIn.setClickable(false);
		}
		mCurrentList.setOnLoadingMoreCompelete(false, false);
	}

	/**
	 * Handles every answer by request type. A null result returns before any state changes.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onSuccess(int type, String url, Map<String, String> params,
			String result) {
		if (null == result) {
			return;
		}

		// The loading, refresh and reload UI is cleared before parsing, so a bad answer still
		// leaves the list usable.
		if (DATA_TYPE_NORMAL == type || DATA_TYPE_PAGE == type) {
			mCurrentList.setVisibility(View.VISIBLE);
			mSet.setClickable(true);
			mSignIn.setClickable(true);
			dismissLoading(activity);
			setClickToReloadGone();
			mIsOnRefreshing = true;
			mCurrentList.onRefreshComplete();

			MineData data = null;
			try {
				LmbRequestResult<JSONObject> resultData = Tools.getJsonResult(result,JSONObject.class);
				// Only ret "0" counts as success; any other ret shows the server message, or "失败"
				// when it has none, in a dialog whose button finishes the activity.
				if (null == resultData || !resultData.ret.equals("0")) {
					String msg = "失败";
					if (null != resultData && null != resultData.msg) {
						msg = resultData.msg;
					}
					showDialogNoPermission(msg);
					return;
				} else {
					data = MineData.parseResultData(resultData.data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// No data, either from a parse exception or from parseResultData, shows the empty
			// state on the first page and otherwise just ends load-more.
			if (null == data) {
				setLoadingComplete();
				return;
			}

			// Needs the host activity to be a MineActivity; any other host fails this cast.
			if (DATA_TYPE_NORMAL == type) {
				((MineActivity) activity).loadAchiveData();
				// Advancing only after a successful parse means a failed first load leaves
				// mPageIndex at 1 for the next attempt.
				++mPageIndex;
				mMineData = data;
				// The page counts as the user's own when the server sets is_myself to 1 or the
				// profile uid equals the signed-in uid.
				if (1 == mMineData.is_myself
						|| mMineData.userinfo.uid.equals(Login.getUid(activity))) {
					mType = TYPE_MINE;
					try {
						// Copies the profile's face into the login store only when none is stored
						// yet; errors here are ignored so the page still renders.
						if (Login.getFace(activity) == null
								|| TextUtils.isEmpty(Login.getFace(activity))) {
							Login.setFace(activity,
									mMineData.userinfo.face);
						}
					} catch (Exception e) {
					}
					mSet.setImageResource(R.drawable.mine_center_bar_setting_50_50_selector);
					mSignIn.setImageResource(R.drawable.mine_center_bar_registration_50_50_selector);
					mAttentionChatLayout.setVisibility(View.GONE);
					// On the own tab, is_checkin 1 hides both the local sign-in dot and the main
					// tab's red dot; any other value shows the sign-in button and its dot. Opened
					// from elsewhere, the button becomes the report icon.
					if (isMineTab) {
						if (data.is_checkin == 1) {
							mSignUnread.setVisibility(View.GONE);
							MainTab.mMineTabRedPoint.setVisibility(View.GONE);
						} else {
							mSignIn.setVisibility(View.VISIBLE);
							mSignUnread.setVisibility(View.VISIBLE);
						}
					} else {
						mSignUnread.setVisibility(View.GONE);
						mSignIn.setImageResource(R.drawable.mine_center_inform);
					}
				} else {
					if ("1".equals(mMineData.user_identity_type)) {
						mType = TYPE_HIM;
					} else if ("2".equals(mMineData.user_identity_type)) {
						mType = TYPE_EXPERT;
					} else if ("3".equals(mMineData.user_identity_type)) {
						mType = TYPE_EDITOR;
					}else if ("4".equals(mMineData.user_identity_type)) {
						mType = TYPE_HIM;
					}else if ("5".equals(mMineData.user_identity_type)) {
					    mType = TYPE_GEEK;
					}
					mSet.setImageResource(R.drawable.mine_center_bar_return);
					mSignIn.setImageResource(R.drawable.mine_center_inform);
					mAttentionChatLayout.setVisibility(View.VISIBLE);
					setAttentionBtnText();
				}
				// setHeaderData runs after mType is settled, because its layout switch depends on
				// it.
				setHeaderData(mMineData.userinfo);
				boolean isGeek = false;
				if (mType == TYPE_GEEK || (mMineData != null && mMineData.user_identity_type!= null && "5".equals(mMineData.user_identity_type))) {
				    isGeek = true;
				}
				if (isGeek && mMineData.userinfo.uid.equals(Login.getUid(activity))) {
				}
				// Each normal load builds a new adapter with the fresh data, which drops entries
				// appended by earlier page loads; this fragment is passed as the image click
				// listener.
				mAdapter = new MineCenterAdapter(activity, mMineData,
						MineCenterFragment.this, mType);
				mCurrentList.setAdapter(mAdapter);
				if (mMineData.user_locus_data.size() == 2) {
					mCurrentList.setPadding(0, 0, 0,
							Tools.dip2px(activity, 40));
				}
				// Fewer than 6 entries on the first page means there is nothing more to load; for
				// example, 4 entries mark load-more complete. An empty first page also removes the
				// footer.
				mCurrentList.setOnLoadingMoreCompelete(
						!(data.user_locus_data.size() >= 6));
				if (data.user_locus_data.size() == 0) {
					mCurrentList.removeFootView();
				}
			} else if (DATA_TYPE_PAGE == type) {
				// Entries go both into the adapter and into mMineData's list so the two stay the
				// same length; here only an empty page ends load-more.
				++mPageIndex;
				if (null != data.user_locus_data) {
					mAdapter.updateByAdd(data.user_locus_data);
					mMineData.user_locus_data.addAll(data.user_locus_data);
				}
				mCurrentList.setOnLoadingMoreCompelete(
						0 == data.user_locus_data.size());
			}

		} else if (type == DATA_TYPE_ATTENTION_SURE
				|| type == DATA_TYPE_RECOMMEND_ATTENTION_SURE) {
			// A successful follow, for the profile owner or a recommended user, goes to
			// showRecommendDialog, which tells the two apart by type.
			LmbRequestResult<Object> lr = GsonDealWith.parseLmbResult(
					result, Object.class);
			if (lr == null) {
				showShortToast(R.string.network_busy_wait);
			} else if ("0".equals(lr.ret)) {
				showRecommendDialog(type, result);
			} else {
				showShortToast(lr.msg);
			}
		} else if (type == DATA_TYPE_ATTENTION_CANCEL
				|| type == DATA_TYPE_RECOMMEND_ATTENTION_CANCEL) {
			LmbRequestResult<Object> lr = GsonDealWith.parseLmbResult(
					result, Object.class);
			if (lr == null) {
				showShortToast(R.string.network_busy_wait);
			} else if ("0".equals(lr.ret)) {
				showShortToast("已取消关注");
				// Unfollowing the profile owner resets isfollow and the button; unfollowing a
				// recommendation only changes the row saved in mPotion.
				if (type == DATA_TYPE_ATTENTION_CANCEL) {
					mMineData.isfollow = 0;
					setAttentionBtnText();
				} else if (type == DATA_TYPE_RECOMMEND_ATTENTION_CANCEL) {
					mRecommendAdapter.changeState(mPotion, "0");
				}
			} else {
				showShortToast(lr.msg);
			}
		} else if (type == REQ.REQ_ADD_BLANK) {
			LmbRequestResult<Object> lr = GsonDealWith.parseLmbResult(
					result, Object.class);
			if ("0".equals(lr.ret)) {
				showShortToast("已加入黑名单");
				mMineData.in_black = 1;
				setAttentionBtnText();
			} else {
				showShortToast(lr.msg != null ? lr.msg : "");
			}
		} else if (type == REQ.REQ_CLEAR_BLANK) {
			LmbRequestResult<Object> lr = GsonDealWith.parseLmbResult(
					result, Object.class);
			if ("0".equals(lr.ret)) {
				showShortToast("已解除黑名单");
				if (infirmSelectDialog != null && infirmSelectDialog.isShowing()) {
					infirmSelectDialog.dismiss();
				}
				// Clearing the blacklist also resets isfollow to 0, so the button reads "关注"
				// rather than an old follow state.
				mMineData.in_black = 0;
				mMineData.isfollow = 0;
				setAttentionBtnText();
			} else {
				showShortToast(lr.msg != null ? lr.msg : "解除黑名单失败 ");
			}
		} else if (type == REQ.REQ_JUBAO_USER) {
			LmbRequestResult<Object> lr = GsonDealWith.parseLmbResult(
					result, Object.class);
			if ("0".equals(lr.ret)) {
				showShortToast("举报成功");
				if (infirmSelectDialog != null && infirmSelectDialog.isShowing()) {
					infirmSelectDialog.dismiss();
				}
			} else {
				showShortToast(lr.msg != null ? lr.msg : "举报失败");
			}
		}

	}

	/**
	 * The dialog only appears while the fragment is attached; confirming it closes the whole
	 * activity, not just this page.
	 */
	private void showDialogNoPermission(String msg) {
		if(getActivity() != null) {
			Tools.showOneButtonDialog(activity, msg, "确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.finish();
						}
					});
		}
	}

	/**
	 * mPageIndex 1 means nothing has loaded yet, so the empty state is shown; otherwise the list
	 * just stops asking for more.
	 */
	private void setLoadingComplete() {
		if (1 == mPageIndex) {
			setLoadDataEmpty();
		} else {
			mCurrentList.setOnLoadingMoreCompelete(true);
		}
	}

	/**
	 * Fills the header for the page type in mType. Null info returns before anything changes.
	 */
	private void setHeaderData(MineUserInfo info) {
		if (info == null) {
			return;
		}
		if (!Tools.isEmpty(info.background)) {
			// This condition reduces to "not an expert and not an editor": own, other-user and
			// geek pages load the background and blur it in BoxBlurFilterTask, while experts and
			// editors always get the bundled background.
			if ((mType != TYPE_MINE && TYPE_EXPERT != mType && TYPE_EDITOR != mType) || mType == TYPE_MINE) {
				imageLoader.loadImage(info.background, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						new BoxBlurFilterTask().execute(loadedImage);
					}
				});
			}else{
				mHeader.mHeadBgImg
				.setImageResource(R.drawable.mine_center_header_background);
			}
		} else {
			mHeader.mHeadBgImg
					.setImageResource(R.drawable.mine_center_header_background);
		}
		if (!Tools.isEmpty(info.nickname)) {
			mTitle.setText(info.nickname);
		}
		mHeader.mFace.setVisibility(View.VISIBLE);
		imageLoader.displayImage(info.face, mHeader.mFace, roundedOptions);
		imageLoader.displayImage(info.lvicon, mHeader.mLevel);
		// Each count is a label and number separated by a newline, such as "粉丝\n12".
		mHeader.mFans.setText("粉丝\n" + info.fansnum);
		mHeader.mAttention.setText("关注\n" + info.idolnum);
		// The baby line only shows when a birthday exists; bbgender "0" or "1" picks an icon, and
		// anything that does not parse to those hides it.
		if (!Tools.isEmpty(info.bbbirthday)) {
			mHeader.mAge.setText(info.bbtype_describe);
			mHeader.mAge.setVisibility(View.VISIBLE);
			mHeader.mDivider.setVisibility(View.VISIBLE);
			int bbgender = -1;
			String strGender = info.bbgender;
			try {
				bbgender = Integer.parseInt(strGender);
			} catch (Exception e) {

			}
			if (bbgender == 0) {
				mHeader.mGender
						.setImageResource(R.drawable.mine_center_header_sex_24_24);
				mHeader.mGender.setVisibility(View.VISIBLE);
			} else if (bbgender == 1) {
				mHeader.mGender
						.setImageResource(R.drawable.mine_center_header_sex_female_24_24);
				mHeader.mGender.setVisibility(View.VISIBLE);
			} else {
				mHeader.mGender.setVisibility(View.GONE);
			}

		} else {
			mHeader.mAge.setVisibility(View.GONE);
			mHeader.mDivider.setVisibility(View.GONE);
		}
		// Runs after the age block, so the divider's final visibility follows whether a city
		// exists.
		if (!Tools.isEmpty(info.city)) {
			mHeader.mLocation.setText(info.city);
			mHeader.mLocation.setVisibility(View.VISIBLE);
			mHeader.mDivider.setVisibility(View.VISIBLE);
		} else {
			mHeader.mLocation.setVisibility(View.GONE);
			mHeader.mDivider.setVisibility(View.GONE);
		}
		// Hides the gender icon again for a missing bbtype or the bbtype values listed, even if
		// the age block just showed it.
		if (info == null || info.bbtype == null || info.bbtype.equals("0") || info.bbtype.equals("1") || info.bbtype.equals("2") || info.bbtype.equals("4")) {
			mHeader.mGender.setVisibility(View.GONE);
		}
		// A non-empty signature is shortened by SubEmojiString, starts at one line and gets the
		// toggle listener; an empty one shows the fixed placeholder without a listener.
		if (!Tools.isEmpty(info.signature)) {
			SubEmojiString strUtil = new SubEmojiString();
			String subStr = strUtil.getEmojiString(info.signature,
					new int[] { 25, 50 });
			mHeader.mSignature.setText(subStr);
			mHeader.mSignature.setMaxLines(1);
			mHeader.mSignature.setOnClickListener(this);
			mHeader.mSignatureLayout.setVisibility(View.VISIBLE);
		} else {
			mHeader.mSignature.setText("这个辣妈很神秘，神马都没留下");
			mHeader.mSignatureLayout.setVisibility(View.VISIBLE);
		}
		// Both start unclickable. setOnClickListener makes a view clickable again, so only the
		// branches below that attach a listener re-enable them, and the header background is
		// re-enabled only for TYPE_MINE.
		mHeader.mFace.setClickable(false);
		mHeader.mHeaderView.setClickable(false);
		mHeader.mFans.setOnClickListener(this);
		mHeader.mAttention.setOnClickListener(this);
		// Each branch first makes its ViewStub visible and then calls the matching init method,
		// which has to happen before that panel's views are used.
		switch (mType) {
		case TYPE_MINE:// 我的
			// The own profile's baby stage is also stored in Login.bbtype_describe for other
			// screens to read.
			Login.bbtype_describe = info.bbtype_describe;
			mHeader.mCommonViewStub.setVisibility(View.VISIBLE);
			mHeader.initNormalView();
			mHeader.mOpen.setVisibility(View.VISIBLE);
			
			mSignIn.setVisibility(isMineTab ? View.VISIBLE : View.GONE);
			mSet.setImageResource(isMineTab ? R.drawable.mine_center_bar_setting_50_50_selector
					: R.drawable.mine_center_bar_return);

			mHeader.mRecodeNum.setText(info.record_num);
			mHeader.mRecodeNumLayout.setVisibility(isMineTab ? View.VISIBLE
					: View.GONE);

			mHeader.mPostNum.setText(info.topics);
			mHeader.mCollectionNum.setText(info.favorites);
			mHeader.mReplyNum.setText(info.reply_topic_num);

			// The record count shown is the server's record_num plus the local draft count. For
			// example, "3" with 2 drafts shows 5; it sits in finally so drafts are still counted
			// when record_num does not parse.
			int recordcount = 0;
			try {
				if(!TextUtils.isEmpty(info.record_num)){
					recordcount = Integer.parseInt(info.record_num);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				int draftCount = DraftListActivity.getDraftCount(activity);
				recordcount += draftCount;
				mHeader.mRecodeNum.setText(recordcount + "");
			}

			mHeader.mPostNumLayout.setOnClickListener(this);
			mHeader.mCollectionNumLayout.setOnClickListener(this);
			mHeader.mReplyNumLayout.setOnClickListener(this);
			mHeader.mRecodeNumLayout.setOnClickListener(this);
			mHeader.mOpen.setOnClickListener(this);
			mHeader.mFace.setOnClickListener(this);
			mHeader.mHeaderView.setOnClickListener(this);
			break;
		case TYPE_HIM:// 他人
			mHeader.mCommonViewStub.setVisibility(View.VISIBLE);
			mHeader.initNormalView();
			mHeader.mOpen.setVisibility(View.VISIBLE);

			mHeader.mPostNum.setText(info.topics);
			mHeader.mCollectionNum.setText(info.favorites);
			mHeader.mReplyNum.setText(info.reply_topic_num);
			mHeader.mRecodeNum.setText(info.record_num);

			mHeader.mFace.setOnClickListener(this);
			mHeader.mPostNumLayout.setOnClickListener(this);
			mHeader.mCollectionNumLayout.setOnClickListener(this);
			mHeader.mReplyNumLayout.setOnClickListener(this);
			mHeader.mRecodeNumLayout.setVisibility(View.GONE);
			mHeader.mOpen.setOnClickListener(this);
			break;
		case TYPE_EXPERT:// 专家
			// Experts reuse the age and location fields: the age slot shows the personal
			// description and the location slot, with its icon cleared, shows the
			// answered-question count.
			mHeader.mExpertViewStub.setVisibility(View.VISIBLE);
			mHeader.initExpertView();
			mSignIn.setVisibility(View.GONE);

			mHeader.mGender.setVisibility(View.GONE);
			mHeader.mAge.setVisibility(View.VISIBLE);
			mHeader.mDivider.setVisibility(View.VISIBLE);
			if (!Tools.isEmpty(info.personal_description)) {
				mHeader.mAge.setText(info.personal_description);
			}

			if (!Tools.isEmpty(info.reply_topic_num)) {
				mHeader.mLocation.setCompoundDrawables(null, null, null, null);
				mHeader.mLocation.setText("已解答" + info.reply_topic_num
						+ "个问题");
				mHeader.mLocation.setVisibility(View.VISIBLE);
				mHeader.mDivider.setVisibility(View.VISIBLE);
			}

			mHeader.mFace.setOnClickListener(this);
			mHeader.mExpertQuestionLayout.setOnClickListener(this);
			mHeader.mExpertOtherLayout.setOnClickListener(this);
			mHeader.mOpen.setOnClickListener(this);
			break;
		// Editors show only the description line, and the open button is INVISIBLE rather than
		// GONE, so it still takes up space.
		case TYPE_EDITOR:// 编辑
			mHeader.mEditorViewStub.setVisibility(View.VISIBLE);
			mHeader.initEditorView();
			mHeader.mOpen.setVisibility(View.INVISIBLE);
			mSignIn.setVisibility(View.GONE);

			mHeader.mGender.setVisibility(View.GONE);
			mHeader.mAge.setVisibility(View.VISIBLE);
			mHeader.mDivider.setVisibility(View.GONE);
			mHeader.mLocation.setVisibility(View.GONE);
			if (!Tools.isEmpty(info.personal_description)) {
				mHeader.mAge.setText(info.personal_description);
			}

			mHeader.mFace.setOnClickListener(this);
			mHeader.mEditorReplay.setOnClickListener(this);
			break;
		// Geeks get the common panel like other users but without the open button or the sign-in
		// icon.
		case TYPE_GEEK:
            mHeader.mCommonViewStub.setVisibility(View.VISIBLE);
            mHeader.initNormalView();
            mHeader.mOpen.setVisibility(View.INVISIBLE);
            mSignIn.setVisibility(View.GONE);

            mHeader.mPostNum.setText(info.topics);
            mHeader.mCollectionNum.setText(info.favorites);
            mHeader.mReplyNum.setText(info.reply_topic_num);
            mHeader.mRecodeNum.setText(info.record_num);

            mHeader.mFace.setOnClickListener(this);
            mHeader.mPostNumLayout.setOnClickListener(this);
            mHeader.mCollectionNumLayout.setOnClickListener(this);
            mHeader.mReplyNumLayout.setOnClickListener(this);
            mHeader.mRecodeNumLayout.setVisibility(View.GONE);
            mHeader.mOpen.setOnClickListener(this);
            break;
		}
	}

	/**
	 * Listens for the head-change broadcast sent by onPhotoReady and possibly by other screens.
	 * Each broadcast reloads the profile from page 1.
	 */
	private class UserInfoChangeReceiver extends BroadcastReceiver {
		// 修改头像后通知切换头像的常量。
		public static final String ACTION = "com.lanravo.MaMaHelp.head_change";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION)) {
				requesetMineDetail(DATA_TYPE_NORMAL, true);
				String imagePath = intent.getStringExtra("img_path");
				// With img_path, the local file is shown at once and passed to
				// updateUserInfoWithFace for upload. Without it, the face is reloaded from the URL
				// stored in Login.
				if (null != imagePath) {
					ImageLoader.getInstance().displayImage(
							"file://" + imagePath, mHeader.mFace, BaseActivity.roundedOptions);
					mHeader.updateUserInfoWithFace(imagePath, activity,
							MineCenterFragment.this, new File(imagePath));
				} else {
					
					imageLoader.displayImage(Login.getFace200(activity),
							mHeader.mFace, roundedOptions, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									mHeader.mFace.setImageBitmap(loadedImage);
									mHeader.mFace.invalidate();
								}
							});
				}
			}
		}
	}

	/**
	 * Required by AbsListView.OnScrollListener; onScroll does all the work.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Last header Y seen by onScroll, so title-bar visibility changes only when the header crosses
	 * 0 rather than on every scroll event.
	 */
	private float mLastHeadTopY = 0.0f;
	private int mListViewFirstItem = 0;
	/**
	 * Whether the bottom follow and chat bar is on screen; onScrollDirectionChanged flips it and
	 * the shared listener turns it into the view's visibility.
	 */
	private boolean isShow = true;

	/**
	 * Called for every scroll step, forwarded by PauseOnScrollListener. A header Y above 0, from
	 * pulling down past the top, hides the title bar, and it reappears once Y returns to 0 or
	 * below.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 处理滑动时标题栏的显示
		float headTopY = mHeader.mHeaderView.getY();
		if (mLastHeadTopY <= 0 && headTopY > 0) {
			mTitleBar.setVisibility(View.INVISIBLE);
		}
		if (headTopY <= 0 && mLastHeadTopY > 0) {
			mTitleBar.setVisibility(View.VISIBLE);
		}
		mLastHeadTopY = headTopY;
		// 根据滑动方向显示或隐藏底部栏，并切换标题栏样式
		if (mCurrentList.getChildCount() > 0) {
			// A larger first visible item than last time means the content moved up; only a change
			// of first item counts, so scrolling inside one row changes nothing.
			if (firstVisibleItem != mListViewFirstItem) {
				boolean isScrollToUp = firstVisibleItem > mListViewFirstItem;
				onScrollDirectionChanged(isScrollToUp);
			}
			changeTitleBarView(firstVisibleItem);
			mListViewFirstItem = firstVisibleItem;
		}
	}

	/**
	 * Remembers which title-bar style is applied so changeTitleBarView only swaps colours and
	 * icons when the style actually changes.
	 */
	private boolean isTransBar = false;

	/**
	 * At the top of the list the title bar is transparent with white text and light icons; past
	 * the first row it turns white with black text and dark icons. Which icon set is used depends
	 * on isMineTab.
	 */
	private void changeTitleBarView(int firstVisibleItem) {
		if (firstVisibleItem <= 0 && !isTransBar) {
			isTransBar = true;
			mTitle.setTextColor(Color.WHITE);
			mTitleBar.setBackgroundColor(0x00000000);
			if (isMineTab) {
				mSet.setImageResource(R.drawable.mine_center_bar_setting_50_50);
				mSignIn.setImageResource(R.drawable.mine_center_bar_registration_50_50);
			} else {
				mSet.setImageResource(R.drawable.mine_center_bar_return);
				mSignIn.setImageResource(R.drawable.mine_center_inform);
			}
		} else if (firstVisibleItem > 0 && isTransBar) {
			isTransBar = false;
			mTitleBar.setBackgroundColor(-1);
			mTitle.setTextColor(0xff000000);
			if (isMineTab) {
				mSet.setImageResource(R.drawable.mine_center_bar_setting_black_50_50);
				mSignIn.setImageResource(R.drawable.mine_center_bar_registration_black_50_50);
			} else {
				mSet.setImageResource(R.drawable.select_topic_type_home_page_more_back);
				mSignIn.setImageResource(R.drawable.my_group_more);
			}
		}
	}

	/**
	 * Runs only when the direction differs from the current isShow state. It slides the bottom bar
	 * down by its measured height when scrolling up and back when scrolling down; on the user's
	 * own profile the flag still flips but nothing animates.
	 */
	private void onScrollDirectionChanged(boolean isScrollToUp) {
		if (isScrollToUp) {
			if (!isShow) {
				return;
			}
			isShow = !isShow;
			if (mType != TYPE_MINE) {

				int distance = mAttentionChatLayout.getMeasuredHeight();
				TranslateAnimation translate = new TranslateAnimation(0, 0, 0,
						distance);
				translate.setFillAfter(true);
				translate.setDuration(DURATION);
				mAttentionChatLayout.startAnimation(translate);
				translate.setAnimationListener(listener);
			}
		} else {
			if (isShow) {
				return;
			}
			isShow = !isShow;
			if (mType != TYPE_MINE) {

				int distance = mAttentionChatLayout.getMeasuredHeight();
				TranslateAnimation translate = new TranslateAnimation(0, 0,
						distance, 0);
				translate.setFillAfter(true);
				translate.setDuration(DURATION);
				mAttentionChatLayout.startAnimation(translate);
				translate.setAnimationListener(listener);
			}
		}
	}

	/**
	 * Root of the recommendation panel, found after the ViewStub is inflated in
	 * showRecommendDialog.
	 */
	private RelativeLayout mRecommendBg;
	/*** 推荐关注弹窗 */
	@ViewInject(R.id.viewstub_mine_center_frg_chil_mine_recommend_bg)
	private ViewStub mRecommendViewStub;
	/**
	 * Created on the first profile follow that returns recommendations; the recommend-state
	 * updates in onSuccess and showRecommendDialog expect it to exist by then.
	 */
	private MineCenterRecommendAdapter mRecommendAdapter = null;

	/**
	 * Entered only for a successful follow. Making the stub visible inflates the panel, and
	 * tapping the panel's background closes it.
	 */
	private void showRecommendDialog(int type, String result) {
		if (mRecommendViewStub != null) {
			mRecommendViewStub.setVisibility(View.VISIBLE);
			mRecommendBg = (RelativeLayout) getView().findViewById(
					R.id.mine_center_frg_chil_mine_recommend_bg);
			mRecommendBg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissRecommendDialog();
				}
			});
		}
		showShortToast("已关注");

		// For the profile owner, the server's is_follow, such as 1 or 2 for mutual, becomes the
		// button state, and any recommended users fill the panel.
		if (type == DATA_TYPE_ATTENTION_SURE) {
			mAttention.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(
							R.drawable.mine_center_attention_sure), null, null,
					null);
			AttentionRecommendList list = GsonDealWith
					.parseLmbResultData(result,
							AttentionRecommendList.class);
			mMineData.isfollow = list.is_follow;
			setAttentionBtnText();
			if (list.recommend_user != null
					&& list.recommend_user.size() != 0) {
				mRecommendBg.setVisibility(View.VISIBLE);
				if (mRecommendAdapter == null) {
					mRecommendAdapter = new MineCenterRecommendAdapter(activity,
							null, this);
					ListView listView = (ListView) mRecommendBg
							.findViewById(R.id.mine_center_frg_chil_mine_recommend_list);
					listView.setAdapter(mRecommendAdapter);
				}
				mRecommendAdapter.changeRecommendList(list.recommend_user);

				// The panel starts below its resting place by 80 dp per recommended user plus 50
				// dp and slides up to 0 in 400 ms; with 3 users and a 2× density that is 3 × 160 +
				// 100 = 580 px.
				ValueAnimator anim = ObjectAnimator
						.ofFloat(mRecommendBg, "translationY",
								Tools.dip2px(activity, 80) * list.recommend_user.size() * 1.0f
								+ Tools.dip2px(activity, 50), 0f);
				anim.setDuration(400);
				anim.start();
			}
		} else if (type == DATA_TYPE_RECOMMEND_ATTENTION_SURE) {
			// A follow made from the panel only marks that row, at mPotion, as followed.
			mRecommendAdapter.changeState(mPotion, "1");
		}

	}

	/**
	 * Slides the panel down by the same per-row offset used to open it, based on the adapter's
	 * current row count.
	 */
	private void dismissRecommendDialog() {
		ValueAnimator anim = ObjectAnimator.ofFloat(
				mRecommendBg,
				"translationY",
				0f,
				Tools.dip2px(activity, 80) * mRecommendAdapter.getCount() * 1.0f
						+ Tools.dip2px(activity, 50));
		anim.setDuration(800);
		anim.start();

		mRecommendBg.setVisibility(View.GONE);
	}

	/**
	 * Blacklisting takes precedence over follow state. isfollow 0, 1 and 2 give follow, unfollow
	 * and mutual; any other value leaves the button unchanged.
	 */
	private void setAttentionBtnText() {
		if (1 == mMineData.in_black) {
			mAttention.setText("取消黑名单");
			mAttention.setCompoundDrawablesWithIntrinsicBounds(activity
					.getResources().getDrawable(R.drawable.lmb_cancel_blank),
					null, null, null);
		} else if (0 == mMineData.isfollow) {
			mAttention.setText("关注");
			mAttention.setCompoundDrawablesWithIntrinsicBounds(
					activity.getResources().getDrawable(
							R.drawable.mine_center_attention), null, null, null);
		} else if (1 == mMineData.isfollow) {
			mAttention.setText("取消关注");
			mAttention.setCompoundDrawablesWithIntrinsicBounds(
					activity.getResources().getDrawable(R.drawable.we_have_been_concerned2),
					null, null, null);
		} else if (2 == mMineData.isfollow) {
			mAttention.setText("相互关注");
			mAttention.setCompoundDrawablesWithIntrinsicBounds(
					activity.getResources().getDrawable(R.drawable.concern2), null, null, null);
		}
	}

	// 更改头像和背景dialog返回监听
	@Override
	public void onPhotoReady(int from, final String imgPath) {
		// A picked face is only broadcast; UserInfoChangeReceiver shows, uploads and reloads it. A
		// picked background is uploaded here off the UI thread after attachment and network
		// checks, then the profile reloads on the UI thread if the upload reports success. The
		// loading dialog closes either way.
		if (mPhotoType == PICK_TYPE_FACE) {
			Intent intent = new Intent();
			intent.setAction(UserInfoChangeReceiver.ACTION);
			intent.putExtra("img_path", imgPath);
			activity.sendBroadcast(intent);
		} else if (mPhotoType == PICK_TYPE_BACKGROUND) {
			if (null == getActivity()) {
				return;
			}
			if (!Tools.isNetworkAvailable(activity)) {
				showShortToast(R.string.network_no_available);
				return;
			}
			showLoadingDialog(activity);
			// The upload blocks, so it runs on executorService, and only the UI update goes back
			// to the main thread.
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					final boolean isOk = mHeader.updateUserInfoWithBackground(
							imgPath, getActivity(), MineCenterFragment.this,
							new File(imgPath));
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (isOk) {
								requesetMineDetail(DATA_TYPE_NORMAL, true);
							}
							dismissLoading(activity);
						}
					});
				}
			});
		}
	}

	/**
	 * Blurs the downloaded header background off the UI thread and then shows it with the overlay
	 * view on top.
	 */
	private class BoxBlurFilterTask extends
			AsyncTask<Bitmap, String, Drawable> {

		/**
		 * If blurring throws, the unblurred bitmap is used so the header still gets its image.
		 */
		@Override
		protected Drawable doInBackground(Bitmap... param) {
			try {
				return GaussianBlurUtil.BoxBlurFilter(param[0]);
			} catch (Exception e) {
				return new BitmapDrawable(param[0]);
			}
		}

		@Override
		protected void onPostExecute(Drawable result) {
			super.onPostExecute(result);
			mHeader.mHeadBgImg.setImageDrawable(result);
			mHeader.mHeadMeng.setVisibility(View.VISIBLE);
		}
	}
}
