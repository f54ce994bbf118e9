/*
 * A ViewPager adapter that shows one zoomable PhotoView page per large-image URL. When a
 * small-image URL exists at the same index, it is displayed first and the large image is requested
 * 200ms later. Otherwise the large image loads at once with the large-picture options.
 * ImgLoadingListener toggles each page's progress bar and sets the loaded bitmap. getItemPosition
 * returns POSITION_NONE, so notifyDataSetChanged rebuilds every page.
 */
package com.lanravo.base.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.ralbero.activity.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class DressUpDetailBigImgPagerAdapter extends PagerAdapter {
    Context context;
    private ImageLoader imageLoader;
    /**
     * Never null after construction: a null argument becomes an empty list, so getCount returns 0.
     */
    private List<String> bigImgPathsList;
    private List<String> smallImgPathsList;
    private static final String TAG = "DressUpDetailBigImgAdapter";

    /**
     * The caller's lists are stored, not copied, so later changes to them appear after
     * notifyDataSetChanged.
     */
    public DressUpDetailBigImgPagerAdapter(Context context, List<String> dressUpBigImgPathsList, List<String> dressUpSmallImgPathsList) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        this.smallImgPathsList = dressUpSmallImgPathsList;
        setBigImgPathsList(dressUpBigImgPathsList);
    }


    @Override
    public int getCount() {
        return bigImgPathsList.size();
    }

    /**
     * Each page's key object is the inflated view itself, so identity comparison is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        if (object != null) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    @Override
    public View instantiateItem(View container, final int position) {
        View view = View.inflate(context, R.layout.dress_up_detail_big_img_items, null);
        final PhotoView ivBigImg = (PhotoView) view.findViewById(R.id.iv_big_img_item);
        final ProgressBar pbLoading = (ProgressBar) view.findViewById(R.id.pb_big_img_item);
        final String url = (String) bigImgPathsList.get(position);

        // The small list may be null or shorter than the big list. With 5 big and 3 small URLs,
        // for example, pages 3 and 4 skip the preview.
        if (smallImgPathsList == null || position >= smallImgPathsList.size()) {
            imageLoader.displayImage(url, ivBigImg, OptionsManager.optionsPicLarge, new ImgLoadingListener(ivBigImg, pbLoading));
        } else {
            final String smallUrl = smallImgPathsList.get(position);
            imageLoader.displayImage(smallUrl, ivBigImg);
            // The delay lets the preview display before the large request starts. This delayed
            // call uses default display options, unlike the branch without a preview.
            ivBigImg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageLoader.displayImage(url, ivBigImg, new ImgLoadingListener(ivBigImg, pbLoading));
                }
            }, 200);
        }

        ((ViewPager) container).addView(view, 0);
        return view;
    }

    class ImgLoadingListener implements ImageLoadingListener {
        private ProgressBar pbLoading;
        private PhotoView ivBigView;

        public ImgLoadingListener() {
        }

        public ImgLoadingListener(PhotoView ivBigView, ProgressBar pbLoading) {
            this.pbLoading = pbLoading;
            this.ivBigView = ivBigView;
        }

        @Override
        public void onLoadingCancelled(String imageUrl, View arg1) {
            Logcat.d("onLoadingCancelled url = " + imageUrl);
            pbLoading.setVisibility(View.GONE);
        }

        @SuppressLint("NewApi")
        @Override
        public void onLoadingComplete(String imageUrl, View arg1, Bitmap suitBitmap) {
            Logcat.d("onLoadingComplete = " + imageUrl);
            pbLoading.setVisibility(View.GONE);
            // Once loaded, the view's layout params are replaced so it fills its parent in both
            // directions.
            ivBigView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ivBigView.setImageBitmap(suitBitmap);
        }

        @Override
        public void onLoadingFailed(String imageUrl, View arg1, FailReason arg2) {
            Logcat.d("onLoadingFailed imageUrl = " + imageUrl);
            pbLoading.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingStarted(String imageUrl, View arg1) {
            Logcat.d(TAG, "onLoadingStarted imageUrl = " + imageUrl);
            pbLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reporting every page as gone makes the pager destroy and re-instantiate all pages on
     * notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Turns a null list into an empty one so getCount and get(position) need no null checks.
     */
    private void setBigImgPathsList(List<String> bigImgPathsList) {
        if (bigImgPathsList == null) {
            this.bigImgPathsList = new ArrayList<String>();
        } else {
            this.bigImgPathsList = bigImgPathsList;
        }
    }

}
