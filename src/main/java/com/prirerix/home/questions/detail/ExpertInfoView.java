/*
 * Shows one expert's card: photo, name, title, hospital, colored tags and an optional ask button
 * with a struck-through price line. setData fills the views from an ExpertInfo and keeps the
 * expert id, which the whole-card click uses to open the expert's index page. setupButton decides
 * whether the button appears, reports an exposure, styles the button from hex colors and wires its
 * tap to either the question form or a toast. setupTags clears the row before adding, so repeated
 * setData calls replace tags rather than add to them.
 */
package com.prirerix.home.questions.detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.entity.ExpertInfo;
import com.prirerix.home.questions.entities.ExpertInfoBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_topic.view.FlowLayout;
import com.lanravo.mallLib.base.view.RoundImageView;

import java.util.List;

public class ExpertInfoView extends FrameLayout {

    private RoundImageView rivPic;
    private TextView tvName;
    private TextView tvPost;
    private TextView tvHospital;
    private TextView tvAsk;
    private TextView tvOldPrice;
    private FlowLayout flTags;
    /**
     * Set by setData. The card click passes it as is, so a tap before setData passes null.
     */
    private String expertId;


    public ExpertInfoView(Context context) {
        this(context, null);
    }

    public ExpertInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpertInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_expert_info, this);
        rivPic = findViewById(R.id.riv_pic);
        tvName = findViewById(R.id.tv_name);
        tvPost = findViewById(R.id.tv_post);
        tvHospital = findViewById(R.id.tv_hospital);
        tvAsk = findViewById(R.id.tv_ask);
        tvOldPrice = findViewById(R.id.tv_old_price);
        flTags = findViewById(R.id.fl_tags);

        // Marks the old price text as struck through from the start.
        tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(getContext(), expertId);
            }
        });
    }

    public void setData(ExpertInfo expertInfo, boolean showToExpertPay, ExpertInfoBean.Ext btn, String burying_point) {
        // A null expert leaves every view as it was, including the previous id and button.
        if (expertInfo == null) {
            return;
        }

        expertId = expertInfo.getExpert_uid();

        ImageLoaderNew.loadStringRes(rivPic, expertInfo.getIcon(), DefaultImageLoadConfig.roundedOptions());
        tvName.setText(expertInfo.getName());
        tvPost.setText(expertInfo.getTitle());
        tvHospital.setText(expertInfo.getHospital());
        setupButton(expertInfo, showToExpertPay, btn, burying_point);
        setupTags(flTags, expertInfo.getTags());
    }

    private void setupButton(ExpertInfo expertInfo, boolean showToExpertPay, ExpertInfoBean.Ext btn, String burying_point) {
        // The button and the old price are hidden when showToExpertPay is true or no button config
        // is given. An exposure is reported only when the button is shown.
        if (showToExpertPay || btn == null) {
            tvAsk.setVisibility(GONE);
            tvOldPrice.setVisibility(GONE);
            return;
        }
        // A burying_point that is null or not an integer leaves -1. For example, "12" gives 12 but
        // "abc" gives -1. The final copy lets the click listener use the value.
        int data = -1;
        try {
            data = Integer.valueOf(burying_point);
        } catch (Exception e) {
        }
        final int buryingPoint = data;

        // Reports an exposure with source "51" on every setData call that shows the button.
        AppManagerWrapper.getInstance().getAppManger().expertExposure(getContext(), "51", data,expertInfo.getSection());
        tvAsk.setVisibility(VISIBLE);

        // A missing or unparsable hex string leaves 0, a fully transparent color, for the border.
        // The text color below follows the same rule.
        int borderColor = 0;
        try {
            borderColor = Color.parseColor(btn.border_hexColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GradientDrawable bg = new GradientDrawable();
        // The outline is 0.5dp wide with 14dp rounded corners, converted to pixels for the current
        // screen.
        int dp05 = SizeUtils.dp2px(0.5f);
        int r14 = SizeUtils.dp2px(14);
        bg.setStroke(dp05, borderColor);
        bg.setCornerRadius(r14);

        int textColor = 0;
        try {
            textColor = Color.parseColor(btn.text_hexColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvAsk.setBackgroundDrawable(bg);
        tvAsk.setTextColor(textColor);
        tvAsk.setText(btn.submit_desc);
        tvAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 1表示可以提问，其他表示今日名额已满
                 * */
                if (btn.can_answer==1) {
                    /**
                     * 点击了立即提问
                     * */
                    AppManagerWrapper.getInstance().getAppManger().expertClick(getContext(), "51",buryingPoint,expertInfo.getSection());
                    // Opens the question form with the expert's section and id and the same source
                    // "51" used in the exposure and click reports.
                    AppManagerWrapper.getInstance().getAppManger().startProblemDescriptionActivity(getContext(), expertInfo.getSection(),expertInfo.getExpert_uid(),"51");
                } else {
                    ToastUtils.showLong("今日名额已满，请咨询其他专家");
                }
            }
        });

        // The old price line shows only when price_desc is non-empty, and it is struck through
        // again when shown.
        if (!TextUtils.isEmpty(btn.price_desc)) {
            tvOldPrice.setVisibility(VISIBLE);
            tvOldPrice.setText(btn.price_desc);
            tvOldPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            tvOldPrice.setVisibility(GONE);
        }
    }

    /**
     * Each tag gets its own text and background colors parsed from hex strings, 2dp corners, 5dp
     * side padding, wrap-content width and an 18dp height.
     */
    private void setupTags(FlowLayout flTags, List<ExpertInfo.Tag> tags) {
        flTags.removeAllViews();

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        if (tags == null || tags.isEmpty()) {
            flTags.setVisibility(GONE);
        } else {
            flTags.setVisibility(VISIBLE);
            for (ExpertInfo.Tag t : tags
            ) {
                TextView tv = (TextView) layoutInflater.inflate(R.layout.question_tag_text, null);
                tv.setTextColor(Color.parseColor(t.getText_hexColor()));
                tv.setText(t.getTitle());
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(Color.parseColor(t.getBg_hexColor()));
                bg.setCornerRadius(SizeUtils.dp2px(2));
                tv.setBackgroundDrawable(bg);
                tv.setPadding(LocalDisplay.dp2px(5), 0, LocalDisplay.dp2px(5), 0);
                flTags.addView(tv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(18)));
            }
        }
    }

}
