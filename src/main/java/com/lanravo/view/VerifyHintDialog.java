/*
 * Builds a non-cancelable dialog from the hint layout, sized to fill the window, that closes only
 * when its close image is tapped; a new dialog is built on each call and returned unshown.
 */
package com.lanravo.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanravo.MaMaHelp.R;

public class VerifyHintDialog {


	public static Dialog createDialog(Activity activity) {
		View contentView = View.inflate(activity, R.layout.hintverifycode, null);
		final Dialog verifyDialog = new Dialog(activity, com.lanravo.R.style.loading_dialog);
		ImageView imageView = (ImageView) contentView.findViewById(R.id.closeimageView1);
		verifyDialog.setCancelable(false);
		verifyDialog.setContentView(contentView,new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		// verifyDialog is final so this listener dismisses the same instance that is returned.
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				verifyDialog.dismiss();
			}
		});
		return verifyDialog;
		
	}
	
}
