/*
 * Binds one question-and-answer search result into a list row. The constructor finds the row's
 * views and applies skin colours once, and convert fills them from a QAInfo each time the row is
 * reused. convert picks the action button's bubble background from whether the answer is audio and
 * whether the item is VIP, then wires two click paths. Both paths end in clickAction, which sends
 * an analytics event, records a search click using the inherited page and pageIndex, and opens the
 * question detail screen. convert must run before any click, since clickAction reads the itemBean
 * it stores.
 */
package com.lanravo.adapter.qa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.ui.PaoPaoDrawable;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.domain.QAInfoData;
import com.lanravo.lib_search.R;
import com.lanravo.lib_search.SearchDefine;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolEmoji;

public class SearchResultQAViewHolder extends ViewHolder {

    /**
     * There is one drawable per combination of audio or text and VIP or non-VIP, created per
     * holder, so convert only has to pick one.
     */
    private PaoPaoDrawable audioBg = new PaoPaoDrawable(2);
    private PaoPaoDrawable textBg = new PaoPaoDrawable(1);
    private PaoPaoDrawable vipAudioBg = new PaoPaoDrawable(4);
    private PaoPaoDrawable vipTextBg = new PaoPaoDrawable(3);

    private View divider;
    private TextView tvContent;
    private ImageView ivAvatar;
    private TextView btnAction;
    private TextView tvAudioTime;
    private TextView tvName;
    private TextView tvInfo;

    /**
     * This is the last bound item, kept so clickAction can read it after convert returns; it is
     * null until the first convert.
     */
    private QAInfoData.QAInfo itemBean;

    SearchResultQAViewHolder(View itemView) {
        super(itemView);
        divider = itemView.findViewById(R.id.divider);

        tvContent = itemView.findViewById(R.id.tv_content);
        ivAvatar = itemView.findViewById(R.id.iv_avatar);
        btnAction = itemView.findViewById(R.id.btn_action);
        tvAudioTime = itemView.findViewById(R.id.tv_audio_time);
        tvName = itemView.findViewById(R.id.tv_name);
        tvInfo = itemView.findViewById(R.id.tv_info);

        // Skin colours and the pressed-state background are set once here rather than in convert,
        // because these views stay with this holder across rebinds.
        SkinUtil.setTextColor(tvContent, "gray_2");
        SkinUtil.setTextColor(tvName, "gray_2");
        SkinUtil.setTextColor(tvAudioTime, "gray_9");
        SkinUtil.setTextColor(tvInfo, "gray_9");

        SkinUtil.setBackgroundSelector(itemView, "skin_bg_white_selector",
                "bg_white", "click_press");
        SkinUtil.injectSkin(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void convert(QAInfoData.Item bean) {
        // The cast depends on this holder being chosen only for items whose getType() is 0.
        final QAInfoData.QAInfo itemBean = (QAInfoData.QAInfo) bean;
        this.itemBean = itemBean;
        divider.setVisibility(View.VISIBLE);
        // Emoji parsing errors are swallowed so a bad content string cannot stop the rest of the
        // row from binding.
        try {
            ToolEmoji.setEmojiTextView(tvContent, itemBean.content, false);
        } catch (Exception e) {
            //ignore
        }
        ImageLoaderNew.loadStringRes(ivAvatar, itemBean.face, DefaultImageLoadConfig.roundedOptions());

        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar taps open the expert page only when the item carries an expert id;
                // otherwise the tap does nothing.
                if (!TextUtils.isEmpty(itemBean.expert_id)) {
                    AppManagerWrapper.getInstance().getAppManger().
                            startExpertIndexActivity(v.getContext(), itemBean.expert_id);
                }
            }
        });
        QAInfoData.QAInfo.Ext btn = itemBean.btn;
        // The flags default to false when btn is missing, so such an item gets the plain text or
        // audio bubble, an empty label, and showPay set to true.
        boolean isAudio = "1".equals(itemBean.content_type);
        boolean isVip = false;
        boolean isBuy = false;
        String btnDesc = "";
        if (btn != null) {
            isVip = "1".equals(btn.is_vip);
            isBuy = "1".equals(btn.is_buy);
            btnDesc = btn.btn_desc;
        }
        PaoPaoDrawable drawable;
        // For example, content_type "1" with btn.is_vip "1" picks vipAudioBg, while content_type
        // "0" with no VIP flag picks textBg.
        if (isVip) {
            drawable = isAudio ? vipAudioBg : vipTextBg;
        } else {
            drawable = isAudio ? audioBg : textBg;
        }
        btnAction.setBackgroundDrawable(drawable);
        // The text colour follows the chosen drawable's stroke colour so the label matches its
        // outline.
        btnAction.setTextColor(drawable.getStokeColor());
        btnAction.setText(btnDesc);
        // Payment is offered only when the question is neither bought nor VIP, and only from the
        // button; a row tap always passes false.
        final boolean showPay = !isBuy && !isVip;
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAction(showPay, true);
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAction(false, false);
            }
        });
        // The duration shows only for audio answers that have a length, with a trailing double
        // quote: play_length "35" displays as 35".
        if (isAudio && !TextUtils.isEmpty(itemBean.play_length)) {
            tvAudioTime.setVisibility(View.VISIBLE);
            tvAudioTime.setText(itemBean.play_length + "\"");
        } else {
            tvAudioTime.setVisibility(View.GONE);
        }
        tvName.setText(itemBean.name);
        tvInfo.setText(itemBean.job_title + " " + itemBean.expert_office);
    }

    /**
     * 提交搜索结果点击埋点并打开问题详情页
     *
     * @param showPay 是否弹出支付按钮
     */
    private void clickAction(boolean showPay, boolean isButton) {
        // This guards against clicks that arrive before the first convert, while itemBean is still
        // null.
        if (itemView == null || itemBean == null) {
            return;
        }
        Context context = itemView.getContext();

        // The button sends event 21717 with the detailed parameter string, and a row tap sends
        // 21713; both then record the click and open the detail screen with the extra argument
        // "6".
        if (isButton) {
            ToolCollecteData.collectStringData(context, "21717", get21717UpdateParam(itemBean));
        } else {
            ToolCollecteData.collectStringData(context, "21713", getUpdateParam(itemBean));
        }

        String param = SearchDefine.getCollectParam5(11, itemBean.id);
        SearchDefine.collectClick(context, 11, page, pageIndex, param);
        AppManagerWrapper.getInstance().getAppManger().startQuestionDetailActivity(context, itemBean.id, showPay, isButton, "6");
    }

    public static String getUpdateParam(QAInfoData.QAInfo itemBean) {
        if (itemBean == null) {
            // A null item yields five blank pipe-separated fields, so the collected string keeps
            // its shape.
            return " | | | | ";
        }
        String qid = itemBean.id;
        String type = " ";
        if (itemBean.btn != null) {
            type = itemBean.btn.question_type;
        }
        return "6| | | | ";
    }

    public static String get21717UpdateParam(QAInfoData.QAInfo itemBean) {
        if (itemBean == null) {
            return " | | | | ";
        }
        String qid = itemBean.id;
        String type = " ";
        if (itemBean.btn != null) {
            type = itemBean.btn.question_type;
        }
        // An empty or null question_type becomes a single space so the field is never empty; for
        // example, type "2", section "3" and id "99" give 6|2|3|99| followed by a space.
        type = TextUtils.isEmpty(type) ? " " : type;
        return 6 + "|" + type + "|" + itemBean.section + "|" + qid+ "|" + " ";
    }

}
