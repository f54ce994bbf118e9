package com.prirerix.home.main.common.genericTemplate;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of a tabbed template screen, one given fragment each. The list is held, not copied:
 * the screen adds pages to it and calls notifyDataSetChanged.
 */
public class TabTemplateFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList;

    public TabTemplateFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
