/*
 * Binds one question-and-answer row to an ExpertQAFeaturesBean: its content, avatar, action
 * button, audio length, and the name and info lines. The holder is cached in the row view's tag,
 * so later getHolder calls on the same view reuse it. Row and button clicks log tracking strings
 * through ToolCollecteData and then open the question detail screen. While the question is neither
 * bought nor VIP, the holder listens to PayStatusManager, and a matching Bundle switches the
 * button to a no-pay action. The flag setters must be called before convert or collectPv, because
 * they change which fields the tracking strings include.
 */
package com.prirerix.home.questions.adapter.viewholder;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.member.course.pay.PayStatusManager;
import com.prirerix.home.questions.entities.ExpertQAFeaturesBean;
import com.lanravo.MaMaHelp.ui.PaoPaoDrawable;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.utils.ToolCollecteData;

import java.util.Observable;
import java.util.Observer;

public class CommonQAViewHolder {

    private View itemView;
    /**
     * Source label. It is sent to the detail screen and used as the first field of the tracking
     * strings, and it is set only when the holder is created.
     */
    private String from;
    /**
     * These four flags all default to true. The first three decide whether getUpdateParam fills
     * its id, status and department fields or leaves a blank space in each.
     */
    private boolean collectIdFlag = true;
    private boolean collectStatusFlag = true;
    private boolean collectDepartmentFlag = true;
    private boolean navigateToExpertIndexFlag = true;
    private String status;
    private String departmentId;
    private String mKnowledgeId;

    /**
     * The background is chosen from these four drawables in convert according to VIP and audio
     * state, and the button text takes its colour from the chosen drawable's stroke.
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
    private ExpertQAFeaturesBean data;
    /**
     * A single Observer instance is kept so that deleteObserver removes exactly the one that
     * addObserver registered.
     */
    private Observer observer;
    private OnLongClickListener onLongClickListener;

    /**
     * Only the first call for a view stores from and departmentId, and later calls return the
     * cached holder unchanged. For example, getHolder(v, "1", null) followed by getHolder(v, "2",
     * "x") leaves from as "1".
     */
    public static CommonQAViewHolder getHolder(View itemView, String from, String departmentId) {
        Object tagObj = itemView.getTag(R.id.tag_5);
        if (tagObj instanceof CommonQAViewHolder) {
            return (CommonQAViewHolder) tagObj;
        }
        CommonQAViewHolder holder = new CommonQAViewHolder(itemView);
        holder.from = from;
        holder.departmentId = departmentId;
        itemView.setTag(R.id.tag_5, holder);
        return holder;
    }

    private CommonQAViewHolder(View itemView) {
        this.itemView = itemView;
        divider = itemView.findViewById(R.id.divider);
        tvContent = itemView.findViewById(R.id.tv_content);
        ivAvatar = itemView.findViewById(R.id.iv_avatar);
        btnAction = itemView.findViewById(R.id.btn_action);
        tvAudioTime = itemView.findViewById(R.id.tv_audio_time);
        tvName = itemView.findViewById(R.id.tv_name);
        tvInfo = itemView.findViewById(R.id.tv_info);

        observer = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // Arguments that are not a Bundle are ignored, so only Bundle notifications can
                // change the button.
                if (arg instanceof Bundle) {
                    dataUpdate((Bundle) arg);
                }
            }
        };
    }

    public void setKnowledgeId(String knowledgeId) {
        mKnowledgeId = knowledgeId;
    }

    /**
     * 设置当前点击的来源状态值, 用于埋点参数
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setCollectIdFlag(boolean collectIdFlag) {
        this.collectIdFlag = collectIdFlag;
    }

    public void setCollectStatusFlag(boolean collectStatusFlag) {
        this.collectStatusFlag = collectStatusFlag;
    }

    public void setCollectDepartmentFlag(boolean collectDepartmentFlag) {
        this.collectDepartmentFlag = collectDepartmentFlag;
    }

    public void setNavigateToExpertIndexFlag(boolean flag) {
        this.navigateToExpertIndexFlag = flag;
    }

    public ExpertQAFeaturesBean getData() {
        return data;
    }

    /**
     * Shows the divider by default.
     */
    public void convert(ExpertQAFeaturesBean itemBean) {
        convert(itemBean, true);
    }

    @SuppressLint("SetTextI18n")
    public void convert(final ExpertQAFeaturesBean itemBean, boolean showDivider) {
        // The bean is stored so that the click handlers, dataUpdate and collectPv read the most
        // recently bound item.
        data = itemBean;
        divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        tvContent.setText(itemBean.content);
        ImageLoaderNew.loadStringRes(ivAvatar, itemBean.face, DefaultImageLoadConfig.roundedOptions());
        // The avatar listener is installed only while the flag is true, and a click does nothing
        // when expert_id is empty.
        if (navigateToExpertIndexFlag) {
            ivAvatar.setClickable(true);
            ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(itemBean.expert_id)) {
                        AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(v.getContext(), itemBean.expert_id);
                    }
                }
            });
        }

        ExpertQAFeaturesBean.Ext btn = itemBean.btn;
        // Only content_type "1" counts as audio, and every other value is rendered as text.
        boolean isAudio = "1".equals(itemBean.content_type);
        boolean isVip = false;
        boolean isBuy = false;
        String btnDesc = "";
        if (btn != null) {
            // Both is_vip "1" and "2" count as VIP. When btn is null, VIP and bought stay false
            // and the button text stays empty.
            isVip = "1".equals(btn.is_vip) || "2".equals(btn.is_vip);
            isBuy = "1".equals(btn.is_buy);
            btnDesc = btn.btn_desc;
        }

        PaoPaoDrawable drawable;
        if (isVip) {
            if (isAudio) {
                drawable = vipAudioBg;
            } else {
                drawable = vipTextBg;
            }
        } else {
            if (isAudio) {
                drawable = audioBg;
            } else {
                drawable = textBg;
            }
        }
        // Uses the drawable's stroke colour for the text so that the text matches the border. For
        // example, a VIP audio item gets vipAudioBg and that drawable's colour.
        btnAction.setBackgroundDrawable(drawable);
        btnAction.setTextColor(drawable.getStokeColor());
        btnAction.setText(btnDesc);
        // Pay is shown only for items that are neither bought nor VIP, so is_buy "0" with is_vip
        // "0" gives true. The button passes this value with btnClick true, while a row click
        // always opens the detail with no pay prompt.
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

        // The duration is shown only for audio items that have a non-empty play_length_format.
        if (isAudio && !TextUtils.isEmpty(itemBean.play_length_format)) {
            tvAudioTime.setVisibility(View.VISIBLE);
            tvAudioTime.setText(itemBean.play_length_format);
        } else {
            tvAudioTime.setVisibility(View.GONE);
        }

        tvName.setText(itemBean.name);
        // Joins the title and the office with one space. For example, "A" and "B" give "A B", a
        // title alone gives "A " with a trailing space, and neither gives empty text.
        String titleStr = "";
        if (!TextUtils.isEmpty(itemBean.job_title)) {
            titleStr += itemBean.job_title + " ";
        }
        String officeStr = "";
        if (!TextUtils.isEmpty(itemBean.expert_office)) {
            officeStr += itemBean.expert_office;
        }
        tvInfo.setText(titleStr + officeStr);

        // Unregisters before any new registration so that a reused row stops listening for its
        // previous item and repeated binds do not add the observer twice.
        unObserverPayStatus();
        if (showPay) {
            observerPayStatus();
        }

        // The long press counts as consumed only when a listener is set, and otherwise the event
        // is left to others.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onLongClickListener != null) {
                    onLongClickListener.onLongClick(v, itemBean);
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    /**
     * Continues only if key_status is "1", key_type is "1", an item is bound and key_id equals
     * data.id. A missing key falls back to "0" or an empty string and stops here. If btn_text is
     * absent, the current button text is kept. The button then opens the detail without pay, and
     * observing stops.
     */
    private void dataUpdate(Bundle bundle) {
        if (!"1".equals(bundle.getString("key_status", "0"))) {
            return;
        }

        if (!"1".equals(bundle.getString("key_type", ""))) {
            return;
        }

        if (data == null) {
            return;
        }

        if (!bundle.getString("key_id", "").equals(data.id)) {
            return;
        }

        String btnTxt = bundle.getString("btn_text", btnAction.getText().toString());
        btnAction.setText(btnTxt);
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAction(false, true);
            }
        });
        unObserverPayStatus();
    }

    /**
     * Does nothing until the holder has an item bound. Code 21800 is logged only when a knowledge
     * id is set. After that, a button click logs 21717 and a row click logs 21713, and the detail
     * screen opens.
     */
    private void clickAction(boolean showPay, boolean btnClick) {
        if (itemView != null && data != null) {
            Context context = itemView.getContext();
            if (!TextUtils.isEmpty(mKnowledgeId)) {
                ToolCollecteData.collectStringData(context, "21800", mKnowledgeId + "|" + data.id + "| | | ");
            }
            if (btnClick) {
                ToolCollecteData.collectStringData(context, "21717", get21717UpdateParam());
            } else {
                ToolCollecteData.collectStringData(context, "21713", getUpdateParam());
            }
            AppManagerWrapper.getInstance().getAppManger().startQuestionDetailActivity(context, data.id, showPay, btnClick, from);
        }
    }

    private void observerPayStatus() {
        Context context = itemView.getContext();
        // Observes only when the row's context is a LifecycleOwner, so in any other context pay
        // updates never reach this row.
        if (context instanceof LifecycleOwner) {
            PayStatusManager.getPayStatusManager().addObserver((LifecycleOwner) context, observer);
        }
    }

    private void unObserverPayStatus() {
        PayStatusManager.getPayStatusManager().deleteObserver(observer);
    }

    /**
     * Builds five pipe-separated fields, writing a single space for each blank one. An explicit
     * status wins over btn.question_type. For example, from "1" with the status, department and id
     * flags all off gives "1| | | | ".
     */
    private String getUpdateParam() {
        if (data == null) {
            return " | | | | ";
        }

        String from = TextUtils.isEmpty(this.from) ? " " : this.from;
        String status = " ";
        if (collectStatusFlag) {
            if (!TextUtils.isEmpty(this.status)) {
                status = this.status;
            } else if (data.btn != null) {
                status = data.btn.question_type;
            }
        }
        String dpt = collectDepartmentFlag && !TextUtils.isEmpty(departmentId) ? departmentId : " ";

        return from + "|" + status + "|" + dpt + "|" + (collectIdFlag ? data.id : " ") + "| ";
    }

    /**
     * Ignores the three flags and always includes data.id. The department falls back from
     * departmentId to data.section, and then to a space.
     */
    private String get21717UpdateParam() {
        if (data == null) {
            return " | | | | ";
        }

        String from = TextUtils.isEmpty(this.from) ? " " : this.from;
        String status = TextUtils.isEmpty(this.status) ? data.btn != null ? data.btn.question_type : " " : this.status;
        String departmentId = !TextUtils.isEmpty(this.departmentId) ? this.departmentId : data.section;
        departmentId = TextUtils.isEmpty(departmentId) ? " " : departmentId;

        return from + "|" + status + "|" + departmentId + "|" + data.id + "| ";
    }

    /**
     * Logs code 21712 with getUpdateParam, and does nothing before the first convert.
     */
    public void collectPv() {
        if (itemView != null && data != null) {
            ToolCollecteData.collectStringData(itemView.getContext(), "21712", getUpdateParam());
        }
    }

    /**
     * Receives the long-pressed view together with the item that was bound when the listener was
     * attached.
     */
    public interface OnLongClickListener {
        void onLongClick(View v, ExpertQAFeaturesBean data);
    }
}
