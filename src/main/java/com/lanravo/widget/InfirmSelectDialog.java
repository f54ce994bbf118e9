/*
 * Bottom sheet with cancel, report and blacklist buttons for another user, identified by uid.
 * onCreate builds the sheet at full screen width and labels the blacklist button from the isBlack
 * flag. onClick routes taps to the static request helpers and records an analytics click according
 * to the page type. The helpers queue background requests on the caller's executor and pass along
 * the caller's callback. Being static, they can also be used without showing the dialog.
 */
package com.lanravo.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.REQ;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.utils.AnalyticsEvent;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;

public class InfirmSelectDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private boolean isBlack = false;
	private String uid;
	private int mType;
	private LmbRequestCallBack mListener;
	private ExecutorService executorService;

	public InfirmSelectDialog(Activity activity, boolean isBlack, String uid, int type,
			ExecutorService executorService, LmbRequestCallBack mListener) {
		super(activity, R.style.attr_dialog);
		mContext = activity;
		this.isBlack = isBlack;
		this.uid = uid;
		this.mType = type;
		this.mListener = mListener;
		this.executorService = executorService;
		this.setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inform_select_dialog);

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp;
		dialogWindow.setGravity(Gravity.BOTTOM);
		lp = dialogWindow.getAttributes();
		lp.width = Tools.getScreenSize(getContext()).x;
		dialogWindow.setAttributes(lp);

		findViewById(R.id.cancel_btn).setOnClickListener(this);
		findViewById(R.id.jubao).setOnClickListener(this);
		Button blackBtn = (Button) findViewById(R.id.heimingdan);
		// isBlack true means the user is already blacklisted, so the button offers removal
		// instead.
		blackBtn.setText(isBlack ? "解除黑名单" : "加入黑名单");
		blackBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel_btn) {
			dismiss();
		} else if (v.getId() == R.id.jubao) {
			jubao(mContext, executorService, mListener, uid);
			// Type 1 and type 5 log to different analytics pages, with code "4" for a report here
			// and "6" for the blacklist button below; other types log nothing.
			if (1 == mType) {
				AnalyticsEvent.collectOtherPageClick(mContext, "4");
			} else if (5 == mType) {
				AnalyticsEvent.collectGeekPageClick(mContext, "4");
			}
		} else if (v.getId() == R.id.heimingdan) {
			// Removal sends its request at once and leaves this dialog open. Adding first asks for
			// confirmation in BlackConfirmDialog and closes this dialog.
			if (isBlack) {
				clearBlank(mContext, executorService, mListener, uid);
			} else {
				new BlackConfirmDialog(mContext, uid, executorService, mListener).show();
				dismiss();
			}
			if (1 == mType) {
				AnalyticsEvent.collectOtherPageClick(mContext, "6");
			} else if (5 == mType) {
				AnalyticsEvent.collectGeekPageClick(mContext, "6");
			}
		}
	}

	public static void addBlank(Context context, ExecutorService executorService, LmbRequestCallBack listener,
			String uid) {
		blankAction(context, executorService, listener, uid, "0");
	}

	public static void clearBlank(Context context, ExecutorService executorService, LmbRequestCallBack listener,
			String uid) {
		blankAction(context, executorService, listener, uid, "1");
	}

	/**
	 * Add and remove share one endpoint and differ only in act, "0" or "1". The request code is
	 * also chosen from act, so any value other than "1" is tagged as an add.
	 */
	public static void blankAction(Context context, ExecutorService executorService, LmbRequestCallBack listener,
			String uid, String act) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("fuid", uid);
		params.put("act", act);
		String url = Define.host + "/user/member/black";
		executorService.execute(new LmbRequestRunabel(context,
				act.equals("1") ? REQ.REQ_CLEAR_BLANK : REQ.REQ_ADD_BLANK, url, params, listener));
	}

	/**
	 * Sends only the target uid to the report endpoint, under its own request code; this does not
	 * close the dialog.
	 */
	public static void jubao(Context context, ExecutorService executorService, LmbRequestCallBack listener, String uid) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", uid);
		String url = Define.host + "/user/report";
		executorService.execute(new LmbRequestRunabel(context, REQ.REQ_JUBAO_USER, url, params, listener));
	}

}
