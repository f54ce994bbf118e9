/*
 * Base for bang list adapters that joins or quits a bang over the network and updates the tapped
 * view when the server answers. requestJoinOrExitBang shows a loading dialog, records the tapped
 * view in viewMap under the bid and runs an LmbRequestRunabel with this adapter as the callback.
 * onSuccess parses the reply, flips the BangInfo held in that view's tag, swaps its icon and
 * notifies a subclass or the hosting AllBangTabAct. It then drops the map entry and closes the
 * dialogs in every case. Subclasses hook in through the two onReqSuccess methods.
 */
package com.lanravo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanravo.MaMaHelp.AllBangTabAct;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.model.BangInfo;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.mallLib.view.LoadingDialog;
import com.lanravo.utils.AnalyticsEvent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 帮列表适配器基类
 */

public class TabBangBaseAdapter extends BaseAdapter implements LmbRequestCallBack {

	protected DisplayImageOptions options_565 = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.default_normal_pic)
			.showImageOnLoading(R.drawable.default_normal_pic).showImageOnFail(R.drawable.default_normal_pic).cacheInMemory(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
			.build();
	
	private Context mContext;
	/**
	 * Maps a bid string to the view whose tag holds its BangInfo, from request until reply;
	 * created on the first request.
	 */
	protected LinkedHashMap<String, View> viewMap;

	public interface JoinOrExitBangLister {
		public void joinOrExitBangOk(Integer bid);
	}
	
	public boolean isEditMode = false;
	private Dialog joinBangDialog, exitBangDialog;

	public TabBangBaseAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 处理大数字的显示 四舍五入转换为万
	 */
	public static String numericConversions(String fail_count) {
		// Example: "12345" / 10000 = 1.2345 rounds to 1, giving "1w"; "15000" rounds 1.5 up to
		// "2w"; "4999" rounds to 0 and is returned unchanged, as is text that does not parse;
		// empty text becomes "0".
		if (!Tools.isEmpty(fail_count)) {
			try {
				int transfor = Math.round(Float.valueOf(fail_count) / 10000);
				if (transfor > 0) {
					fail_count = Integer.valueOf(transfor) + "w";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			fail_count = "0";
		}
		return fail_count;
	}

	private void showJoinBangDialog(Context context) {
		// Each dialog is built once, with the first context given, and reused afterwards.
		if (null == joinBangDialog) {
			joinBangDialog = LoadingDialog.createLoadingDialog(context, "正在加帮");
		}

		if (!joinBangDialog.isShowing()) {
			joinBangDialog.show();
		}
	}

	private void showExitBangDialog(Context context) {
		if (null == exitBangDialog) {
			exitBangDialog = LoadingDialog.createLoadingDialog(context, "正在退帮");
		}
		if (!exitBangDialog.isShowing()) {
			exitBangDialog.show();
		}
	}

	private void dismissLoading(Context context) {

		if (null != joinBangDialog && joinBangDialog.isShowing()) {
			joinBangDialog.dismiss();
		}

		if (null != exitBangDialog && exitBangDialog.isShowing()) {
			exitBangDialog.dismiss();
		}
	}

	/**
	 * 加入或退出帮
	 * 
	 * @param isJoin
	 *            1退帮 其他加帮
	 */
	public void requestJoinOrExitBang(final int isJoin, final int cid,
			final String bid, View view) {
		// A negative cid or an empty bid skips the request without showing a dialog.
		if (cid <= -1 || Tools.isEmpty(bid)) {
			return;
		}
		if(viewMap == null)
			viewMap = new LinkedHashMap<String, View>();
		viewMap.put(bid, view);

		String url = null;
		
		if (1 == isJoin) {
			showExitBangDialog(mContext);
			url = Define.host + "/bang/quit";
		} else {
			showJoinBangDialog(mContext);
			url = Define.host + "/bang/join";
			// Analytics are recorded only for joins.
			collectIntoBangData();
		}

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("bid", bid + "");
		params.put("cid", cid + "");
		
		// bid must be numeric text because Integer.valueOf parses it; that number comes back as
		// the callback's bid and is turned back into a string to find the view.
		executorService.execute(new LmbRequestRunabel(mContext,Integer.valueOf(bid), url, params, this));
	}
	
	private void collectIntoBangData() {
		
		String collectTag = "";
		if (this instanceof RecommendBangAdapter) {
			collectTag = "3";
		} else {
			collectTag = "5";
		}
		Logcat.dLog("collectTag = " + collectTag);
		Tools.collectStringData(mContext, "10044", " | | |" + collectTag
				+ "|" + AllBangTabAct.bangNumber);
		HashMap<String, String> analyMap = new HashMap<String, String>();
		analyMap.put("MYBANGLIST_To", collectTag);
		analyMap.put("BangNnmber", AllBangTabAct.bangNumber + "");
		AnalyticsEvent.collectData_V7(mContext, "10044", analyMap);
	}

	@Override
	public void onStart(int bid) {

	}

	@Override
	public void onFault(int bid, String url, String result) {
		dismissLoading(mContext);
	}

	@Override
	public void onSuccess(int bid, String url, Map<String, String> params,
			String result) {
		try {
			LmbRequestResult r = GsonDealWith.parseReqRetData(mContext, result,
					false);

			// A ret of "0" means success; any other value just shows the server's message.
			if ("0".equals(r.ret)) {
				
				// MyBangAdapter instances get only the message and skip the view update, but the
				// finally block still clears the entry and the dialog.
				if (this instanceof MyBangAdapter) {
					this.onReqSuccess(bid, r.msg);
					return ;
				}
				
				View view = viewMap.get(bid + "");
				if(view != null) {
					BangInfo bangItem = (BangInfo) view.getTag();
					if(bangItem == null)
						return;
					// Flips the local flag to match the finished request and shows the icon for
					// the action now available.
					if (bangItem.isjoin == 1) {
						bangItem.isjoin = 0;
						Toast.makeText_2(mContext,r.msg == null ? "成功" : r.msg, Toast.LENGTH_SHORT).show();
						if(view instanceof ImageView) {
							((ImageView) view).setImageResource(R.drawable.bang_join_selector);
						}
					}
					else {
						bangItem.isjoin = 1;
						if(view instanceof ImageView) {
							((ImageView) view).setImageResource(R.drawable.bang_exit_selector);
						}
						Toast.makeText_2(mContext,r.msg == null ? "成功" : r.msg, Toast.LENGTH_SHORT).show();
					}

					// A RecommendBangAdapter is told about the updated item; otherwise the hosting
					// AllBangTabAct is told, when it is the context and the item has a bid.
					if (this instanceof RecommendBangAdapter) {
						onReqSuccess(bid, bangItem);
					}
					else if(mContext instanceof AllBangTabAct && !Tools.isEmpty(bangItem.bid)){
						((AllBangTabAct)mContext).joinOrExitBangOk(bid);
					}
				}
			} else {
				Toast.makeText_2(mContext, r.msg, Toast.LENGTH_SHORT).show();
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			viewMap.remove(bid + "");
			dismissLoading(mContext);
		}
	}
	
	/**
	 * Empty hooks that subclasses override to react after a successful request.
	 */
	public void onReqSuccess(int bid, BangInfo bangItem) {
		
	}
	
	public void onReqSuccess(int bid,  String msg) {
		
	}

}
