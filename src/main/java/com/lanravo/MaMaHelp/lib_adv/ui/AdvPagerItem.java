/*
 * Builds one slide of a banner carousel as an ImageView showing the banner's picture. getView
 * loads the image and calls collectAdvExposureData once loading succeeds. It also attaches a click
 * handler that sends analytics for pid "96" or "122", opens the banner's jump target, pings its
 * brush URLs, posts a topic time and notifies an optional listener. setAdListener must run before
 * a click for that listener to be told.
 */
package com.lanravo.MaMaHelp.lib_adv.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.lmbang.common.uimodule.slider.SliderTypes.BaseSliderView;

import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.bratenix.SimpleLoaderListener;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.domain.Banner;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.skin.SkinUtil;
import com.ralbero.activity.R;

import java.util.HashMap;

public class AdvPagerItem extends BaseSliderView {
    private Banner mBanner;
    private AdvPagerView.AdListener adListener;
    private String pid;
    /**
     * Corner radius for the image; the three-argument constructor leaves it at zero, which keeps
     * corners square.
     */
    private int adImageCorner;

    protected AdvPagerItem(Context context, Banner banner, String pid) {
        super(context);
        this.mBanner = banner;
        this.pid = pid;
    }

    protected AdvPagerItem(Context context, Banner banner, String pid, int adImageCorner) {
        super(context);
        this.mBanner = banner;
        this.pid = pid;
        this.adImageCorner = adImageCorner;
    }

    /**
     * Sends a tap event only when pid is "96" or "122", each with its own event code and map key.
     * An empty pid or any other value sends nothing; num is the position as reported, e.g. 1 for
     * the first slide.
     */
    private void collectADData(String bannerid, int num) {
        if(BaseTools.isEmpty(pid)) {
            return;
        }
        if ("96".equals(pid)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("Grid_ID", num + "");
            AnalyticsEvent.collectData_V7(mContext, "10052", map);
            BaseTools.collectStringData(mContext, "10052", num + "| | | | ");
        } else if("122".equals(pid)){
            HashMap<String, String> map = new HashMap<>();
            map.put("Welfare_Banner_Tap", num + "");
            AnalyticsEvent.collectData_V7(mContext, "10091", map);
            BaseTools.collectStringData(mContext, "10091", num + "| | | | ");
        }
    }

    @Override
    public View getView() {
        // A new ImageView is made on each call; FIT_XY stretches the picture to fill the view
        // regardless of aspect ratio.
        ImageView target = new ImageView(mContext);
        target.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoadConfig.Builder builder;
        // The client flag picks skin-based drawables or a fixed resource; in both cases the same
        // image serves as placeholder and error image.
        if(BaseDefine.isClientFlag("lmbang")) {
            builder = new ImageLoadConfig.Builder().setPlaceHolderDrawable(SkinUtil.getdrawableByName("sq_loading_midle"))
                    .setErrorDrawable(SkinUtil.getdrawableByName("sq_loading_midle"));
        }else{
            builder = new ImageLoadConfig.Builder().setPlaceHolderResId(R.drawable.sq_loading_midle_preg)
                    .setErrorResId(R.drawable.sq_loading_midle_preg);
        }
        // Rounded corners are switched on only when adImageCorner is positive.
        builder.setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .setRoundedCorners(adImageCorner>0)
                .setRoundedCorner(adImageCorner);
        // Prefers pic and falls back to files when pic is null or empty.
        String imagePath = (TextUtils.isEmpty(mBanner.pic)) ? mBanner.files : mBanner.pic;
        ImageLoaderNew.loadStringRes(target, imagePath, builder.build(), new SimpleLoaderListener(){
            @Override
            public void onSuccess(Object o, Object t) {
                // Exposure is recorded only after a successful load, so an image that fails to
                // load records none.
                AppManagerWrapper.getInstance().getAppManger().collectAdvExposureData(AdvPagerItem.this.getContext(), mBanner.id);
            }
        });
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Analytics gets adPosition + 1 (adPosition 0 is sent as 1), while the listener
                // below receives adPosition unchanged.
                collectADData(mBanner.id, mBanner.adPosition + 1);
                AppManagerWrapper.getInstance().getAppManger().startjumpAD(mContext, mBanner, null, null);

                BrushAd.expoSureUrl(mContext, mBanner.brushurls);
                AppManagerWrapper.getInstance().getAppManger().postTopicTime(mContext, "7");
                // The listener is optional; without one, the click still does the jump and the
                // data calls.
                if(adListener != null) {
                    adListener.onClick(mBanner.adPosition, mBanner);
                }
                AppManagerWrapper.getInstance().getAppManger().collectAdvBrushData(AdvPagerItem.this.getContext(), mBanner.id);
            }
        });
        return target;
    }

    public void setAdListener(AdvPagerView.AdListener adListener) {
        this.adListener = adListener;
    }
}
