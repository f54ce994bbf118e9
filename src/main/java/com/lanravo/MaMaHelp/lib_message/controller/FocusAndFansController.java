/*
 * Drives the fans and following lists for one screen. It builds paged request parameters, sends
 * them through LibMessageREQ with itself as the callback, and reports parsed results to a
 * FocusAndFansEvent. A page-1 response replaces the cached list and later pages append to it, so a
 * load-more call must follow a page-1 response. A successful follow or unfollow reloads page 1 of
 * the list chosen by mReqType, reusing the last keyword.
 */
package com.lanravo.MaMaHelp.lib_message.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.FansListInfo;
import com.lanravo.MaMaHelp.base.model.FocusListInfo;
import com.lanravo.base.FocusAndFansEnum;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_message.MaMaHelp.LibMessageREQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/** 
 * 主要写了一些去获取粉丝列表和关注列表的方法，并且做处理 
 */
public class FocusAndFansController implements LmbRequestCallBack {
	private FocusAndFansEvent mEvent;
	private Activity mActivity;
	/**
	 * Static, so every controller instance shares it and it holds the value from the most recent
	 * constructor call.
	 */
	private static String mUid;
	private ExecutorService mExecutorService;
	/**
	 * Static like mUid; it decides which list is reloaded after a follow or unfollow.
	 */
	private static com.lanravo.base.FocusAndFansEnum mReqType;
	private FansListInfo mFansListInfo;
	private FocusListInfo mFocusListInfo;
	/**
	 * True until the first fans response is handled, then false for the life of the controller; it
	 * is passed to the event as isInit.
	 */
	private boolean isFansInit = true;
	private boolean isFocusInit = true;
	/**
	 * Holds the page of the most recent fans or focus request; onSuccess reads it when the
	 * response arrives to choose between replacing and appending.
	 */
	private int tempPage;
	private int pagesize = 10;
	private String kw = "";
	public FocusAndFansController(Activity act, ExecutorService exec, com.lanravo.base.FocusAndFansEnum reqType, String uid, FocusAndFansEvent event){
		mActivity = act; 
		mExecutorService = exec;
		mReqType = reqType;
		mUid = uid;
		mEvent = event;
	}
	/**
	 * 1,请求粉丝列表
	 * @param isLoadMore
	 */
	public void requestFansData(int currentPage, String kw, boolean isLoadMore, boolean isNewfans){
		// The keyword is stored so that a later follow or unfollow can reload the list with it.
		this.kw = kw;
		if (mExecutorService == null || mActivity == null) {
			mEvent.CompleteRequestNoResult("");
			return;
		}
		// Load-more asks for currentPage + 1, so currentPage 3 sends p=4; any other call sends
		// p=1.
		if (isLoadMore) {
			tempPage = currentPage + 1;
		}else {
			tempPage = 1;
		}
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("mvc", "1");
		if (!TextUtils.isEmpty(mUid)) {
			param.put("uid", mUid);
		}
		try {
			// kw must not be null, because URLEncoder.encode throws on null; UTF-8 is always
			// supported, so the catch should not run.
			param.put("kw", URLEncoder.encode(kw, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		param.put("p", tempPage + "");
		param.put("ps", pagesize + "");
		if (isNewfans) {
			param.put("referer", "newfans");
		}
		LibMessageREQ.getFansData(mExecutorService, mActivity, param, this);
	}
	
	/**
	 * 2,请求关注列表
	 * @param isLoadMore
	 */
	public void requestFocusData(int currentPage, String kw,boolean isLoadMore){
		this.kw = kw;
		if (mExecutorService == null || mActivity == null) {
			mEvent.CompleteRequestNoResult("");
			return;
		}
		if (isLoadMore) {
			tempPage = currentPage + 1;
		}else {
			tempPage = 1;
		}
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("mvc", "1");
		if(!TextUtils.isEmpty(mUid)){
			param.put("uid", mUid);
		}
		try {
			param.put("kw", URLEncoder.encode(kw, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		param.put("p", tempPage + "");
		param.put("ps", pagesize + "");
		LibMessageREQ.getFocusData(mExecutorService, mActivity, param, this);
	}
	
	/**
	 * 3,请求加关注
	 * @param uid
	 */
	public void requestDoFocus(String uid){
		if (mExecutorService == null || mActivity == null) {
			mEvent.CompleteRequestNoResult("");
			return;
		}
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// Follow sends the target as uid, while cancel sends it as fuid.
		param.put("uid", uid);
		LibMessageREQ.doFocus(mExecutorService, mActivity, param, this);
	}
	
	/**
	 * 4,请求取消关注
	 * @param uid
	 */
	public void requestCancelFocus(String uid){
		if (mExecutorService == null || mActivity == null) {
			mEvent.CompleteRequestNoResult("");
			return;
		}
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("fuid", uid);
		LibMessageREQ.cancelFocus(mExecutorService, mActivity, param, this);
	}
	
	@Override
	public void onStart(int reqCode) {
		
	}
	
	@Override
	public void onSuccess(int reqCode, String url,
			Map<String, String> params, String result) {
		// Starts true and is cleared only when a list update is delivered or a reload is started;
		// the finally block uses it to report "no result".
		boolean mIsNotCompleted = true;
		String msg = "";
		// An empty body returns before the try, so no callback fires at all.
		if (TextUtils.isEmpty(result)) {
			return;
		}
		Gson gson = new Gson();
		try {
			if (reqCode == LibMessageREQ.REQ_GET_FANS) {//粉丝
				JSONObject jsonObject = new JSONObject(result);
				
				FansListInfo fansListInfo = new FansListInfo();
				fansListInfo.parseData(jsonObject.optJSONObject("data"));
				// From page 2 on, an empty page delivers nothing and falls through to
				// CompleteRequestNoResult, which lets the caller treat it as the end of the list.
				// Appending also relies on an earlier page-1 response having set mFansListInfo.
				if(tempPage > 1){
					if(null != fansListInfo.fans_list && fansListInfo.fans_list.size() > 0){
						mFansListInfo.fans_list.addAll(fansListInfo.fans_list);
						mEvent.FansDataUpdated(mFansListInfo , isFansInit, tempPage);
						mIsNotCompleted = false;
					}
				}else{
					mFansListInfo = fansListInfo;
					mEvent.FansDataUpdated(mFansListInfo, isFansInit, tempPage);
					mIsNotCompleted = false;
				}
				isFansInit = false;
			}else if (reqCode == LibMessageREQ.REQ_GET_FOCUS) {//关注
				FocusListInfo focusListInfo = FocusListInfo.parseData(new JSONObject(result).optJSONObject("data"));
				if(tempPage > 1){
					if(null != focusListInfo && null != focusListInfo.follow_list && focusListInfo.follow_list.size() > 0){
						mFocusListInfo.follow_list.addAll(focusListInfo.follow_list);
						mEvent.FocusDataUpdated(mFocusListInfo, isFocusInit, tempPage);
						mIsNotCompleted = false;
					}
				}else{
					mFocusListInfo = focusListInfo;
					mEvent.FocusDataUpdated(mFocusListInfo, isFocusInit, tempPage);
					mIsNotCompleted = false;
				}
				isFocusInit = false;
			}else if (reqCode == LibMessageREQ.REQ_DO_FOCUS) {//加关注
				LmbRequestResult lrr = gson.fromJson(result, new TypeToken<LmbRequestResult<Object>>() {}.getType());
				// A ret of "0" means success, and the toast requires mActivity to be an
				// LmbBaseActivity. Any other ret copies the server message into msg, and the
				// return still runs finally, which passes msg to CompleteRequestNoResult.
				if ("0".equals(lrr.ret)) {
					((LmbBaseActivity) mActivity).showShortToast("已关注");
				} else {
					msg = lrr.msg;
					return;
				}
				// 刷新列表后不再回调无结果
				mIsNotCompleted = false;
				// Reloads page 1 of the list named by mReqType with the stored keyword; the
				// reload's response comes back through onSuccess.
				if (mReqType.equals(com.lanravo.base.FocusAndFansEnum.Fans)) {
					requestFansData(1, kw, false, false);
				}else if (mReqType.equals(com.lanravo.base.FocusAndFansEnum.Focus)) {
					requestFocusData(1, kw, false);
				}
			}else if (reqCode == LibMessageREQ.REQ_CANCEL_FOCUS) {//取消关注
				LmbRequestResult lrr = gson.fromJson(result, new TypeToken<LmbRequestResult<Object>>() {}.getType());
				if ("0".equals(lrr.ret)) {
					((LmbBaseActivity) mActivity).showShortToast("已取消关注");
				} else {
					msg = lrr.msg;
					return;
				}
				mIsNotCompleted = false;
				if (mReqType.equals(com.lanravo.base.FocusAndFansEnum.Fans)) {
					requestFansData(1,kw, false, false );
				}else if (mReqType.equals(com.lanravo.base.FocusAndFansEnum.Focus)) {
					requestFocusData(1, kw, false);
				}
			}
		} catch (Exception e) {
			// A parse failure is logged and ends the call, and finally then reports "no result"
			// with msg, which is still empty here.
			e.printStackTrace();
			return;
		} finally{
			if (mIsNotCompleted) {
				mEvent.CompleteRequestNoResult(msg);
			}
		}
	}
	
	@Override
	public void onFault(int reqCode, String url, String errorMsg) {
		// Passes the transport error text straight to the event.
		mEvent.CompleteRequestNoResult(errorMsg);
	}
	/**
	 * These are the callbacks the screen implements. The two update methods receive the whole
	 * accumulated list, the isInit flag and the page just loaded.
	 */
	public interface FocusAndFansEvent{
		void FocusDataUpdated(FocusListInfo focusInfo , boolean isInit, int page);
		void FansDataUpdated(FansListInfo fansInfo, boolean isInit, int page);
		void CompleteRequestNoResult(String message);
	}
}
