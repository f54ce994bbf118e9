/*
 * Sends GET requests to the pregawait endpoints through OkGo and reports each outcome to a
 * ReqCallB listener, together with an int code that names the request kind. Every request sends
 * mvc=1, turns off the toast message and is tagged with the one shared instance, so cancel() can
 * drop them together. The three list requests report to the reqCallB field set by setReqCallB.
 * reqInterestList and reqInterestOrder report to the listener passed as their argument instead.
 */
package com.obtetia.model;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.base.BaseDefine;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.utils.ToolString;

import okhttp3.Call;
import okhttp3.Response;

public class ObtetiaNetManager {
    /**
     * Listener for reqGridTool, reqTabList and reqObtetiaData. It is read when a response arrives,
     * not when the request is sent, so replacing it in between sends the result to the new
     * listener.
     */
    public ReqCallB reqCallB;
    private static ObtetiaNetManager obtetiaNetManager;

    /**
     * Callback contract; each constant is the enumReqType value passed back for one request kind.
     */
    public interface ReqCallB {
        int REQ_GRID_TYPE = 1;
        int REQ_TABLIST_TYPE = 2;
        int REQ_OBTETIA_DATA_TYPE = 3;
        int REQ_OBTETIA_INTEREST_LIST = 4;
        int REQ_OBTETIA_INTEREST_ORDER = 5;

        /**
         * Only reqObtetiaData calls this, from onBefore, before its request goes out.
         */
        void onStart(int enumReqType);

        /**
         * Only the response is passed on; the exception from the failed call is not.
         */
        void onErr(int enumReqType, Response response);

        void onSuccess(int enumReqType, String data);
    }

    /**
     * Creates the single shared instance on the first call and returns that same one afterwards.
     */
    public static ObtetiaNetManager getInstance() {
        if (obtetiaNetManager == null) {
            obtetiaNetManager = new ObtetiaNetManager();
        }
        return obtetiaNetManager;
    }

    /**
     * Cancels every in-flight request tagged with this instance, which covers all five request
     * methods.
     */
    public void cancel() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Uses the same endpoint and parameters as reqTabList and reqObtetiaData. Only the type code
     * given to the listener differs.
     */
    public void reqGridTool() {
        GetRequest s = OkGo.get(BaseDefine.host + "/bang-pregawait/list");
        // The tag is what lets cancel() find this request later.
        s.tag(this);
        s.params("mvc", "1", new boolean[0]);
        s.setToastMsg(false);
        s.execute(new StringCallback() {
            @Override
            public void onSuccess(String reponse, Call call, Response response) {
                // If no listener is set when the response arrives, the result is dropped without
                // notice.
                if (reqCallB != null) {
                    reqCallB.onSuccess(ReqCallB.REQ_GRID_TYPE, reponse);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (reqCallB != null) {
                    reqCallB.onErr(ReqCallB.REQ_GRID_TYPE, response);
                }
            }
        });
    }

    public void reqTabList() {
        GetRequest s = OkGo.get(BaseDefine.host + "/bang-pregawait/list");
        s.tag(this);
        s.params("mvc", "1", new boolean[0]);
        s.setToastMsg(false);
        s.execute(new StringCallback() {
            @Override
            public void onSuccess(String reponse, Call call, Response response) {
                if (reqCallB != null) {
                    reqCallB.onSuccess(ReqCallB.REQ_TABLIST_TYPE, reponse);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (reqCallB != null) {
                    reqCallB.onErr(ReqCallB.REQ_TABLIST_TYPE, response);
                }
            }
        });
    }

    /**
     * Same request as the grid and tab list calls, but it also signals onStart before sending.
     */
    public void reqObtetiaData() {
        GetRequest s = OkGo.get(BaseDefine.host + "/bang-pregawait/list");
        s.tag(this);
        s.params("mvc", "1", new boolean[0]);
        s.setToastMsg(false);
        s.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                if (reqCallB != null) {
                    reqCallB.onStart(ReqCallB.REQ_OBTETIA_DATA_TYPE);
                }
            }

            @Override
            public void onSuccess(String reponse, Call call, Response response) {
                if (reqCallB != null) {
                    reqCallB.onSuccess(ReqCallB.REQ_OBTETIA_DATA_TYPE, reponse);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (reqCallB != null) {
                    reqCallB.onErr(ReqCallB.REQ_OBTETIA_DATA_TYPE, response);
                }
            }
        });
    }

    public void setReqCallB(ReqCallB reqCallB) {
        this.reqCallB = reqCallB;
    }

    /**
     * The parameter hides the field, so results go only to the listener given here and never to
     * the one from setReqCallB.
     */
    public void reqInterestList(ReqCallB reqCallB) {
        GetRequest s = OkGo.get(BaseDefine.host + "/bang-pregawait/interestlist");
        s.tag(this);
        s.params("mvc", "1", new boolean[0]);
        s.setToastMsg(false);
        s.execute(new StringCallback() {
            @Override
            public void onSuccess(String reponse, Call call, Response response) {
                if (reqCallB != null) {
                    reqCallB.onSuccess(ReqCallB.REQ_OBTETIA_INTEREST_LIST, reponse);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (reqCallB != null) {
                    reqCallB.onErr(ReqCallB.REQ_OBTETIA_INTEREST_LIST, response);
                }
            }
        });
    }

    /**
     * orderIds is sent unchanged as interest_id. When ToolString.isEmpty reports it empty, the
     * method returns before any request is made, so the listener gets no callback at all, not even
     * onErr.
     */
    public void reqInterestOrder(String orderIds, ReqCallB reqCallB) {
        // Logs the ids before the empty check, so empty calls are logged too.
        Logcat.dLog("orderIds = " + orderIds);
        if (ToolString.isEmpty(orderIds))
            return;
        GetRequest s = OkGo.get(BaseDefine.host + "/bang-pregawait/interestsave");
        s.tag(this);
        s.params("mvc", "1", new boolean[0]);
        s.params("interest_id", orderIds, new boolean[0]);
        s.setToastMsg(false);
        s.execute(new StringCallback() {
            @Override
            public void onSuccess(String reponse, Call call, Response response) {
                if (reqCallB != null) {
                    reqCallB.onSuccess(ReqCallB.REQ_OBTETIA_INTEREST_ORDER, reponse);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (reqCallB != null) {
                    reqCallB.onErr(ReqCallB.REQ_OBTETIA_INTEREST_ORDER, response);
                }
            }
        });
    }
}
