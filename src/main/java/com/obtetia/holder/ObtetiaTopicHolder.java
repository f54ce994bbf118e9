/*
 * Binds one topic row: an optional photo, the title and description with a tip icon, like and
 * reply counts, and a click that opens the topic detail and reports it. Everything is taken from
 * the item on each bind, and the click listener is replaced every time so it refers to the current
 * topic.
 */
package com.obtetia.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.obtetia.adapter.PregObtetiaAdapter;
import com.obtetia.model.PregObtetiaModel;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.view.TitleAndContentView;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolString;

public class ObtetiaTopicHolder extends BaseViewHolder<PregObtetiaModel.ObtetiaTopicItem> {

    private ImageView ivPhoto;
    private TitleAndContentView tvTitle_Content;
    private TextView tvLike;
    private TextView tvReply;

    public ObtetiaTopicHolder(Context context) {
        super(context, R.layout.pp_obtetia_topic_item);
    }

    @Override
    void initView(View view) {
        ivPhoto = (ImageView) view.findViewById(R.id.iv_obtetia_photo);
        tvTitle_Content = (TitleAndContentView) view.findViewById(R.id.title_and_content);
        tvLike = (TextView) view.findViewById(R.id.tv_obtetia_like);
        tvReply = (TextView) view.findViewById(R.id.tv_obtetia_reply);
    }

    @Override
    public void updateViewData(PregObtetiaModel.ObtetiaTopicItem item, int pos, PregObtetiaAdapter adapterWrapper) {

        // An empty picture hides the photo; the other branch sets it visible again, because the
        // same holder can be bound later to an item that has one.
        if(ToolString.isEmpty(item.picture)){
            ivPhoto.setVisibility(View.GONE);
        }else{
            ivPhoto.setVisibility(View.VISIBLE);
            ImageLoaderNew.loadStringRes(ivPhoto, item.picture, DefaultImageLoadConfig.optionsCorner(5));
        }

        tvTitle_Content.setText(context,item.title,item.desc,item.getTipIcon());

        // Appending "" turns the int counts into strings; passing an int to setText would be read
        // as a string resource id.
        tvLike.setText(item.like_num+"");
        tvReply.setText(item.comments+"");

        // Copied into finals so the click listener keeps this bind's ids rather than reading the
        // item later.
        final String topicId = item.tid;
        final int collectId = item.id;
        getmItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A topic with an empty tid ignores clicks; otherwise it opens the detail and
                // reports event 10426 as "<id>|<tid>| | | ".
                if (!ToolString.isEmpty(topicId)) {
                    AppManagerWrapper.getInstance().getAppManger()
                            .startTopicDetail(context, topicId, 30);
                    ToolCollecteData.collectStringData(context, "10426", collectId + "|" + topicId + "| | | ");
                }
            }
        });
    }
}
