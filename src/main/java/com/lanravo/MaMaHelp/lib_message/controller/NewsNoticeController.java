/*
 * Runs the notice list screen's requests through LibMessageREQ: paged notice loading, like and
 * unlike, topic report, notice deletion and mark-as-read. Replies come back through onSuccess and
 * onFault, and the request code selects the handler. List replies are kept in mInfo, which later
 * pages extend. Each action reply goes through returnDoResult. That method reports success or
 * failure to NewsNoticeEvent and then to an optional EventResultIntercept.
 */
package com.lanravo.MaMaHelp.lib_message.controller;

import android.content.Context;

import com.lanravo.MaMaHelp.lib_message.model.NoticeNewInfo;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_message.MaMaHelp.LibMessageREQ;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public class NewsNoticeController implements LmbRequestCallBack {
    private Context mContext;
    private NewsNoticeEvent mEvent;
    private ExecutorService mExecutorService;
    /**
     * Optional second receiver of action results. It is set through setEventResultIntercept and
     * may stay null.
     */
    private EventResultIntercept eventResultIntercept;

    /**
     * The notice list built across pages. Page 1 replaces it and later pages append to it.
     */
    private NoticeNewInfo mInfo;
    private int mPageSize = 15;
    private int tempPage;

    public NewsNoticeController(Context context, ExecutorService executorService,
            NewsNoticeEvent event) {
        mContext = context;
        mExecutorService = executorService;
        mEvent = event;
    }

    public void getNewsNotice(int page, boolean more) {
        if (mExecutorService == null || mContext == null) {
            // Unlike the other controllers, a missing executor or context is reported to the
            // listener instead of being dropped.
            mEvent.CompleteRequestNoResult("");
            return;
        }
        // For example, page 3 with more=true requests page 4, and more=false always requests page
        // 1.
        tempPage = more ? (page + 1) : (1);
        LibMessageREQ.getNewsNotice(mExecutorService, mContext, this, tempPage, mPageSize);
    }

    public void doAddLike(int type, int uid, String tid, String item) {
        // The action methods report a missing executor or context through DoFault with their own
        // request code, so the caller can tell which action failed.
        if (mExecutorService == null || mContext == null) {
            mEvent.DoFault("", LibMessageREQ.REQ_DO_ADD_LIKE);
            return;
        }
        LibMessageREQ.doAddLike(mExecutorService, mContext, this, type, uid, tid, item);
    }

    public void doUnlike(int type, int uid, String tid, String item) {
        if (mExecutorService == null || mContext == null) {
            mEvent.DoFault("", LibMessageREQ.REQ_DO_UNLIKE);
            return;
        }
        LibMessageREQ.doUnlike(mExecutorService, mContext, this, type, uid, tid, item);
    }

    public void doTopicReport(int type, String uid, String tid) {
        if (mExecutorService == null || mContext == null) {
            mEvent.DoFault("", LibMessageREQ.REQ_DO_TOPIC_REPORT);
            return;
        }
        LibMessageREQ.doTopicReport(mExecutorService, mContext, this, type, uid, tid);
    }

    public void deleteNotice(String noticeId, String opType) {
        if (mExecutorService == null || mContext == null) {
            mEvent.DoFault("", LibMessageREQ.REQ_DEL_NOTICE);
            return;
        }
        LibMessageREQ.deleteNotice(mExecutorService, mContext, this, noticeId, opType);
    }

    /**
     * 将消息列表数据标记为已读
     */
    public void doNoticeMarkRead(String ids) {
        if (mExecutorService == null || mContext == null) {
            mEvent.DoFault("", LibMessageREQ.REQ_DO_NOTIFY_MARK_READ);
            return;
        }
        LibMessageREQ.doNoticeMarkRead(mExecutorService, mContext, this, ids);
    }


    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(int requestCode, String url, Map<String, String> map, String jsonStr) {
        try {
            if (requestCode == LibMessageREQ.REQ_GET_NEWS_NOTICE) {
                LmbRequestResult result = GsonDealWith.parseLmbResult(jsonStr,
                        NoticeNewInfo.class);
                if (result != null && "0".equals(result.ret)) {
                    NoticeNewInfo datas = (NoticeNewInfo) result.data;
                    // An empty later page ends loading with CompleteRequestNoResult. An empty
                    // first page is still passed on as-is through NewsNoticeComplete.
                    if (tempPage > 1) {
                        if (datas == null || datas.list == null || datas.list.size() <= 0) {
                            mEvent.CompleteRequestNoResult("");
                            return;
                        }

                        // 追加新加载的数据
                        mInfo.list.addAll(datas.list);
                        mEvent.NewsNoticeComplete(mInfo, tempPage);
                        return;
                    }
                    // A first-page reply replaces the stored list, so it is dropped on refresh.
                    mInfo = datas;
                    mEvent.NewsNoticeComplete(mInfo, 1);
                }
            } else if (requestCode == LibMessageREQ.REQ_DO_ADD_LIKE) {
                // Like and unlike hand on the request's parameter map so receivers can see which
                // item changed. The other actions pass null.
                returnDoResult(jsonStr, requestCode, map);
            } else if (requestCode == LibMessageREQ.REQ_DO_UNLIKE) {
                returnDoResult(jsonStr, requestCode, map);
            } else if (requestCode == LibMessageREQ.REQ_DO_TOPIC_REPORT) {
                returnDoResult(jsonStr, requestCode, null);
            } else if (requestCode == LibMessageREQ.REQ_DEL_NOTICE) {
                returnDoResult(jsonStr, requestCode, null);
            } else if (requestCode == LibMessageREQ.REQ_DO_NOTIFY_MARK_READ) {
                returnDoResult(jsonStr, requestCode, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parsing or listener exception is reported to the view as a failure of that request
            // code.
            mEvent.DoFault("", requestCode);
        }
    }

    @Override
    public void onFault(int requestCode, String url, String errortype) {
        // Transport failures of every request code, actions included, arrive at
        // CompleteRequestNoResult instead of DoFault.
        mEvent.CompleteRequestNoResult(errortype);
    }

    public interface NewsNoticeEvent {
        public void NewsNoticeComplete(NoticeNewInfo data, int page);

        public void CompleteRequestNoResult(String msg);

        public void DoComplete(String msg, int requestCode, Object obj);

        public void DoFault(String msg, int requestCode);
    }

    /**
     * The body is parsed with Object as the data type, since only ret and msg are read. The main
     * listener is always called first. The intercept runs afterwards, and its exceptions are
     * caught so they cannot undo the result already reported.
     */
    private void returnDoResult(String jsonStr, int requestCode, Object obj) {
        LmbRequestResult result = GsonDealWith.parseLmbResult(jsonStr,
                Object.class);
        if (result != null && "0".equals(result.ret)) {
            mEvent.DoComplete(result.msg, requestCode, obj);
            if (eventResultIntercept != null) {
                try {
                    // obj is cast to a parameter map here. It is either the request's map or null,
                    // depending on the caller.
                    eventResultIntercept.succeed(requestCode, (Map<String, String>) obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            mEvent.DoFault(result.msg, requestCode);
            if (eventResultIntercept != null) {
                try {
                    eventResultIntercept.fault(requestCode, (Map<String, String>) obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setEventResultIntercept(EventResultIntercept eventResultIntercept) {
        this.eventResultIntercept = eventResultIntercept;
    }

    /**
     * Receives the same result as DoComplete or DoFault, together with the request's parameter map
     * when one was passed.
     */
    public interface EventResultIntercept {

        void succeed(int requestCode, Map<String, String> postparam);

        void fault(int requestCode, Map<String, String> postparam);
    }
}
