/*
 * Serves a caller-built list of ImageViews as pager pages, adding a position's view to the
 * container when it is needed and removing it when the pager releases it.
 */
package com.prirerix.home.main.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pages of a banner, one given ImageView each, in list order. The callers wrap from the last page
 * to the first themselves.
 */
public class LoadingAdapter extends PagerAdapter {
    private ArrayList<ImageView> imageViews;

    public LoadingAdapter(ArrayList<ImageView> imageViews) {
        this.imageViews = imageViews;
    }

    @Override
    public int getCount() {
        return imageViews == null ? 0 : imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself, so identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = imageViews.get(position);
        // A view may have only one parent, so one still attached elsewhere is detached first;
        // otherwise addView would throw.
        if (imageView.getParent() != null) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
