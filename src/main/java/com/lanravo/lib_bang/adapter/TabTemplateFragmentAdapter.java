package com.lanravo.lib_bang.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lanravo.MaMaHelp.base.LmbBaseFragment;

import java.util.List;

/**
 * Pages of the video list, one fragment per video, from the list the screen keeps growing as it
 * loads more; pages out of sight give up their views.
 */
public class TabTemplateFragmentAdapter extends FragmentStatePagerAdapter {
    private List<LmbBaseFragment> mFragments;

    public TabTemplateFragmentAdapter(FragmentManager fm, List<LmbBaseFragment> fragments) {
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
