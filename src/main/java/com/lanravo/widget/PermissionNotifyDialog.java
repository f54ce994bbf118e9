/*
 * Shows a centered dialog that outside taps can cancel, listing permission reasons as rows of
 * title and subtitle. showListData rebuilds the rows from maps read under the keys "title" and
 * "subTitle" and then shows the dialog. The agree button only dismisses it. The constants are
 * paired title and description texts for camera, microphone and storage requests.
 */
package com.lanravo.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbero.activity.R;

import java.util.HashMap;
import java.util.List;

/**
 * 提示弹窗
 */

public class PermissionNotifyDialog extends Dialog {

    /**
     * Container that receives one inflated row per map entry.
     */
    private LinearLayout list;

    public PermissionNotifyDialog(@NonNull Context context) {
        super(context, R.style.CommonDialogStyle1);
        setContentView(R.layout.dialog_permission_notify);
        setGravity(this, Gravity.CENTER);
        setCanceledOnTouchOutside(true);
        list = (LinearLayout)findViewById(R.id.list);
        findViewById(R.id.tvAgree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public static final String CAMERA_TITLE = "辣妈帮申请摄像头和存储权限";
    public static final String CAMERA = "当你在使用app时，会在注册、发布、资料编辑、聊天等情况下访问权限，不授权上述权限不影响app其他功能使用";

    public static final String MICPHONE_TITLE = "辣妈帮申请麦克风和存储权限";
    public static final String MICPHONE = "当你在使用app时，会在发布、群消息与聊天时访问麦克风（录音）等情况下访问权限，不授权上述权限不影响app其他功能使用";

    public static final String STORAGE_TITLE = "辣妈帮申请照片和存储权限";
    public static final String STORAGE = "当你在使用app时，会在注册、发布、内容保存、消息、分享、资料编辑、意见反馈等情况下访问权限，不授权上述权限不影响app其他功能使用";


    public void showListData(List<HashMap<String,String>> listData){
        // Clears earlier rows so that repeated calls replace the list instead of appending to it.
        list.removeAllViews();
        for(int i=0;i<listData.size();i++){
            View item = View.inflate(getContext(), R.layout.dialog_list_item, null);
            TextView tv_title = (TextView) item.findViewById(R.id.tv_title);
            TextView tv_sub_title = (TextView) item.findViewById(R.id.tv_sub_title);

            // Both keys are looked up per map. An empty list still shows the dialog, with no rows.
            String title = listData.get(i).get("title");
            String subTitle= listData.get(i).get("subTitle");
            tv_title.setText(title);
            tv_sub_title.setText(subTitle);
            list.addView(item);

        }
        // Showing is part of this call, so callers do not call show() separately.
        show();
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener){
        // Forwards to the Dialog method, so a later call replaces an earlier listener.
        setOnDismissListener(dismissListener);
    }

    //Gravity in dialog
    public static void setGravity(Dialog dialog, int gravity) {
        // Changes only the gravity of the dialog's window.
        dialog.getWindow().setGravity(gravity);
    }

}
