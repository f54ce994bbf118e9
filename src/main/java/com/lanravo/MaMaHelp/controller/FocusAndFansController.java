/*
 * Loads paged fan and followed-user lists for one user, and follows or unfollows other users,
 * reporting each outcome to a FocusAndFansEvent. Each request method builds a parameter map and
 * passes it to REQ with this object as the callback. onSuccess then switches on the request type.
 * A page-1 response replaces the stored list and later pages are appended to it, so page 1 must
 * load before more can be fetched. A successful follow or unfollow reloads page 1 of the list
 * selected by mReqType, using the last search keyword.
 */
package com.lanravo.MaMaHelp.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.FocusAndFansActivity;
import com.lanravo.MaMaHelp.REQ;
import com.lanravo.MaMaHelp.model.FansListInfo;
import com.lanravo.MaMaHelp.model.FocusListInfo;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class FocusAndFansController implements LmbRequestCallBack {

	/**
	 * Both fields are static, so constructing another controller overwrites the uid and list type
	 * for every existing instance.
	 */
	private static String mUid = null;
	private static FocusAndFansActivity.ReqType mReqType = null;
	
	private boolean isFansInit = true;
	private boolean isFocusInit = true;
	/**
	 * Page of the latest list request, shared by fans and focus loads; onSuccess reads it to
	 * choose between replacing and appending.
	 */
	private int tempPage;
	private int pagesize = 10;
	/**
	 * Last search keyword, reused when a follow or unfollow triggers a reload.
	 */
	private String kw = "";
	
	private ExecutorService mExecutorService;
	private Activity mActivity;
	private FocusAndFansEvent mEvent;
	private FocusListInfo mFocusListInfo;
	private FansListInfo mFansListInfo;
	
	public FocusAndFansController(Activity activity,ExecutorService service,FocusAndFansActivity.ReqType reqType,String uid,FocusAndFansEvent event) {
		mActivity = activity;
		mExecutorService = service;
		mReqType = reqType;
		mUid = uid;
		mEvent = event;
	}
	
	public void requestFansData(int page, String search,boolean isNext, boolean isFromNewFansFrg) {
		this.kw = search;
		// Without an executor or activity nothing is sent, and the listener gets an empty message.
		if (mExecutorService == null || mActivity == null) {
			mEvent.CompleteRequestNoResult("");
			return;
		}
		// page is the last loaded page: page 3 with isNext sends p=4, while isNext false always
		// sends p=1.
		if (isNext) {
			tempPage = page + 1;
		} else {
			tempPage = 1;
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("mvc", "1");
		if (!TextUtils.isEmpty(mUid)) {
			params.put("uid", mUid);
		}
		// search must not be null, because URLEncoder.encode then throws a NullPointerException
		// that this catch does not handle; if encoding fails, kw is left out.
		try {
			params.put("kw", URLEncoder.encode(search, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("p", tempPage + "");
		params.put("ps", pagesize + "");
		if (isFromNewFansFrg) {
			params.put("referer", "newfans");
		}
		REQ.getFansData(mExecutorService, mActivity, params, this);
	}
	
	public void requestFocusData(int page,String search,boolean isNext) {
		this.kw = search;
		if (mExecutorService == null || mActivity == null) {
			mEvent.CompleteRequestNoResult("");
			return;
		}
		if (isNext) {
			tempPage = page + 1;
		} else {
			tempPage = 1;
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("mvc", "1");
		if (!TextUtils.isEmpty(mUid)) {
			params.put("uid", mUid);
		}
		try {
			params.put("kw", URLEncoder.encode(search, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("p", tempPage + "");
		params.put("ps", pagesize + "");
		REQ.getFocusData(mExecutorService, mActivity, params, this);
	}
	
	public void requestDoFocus(String uid) {
		if (mExecutorService == null || mActivity == null) {
			mEvent.CompleteRequestNoResult("");
			return;
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", uid);
		REQ.doFocus(mExecutorService, mActivity, params, this);
	}
	
	public void requestCancelFocus(String uid) {
		if (mExecutorService == null || mActivity == null) {
			mEvent.CompleteRequestNoResult("");
			return;
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("fuid", uid);
		REQ.cancelFocus(mExecutorService, mActivity, params, this);
	}
	

	@Override
	public void onStart(int type) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int type, String url, Map<String, String> params, String result) {
		if (result == null || TextUtils.isEmpty(result)) {
			return;
		}
		Gson gson = new Gson();
		// Stays true unless a branch delivers data or a successful action, including when an
		// exception is caught, so the listener then gets CompleteRequestNoResult.
		boolean dataEmpty = true;
		String dataEmptyMsg = "";
		try{
			if (type == REQ.REQ_GET_FANS) {
				FansListInfo fansListInfo = GsonDealWith.parseLmbResultData(result, FansListInfo.class);
				// From page 2 on, new entries are appended to mFansListInfo, which must already
				// hold page 1; an empty later page ends with an empty no-result message.
				if (tempPage > 1) {
					if (fansListInfo != null && fansListInfo.fans_list != null && fansListInfo.fans_list.size() > 0) {
						mFansListInfo.fans_list.addAll(fansListInfo.fans_list);
						mEvent.FansDataUpdated(mFansListInfo, isFansInit, tempPage);
						dataEmpty = false;
					}
				} else {
					// Page 1 replaces the stored list and is always reported, even when parsing
					// returned null.
					mFansListInfo = fansListInfo;
					mEvent.FansDataUpdated(mFansListInfo, isFansInit, tempPage);
					dataEmpty = false;
				}
				// Cleared after the first fans response, so only that delivery carries isInit
				// true.
				isFansInit = false;
			} else if(type == REQ.REQ_GET_FOCUS) {
				FocusListInfo focusListInfo = GsonDealWith.parseLmbResultData(result, FocusListInfo.class);
				if (tempPage > 1) {
					if (focusListInfo != null && focusListInfo.follow_list!= null && focusListInfo.follow_list.size() > 0) {
						mFocusListInfo.follow_list.addAll(focusListInfo.follow_list);
						mEvent.FocusDataUpdated(mFocusListInfo, isFocusInit, tempPage);
						dataEmpty = false;
					}
				} else {
					mFocusListInfo = focusListInfo;
					mEvent.FocusDataUpdated(mFocusListInfo, isFocusInit, tempPage);
					dataEmpty = false;
				}
				isFocusInit = false;
			} else if(type == REQ.REQ_DO_FOCUS) {
				Type jsonType = new TypeToken<LmbRequestResult<Object>>() {
                }.getType();
				LmbRequestResult<Object> lr = gson.fromJson(result, jsonType);
				if ("0".equals(lr.ret)) {
					((BaseActivity) mActivity).showShortToast("已关注");
					dataEmpty = false;
					// Reloads page 1 of the shown list so the change appears; the isNext false
					// argument forces p=1.
					if (mReqType.equals(FocusAndFansActivity.ReqType.Fans)) {
						requestFansData(1, kw, false, false);
					} else if(mReqType.equals(FocusAndFansActivity.ReqType.Focus)){
						requestFocusData(1, kw, false);
					}
				} else {
					dataEmptyMsg = lr.msg;
				}
			} else if(type == REQ.REQ_CANCEL_FOCUS) {
				Type jsonType = new TypeToken<LmbRequestResult<Object>>() {
                }.getType();
				LmbRequestResult<Object> lr = gson.fromJson(result, jsonType);
				if ("0".equals(lr.ret)) {
					((BaseActivity) mActivity).showShortToast("已取消关注");
					dataEmpty = false;
					if (mReqType.equals(FocusAndFansActivity.ReqType.Fans)) {
						requestFansData(1, kw, false, false);
					} else if(mReqType.equals(FocusAndFansActivity.ReqType.Focus)){
						requestFocusData(1, kw, false);
					}
				} else {
					dataEmptyMsg = lr.msg;
				}
			}	
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		if (dataEmpty) {
			mEvent.CompleteRequestNoResult(dataEmptyMsg);
		}
	}

	@Override
	public void onFault(int type, String url, String result) {
		mEvent.CompleteRequestNoResult(result);
	}

	//activity 刷新方法接口
	public interface FocusAndFansEvent {
		/**
		 * Receives the whole accumulated list, not only the new page; page is 1 for a fresh list
		 * and higher when entries were appended.
		 */
		void FansDataUpdated(FansListInfo info,boolean isInit,int page);
		void FocusDataUpdated(FocusListInfo info,boolean isInit,int page);
		void CompleteRequestNoResult(String msg);
	}
}
