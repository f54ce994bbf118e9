/*
 * Base for the favorites tab fragments. It keeps the host activity from onAttach and sends
 * favorite-list requests for topics or goods, each with request code 1. The sealed onSuccess
 * passes only responses whose ret is "0" to the subclass's onReqSuccess. Other responses,
 * exceptions and faults show the reload view, and loading is always dismissed. `uid` is never
 * assigned in this class, so subclasses must set it before requesting.
 */
package com.lanravo.MaMaHelp.favorite;

import android.app.Activity;

import com.lanravo.MaMaHelp.base.TabBaseFragment;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class FavoriteBaseFragment extends TabBaseFragment implements LmbRequestCallBack{
	protected Activity mActivity;
	protected String uid;

	protected boolean hadSettedGoodsList = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	/**
	 * Passes both flags to the app manager, then decides visibility. If isoldUser is "0" the
	 * result is true; otherwise it is true unless isOldUsershowPage is "1". For example, ("1","1")
	 * gives false and ("1","0") gives true.
	 */
	protected boolean isShowGoodsList(String isoldUser, String isOldUsershowPage) {
		AppManagerWrapper.getInstance().getAppManger().setFavBtnHiddenOrShow(mActivity, isoldUser,
				isOldUsershowPage);
		if ("0".equals(isoldUser)) {
			return true;
		} else {
			return !"1".equals(isOldUsershowPage);
		}
	}

	/**
	 * Hits the same endpoint as requesMyFavGoods and adds sort_type. Both methods use request code
	 * 1, so their responses cannot be told apart by code.
	 */
	public void requesMyFavTopic(int sort_type, int type, int p) {
		String url = BaseDefine.host + "/user-detail/myfav";
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("mvc", "1");
		map.put("uid", uid);
		map.put("sort_type", "" + sort_type);
		map.put("type", "" + type);
		map.put("p", "" + p);
		executorService.execute(new LmbRequestRunabel(mActivity, 1, url, map, this));

	}

	public void requesMyFavGoods(int type, int p) {
		String url = BaseDefine.host + "/user-detail/myfav";
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("mvc", "1");
		map.put("uid", uid);
		map.put("type", "" + type);
		map.put("p", "" + p);
		executorService.execute(new LmbRequestRunabel(mActivity, 1, url, map, this));
	}

	@Override
	public void onStart(int reqCode) {

	}

	@Override
	public void onFault(int reqCode, String url, String errorMsg) {
		dismissLoading();
		setReloadVisiable();
	}

	/**
	 * Final, so subclasses handle results only through onReqSuccess.
	 */
	@Override
	public final void onSuccess(int reqCode, String url, Map<String, String> params, String response) {
		try {
			JSONObject result = new JSONObject(response);
			String ret = result.optString("ret");
			if ("0".equals(ret)) {
				onReqSuccess(reqCode, url, params, response);
			} else {
				setReloadVisiable();
			}
		} catch (Exception e) {
			e.printStackTrace();
			setReloadVisiable();
		} finally {
			dismissLoading();
		}
	}
	
	public abstract  void onReqSuccess(int reqCode, String url, Map<String, String> params, String response) throws Exception;

}
