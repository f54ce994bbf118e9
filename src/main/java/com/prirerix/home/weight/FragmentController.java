/*
 * Keeps one fragment from a fixed list visible inside a container view. The constructor adds only
 * the fragment at currentIndex. changeFragment adds the target the first time it is needed, shows
 * it and hides all others, with optional slide animations whose direction depends on whether the
 * new index is above or below the current one.
 */
package com.prirerix.home.weight;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.prirerix.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 *@name 用于切换Fragment
 */
public class FragmentController {

	private FragmentActivity mContext = null;

	private List<Fragment> mFragments = new ArrayList<Fragment>();

	private int mContentId = -1;

	private int mCurrentIndex;
	
	private boolean isShowAnim = false;

	public FragmentController(FragmentActivity context, List<Fragment> list,
			int contentId, boolean isShowAnim, int currentIndex) {

		if (list != null) {
			mFragments.addAll(list);
		}
		mContext = context;
		mContentId = contentId;

		this.isShowAnim = isShowAnim;
		this.mCurrentIndex = currentIndex;

		FragmentTransaction ft = mContext.getSupportFragmentManager()
				.beginTransaction();
		// The list must hold an entry at currentIndex. A null or empty list leaves mFragments
		// empty, and get then throws IndexOutOfBoundsException.
		ft.add(mContentId, mFragments.get(mCurrentIndex));
		ft.commit();
	}

	public void changeFragment(int fragmentIndex) {

		// The lifecycle methods are called directly on the fragments, outside any transaction.
		mFragments.get(mCurrentIndex).onPause();
		Fragment lastFragment = mFragments.get(fragmentIndex);

		FragmentTransaction ft = obtainFragmentTransaction(fragmentIndex);
		if (lastFragment.isAdded()) {
			lastFragment.onResume();
		} else {
			ft.add(mContentId, lastFragment);

		}
		// Each fragment gets its own show or hide transaction, committed at once. The add held in
		// ft is committed last, after all of these.
		for (int i = 0; i < mFragments.size(); i++) {
			Fragment fragment = mFragments.get(i);
			FragmentTransaction ft_changeFrag = obtainFragmentTransaction(fragmentIndex);
			if (fragmentIndex == i) {
				ft_changeFrag.show(fragment);
			} else {
				ft_changeFrag.hide(fragment);
			}
			ft_changeFrag.commitAllowingStateLoss();// 提交
		}
		// Updated only after the transactions are built, so obtainFragmentTransaction compares
		// against the old index. Going from 0 to 2 uses slide_left, and from 2 to 0 uses
		// slide_right.
		mCurrentIndex = fragmentIndex;
		ft.commitAllowingStateLoss();

	}

	private FragmentTransaction obtainFragmentTransaction(int fragmentIndex) {
		FragmentTransaction ft = mContext.getSupportFragmentManager()
				.beginTransaction();
		if (isShowAnim) {
			if (fragmentIndex > mCurrentIndex) {
				ft.setCustomAnimations(R.anim.slide_left_in,
						R.anim.slide_left_out);
			} else {
				ft.setCustomAnimations(R.anim.slide_right_in,
						R.anim.slide_right_out);
			}
		}
		return ft;
	}
}
