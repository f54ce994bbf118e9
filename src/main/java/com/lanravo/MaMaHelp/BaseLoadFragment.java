/*
 * Loads a fragment's data on a background task before building its real view, and shows a loading
 * layout while the task runs. onCreateView builds the content straight away when a result is
 * already held or was restored from saved state. Otherwise it returns the loading layout and
 * starts an AsyncWeakTask that runs doBackgroundLoad with getSerializable's value. A non-null
 * result is stored and the base class refresh is called without clearing it. A null result hands
 * the layout to onResultIsNull, and an exception replaces the layout with an error message or a
 * retry page.
 */
package com.lanravo.MaMaHelp;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lmbang.util.AsyncWeakTask;

import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.mallLib.utils.CodeException;

import java.io.Serializable;

public abstract class BaseLoadFragment extends LmbBaseFragment {


    /**
     * Kept so onDestroyView can cancel a load still in flight.
     */
    private AsyncWeakTask<Serializable, Object, Serializable> task = null;
    /**
     * Null means nothing is loaded yet; once set, onCreateView builds the content directly, and
     * the value is saved across state saves.
     */
    private Serializable result = null;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Serializable ob = savedInstanceState.getSerializable("BASELOADFRAGMENT_RESULT");
            if (ob != null) {
                result = ob;
            }
        }
        // If building the content throws, the code falls through to a fresh load behind the
        // loading layout.
        if (result != null) {
            try {
                View view = onCreateViewCompletely(result, inflater, container, savedInstanceState);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return view;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LinearLayout loadingLayout = (LinearLayout) inflater.inflate(R.layout.loading_init_data, container, false);
        loadingLayout.setVisibility(View.VISIBLE);
        // The callbacks read weakReferences[0] as the fragment and weakReferences[1] as the
        // loading layout, matching the order passed here.
        task = new AsyncWeakTask<Serializable, Object, Serializable>(this, loadingLayout) {
            @Override
            protected Serializable doInBackgroundImpl(Serializable... params) throws Exception {
                return doBackgroundLoad(params[0]);
            }

            @Override
            protected void onPostExecute(Object[] weakReferences, Serializable result) {
                super.onPostExecute(weakReferences, result);
                // On a null result the loading views are cleared and the subclass decides what to
                // show in the empty layout.
                if (result == null) {
                    LinearLayout loadingLayout = (LinearLayout) weakReferences[1];
                    loadingLayout.removeAllViews();
                    onResultIsNull(loadingLayout);
                    return;
                }
                BaseLoadFragment team = (BaseLoadFragment) weakReferences[0];
                // The result is stored before superRefresh, which goes past this class's refresh
                // because that would set result back to null.
                BaseLoadFragment.this.result = result;
                team.superRefresh();
            }

            @Override
            protected void onException(Object[] weakReferences, Exception ex) {
                super.onException(weakReferences, ex);
                try {
                    final BaseLoadFragment frag = (BaseLoadFragment) weakReferences[0];
                    LinearLayout loadingLayout = (LinearLayout) weakReferences[1];
                    loadingLayout.removeAllViews();
                    //错误码判断
                    if (ex instanceof CodeException) {
                        CodeException codeEx = (CodeException) ex;
                        TextView errorInfo = new TextView(frag.getActivity());
                        errorInfo.setText(codeEx.code);
                        errorInfo.setTextColor(Color.BLACK);
                        errorInfo.setGravity(Gravity.CENTER);
                        errorInfo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        loadingLayout.addView(errorInfo);
                        return;
                    }
                    RelativeLayout errorView = (RelativeLayout) inflater.inflate(R.layout.lmall_error_page, loadingLayout, false);
                    errorView.setVisibility(View.VISIBLE);
                    loadingLayout.addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    Button show_btn = (Button) errorView.findViewById(R.id.show_btn);
                    show_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry goes through this class's refresh, which clears the result so
                            // the data is loaded again.
                            frag.refresh();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The value from getSerializable becomes params[0] in doBackgroundLoad.
        task.execute(getSerializable());
        return loadingLayout;
    }

    @Override
    public void refresh() {
        // Clears the cached result so the next view creation runs the load again.
        result = null;
        super.refresh();
    }

    private void superRefresh() {
        super.refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (result != null) {
            outState.putSerializable("BASELOADFRAGMENT_RESULT", result);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (task != null) {
            // Stops a pending load once the view is gone.
            task.cancel(true);
        }
    }

    /**
     * Runs on the background task. Returning null leads to onResultIsNull, and throwing leads to
     * the error views.
     */
    protected abstract Serializable doBackgroundLoad(Serializable params) throws Exception;

    /**
     * Receives only a non-null result; an exception thrown here makes onCreateView fall back to
     * loading again.
     */
    protected abstract View onCreateViewCompletely(Serializable resultObject, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void onResultIsNull(LinearLayout loadingLayout);


}
