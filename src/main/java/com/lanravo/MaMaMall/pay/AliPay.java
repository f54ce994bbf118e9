/*
 * Runs an Alipay payment on a background thread and reports the outcome to an optional
 * PayListener. pay() starts a worker thread, the worker posts the SDK's raw result string as an
 * SDK_PAY_FLAG message, and mHandler parses that string and calls onSuccess or onFailed on the
 * handler's thread.
 */
package com.lanravo.MaMaMall.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.android.base.msp.PayResult;
import com.alipay.sdk.app.PayTask;

public class AliPay {

	private Activity mActivity;
	private PayListener payListener;

	
	public void setPayListener(PayListener payListener) {
		this.payListener = payListener;
	}
	
	public AliPay(Activity activity) {
		this.mActivity = activity;
	}


	// 支付宝
	private static final int SDK_PAY_FLAG = 1;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// The message carries the raw string returned by PayTask.pay, and PayResult
				// extracts the status code from it.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					if (payListener != null) {
						payListener.onSuccess();
					}
				} else {
					// resultStatus 为非“9000”均按支付失败处理
					if (payListener != null) {
						payListener.onFailed();
					}
				}
				break;
			}

			default:
				break;
			}
		};
	};

	public void pay(final String payInfo) {
		// A null or empty order string returns at once, and no listener callback is made.
		if (TextUtils.isEmpty(payInfo)) {
			return;
		}
		// The PayTask is created on the caller's thread against the activity, and only its
		// blocking pay call moves to the worker.
		final PayTask alipay = new PayTask(mActivity);
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					// 调用支付接口，获取支付结果
					String result = alipay.pay(payInfo, true);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					// The result goes back through the handler so the listener callbacks never run
					// on the worker thread.
					mHandler.sendMessage(msg);
				} catch (Exception e) {

				}
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	public interface PayListener {
		public void onSuccess();

		public void onFailed();
	}
}
