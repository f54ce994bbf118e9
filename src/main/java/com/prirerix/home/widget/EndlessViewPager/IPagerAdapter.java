/*
 * Fragment pager adapter over a fixed list of IFragment pages supplied by the caller. getCount is
 * the list size, and getItem returns the stored fragment rather than creating a new one.
 */
package com.prirerix.home.widget.EndlessViewPager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 循环使用的几个页面：每页是一个 IFragment，内容由 upDateView 换成当前那一项的数据，
 * 数据项与页面的对应由 IViewPagerListener 维护。
 */
public class IPagerAdapter extends FragmentPagerAdapter {

    /**
     * The list is kept by reference. Changing it later changes what getCount and getItem return,
     * so the pager must then be told that the data changed.
     */
    private final List<IFragment> mList;

    public IPagerAdapter(FragmentManager fm, List<IFragment> list) {
        super(fm);
        mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }
}
