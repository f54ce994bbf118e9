/*
 * Receives WeChat SDK callbacks and rebroadcasts payment results for WXPay. Incoming intents, at
 * creation and on onNewIntent, go through IWXAPI.handleIntent, which calls onReq or onResp. onResp
 * maps a pay response's errCode to a "type" extra, sends a WX_PAY_ACTION broadcast and finishes.
 */
package com.lanravo.MaMaMall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lanravo.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.Constant;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * WXPay's IntentFilter uses this same constant, so both sides have to keep the same action
	 * string.
	 */
	public static final String WX_PAY_ACTION = "android.intent.action.WXPayAction";

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_pay_result);

		api = WXAPIFactory.createWXAPI(this, Constant.getWXPay_App_ID());
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() in step with the newest intent before it is handed to the SDK.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Only the two message commands show a toast; other request types are ignored.
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			LmbToast.makeText(this, "收到启动app消息1---MaMaMall", Toast.LENGTH_LONG).show();
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			LmbToast.makeText(this, "收到启动app消息1---MaMaMall", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses of any other type are ignored, and the activity stays open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			int code = resp.errCode;
			Intent intent = new Intent(WX_PAY_ACTION);

			// Every code except 0 and -2, including -1 and any unknown value such as -3, maps to
			// "failed".
			switch (code) {
			case 0:// 返回码0：支付成功
				intent.putExtra("type", "ok");
				break;
			case -1:
				intent.putExtra("type", "failed");
				break;
			case -2:// 返回码-2：用户取消
				intent.putExtra("type", "cancel");
				break;
			default:
				intent.putExtra("type", "failed");
				break;
			}

			// WXPay's receiver only hears this broadcast while it is still registered.
			sendBroadcast(intent);

			finish();
		}
	}
}
