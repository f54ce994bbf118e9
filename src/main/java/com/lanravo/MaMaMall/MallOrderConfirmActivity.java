/*
 * Builds the confirmation screen in code, keeps the address that MallSelectAddress returns, and on
 * submit runs the order request on the base activity's executorService. That worker thread sends
 * exactly one Message to the handler: what 0 carries a text to toast, 1 the Alipay payment and 2
 * the WeChat payment. Either payment listener's onSuccess calls paid(), which reads the orderSn
 * that the worker stored. The WeChat payer is kept in a field so onDestroy can unregister its
 * receiver.
 */
package com.lanravo.MaMaMall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaMall.pay.AliPay;
import com.lanravo.MaMaMall.pay.WXPay;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.domain.MallAddress;
import com.lanravo.mallLib.MaMaHelp.domain.MallPaymentPay;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;

import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * The order confirmation: the goods that the caller checked (extra "data": the checked goods as
 * the mall answered them, or a JSON of p_id, number and sku; "refer" where the buyer came from),
 * the delivery address picked in MallSelectAddress, and the way to pay. Submitting creates the
 * order ("/api-user-order/add", answering its order_sn), asks the mall for the payment of that
 * order (MallNetManager.loadPayInfo) and hands it to the Alipay or WeChat payment; only a payment
 * that the payment service reports done opens MallPayMentSuccess.
 */
public class MallOrderConfirmActivity extends LmbBaseActivity implements View.OnClickListener {
	/**
	 * Request code for the address picker, matched again in onActivityResult.
	 */
	private static final int SELECT_ADDRESS = 1;
	/**
	 * The payment_type value sent with the order and to loadPayInfo; MODE_WX also decides which
	 * message kind the handler gets.
	 */
	private static final String MODE_ALIPAY = "alipay_sdk";
	private static final String MODE_WX = "wechat_sdk";

	private TextView addressTv;
	private RadioGroup payGroup;
	private MallAddress address;
	/**
	 * The "data" extra, sent unchanged as the order's "data" parameter and shown as the goods
	 * text.
	 */
	private String data;
	/**
	 * Written on the worker thread before the message is sent, then read by paid() for the success
	 * screen.
	 */
	private String orderSn;
	private WXPay wxPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("确认订单");
		data = getIntent().getStringExtra("data");
		initViews();
	}

	@Override
	protected void initViews() {
		LinearLayout content = getContentContainer();
		addressTv = new TextView(this);
		addressTv.setPadding(24, 24, 24, 24);
		addressTv.setText("请选择收货地址");
		addressTv.setOnClickListener(this);
		content.addView(addressTv);
		TextView goodsTv = new TextView(this);
		goodsTv.setPadding(24, 24, 24, 24);
		goodsTv.setText(data);
		content.addView(goodsTv);
		payGroup = new RadioGroup(this);
		RadioButton ali = new RadioButton(this);
		ali.setId(R.id.tag_first);
		ali.setText("支付宝支付");
		RadioButton wx = new RadioButton(this);
		wx.setId(R.id.tag_second);
		wx.setText("微信支付");
		payGroup.addView(ali);
		payGroup.addView(wx);
		// Alipay is preselected; submit treats every checked id other than tag_second as Alipay.
		payGroup.check(R.id.tag_first);
		content.addView(payGroup);
		Button submit = new Button(this);
		submit.setId(R.id.btnPay);
		submit.setText("提交订单");
		submit.setOnClickListener(this);
		content.addView(submit);
	}

	@Override
	public void onClick(View v) {
		if (v == addressTv) {
			// The picked address comes back through onActivityResult under SELECT_ADDRESS.
			startActivityForResult(new Intent(this, MallSelectAddress.class), SELECT_ADDRESS);
		} else if (v.getId() == R.id.btnPay) {
			// This guard lets submit read address.address_id without a null check.
			if (address == null) {
				Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show();
				return;
			}
			submit(payGroup.getCheckedRadioButtonId() == R.id.tag_second ? MODE_WX : MODE_ALIPAY);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled picker or a result without data leaves the current address and text as they
		// are.
		if (requestCode == SELECT_ADDRESS && resultCode == RESULT_OK && intent != null) {
			address = (MallAddress) intent.getSerializableExtra("address");
			if (address != null) {
				addressTv.setText(address.name + "  " + address.phone + "\n" + address.prov + address.city
						+ address.district + address.details);
			}
		}
	}

	private void submit(final String payType) {
		// LinkedHashMap keeps the parameters in the order they are put.
		final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("data", data);
		params.put("address_id", address.address_id);
		params.put("payment_type", payType);
		String refer = getIntent().getStringExtra("refer");
		// "refer" is sent only when the caller passed one.
		if (refer != null) {
			params.put("refer", refer);
		}
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// The message starts as kind 0, and only the success path changes it, so every
				// failure arrives as a toast.
				Message msg = handler.obtainMessage(0);
				try {
					JSONObject json = new JSONObject(HttpRequest.sendPostRequestWithMd5(MallOrderConfirmActivity.this,
							Define.mall_host + "/api-user-order/add", params));
					// Any ret other than "0" shows the mall's own msg.
					if (!"0".equals(json.optString("ret"))) {
						msg.obj = json.optString("msg");
					} else {
						// A missing "data" object makes this line throw, which ends in the generic
						// failure text below.
						orderSn = json.optJSONObject("data").optString("order_sn");
						MallPaymentPay pay = MallNetManager.loadPayInfo(MallOrderConfirmActivity.this, payType, orderSn);
						// For example "wechat_sdk" gives 2 and "alipay_sdk" gives 1.
						msg.what = MODE_WX.equals(payType) ? 2 : 1;
						msg.obj = pay;
					}
				} catch (Exception e) {
					// Covers parse errors, network errors and a failing loadPayInfo alike.
					msg.obj = "提交订单失败";
				}
				handler.sendMessage(msg);
			}
		});
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is a String here; String.valueOf turns a null msg into the text "null".
			if (msg.what == 0) {
				Toast.makeText(MallOrderConfirmActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				AliPay aliPay = new AliPay(MallOrderConfirmActivity.this);
				aliPay.setPayListener(new AliPay.PayListener() {
					@Override
					public void onSuccess() {
						paid();
					}

					@Override
					public void onFailed() {
						Toast.makeText(MallOrderConfirmActivity.this, "支付宝支付失败,请重试", Toast.LENGTH_SHORT).show();
					}
				});
				// Alipay is given payment_url, while WeChat is given payment_wx.
				aliPay.pay(((MallPaymentPay) msg.obj).payment_url);
			} else {
				// Kept in a field, unlike the Alipay payer, so that onDestroy can unregister its
				// receiver.
				wxPay = new WXPay(MallOrderConfirmActivity.this);
				wxPay.setPayListener(new WXPay.PayListener() {
					@Override
					public void onSuccess() {
						paid();
					}

					@Override
					public void onFailed() {
						Toast.makeText(MallOrderConfirmActivity.this, "微信支付失败,请重试", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCanceled() {
						Toast.makeText(MallOrderConfirmActivity.this, "您已放弃付款", Toast.LENGTH_SHORT).show();
					}
				});
				wxPay.pay(((MallPaymentPay) msg.obj).payment_wx);
			}
		}
	};

	/**
	 * Finishes the confirmation so it leaves the back stack once the success screen opens.
	 */
	private void paid() {
		Intent intent = new Intent(this, MallPayMentSuccess.class);
		intent.putExtra("order_sn", orderSn);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// wxPay stays null when a WeChat payment never started, so there is nothing to unregister.
		if (wxPay != null) {
			wxPay.unregisterPayReceiver();
		}
		super.onDestroy();
	}
}
