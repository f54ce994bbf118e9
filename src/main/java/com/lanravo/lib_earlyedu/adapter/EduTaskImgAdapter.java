/*
 * Shows a list of picture URLs as ViewPager pages: the constructor copies the URLs, each page is a
 * new ImageView loaded by ImageLoader with the edu picture options, and that view is also the page
 * key the pager hands back to destroyItem.
 */
package com.lanravo.lib_earlyedu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanravo.lib_adv.utils.OptionsManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The task's picture banner: one page per picture URL, filling the page.
 */
public class EduTaskImgAdapter extends PagerAdapter {
    private Context context;
    /**
     * A private copy, so later changes to the caller's list don't reach the pager; a null list
     * leaves it empty.
     */
    private List<String> mDatas = new ArrayList<String>();

    public EduTaskImgAdapter(Context context, List<String> list) {
        this.context = context;
        if (list != null)
            mDatas.addAll(list);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(mDatas.get(position), imageView, OptionsManager.optionsPicEdu);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Returning the ImageView makes it the page key, which isViewFromObject matches by
        // identity and destroyItem removes from the container.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
