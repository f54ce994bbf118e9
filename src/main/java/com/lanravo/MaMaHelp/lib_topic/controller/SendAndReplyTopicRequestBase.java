/*
 * Base for post and reply requests: a subclass supplies the form fields, board id and topic sign,
 * and this class sends an OkGo POST and delivers the outcome to an OnTopicRequestListener on the
 * main thread. doRequestOnThread checks connectivity and then runs doRequest on the given
 * executor, and doRequest turns each library callback into a Message. MyHandler, bound to the main
 * looper, unpacks the Message's Object[] by position and calls the matching listener method, so
 * the order of entries put into each array must match what handleMessage reads.
 */
package com.lanravo.MaMaHelp.lib_topic.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.lanravo.base.BaseTools;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 发帖/回帖请求的基类，结果在主线程回调
 */
public abstract class SendAndReplyTopicRequestBase {

    /**
     * Message codes routed in handleMessage; each must be distinct.
     */
    private static final int SUCCESS = 99;
    private static final int TEN_SECEOND_TIMEOUT = 100;
    private static final int NET_WORK_FAIL = 101;
    private static final int FAIL = 102;

    private Context mContext;
    private MyHandler mHandler;
    /**
     * Placed in the timeout message so the handler can shut down its connection manager.
     */
    private DefaultHttpClient httpClient;

    public SendAndReplyTopicRequestBase(Context ctx) {
        mContext = ctx;
        mHandler = new MyHandler(Looper.getMainLooper());
    }

    /**
     * With no network, NET_WORK_FAIL is posted at once and nothing is queued on the executor.
     */
    protected synchronized void doRequestOnThread(ExecutorService executorService, final String urlStr, final OnTopicRequestListener listener) {

        if (!BaseTools.isNetworkAvailable(mContext)) {
            Message message = new Message();
            message.what = NET_WORK_FAIL;
            message.obj = new Object[]{listener, getTopicSign()};
            mHandler.sendMessage(message);
            return;
        }

        executorService.execute(new Runnable() {

            @Override
            public void run() {
                doRequest(urlStr, listener);
            }
        });
    }

    /**
     * Connect timeout is 18000 ms; a SocketTimeoutException from the library is reported as the
     * timeout case rather than as a general failure.
     */
    private synchronized void doRequest(String urlStr, final OnTopicRequestListener listener) {
        PostRequest request = OkGo.post(urlStr);
        request.connTimeOut(18000);
        request.setToastMsg(false);

        // If the subclass cannot encode its fields the request is not sent; the message carries
        // only the listener, so the handler gives onFail an empty topic sign.
        try {
            configRequestParams(mContext, request);
        } catch (UnsupportedEncodingException e) {
            Message message = new Message();
            message.what = FAIL;
            message.obj = new Object[]{listener};
            mHandler.sendMessage(message);
            return;
        }

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Message message = new Message();
                message.what = SUCCESS;
                // Entry order is listener, response body, board id, topic sign, matching indexes 0
                // to 3 read by the SUCCESS case.
                message.obj = new Object[]{listener, s, getBid(), getTopicSign()};
                mHandler.sendMessage(message);
            }

            @Override
            public void parseError(Call call, Exception e) {
                Message message = new Message();
                message.what = FAIL;
                message.obj = new Object[]{listener, getTopicSign()};
                mHandler.sendMessage(message);
            }

            @Override
            public void onBefore(BaseRequest request) {
            }

            @Override
            public void onAfter(String s, Exception e) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Only a socket timeout gets the timeout callback; every other error, like a parse
                // error, ends in onFail.
                if (e != null && (e instanceof SocketTimeoutException)) {
                    Message message = new Message();
                    message.what = TEN_SECEOND_TIMEOUT;
                    message.obj = new Object[]{listener, httpClient, getTopicSign()};
                    mHandler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = FAIL;
                    message.obj = new Object[]{listener, getTopicSign()};
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    public abstract void configRequestParams(Context ctx, PostRequest request) throws UnsupportedEncodingException;

    public abstract String getBid();

    public abstract String getTopicSign();

    /**
     * Static, so it holds no reference to the request object; everything it needs arrives inside
     * the Message.
     */
    private static class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Any slot that is missing or null becomes an empty string, and without a listener in
            // slot 0 no callback fires.
            Object[] objs = msg.obj != null && msg.obj instanceof Object[] ? (Object[]) msg.obj : null;
            OnTopicRequestListener listener = null;
            if (objs != null && objs.length > 0 && objs[0] != null && objs[0] instanceof OnTopicRequestListener) {
                listener = (OnTopicRequestListener) objs[0];
            }
            switch (msg.what) {
                case SUCCESS:
                    if (listener != null) {
                        String result = objs.length > 1 && objs[1] != null ? (String) objs[1] : "";
                        String bid = objs.length > 2 && objs[2] != null ? (String) objs[2] : "";
                        String topicSign = objs.length > 3 && objs[3] != null ? (String) objs[3] : "";
                        listener.onSuccess(bid, result, topicSign);
                    }
                    break;
                case TEN_SECEOND_TIMEOUT:
                    if (listener != null) {
                        String topicSign = objs.length > 2 && objs[2] != null ? (String) objs[2] : "";
                        listener.onTenSeceondTimeOut(topicSign);
                    }
                    DefaultHttpClient httpClient = null;
                    if (objs != null && objs.length > 1 && objs[1] != null && objs[1] instanceof DefaultHttpClient) {
                        httpClient = (DefaultHttpClient) objs[1];
                    }
                    // After the listener is told, the client's connections are shut down, and any
                    // exception from that is swallowed so the handler keeps running.
                    if (httpClient != null && httpClient.getConnectionManager() != null) {
                        try {
                            httpClient.getConnectionManager().shutdown();
                        } catch (Exception e) {

                        }
                    }
                    break;
                case NET_WORK_FAIL:
                    if (listener != null) {
                        String topicSign = objs.length > 1 && objs[1] != null ? (String) objs[1] : "";
                        listener.onNetWorkFail(topicSign);
                    }
                    break;
                case FAIL:
                    if (listener != null) {
                        String topicSign = objs.length > 1 && objs[1] != null ? (String) objs[1] : "";
                        listener.onFail(topicSign);
                    }
                    break;
            }
        }
    }

    /**
     * Called on the main thread; each method gets the topic sign so the caller can match the
     * result to the post it made.
     */
    public interface OnTopicRequestListener {

        void onSuccess(String bid, String result, String topicSign);

        void onTenSeceondTimeOut(String topicSign);

        void onNetWorkFail(String topicSign);

        void onFail(String topicSign);
    }
}
