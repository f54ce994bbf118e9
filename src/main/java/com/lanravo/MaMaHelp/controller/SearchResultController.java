package com.lanravo.MaMaHelp.controller;

import android.content.Context;

import com.lanravo.MaMaHelp.model.SearchResultInfo;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.GsonDealWith;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * The requests of the search result page (SearchResultFragment): all kinds of results for a
 * keyword (/find-result/index), then more topics page by page (/find-result/search, t=2), which
 * are added to the topics already shown. A topic page without topics ends the paging
 * ("no-more-topic").
 */
public class SearchResultController implements LmbRequestCallBack {

	public interface SearchResultEvent {
		void SearchResultComplete(SearchResultInfo searchResultInfo);

		void CompleteRequestNoResult(String msg);
	}

	private static final int REQ_SEARCH_ALL = 1;
	private static final int REQ_SEARCH_TOPIC = 2;

	private final Context mContext;
	private final ExecutorService mExecutorService;
	private final SearchResultEvent mEvent;
	private SearchResultInfo mSearchResultInfo;

	public SearchResultController(Context context, ExecutorService executorService, SearchResultEvent event) {
		mContext = context;
		mExecutorService = executorService;
		mEvent = event;
	}

	public void requestSearchResultData(String keyword) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("mvc", "1");
		params.put("kw", keyword != null ? keyword : "");
		mExecutorService.execute(new LmbRequestRunabel(mContext, REQ_SEARCH_ALL, BaseDefine.host + "/find-result/index", params, this));
	}

	public void requestSearchResultTopicData(String keyword, int page, int pagesize) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("mvc", "1");
		params.put("t", "2");
		params.put("kw", keyword != null ? keyword : "");
		params.put("p", page + "");
		params.put("ps", pagesize + "");
		mExecutorService.execute(new LmbRequestRunabel(mContext, REQ_SEARCH_TOPIC, BaseDefine.host + "/find-result/search", params, this));
	}

	@Override
	public void onStart(int flag) {
	}

	@Override
	public void onSuccess(int flag, String info, Map<String, String> map, String content) {
		try {
			JSONObject root = new JSONObject(content);
			if (!"0".equals(root.optString("ret"))) {
				mEvent.CompleteRequestNoResult(root.optString("msg"));
				return;
			}
			if (flag == REQ_SEARCH_ALL) {
				mSearchResultInfo = GsonDealWith.parseLmbResultData(content, SearchResultInfo.class);
				if (mSearchResultInfo == null) {
					mEvent.CompleteRequestNoResult(null);
				} else {
					mEvent.SearchResultComplete(mSearchResultInfo);
				}
				return;
			}
			// a topic page is parsed as the topic part of a result
			JSONObject page = new JSONObject();
			page.put("topic", root.optJSONObject("data"));
			SearchResultInfo pageInfo = GsonDealWith.parseStringData(page.toString(), SearchResultInfo.class);
			SearchResultInfo.TopicListInfo topics = pageInfo != null ? pageInfo.topic : null;
			if (topics == null || topics.list == null || topics.list.isEmpty()) {
				mEvent.CompleteRequestNoResult("no-more-topic");
				return;
			}
			if (mSearchResultInfo == null) {
				mSearchResultInfo = pageInfo;
			} else if (mSearchResultInfo.topic == null || mSearchResultInfo.topic.list == null) {
				mSearchResultInfo.topic = topics;
			} else {
				mSearchResultInfo.topic.list.addAll(topics.list);
			}
			mEvent.SearchResultComplete(mSearchResultInfo);
		} catch (Exception e) {
			e.printStackTrace();
			mEvent.CompleteRequestNoResult(null);
		}
	}

	@Override
	public void onFault(int flag, String errorno, String errormsg) {
		mEvent.CompleteRequestNoResult(errormsg);
	}
}
