/*
 * Loads two paged goods lists, requested with type 1 and type 4, and keeps a separate accumulated
 * result for each. Both request methods build the same parameter map apart from type and share one
 * tempPage field. In onSuccess the response tag selects which list is replaced or extended. A
 * dataEmpty flag ensures that a response which delivers nothing ends in exactly one no-result
 * callback.
 */
package com.lanravo.MaMaHelp.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.lanravo.MaMaHelp.REQ;
import com.lanravo.MaMaHelp.model.LotusGoodsListInfo;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.domain.GsonDealWith;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class SelectLotusGoodsController implements LmbRequestCallBack {

	private ExecutorService mExecutorService;
	private LotusGoodsEvent mEvent;
	private Activity mActivity;
	/**
	 * Shared by both list kinds, so it reflects whichever request was made most recently.
	 */
	private int tempPage;
	/**
	 * Accumulated type-1 list: page 1 replaces it and later pages append to hehua_data.
	 */
	private LotusGoodsListInfo mLotusGrouponListInfo;
	/**
	 * Accumulated type-4 list, kept separately so the two lists do not mix.
	 */
	private LotusGoodsListInfo mLotusHeadShopListInfo;

	public SelectLotusGoodsController(Activity mActivity, ExecutorService mExecutorService, LotusGoodsEvent mEvent) {
		super();
		this.mActivity = mActivity;
		this.mExecutorService = mExecutorService;
		this.mEvent = mEvent;
	}

	/**
	 * Builds mvc=1, type=1, p and an optional kw in insertion order. For example, updatePage 2
	 * with nextPage true and keyWord "" sends p=3 and no kw.
	 */
	public void requestGrouponLotusGoodsListData(int updatePage, boolean nextPage, String keyWord) {
		if (mExecutorService != null && mActivity != null) {
			if (nextPage) {
				tempPage = updatePage + 1;
			} else {
				tempPage = 1;
			}
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("mvc", "1");
			params.put("type", "1");//团购
			params.put("p", tempPage + "");
			// TextUtils.isEmpty treats null and "" alike, so either one leaves out the kw
			// parameter.
			if (!TextUtils.isEmpty(keyWord)) {
				params.put("kw", keyWord);
			}
			REQ.getGrouponLotusGoodsListData(mExecutorService, mActivity, params, this);
		} else {
			mEvent.CompleteRequestNoResult("");
		}
	}

	public void requestHeadShopLotusGoodsListData(int updatePage, boolean nextPage, String keyWord) {
		if (mExecutorService != null && mActivity != null) {
			if (nextPage) {
				tempPage = updatePage + 1;
			} else {
				tempPage = 1;
			}
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("mvc", "1");
			params.put("type", "4"); // head shop
			params.put("p", tempPage + "");
			if (!TextUtils.isEmpty(keyWord)) {
				params.put("kw", keyWord);
			}
			REQ.getHeadShopLotusGoodsListData(mExecutorService, mActivity, params, this);
		} else {
			mEvent.CompleteRequestNoResult("");
		}
	}


	@Override
	public void onStart(int tag) {
	}

	@Override
	public void onSuccess(int tag, String url, Map<String, String> params, String result) {
		// A null or empty response returns here without calling the listener at all.
		if (TextUtils.isEmpty(result)) {
			return;
		}
		// dataEmpty is cleared only when a listener update is sent. Every other path, including an
		// unknown tag, an empty later page or an exception, ends in the no-result callback below
		// with an empty message.
		boolean dataEmpty = true;
		String dataEmptyMsg = "";
		try {
			if (tag == REQ.REQ_GET_GROUPONLOTUS) {
				LotusGoodsListInfo lotusGoodsListInfo = GsonDealWith.parseLmbResultData(result, LotusGoodsListInfo.class);
				// A later page is merged into the stored list, and the listener receives the whole
				// accumulated list with the page number.
				if (tempPage > 1) {
					if (null != lotusGoodsListInfo && lotusGoodsListInfo.hehua_data.size() > 0) {
						mLotusGrouponListInfo.hehua_data.addAll(lotusGoodsListInfo.hehua_data);
						mEvent.LotusGrouponDataUpdated(mLotusGrouponListInfo, tempPage);
						dataEmpty = false;
					}
				} else {
					// Page 1 replaces the stored list with whatever was parsed, null included, and
					// still counts as delivered.
					mLotusGrouponListInfo = lotusGoodsListInfo;
					mEvent.LotusGrouponDataUpdated(mLotusGrouponListInfo, tempPage);
					dataEmpty = false;
				}
			} else if (tag == REQ.REQ_GET_HEADSHOP){
				LotusGoodsListInfo lotusGoodsListInfo = GsonDealWith.parseLmbResultData(result, LotusGoodsListInfo.class);
				if (tempPage > 1) {
					// New items are appended only when the parsed page has a non-null, non-empty
					// list; otherwise dataEmpty stays true.
					if (null != lotusGoodsListInfo && lotusGoodsListInfo.hehua_data != null && lotusGoodsListInfo.hehua_data.size() > 0) {
						mLotusHeadShopListInfo.hehua_data.addAll(lotusGoodsListInfo.hehua_data);
						mEvent.LotusHeadShopDataUpdated(mLotusHeadShopListInfo, tempPage);
						dataEmpty = false;
					}
				} else {
					mLotusHeadShopListInfo = lotusGoodsListInfo;
					mEvent.LotusHeadShopDataUpdated(mLotusHeadShopListInfo, tempPage);
					dataEmpty = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (dataEmpty) {
			mEvent.CompleteRequestNoResult(dataEmptyMsg);
		}
	}

	@Override
	public void onFault(int tag, String url, String msg) {
		mEvent.CompleteRequestNoResult(msg);
	}

	public interface LotusGoodsEvent {
		void LotusGrouponDataUpdated(LotusGoodsListInfo info, int getPage);

		void LotusHeadShopDataUpdated(LotusGoodsListInfo info, int getPage);

		void CompleteRequestNoResult(String msg);
	}

}
