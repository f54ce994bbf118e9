/*
 * Binds each recommended expert answer to a fixed item layout, filling in the content, name and
 * job title, and loads the expert's face as a small circle image.
 */
package com.prirerix.home.questions.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.questions.entities.ExpertQAFeaturesBean;

public class RecommendQAAdapter extends BaseQuickAdapter<ExpertQAFeaturesBean, BaseViewHolder> {

    public RecommendQAAdapter() {
        super(R.layout.item_recommend_qa);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExpertQAFeaturesBean item) {
        helper.setText(R.id.tv_content, item.content)
                .setText(R.id.tv_name, item.name)
                .setText(R.id.tv_post, item.job_title);
        final ImageView roundedImageView = helper.getView(R.id.riv_pic);
        // The small-circle load options are given the default expert face drawable alongside the
        // face path.
        ImageLoaderNew.loadStringRes(roundedImageView, item.face, DefaultImageLoadConfig.optionsPicSmallCircleDefPic(R.drawable.default_expert_face));
    }

}
