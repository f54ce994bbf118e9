/*
 * Shows a non-cancelable dialog that leads on to either InviteCodeActivity or SelectHospitalAct.
 * initViews sets the default title, header image and search button text according to
 * PregHomeTools.isStateOfPregnancy. initData may then overwrite them from the
 * PPFetusInviteCodeBean, and the bean's status chooses which buttons show. show and both
 * navigation clicks record events through ToolCollecteData, and every dismiss notifies the
 * optional DismissDialogListener.
 */
package com.prirerix.home.widget.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.main.baby.hospital.SelectHospitalAct;
import com.prirerix.home.main.bean.PPFetusInviteCodeBean;
import com.prirerix.home.main.preg.rumor.InviteCodeActivity;
import com.prirerix.home.utils.PregHomeTools;
import com.lanravo.utils.ToolCollecteData;

public class PPInviteCodeDialog extends Dialog implements View.OnClickListener {

    private Context mContext = null;
    private TextView tvTitle, tvDesc, tvQuicklySearch, tvManualSearch, tvAntenatalSearch;
    private LinearLayout llQuicklyParent;
    private ImageView ivCloseDialog, iv_invite_code_head;
    private PPFetusInviteCodeBean inviteCodeItem;
    private DismissDialogListener dismissDialogListener;


    public PPInviteCodeDialog(Context context, PPFetusInviteCodeBean item) {
        super(context, R.style.weight_nutrition_trip_dialog_style);
        setContentView(R.layout.pp_invite_code_dialog_layout);
        mContext = context;
        initViews();
        initListener();
        // initData must follow initViews, because the bean's title and button labels replace the
        // defaults only when set afterwards.
        initData(item);
    }

    private void initData(PPFetusInviteCodeBean item) {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        inviteCodeItem = item;
        if (item != null) {
            tvTitle.setText(item.title);
            tvDesc.setText(item.desc);
            // Status 1 hides the quick/manual pair and keeps the single search button, labelled by
            // btn_name[0]; any other status hides that button and labels the pair from btn_name[0]
            // and [1]. Missing labels leave the defaults, and a null item leaves all three buttons
            // visible.
            if (1 == item.status) {
                llQuicklyParent.setVisibility(View.GONE);
                if (item.btn_name != null && item.btn_name.size() >= 1) {
                    tvAntenatalSearch.setText(item.btn_name.get(0));
                }
            } else {
                tvAntenatalSearch.setVisibility(View.GONE);
                if (item.btn_name != null && item.btn_name.size() >= 2) {
                    tvQuicklySearch.setText(item.btn_name.get(0));
                    tvManualSearch.setText(item.btn_name.get(1));
                }
            }

        }
    }

    private void initListener() {
        ivCloseDialog.setOnClickListener(this);
        tvQuicklySearch.setOnClickListener(this);
        tvManualSearch.setOnClickListener(this);
        tvAntenatalSearch.setOnClickListener(this);
    }

    private void initViews() {
        tvTitle = (TextView) findViewById(R.id.tv_invite_code_title);
        tvDesc = (TextView) findViewById(R.id.tv_invite_code_desc);
        llQuicklyParent = (LinearLayout) findViewById(R.id.ll_invite_code_quickly_search_parent);
        tvQuicklySearch = (TextView) findViewById(R.id.tv_invite_code_quickly_search);
        tvManualSearch = (TextView) findViewById(R.id.tv_invite_code_manual_search);
        tvAntenatalSearch = (TextView) findViewById(R.id.tv_invite_code_antenatal_search);
        ivCloseDialog = (ImageView) findViewById(R.id.iv_invite_code_close);
        iv_invite_code_head = (ImageView) findViewById(R.id.iv_invite_code_head);

        if (PregHomeTools.isStateOfPregnancy(mContext)) {
            tvTitle.setText("选择你的产检医院");
            iv_invite_code_head.setImageResource(R.drawable.pp_invite_code_head_window);
            tvAntenatalSearch.setText("查找产检医院");
        } else {
            tvTitle.setText("选择你的儿保医院");
            iv_invite_code_head.setImageResource(R.drawable.pp_v5021_toast_ch_home_hospital);
            tvAntenatalSearch.setText("查找儿保医院");
        }
    }

    @Override
    public void show() {
        super.show();
        if (inviteCodeItem != null) {
            // Logged after super.show() and only for a non-null item; the payload joins 1 or 2 for
            // the pregnancy check, the status and blank fields with pipes, giving "1|1| | | " for
            // status 1 when the pregnancy check is true.
            ToolCollecteData.collectStringData(mContext, "21695", (PregHomeTools.isStateOfPregnancy(mContext) ? "1" : "2") + "|" + inviteCodeItem.status + "| | | ");
        }
    }

    @Override
    public void onClick(View view) {
        if (view == ivCloseDialog) {
            dismiss();
        } else if (view == tvQuicklySearch) {
            // Navigation starts before dismiss and the event is logged after it, so the
            // DismissDialogListener has already run when the third field 1 is logged.
            InviteCodeActivity.startInstance(mContext);
            dismiss();
            if (inviteCodeItem != null) {
                ToolCollecteData.collectStringData(mContext, "21696", (PregHomeTools.isStateOfPregnancy(mContext) ? "1" : "2") + "|" + inviteCodeItem.status + "|" + "1" + "| | ");
            }
        } else if (view == tvManualSearch || view == tvAntenatalSearch) {
            // Both remaining buttons open the same screen and log 2 as the third field.
            SelectHospitalAct.startInstance(mContext);
            dismiss();
            if (inviteCodeItem != null) {
                ToolCollecteData.collectStringData(mContext, "21696", (PregHomeTools.isStateOfPregnancy(mContext) ? "1" : "2") + "|" + inviteCodeItem.status + "|" + "2" + "| | ");
            }
        }
    }


    public void setDismissDialogListener(DismissDialogListener dismissDialogListener) {
        this.dismissDialogListener = dismissDialogListener;
    }

    public interface DismissDialogListener {
        void dismissDialog();
    }

    @Override
    public void dismiss() {
        // The listener runs on every dismiss, including the close icon and both navigation clicks,
        // after the dialog itself has closed.
        super.dismiss();
        if (dismissDialogListener != null) {
            dismissDialogListener.dismissDialog();
        }
    }
}
