/*
 * Shows a titled store column: its header has a "more" button that opens a web page or a Mango
 * page, and its items are wrapped into an AdvertisementBean and handed to a
 * WeightAdvertisementView. bindData ignores anything that is not a PPFetusMainMmSuperMarket.
 */
package com.prirerix.home.main.holderview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.prirerix.home.R;
import com.prirerix.home.main.bean.PPFetusMainMmSuperMarket;
import com.prirerix.home.widget.view.AdvertisementBean;
import com.prirerix.home.widget.view.WeightAdvertisementView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.widget.drawable.ArrowDrawable;
import com.lanravo.utils.ToolCollecteData;

public class MMSuperMarketHolderView extends MainItemHolderView {

    private TextView tvTitle;
    private TextView btnMore;
    private WeightAdvertisementView adView;
    public MMSuperMarketHolderView(Context context) {
        super(context);
        initUI(LayoutInflater.from(context).inflate(R.layout.preg_home_mm_super_market,this));
    }

    @Override
    void initUI(View view) {
        this.tvTitle = view.findViewById(R.id.tv_title);
        this.btnMore = view.findViewById(R.id.btn_more);
        this.adView = view.findViewById(R.id.ad_view);
    }

    @Override
    public void bindData(Object data) {
        if (!(data instanceof PPFetusMainMmSuperMarket)) {
            return;
        }

        final PPFetusMainMmSuperMarket bean = (PPFetusMainMmSuperMarket) data;
        tvTitle.setText(bean.column_name);
        // With no more entry, the button text is empty and clicks do nothing.
        btnMore.setText(bean.more == null ? "" : bean.more.name);

        // Draws a dark gray arrow 5dp by 9dp to the right of the button text.
        ArrowDrawable drawable = new ArrowDrawable(Color.parseColor("#FF555555"), SizeUtils.dp2px(5), SizeUtils.dp2px(9));
        btnMore.setCompoundDrawables(null, null, drawable, null);
        btnMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bean.more == null) {
                    return;
                }
                // The click event "21878" is recorded before branching, so it is logged even when
                // more.type is neither 1 nor 2 and no page opens.
                ToolCollecteData.collectStringData(v.getContext(), "21878");
                if (bean.more.type == 1) {
                    // 跳转到H5
                    AppManagerWrapper.getInstance().getAppManger().startBaseWebView(v.getContext(), bean.more.h5_url);
                } else if (bean.more.type == 2) {
                    AppManagerWrapper.getInstance().getAppManger().startMangoActivity(v.getContext(), bean.more.mg_url);
                }
            }
        });

        // A null or empty list leaves the ad view with whatever it last showed; otherwise ad_count
        // is set to the list size.
        if(bean.list!=null && !bean.list.isEmpty()){
            final AdvertisementBean bean1 = new AdvertisementBean();
            bean1.ad_list=bean.list;
            bean1.ad_ext=new AdvertisementBean.AdvertisementBeanExt();
            bean1.ad_ext.ad_count=bean.list.size();
            adView.setAdData(bean1);
        }
    }
}
