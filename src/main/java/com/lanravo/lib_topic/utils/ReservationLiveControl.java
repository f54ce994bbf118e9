/*
 * Sends a live-show reservation request and turns its outcome into callbacks. reservationLive
 * fires a GET with the live id and status. The listener hears onBefore first, then onSuccess with
 * the response body or onError.
 */
package com.lanravo.lib_topic.utils;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.base.BaseDefine;

import okhttp3.Call;
import okhttp3.Response;

public class ReservationLiveControl {

    /**
     * 直播预约接口
     *
     * @param liveId       pre_id
     * @param status       pstatus
     * @param dataCallBack 回调
     */
    public static void reservationLive(String liveId, final String status, final ReservationLiveControlCallBack<String> dataCallBack) {
        // mvc is always sent as "1". liveId and status are passed through unchanged as pre_id and
        // pstatus.
        GetRequest getRequest = OkGo.get(BaseDefine.host + "/live-index/reservation")
                .params("pre_id", liveId)
                .params("mvc", "1")
                .params("pstatus", status);

        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // dataCallBack may be null, and every forwarding call checks it first.
                if (dataCallBack != null) {
                    dataCallBack.onBefore();
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // An empty or null body counts as a failure, so callers only see onSuccess with
                // non-empty text.
                if (!TextUtils.isEmpty(s)) {
                    if (dataCallBack != null) {
                        dataCallBack.onSuccess(s);
                    }
                } else {
                    if (dataCallBack != null) {
                        dataCallBack.onError(null);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Every failure reports a null message, and neither the exception nor the response
                // is forwarded.
                super.onError(call, response, e);
                if (dataCallBack != null) {
                    dataCallBack.onError(null);
                }
            }

        });

    }

    /**
     * 预约接口回调
     *
     * @param <T>
     */
    public interface ReservationLiveControlCallBack<T> {
        void onBefore();

        void onError(String msg);

        void onSuccess(String model);
    }
}
