/*
 * Loads a paged feed and the detail sub-lists inside its entries, reporting results through
 * NewsFocusEvent. Page responses replace or extend the stored DoingListData depending on the page
 * number. Detail requests are sent only for an entry already in that list, and its id is kept in
 * tempDoingID so onSuccess can merge the returned sub-list into that entry. The listener gets the
 * page number, or -1 for detail data.
 */
package com.lanravo.MaMaHelp.controller;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.MaMaHelp.REQ;
import com.lanravo.MaMaHelp.manager.entity.DoingListData;
import com.lanravo.MaMaHelp.manager.entity.DynamicDoingList;
import com.lanravo.MaMaHelp.tryout.TryoutTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class NewsFocusController implements LmbRequestCallBack {
	
	private Context mContext;
	private ExecutorService mExecutorService;
	
	/**
	 * The accumulated feed; later pages and detail sub-lists are merged into it, and each success
	 * callback passes this same object.
	 */
	private DoingListData mFocusInfo;
	
	private int mPageSize = 15;
	/**
	 * Page of the latest feed request, read by onSuccess to choose between replacing and
	 * appending.
	 */
	private int tempPage;
	private String tempDoingID;
	
	private NewsFocusEvent mEvent;

	public NewsFocusController(Context context, ExecutorService executorService, NewsFocusEvent event) {
		mContext = context;
		mExecutorService = executorService;
		mEvent = event;
	}
	
	public void getNewsNoticeFocus(int mPage, boolean isNext) {
		if (mExecutorService == null || mContext == null) {
			return;
		}
		// mPage 2 with isNext requests page 3 with 15 items; isNext false restarts at page 1.
		if (isNext) {
			tempPage = mPage + 1;
		} else {
			tempPage = 1;
		}
		REQ.getNewsNoticeFocus(mExecutorService, mContext, this, tempPage, mPageSize);
	}
	
	/**
	 * 获取动态网状结构的详情子集合数据
	 * @param p 页码
	 * @param doing_id 所点击的文章Id
	 */
	public void getNewsFocusDetail(int p, String doing_id) {
		if (mExecutorService == null || mContext == null || StringUtils.isEmpty(doing_id)) {
			return;
		}
		// 检测需要加载更多的详情数据是否满足条件
		boolean find = false;
		// A doing_id that is not in the loaded feed sends nothing and triggers no callback.
		if (mFocusInfo != null && mFocusInfo.doing_list != null) {
			for (DynamicDoingList dynamicDoing : mFocusInfo.doing_list) {
				if (dynamicDoing != null && doing_id.equals(dynamicDoing.doing_id)) {
					find = true;
					break;
				}
			}
		}
		if (find) {
			tempDoingID = doing_id;
			REQ.getNewsFocusDetail(mExecutorService, mContext, this, p, doing_id);
		} else {
			tempDoingID = null;
		}
	}
	
	@Override
	public void onStart(int type) {

	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params, String result) {
		try{
			if (type == REQ.REQ_GET_NEWS_NOTICE_FOCUS) {
				LmbRequestResult<DoingListData> lmbResult = GsonDealWith.parseLmbResult(result, DoingListData.class);
				// Data is used only when ret is "0" and the list is non-empty; anything else falls
				// through to the no-result calls below.
				if (lmbResult != null && "0".equals(lmbResult.ret)) {
					DoingListData focusInfo = lmbResult.data;
					if (focusInfo != null && focusInfo.doing_list != null && focusInfo.doing_list.size() > 0) {
						if (tempPage > 1) {
							// Appending needs mFocusInfo from an earlier page-1 load; only its
							// list is created here if missing.
							if (mFocusInfo.doing_list == null) {
								mFocusInfo.doing_list = new ArrayList<DynamicDoingList>();
							}
							mFocusInfo.doing_list.addAll(focusInfo.doing_list);
							mEvent.NewsFocusComplete(mFocusInfo, tempPage);
							return;
						} else {
							mFocusInfo = focusInfo;
							mEvent.NewsFocusComplete(mFocusInfo, 1);
							return;
						}
					}
				}
				// An unparsed response passes the raw text; a parsed but failed or empty one
				// passes an empty message.
				if (lmbResult == null) {
					mEvent.CompleteRequestNoResult(result);
				} else {
					mEvent.CompleteRequestNoResult("");
				}
			} else if (type == REQ.REQ_GET_NEWS_FOCUS_DETAIL) {
				//动态网状结构的详情子集合数据
				JSONObject resultObject = TryoutTools.parseJSONObject(result);
				if (resultObject == null) {
					mEvent.CompleteRequestNoResult(result);
				} else {
					String ret = resultObject.optString("ret");
					String msg = resultObject.optString("msg");
					if ("0".equals(ret)) {// 正常加载数据
						String data = resultObject.optString("data");
						try {
							Gson gson = new Gson();
							Type listType = new TypeToken<ArrayList<DynamicDoingList>>() {}.getType();
							ArrayList<DynamicDoingList> detailDoingLists = gson.fromJson(data, listType);
							if (!StringUtils.isEmpty(tempDoingID) && mFocusInfo != null && mFocusInfo.doing_list != null) {
								for (DynamicDoingList dynamicDoing : mFocusInfo.doing_list) {
									// On a match, the entry's page counter advances and data_total
									// drops by the number of items received, e.g. 12 becomes 7
									// when 5 arrive.
									if (dynamicDoing != null && tempDoingID.equals(dynamicDoing.doing_id)) {
										// 记录子页码
										dynamicDoing.setCurPage();
										// 修改数据总数
										dynamicDoing.data_total -= detailDoingLists.size();
										// 合并数据
										if (dynamicDoing.detailDoingLists == null) {
											dynamicDoing.detailDoingLists = new ArrayList<DynamicDoingList>();
										}
										dynamicDoing.detailDoingLists.addAll(detailDoingLists);
										// -1 表示详情子集数据
										mEvent.NewsFocusComplete(mFocusInfo, -1);
										return;
									}
								}
							}
							mEvent.CompleteRequestNoResult(msg);
						} catch (Exception e) {
							// A parse or merge failure, including a null list from gson, reports
							// msg.
							e.printStackTrace();
							mEvent.CompleteRequestNoResult(msg);
						}
					} else {
						mEvent.CompleteRequestNoResult(msg);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any other exception reports an empty message.
			mEvent.CompleteRequestNoResult("");
		}
	}

	@Override
	public void onFault(int type, String url, String result) {
		mEvent.CompleteRequestNoResult(result);
	}
	
	// activity 刷新方法接口
	public interface NewsFocusEvent {
		/**
		 * 获取信息完成
		 * @param focusInfo 信息实体类
		 * @param requestPage 请求页 -1：详情子集数据、1: 第一页数据、大于1: 加载更多数据
		 */
		void NewsFocusComplete(DoingListData focusInfo, int requestPage);
		/**
		 * Called when a request yields nothing to show; msg may be empty, a server message or raw
		 * response text.
		 */
		void CompleteRequestNoResult(String msg);
	}

}
