package com.lanravo.mallLib.MaMaHelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanravo.MaMaMall.R;

/**
 * The error page shown instead of a screen that a link or a notification asks for and that this
 * version of the app cannot open.
 */
public class MallErrorActivity extends Activity {

	public static void startInstance(Context context) {
		Intent intent = new Intent(context, MallErrorActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_error_page);
		View errorPage = findViewById(R.id.error_page_iv);
		errorPage.setBackgroundResource(R.drawable.lmall_error_null_bg);
		findViewById(R.id.show_btn).setVisibility(View.GONE);
		TextView errorShow = (TextView) findViewById(R.id.error_show_tv);
		errorShow.setVisibility(View.VISIBLE);
		errorShow.setText("无法打开该页面");
	}
}
