/*
 * A card offering a quick question-and-answer service. It shows a title, the expert's avatar, name
 * and description, a bordered action button, an optional struck-through price and an optional
 * discount badge. The constructor inflates the layout, caches its children in assignViews and
 * builds the badge background once. setData fills the card from a FastAnswerBean, or hides the
 * whole view when that bean is null. It also records an exposure and installs a click handler that
 * records the click and opens the bean's link in a web view. When info is null every text stays
 * empty and both colors stay 0.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bratenix.ImageLoaderNew;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.model.BangInside;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.lib_bang.R;

public class BangInnerQuestionView extends LinearLayout {

    private ImageView ivTitleIcon;
    private TextView tvTitle;
    private TextView tvTitleDesc;
    private View bgCard;
    private TextView tvDiscount;
    private ImageView ivImage;
    private TextView tvCardTitle;
    private Space tvCardTitleDivider;
    private TextView tvCardDesc;
    private TextView btnCard;
    private TextView btnCardDesc;
    /**
     * Built once in assignViews and reused by each setData call that shows a discount.
     */
    private Drawable quickQADiscountBg;

    public BangInnerQuestionView(Context context) {
        this(context,null);
    }

    public BangInnerQuestionView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BangInnerQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.bang_question_quick_qa_item, this);
        assignViews();
    }
    private void assignViews() {
        tvTitle = this.findViewById(R.id.tv_title);
        ivTitleIcon = this.findViewById(R.id.iv_title_icon);
        tvTitleDesc = this.findViewById(R.id.tv_title_desc);
        bgCard = this.findViewById(R.id.bg_card);
        tvDiscount = this.findViewById(R.id.tv_discount);
        ivImage = this.findViewById(R.id.iv_image);
        tvCardTitle = this.findViewById(R.id.tv_card_title);
        tvCardTitleDivider = this.findViewById(R.id.tv_card_title_divider);
        tvCardDesc = this.findViewById(R.id.tv_card_desc);
        btnCard = this.findViewById(R.id.btn_card);
        btnCardDesc = this.findViewById(R.id.btn_card_desc);
        // A left-to-right orange gradient. The radii array holds x,y pairs for the top-left,
        // top-right, bottom-right and bottom-left corners, so only the top-right and bottom-left
        // corners are rounded, by 8dp each.
        quickQADiscountBg = new android.graphics.drawable.GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor("#FFFF9700"), Color.parseColor("#FFFF6600")});
        int dp8 = SizeUtils.dp2px(8);
        ((GradientDrawable) (quickQADiscountBg)).setCornerRadii(new float[]{0, 0, dp8, dp8, 0, 0, dp8, dp8});

    }

    public void setData(BangInside.FastAnswerBean quickQA){
        if(quickQA != null ){
            if(quickQA.info != null){
                // The exposure is recorded on each setData call whose info is non-null, before any
                // view is filled.
                AppManagerWrapper.getInstance().getAppManger().rapidlyQuestionsExposure(getContext(),"38", quickQA.info.question_type);
            }
            this.setVisibility(VISIBLE);
            String titleText = "";
            String titleDesc = "";
            String cardTitle = "";
            String iconUrl = "";
            String cardDescText = "";
            String cardBtnDesc = "";
            String onClickLink = "";
            String discountText = "";
            String btnDesc = "";
            // If parsing fails, both colors stay 0, which is fully transparent, so the button
            // border or text would not show.
            int strokeColor = 0;
            int btnTextColor = 0;
            if(quickQA.info != null){
                titleText = quickQA.info.title;
                titleDesc = quickQA.info.sub_title;
                cardTitle = quickQA.info.expert_title;
                iconUrl = quickQA.info.expert_face;
                cardDescText = quickQA.info.expert_desc;
                cardBtnDesc = quickQA.info.price_desc;
                onClickLink = quickQA.info.link;
                discountText = quickQA.info.discount;
                btnDesc = quickQA.info.submit_desc;
                try {
                    // Color.parseColor throws on a null or badly formatted hex string, and the
                    // empty catch keeps the default.
                    strokeColor = Color.parseColor(quickQA.info.border_hexColor);
                }catch (Exception e){

                }
                try {
                    btnTextColor = Color.parseColor(quickQA.info.text_hexColor);
                }catch (Exception e){

                }
            }

            tvTitle.setText(titleText);
            tvTitleDesc.setText(titleDesc);
            ImageLoaderNew.loadStringRes(ivImage,iconUrl );
            tvCardTitle.setText(cardTitle);
            tvCardDesc.setText(cardDescText);
            boolean hasDiscountInfo = !TextUtil.isEmpty(discountText);
            // A fresh background for each call: a 1dp border in strokeColor with 14dp rounded
            // corners.
            GradientDrawable bgBtn = new GradientDrawable();
            int strokeWidth = SizeUtils.dp2px(1);
            int r = SizeUtils.dp2px(14);
            bgBtn.setStroke(strokeWidth,strokeColor);
            bgBtn.setCornerRadius( r );
            btnCard.setText(btnDesc);
            btnCard.setBackgroundDrawable(bgBtn);
            btnCard.setTextColor(btnTextColor);
            // The price note is struck through when shown. The else branch clears the flag,
            // because setData may run again on the same view and a flag from an earlier call would
            // otherwise remain.
            if(!TextUtils.isEmpty(cardBtnDesc)) {
                btnCardDesc.setVisibility(VISIBLE);
                btnCardDesc.setText(cardBtnDesc);
                btnCardDesc.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }else {
                btnCardDesc.setVisibility(GONE);
                btnCardDesc.setPaintFlags(btnCardDesc.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
            if(hasDiscountInfo){
                tvDiscount.setVisibility(VISIBLE);
                tvDiscount.setBackgroundDrawable(quickQADiscountBg);
                tvDiscount.setText(discountText);
            }else {
                tvDiscount.setVisibility(GONE);
            }
            // question_type falls back to 0 when info is null. Both values are copied into finals
            // because the lambda can capture only effectively final locals, and onClickLink is
            // reassigned above.
            final int question_type = quickQA.info != null ? quickQA.info.question_type : 0;
            final String finalOnClickLink = onClickLink;
            this.setOnClickListener(v -> {
                AppManagerWrapper.getInstance().getAppManger().rapidlyQuestionsClick(v.getContext(),"38", question_type);
                AppManagerWrapper.getInstance().getAppManger().startBaseWebView(v.getContext(), finalOnClickLink);
            }) ;
        }else {
            this.setVisibility(GONE);
        }
    }

}
