/*
 * Wraps two GET requests to the user service. One asks the server to send a verification code to a
 * mobile number; the other sets a new password from the mobile number, the code and the password
 * text. Both pass OkGo's request lifecycle on to an optional callback in the order onBefore, then
 * onSuccess or onError, then onAfter. Error details are not passed on, since onError receives null
 * in both methods.
 */
package com.lanravo.MaMaHelp.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.base.BaseDefine;
import com.lanravo.mallLib.MaMaHelp.base.utils.MD5;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 获取验证码，设置新密码接口调用
 */

public class GetCodeUpdatePwdController {
    /**
     * 发送验证码
     */
    public static void getVeriCode(String mobile, String send, String type, final GetVerificationCodeControllerCallBack dataCallBack) {
        // Parameters are sent as given, with no check here for null or empty values.
        String url = BaseDefine.host + "/user-member/sendcode";
        ((GetRequest) OkGo.get(url)
                .params("mobile", mobile)
                .params("send", send)
                .params("type", type))
                .execute(new StringCallback() {

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        if (dataCallBack != null) {
                            dataCallBack.onBefore();
                        }
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The raw response body is handed over unparsed, and reading its status is
                        // left to the callback.
                        if (dataCallBack != null) {
                            dataCallBack.onSuccess(s);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (dataCallBack != null) {
                            // The exception and response are dropped, so the callback only learns
                            // that the request failed.
                            dataCallBack.onError(null);
                        }
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        if (dataCallBack != null) {
                            // onAfter fires after success and after failure alike, so it is the
                            // one step both paths reach.
                            dataCallBack.onAfter();
                        }
                    }
                });
    }


    // 设置新密码，密码经 MD5 处理后提交
    public static void setUpdatePassword(String newmobile, String code, String outText, final GetVerificationCodeControllerCallBack dataCallBack) {
        // The password text is MD5-hashed before it is sent as "pwd", so the server receives the
        // digest and not the plain text, while the mobile number and code go as given.
        String url = BaseDefine.host + "/user/member/updatePasswordByMobileSms";
        ((GetRequest) OkGo.get(url)
                .params("mobile", newmobile)
                .params("code", code)
                .params("pwd", MD5.md5(outText)))
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        if (dataCallBack != null) {
                            dataCallBack.onBefore();
                        }
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (dataCallBack != null) {
                            dataCallBack.onSuccess(s);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (dataCallBack != null) {
                            dataCallBack.onError(null);
                        }
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        if (dataCallBack != null) {
                            dataCallBack.onAfter();
                        }
                    }
                });
    }

    /**
     * T only types the argument of onError, and both methods here pass null to it; every callback
     * is optional, since each call site checks for null.
     */
    public interface GetVerificationCodeControllerCallBack<T> {
        void onBefore();

        void onSuccess(String result);

        void onError(T errorObject);

        void onAfter();
    }
}
