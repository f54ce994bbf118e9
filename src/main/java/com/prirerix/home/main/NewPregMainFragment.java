/*
 * Hosts one child fragment picked from the stored baby type and swaps it whenever a local
 * broadcast reports a baby change. Visibility, activity results and scene-refresh calls are
 * forwarded to whichever child is current. It also loads a floating ad banner over HTTP into
 * iv_floatadv and swings it once its image loads. An UPDATE_HOME_INDEX_FLOAT event queues message
 * 2 on FloatHandler, which tucks the banner to a rotated edge position a second later. The touch
 * listener and the three rotation animations share isRunningAnim and isIntercept, which decide
 * whether a tap opens the ad or swings the tucked banner back out.
 */
package com.prirerix.home.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lmbang.common.uimodule.nineoldandroids.animation.Animator;
import cn.lmbang.common.uimodule.nineoldandroids.animation.ObjectAnimator;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.bratenix.SimpleLoaderListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseFragment;
import com.prirerix.home.main.baby.list.PPBabyListActivity;
import com.prirerix.home.main.baby.list.PPBabyListChangeActivity;
import com.prirerix.home.pregnancy.PreparationOfPregnancyFragment;
import com.prirerix.home.utils.MianTabDialogManager;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.IPregTab;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.db.SharePersistent;
import com.lanravo.base.domain.Banner;
import com.lanravo.base.domain.BannerLists;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.CustomDataObservable;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.utils.ToolCollecteData;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 
 *新版主界面，根据切换，呈现不同的界面
 */
public class NewPregMainFragment extends BaseFragment implements IPregTab, CustomDataObservable.CustomObserver {
	/**
	 * 孕期底部fragment
	 */
	private Fragment mCurrentFragment;
    /**
     * Captured in onCreateView and reused in onDestroy, so the receiver is unregistered from the
     * same LocalBroadcastManager it was registered with.
     */
    private Activity mActivity;

	/**
	 * 孕前浮层
	 */
	private ImageView iv_floatadv;
	/**
	 * Registered in onCreateView for both baby-change actions and unregistered in onDestroy.
	 */
	private BabyIconOnClickReceiver mReceiver;

	/**
	 * Carries only message 2 (tuck banner to edge); set to null in onDestroy after its queue is
	 * cleared.
	 */
	private FloatHandler mHandler;
	/**
	 * Raw screen coordinates at ACTION_DOWN, compared on ACTION_UP against mSlop to tell a tap
	 * from a drag.
	 */
	private int startDownX;
	private int startDownY;
	private int lastMoveX;
	private int lastMoveY;
	/**
	 * 滑动的最小值
	 */
	private int mSlop;
	/**
	 * Set true when any of the three rotation animations starts and reset only in onAnimationEnd;
	 * a touch that begins while it is true is treated as an ad click.
	 */
	private boolean isRunningAnim;

	/**
	 * Set on ACTION_DOWN during an animation; ACTION_MOVE is then swallowed, and ACTION_UP or
	 * ACTION_CANCEL opens the ad and clears the flag.
	 */
	private boolean isIntercept = false;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mActivity = getActivity();
		View view = inflater.inflate(R.layout.home_tab, container, false);
		// Type "2" selects the pre-pregnancy page; any other value, including the empty default,
		// selects the AB-test home.
		String bbType = preferenceUtil.getString("loginUser_bbtype", "");
		if ("2".equals(bbType)) {
			mCurrentFragment = new PreparationOfPregnancyFragment();
		} else {
			mCurrentFragment = PregHomeABTestFragment.getFragment();
		}
		// commitAllowingStateLoss lets the child be attached even if the host state has already
		// been saved, at the cost of the transaction possibly not being restored.
		getChildFragmentManager().beginTransaction().replace(R.id.container, mCurrentFragment).commitAllowingStateLoss();
		mReceiver = new BabyIconOnClickReceiver();
		// Both actions share one receiver, which checks the action again before swapping the
		// child.
		IntentFilter filter = new IntentFilter(PPBabyListActivity.ChangeBabyAction);
		filter.addAction(PPBabyListChangeActivity.ChangeBabyAndRefreshHome);
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(mReceiver, filter);

		iv_floatadv = (ImageView) view.findViewById(R.id.iv_floatadv);
		mSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
		// Created before the observer is registered, so receiveEvent always finds a handler while
		// the fragment is registered.
		mHandler= new FloatHandler(this);
		
		CustomDataObservable.getEventManager().registerObserver(this);
		// First banner load; the baby-change receiver triggers it again.
		getSuspension();// 获取悬浮窗数据

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mReceiver);
		}
		if (mHandler != null) {
			// Passing null drops every pending message, so a queued tuck animation cannot run
			// after the fragment is destroyed.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		CustomDataObservable.getEventManager().unRegisterObserver(this);
	}


	/**
	 * 返回上一页面触发的 场景化首页
	 */
	public void exposureDecorate() {
		// A pre-pregnancy child ignores this call.
		if (mCurrentFragment instanceof PregHomeABTestFragment) {
			((PregHomeABTestFragment) mCurrentFragment).exposureDecorate();
		}
	}


	/**
	 * 用户切换宝宝的时候 场景化
	 */
	public void babyHaveChangedAndRefreshMainData() {
		if (mCurrentFragment instanceof PregHomeABTestFragment) {
			((PregHomeABTestFragment) mCurrentFragment).babyHaveChangedAndRefreshMainData();
		}
	}

	/**
	 * 底部banner切换时候 场景化
	 */
	public void getDecorateForMainTab() {
		// The pre-pregnancy child gets onTabRsume instead, so both child types react to a
		// bottom-tab switch.
		if (mCurrentFragment instanceof PregHomeABTestFragment) {
			((PregHomeABTestFragment) mCurrentFragment).getDecorateForMainTab();
		} else if (mCurrentFragment instanceof PreparationOfPregnancyFragment) {
			((PreparationOfPregnancyFragment) mCurrentFragment).onTabRsume();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The visibility flag is published to the static MianTabDialogManager before forwarding;
		// the child can still be null if the hint arrives before onCreateView.
		MianTabDialogManager.isVisibleToUser = isVisibleToUser;
		if (mCurrentFragment != null) {
			mCurrentFragment.setUserVisibleHint(isVisibleToUser);
		}
	}

	/**
	 * 监听事件
	 */
	@Override
	public void receiveEvent(CustomDataObservable.EventTage tage, Object tagerObject) {
		if (tage == CustomDataObservable.EventTage.UPDATE_HOME_INDEX_FLOAT) {
			// Message 2 fires about 1000 ms later and runs floatAnimToEdge; a touch-down in
			// between cancels it.
			mHandler.sendEmptyMessageDelayed(2, 1000);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Relies on onCreateView having set mCurrentFragment.
		mCurrentFragment.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 切换宝宝后
	 */
	private class BabyIconOnClickReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (PPBabyListActivity.ChangeBabyAction.equals(intent.getAction()) ||
			PPBabyListChangeActivity.ChangeBabyAndRefreshHome.equals(intent.getAction())) {
				Fragment fragment=null;
				String bbType = preferenceUtil.getString("loginUser_bbtype", "");
				if ("2".equals(bbType)) {
					fragment = new PreparationOfPregnancyFragment();
				} else {
					fragment = PregHomeABTestFragment.getFragment();
				}
				// The old child is removed before the replace, and mCurrentFragment is updated
				// right after, so later forwarded calls reach the new child; the banner is then
				// refetched for the new baby.
				getChildFragmentManager().beginTransaction().remove(mCurrentFragment).replace(R.id.container, fragment)
						.commitAllowingStateLoss();
				mCurrentFragment = fragment;
				// 获取悬浮窗数据 宝宝变更会更新
				getSuspension();
			}
		}
	}
	
	/**
	 * 悬浮窗图片加载配置(网络gif)
	 */
	private ImageLoadConfig imageGifLoadConfig = ImageLoadConfig.parseBuilder(DefaultImageLoadConfig.defConfig())
	.setCropType(0)
	.setSize(new ImageLoadConfig.OverrideSize(LocalDisplay.dp2px(50), LocalDisplay.dp2px(50)))
	.setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).build();

	/**
	 * Static and holding the fragment only through a WeakReference, so a queued message does not
	 * keep the fragment reachable.
	 */
	private static class FloatHandler extends Handler {
		WeakReference<NewPregMainFragment> mAct;

		public FloatHandler(NewPregMainFragment act) {
			this.mAct = new WeakReference<>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			NewPregMainFragment act = mAct.get();
			if (msg.what == 2) {
				// Drops any further queued message 2, so a burst of events produces one tuck
				// animation.
				removeMessages(2);
				act.floatAnimToEdge(act.iv_floatadv);
			}
		}
	}

	/**
	 * Bound to one banner; getSuspension installs a new listener each time a banner is shown.
	 */
	private class OnFloatAdvListener implements View.OnTouchListener {

		private Banner adBanner;

		public OnFloatAdvListener(Banner adb) {
			adBanner = adb;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (isRunningAnim) {
					isIntercept = true;
					return true;
				}
				// A touch cancels the pending tuck, so the banner does not rotate away under the
				// finger.
				mHandler.removeMessages(2);
				startDownX = lastMoveX = (int) event.getRawX();
				startDownY = lastMoveY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (isIntercept) {
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isIntercept) {
					isIntercept = false;
					ToolCollecteData.collectStringData(activity, "10292", "1|241|"+adBanner.id + "| | ");
					ToolCollecteData.collectStringData(activity, "21390");
					AppManagerWrapper.getInstance().getAppManger().startjumpAD(activity, adBanner, null, null);
					BrushAd.expoSureUrl(getContext(), adBanner.brushurls);
					return true;
				}
				// Rotation 0 means the banner is upright; after floatAnimToEdge it sits at -35.
				float curRotation = v.getRotation();
				// 点击事件安全距离
				int xDest = Math.abs((int) event.getRawX() - startDownX);
				int yDest = Math.abs((int) event.getRawY() - startDownY);

				// Movement beyond the touch slop on either axis is a drag and does nothing; for
				// example, with a slop of 24 px a finger that moved 30 px horizontally is ignored.
				if (xDest > mSlop || yDest > mSlop) {
				} else {
					// 向内
					if (curRotation == 0f) {
						ToolCollecteData.collectStringData(activity, "10292", "1|241|"+adBanner.id + "| | ");
						ToolCollecteData.collectStringData(activity, "21390");
						ToolCollecteData.collectStringData(activity, "21609");
						AppManagerWrapper.getInstance().getAppManger().startjumpAD(activity, adBanner, null, null);
						BrushAd.expoSureUrl(getContext(), adBanner.brushurls);
					} else {
						// A tap on the tucked banner plays floatAnimToOut, which ends upright, so
						// the next tap opens the ad.
						floatAnimToOut(v);
					}
				}

				break;
			}
			// Every event is consumed, so the view never passes touches through.
			return true;
		}
	}

	//获取悬浮窗Banner
	private void getSuspension() {

		// Stored coordinates are sent as jingdu (longitude) and weidu (latitude).
		String lat = SharePersistent.getInstance().getPerference(activity, "lat");
		String lon = SharePersistent.getInstance().getPerference(activity, "lon");

		// The pid value differs between client builds.
		GetRequest mRequest = (GetRequest) OkGo.get(BaseDefine.host + "/ad-lmb/adshow")// 拼接 接口
				.params("pid", BaseDefine.isLmbClient() ? "253" : "241", new boolean[0])// 动态配置
				.params("mvc", "1", new boolean[0]).params("jingdu", lon, new boolean[0])
				.params("weidu", lat, new boolean[0]);

		mRequest.execute(new StringCallback() {
			@Override
			public void onBefore(BaseRequest request) {
				super.onBefore(request);// 网络请求前的预操作，一般不用管这个方法
			}

			@Override
			public void onSuccess(String response, Call call, Response okResponse) {
				// Stays false on a parse exception, a ret other than "0", a missing or empty ad
				// list, or a banner initSuspension rejects; in each case the view is hidden.
				boolean isShow = false;
				try {
					LmbRequestResult<BannerLists> result = GsonDealWith.parseLmbResult(response, BannerLists.class);// 解析需要使用泛型数据
					if (result != null && "0".equals(result.ret) && result.data != null && result.data.ad != null && result.data.ad.size() > 0) {
						// Only the first ad in the list is shown.
						isShow = initSuspension(result.data.ad.get(0));
					}

				} catch (Exception e) {
				}
				if (!isShow) {
					iv_floatadv.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				// A failed request leaves iv_floatadv in whatever visibility it already had.
				super.onError(call, response, e);// 请求失败回调
			}
		});

	}
	
	
	/**
	 * 
	 * @param adBanner
	 * @return 是否显示悬浮窗
	 */
	private boolean initSuspension(Banner adBanner) {
		// 悬浮窗 图片
		final String type = adBanner.type;// 悬浮窗 类型
		// Shows the banner only when both pic and type are non-empty, logs its exposure, and
		// returns whether it was shown.
		String pic = adBanner.pic;// 悬浮窗 图片
		String suffix = adBanner.pic_suffix;// 图片 后缀
		if (!TextUtils.isEmpty(pic) && !TextUtils.isEmpty(type)) {
			// 统计
			ToolCollecteData.collectStringData(activity, "21399", "14| | | | ");
			// Exposure is reported when the view is made visible, before the image has finished
			// loading.
			BrushAd.expoSureUrl(getContext(), adBanner.exposureurls);
			BaseTools.collectStringData(activity, "10291", "1|241|"+adBanner.id + "| | ");
			iv_floatadv.setVisibility(View.VISIBLE);
			// A "gif" suffix loads through the gif path at a 50x50 dp override; every other suffix
			// uses the plain loader. In both cases the swing starts only after a successful load.
			if ("gif".equals(suffix)) {
				ImageLoaderNew.loadGif(iv_floatadv, pic, imageGifLoadConfig, new SimpleLoaderListener() {

					@Override
					public void onSuccess(Object tag, Object result) {
						floatAnimSwing(iv_floatadv);
					}
				});
			} else {
				ImageLoaderNew.loadStringRes(iv_floatadv, pic, new SimpleLoaderListener() {

					@Override
					public void onSuccess(Object tag, Object result) {
						floatAnimSwing(iv_floatadv);
					}
				});
			}

			iv_floatadv.setOnTouchListener(new OnFloatAdvListener(adBanner));
			return true;
		}
		// False makes getSuspension hide the view.
		return false;
	}	
	//x轴 左右摇摆
	private void floatAnimSwing(View viewTarget) {
		// A damped swing: 0, 15, -15, 10, -10, 5, -5 and back to 0 degrees over 2000 ms.
		ObjectAnimator anim = ObjectAnimator.ofFloat(viewTarget, "rotation", 0f, 15f, -15f, 10f, -10f, 5f, -5f,
				0);
		anim.setDuration(2000);
		// 旋转中心
		viewTarget.setPivotX(50);
		viewTarget.setPivotY(-30);
		anim.cancel();
		anim.start();
		isRunningAnim = true;
		anim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				isRunningAnim = false;
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});
	}	
	private void floatAnimToEdge(View viewTarget) {
		// With a single value the animator runs from the current rotation to -35 over 500 ms, for
		// example from 0 to -35 after the swing has ended.
		ObjectAnimator anim = ObjectAnimator.ofFloat(viewTarget, "rotation", -35);
		anim.setDuration(500);
		anim.cancel();
		anim.start();
		isRunningAnim = true;
		anim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				isRunningAnim = false;
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});
	}	
	private void floatAnimToOut(View viewTarget) {
		// Jumps to -45 and then settles through the same damped swing to 0, leaving the banner
		// upright.
		ObjectAnimator anim = ObjectAnimator.ofFloat(viewTarget, "rotation", -45, 15f, -15f, 10f, -10f, 5f, -5f,
				0);
		anim.setDuration(2000);
		// The flag is cleared by the listener added below once the animation ends.
		isRunningAnim = true;
		anim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				isRunningAnim = false;
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});
		anim.cancel();
		anim.start();
	}
}
