/*
 * Ad banner row on the home list. handleView inflates a layout holding a WeightAdvertisementView.
 * On each bind it wraps the IndexAdBean's ad list in a new AdvertisementBean, sizes the banner
 * from the screen width and installs a click listener that logs event 21584.
 */
package com.prirerix.home.main.newhome.viewholder;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prirerix.home.R;
import com.prirerix.home.main.newhome.entitys.ColumnListBean;
import com.prirerix.home.main.newhome.entitys.IndexAdBean;
import com.prirerix.home.widget.view.AdvertisementBean;
import com.prirerix.home.widget.view.WeightAdvertisementView;
import com.lanravo.base.LocalDisplay;
import com.lanravo.utils.ToolCollecteData;

import java.util.List;

public class IndexAdHolder extends BaseHolder {

    WeightAdvertisementView advertisementView;

    public IndexAdHolder(View view) {
        super(view);

        advertisementView  = view.findViewById(R.id.ad_layout);
    }

    public static View handleView(final LayoutInflater inflate, List<ColumnListBean> data, int position, View v, ViewGroup parent) {
        View view = v;
        if (view == null) {
            view = inflate.inflate(R.layout.preg_home_index_ad_layout,parent,false);
            view.setTag(new IndexAdHolder(view));
        }

        if (view.getTag() instanceof IndexAdHolder) {
            IndexAdHolder holder = (IndexAdHolder) view.getTag();
            ColumnListBean item = data.get(position);
            if (item instanceof IndexAdBean) {
                //数据区分下
                IndexAdBean dataListHeadLine = ((IndexAdBean) item);
                // A fresh bean is made on each bind; the listener below captures this one, so a
                // later bind on the same row replaces both.
                final AdvertisementBean advertisementBean = new AdvertisementBean();
                advertisementBean.ad_list = dataListHeadLine.ad_list;
                // ad_list must be non-null and the new bean must come with an ad_ext, because both
                // are dereferenced here.
                advertisementBean.ad_ext.ad_count = dataListHeadLine.ad_list.size();
                holder.advertisementView.setAdData(advertisementBean);
                holder.advertisementView.setTopicSourceFrom(39);

                int width = LocalDisplay.SCREEN_WIDTH_PIXELS;
                // Height keeps a 726:220 width-to-height ratio of the full screen width;
                // multiplying first keeps integer precision, e.g. a width of 1080 gives 237600 /
                // 726 = 327.
                int height = 220 * width /726;
                int padding = LocalDisplay.dp2px(12);
                // Width loses 12dp of padding, e.g. 1080 - 36 = 1044 if dp2px(12) is 36; the
                // height is not reduced to match.
                holder.advertisementView.setAdvLayoutParams(width - padding, height);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width - padding,height);
                // Centers the narrowed banner, leaving half the padding on each side.
                params.gravity = Gravity.CENTER_HORIZONTAL;
                holder.advertisementView.setLayoutParams(params);

                holder.advertisementView.setAdListener(new WeightAdvertisementView.ADListener() {
                    @Override
                    public void onclick(View v, int count, String thumb, List<String> monitor_list) {
                        // Logs the clicked thumb and the ad count; the exposure callback does
                        // nothing.
                        if (advertisementBean.ad_ext != null){
                            ToolCollecteData.collectStringData(inflate.getContext(),"21584",thumb + "|1|" + advertisementBean.ad_ext.ad_count + "| | ");
                        }
                    }

                    @Override
                    public void onExposure(String thumb, int count, List<String> monitor_list) {
                    }
                });
            }
        }
        return view;
    }
}
