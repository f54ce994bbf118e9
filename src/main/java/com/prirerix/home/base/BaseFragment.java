/*
 * Base fragment that other fragments extend. onCreate fetches preferences and builds a loading
 * dialog when an activity is attached. The toast and dialog helpers do nothing once the host
 * activity is detached or finishing. The request and click callbacks are empty, and requestData
 * hands work to executorService.
 */
package com.prirerix.home.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.widget.LoadingDialog;
import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;

import java.util.Map;

public abstract class BaseFragment extends LmbBaseFragment implements View.OnClickListener, LmbRequestCallBack {

    protected LoadingDialog loadingDialog = null;
    public PreferenceUtil preferenceUtil;

    public void onCreate(Bundle savedInstanceState) {
        // Preferences are fetched from getActivity() before super.onCreate runs.
        preferenceUtil = PreferenceUtil.getInstance(getActivity());
        super.onCreate(savedInstanceState);
        // When no activity is attached the dialog stays null, and show and dismiss then do
        // nothing.
        if (loadingDialog == null && getActivity() != null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFault(int requestCode, String status, String errorMessage) {

    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, String status, Map<String, String> head, String info) {

    }

    public void showShortToast(String text) {
        // After this early return the next condition reduces to the host not finishing.
        if (getActivity() == null) {
            return;
        }
        if (getActivity() == null
                || (getActivity() != null && !getActivity().isFinishing())) {
            try {
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * res is a string resource id; unlike the String overload there is no empty check.
     */
    public void showShortToast(int res) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity() == null
                || (getActivity() != null && !getActivity().isFinishing())) {
            try {
                Toast.makeText(getActivity(), res, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showLoadingDialog() {
        if (getActivity() == null) {
            return;
        }
        if (getActivity() == null
                || (getActivity() != null && !getActivity().isFinishing())) {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        }
    }

    public void dismissLoadingDialog() {
        if (getActivity() == null) {
            return;
        }
        if (getActivity() == null
                || (getActivity() != null && !getActivity().isFinishing())) {
            if (loadingDialog != null) {
                // cancel rather than dismiss, so any cancel listener on the dialog also fires.
                loadingDialog.cancel();
            }
        }
    }

    /**
     * Returns at once; rr runs on a pool thread.
     */
    protected void requestData(LmbRequestRunabel rr) {
        executorService.execute(rr);
    }
}
