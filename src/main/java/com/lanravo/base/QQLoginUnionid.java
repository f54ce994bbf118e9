/*
 * Asks QQ's OAuth "me" endpoint, through OkGo, for the unionid that belongs to an access token.
 * Results go to QQLoginUnionidCallBack: onStart before sending, onSuccess with a non-empty
 * unionid, and onFail(null) in every other case, including HTTP errors. The response is wrapped as
 * callback(...);, so the wrapper text is stripped before JSON parsing. A null callback is allowed
 * and every call checks for it.
 */
package com.lanravo.base;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class QQLoginUnionid {
    /**
     * 获取qqunionid
     *
     * @param accessToken
     * @param dataCallBack
     */
    public static void getQqUnionid(String accessToken, final QQLoginUnionidCallBack<String> dataCallBack) {
        // The token is appended to the query as given; unionid=1 asks the endpoint to include the
        // unionid field.
        OkGo.get("https://graph.qq.com/oauth2.0/me?access_token=" + accessToken + "&unionid=1", false)
                .execute(new StringCallback() {

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        if (dataCallBack != null) {
                            dataCallBack.onStart();
                        }
                    }

                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                // Removing both wrapper pieces turns text like
                                // callback({"unionid":"u1"}); into {"unionid":"u1"}, which
                                // JSONObject can parse.
                                result = result.replace("callback(", "");
                                result = result.replace(");", "");
                                JSONObject obj = new JSONObject(result);
                                String unionid = obj.optString("unionid");
                                // A response without a unionid, or with an empty one, is treated
                                // as a failure.
                                if (dataCallBack != null && !TextUtils.isEmpty(unionid)) {
                                    dataCallBack.onSuccess(unionid);
                                } else if (dataCallBack != null) {
                                    dataCallBack.onFail(null);
                                }
                            } catch (Exception e) {
                                if (dataCallBack != null) {
                                    dataCallBack.onFail(null);
                                }
                            }
                        } else {
                            if (dataCallBack != null) {
                                dataCallBack.onFail(null);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Network or HTTP errors report the same null failure as parsing problems,
                        // so callers cannot tell them apart.
                        super.onError(call, response, e);
                        if (dataCallBack != null) {
                            dataCallBack.onFail(null);
                        }
                    }
                });
    }

    /**
     * This class always passes null to onFail, and only ever uses T as String.
     */
    public interface QQLoginUnionidCallBack<T> {
        public void onStart();

        public void onFail(String msg);

        public void onSuccess(T response);
    }

}
