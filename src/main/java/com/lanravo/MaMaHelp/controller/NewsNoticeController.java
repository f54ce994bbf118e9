/*
 * Wraps loading of a paged notice list and five one-shot notice actions (like, unlike, report,
 * delete, mark read) around REQ calls, passing itself as the callback and reporting outcomes to a
 * NewsNoticeEvent listener. getNewsNotice stores the requested page in tempPage, and onSuccess
 * reads it later to decide whether the response replaces or extends the accumulated mInfo. Action
 * responses are routed by tag through returnDoResult. A request is only sent when both an executor
 * and a context were supplied; otherwise the listener is notified at once.
 */
package com.lanravo.MaMaHelp.controller;

import android.content.Context;

import com.lanravo.MaMaHelp.REQ;
import com.lanravo.MaMaHelp.model.NoticeNewInfo;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public class NewsNoticeController implements LmbRequestCallBack {
	private ExecutorService mExecutorService;
	private Context mContext;
	private NewsNoticeEvent mEvent;
	/**
	 * Page size sent with every list request, together with tempPage.
	 */
	private int mPageSize = 15;
	/**
	 * Result built up across pages: page 1 replaces it and later pages append to its list.
	 */
	private NoticeNewInfo mInfo;
	/**
	 * Page of the most recent list request; it is set before the request and read again when the
	 * response arrives.
	 */
	private int tempPage;
	
	public  NewsNoticeController(Context context,ExecutorService executorService, NewsNoticeEvent event) {
		this.mContext = context;
		this.mExecutorService = executorService;
		this.mEvent = event;
	}
	
	/**
	 * updatePage is the last page the caller already has. With nextpage true, 2 becomes page 3;
	 * with false, loading restarts at page 1.
	 */
	public void getNewsNotice(int updatePage,boolean nextpage) {
		if(mExecutorService != null && mContext != null) {
			if(nextpage) {
				tempPage = updatePage +1;
			}else {
				tempPage = 1;
			}
			REQ.getNewsNotice(mExecutorService,mContext,this,tempPage,mPageSize);
		}else {
			// Nothing is sent here, and the listener gets the no-result callback with an empty
			// message.
			mEvent.CompleteRequestNoResult("");
		}
		
	}
	
	public void doAddLike(int tid, int repliesid, String forum_id, String forum_name) {
		if(mExecutorService != null && mContext != null) {
			REQ.doAddLike(mExecutorService, mContext, this, tid, repliesid, forum_id, forum_name);
		} else {
			// A missing executor or context is reported through DoFault with this action's tag, so
			// the listener can tell which action did not run.
			mEvent.DoFault("", REQ.REQ_DO_ADD_LIKE);
		}
	}

	public void doUnlike(int tid, int repliesid, String forum_id, String forum_name) {
		if(mExecutorService != null && mContext != null) {
			REQ.doUnlike(mExecutorService, mContext, this, tid, repliesid, forum_id, forum_name);
		} else {
			mEvent.DoFault("", REQ.REQ_DO_UNLIKE);
		}
	}

	public void doTopicReport(int id, String forum_id, String forum_name) {
		if(mExecutorService != null && mContext != null) {
			REQ.doTopicReport(mExecutorService, mContext, this, id, forum_id, forum_name);
		} else {
			mEvent.DoFault("", REQ.REQ_DO_TOPIC_REPORT);
		}
	}
	
	public void deleteNotice(String notify_id, String dateline) {
		if(mExecutorService != null && mContext != null) {
			REQ.deleteNotice(mExecutorService, mContext, this, notify_id, dateline);
		} else {
			mEvent.DoFault("", REQ.REQ_DEL_NOTICE);
		}
	}

	public void doNoticeMarkRead(String mark_type) {
		if(mExecutorService != null && mContext != null) {
			REQ.doNoticeMarkRead(mExecutorService, mContext, this, mark_type);
		} else {
			mEvent.DoFault("", REQ.REQ_DO_NOTIFY_MARK_READ);
		}
	}
	
	@Override
	public void onStart(int tag) {
		
	}

	@Override
	public void onSuccess(int tag, String url, Map<String, String> params,String result) {
		try {
			if(tag == REQ.REQ_GET_NEWS_NOTICE) {
				// A null parse result and a ret other than "0" both end without any listener
				// callback for the list request.
				LmbRequestResult<NoticeNewInfo> resultInfo = GsonDealWith.parseLmbResult(result, NoticeNewInfo.class);
				if(resultInfo!=null) {
					String ret = resultInfo.ret;
					if("0".equals(ret)) {
						NoticeNewInfo noticeInfo = resultInfo.data;
						// For a later page, the new items are appended to mInfo and the whole
						// accumulated object goes to the listener. An empty or missing page gives
						// the no-result callback instead, which lets the caller stop paging.
						if(tempPage > 1) {
							if(null != noticeInfo && null != noticeInfo.list && noticeInfo.list.size() > 0) {
								mInfo.list.addAll(noticeInfo.list);
								mEvent.NewsNoticeComplete(mInfo,tempPage);
							}else {
								mEvent.CompleteRequestNoResult("");
							}
						}else {
							// Page 1 replaces the accumulated data outright, even when the server
							// sent no data object.
							mInfo = noticeInfo;
							mEvent.NewsNoticeComplete(mInfo,1);
						}
					}
				}
			} else if(tag == REQ.REQ_DO_ADD_LIKE) {
				// The five action tags are handled the same way, and none of them passes an extra
				// object.
				returnDoResult(result, tag, null);
			} else if(tag == REQ.REQ_DO_UNLIKE) {
				returnDoResult(result, tag, null);
			} else if(tag == REQ.REQ_DO_TOPIC_REPORT) {
				returnDoResult(result, tag, null);
			} else if(tag == REQ.REQ_DEL_NOTICE) {
				returnDoResult(result, tag, null);
			} else if(tag == REQ.REQ_DO_NOTIFY_MARK_READ) {
				returnDoResult(result, tag, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mEvent.DoFault("", tag);
		}
		
	}

	/**
	 * Transport failures go to the no-result callback for every tag, so a failed action arrives
	 * here and not through DoFault.
	 */
	@Override
	public void onFault(int tag, String url, String msg) {
		mEvent.CompleteRequestNoResult(msg);
	}
	
	
	/**
	 * Parses the response with a generic payload type. A ret of "0" yields DoComplete with the
	 * server msg, the tag and obj; a non-zero ret yields DoFault with the server msg.
	 */
	private void returnDoResult(String result,int tag,Object obj) {
		LmbRequestResult<Object> resultInfo = GsonDealWith.parseLmbResult(result, Object.class);
		if(null !=resultInfo && "0".equals(resultInfo.ret)) {
			mEvent.DoComplete(resultInfo.msg,tag,obj);
		}else{
			mEvent.DoFault(resultInfo.msg,tag);
		}
	}
	
	public interface NewsNoticeEvent {
		void NewsNoticeComplete(NoticeNewInfo info,int getPage);
		void CompleteRequestNoResult(String msg);
		void DoComplete(String msg, int tag, Object obj);
		void DoFault(String msg, int tag);
	}

}
