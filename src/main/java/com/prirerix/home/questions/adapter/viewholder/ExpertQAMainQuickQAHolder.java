/*
 * Binds the quick-question card: a heading with a subtitle, then an expert card with a photo,
 * title, description, bordered price button, optional struck-through price line and optional
 * discount badge. convertQuickQA(QuickQAItem) stores the item, fills the heading and binds the
 * nested expert bean through its overload. The question type and source from
 * convertQuestionTypeFrom are read only inside the click listener and collectPv, so they take
 * effect even if set after binding. Until then the type is -1 and the source null.
 */
package com.prirerix.home.questions.adapter.viewholder;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.questions.entities.ExpertQAMainBean;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.base.AppManagerWrapper;

import java.util.List;

public class ExpertQAMainQuickQAHolder {

    private View itemView;
    private TextView tvTitle;
    private TextView tvTitleDesc;

    private ImageView ivImage;
    private TextView tvCardTitle;
    private TextView tvCardDesc;
    private TextView btnCard;
    private TextView btnCardDesc;
    private Drawable quickQADiscountBg;
    private TextView tvDiscount;
    private ExpertQAMainBean.QuickQAItem data;

    private String sourceFrom;
    /**
     * -1 means no type has been supplied yet through convertQuestionTypeFrom.
     */
    private int question_type = -1;

    public ExpertQAMainQuickQAHolder(BaseViewHolder helper) {
        itemView = helper.itemView;
        tvTitle = helper.getView(R.id.tv_title);
        tvTitleDesc = helper.getView(R.id.tv_title_desc);
        ivImage = helper.getView(R.id.iv_image);
        tvCardTitle = helper.getView(R.id.tv_card_title);
        tvCardDesc = helper.getView(R.id.tv_card_desc);
        btnCard = helper.getView(R.id.btn_card);
        btnCardDesc = helper.getView(R.id.btn_card_desc);
        tvDiscount = helper.getView(R.id.tv_discount);

        // The badge background is built once per holder and reused on every bind, as a horizontal
        // two-color gradient.
        quickQADiscountBg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor("#FFFF9700"), Color.parseColor("#FFFF6600")});
        int radius = SizeUtils.dp2px(8);
        ((GradientDrawable) quickQADiscountBg).setCornerRadii(
                new float[]{0, 0, radius, radius, 0, 0, radius, radius});
    }

    public void convertQuickQA(ExpertQAMainBean.QuickQAItem itemBean) {
        data = itemBean;
        convertQuickQATitle(itemBean.module_title, itemBean.module_subTitle);
        convertQuickQA(itemBean.expert_data);
    }

    public void convertQuestionTypeFrom(int question_type, String sourceFrom) {
        this.question_type = question_type;
        this.sourceFrom = sourceFrom;
    }

    public void convertQuickQATitle(String title, String subTitle) {
        tvTitle.setText(title);
        tvTitleDesc.setText(subTitle);
    }

    /**
     * Only restyles the heading, and later binds never reset it, so it affects this holder for as
     * long as it lives.
     */
    public void setLearnExpertsTitleStyle() {
        tvTitle.setTextSize(14);
        tvTitle.setTextColor(0xFF555555);
    }

    @SuppressLint("SetTextI18n")
    public void convertQuickQA(ExpertQAMainBean.QuickQAItem.Bean bean) {

        // These defaults let a null bean clear the card: empty texts and image, no price line, no
        // badge, and colors of 0, which is fully transparent.
        String cardTitle = "";
        String cardDesc = "";
        String image = "";
        String jumpUrl = "";
        String price = "";
        String priceLabel = "";
        String border_hexColor = "";
        String text_hexColor = "";
        String discount = "";
        int textColor = 0;
        int borderColor = 0;

        if (bean != null) {
            cardTitle = bean.expert_title;
            image = bean.expert_face;
            cardDesc = bean.expert_desc;
            price = bean.price_desc;
            jumpUrl = bean.link;
            discount = bean.discount;
            priceLabel = bean.submit_desc;
            border_hexColor = bean.border_hexColor;
            text_hexColor = bean.text_hexColor;
            // A malformed or missing color leaves 0, so the border or text turns transparent
            // instead of the bind throwing.
            try {
                borderColor = Color.parseColor(border_hexColor);
            } catch (Exception e) {
            }

            try {
                textColor = Color.parseColor(text_hexColor);
            } catch (Exception e) {
            }
        }

        ImageLoaderNew.loadStringRes(ivImage, image);

        tvCardTitle.setText(cardTitle);
        tvCardDesc.setText(cardDesc);

        boolean isTag = !TextUtil.isEmpty(discount);

        //处理 btn card style
        GradientDrawable priceLabelBg = new GradientDrawable();
        int storkWidth = SizeUtils.dp2px(0.5f);
        int radius = SizeUtils.dp2px(14);
        priceLabelBg.setStroke(storkWidth, borderColor);
        priceLabelBg.setCornerRadius(radius);

        btnCard.setText(priceLabel);
        btnCard.setBackgroundDrawable(priceLabelBg);
        btnCard.setTextColor(textColor);

        // The else branch clears the strike-through bit too, because this recycled view may still
        // carry it from an earlier bind.
        if (!TextUtils.isEmpty(price)) {
            btnCardDesc.setVisibility(View.VISIBLE);
            btnCardDesc.setText(price);
            btnCardDesc.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            btnCardDesc.setVisibility(View.GONE);
            btnCardDesc.setPaintFlags(btnCardDesc.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // The shared gradient is set again here so the badge always shows it, whatever background
        // the view had before.
        if (isTag) {
            tvDiscount.setVisibility(View.VISIBLE);
            tvDiscount.setBackgroundDrawable(quickQADiscountBg);
            tvDiscount.setText(discount);
        } else {
            tvDiscount.setVisibility(View.GONE);
        }

        // A local copy is captured for the listener. In contrast, sourceFrom and question_type are
        // read from fields when the click happens.
        final String finalJumpUrl = jumpUrl;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported first, then the bean's link opens in a web view.
                AppManagerWrapper.getInstance().getAppManger().rapidlyQuestionsClick(v.getContext(), sourceFrom, question_type);
                AppManagerWrapper.getInstance().getAppManger().startBaseWebView(v.getContext(), finalJumpUrl);
            }
        });
    }

    /**
     * The key is chosen by the caller, not taken from the bound item. A null key skips reporting,
     * and a key already in the list reports nothing, so each key is reported once per list.
     */
    public void collectPv(List<String> list, String data) {
        if (data == null) return;

        if (!list.contains(data)) {
            AppManagerWrapper.getInstance().getAppManger().rapidlyQuestionsExposure(itemView.getContext(), sourceFrom, question_type);
            list.add(data);
        }
    }
}
