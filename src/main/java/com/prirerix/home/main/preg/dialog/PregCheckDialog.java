/*
 * Shows a full-screen prenatal-check reminder filled from a PPFrtusMainCheckBean, and reports
 * show, close and content taps through ToolCollecteData with a code derived from the bean's type.
 * Tapping the content area opens PregCheckDetailAct2 with the bean's id before dismissing. When a
 * dismiss listener is installed through the overridden setOnDismissListener, each dismiss also
 * sends the id to the server's click-record endpoint.
 */
package com.prirerix.home.main.preg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.prirerix.home.R;
import com.prirerix.home.main.bean.PPFrtusMainCheckBean;
import com.prirerix.home.main.common.genericTemplate.PregCheckDetailAct2;
import com.lanravo.base.BaseDefine;
import com.lanravo.utils.ToolCollecteData;

import okhttp3.Call;
import okhttp3.Response;

public class PregCheckDialog extends Dialog implements View.OnClickListener {
	/**
	 * Copied from checkBean.id in the constructor; it stays null when the bean is null, and is
	 * passed both to the detail screen and to the click-record request.
	 */
	private String id_2;	// 服务器记录点击事件需要
	
	
	private PPFrtusMainCheckBean checkBean;
	
	private LinearLayout llContent;
	
	private TextView tvTitle;			// 标题

	private TextView tvSubTitle;		// 副标题

	private TextView tvWeekDesc;		// 周复查描述

	private TextView tvDateDesc;		// 日期描述

	private TextView tvProject;			// 产检项目

	private TextView tvAction;			// 按钮
	
	private ImageView ivClose;
	
	private DialogInterface.OnDismissListener onDismissListener;

	private void assignViews(){
		llContent = (LinearLayout) findViewById(R.id.ll_content);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvSubTitle = (TextView) findViewById(R.id.tv_sub_title);
		tvWeekDesc = (TextView) findViewById(R.id.tv_week_desc);
		tvDateDesc = (TextView) findViewById(R.id.tv_date_desc);
		tvProject = (TextView) findViewById(R.id.tv_project);
		tvAction = (TextView) findViewById(R.id.tv_action);
		ivClose = (ImageView) findViewById(R.id.iv_close);
	}

	@Override
	public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
		onDismissListener = new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(listener != null){
					listener.onDismiss(dialog);
				}
				clickRecordServer();
			}
		};
		super.setOnDismissListener(onDismissListener);
	}

	public PregCheckDialog(Context context, PPFrtusMainCheckBean checkBean) {
		super(context, R.style.dialog);
		setContentView(R.layout.preg_check_dialog);
		assignViews();
		if(this.getWindow() != null) {
			this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		
		// With a null bean the texts keep their layout values and no click listeners are attached,
		// so the content and close views do nothing.
		if(checkBean == null){
			return;
		}
		this.checkBean = checkBean;
		id_2 = checkBean.id;
		
		tvTitle.setText(checkBean.title);		// 标题
		tvSubTitle.setText(checkBean.sub_title);		// 副标题
		tvWeekDesc.setText(checkBean.week_desc);		// 周复查描述
		tvDateDesc.setText(checkBean.date_desc);		// 日期描述
		// The project text is HTML from the bean and is rendered as styled text.
		tvProject.setText(Html.fromHtml(checkBean.project));			// 产检项目
		tvAction.setText(checkBean.btn_text);			// 按钮
		
		llContent.setOnClickListener(this);
		ivClose.setOnClickListener(this);
	}

	@Override
	public void show() {
		super.show();
		// Reported after super.show(), so it is sent once the dialog has been shown.
		ToolCollecteData.collectStringData(getContext(), "21963", getParame() + "| | | | ");
	}
	/**
	 * Maps the bean type to the analytics code: type "4" gives "1", "3" gives "2", "1" or "2" give
	 * "3"; any other type or a null bean gives a single space, so the first field is never empty.
	 */
	private String getParame() {
		if (checkBean != null) {
			if ("4".equals(checkBean.type)) {
				return "1";
			} else if ("3".equals(checkBean.type)) {
				return "2";
			} else if ("1".equals(checkBean.type) || "2".equals(checkBean.type)) {
				return "3";
			}
		}
		return " ";
	}

	@Override
	public void onClick(View v) {
		// Both branches dismiss, so each also runs the wrapped dismiss listener and its server
		// record if one was installed.
		if(v == ivClose){
			dismiss();
			ToolCollecteData.collectStringData(getContext(), "21965", getParame() + "| | | | ");
		} else if(v == llContent){
			PregCheckDetailAct2.startPregCheckDetailAct2(getContext(), id_2);
			ToolCollecteData.collectStringData(getContext(), "21964", getParame() + "| | | | ");
			dismiss();
		}
	}
	
	private void clickRecordServer(){
		// Fire-and-forget GET with the id as its only parameter; the empty onSuccess ignores the
		// response.
		OkGo.get(BaseDefine.host+"/preg/popup/clickChanjianPop")
		.params("id", id_2)
		.execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
			}
		});
	}
}
