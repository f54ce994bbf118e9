/*
 * Renders recommended topic rows: author name and avatar, like and comment counts, an optional
 * picture, a title with badge labels in front, and a subtitle that appears only when the title
 * fits on one line. Each row's data comes from the nested HeadLinesType object of a
 * TopicItem.DataBean. When that nested object is null, convert returns without touching the views.
 */
package com.prirerix.home.main.painspot.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.bean.MainHotTopicBean;
import com.prirerix.home.main.painspot.entities.PainSpotBean;
import com.lanravo.base.widget.text.IconTextSpan;
import com.lanravo.utils.ToolEmoji;

public class TopicAdapter extends BaseQuickAdapter<PainSpotBean.TopicItem.DataBean, BaseViewHolder> {

    public TopicAdapter() {
        super(R.layout.item_pain_spot_topic);
    }

    @Override
    protected void convert(BaseViewHolder helper, PainSpotBean.TopicItem.DataBean item) {
        final MainHotTopicBean.HeadLinesType itemBean = item.data;
        if (itemBean == null) {
            return;
        }


        // The divider under the row is made invisible only at the last adapter position, so the
        // list ends without a trailing line.
        helper.setVisible(R.id.v_bottom_line, !(helper.getAdapterPosition() == getItemCount() - 1))
                .setText(R.id.tv_name, itemBean.nickname)
                .setText(R.id.tv_favorite_count, "" + itemBean.like_num)
                .setText(R.id.tv_comment_count, "" + itemBean.comments);

        ImageLoaderNew.loadStringRes((ImageView) helper.getView(R.id.riv_user_icon), itemBean.user_face);

        // setGone with false collapses the picture when thumb is null or empty; otherwise the
        // image is loaded and the view shown.
        if (TextUtils.isEmpty(itemBean.thumb)) {
            helper.setGone(R.id.iv_pic, false);
        } else {
            ImageLoaderNew.loadStringRes((ImageView) helper.getView(R.id.iv_pic), itemBean.thumb);
            helper.setGone(R.id.iv_pic, true);
        }

        final TextView tvTitle = (TextView) helper.getView(R.id.tv_title);
        try {
            // The badge characters are put ahead of the title text so that spans can cover them.
            // With both flags the text is 精荐 plus the title, with 精 covering 0..1 and 荐 covering
            // 1..2. With only is_recommend set, 荐 alone covers 0..1.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // Only the value 1 counts as set; any other number leaves that badge out.
            boolean isRefined = itemBean.is_essence == 1;
            boolean isRecommended = itemBean.is_recommend == 1;
            if (isRefined) {
                spannableStringBuilder.append("精");
            }
            if (isRecommended) {
                spannableStringBuilder.append("荐");
            }
            spannableStringBuilder.append(ToolEmoji.getRichText(tvTitle, itemBean.title, false));

            if (isRefined) {
                int bgColor = Color.parseColor("#FE9E50");
                // Each badge is drawn by an IconTextSpan over its one-character placeholder, with
                // 3 dp padding on each side, no left margin and a 5 dp gap before the following
                // text. The two badges differ only in label and background colour.
                spannableStringBuilder.setSpan(new IconTextSpan.Builder("精")
                                .setLeftPadding(SizeUtils.dp2px(3))
                                .setRightPadding(SizeUtils.dp2px(3))
                                .setLeftMargin(0)
                                .setRightMargin(SizeUtils.dp2px(5))
                                .setBgColor(bgColor)
                                .build(),
                        0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (isRecommended) {
                int bgColor = Color.parseColor("#EE8763");
                // The recommended badge moves one character to the right when the refined badge is
                // present, matching the order in which the characters were appended.
                int start = isRefined ? 1 : 0;
                spannableStringBuilder.setSpan(new IconTextSpan.Builder("荐")
                                .setLeftPadding(SizeUtils.dp2px(3))
                                .setRightPadding(SizeUtils.dp2px(3))
                                .setLeftMargin(0)
                                .setRightMargin(SizeUtils.dp2px(5))
                                .setBgColor(bgColor)
                                .build(),
                        start, isRefined ? 2 : 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            tvTitle.setText(spannableStringBuilder);
        } catch (Exception e) {
        }

        final TextView tvSubTitle = (TextView) helper.getView(R.id.tv_sub_title);
        // getLineCount only reflects the real wrapping after the title has been laid out, so the
        // check is posted to run later. The subtitle shows only when content is non-empty and the
        // title takes at most one line.
        tvTitle.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(itemBean.content) && tvTitle.getLineCount() <= 1) {
                            ToolEmoji.setEmojiTextView(tvSubTitle, itemBean.content, false);
                            tvSubTitle.setVisibility(View.VISIBLE);
                        } else {
                            tvSubTitle.setVisibility(View.GONE);
                        }
                    }
                }
        );


    }
}
