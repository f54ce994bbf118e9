/*
 * Base fragment that keeps one shared loading dialog, tags its root view with an index from its
 * arguments, and gives subclasses helpers for a Serializable argument, toasts and a detach-attach
 * refresh. The arguments Bundle is the common store: setSerializable writes under "SERIALIZABLE",
 * getSerializable reads it back, and getViewIndex reads "VIEW_INDEX", which onViewCreated then
 * applies. The dialog is created on the first show call, reused by later ones, and dismissed in
 * onDestroy.
 */
package com.lanravo.MaMaHelp.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.base.BaseTools;
import com.lanravo.base.view.LmbLoadingDialog;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;

public class LmbBaseFragment extends Fragment {

	public EditText search_content_et;
	public Activity activity;
	public ImageView delete_iv;
	private Dialog loadingDialog;
	/**
	 * Taken from BaseTools when the fragment is constructed, so it is set before any lifecycle
	 * callback runs.
	 */
	public ExecutorService executorService;
	public TextView tvName;

	/**
	 * 背景颜色，默认为透明
	 */
	public int BOTTOM_COLOR = 0;

	public LmbBaseFragment() {
		executorService = BaseTools.getExecutorService();
	}

	public void setSerializable(Serializable s) {
		// An existing arguments Bundle is reused so other keys, such as VIEW_INDEX, survive; a new
		// one is made only when none is set.
		Bundle bundle = getArguments();
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putSerializable("SERIALIZABLE", s);
		super.setArguments(bundle);
	}

	public void onFragmentSelected() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached here, so it is null until onCreate runs.
		activity = getActivity();
	}

	/**
	 * Returns -1 when there are no arguments or no VIEW_INDEX entry; onViewCreated treats -1 as no
	 * tag.
	 */
	public int getViewIndex() {
		Bundle bundle = getArguments();
		if (bundle == null) {
			return -1;
		} else {
			return bundle.getInt("VIEW_INDEX", -1);
		}
	}

	public Serializable getSerializable() {
		Bundle bundle = getArguments();
		Serializable result = null;
		if (bundle != null) {
			result = bundle.getSerializable("SERIALIZABLE");
		}
		return result;
	}

	public void showLoadingDialog(Context activity) {
		// The dialog is built once from the Context given on the first call; later calls ignore
		// their argument and reuse it.
		if (loadingDialog == null) {
			loadingDialog = LmbLoadingDialog.createLoadingDialog(activity);
		}
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			// Skipped when the fragment has no activity; exceptions from show are swallowed so a
			// failed show does not crash the caller.
			if (getActivity() == null) {
				return;
			}
			try {
				loadingDialog.show();
			} catch (Exception e) {

			}
		}
	}

	public void showLoadingDialogNotCancelable(Context activity) {
		if (loadingDialog == null) {
			loadingDialog = LmbLoadingDialog.createLoadingDialog(activity);
		}
		// This makes the shared dialog non-cancelable from now on, so later showLoadingDialog
		// calls also show it non-cancelable.
		loadingDialog.setCancelable(false);
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			if (getActivity() == null) {
				return;
			}
			try {
				loadingDialog.show();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 取消loading
	 */
	public void dismissLoading() {
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// BOTTOM_COLOR defaults to 0, a fully transparent colour.
		view.setBackgroundColor(BOTTOM_COLOR);
		// Consuming every touch keeps taps on this fragment's blank area from reaching views
		// beneath it.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		int index = getViewIndex();
		// With an index set, the root must be a ViewGroup with at least one child; its first child
		// gets the index as an Integer tag, e.g. VIEW_INDEX 2 tags it with 2.
		if (index != -1) {
			((ViewGroup) view).getChildAt(0).setTag(Integer.valueOf(index));
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * 刷新此Fragment的内容
	 */
	public void refresh() {
		if (getActivity() != null && !getActivity().isFinishing()) {
			FragmentTransaction ft;
			// A nested fragment must be re-attached through its parent's child manager, a
			// top-level one through the activity's manager.
			Fragment parent = getParentFragment();
			if (parent == null) {
				ft = getActivity().getSupportFragmentManager().beginTransaction();
			} else {
				ft = parent.getChildFragmentManager().beginTransaction();
			}
			// Detach then attach in one transaction tears down and recreates this fragment's view
			// without removing the fragment; committing with state loss lets it run after state
			// was saved.
			ft.detach(this);
			ft.attach(this);
			ft.commitAllowingStateLoss();
		}
	}

	public void showShortToast(final String message) {
		try {
			// Quits when the activity check from BaseTools fails; the toast is posted to the UI
			// thread so callers may be on a worker thread such as executorService.
			if (!BaseTools.isActivityRuning(getActivity())) {
				return;
			}
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					LmbToast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showShortToast(final int messageResId) {
		try {
			// Same flow as the String overload, with a string resource id.
			if (!BaseTools.isActivityRuning(getActivity())) {
				return;
			}
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					LmbToast.makeText(getActivity(), messageResId, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showLongToast(final String message) {
		try {
			// Same flow with Toast.LENGTH_LONG.
			if (!BaseTools.isActivityRuning(getActivity())) {
				return;
			}
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					LmbToast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showLongToast(final int messageResId) {
		try {
			if (!BaseTools.isActivityRuning(getActivity())) {
				return;
			}
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					LmbToast.makeText(getActivity(), messageResId, Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// The shared dialog is closed before the fragment itself is destroyed.
		dismissLoading();
		super.onDestroy();
	}

}
