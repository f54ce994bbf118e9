/*
 * Fetches one health badge detail from the server and shows it. onCreate binds the views, shows
 * the loading dialog and starts a request that reports back to this activity. onStart hides the
 * error page, onSuccess parses the reply and fills the screen, and onFault shows the error page
 * and a toast; both outcomes close the dialog. The parsed detail stays in mHealthIconDetail, and
 * the confirm button later reads its link from there.
 */
package com.prirerix.home.weight.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.base.WebViewAct;
import com.prirerix.home.entity.WeightHealthIconDetail;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.widget.ErrorPagerView;
import com.lanravo.base.LmbRequestRunabel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @description：获取健康meng明细
 */
@SuppressLint("InflateParams")
public class WeightHealthIconActivity extends BaseActivity implements PopupWindow.OnDismissListener{

	private ImageView             img_healthicon, iv_health_close, img_healthicon_bg;
	private TextView              tv_healthicon_title, tv_healthicon_des;
	private Button                btn_healthicon_ok;
	/**
	 * Set only by a reply whose ret is "0" and whose data is non-null; it stays null until then,
	 * and onClick reads its smartscale_url.
	 */
	private WeightHealthIconDetail mHealthIconDetail;
	private ErrorPagerView error_page_ll;

	public static void startInstance(Activity context) {
		Intent intent = new Intent();
		intent.setClass(context, WeightHealthIconActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weight_healthicon_detail_activity);
		initView();

		// No parameters are sent, so the map stays empty.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		loadingDialog.show();
		// Passing this makes the activity the target of the onStart, onSuccess and onFault
		// callbacks below.
		requestData(new LmbRequestRunabel(WeightHealthIconActivity.this,
				1,
				PregDefine.host + "/smartscale-user" + "/getHealthTalentInfo",
				params, this));
	}

	private void initView() {
		img_healthicon = (ImageView) findViewById(R.id.img_healthicon);
		iv_health_close = (ImageView) findViewById(R.id.iv_health_close);
		img_healthicon_bg = (ImageView) findViewById(R.id.img_healthicon_bg);
		tv_healthicon_title = (TextView) findViewById(R.id.tv_healthicon_title);
		tv_healthicon_des = (TextView) findViewById(R.id.tv_healthicon_des);
		btn_healthicon_ok = (Button) findViewById(R.id.btn_healthicon_ok);
		error_page_ll = (ErrorPagerView) findViewById(R.id.weight_healthicon_error_page_ll);
		
		btn_healthicon_ok.setOnClickListener(this);
		iv_health_close.setOnClickListener(this);
		
	}
	@SuppressLint("NewApi")
	private void setHealthIconDetail(WeightHealthIconDetail mHealthDetail) {
		// A label of "1" shows jkdr_dianliang with the background image visible. A label of "2"
		// shows jkdr_shixiao, and any other value, null included, shows jkdr_weidianliang; both of
		// these hide the background. Calling "1".equals keeps a null label from throwing.
		if ("1".equals(mHealthDetail.haveHealthIconLable)) {
			img_healthicon.setImageDrawable(getResources().getDrawable(
					R.drawable.jkdr_dianliang));
			img_healthicon_bg.setVisibility(View.VISIBLE);
		} else if ("2".equals(mHealthDetail.haveHealthIconLable)) {
			img_healthicon_bg.setVisibility(View.INVISIBLE);
			img_healthicon.setImageDrawable(getResources().getDrawable(
					R.drawable.jkdr_shixiao));
		} else {
			img_healthicon_bg.setVisibility(View.INVISIBLE);
			img_healthicon.setImageDrawable(getResources().getDrawable(
					R.drawable.jkdr_weidianliang));
		}
		tv_healthicon_title.setText(mHealthDetail.health_talent_title);
		tv_healthicon_des.setText(mHealthDetail.health_talent_content);
		btn_healthicon_ok.setText(mHealthDetail.smartscale_url_title);
		// The button is made visible here, after mHealthIconDetail has been set, and its text
		// comes from the same reply as the link it opens.
		btn_healthicon_ok.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSuccess(int id, String url,
			Map<String, String> requestHeaders, String result) {
		loadingDialog.dismiss();
		LmbRequestResult response = GsonDealWith
				.parseLmbResult(result, WeightHealthIconDetail.class);// Gson解析
		// A ret of "0" means success. Any other code shows the server's msg as a toast and leaves
		// the screen unfilled.
		if ("0".equals(response.ret)) {
			mHealthIconDetail = (WeightHealthIconDetail) response.data;
			if (mHealthIconDetail != null) {
				setHealthIconDetail(mHealthIconDetail);
			} else {
				System.out.println("mHealthIconDetail ==bull ");
			}
		} else {
			showShortToast(response.msg);
		}
	
	}

	@Override
	public void onFault(int id, String url, String errMsg) {
		error_page_ll.showNoContentError(R.string.request_failed);
		showShortToast(R.string.request_failed);
		loadingDialog.dismiss();
	}
	@Override
	public void onStart(int id) {
		error_page_ll.hideErrorPage();
	}
	@Override
	public void onClick(View v) {
		if (v == btn_healthicon_ok) {

			// Opens the link from the last successful reply under a fixed title.
			WebViewAct.startInstance(this, "母婴健康秤", mHealthIconDetail.smartscale_url);

		} else if (v == iv_health_close) {
			finish();
		}
	}

	@Override
	public void onDismiss() {
		// Puts the window back to full opacity (alpha 1) when a popup that reports to this
		// listener is dismissed.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}
}
