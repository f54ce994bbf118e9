/*
 * Serves a ViewPager from a fixed list of image views, one page per view. instantiateItem returns
 * the view itself as the page key, isViewFromObject matches that key by identity, and destroyItem
 * takes the view back out of the pager.
 */
package com.lanravo.base.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pages of ad pictures, one image view each.
 */
public class AdPagerAdapter extends PagerAdapter {
    private final ArrayList<ImageView> views;

    public AdPagerAdapter(ArrayList<ImageView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager instead of a crash.
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = views.get(position);
        // A view can have only one parent, and addView throws IllegalStateException for a view
        // that is still attached elsewhere, so it is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
