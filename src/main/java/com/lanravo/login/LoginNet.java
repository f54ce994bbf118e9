/*
 * Sends a QQ or Weibo style third-party login to the server's /user/member/weibologin endpoint as
 * a GET request and reports start, success and failure to the caller's LmbRequestCallBack and to
 * LoginManager's collectors. Both public overloads hand their arguments to the private retry
 * method; the executorService they take is not passed on. A SocketTimeoutException resends the
 * same request, counted by a static counter shared by every login call, until three retries are
 * used or LoginManager.retryLoginEnable is false. A success resets the counter to zero.
 */
package com.lanravo.login;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.utils.ToolCookie;

import java.net.SocketTimeoutException;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;

import okhttp3.Call;
import okhttp3.Response;

public class LoginNet {
    // 超时重试次数
    private static int retryCount;

    /**
     * Same as the overload below but sends an empty openid.
     */
    public static void loginAsQQorWeibo(String loginType, String uuid, String nickname, String location, String head, final LmbRequestCallBack lmbRequestCallBack, ExecutorService executorService, final Context context, int type) {
        retryLoginAsQQorWeibo(loginType, uuid, "", nickname, location, head, lmbRequestCallBack, context, type);
    }

    public static void loginAsQQorWeibo(String loginType, String uuid, String openid, String nickname, String location, String head, final LmbRequestCallBack lmbRequestCallBack, ExecutorService executorService, final Context context, int type) {
        retryLoginAsQQorWeibo(loginType, uuid, openid, nickname, location, head, lmbRequestCallBack, context, type);
    }

    private static void retryLoginAsQQorWeibo(final String loginType, final String uuid, final String openid, final String nickname, final String location, final String head, final LmbRequestCallBack lmbRequestCallBack, final Context context, int type) {
        // Runs before every attempt, retries included.
        ToolCookie.clearCookie(context);
        // Query parameters are sent in insertion order under the keys the endpoint reads,
        // "localtion" included as written.
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("t", loginType);
        linkedHashMap.put("uuid", uuid);
        linkedHashMap.put("openid", openid);
        linkedHashMap.put("nickname", nickname);
        linkedHashMap.put("localtion", location);
        linkedHashMap.put("head", head);
        OkGo.getInstance();
        ((GetRequest) ((GetRequest) OkGo.get(BaseDefine.host + "/user/member/weibologin").params(linkedHashMap).connTimeOut(5000L)).setToastMsg(false)).execute(new StringCallback(type) {
            public void onBefore(BaseRequest baseRequest) {
                super.onBefore(baseRequest);
                lmbRequestCallBack.onStart(this.type);
            }

            public void onSuccess(String result, Call call, Response response) {
                lmbRequestCallBack.onSuccess(this.type, response.request().url().toString(), null, result);
                LoginManager.getInstance().onSuccessCollect(this.type, result, call, response);
                retryCount = 0;
            }

            public void onError(Call call, Response response, Exception exc) {
                super.onError(call, response, exc);
                // Reports failure unless all retry conditions hold. Example: timeouts at
                // retryCount 0, 1 and 2 each resend; the timeout seen at 3 reports onFault, so
                // there are at most four attempts.
                if (exc == null || !(exc instanceof SocketTimeoutException) || retryCount >= 3 || !LoginManager.retryLoginEnable) {
                    lmbRequestCallBack.onFault(this.type, call.request().url().toString(), "");
                    LoginManager.getInstance().onErrorCollect(this.type, call, response, exc);
                    // The timeout toast needs a non-null context; other errors show none.
                    if (exc != null && (exc instanceof SocketTimeoutException) && context != null) {
                        BaseTools.showShortToast(context, "服务端响应超时[0]");
                        return;
                    }
                    return;
                }
                // A retried attempt does not call onFault, so the caller sees only the final
                // outcome.
                LoginNet.retryLoginAsQQorWeibo(loginType, uuid, openid, nickname, location, head, lmbRequestCallBack, context, this.type);
                retryCount = retryCount + 1;
            }
        });
    }
}
