/*
 * Shows goods pictures full screen in a swipeable pager with a "current/total" label. The
 * launching Intent supplies the picture strings as "pics" and the starting index as "position".
 * Each string is wrapped in a GoodsDetailPicturesDataHolder with shared display options, and the
 * inner adapter asks that holder to build the page view.
 */
package com.lanravo.mallLib.MaMaMall.goodsdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.R;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.mallLib.MaMaHelp.DataHolder.GoodsDetailPicturesDataHolder;
import com.lanravo.mallLib.base.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailPicturesActivity extends Activity {

    private DisplayImageOptions mDefalutImageOptions;

    /**
     * Display options are read from OptionsManager.options once, when the activity is constructed.
     */
    public GoodsDetailPicturesActivity() {
        mDefalutImageOptions = OptionsManager.options;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lmall_goodsdetailpictures);

        Intent mIntent = getIntent();
        // Defaults to the first picture when no position is passed.
        final int position = mIntent.getIntExtra("position", 0);
        List<String> pics = mIntent.getStringArrayListExtra("pics");
        final HackyViewPager mGalleryViewPager = (HackyViewPager) findViewById(R.id.gallery);
        List<DataHolder> mHolders = new ArrayList<DataHolder>();
        // The Intent must carry the "pics" list, because the loop iterates it directly.
        for (String pic : pics) {
            mHolders.add(new GoodsDetailPicturesDataHolder(pic, mDefalutImageOptions));
        }
        final PicturePagerAdapter pagerAdapter = new PicturePagerAdapter(mHolders);
        mGalleryViewPager.setAdapter(pagerAdapter);

        final TextView tvPage = (TextView) findViewById(R.id.tvPage);
        // The count is captured once; the picture list does not change after setup.
        final int count = pagerAdapter.getCount();
        mGalleryViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // 设置页面
                tvPage.setText((arg0 + 1) + "/" + count);
            }
        });
        // A position past the end is ignored and the pager stays on its first page.
        if (position < count) {
            mGalleryViewPager.setCurrentItem(position);
        }
        // The label is set directly, since selecting the starting page may fire no page-change
        // event, for example when position is 0.
        tvPage.setText((position + 1) + "/" + count);
    }

    private class PicturePagerAdapter extends PagerAdapter {

        private List<DataHolder> mHolders;

        public PicturePagerAdapter(List<DataHolder> mHolders) {
            this.mHolders = mHolders;
        }

        @Override
        public int getCount() {
            return mHolders.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            DataHolder holder = mHolders.get(position);
            // Each page view is built anew from its holder whenever the pager needs it, and fills
            // the container.
            View view = holder.onCreateView(GoodsDetailPicturesActivity.this, position, holder.getData());
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Removes the view that instantiateItem added, so off-screen pages hold no views.
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check
            // matches them.
            return view == object;
        }
    }
}
