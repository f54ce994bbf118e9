package com.lanravo.lib_bang.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a tabbed screen, one fragment each, from the list the screen fills (the list may grow
 * after the adapter is set; notifyDataSetChanged then shows the new pages).
 */
public class TabBangFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;

    public TabBangFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }
}
