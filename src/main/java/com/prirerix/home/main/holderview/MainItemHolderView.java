/*
 * Serves as the base for home-feed cards: a RelativeLayout that keeps its Activity, runs request
 * tasks on the shared BaseTools executor, and supplies empty click and request callbacks for
 * subclasses to override.
 */
package com.prirerix.home.main.holderview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public abstract class MainItemHolderView extends RelativeLayout implements View.OnClickListener, LmbRequestCallBack {

	protected ExecutorService executorService = BaseTools.getExecutorService();
	protected Activity mActivity;

	public MainItemHolderView(Context context) {
		super(context);
		// The context is cast to Activity, so building a card from a non-Activity context throws
		// ClassCastException.
		mActivity = (Activity) context;
	}

	/**
	 * Behaves exactly like the one-argument constructor; the int is not used.
	 */
	public MainItemHolderView(Context context, int i) {
		super(context);
		mActivity = (Activity) context;
	}

	protected void requestData(LmbRequestRunabel requestRunabel) {

		// Runs the request on the shared executor rather than the UI thread.
		executorService.execute(requestRunabel);
	}

	abstract void initUI(View view);

	public abstract  void bindData(Object data);

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onStart(int id) {

	}

	@Override
	public void onSuccess(int id, String result, Map<String, String> cookie, String url) {

	}

	@Override
	public void onFault(int id, String result, String msg) {

	}
}
