/*
 * Sends one rumor quiz answer to the do endpoint as a GET request and relays the OkGo lifecycle to
 * an optional RumorChooseControllerCallBack. The callback sees onBefore, then either onSuccess
 * with the raw body or onError, then onAfter. Every relay checks for a null callback first.
 */
package com.prirerix.home.main.preg.rumor;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.base.PregDefine;

import okhttp3.Call;
import okhttp3.Response;

public class RumorChooseController {

	/**
	 * 辟谣粉碎机的答题操作
	 *
	 * @param id
	 * @param option
	 * @param answer
	 * @param dataCallBack
	 */
	public static void doRumorChoose(String id, String option, String answer, final RumorChooseControllerCallBack<String> dataCallBack) {

		GetRequest request = OkGo.get(PregDefine.host + "/preg-cutrumor/do")
				.params("id", id)
				.params("option", option)
				.params("answer", answer)
				.params("mvc", "1");
		request.execute(new StringCallback() {

			@Override
			public void onBefore(BaseRequest baseRequest) {
				super.onBefore(baseRequest);
				if (dataCallBack != null) {
					dataCallBack.onBefore();
				}
			}

			@Override
			public void onSuccess(String result, Call call, Response response) {
				// An empty body is reported as an error, so onSuccess only ever gets non-empty
				// text.
				if (!TextUtils.isEmpty(result)) {
					if (dataCallBack != null) {
						dataCallBack.onSuccess(result);
					}
				} else {
					if (dataCallBack != null) {
						// Both error paths pass null, so callers cannot tell an empty body from a
						// network failure.
						dataCallBack.onError(null);
					}
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				if (dataCallBack != null) {
					dataCallBack.onError(null);
				}
			}

			@Override
			public void onAfter(String s, Exception e) {
				super.onAfter(s, e);
				if (dataCallBack != null) {
					// Relayed after the success or error handling, so callers can end progress
					// state here in both cases.
					dataCallBack.onAfter();
				}
			}
		});
	}

	public interface RumorChooseControllerCallBack<T> {
		public void onBefore();

		public void onError(String error);

		public void onSuccess(String result);

		public void onAfter();
	}
}
