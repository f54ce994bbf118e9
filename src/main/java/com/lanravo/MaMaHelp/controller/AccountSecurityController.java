/*
 * Asks the server whether the current account has a password set and reports the answer to the
 * AccountSecurityEvent given at construction. requestIsSetPwd sends the request through REQ with
 * this object as the callback. onSuccess or onFault later turn the response into true or false.
 * The answer is true only when a reply parses and its ret is "0"; every other path yields false.
 */
package com.lanravo.MaMaHelp.controller;

import android.app.Activity;

import com.lanravo.MaMaHelp.REQ;
import com.lanravo.MaMaHelp.base.tryout.TryoutTools;
import com.lanravo.base.LmbRequestCallBack;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class AccountSecurityController implements LmbRequestCallBack {

    private Activity mActivity;
    private ExecutorService mExecutorService;

    private AccountSecurityEvent mEvent;

    public interface AccountSecurityEvent{
        void ReturnIsSetPwd(boolean isSetPwd);
    }

    public AccountSecurityController(Activity activity,ExecutorService executorService,AccountSecurityEvent event){
        this.mActivity = activity;
        this.mExecutorService = executorService;

        this.mEvent = event;
    }

    public void requestIsSetPwd(){
        // Without an executor or an activity no request is made, and the listener hears false at
        // once.
        if (mExecutorService!=null&&mActivity!=null) {
            REQ.getIsSetPwd(mExecutorService,mActivity,this);
        }else {
            mEvent.ReturnIsSetPwd(false);
        }
    }

    @Override
    public void onSuccess(int type, String url, Map<String, String> respHeaders, String jsonData) {
        try {
            if (type == REQ.REQ_GET_IS_SET_PWD) {
                JSONObject json = TryoutTools.parseJSONObject(jsonData);
                // A null parse result or any ret other than "0", such as "1", reports false.
                if (json!=null&&"0".equals(json.optString("ret"))) {
                    mEvent.ReturnIsSetPwd(true);
                }else {
                    mEvent.ReturnIsSetPwd(false);
                }
            }
        }catch (Exception e){
            // A failure while parsing or in the listener also ends as false, so the caller still
            // gets an answer.
            if (type == REQ.REQ_GET_IS_SET_PWD) {
                mEvent.ReturnIsSetPwd(false);
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(int type) {

    }

    @Override
    public void onFault(int type, String url, String errorMessage) {
        // Only the set-password request type is answered; faults for other types are ignored.
        if (type == REQ.REQ_GET_IS_SET_PWD) {
            mEvent.ReturnIsSetPwd(false);
        }
    }
}
