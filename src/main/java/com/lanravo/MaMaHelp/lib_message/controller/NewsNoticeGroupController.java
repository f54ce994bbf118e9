/*
 * Runs the group notice screen's requests through LibMessageREQ: paged loading of group notices,
 * handling a notice, joining a group and deleting a notice. Replies come back through onSuccess
 * and onFault, selected by request code. Pages are not stored here, because each reply's page goes
 * straight to NewsNoticeGroupEvent together with its number. The three action requests share one
 * reply path.
 */
package com.lanravo.MaMaHelp.lib_message.controller;

import android.content.Context;

import com.lanravo.MaMaHelp.base.tryout.TryoutTools;
import com.lanravo.MaMaHelp.lib_message.model.NoticeNewGroupInfo;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_message.MaMaHelp.LibMessageREQ;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class NewsNoticeGroupController implements LmbRequestCallBack {
    private Context mContext;
    private NewsNoticeGroupEvent mEvent;
    private ExecutorService mExecutorService;

    private int mPageSize = 15;
    /**
     * The page number of the last list request, read by the reply handler.
     */
    private int tempPage;

    public NewsNoticeGroupController(Context context, ExecutorService executorService,
                                    NewsNoticeGroupEvent event) {
        mContext = context;
        mExecutorService = executorService;
        mEvent = event;
    }

    public void getNewsNoticeGroup(int page, boolean more) {
        if (mExecutorService == null || mContext == null) {
            // Most request methods drop the call silently when the executor or context is missing.
            // Only deleteGroupNotice reports it.
            return;
        }
        tempPage = more ? (page + 1) : (1);
        LibMessageREQ.getNewsNoticeGroup(mExecutorService, mContext, this, tempPage,
                mPageSize);
    }

    public void dealNewsNoticeGroup(String dealId, String opType) {
        if (mExecutorService == null || mContext == null) {
            return;
        }
        // Both ids are parsed as integers with -1 as the fallback, so a non-numeric string sends
        // -1.
        int did = (Integer) BaseTools.parseSimpleObject(dealId, -1);
        int op = (Integer) BaseTools.parseSimpleObject(opType, -1);
        LibMessageREQ.dealNewsNoticeGroup(mExecutorService, mContext, this, did, op);
    }

    public void joinGroup(int groupId) {
        if (mExecutorService == null || mContext == null) {
            return;
        }
        LibMessageREQ.joinGroup(mExecutorService, mContext, this, groupId);
    }

    public void deleteGroupNotice(String dealId) {
        if (mExecutorService == null || mContext == null) {
            mEvent.CompleteRequestNoResult("");
            return;
        }
        LibMessageREQ.deleteGroupNotice(mExecutorService, mContext, this, dealId);
    }

    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(int requestCode, String url, Map<String, String> map, String jsonStr) {
        try {
            if (requestCode == LibMessageREQ.REQ_GET_NEWS_NOTICE_GROUP) {
                LmbRequestResult result = GsonDealWith.parseLmbResult(jsonStr,
                        NoticeNewGroupInfo.class);
                if (result != null) {
                    if ("0".equals(result.ret)) {
                        NoticeNewGroupInfo datas = (NoticeNewGroupInfo) result.data;
                        // Later pages that come back empty end loading. The first page is passed
                        // on even when empty, with page number 1.
                        if (tempPage > 1) {
                            if (datas == null || datas.notice_list == null
                                    || datas.notice_list.size() <= 0) {
                                mEvent.CompleteRequestNoResult("");
                                return;
                            }
                            // Only the new page is passed on, so the receiver must append it to
                            // what it already shows.
                            mEvent.NewsNoticeGroupComplete(datas, tempPage);
                        } else {
                            mEvent.NewsNoticeGroupComplete(datas, 1);
                        }
                    } else {
                        mEvent.CompleteRequestNoResult(result.msg);
                    }
                } else {
                    mEvent.CompleteRequestNoResult(jsonStr);
                }
            } else if (requestCode == LibMessageREQ.REQ_DEAL_NEWS_NOTICE_GROUP
                    || requestCode == LibMessageREQ.REQ_UPDATE_GROUP_JOIN
                    || requestCode == LibMessageREQ.REQ_DEL_GROUP_NOTICE) {
                // Handling a notice, joining a group and deleting a notice all reply with ret and
                // msg only. ret "0" goes to DealNewsNoticeGroupComplete and any other value goes
                // to CompleteRequestNoResult, both with the server's msg.
                JSONObject jObj = TryoutTools.parseJSONObject(jsonStr);
                String msgStr = jObj.optString("msg");
                if ("0".equals(jObj.optString("ret"))) {
                    mEvent.DealNewsNoticeGroupComplete(msgStr);
                } else {
                    mEvent.CompleteRequestNoResult(msgStr);
                }
            }
        } catch (Exception e) {
            // A reply that throws while being parsed or dispatched is reported as a failure with
            // an empty message.
            e.printStackTrace();
            mEvent.CompleteRequestNoResult("");
        }
    }

    @Override
    public void onFault(int requestCode, String url, String errortype) {
        mEvent.CompleteRequestNoResult(errortype);
    }

    public interface NewsNoticeGroupEvent {
        public void NewsNoticeGroupComplete(NoticeNewGroupInfo data, int page);

        public void CompleteRequestNoResult(String msg);

        public void DealNewsNoticeGroupComplete(String msg);

    }
}
