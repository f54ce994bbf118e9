/*
 * Abstract base for third-party login authorizers. It holds the host Activity, the result callback
 * and one loading dialog that is created lazily. Subclasses start login in Authorize and report
 * results through mCallback.
 */
package com.lanravo.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.lanravo.base.BaseTools;
import com.lanravo.base.view.LmbLoadingDialog;

import java.util.concurrent.ExecutorService;

/**
 * 登录授权
 */

public abstract class LoginUtilBase {
    public static Object mLock = new Object();

    /**
     * 授权dialog
     */
    public Dialog loadingDialog = null;

    /**
     * 所在的Activity
     */
    protected Activity mContext = null;

    /**
     * 线程池
     */
    protected ExecutorService executorService = BaseTools.getExecutorService();

    /**
     * 授权结果回调
     */
    protected LoginFroAuthorizationCallBack mCallback = null;

    /**
     * The context must be an Activity; any other Context makes the cast throw ClassCastException.
     */
    public LoginUtilBase(Context context, LoginFroAuthorizationCallBack callback) {
        mContext = (Activity) context;
        setCallback(callback);
    }

    /**
     * 授权回调接口
     */
    public void setCallback(LoginFroAuthorizationCallBack callback){
        mCallback = callback;
    }

    /**
     * 启动某一Activty对应此类的具体实现 来实现授权
     */
    public abstract void Authorize();

    /**
     * 提示语
     */
    public void showShortToast(String str){
        Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * 提示等待
     */
    public void showLoadingDialog(Context context){

        if (context == null) {
            return;
        }
        try {
            // Built once and reused, so later calls show the dialog created with the first context
            // passed in.
            if (loadingDialog == null) {
                loadingDialog = LmbLoadingDialog.createLoadingDialog(context, null);
            }
            // Calling again while the dialog is up has no effect.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            // Failures to create or show the dialog are printed and swallowed, so the login flow
            // continues without it.
            e.printStackTrace();
        }

    }

    /**
     * 移除等待
     */
    public void dismissLoading(){
        try{
            // Does nothing if the dialog was never created or is already hidden.
            if(loadingDialog!=null&&loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

}
