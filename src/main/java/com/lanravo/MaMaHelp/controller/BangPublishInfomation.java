/*
 * Routes a "publish" tap on a board detail screen to the right composer according to the board's
 * bang_type. Guests are sent to login instead. For types 2, 3 and 4 a chooser dialog is shown, and
 * its second choice needs posting limits fetched from the topic-add/getconfig endpoint and cached
 * in mLimit. currentType remembers which push method started the fetch, so onSuccess can replay it
 * once the limits arrive.
 */
package com.lanravo.MaMaHelp.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanravo.MaMaHelp.BangDetailActivity;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.SelectTopicTypeExpertQuestionDepartment;
import com.lanravo.MaMaHelp.SendTopicLotusActivity;
import com.lanravo.MaMaHelp.SendTopicNormalActivity;
import com.lanravo.MaMaHelp.SendTopicTaobaoActivity;
import com.lanravo.MaMaHelp.Tao_Bao_Info_Upload;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.model.BangInfo;
import com.lanravo.MaMaHelp.model.SelectTypeBang;
import com.lanravo.MaMaHelp.model.SendTopicLimitAll;
import com.lanravo.MaMaHelp.model.SendTopicLimitHeHua;
import com.lanravo.MaMaHelp.model.SendTopicLimitSameCity;
import com.lanravo.MaMaHelp.model.SendTopicLimitTaoBao;
import com.lanravo.MaMaHelp.ui.BaseWebView;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.domain.GsonDealWith;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BangPublishInfomation implements LmbRequestCallBack {

	/**
	 * Request code handed to LmbRequestRunabel; onSuccess does not check it because this is the
	 * only request made.
	 */
	public static final int REQ_LIMIT = 0;
	/**
	 * These values mirror bang_type; TYPE_HEHUA only serves as a currentType marker.
	 */
	private static final int TYPE_CITY = 4;
	private static final int TYPE_GOODS = 2;
	public static final int TYPE_HEHUA = 5;
	private static final int TYPE_NOMAL = 0;
	private static final int TYPE_TAO = 3;
	private static final int TYPE_EXPORT = 1; // 需要回答专家问题的话题

	private BangDetailActivity mActivity = null;
	private BangInfo mBangInfo;
	/**
	 * -1 means no push is waiting on the limits request; it is not reset, but once mLimit is set
	 * the push methods no longer read it.
	 */
	private int currentType = -1;
	private boolean isRequesting = false;
	private SendTopicLimitAll mLimit = null;

	public BangPublishInfomation(BangDetailActivity activity, BangInfo info) {
		mActivity = activity;
		mBangInfo = info;
	}

	public void publishInfomation() {
		// checkGuest returns true when it redirected to login, in which case nothing else happens.
		if (!checkGuest()) {
			

			// Types other than the five handled fall to default and do nothing.
			switch (mBangInfo.bang_type) {// 普通版,博士团,一般购物,柜子,同城活动
			case TYPE_NOMAL:
				SendTopicNormalActivity.startInstance(mActivity, mBangInfo.bid);
				break;
			case TYPE_EXPORT:
				SelectTypeBang mSelectedExportBang = new SelectTypeBang();// 需要回答专家问题的话题
				mSelectedExportBang.bid = mBangInfo.bid;
				SelectTopicTypeExpertQuestionDepartment.startInstance(mActivity, mSelectedExportBang);
				break;
			case TYPE_GOODS:
				String[] strs_goods = new String[] { "普通话题", "淘宝商品" };
				showSelectDialog(strs_goods);
				break;
			case TYPE_TAO:
				// Types 2 and 3 show the same choices; the second item goes to pushTaoBaoInfo
				// because their bang_type is not 4.
				String[] strs_tao = new String[] { "普通话题", "淘宝商品" };
				showSelectDialog(strs_tao);
				break;
			case TYPE_CITY:
				String[] strs_city = new String[] { "普通话题", "同城活动" };
				showSelectDialog(strs_city);
				break;
			default:
				break;
			}
		}
	}

	private boolean checkGuest() {
		// 用户组登陆游客
		boolean isTourist = false;
		if (Login.isTouristLogin(mActivity)) {
			isTourist = true;
			// Starts login on the activity with request code 500, so the result goes back to that
			// activity.
			Login.startLoginForResult(mActivity, 500);
		}
		return isTourist;
	}

	private void requesetLimit() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("mvc", "1");
		String url = Define.host + "/topic-add/getconfig";
		// Runs the request on the activity's executor with this object as callback, so the result
		// arrives in onSuccess or onFault.
		mActivity.executorService.execute(new LmbRequestRunabel(mActivity, REQ_LIMIT, url, params, this));
	}

	private void showSelectDialog(String[] strs) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("选择发贴类型");
		builder.setItems(strs, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index into the shown array; index 0 is always the plain topic.
				if (which == 0) {
					SendTopicNormalActivity.startInstance(mActivity, mBangInfo.bid);
				} else if (which == 1) {
					// 4 equals TYPE_CITY, so city boards get the event flow and the rest get the
					// goods flow.
					if (mBangInfo.bang_type == 4) {
						pushCity();
					} else {
						pushTaoBaoInfo();
					}
				} else if (which == 2) {
					pushHeHua();
				}
				dialog.dismiss();
			}
		});
		builder.show();
	}

	public void pushTaoBaoInfo() {
		// The first tap only starts the fetch and records the pending type; the tap is replayed
		// from onSuccess.
		if (mLimit == null) {
			requesetLimit();
			currentType = TYPE_TAO;
		} else if (mLimit != null) {
			SendTopicLimitTaoBao taobao = mLimit.taobao_data;
			int _taobao_binding = (Integer) Tools.parseSimpleObject(taobao.taobao_binding, -1);
			// 2 opens the composer, 0 asks to bind an account, 1 shows the server message; any
			// other value does nothing.
			if (_taobao_binding == 2) {
				SendTopicTaobaoActivity.startInstance(mActivity, mBangInfo.bid);
			} else if (_taobao_binding == 0) {
				Tools.showConfirmDialog(mActivity, taobao.taobao_msg, R.string.dialog_binding, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Tao_Bao_Info_Upload.startInstance(mActivity, false);
					}

				}, false);
			} else if (_taobao_binding == 1) {
				mActivity.showShortToast(taobao.taobao_msg);
			}
		}
	}

	public void pushCity() {
		if (mLimit == null) {
			requesetLimit();
			currentType = TYPE_CITY;
		} else if (mLimit != null) {
			SendTopicLimitSameCity sameSityTopic = mLimit.activity_data;
			// Compares as integers; for example activity_lv "3" and activity_limit "5" give 3 < 5,
			// so the toast says LV5 is needed.
			if (Integer.valueOf(sameSityTopic.activity_lv) >= Integer.valueOf(sameSityTopic.activity_limit)) {
				String linkUrl = mBangInfo.activity_link;
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("url", linkUrl);
				hashMap.put("title", "同城活动");
				BaseWebView.startBy(mActivity, hashMap);
				Tools.dataStatV7(mActivity, "10075", "HDedit_to", "1", " | | |1| ");
			} else {
				mActivity.showShortToast("发布同城活动需LV" + sameSityTopic.activity_limit + "以上哦");
			}
		}
	}

	public void pushHeHua() {
		if (mLimit == null) {
			requesetLimit();
			currentType = TYPE_HEHUA;
		} else if (mLimit != null) {
			SendTopicLimitHeHua hehua = mLimit.hehua_data;
			// Needs both level at or above the limit and hehua_geek equal to 1; level 6, limit 5,
			// geek 0 still gets the toast.
			if (Integer.valueOf(hehua.hehua_lv) >= Integer.valueOf(hehua.hehua_limit) && Integer.valueOf(hehua.hehua_geek) == 1) {
				SendTopicLotusActivity.startInstance(mActivity, mBangInfo.bid);
			} else {
				mActivity.showShortToast("达到LV" + hehua.hehua_limit + "以上的荷花团长可以发布团购商品哦");
			}
		}
	}

	@Override
	public void onStart(int posotion) {

	}

	@Override
	public void onSuccess(int requestCode, String url, Map<String, String> header, String result) {
		// Caches the limits for all three checks, then replays whichever push was waiting.
		mLimit = GsonDealWith.parseLmbResultData(result, SendTopicLimitAll.class);
		switch (currentType) {
		case TYPE_TAO:
			pushTaoBaoInfo();
			break;
		case TYPE_CITY:
			pushCity();
			break;
		case TYPE_HEHUA:
			pushHeHua();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFault(int requestCode, String url, String errorInfo) {

	}

}
