/*
 * Shows a full-width bottom sheet offering cancel, report and add-or-remove blacklist actions for
 * one user, and exposes static helpers that post blacklist and report requests to the server.
 * Clicks route through onClick: reporting opens a reason picker and sends the chosen reason for
 * the user. Blacklisting either asks for confirmation or, when the user is already blacklisted,
 * sends the removal at once. Requests run on the caller's ExecutorService and report back through
 * the caller's LmbRequestCallBack under the request codes declared here.
 */
package com.lanravo.base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.widget.ReportManager;
import com.ralbero.activity.R;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;

public class InfirmSelectDialog extends Dialog implements OnClickListener {

	protected static final int TYPE_EDITOR = 3;
	protected static final int TYPE_EXPERT = 2;
	protected static final int TYPE_MINE = 0;
	public static final int TYPE_GEEK = 5;
	public static final int TYPE_HIM = 1;
	public static int REQ_ADD_BLANK = 7550041;
	public static int REQ_CLEAR_BLANK = 7550042;
	public static int REQ_JUBAO_USER = 7550043;
	private Context mContext;
	private int mType;
	private boolean isBlack = false; // 是否已经在黑名单中
	private String uid;
	private ExecutorService executorService;
	private LmbRequestCallBack mListener;
	private ReportManager reportManager;

	/**
	 * The report action casts the context, so it must also be an LmbBaseActivity; a tap outside
	 * the dialog cancels it.
	 */
	public InfirmSelectDialog(Activity context, boolean isBlack, String uid, int type, ExecutorService executorService,
			LmbRequestCallBack mListener) {
		super(context, R.style.attr_dialog);
		this.mContext = context;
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
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Width is forced to the screen width so the bottom-gravity sheet spans edge to edge.
		layoutParams.width = BaseTools.getScreenSize(getContext()).x;
		window.setAttributes(layoutParams);

		findViewById(R.id.cancel_btn).setOnClickListener(this);
		findViewById(R.id.jubao).setOnClickListener(this);
		
		Button heiming = (Button) findViewById(R.id.heimingdan);
		// The button reads "remove from blacklist" when isBlack is true and "add to blacklist"
		// otherwise.
		heiming.setText(isBlack?"解除黑名单":"加入黑名单");
		heiming.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel_btn) {
			dismiss();
		} else if (v.getId() == R.id.jubao) {
			// The ReportManager is created once and reused on later taps, but its reason callback
			// is replaced on each tap.
			if(reportManager==null){
				reportManager = new ReportManager();
			}
			reportManager.setiDataCallBack(new ReportManager.IDataCallBack() {
				@Override
				public void onReasonId(String reasonid) {
					ReportManager.reportUser((LmbBaseActivity) mContext,uid,reasonid);
				}
			});
			reportManager.showSelectLayout((Activity) mContext);
			dismiss();
			if (TYPE_HIM == mType) {
				AnalyticsEvent.collectOtherPageClick(mContext, "4");
			} else if (TYPE_GEEK == mType) {
				AnalyticsEvent.collectGeekPageClick(mContext, "4");
			}
		} else if (v.getId() == R.id.heimingdan) {
			// Tourist logins get the login dialog instead and return early, so no blacklist
			// request or analytics event is sent.
			if(AppManagerWrapper .getInstance().getAppManger().isTouristLogin(mContext)&&mContext instanceof LmbBaseActivity){
				((LmbBaseActivity) mContext).mLoginDialog.setType(17).showDialog();
				return;
			}
			if (isBlack) {
				// Removal goes straight to the server without confirmation, and this dialog is not
				// dismissed on this branch.
				clearBlank(mContext, executorService, mListener, uid);
			} else {
				BlackConfirmDialog blackDialog = new BlackConfirmDialog(mContext, uid, executorService, mListener);
				blackDialog.show();
				dismiss();
			}
			
			// Only TYPE_HIM and TYPE_GEEK pages log the click; other types log nothing.
			if (TYPE_HIM == mType) {
				AnalyticsEvent.collectOtherPageClick(mContext, "6");
			} else if (TYPE_GEEK == mType) {
				AnalyticsEvent.collectGeekPageClick(mContext, "6");
			}
		}
	}

	public static void addBlank(Context context, ExecutorService executorService, LmbRequestCallBack mListener,
			String uid) {
		blankAction(context, executorService, mListener, uid, "0");
	}

	public static void clearBlank(Context context, ExecutorService executorService, LmbRequestCallBack mListener,
			String uid) {
		blankAction(context, executorService, mListener, uid, "1");
	}

	/**
	 * Posts fuid and act to the blacklist endpoint. act "1" maps to REQ_CLEAR_BLANK and any other
	 * value maps to REQ_ADD_BLANK, so addBlank's "0" yields REQ_ADD_BLANK. The request runs on the
	 * given executor and its result reaches mListener.
	 */
	public static void blankAction(Context context, ExecutorService executorService, LmbRequestCallBack mListener,
			String uid, String act) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("fuid", uid);
		map.put("act", act);
		String url = BaseDefine.host + "/user/member/black";
		executorService.execute(new LmbRequestRunabel(context, act.equals("1") ? REQ_CLEAR_BLANK : REQ_ADD_BLANK, url,
				map, mListener));
	}

	/**
	 * Sends the uid alone, with no reason, to the report endpoint under REQ_JUBAO_USER.
	 */
	public static void jubao(Context context, ExecutorService executorService, LmbRequestCallBack mListener, String uid) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("uid", uid);
		String url = BaseDefine.host + "/user/report";
		executorService.execute(new LmbRequestRunabel(context, REQ_JUBAO_USER, url, map, mListener));
	}
}
