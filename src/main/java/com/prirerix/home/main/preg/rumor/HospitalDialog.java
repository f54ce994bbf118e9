/*
 * Shows a dialog prompting the user to set a hospital. It has a button that opens the hospital
 * selection screen and a close button. Text from the given hospital fills the dialog only when
 * both its remark and title are non-empty. Every dismissal is forwarded to the registered
 * callback's dialogdismiss, whether by the close button, an outside tap or the selection button.
 * setDialogCallback must therefore be called before the dialog can close.
 */
package com.prirerix.home.main.preg.rumor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.main.baby.hospital.SelectHospitalAct;
import com.prirerix.home.main.bean.PPFetusMainHospital;

/**
 * 设置源自医院
 *
 */


public class HospitalDialog {

	private Button set_my_hopital_btn, set_my_hopital_close_btn;
	Context context;
	Dialog dialog;
	PPFetusMainHospital hospital;
	private TextView help_tips_remark_tv,help_tv;

	public interface DialogButtonOnClickLiscener {
		void dialogshare();

		void dialogdismiss();
	}

	DialogButtonOnClickLiscener dialogcallback;

	public HospitalDialog(Context com,PPFetusMainHospital hos) {
		this.context = com;
		this.hospital = hos;
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.set_my_hospital_dialog_layout);
		dialog.setCanceledOnTouchOutside(true);
		set_my_hopital_btn = (Button) dialog
				.findViewById(R.id.set_my_hopital_btn);
		set_my_hopital_close_btn = (Button) dialog
				.findViewById(R.id.set_my_hopital_close_btn);
		help_tips_remark_tv = (TextView)dialog.findViewById(R.id.help_tips_remark_tv);
		help_tv = (TextView)dialog.findViewById(R.id.help_tv);


		set_my_hopital_close_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});


		// Both fields must be non-empty to replace the layout's default text. The hospital and
		// both fields must be non-null, since equals is called on them.
		if(!hospital.tips_remark.equals("") && !hospital.title.equals("")){
			help_tips_remark_tv.setText(hospital.tips_remark);
			help_tv.setText(hospital.title);
		}


		set_my_hopital_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, SelectHospitalAct.class);
				context.startActivity(intent);
				// cancel also triggers the dismiss listener below, so the callback hears about
				// this path too.
				dialog.cancel();
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				dialogcallback.dialogdismiss();
			}
		});

	}

	public void setDialogCallback(DialogButtonOnClickLiscener mDialogButtonOnClickLiscener) {
		this.dialogcallback = mDialogButtonOnClickLiscener;
	}

	public void show() {
		dialog.show();
	}

	public void hide() {
		dialog.hide();
	}

	public void dismiss() {
		dialog.dismiss();
	}

}
