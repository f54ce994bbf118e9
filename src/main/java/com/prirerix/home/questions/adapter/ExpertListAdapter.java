/*
 * Binds ExpertInfoBean rows into item_expert_list: avatar, name, post, hospital, answer count,
 * description, a flow of colored tags, and an ask button whose border, text color and label come
 * from the bean's btn data. setCollect stores exposure parameters. setupButton reports an exposure
 * on every bind of a row that has a button, using whatever values were stored at that moment, so
 * setCollect should run before rows are bound. Taps on the ask button reach the host through
 * BaseQuickAdapter's child-click listener.
 */
package com.prirerix.home.questions.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.questions.entities.ExpertInfoBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_topic.view.FlowLayout;

import java.util.List;

public class ExpertListAdapter extends BaseQuickAdapter<ExpertInfoBean, BaseViewHolder> {

    /**
     * These three fields hold exposure parameters. They stay null, null and 0 until setCollect is
     * called.
     */
    private String mSection;
    private String sourceFrom;
    private int question_type;

    public ExpertListAdapter(List<ExpertInfoBean> data) {
        super(R.layout.item_expert_list, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, ExpertInfoBean item) {
        // The avatar loads as a small circle, with default_expert_face as the placeholder.
        ImageLoaderNew.loadStringRes((ImageView) helper.getView(R.id.iv_pic), item.face, DefaultImageLoadConfig.optionsPicSmallCircleDefPic(R.drawable.default_expert_face));
        // In setGone the boolean means "visible". The count is shown only when answer_times is
        // non-empty and not "0", and the description only when adept is non-empty. tv_ask is
        // registered for child clicks.
        helper.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_post, item.professional)
                .setText(R.id.tv_hospital, item.hospital)
                .setText(R.id.tv_count, item.answer_times_desc)
                .setGone(R.id.tv_count, !"0".equals(item.answer_times) && !TextUtils.isEmpty(item.answer_times))
                .setText(R.id.tv_describe, item.adept)
                .setGone(R.id.tv_describe, !TextUtils.isEmpty(item.adept))
                .addOnClickListener(R.id.tv_ask);
        FlowLayout fl_tags = helper.getView(R.id.fl_tags);
        setupTags(fl_tags, item.tags);
        //设置底部按钮
        setupButton((TextView) helper.getView(R.id.tv_ask), (TextView) helper.getView(R.id.tv_old_price), item.btn);
    }

    /**
     * A null btn hides both the button and the old price. Otherwise an exposure is reported on
     * each bind, so a row that is scrolled away and bound again reports again.
     */
    private void setupButton(TextView mBottomQuestionText, TextView mTvOldPrice, ExpertInfoBean.Ext item) {
        if (item == null) {
            mBottomQuestionText.setVisibility(View.GONE);
            mTvOldPrice.setVisibility(View.GONE);
        } else {
            //设置专家按钮曝光量
            AppManagerWrapper.getInstance().getAppManger().expertExposure(mBottomQuestionText.getContext(), sourceFrom, question_type, mSection);

            mBottomQuestionText.setVisibility(View.VISIBLE);
            int strokeColor = 0;
            try {
                // If the color string fails to parse, strokeColor stays 0, which is fully
                // transparent, and the border disappears instead of the row failing.
                strokeColor = Color.parseColor(item.border_hexColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            GradientDrawable mBottomBackDrawable = new GradientDrawable();
            // Builds a 0.5dp outline with 14dp corners as the button's background.
            int mStrokeWidth = SizeUtils.dp2px(0.5f);//边框粗细
            int mCornerRadius = SizeUtils.dp2px(14);//角弧度
            mBottomBackDrawable.setStroke(mStrokeWidth, strokeColor);//边框颜色
            mBottomBackDrawable.setCornerRadius(mCornerRadius);//圆角弧度

            int text_color = 0;
            try {
                // Text color follows the same rule: a parse failure leaves 0, which makes the text
                // transparent.
                text_color = Color.parseColor(item.text_hexColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mBottomQuestionText.setBackgroundDrawable(mBottomBackDrawable);
            mBottomQuestionText.setTextColor(text_color);
            mBottomQuestionText.setText(item.submit_desc);
            //设置专家问答的价格
            if (!TextUtils.isEmpty(item.price_desc)) {
                mTvOldPrice.setVisibility(View.VISIBLE);
                mTvOldPrice.setText(item.price_desc);
                //给每一条画一条删除线
                mTvOldPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                mTvOldPrice.setVisibility(View.GONE);
            }
        }
    }

    private void setupTags(FlowLayout mFlItemTags, List<ExpertInfoBean.Tag> tags) {
        // Clears first because a recycled row's FlowLayout still holds the previous expert's tags.
        mFlItemTags.removeAllViews();
        if (tags == null||tags.isEmpty()) {
            mFlItemTags.setVisibility(View.GONE);
            return;
        }
        mFlItemTags.setVisibility(View.VISIBLE);
        for (ExpertInfoBean.Tag model : tags) {
            TextView mTextView = (TextView) mLayoutInflater.inflate(R.layout.question_tag_text, null);
            // Tag colors are parsed here without the try/catch used for the button colors.
            mTextView.setTextColor(Color.parseColor(model.text_hexColor));
            mTextView.setText(model.title);
            //Setting Drawable
            GradientDrawable mBackDrawable = new GradientDrawable();
            mBackDrawable.setColor(Color.parseColor(model.bg_hexColor));
            mBackDrawable.setCornerRadius(SizeUtils.dp2px(2));
            mTextView.setBackgroundDrawable(mBackDrawable);
            mTextView.setPadding(LocalDisplay.dp2px(5), 0, LocalDisplay.dp2px(5), 0);
            // Each tag is a fixed 18dp high and as wide as its text, with 5dp of horizontal
            // padding.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(18));
            mFlItemTags.addView(mTextView, lp);
        }
    }

    /**
     * 这个方法用于专家列表页面曝光的埋点
     *
     * @param sourceFrom
     */
    public void setCollect(String sourceFrom, String section, int question_type) {
        // The values are only stored here; they are read in setupButton when the next row is
        // bound.
        this.mSection = section;
        this.sourceFrom = sourceFrom;
        this.question_type = question_type;
    }
}
