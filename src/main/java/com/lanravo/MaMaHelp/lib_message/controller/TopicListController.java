/*
 * Loads a user's topic list page by page and deletes topics, sending each request through
 * LibMessageREQ with this object as the callback and reporting results through TopicListEvent.
 * requestTopicListData stores the requested page in tempPage, and onSuccess reads it to decide
 * whether to append to the held mTopicListInfo or replace it. isTopicInit stays true until the
 * first list response has been parsed. A successful delete reloads page 1. Both request methods
 * report CompleteRequestNoResult("") at once when the executor or activity is null.
 */
package com.lanravo.MaMaHelp.lib_message.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.lanravo.MaMaHelp.lib_topic.model.TopicListInfo;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.domain.TipsInfo;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_message.MaMaHelp.LibMessageREQ;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicListController implements LmbRequestCallBack {

    private Activity mActivity;
    private ExecutorService mExecutorService;
    private TopicListEvent mEvent;
    private TopicListInfo mTopicListInfo;
    private String mUid;
    /**
     * When non-empty, sent as attach_tid with every list request, so setTid must be called before
     * requestTopicListData to take effect.
     */
    private String attach_tid;
    private boolean isTopicInit = true;
    /**
     * Page of the most recent list request. onSuccess reads it rather than anything in the
     * response, so a list response is handled with whatever page was requested last.
     */
    private int tempPage;

    public TopicListController(Activity mActivity, ExecutorService mExecutorService, String mUid, TopicListEvent mEvent) {
        this.mActivity = mActivity;
        this.mExecutorService = mExecutorService;
        this.mUid = mUid;
        this.mEvent = mEvent;
    }

    public void setTid(String tid) {
        this.attach_tid = tid;
    }

    //    1 获取动态
    public void requestTopicListData(int pages, boolean iSLoadMore) {
        if (mExecutorService == null || mActivity == null) {
            mEvent.CompleteRequestNoResult("");
            return;
        }
        // pages is the page already loaded: loading more asks for pages + 1 (2 gives page 3),
        // otherwise the list restarts at page 1.
        if (iSLoadMore) {
            tempPage = pages + 1;
        } else {
            tempPage = 1;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mvc", "1");
        params.put("uid", mUid);
        if (!StringUtils.isEmpty(attach_tid))
            params.put("attach_tid", attach_tid);
        params.put("p", tempPage + "");
        LibMessageREQ.getTopicListData(mExecutorService, mActivity, params, this);
    }

    //    3 删除动态
    public void requestTopicDelete(String tid, String uid, boolean isGlobal) {
        // Only the current user's own topics can be deleted: an empty uid or one different from
        // mUid returns without calling any event.
        if (StringUtils.isEmpty(uid))
            return;
        if (!uid.equals(mUid))
            return;
        if (mExecutorService == null || mActivity == null) {
            mEvent.CompleteRequestNoResult("");
            return;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("tid", tid);
        // onSuccess reads is_delete back from the echoed params to decide whether to also remove
        // the topic locally.
        params.put("is_delete", isGlobal ? "1" : "0");
        LibMessageREQ.deleteTopic(mExecutorService, mActivity, params, this);
    }

    /**
     * Callbacks for the screen: TopicDataUpdated receives the whole accumulated list with the
     * first-response flag and the page, and CompleteOper receives the request id and a tip
     * message.
     */
    public interface TopicListEvent {
        //数据更新
        public void TopicDataUpdated(TopicListInfo topicListInfo, boolean isInit, int currentPage);

        //请求完成事件,但无信息返回，在这里要更新上拉，下拉控件
        public void CompleteRequestNoResult(String msg);

        public void CompleteOper(int type, String tipMsg);
    }

    @Override
    public void onStart(int REQ_ID) {

    }

    @Override
    public void onSuccess(int REQ_ID, String REQ_URL, Map<String, String> params, String response) {
        // An empty response ends here without any event, so the listener hears nothing for it.
        if (TextUtils.isEmpty(response)) return;
        boolean noResult = true;
        String erroMsg = "";
        JSONObject jsonObject;
        try {
            // A response that is not valid JSON returns inside this branch without any event.
            if (REQ_ID == LibMessageREQ.REQ_GET_TOPICLIST) {//1 获取动态
                try {
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                //解析
                String ret = jsonObject.optString("ret");
                String msg = jsonObject.optString("msg");
                TopicListInfo topicListInfo = TopicListInfo.paseJsonData(jsonObject.optJSONObject("data"));
                // For later pages, non-empty results are appended to the held list and the whole
                // list is passed on; an empty page leaves noResult true, so
                // CompleteRequestNoResult("") is sent. Page 1 replaces the held info, even with
                // null.
                if (tempPage > 1) {
                    if (topicListInfo != null && topicListInfo.topic_list != null && topicListInfo.topic_list.size() > 0) {
                        mTopicListInfo.topic_list.addAll(topicListInfo.topic_list);
                        mEvent.TopicDataUpdated(mTopicListInfo, isTopicInit, tempPage);
                        noResult = false;
                    }
                } else {
                    mTopicListInfo = topicListInfo;
                    mEvent.TopicDataUpdated(mTopicListInfo, isTopicInit, tempPage);
                    noResult = false;
                }
                // Cleared after every list response that parsed as JSON, so only the first one
                // reports isInit as true.
                isTopicInit = false;
            } else if (REQ_ID == LibMessageREQ.REQ_DEL_TOPIC) {//3 删除动态
                LmbRequestResult result = GsonDealWith.parseLmbResult(response, Object.class);
                String is_delete = params.get("is_delete");

                String tid = params.get("tid");
                // The local removal depends only on the is_delete sent with the request and runs
                // before the server result is checked.
                if ("1".equals(is_delete)) {
                    AppManagerWrapper.getInstance().getAppManger().delTopicAndPic(tid);
                }
                if (result != null) {
                    erroMsg = result.msg;
                    // ret "0" counts as success; the list is then reloaded through
                    // requestTopicListData with false, which ignores tempPage and asks for page 1.
                    if ("0".equals(result.ret)) {
                        mEvent.CompleteOper(REQ_ID, TipsInfo.getTipsMsg(response));
                        //内部调用接口
                        noResult = false;
                        requestTopicListData(tempPage, false);
                        noResult = false;
                    }
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        // Reached when no data was delivered: an empty later page, a failed or unparsed delete, or
        // an exception. erroMsg holds the server message only on the delete path.
        if (noResult) {
            mEvent.CompleteRequestNoResult(erroMsg);
        }
    }

    @Override
    public void onFault(int REQ_ID, String REQ_URL, String result) {
        // Network failures forward the raw result text so the listener can stop its refresh
        // controls.
        mEvent.CompleteRequestNoResult(result);
    }
}
