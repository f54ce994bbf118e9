/*
 * Base list adapter that joins or quits a group on the server and updates the tapped button when
 * the answer arrives. requestJoinOrExitBang stores the tapped view in viewMap under the group id,
 * shows a loading dialog and submits the request with that id as its mark. onSuccess finds the
 * view again by the mark, flips the join state kept in the view's BangInfo tag, and swaps the
 * icon. It then hands off to a subclass hook or the hosting activity. The dialogs are shared by
 * both paths and dismissed after success or fault.
 */
package com.lanravo.lib_bang.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonSyntaxException;
import com.lanravo.MaMaHelp.base.model.BangInfo;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_bang.MaMaHelp.AllBangTabAct;
import com.lanravo.lib_bang.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.base.view.LoadingDialog;
import com.lanravo.skin.SkinUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class TabBangBaseAdapter extends BaseAdapter implements LmbRequestCallBack {
	protected LinkedHashMap<String, View> viewMap;
	private Context mContext;
	public boolean isEditMode = false;
	private Dialog joinBangDialog,exitBangDialog;

	public TabBangBaseAdapter(Context context) {
		mContext = context;
	}
	
	/**
	 * 显示加帮进度条的dialog
	 */
	private void showJoinBangDialog(Context context) {
		// The dialog is created once with the first context passed and reused for later requests.
		if (null == joinBangDialog) {
			joinBangDialog = LoadingDialog.createLoadingDialog(context, "正在加帮");
		}

		if (!joinBangDialog.isShowing()) {
			joinBangDialog.show();
		}
	}

	/**
	 * 显示退帮进度条的dialog
	 */
	private void showExitBangDialog(Context context) {
		if (null == exitBangDialog) {
			exitBangDialog = LoadingDialog.createLoadingDialog(context, "正在退帮");
		}

		if (!exitBangDialog.isShowing()) {
			exitBangDialog.show();
		}
	}

	/**
	 * 关闭dialog
	 */
	private void dismissLoading(Context context) {
		// Both dialogs are closed because the callbacks do not track which kind of request was
		// running.
		if (joinBangDialog != null && joinBangDialog.isShowing()) {
			joinBangDialog.dismiss();
		}
		if (exitBangDialog != null && exitBangDialog.isShowing()) {
			exitBangDialog.dismiss();
		}
	}
	

	/**
	 * 加入或退出帮派 type：1 表示退出，其他表示加入；cid 大于 -1 且 bid 不为空时才发起请求
	 */
	public void requestJoinOrExitBang(int type, int cid, String bid, View v) {
		// A cid of -1 or an empty bid sends nothing and shows no dialog. The bid must parse as an
		// int because it becomes the request mark: bid "123" gives mark 123, and the view is
		// stored under "123", which onSuccess rebuilds as URLMark + "".
		if (cid > -1 && !BaseTools.isEmpty(bid)) {
			if (viewMap == null) {
				viewMap = new LinkedHashMap<String, View>();
			}
			// A second request for the same bid made before the first answer replaces the stored
			// view.
			viewMap.put(bid, v);

			String url;
			if (1 == type) {
				showExitBangDialog(mContext);
				url = BaseDefine.host + "/bang/quit";
			} else {
				showJoinBangDialog(mContext);
				url = BaseDefine.host + "/bang/join";
				collectIntoBangData();// 加入帮派数据统计上报
			}

			LinkedHashMap<String, String> mapParams = new LinkedHashMap<String, String>();
			mapParams.put("bid", "" + bid);
			mapParams.put("cid", "" + cid);
			executorService.execute(new LmbRequestRunabel(mContext, Integer.valueOf(bid), url, mapParams, this));
		}
	}
	
	private void collectIntoBangData() {// 加入帮派数据统计
		String collectTag;
		// Join events are tagged 3 from RecommendBangAdapter and 5 from any other adapter, then
		// sent through both statistics channels with the current group count.
		if (this instanceof RecommendBangAdapter) {
			collectTag = "3";
		} else {
			collectTag = "5";
		}

		Logcat.dLog("collectTag = " + collectTag);
		BaseTools.collectStringData(mContext, "10044", " | | |" + collectTag + "|" + AllBangTabAct.bangNumber);

		// statV7
		HashMap<String, String> datamap = new HashMap<String, String>();
		datamap.put("MYBANGLIST_To", collectTag);
		datamap.put("BangNnmber", "" + AllBangTabAct.bangNumber);
		AnalyticsEvent.collectData_V7(mContext, "10044", datamap);
	}

	@Override
	public void onStart(int URLMark) {
	}

	@Override
	public void onFault(int URLMark, String error, String httpUrl) {
		dismissLoading(mContext);
	}

	@Override
	public void onSuccess(int URLMark, String httpUrl, Map<String, String> result, String resultJson) {
		try {
			LmbRequestResult data = BaseTools.getJsonResult(resultJson, JSONObject.class);
			// Any ret other than "0" only shows the server message; the view keeps its state.
			if ("0".equals(data.ret)) {
				// MyBangAdapter skips the toggle and gets only the server message through its
				// hook.
				if (this instanceof MyBangAdapter) {// 如果是退出某个具体帮派
					onReqSuccess(URLMark, data.msg);
				} else {
					View view = viewMap.get(URLMark + "");
					if (view != null) {
						BangInfo bangInfo = (BangInfo) view.getTag();
						if (bangInfo != null) {
							// The new state follows the stored isjoin, not the requested type. A
							// value of 1 becomes 0 with the join icon, and any other value becomes
							// 1 with the joined icon. The skin drawable is used when the skin has
							// one; otherwise the bundled resource is used.
							if (bangInfo.isjoin == 1) {
								bangInfo.isjoin = 0;
								
								LmbToast.makeText(mContext, (data.msg != null ? data.msg : "成功"),
										0).show();
								if (view instanceof ImageView) {
									if (null != SkinUtil.getdrawableByName("bang_join_selector")) {
										SkinUtil.setImageSrc(((ImageView) view), "bang_join_selector");
										((ImageView) view).setImageDrawable(SkinUtil.getdrawableByName("bang_join_selector"));
									} else {
										((ImageView) view).setImageDrawable(mContext.getResources().getDrawable(R.drawable.bang_join_selector));
									}

								}

							} else {
								bangInfo.isjoin = 1;
								if (view instanceof ImageView) {
									if (null != SkinUtil.getdrawableByName("button_joined_hig")) {
										SkinUtil.setImageSrc(((ImageView) view), "button_joined_hig");
										((ImageView) view).setImageDrawable(SkinUtil.getdrawableByName("button_joined_hig"));
									} else {
										((ImageView) view).setImageDrawable(mContext.getResources().getDrawable(R.drawable.button_joined_hig));
									}
								}
								LmbToast.makeText(mContext, (data.msg != null ? data.msg : "成功"),
										0).show();
							}
							
							// RecommendBangAdapter handles the result in its own hook. Other
							// adapters notify the host only when it is an AllBangTabAct and the
							// group has a bid.
							if (this instanceof RecommendBangAdapter) {
								onReqSuccess(URLMark, bangInfo);
							} else {
								if (mContext instanceof AllBangTabAct) {
									if (!BaseTools.isEmpty(bangInfo.bid)) {
										((AllBangTabAct) mContext).joinOrExitBangOk(URLMark);
									}
								}
							}
						}
					}
				}
			} else {
				LmbToast.makeText(mContext, data.msg, 0).show();
			}
		} catch (JsonSyntaxException exception) {
			exception.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after success, server errors and thrown exceptions alike, so the mapping is
			// dropped and the dialog closed after each answer.
			viewMap.remove(URLMark + "");
			dismissLoading(mContext);
		}
	}

	/**
	 * description:用于子类覆盖，在请求成功方法回调中处理新的需求
	 */
	public void onReqSuccess(int URLMark, BangInfo bangInfo){};
	
	/**
	 * description:用于子类覆盖，在请求成功方法回调中处理新的需求
	 */
	public void onReqSuccess(int URLMark, String msg){};
	
	public interface JoinOrExitBangLister {
		public void joinOrExitBangOk(Integer bid);// 加又或者退出帮派成功之后调用 bid:帮派id
	}
}
