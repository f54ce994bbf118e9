/*
 * Loads a user's paged topic list and deletes that user's topics through REQ on the supplied
 * executor. Results arrive through the LmbRequestCallBack methods and are passed on to a
 * TopicListEvent. tempPage records which page the last list request asked for. onSuccess uses it
 * to choose between replacing the held TopicListInfo (page 1) and appending to it (later pages). A
 * successful delete reloads page 1.
 */
package com.lanravo.MaMaHelp.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.lanravo.MaMaHelp.REQ;
import com.lanravo.MaMaHelp.model.TopicListInfo;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class TopicListController implements LmbRequestCallBack {
    
    private Activity mActivity;
    private ExecutorService mExecutorService;
    private String mUid;
    private TopicListInfo mTopicListInfo;
    /**
     * True until the first list response is handled, then false. It is passed to TopicDataUpdated
     * so the listener can tell the first load from later ones.
     */
    private boolean isTopicInit = true;
    private TopicListEvent mEvent;
    /**
     * Page of the latest list request. onSuccess reads this field when the response arrives, not
     * the page stored in params.
     */
    private int tempPage; //临时页号
    
    public TopicListController(Activity activity, ExecutorService executorService, String uid, TopicListEvent topicListEvent) {
        this.mActivity = activity;
        this.mExecutorService = executorService;
        this.mUid = uid;
        this.mEvent = topicListEvent;
    }
    
    /**---------------------------------------request method start---------------------------------------**/
    
    /** 
     * @description (获取个人中心贴子列表)
     * @param p 页码
     * @param isTurnOver 是否为翻页
     */
    public void requestTopicListData(int p, boolean isTurnOver) {
        // Without an executor or activity, no request is made and the listener gets
        // CompleteRequestNoResult with an empty message.
        if (mExecutorService == null || mActivity == null) {
            mEvent.CompleteRequestNoResult("");
            return;
        }
        
        // p is the page already shown. Paging asks for p + 1 (p = 2 requests page 3); otherwise
        // the list restarts at page 1.
        if (isTurnOver) {
            tempPage = p + 1;
        } else {
            tempPage = 1;
        }
        
        LinkedHashMap<String, String> mHashMap = new LinkedHashMap<String, String>();
        
        mHashMap.put("mvc", "1");
        mHashMap.put("uid", mUid);
        mHashMap.put("p", tempPage + "");
        REQ.getTopicListData(mExecutorService, mActivity, mHashMap, this);
    }
    
    /** 
     * @description (删除个人中心贴子)
     * @param tid
     */
    public void requestTopicDelete(String tid, String send_uid) {
        // Deletion is requested only when send_uid equals this controller's uid; otherwise the
        // method returns without notifying the listener.
        if (StringUtils.isEmpty(send_uid) || !send_uid.equals(mUid)) {
            return;
        }
        
        if (mExecutorService == null || mActivity == null) {
            mEvent.CompleteRequestNoResult("");
            return;
        }
        
        LinkedHashMap<String, String> mHashMap = new LinkedHashMap<String, String>();
        
        mHashMap.put("tid", tid);
        REQ.deleteTopic(mExecutorService, mActivity, mHashMap, this);
    }
    
    
    /**---------------------------------------request method end---------------------------------------**/

    /* (non-Javadoc)
     * @see com.lanravo.base.LmbRequestCallBack#onStart(int)
     */
    @Override
    public void onStart(int taskid) {

        
    }

    /* (non-Javadoc)
     * @see com.lanravo.base.LmbRequestCallBack#onSuccess(int, java.lang.String, java.util.Map, java.lang.String)
     */
    @Override
    public void onSuccess(int taskid, String url, Map<String, String> params, String result) {
        
        // An empty result produces no callback at all.
        if (!TextUtils.isEmpty(result)) {
            boolean isRequestEmpty = true;
            String msg = "";
            
            try {
                if (taskid == REQ.REQ_GET_TOPICLIST) {
                    TopicListInfo tempTopicListInfo = GsonDealWith.parseLmbResultData(result, TopicListInfo.class);
                    
                    // Later pages are appended only when they are non-empty; an empty page leaves
                    // isRequestEmpty true, so the listener hears CompleteRequestNoResult. The
                    // append uses mTopicListInfo from an earlier page-1 load. Any exception in
                    // this block is caught and also ends in CompleteRequestNoResult.
                    if (tempPage > 1) {
                        if (tempTopicListInfo != null && tempTopicListInfo.topic_list != null && tempTopicListInfo.topic_list.size() > 0) {
                            mTopicListInfo.topic_list.addAll(tempTopicListInfo.topic_list);
                            mEvent.TopicDataUpdated(mTopicListInfo, isTopicInit, tempPage);
                            isRequestEmpty = false;
                        }
                    } else {
                        // Page 1 replaces the held info even when parsing gives null, and it still
                        // counts as a result.
                        mTopicListInfo = tempTopicListInfo;
                        
                        mEvent.TopicDataUpdated(mTopicListInfo, isTopicInit, tempPage);
                        isRequestEmpty = false;
                    }
                    isTopicInit = false;
                } else if (taskid == REQ.REQ_DEL_TOPIC) {    
                    LmbRequestResult<Object> mLmbResultData = GsonDealWith.parseLmbResult(result, Object.class);
                    if (mLmbResultData != null) {
                        // The server msg is kept so that a delete with ret other than "0" reports
                        // it through CompleteRequestNoResult.
                        msg = mLmbResultData.msg;
                        if ("0".equals(mLmbResultData.ret)) {  // 返回0表示删除成功   
                            mEvent.CompleteOper(taskid);   
                            
                            isRequestEmpty = false;
                            // isTurnOver is false, so the list is reloaded from page 1 whatever
                            // tempPage holds.
                            requestTopicListData(tempPage, false);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            if (isRequestEmpty) {
                mEvent.CompleteRequestNoResult(msg);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.lanravo.base.LmbRequestCallBack#onFault(int, java.lang.String, java.lang.String)
     */
    @Override
    public void onFault(int taskid, String url, String msg) {
        // Every failure, whether for the list or a delete, goes to CompleteRequestNoResult with
        // the given message.
        mEvent.CompleteRequestNoResult(msg);
    }
    
    public interface TopicListEvent {
        public void TopicDataUpdated(TopicListInfo topicInfo, boolean isTopicInit, int currentPage);
        public void CompleteOper(int taskId);
        public void CompleteRequestNoResult(String msg);
    }

}
