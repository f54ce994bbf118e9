/*
 * Shows a single ultrasound-report explanation chosen by the "pid" extra. The extra is sent as
 * "bid" to the intro-detail endpoint, and the response fills the header title, an optional picture
 * and the summary text. Server messages, empty data, parse failures and network errors all appear
 * in the error page. That page's retry button repeats the same request.
 */
package com.prirerix.home.weight.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.WeighBUltrasonicDetailBean;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.widget.ErrorPagerView;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestRunabel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ClassName  B超单教程详情
 *
 */
public class WeightBUltrasonicTeachDetailActivity extends BaseActivity {

	private ImageView mImage = null;
	private TextView mContent = null;
	private ErrorPagerView mErrorPager = null;
	/**
	 * Stays an empty string when the "pid" extra is missing, and is sent as "bid" in both the
	 * first request and the retries.
	 */
	private String mPid = "";

	public static void startInstance(Context ctx, String pid) {
		Intent intent = new Intent();
		intent.setClass(ctx, WeightBUltrasonicTeachDetailActivity.class);
		intent.putExtra("pid", pid);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weight_b_ultrasonic_teach_detail_fragment);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		mImage = (ImageView) findViewById(R.id.weight_b_ultrasonic_teach_detail_image);
		mContent = (TextView) findViewById(R.id.weight_b_ultrasonic_teach_detail_text);
		mErrorPager = (ErrorPagerView) findViewById(R.id.weight_b_ultrasonic_teach_detail_error);
		if (getIntent() != null && getIntent().hasExtra("pid")) {
			mPid = getIntent().getStringExtra("pid");
		}
		mErrorPager
				.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {

					@Override
					public void onButtonClickListener() {
						// Repeats the first request exactly, with the same request type 0 and the
						// same bid.
						loadingDialog.show();
						LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
						params.put("bid", mPid);
						requestData(new LmbRequestRunabel(
								WeightBUltrasonicTeachDetailActivity.this, 0,
								PregDefine.host
										+ "/smartscale-user/getBcanIntroDetail",
								params,
								WeightBUltrasonicTeachDetailActivity.this));

					}
				});

		loadingDialog.show();
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("bid", mPid);
		requestData(new LmbRequestRunabel(this, 0, PregDefine.host
				+ "/smartscale-user/getBcanIntroDetail", params, this));

	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> parame,
			String json) {
		// The loading dialog is closed and the error page hidden before parsing, so a successful
		// retry clears an earlier error.
		loadingDialog.cancel();
		mErrorPager.setVisibility(View.GONE);
		try {
			LmbRequestResult result = GsonParser.parseLmbResult(json,
					WeighBUltrasonicDetailBean.class);
			// A ret of "0" with data fills the screen, and "0" with no data shows an empty-content
			// message. Any other ret shows the server's message.
			if ("0".equals(result.ret)) {
				if (result.data != null) {
					WeighBUltrasonicDetailBean detailBean = (WeighBUltrasonicDetailBean) result.data;
					// The image view is shown only when the response carries a picture, and hidden
					// otherwise.
					if (!BaseTools.isEmpty(detailBean.picture)) {
						imageLoader.displayImage(detailBean.picture, mImage);
						mImage.setVisibility(View.VISIBLE);
					} else {
						mImage.setVisibility(View.GONE);
					}
					getTitleHeaderBar().setTitle(detailBean.title);
					mContent.setText(detailBean.summary);
				} else {
					mErrorPager.showNoContentError("亲！还没有数据哦~");
				}
			} else {
				mErrorPager.showNoContentError(result.msg);
			}
		} catch (Exception e) {
			// Any exception from parsing or filling the views ends here with a parse-error
			// message.
			mErrorPager.showNoContentError("数据解析出错~");
		}
	}

	@Override
	public void onFault(int errno, String url, String str) {
		// Shows the network error page, whose button reruns the request.
		loadingDialog.cancel();
		mErrorPager.showNotNetWorkError();
	}

}
