/*
 * Base class for the favorites tabs. It keeps the attached activity, sends the "myfav" request on
 * the fragment's executor, and screens each response. onSuccess is final, so subclasses receive
 * only bodies whose "ret" is "0", through onReqSuccess. Failures show the reload view.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;

import com.lanravo.MaMaHelp.base.TabBaseFragment;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class FavoriteBaseFragment extends TabBaseFragment implements LmbRequestCallBack{
	/**
	 * Must be set before requesMyFav, which sends it as the "uid" parameter.
	 */
	protected String uid;
	protected Activity mActivity;
	protected boolean hadSettedGoodsList = false;// 是否已经加载过数据
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	/**
	 * 判断是否显示商品的列表
	 */
	protected boolean isShowGoodsList(String isHideFav,String toUidCheck) {
		if(mActivity instanceof MyFavoritesActivity)
			((MyFavoritesActivity)mActivity).setFavBtnHiddenOrShow(isHideFav, toUidCheck);
		// Cases: isHideFav "0" gives true; otherwise toUidCheck "1" gives false; anything else,
		// including null, gives true.
		if("0".equals(isHideFav))
			return true;
		else if("1".equals(toUidCheck))
			return false;
		else
			return true;
	}

	/**
	 * 请求我的收藏的列表，根据参数可以请求不同的tab栏下的数据
	 */
	public void requesMyFav(int type, int p) {
		String url = Define.host + "/user-detail/myfav";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("mvc", "1");
		params.put("uid", uid);
		params.put("type", "" + type);
		params.put("p", "" + p);
		// Every call uses request id 1, so subclasses see whichRequest 1 for these responses.
		executorService.execute(new LmbRequestRunabel(mActivity,
				1, url, params, this));
	}

	@Override
	public void onStart(int whichRequest) {
	}

	@Override
	public void onFault(int whichRequest, String url, String msg) {
		dismissLoading(mActivity);
		setReloadVisiable();
	}

	@Override
	public final void onSuccess(int whichRequest, String url,
			Map<String, String> params, String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			// optString returns "" for a missing key, so a body without "ret" is treated as a
			// failure. {"ret":"0"} reaches onReqSuccess; {"ret":"1"} shows reload.
			String retcode = jsonObject.optString("ret");
			if ("0".equals(retcode)) {
				onReqSuccess(whichRequest, url, params, data);
			} else {
				setReloadVisiable();
			}
		} catch (Exception e) {
			// Parse errors and exceptions thrown by onReqSuccess both end here and show the reload
			// view.
			e.printStackTrace();
			setReloadVisiable();
		} finally {
			// The loading indicator is dismissed on every path.
			dismissLoading(mActivity);
		}
	}
	
	public abstract void onReqSuccess(int whichRequest, String url,
			Map<String, String> params, String data) throws Exception;

}
