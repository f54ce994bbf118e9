/*
 * Feeds a FragmentPagerAdapter from a list passed in, one page per entry, in list order.
 */
package com.lanravo.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the given fragments, for a tabbed screen's ViewPager.
 */
public class TabHTopicFragAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public TabHTopicFragAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its FragmentManager has no fragment for the
        // position yet, so replacing an entry does not change a page already created.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return fragments == null ? 0 : fragments.size();
    }
}
