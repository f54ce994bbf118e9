/*
 * Builds one clickable banner image for the multi-banner slider. getView loads the banner picture
 * into a fresh, stretched ImageView. A tap records an analytics event chosen by the placement id,
 * then passes the banner to Tools.jumpAD, then passes its brushurl to BrushAd.expoSureUrl.
 * AdvPagerView.bindData creates one item per banner and sets the 1-based adPosition that the tap
 * reports.
 */
package com.lanravo.MaMaHelp.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import cn.lmbang.common.uimodule.slider.SliderTypes.BaseSliderView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.domain.Banner;
import com.lanravo.utils.AnalyticsEvent;
import com.lanravo.utils.BrushAd;

import java.util.HashMap;

public class AdvPagerItem extends BaseSliderView{
    /**
     * Shows the same default picture while loading, on failure and for an empty URI. RGB_565 uses
     * 2 bytes per pixel instead of ARGB_8888's 4 and drops alpha.
     */
    private DisplayImageOptions options_ad = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true).cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.default_normal_pic)
            .showImageOnLoading(R.drawable.default_normal_pic)
            .showImageOnFail(R.drawable.default_normal_pic).cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
            .build();
    private Banner mBanner;
    private String pid;

    protected AdvPagerItem(Context context, Banner b, String id) {
        super(context);
        mBanner = b;
        pid = id;
    }
    /**
     * Only placement ids "96" and "122" produce events, each with its own event id and map key;
     * any other pid, or an empty one, records nothing. The position is sent both through
     * collectData_V7 and as the first field of the string record.
     */
    private void collectADData(String adId, int adPostion) {
        if(!Tools.isEmpty(pid)){
            if ("96".equals(pid)) {
                HashMap<String, String> analyMap = new HashMap<String, String>();
                analyMap.put("Grid_ID", "" + adPostion);
                AnalyticsEvent.collectData_V7(mContext, "10052", analyMap);
                Tools.collectStringData(mContext, "10052", adPostion+"| | | | " );

            }else if("122".equals(pid)){
                HashMap<String, String> analyMap = new HashMap<String, String>();
                analyMap.put("Welfare_Banner_Tap", "" + adPostion);
                AnalyticsEvent.collectData_V7(mContext, "10091", analyMap);
                Tools.collectStringData(mContext, "10091", adPostion+"| | | | " );
            }
        }
    }

    @Override
    public View getView() {
        // A new view is made on every call, so each page gets its own listener tied to this item's
        // banner.
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance().displayImage(mBanner.pic, imageView ,options_ad);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order per tap: analytics first, then Tools.jumpAD, then the brushurl call.
                collectADData(mBanner.id, mBanner.adPosition);
                Tools.jumpAD(getContext(), mBanner, null, null);
                BrushAd.expoSureUrl(getContext(), mBanner.brushurl);
            }
        });
        return imageView;
    }
}
