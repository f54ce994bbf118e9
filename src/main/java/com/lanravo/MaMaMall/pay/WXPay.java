/*
 * Starts WeChat payments through the open SDK and turns the result broadcast into PayListener
 * callbacks. The constructor registers the app id with the SDK and registers a receiver for
 * WXPayEntryActivity.WX_PAY_ACTION on the given context. pay() builds a PayReq from server JSON
 * and sends it, and WXPayEntryActivity later broadcasts a "type" extra that the receiver maps to
 * onSuccess, onCanceled or onFailed. unregisterPayReceiver undoes the constructor's registration.
 */
package com.lanravo.MaMaMall.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lanravo.MaMaMall.wxapi.WXPayEntryActivity;
import com.lanravo.mallLib.MaMaHelp.base.utils.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPay {
	
	private IWXAPI api;
	private PayListener payListener;
	private Context context;
	private BroadcastReceiver wxPayReceiver;
   /**
    * Set by pay() and cleared when a result broadcast arrives or the receiver is unregistered, so
    * it is true while a request is outstanding.
    */
   public  boolean  isWXPay;	 
	public void setPayListener(PayListener payListener) {
		this.payListener = payListener;
	}
	
	public WXPay(Context context) {
		this.context = context;
		api = WXAPIFactory.createWXAPI(context, Constant.getWXPay_App_ID(), true);

		api.registerApp(Constant.getWXPay_App_ID());
		wxPayReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Cleared before the action and type are checked, so any delivered broadcast ends
				// the pending state, even one with an unknown type.
				isWXPay=false;
				String action = intent.getAction();
				if (WXPayEntryActivity.WX_PAY_ACTION.equals(action)) {
					// The values "ok", "cancel" and "failed" are the ones WXPayEntryActivity puts;
					// any other value makes no callback.
					String type = intent.getStringExtra("type");
					if ("ok".equals(type)) {
						
						if (payListener != null) {
							payListener.onSuccess();
						}
					} else if ("cancel".equals(type)) {
						if (payListener != null) {
							payListener.onCanceled();
						}
					} else if ("failed".equals(type)) {
						if (payListener != null) {
							payListener.onFailed();
						}
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter(WXPayEntryActivity.WX_PAY_ACTION);
		context.registerReceiver(wxPayReceiver, filter);
	}

	public void pay(String res) {
		isWXPay=true;
		PayReq req = new PayReq();
		req.appId = Constant.getWXPay_App_ID();
		try {
			// optString returns an empty string for a missing key, so JSON such as "{}" still
			// sends a request with empty fields; only text that is not valid JSON reaches the
			// catch.
			JSONObject object = new JSONObject(res);
			req.nonceStr = object.optString("noncestr");
			req.partnerId = object.optString("partnerid");
			req.prepayId = object.optString("prepayid");
			req.timeStamp = object.optString("timestamp");
			req.sign = object.optString("sign");
			// The key for this field is "packageValue", unlike the other lowercase keys.
			req.packageValue = object.optString("packageValue");
			api.sendReq(req);
		} catch (JSONException e) {
			e.printStackTrace();

			if (payListener != null) {
				payListener.onFailed();
			}

		}
	}

	public boolean isWXAppInstalled() {
		return api.isWXAppInstalled();
	}

	public void unregisterPayReceiver() {
		// Call at most once per instance: the field is not cleared afterwards, and Android throws
		// IllegalArgumentException when unregistering a receiver that is no longer registered.
		if (wxPayReceiver != null) {
			context.unregisterReceiver(wxPayReceiver);
		}
		isWXPay=false;
	}

	public interface PayListener {
		public void onSuccess();

		public void onFailed();
		
		public void onCanceled();
	}

}
