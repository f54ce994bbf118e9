/*
 * Binds monthly content cards, showing either a loading indicator or the picture, title and short
 * description. A type of "2" is treated as video.
 */
package com.prirerix.home.main.painspot.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.painspot.entities.MonthBean;
import com.lanravo.base.view.RoundAngleImageView;

public class MonthAdapter extends BaseQuickAdapter<MonthBean, BaseViewHolder> {
    public MonthAdapter() {
        super(R.layout.item_pain_spot_month);
    }

    @Override
    protected void convert(BaseViewHolder helper, MonthBean item) {
        // A loading row only shows the spinner; its title, image and play views keep whatever the
        // reused row had.
        if (item.isLoadingData) {
            helper.setGone(R.id.iv_loading, true);
        } else {
            helper.setGone(R.id.iv_loading, false);
            // For type "2" the video still is loaded and the play icon shown; any other type uses
            // the thumb image.
            ImageLoaderNew.loadStringRes((RoundAngleImageView) helper.getView(R.id.iv_pic), "2".equals(item.type) ? item.video_picture : item.thumb);
            helper.setText(R.id.tv_title, item.title)
                    .setText(R.id.tv_sub_title, item.shortdesc)
                    .setGone(R.id.iv_play, "2".equals(item.type));
        }
    }
}
