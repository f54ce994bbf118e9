package com.lanravo.MaMaHelp.maindialog;

import android.util.SparseArray;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lanravo.MaMaHelp.model.MainDialogItem;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_home.HomeDefine;

import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;

/**
 * The queue of the pop-ups that the home screen shows one after the other (/tool-popup/index).
 * reqMainDialog loads the queue and shows its first item; a shown pop-up, when it is closed (or
 * when its screen can't show it), calls next() for the following one. An item whose type has an
 * intercept listener goes to that listener instead of the home screen's.
 */
public class MainDialogManager {

	public interface MainDialogListener {
		void show(MainDialogItem item);
	}

	private static MainDialogManager instance;

	private final LinkedList<MainDialogItem> mQueue = new LinkedList<MainDialogItem>();
	private final SparseArray<MainDialogListener> mInterceptListeners = new SparseArray<MainDialogListener>();
	private MainDialogListener mListener;

	public static synchronized MainDialogManager getInstance() {
		if (instance == null) {
			instance = new MainDialogManager();
		}
		return instance;
	}

	public void addInterceptListener(int type, MainDialogListener listener) {
		mInterceptListeners.put(type, listener);
	}

	public void reqMainDialog(MainDialogListener listener) {
		mListener = listener;
		OkGo.get(BaseDefine.host + HomeDefine.DIALOG_MAIN_URL)
				.params("mvc", "1")
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						LmbRequestResult lmbRequestResult = null;
						try {
							lmbRequestResult = BaseTools.getJsonResult(s, JSONArray.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (lmbRequestResult == null || !"0".equals(lmbRequestResult.ret)) {
							return;
						}
						List<MainDialogItem> items = MainDialogItem.paseJsonArr((JSONArray) lmbRequestResult.data);
						synchronized (mQueue) {
							mQueue.clear();
							if (items != null) {
								mQueue.addAll(items);
							}
						}
						next();
					}
				});
	}

	/** shows the next queued pop-up; does nothing when the queue is empty */
	public void next() {
		MainDialogItem item;
		synchronized (mQueue) {
			item = mQueue.poll();
		}
		if (item == null) {
			return;
		}
		MainDialogListener listener = mInterceptListeners.get(item.type);
		if (listener == null) {
			listener = mListener;
		}
		if (listener != null) {
			listener.show(item);
		}
	}
}
