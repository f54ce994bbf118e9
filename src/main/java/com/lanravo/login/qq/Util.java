package com.lanravo.login.qq;

import android.app.Dialog;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Helpers of the QQ and WeChat login and share code.
 */
public class Util {

	private static Dialog mProgressDialog;

	/** closes the progress dialog of a QQ request, if one is showing */
	public static void dismissDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}

	/** the bitmap as PNG bytes (a share's thumbnail); recycles the bitmap when asked */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
