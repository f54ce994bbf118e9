/*
 * Picks one of two home fragments from the client flag and the baby type, then attaches it as its
 * only child. Visibility hints and activity results are forwarded to that child, and the three
 * scene-refresh calls reach it only when it is a NewPregMainSubFragment. A new instance is made
 * for every call to getFragment, and NewPregMainFragment uses it in that way.
 */
package com.prirerix.home.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseFragment;
import com.prirerix.home.main.newhome.NewPregHomeFragment5300;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;

/**
 * 新版的ABTest 选择主界面
 */
public class PregHomeABTestFragment extends BaseFragment {

	Fragment mCurrentFragment;
	private Activity mAcvitity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for the getBBType lookup in onCreateView, which runs after attach.
		mAcvitity = activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.preg_home_ab_test_fragment, container, false);
		String bbtype="";
		// The "preg" client reads the baby type from preferences; other clients ask the app
		// manager.
		if(BaseDefine.isClientFlag("preg")){
			bbtype = preferenceUtil.getString("loginUser_bbtype", "");
		}else{
			bbtype = AppManagerWrapper.getInstance().getAppManger().getBBType(mAcvitity);
		}

		// "0" on the "preg" client or "3" on the "lmbang" client selects the sub fragment; for
		// example, "preg" with "1" falls through to NewPregHomeFragment5300.
		if ((BaseDefine.isClientFlag("preg") && bbtype.equals("0")) || (BaseDefine.isClientFlag("lmbang") && bbtype.equals("3"))) {
			mCurrentFragment = NewPregMainSubFragment.getInstance();// 孕期诊所详情
		} else {
			mCurrentFragment = new NewPregHomeFragment5300(); // 新版（场景化） 孕期诊所新版的切换
		}
		// The child is attached only while this fragment is added to a host.
		if (isAdded()) {
			getChildFragmentManager().beginTransaction().replace(R.id.container, mCurrentFragment).commitAllowingStateLoss();
		}
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint can arrive before onCreateView has chosen a child, hence the null check.
		if (mCurrentFragment != null) {
			mCurrentFragment.setUserVisibleHint(isVisibleToUser);
		}
	}

	public static Fragment getFragment() {
		return new PregHomeABTestFragment();
	}
	

	/**
	 * 返回上一页面触发的 场景化首页
	 */
	public void exposureDecorate() {
		// A NewPregHomeFragment5300 child ignores this and the two calls below.
		if (mCurrentFragment instanceof NewPregMainSubFragment) {
			((NewPregMainSubFragment) mCurrentFragment).exposureDecorate();
		}
	}


	/**
	 * 用户切换宝宝的时候 场景化
	 */
	public void babyHaveChangedAndRefreshMainData() {
		if (mCurrentFragment instanceof NewPregMainSubFragment) {
			((NewPregMainSubFragment) mCurrentFragment).babyHaveChangedAndRefreshMainData();
		}
	}

	/**
	 * 底部banner切换时候 场景化
	 */
	public void getDecorateForMainTab() {
		if (mCurrentFragment instanceof NewPregMainSubFragment) {
			((NewPregMainSubFragment) mCurrentFragment).getDecorateForMainTab();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mCurrentFragment != null) {
			mCurrentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

}
