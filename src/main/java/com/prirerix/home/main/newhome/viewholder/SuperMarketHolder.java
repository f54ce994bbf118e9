/*
 * Binds the home feed's supermarket block. handleView reuses or inflates the row, caches a
 * SuperMarketHolder in its tag, and copies the SuperMarketBean's title, more label and item list
 * into the views. The list is wrapped in a new AdvertisementBean and handed to
 * WeightAdvertisementView, whose size is derived from the screen width. Ad clicks are reported
 * through ToolCollecteData, and the more label opens one of two web screens chosen by more.type.
 */
package com.prirerix.home.main.newhome.viewholder;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.main.newhome.entitys.ColumnListBean;
import com.prirerix.home.main.newhome.entitys.SuperMarketBean;
import com.prirerix.home.utils.StringUtils;
import com.prirerix.home.widget.view.AdvertisementBean;
import com.prirerix.home.widget.view.WeightAdvertisementView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.utils.ToolCollecteData;

import java.util.List;

/**
 * 首页超市
 */
public class SuperMarketHolder extends BaseHolder {
    private TextView tvTypeTitle;
    private WeightAdvertisementView advertisementView;
    private TextView tvMore;

    public SuperMarketHolder(View itemView) {
        super(itemView);
        tvTypeTitle = itemView.findViewById(R.id.tv_type_title);
        tvMore = itemView.findViewById(R.id.tv_more);
        advertisementView = itemView.findViewById(R.id.ad_layout);
    }

    /**
     * Returns convertView unchanged when the tag or the item at position has another type.
     */
    public static View handleView(final LayoutInflater inflater, List<ColumnListBean> pregDefaultArrayList, final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.preg_home_store_layout, parent, false);
            convertView.setTag(new SuperMarketHolder(convertView));
        }
        if (!(convertView.getTag() instanceof SuperMarketHolder)) {
            return convertView;
        }

        SuperMarketHolder holder = (SuperMarketHolder) convertView.getTag();
        final ColumnListBean columnListBean = pregDefaultArrayList.get(position);
        if (!(columnListBean instanceof SuperMarketBean)) {
            return convertView;
        }

        final SuperMarketBean superMarketBean = (SuperMarketBean) columnListBean;
        holder.tvTypeTitle.setText(superMarketBean.column_name);
        if (superMarketBean.more != null) {
            if (!StringUtils.isEmpty(superMarketBean.more.name)) {
                holder.tvMore.setText(superMarketBean.more.name);
            }
        }
        if (superMarketBean.list != null) {
            AdvertisementBean advertisementBean = new AdvertisementBean();
            advertisementBean.ad_list = superMarketBean.list;
            // ad_count mirrors the list length, so an empty list sends a count of 0.
            advertisementBean.ad_ext.ad_count = superMarketBean.list.size();
            holder.advertisementView.setAdData(advertisementBean);
            // Height is 209/690 of the full screen width, and width is the screen width minus
            // dp2px(30). For example, on a 1080 px screen where dp2px(30) is 90, the box is 990 by
            // 1080*209/690 = 327 px after integer division.
            int widthLayout = LocalDisplay.SCREEN_WIDTH_PIXELS * 209 / 690;
            int dp2px = LocalDisplay.dp2px(30);
            holder.advertisementView.setAdvLayoutParams(LocalDisplay.SCREEN_WIDTH_PIXELS - dp2px,
                    widthLayout);
            // The same size goes to the ad view's inner layout and to its own LinearLayout params,
            // centred horizontally.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LocalDisplay.SCREEN_WIDTH_PIXELS - dp2px,
                    widthLayout);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            holder.advertisementView.setLayoutParams(layoutParams);
            // Only clicks are reported, with clickUrl as the payload; onExposure does nothing.
            holder.advertisementView.setAdListener(new WeightAdvertisementView.ADListener() {
                @Override
                public void onclick(View archer, int pos, String clickUrl, List<String> click_detect) {
                    ToolCollecteData.collectStringData(inflater.getContext(), "21597",clickUrl+ "| | | | ");
                }

                @Override
                public void onExposure(String source, int position, List<String> exports) {

                }
            });
        }
        // This listener is set even when more is null, and the click report at its end fires on
        // every tap, whether or not a screen opened.
        holder.tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (superMarketBean.more != null) {
                    // Type 1 opens h5_url and type 2 opens mg_url, each only when that URL is
                    // non-empty; any other type opens nothing.
                    if (superMarketBean.more.type == 1) {
                        if (!StringUtils.isEmpty(superMarketBean.more.h5_url))
                            AppManagerWrapper.getInstance().getAppManger().startYouzanWebActivity(inflater.getContext(), superMarketBean.more.h5_url);
                    } else if (superMarketBean.more.type == 2) {//芒果
                        if (!StringUtils.isEmpty(superMarketBean.more.mg_url))
                            AppManagerWrapper.getInstance().getAppManger().startMangoActivity(inflater.getContext(), superMarketBean.more.mg_url);
                    }
                }
                //首页-超市模块-更多
                ToolCollecteData.collectStringData(inflater.getContext(), "21599", "7| | | | ");
            }
        });
        return convertView;
    }
}
