/*
 * Builds and shows a centered loading dialog from lmb_loading_dialog with no background dimming.
 * The dialog can be dismissed with the back key. The last shown dialog is kept in a static field
 * so cancelDialog can reach it from anywhere.
 */
package com.lanravo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.lanravo.MaMaHelp.R;

public final class LmbLoadingDialog {
    /**
     * Holds only the latest dialog from showDialog. A second showDialog replaces the reference, so
     * cancelDialog then cancels only that one.
     */
    private static Dialog mDialog;

    public static Dialog createLoadingDialog(Context context, String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.lmb_loading_dialog, null);
        Dialog loadingDialog = new Dialog(context, R.style.lmb_loading_dialog_theme);
        loadingDialog.setContentView(v);
        WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
        lp.gravity= Gravity.CENTER;
        // A dim amount of 0 leaves the content behind the dialog undarkened.
        lp.dimAmount=0;
        loadingDialog.setCancelable(true);// 可以用“返回键”取消
        return loadingDialog;

    }

    public  static Dialog createLoadingDialog(Context context) {
        return createLoadingDialog(context, null);
    }

    public static void  showDialog(Context context, String msg) {
        mDialog =  createLoadingDialog(context,msg);
        mDialog.show();
    }

    public static void showDialog(Context context){
        mDialog = createLoadingDialog(context,null);
        mDialog.show();
    }

    public static void cancelDialog(){
        if(mDialog != null)mDialog.cancel();
    }
}
