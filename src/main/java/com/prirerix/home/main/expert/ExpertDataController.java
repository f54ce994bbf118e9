/*
 * Wraps the expert-related HTTP GET calls: each public method builds an OkGo request against
 * PregDefine.host, adds query parameters and runs it asynchronously. Every request reports back
 * through the caller's DataCallBack in a fixed order, onStart from onBefore and then onSuccess or
 * onFail. A response body is parsed by BaseTools.getJsonResult into an LmbRequestResult, and a ret
 * of "0" counts as success. For the list and info calls, the data object is then handed to a
 * bean's paseJsonData. A null callback is allowed, because every invocation is guarded.
 */
package com.prirerix.home.main.expert;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class ExpertDataController {
    private Context context;

    public ExpertDataController(Context context) {
        this.context = context;
    }


    /**
     * Asks for one page of online-expert entries with the page size fixed at 20, so page 3 goes
     * out as p=3 and ps=20. online_reply is only added when is_online is non-empty, while tag is
     * added unconditionally with expert_uid.
     */
    public void getExpertOnlineInfo(String is_online, String expert_uid, int page, final DataCallBack<OnlineExpertBean> callBack) {
        GetRequest getRequest = OkGo.<String>get(PregDefine.host + "/preg/expert/onlive");
        if (!StringUtils.isEmpty(is_online))
            getRequest.params("online_reply", is_online);
        getRequest.params("tag", expert_uid);
        getRequest.params("p", page + "");
        getRequest.params("ps", "20");
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // Fires before the request is sent, so the caller can show a loading state.
                if (callBack != null) callBack.onStart();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result;
                try {
                    // A malformed body makes the parser throw; that is reported as onFail(null),
                    // and the return stops the later branches from running.
                    result = BaseTools.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    if (callBack != null) callBack.onFail(null);
                    return;
                }
                if (result != null) {
                    // Only ret "0" is success. For any other value the ret code itself, not a text
                    // message, is what the caller receives in onFail.
                    if ("0".equals(result.ret)) {
                        if (callBack != null)
                            callBack.onSuccess(OnlineExpertBean.paseJsonData((JSONObject) result.data));
                    } else {
                        if (callBack != null) callBack.onFail(result.ret);
                    }
                } else {
                    // A null parse result is treated as a failure with no message.
                    if (callBack != null) callBack.onFail(null);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // The superclass handler runs first, and then a transport or HTTP error is
                // reported as onFail(null). The caller therefore gets the same signal as for an
                // unparsable body.
                if (callBack != null) callBack.onFail(null);
            }

        });
    }

    /**
     * Follows the user identified by uid. Unlike the list calls, both outcomes pass result.msg, so
     * the caller receives the server's text on success and on failure alike.
     */
    public void attentionUser(String uid, final DataCallBack<String> callBack) {
        GetRequest getRequest = OkGo.<String>get(PregDefine.host + "/haoyou/new");
        getRequest.params("uid", uid);
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (callBack != null) callBack.onStart();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result;
                try {
                    result = BaseTools.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    if (callBack != null) callBack.onFail(null);
                    return;
                }
                if (result != null) {
                    if ("0".equals(result.ret)) {
                        if (callBack != null) callBack.onSuccess(result.msg);
                    } else {
                        if (callBack != null) callBack.onFail(result.msg);
                    }
                } else {
                    if (callBack != null) callBack.onFail(null);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (callBack != null) callBack.onFail(null);
            }

        });
    }

    /**
     * Sends the id under the key fuid, whereas attentionUser sends it as uid. It reports
     * result.msg on both success and failure, like attentionUser.
     */
    public void cancleAttentionUser(String uid, final DataCallBack<String> callBack) {
        GetRequest getRequest = OkGo.<String>get(PregDefine.host + "/haoyou/cancel");
        getRequest.params("fuid", uid);
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (callBack != null) callBack.onStart();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result;
                try {
                    result = BaseTools.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    if (callBack != null) callBack.onFail(null);
                    return;
                }
                if (result != null) {
                    if ("0".equals(result.ret)) {
                        if (callBack != null) callBack.onSuccess(result.msg);
                    } else {
                        if (callBack != null) callBack.onFail(result.msg);
                    }
                } else {
                    if (callBack != null) callBack.onFail(null);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (callBack != null) callBack.onFail(null);
            }

        });
    }

    /**
     * @param expert_uid    专家id
     * @param callBack
     */
    public void getExpertTopInfo(String expert_uid, final DataCallBack<ExpertTopInfoBean> callBack) {
        // is_new is always sent as "1", and on success data is decoded into an ExpertTopInfoBean.
        GetRequest getRequest = OkGo.<String>get(PregDefine.host + "/preg/expert/index");
        getRequest.params("expert_id", expert_uid);
        getRequest.params("is_new", "1");
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (callBack != null) callBack.onStart();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result;
                try {
                    result = BaseTools.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    if (callBack != null) callBack.onFail(null);
                    return;
                }
                if (result != null) {
                    if ("0".equals(result.ret)) {
                        if (callBack != null)
                            callBack.onSuccess(ExpertTopInfoBean.paseJsonData((JSONObject) result.data));
                    } else {
                        if (callBack != null) callBack.onFail(result.ret);
                    }
                } else {
                    if (callBack != null) callBack.onFail(null);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (callBack != null) callBack.onFail(null);
            }

        });
    }

    /**
     * 获取专家视频列表
     *
     * @param expert_uid
     * @param p
     * @param callBack
     */
    public void getExpertVideoList(String expert_uid, int p, final DataCallBack<ExpertVideoListBean> callBack) {
        // Paged like the other list calls, with 20 items per page. p is the caller's page
        // converted to a decimal string.
        GetRequest getRequest = OkGo.<String>get(PregDefine.host + "/preg/expert/videoList");
        getRequest.params("expert_id", expert_uid);
        getRequest.params("p", p + "");
        getRequest.params("ps", "20");
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (callBack != null) callBack.onStart();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result;
                try {
                    result = BaseTools.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    if (callBack != null) callBack.onFail(null);
                    return;
                }
                if (result != null) {
                    if ("0".equals(result.ret)) {
                        if (callBack != null)
                            callBack.onSuccess(ExpertVideoListBean.paseJsonData((JSONObject) result.data));
                    } else {
                        if (callBack != null) callBack.onFail(result.ret);
                    }
                } else {
                    if (callBack != null) callBack.onFail(null);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (callBack != null) callBack.onFail(null);
            }

        });
    }

    /**
     * 获取专家的文章列表
     *
     * @param expert_uid
     * @param p
     * @param callBack
     */
    public void getExpertArticleList(String expert_uid, int p, int is_new, final DataCallBack<ExpertArticleListBean> callBack) {
        // Unlike the other paged calls, is_new comes from the caller as an int and is passed to
        // params directly rather than converted to a string first.
        GetRequest getRequest = OkGo.<String>get(PregDefine.host + "/preg/expert/articleList");
        getRequest.params("expert_id", expert_uid);
        getRequest.params("p", p + "");
        getRequest.params("ps", "20");
        getRequest.params("is_new", is_new);
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (callBack != null) callBack.onStart();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result;
                try {
                    result = BaseTools.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    if (callBack != null) callBack.onFail(null);
                    return;
                }
                if (result != null) {
                    if ("0".equals(result.ret)) {
                        if (callBack != null)
                            callBack.onSuccess(ExpertArticleListBean.paseJsonData((JSONObject) result.data));
                    } else {
                        if (callBack != null) callBack.onFail(result.ret);
                    }
                } else {
                    if (callBack != null) callBack.onFail(null);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (callBack != null) callBack.onFail(null);
            }

        });
    }

    /**
     * 获取专家的回答列表
     *
     * @param expert_uid
     * @param p
     * @param callBack
     */
    public void getExpertAnswerList(String expert_uid, int p, final DataCallBack<ExpertAnswerListItemBean> callBack) {
        // Uses a different path prefix from the other expert calls and adds fixed mvc=1 and
        // is_new=1. The whole page is decoded by ExpertAnswerListItemBean.
        GetRequest getRequest = OkGo.<String>get(PregDefine.host + "/diagnose-expert/answer");
        getRequest.params("expert_id", expert_uid);
        getRequest.params("p", p + "");
        getRequest.params("ps", "20");
        getRequest.params("mvc", "1");
        getRequest.params("is_new", "1");
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (callBack != null) callBack.onStart();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result;
                try {
                    result = BaseTools.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    if (callBack != null) callBack.onFail(null);
                    return;
                }
                if (result != null) {
                    if ("0".equals(result.ret)) {
                        if (callBack != null)
                            callBack.onSuccess(ExpertAnswerListItemBean.paseJsonData((JSONObject) result.data));
                    } else {
                        if (callBack != null) callBack.onFail(result.ret);
                    }
                } else {
                    if (callBack != null) callBack.onFail(null);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (callBack != null) callBack.onFail(null);
            }

        });
    }

    /**
     * The contract shared by every request here is onStart first, then onSuccess with the parsed
     * value or onFail. Depending on the call and the failure, onFail's message may be null, the
     * ret code or the server's msg.
     */
    public interface DataCallBack<T> {
        public void onStart();

        public void onSuccess(T t);

        public void onFail(String msg);
    }

    /**
     * Gives empty implementations, so a caller can override only the callbacks it cares about.
     */
    public static class DataCallBackAdapter<T> implements DataCallBack<T> {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(T t) {

        }

        @Override
        public void onFail(String msg) {

        }
    }
}
