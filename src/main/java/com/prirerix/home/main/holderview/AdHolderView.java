/*
 * Shows one weight advertisement in a list row. The constructor inflates the ad layout into this
 * view, finds the container and its cover, and records an event. Each bindData then builds a fresh
 * WeightAdvertisementView, sizes it to the screen width and swaps it into the container. Listeners
 * on that view hide the ad areas when the ad is closed, and report clicks and exposures through
 * BrushAd and the stat collector.
 */
package com.prirerix.home.main.holderview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prirerix.home.R;
import com.prirerix.home.utils.MianTabDialogManager;
import com.prirerix.home.widget.view.WeightAdvertisementView;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.utils.ToolCollecteData;

import java.util.List;

/**
 * 活动广告的HolderView
 */
public class AdHolderView extends MainItemHolderView {

    private LinearLayout mAdvertisement = null;// weight广告
    private FrameLayout mCover = null;// 广告所在的布局

    public AdHolderView(Context context) {
        super(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout to the holder itself, which is why
        // initUI can search with this.findViewById.
        View rootView = layoutInflater.inflate(R.layout.pp_holder_ad, this);
        initUI(rootView);

        ToolCollecteData.collectStringData(mActivity, "21399", "4| | | | ");
    }

    @Override
    void initUI(View view) {
        mAdvertisement = (LinearLayout) this.findViewById(R.id.pp_baby_main_advertisement);
        mCover = (FrameLayout) this.findViewById(R.id.pp_baby_main_advertisement_cover);
    }

    @Override
    public void bindData(Object listData) {

        WeightAdvertisementView advertisementView = new WeightAdvertisementView(mActivity);
        advertisementView.setTopicSourceFrom(39);
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 广告高度按726:220的宽高比计算
        int height = (dm.widthPixels - LocalDisplay.dp2px(6f) * 2) * 220 / 726;
        advertisementView.setAdvLayoutParams((dm.widthPixels-LocalDisplay.dp2px(6f) * 2), height);
        advertisementView.setLayoutParams(new AbsListView.LayoutParams(dm.widthPixels-LocalDisplay.dp2px(6f) * 2, height));
        // Clearing first keeps repeated binds from stacking several ad views in the container.
        mAdvertisement.removeAllViews();
        mAdvertisement.addView(advertisementView);
        // 关闭广告
        advertisementView.setChangeListioner(new WeightAdvertisementView.ChangeListioner() {

            @Override
            public void onChange(View v) {
                // Closing hides both the container and its cover, and nothing here shows them
                // again.
                mAdvertisement.setVisibility(View.GONE);
                mCover.setVisibility(View.GONE);
            }
        });
        // 广告点击与曝光事件
        advertisementView.setAdListener(new WeightAdvertisementView.ADListener() {

            @Override
            public void onclick(View v, int index, String url, List<String> clickUrl_list) {
                // Click tracking URLs go through the same exposure call used for impressions.
                BrushAd.expoSureUrl(mActivity, clickUrl_list);
                // 资源id固定为160
                String click_loc = 160 + "|";
                // The index is sent 1-based, so index 0 with url u gives "1|160|u| | ".
                BaseTools.collectStringData(mActivity, "10292", index + 1 + "|" + click_loc + url + "| | ");
            }

            @Override
            public void onExposure(String url, int index, List<String> expourl_list) {
                // Exposures are reported only while the tab is marked visible to the user, whereas
                // clicks are reported regardless.
                if(MianTabDialogManager.isVisibleToUser){
                    BrushAd.expoSureUrl(mActivity, expourl_list);
                    // 资源id固定为160
                    String click_loc = 160 + "|";
                    BaseTools.collectStringData(mActivity, "10291", index + 1 + "|" + click_loc + url + "| | ");
                }
            }
        });
    }
}
