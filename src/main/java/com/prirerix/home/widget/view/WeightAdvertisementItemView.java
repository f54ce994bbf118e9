/*
 * Provides one image slide for an advertisement slider, built from a single AdvertisementBean item
 * at a given position. getView creates a full-width ImageView, loads the item's image into it and
 * attaches a click handler. That handler routes to one of two jump helpers, notifies an optional
 * ADListener and sends several analytics reports. setAdListener and setTopicSourceFrom are read at
 * click time, so they can be set before or after getView.
 */
package com.prirerix.home.widget.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lmbang.common.uimodule.slider.SliderTypes.BaseSliderView;

import com.bratenix.ImageLoaderNew;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.main.common.PPAdvertisementCommon;
import com.prirerix.home.utils.AnalyticsEvent;
import com.prirerix.home.utils.Common;
import com.prirerix.home.utils.PregHomeTools;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WeightAdvertisementItemView extends BaseSliderView {

    private WeightAdvertisementView.ADListener adListener = null;
    private AdvertisementBean.AdvertisementBeanItem item;
    private ImageLoader imageLoader;
    private int index;
    private String id;
    /**
     * Passed as mFrom in the jump bundle. It stays -1 unless setTopicSourceFrom is called.
     */
    private int topicSourceFrom = -1;

    public WeightAdvertisementItemView(Context context, AdvertisementBean.AdvertisementBeanItem mAdvertisementBeanItem, int index) {
        super(context);
        this.item = mAdvertisementBeanItem;
        this.index = index;
    }

    public void setAdListener(WeightAdvertisementView.ADListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public View getView() {
        ImageView view = new ImageView(mContext);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutparams);
        // FIT_XY stretches the image to the view bounds without keeping its aspect ratio.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        // The item is stored as the plain tag and read back in onClick. A second tag, keyed by a
        // resource id, holds "id|index", for example "42|0".
        view.setTag(item);
        id = item.id;
        view.setTag(R.drawable.default_pic, id + "|" + index);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AdvertisementBean.AdvertisementBeanItem item = (AdvertisementBean.AdvertisementBeanItem) v.getTag();
                if (item != null) {
                    BaseTools.collectStringData(mContext, "21277", " | | | | ");
                    Bundle mBundle = new Bundle();
                    mBundle.putString("typeId", item.type);
                    mBundle.putString("typeValue", item.url);
                    mBundle.putInt("mFrom", topicSourceFrom);
                    // An stime of "1" sends the bundle to Common.JumpFromAD. Any other value goes
                    // to PPAdvertisementCommon, where type "1" first fires the item's exposure
                    // URLs and a non-empty tid is added to the bundle.
                    if (!TextUtils.isEmpty(item.stime) && "1".equals(item.stime)) {
                        Common.JumpFromAD(mContext, mBundle);
                    } else {
                        if ("1".equals(item.type)) {
                            BrushAd.expoSureUrl(mContext, item.brushurls);
                        }
                        if (!TextUtil.isEmpty(item.tid)) {
                            mBundle.putString("tid", item.tid);
                        }
                        PPAdvertisementCommon.JumpFromAD(mContext, mBundle);
                    }
                    if (adListener != null)
                        adListener.onclick(v, index, item.id, item.brushurls);
                    // This report uses a 1-based position, so index 0 gives "1|pid|id| | ", while
                    // the events below send the raw index.
                    ToolCollecteData.collectStringData(getContext(), "10292", (index + 1) + "|" + item.pid + "|" + item.id + "| | ");
                    HashMap<String, String> map = new HashMap<>();
                    map.put("ad_id", item.type);
                    // Pregnancy state is reported as "1" and any other state as "2". The same
                    // three values go to both analytics channels.
                    map.put("preg_type", PregHomeTools.isStateOfPregnancy(mContext) ? "1" : "2");
                    map.put("bigger_order", String.valueOf(index));
                    AnalyticsEvent.onEvent(mContext, "YQ10109", map);
                    List<String> labels = new ArrayList<String>();
                    labels.add(item.type);
                    labels.add(PregHomeTools.isStateOfPregnancy(mContext) ? "1" : "2");
                    labels.add(String.valueOf(index));
                    PregHomeTools.collectSDkStringData(mContext, "21010", labels);
                }
            }
        });
        ImageLoaderNew.loadStringRes(view, item.files);
        return view;
    }

    public void setTopicSourceFrom(int topicSourceFrom) {
        this.topicSourceFrom = topicSourceFrom;
    }
}
