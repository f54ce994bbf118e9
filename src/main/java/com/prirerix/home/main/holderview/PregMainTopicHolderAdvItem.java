/*
 * Shows one advertisement image in the topic list from a MainHotTopicBean.DataListHeadLine. The
 * list must bind it through bindData(Object, int), because the one-argument override does nothing.
 * Binding reports the exposure URLs and loads the image. A tap logs a click event, opens the ad
 * target through PPAdvertisementCommon and reports the brush URLs. setNewHomePage picks the image
 * aspect ratio and decides which click event is logged.
 */
package com.prirerix.home.main.holderview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.main.bean.MainHotTopicBean;
import com.prirerix.home.main.common.PPAdvertisementCommon;
import com.prirerix.home.utils.PregImageOption;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.utils.ToolCollecteData;

public class PregMainTopicHolderAdvItem extends MainItemHolderView implements View.OnClickListener {

    private RoundAngleImageView mIv_round_adv;

    private boolean isNewHomePage = false;
    private Context mContext;

    public PregMainTopicHolderAdvItem(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.preg_main_topic_holder_view_adv_item, this);
        mContext = context;
        initUI(view);
        // The event is collected once each time a holder is constructed, not each time it is
        // bound.
        ToolCollecteData.collectStringData(mContext, "21399", "12| | | | ");
    }

    @Override
    void initUI(View view) {
        mIv_round_adv = view.findViewById(R.id.iv_round_adv);
    }

    /**
     * Uses a ratio of 3.301 on the new home page and 1.9166 otherwise. The ratio is left unchanged
     * if the image view was not found.
     */
    public void setNewHomePage(boolean newHomePage) {
        isNewHomePage = newHomePage;
        if (mIv_round_adv == null) {
            return;
        }
        if (isNewHomePage) {
            mIv_round_adv.setAspectRatio(3.301f);
        } else {
            mIv_round_adv.setAspectRatio(1.9166f);
        }
    }

    public void bindData(Object object, final int pos) {

        // Null input, another type, or missing data leaves the view unchanged, with no exposure
        // reported.
        if (object == null) {
            return;
        }
        if (!(object instanceof MainHotTopicBean.DataListHeadLine)) {
            return;
        }

        final MainHotTopicBean.DataListHeadLine head = (MainHotTopicBean.DataListHeadLine) object;
        if (head.data != null) {
            setAdvData(pos, head.data);
        }
    }

    @Override
    public void bindData(Object object) {

    }

    @Override
    public void onClick(View v) {

    }

    private void setAdvData(final int pos, final MainHotTopicBean.HeadLinesType data) {
        BrushAd.expoSureUrl(getContext(), data.exposureurls);
        ImageLoader.getInstance().displayImage(data.files, mIv_round_adv, PregImageOption.squareSmallGrayOptions);
        // The listener is replaced on each bind, so a tap always uses the latest data and pos.
        mIv_round_adv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at tap time. The new home page logs the ad id; the old one logs
                // the list position pos.
                if (isNewHomePage) {
                    ToolCollecteData.collectStringData(mContext,"21598","1|"+ data.id + "| | | ");
                } else {
                    ToolCollecteData.collectStringData(mContext, "21025", pos + "| | | | ");
                }
                Bundle bundle = new Bundle();
                bundle.putString("typeId", data.type);
                bundle.putString("typeValue", data.url);
                // tid is added only when non-empty.
                if (!TextUtils.isEmpty(data.tid)) {
                    bundle.putString("tid", data.tid);
                }
                PPAdvertisementCommon.JumpFromAD(mContext, bundle);
                BrushAd.expoSureUrl(getContext(), data.brushurls);
            }
        });
    }
}
