/*
 * Shows rotating health tips with an image on the postpartum screen and opens the tapped tip.
 * updateData hands the tips to an AutoTextController that switches every 3000 ms and calls
 * onChangeIndex, which stores the shown tip in currTtem, logs it and sets its title. onClick reads
 * currTtem to build the jump parameters, so a tap before the first switch does nothing while
 * currTtem is still null.
 */
package com.prirerix.home.main.baby.postpartum;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.bean.PPFetusPostpartumBean;
import com.prirerix.home.main.common.PPAdvertisementCommon;
import com.prirerix.home.widget.view.AutoText;
import com.prirerix.home.widget.view.AutoTextController;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.List;

/**
 * 健康提醒
 **/

public class HolderHealthRemind extends PostpartumBaseHolder<PPFetusPostpartumBean> implements View
        .OnClickListener, AutoTextController.AutoChangeListener<PPFetusPostpartumBean
        .HealthRemind> {
    private final View rootView;
    private final ImageView iv;
    private final int AUTO_SCROLL_TIME = 3000;
    private AutoText mAutoView = null;
    private AutoTextController<PPFetusPostpartumBean.HealthRemind> mAutoController = null;
    PPFetusPostpartumBean.HealthRemind currTtem = null;

    public HolderHealthRemind(PPPostpartumRecoveryAct mActivity) {
        super(mActivity);
        rootView = mActivity.findViewById(R.id.pp_baby_main_remind_layout);
        iv = (ImageView) rootView.findViewById(R.id.pp_baby_main_remind_image);
        mAutoView = (AutoText) rootView.findViewById(R.id.pp_baby_main_remind_auto);
        rootView.setOnClickListener(this);
    }

    /**
     * bean must be non-null; its tip list decides visibility. The controller is built once and
     * reused, so later updates only replace its list.
     */
    @Override
    public void updateData(PPFetusPostpartumBean bean) {
        List<PPFetusPostpartumBean.HealthRemind> listData = bean.healthyTips;
        if (!ToolOthers.isListEmpty(listData)) {
            if (mAutoController == null) {
                mAutoController = new AutoTextController<>(AUTO_SCROLL_TIME, mAutoView, this);
            }
            mAutoController.setTextList(listData);
            rootView.setVisibility(View.VISIBLE);
            ImageLoaderNew.loadStringRes(iv, bean.healthyTips_pic,
                    DefaultImageLoadConfig.optionsPicSmall());
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == rootView && currTtem != null) {
            Bundle params = new Bundle();
            String typeId = "0";
            String typeValue = null;
            // Maps the tip type to jump parameters: 1 gives typeId "1", 2 gives "0", 3 gives "5"
            // with "21:" before the url, and any other type passes its own number. For type 3 and
            // url "abc": typeId "5", typeValue and tid "21:abc".
            switch (currTtem.type) {
                case 1:
                    typeValue = currTtem.url;
                    typeId = "1";
                    break;
                case 2:
                    typeValue = currTtem.url;
                    typeId ="0";
                    break;
                case 3:
                    typeValue = currTtem.url;
                    typeId = "5";
                    typeValue = "21:"+typeValue;
                    break;
                default:
                    typeId = ""+currTtem.type;
                    typeValue = currTtem.url;
                    break;
            }
            params.putString("typeId", typeId);
            params.putString("typeValue", typeValue);
            params.putString("tid", typeValue);
            PPAdvertisementCommon.JumpFromAD(mActivity, params);

            ToolCollecteData.collectStringData(mActivity, "21477",
                    currTtem.type + "|" + currTtem.url + "| | | ");
        }
    }

    @Override
    public void onChangeIndex(int index, List<PPFetusPostpartumBean.HealthRemind> data) {
        // Indexes past the list end and null tips are ignored, so currTtem keeps the last valid
        // tip.
        if (data != null && index < data.size()) {
            currTtem = data.get(index);
            if (currTtem != null) {
                ToolCollecteData.collectStringData(mActivity, "21478",
                        currTtem.type + "|" + currTtem.url + "| | | ");
                mAutoController.setCurrShowContent(currTtem.title);
            }
        }
    }
}
