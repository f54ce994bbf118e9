/*
 * Binds knowledge rows: title, an optional thumbnail with a play mark or a type tag, and an
 * optional clickable theme tag. A divider is drawn under every row except the last. The tag
 * background is one GradientDrawable, created lazily and shared by every row.
 */
package com.prirerix.home.main.painspot.adapter;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.painspot.entities.PainSpotBean;

public class KnowledgeAdapter extends BaseQuickAdapter<PainSpotBean.KnowledgeItem.DataBean, BaseViewHolder> {
    /**
     * One instance shared by all tag views; a change to it would show on every row at once.
     */
    private GradientDrawable mTagGradientDrawable;

    public KnowledgeAdapter() {
        super(R.layout.item_pain_spot_knowledge);
    }

    @Override
    protected void convert(BaseViewHolder helper, PainSpotBean.KnowledgeItem.DataBean item) {
        // setGone with true shows the view. With 5 items and no header or footer, only position 4
        // hides its bottom line.
        helper.setText(R.id.tv_title, item.title).setGone(R.id.v_bottom_line, helper.getAdapterPosition() != getItemCount() - 1);

        // 若picture为空，则为无图片模式
        if (TextUtils.isEmpty(item.picture)) {
            helper.setGone(R.id.iv_icon, false).setGone(R.id.iv_play, false).setGone(R.id.tv_icon_tag, false);
        } else {
            helper.setGone(R.id.iv_icon, true)
                    .setGone(R.id.iv_play, item.type == 2) // 若为视频则显示播放标志
                    .setGone(R.id.tv_icon_tag, item.type == 3 || item.type == 4); // 专家在线或专家课程显示
            ImageLoaderNew.loadStringRes((ImageView) helper.getView(R.id.iv_icon), item.picture);
        }

        TextView iconTagView = (TextView) helper.getView(R.id.tv_icon_tag);
        // This runs after the visibility calls above, so it decides the final state of the icon
        // tag. For example, type 5 with resType 1 ends visible with "视频" even when there is no
        // picture.
        setIconTag(iconTagView, item.type, item.res_type);

        // tag
        if (item.tag != null && !TextUtils.isEmpty(item.tag.theme_name)) {
            helper.setText(R.id.tv_tag, item.tag.theme_name)
                    .setGone(R.id.tv_tag, true)
                    .addOnClickListener(R.id.tv_tag);
        } else {
            helper.setGone(R.id.tv_tag, false);
        }
    }



    /**
     * Every branch sets visibility, so a reused row never keeps an old tag by accident.
     */
    private void setIconTag(TextView textView, int type, int resType) {

        // type 3.专家在线 4.专家课程 5.按resType区分
        //  resType 1.视频  2.音频
        if (type == 3) {
            textView.setText("专家在线");
            textView.setBackgroundDrawable(getTagBackground());
            textView.setVisibility(View.VISIBLE);
        } else if (type == 4) {
            textView.setText("专家课程");
            textView.setBackgroundDrawable(getTagBackground());
            textView.setVisibility(View.VISIBLE);
        } else if (type == 5) {
            if (resType == 1) {
                textView.setText("视频");
                textView.setBackgroundDrawable(getTagBackground());
                textView.setVisibility(View.VISIBLE);
            } else if (resType == 2) {
                textView.setText("音频");
                textView.setBackgroundDrawable(getTagBackground());
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Built on first use. Alpha 76 out of 255 gives about 30% opacity over a black fill with 3dp
     * corners.
     */
    private GradientDrawable getTagBackground() {
        if (mTagGradientDrawable == null) {
            mTagGradientDrawable = new GradientDrawable();
            mTagGradientDrawable.setColor(0xff000000);
            mTagGradientDrawable.setCornerRadius(SizeUtils.dp2px(3));
            mTagGradientDrawable.setAlpha(76); // 不透明度 0.3 --> 255*0.3 = 76.5
        }
        return mTagGradientDrawable;
    }
}
