/*
 * Shows a full-screen dialog that offers one or two choices from a list, reports the chosen
 * entry's id through a callback, and then closes. The constructor builds the dialog, fills the
 * choice labels from the list and wires their clicks. show chooses which overlay is visible and
 * displays the dialog. A click on a choice calls back and then dismisses.
 */
package com.prirerix.home.nursing;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.lanravo.base.BaseTools;

import java.util.List;

public class NursingSelectTypeDialog implements View.OnClickListener {

    private List<NursingItemBornType> mBorn_type_list; // 待选择的生宝类型

    private Context mContext;
    private Dialog dialog;
    private TextView mTxt_type_one;
    private TextView mTxt_type_two;
    private ImageView mIv_default_mc;  // 默认蒙层
    private View mV_black_mc;       // 黑色蒙层

    public interface SelectBirthTypeDialogInterface {
        void onSelectType(int onSelectType);
    }

    private SelectBirthTypeDialogInterface mSelectBirthTypeDialogInterface;

    public NursingSelectTypeDialog(Context mContext, List<NursingItemBornType> born_type_list, SelectBirthTypeDialogInterface selectBirthTypeDialogInterface) {
        this.mContext = mContext;
        this.mBorn_type_list = born_type_list;
        this.mSelectBirthTypeDialogInterface = selectBirthTypeDialogInterface;

        dialog = new Dialog(mContext, R.style.FirstInto_Dialog_Fullscreen);
        dialog.setContentView(R.layout.nursing_content_activity_dialog);
        dialog.setCancelable(true);
        // The back key can cancel the dialog, but a touch outside its content cannot.
        dialog.setCanceledOnTouchOutside(false);

        mTxt_type_one = (TextView) dialog.findViewById(R.id.txt_type_one);
        mTxt_type_two = (TextView) dialog.findViewById(R.id.txt_type_two);
        mIv_default_mc = (ImageView) dialog.findViewById(R.id.iv_default_mc);
        mV_black_mc = dialog.findViewById(R.id.v_black_mc);

        mTxt_type_one.setOnClickListener(this);
        mTxt_type_two.setOnClickListener(this);

        // Only lists of exactly one or two entries show labels; null, empty or longer lists hide
        // both labels and leave nothing to tap.
        if (born_type_list != null) {
            if (born_type_list.size() == 1) {   // 只有一种选择
                mTxt_type_one.setVisibility(View.VISIBLE);
                mTxt_type_two.setVisibility(View.GONE);
                mTxt_type_one.setText(born_type_list.get(0).name);
            } else if (born_type_list.size() == 2) {    // 有两种选择
                mTxt_type_one.setVisibility(View.VISIBLE);
                mTxt_type_two.setVisibility(View.VISIBLE);
                mTxt_type_one.setText(born_type_list.get(0).name);
                mTxt_type_two.setText(born_type_list.get(1).name);
            } else {    // 都不处理
                mTxt_type_one.setVisibility(View.GONE);
                mTxt_type_two.setVisibility(View.GONE);
            }
        } else {    // 都不处理
            mTxt_type_one.setVisibility(View.GONE);
            mTxt_type_two.setVisibility(View.GONE);
        }
    }

    /**
     * Type 1 shows the image overlay and hides the black one, and type 2 does the reverse; any
     * other value keeps their current visibility. An event is logged before each display.
     */
    public void show( int type ) {
        BaseTools.collectStringData(mContext, "21357");
        if(1 == type){
            mIv_default_mc.setVisibility(View.VISIBLE);
            mV_black_mc.setVisibility(View.GONE);
        }
        else if(2 == type){
            mIv_default_mc.setVisibility(View.GONE);
            mV_black_mc.setVisibility(View.VISIBLE);
        }

        dialog.show();
    }

    /**
     * hide keeps the dialog so it can be shown again, while dismiss removes it.
     */
    public void hide(){
        dialog.hide();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == mTxt_type_one) {
            // The second label is visible only for two-entry lists, so index 1 is read only in
            // that case. The callback is called without a null check, so the constructor must be
            // given one.
            mSelectBirthTypeDialogInterface.onSelectType(mBorn_type_list.get(0).id);
        } else if (v == mTxt_type_two) {
            mSelectBirthTypeDialogInterface.onSelectType(mBorn_type_list.get(1).id);
        }
        dismiss();
    }

}
