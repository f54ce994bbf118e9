/*
 * Builds a full-screen dialog, then swaps the layout's content image for a ViewPager in the same
 * slot, with one ImageView page per ad bean, loaded from the bean's files value. Each page carries
 * its bean as a tag, so one onClick handles every tap. Close dismisses the dialog and asks the app
 * manager for the next home dialog. An ad tap builds a jump bundle, reports the bean's brush URLs
 * and dismisses. Nothing in this class calls reportShowDialogReport.
 */
package com.prirerix.home.widget.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.main.bean.PPFetusMainAdBean;
import com.prirerix.home.utils.Common;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.lib_adv.utils.BrushAd;

import java.util.ArrayList;

/**
 * 孕育首页每天一次的广告弹框：一张或左右滑动的几张广告图，点图片跳到广告，点关闭看下一个首页弹框。
 */
public class PregMianAdvDialog extends Dialog implements View.OnClickListener {

    private final Context mContext;
    private final ArrayList<PPFetusMainAdBean> mAds;
    private final ImageView mCloseImg;

    public PregMianAdvDialog(Context context, ArrayList<PPFetusMainAdBean> ads) {
        super(context, R.style.dialog);
        mContext = context;
        // A null list becomes an empty one, so the pager has no pages and the report loop does
        // nothing.
        mAds = ads != null ? ads : new ArrayList<PPFetusMainAdBean>();
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.home_ad_dialog);
        // Set after setContentView so the window fills the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mCloseImg = (ImageView) findViewById(R.id.close_img);
        mCloseImg.setOnClickListener(this);
        // 广告图放进 ViewPager，占据原来内容图的位置
        ImageView contentImg = (ImageView) findViewById(R.id.content_img);
        ViewGroup parent = (ViewGroup) contentImg.getParent();
        // Reusing the index keeps the pager's place among its siblings. Height 0 with weight 1
        // makes it take the leftover space of a LinearLayout parent.
        int index = parent.indexOfChild(contentImg);
        parent.removeView(contentImg);
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new AdPagerAdapter());
        parent.addView(pager, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** 弹框显示时上报各广告的展示统计 */
    public void reportShowDialogReport() {
        for (PPFetusMainAdBean ad : mAds) {
            BrushAd.expoSureUrl(getContext(), ad.exposureurls);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mCloseImg) {
            dismiss();
            // Only the close button continues the home dialog chain; an ad tap dismisses without
            // calling mainDialogNext.
            AppManagerWrapper.getInstance().getAppManger().mainDialogNext();
            return;
        }
        // Any view other than the close button is treated as an ad page, and its tag is that ad's
        // bean.
        PPFetusMainAdBean ad = (PPFetusMainAdBean) v.getTag();
        Bundle bundle = new Bundle();
        bundle.putString("typeId", ad.type);
        // type 为 "1" 时跳帖子（tid），其他跳 url
        bundle.putString("typeValue", "1".equals(ad.type) ? ad.tid : ad.url);
        Common.JumpFromAD(mContext, bundle);
        BrushAd.expoSureUrl(getContext(), ad.brushurls);
        dismiss();
    }

    private class AdPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mAds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // onClick relies on this tag to know which ad was tapped.
            image.setTag(mAds.get(position));
            image.setOnClickListener(PregMianAdvDialog.this);
            ImageLoader.getInstance().displayImage(mAds.get(position).files, image);
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem rebuilds a page when it comes back into range, so removing it here
            // is enough.
            container.removeView((View) object);
        }
    }
}
