/*
 * Drives the group-notice screen: a paged notice list plus three actions (deal with a notice, join
 * a group, delete a notice), all sent through REQ with this object as the callback.
 * getNewsNoticeGroup records the requested page in tempPage, and onSuccess uses it to tell first
 * pages from later ones. Unlike the plain notice controller, pages are not merged here; each
 * page's data goes straight to the NewsNoticeGroupEvent listener. The three action responses are
 * read as raw JSON and share one success path.
 */
package com.lanravo.MaMaHelp.controller;

import android.content.Context;

import com.lanravo.MaMaHelp.REQ;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.model.NoticeNewGroupInfo;
import com.lanravo.MaMaHelp.tryout.TryoutTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class NewsNoticeGroupController implements LmbRequestCallBack {
	private ExecutorService mExecutorService;
	private NewsNoticeGroupEvent mEvent;
	private Context mContext;
	private int mPageSize = 15;
	private int tempPage;

	public NewsNoticeGroupController(Context context, ExecutorService executorService, NewsNoticeGroupEvent event) {
		this.mContext = context;
		this.mExecutorService = executorService;
		this.mEvent = event;
	}

	/**
	 * nextPage true asks for updatePage + 1, and false restarts at 1. If the executor or context
	 * is missing, nothing is sent and no callback fires.
	 */
	public void getNewsNoticeGroup(int updatePage, boolean nextPage) {
		if (mExecutorService != null && mContext != null) {
			if (nextPage) {
				tempPage = updatePage + 1;
			} else {
				tempPage = 1;
			}
			REQ.getNewsNoticeGroup(mExecutorService, mContext, this, tempPage, mPageSize);
		}
	}

	public void dealNewsNoticeGroup(String notify_id, String join_id) {
		if (mExecutorService != null && mContext != null) {
			// Both strings are converted to ints with -1 passed as the fallback value before the
			// request is built.
			int gid = Tools.parseSimpleObject(notify_id, -1);
			int pass = Tools.parseSimpleObject(join_id, -1);
			REQ.dealNewsNoticeGroup(mExecutorService, mContext, this, gid, pass);
		}
	}

	public void joinGroup(int groupId) {
		if (mExecutorService != null && mContext != null) {
			REQ.joinGroup(mExecutorService, mContext, this, groupId);
		}
	}

	public void deleteGroupNotice(String noticeId) {
		if (mExecutorService != null && mContext != null) {
			REQ.deleteGroupNotice(mExecutorService, mContext, this, noticeId);
		} else {
			// deleteGroupNotice is the only method in this class that tells the listener when the
			// request could not be sent.
			mEvent.CompleteRequestNoResult("");
		}
	}
	
	@Override
	public void onStart(int tag) {

	}

	@Override
	public void onSuccess(int tag, String url, Map<String, String> params, String result) {
		try {
			if (tag == REQ.REQ_GET_NEWS_NOTICE_GROUP) {
				LmbRequestResult<NoticeNewGroupInfo> resultInfo = GsonDealWith.parseLmbResult(result,
						NoticeNewGroupInfo.class);
				if (resultInfo != null) {
					String ret = resultInfo.ret;
					if ("0".equals(ret)) {
						NoticeNewGroupInfo groupInfo = resultInfo.data;
						// Later pages pass only that page's own data, so any merging is left to
						// the listener. An empty page gives the no-result callback.
						if (tempPage > 1) {
							if (null != groupInfo && null != groupInfo.notice_list
									&& groupInfo.notice_list.size() > 0) {
								mEvent.NewsNoticeGroupComplete(groupInfo, tempPage);
							} else {
								mEvent.CompleteRequestNoResult("");
							}
						} else {
							// Page 1 is delivered as parsed, even when data is null.
							mEvent.NewsNoticeGroupComplete(groupInfo, 1);
						}
					} else {
						mEvent.CompleteRequestNoResult(resultInfo.msg);
					}
				} else {
					// When the response cannot be parsed at all, the raw response text is passed
					// as the message.
					mEvent.CompleteRequestNoResult(result);
				}
			} else if (tag == REQ.REQ_DEAL_NEWS_NOTICE_GROUP || tag == REQ.REQ_UPDATE_GROUP_JOIN || tag == REQ.REQ_DEL_GROUP_NOTICE) {
				// The three action tags read ret and msg with optString, which returns an empty
				// string for a missing key. In that case ret is not "0", so the failure path is
				// taken.
				JSONObject retJsonObject = TryoutTools.parseJSONObject(result);
				String msg = retJsonObject.optString("msg");
				String ret = retJsonObject.optString("ret");
				if ("0".equals(ret)) {
					mEvent.DealNewsNoticeGroupComplete(msg);
				} else {
					mEvent.CompleteRequestNoResult(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, whether from parsing or from a listener, ends in the no-result
			// callback with an empty message.
			mEvent.CompleteRequestNoResult("");
		}
		
	}


	@Override
	public void onFault(int tag, String url, String msg) {
		mEvent.CompleteRequestNoResult(msg);
	}
	
	public interface NewsNoticeGroupEvent {
		void NewsNoticeGroupComplete(NoticeNewGroupInfo info, int getPage);
		void DealNewsNoticeGroupComplete(String msg);
		void CompleteRequestNoResult(String msg);
	}

}
