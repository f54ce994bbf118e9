/*
 * Adds a load-then-show lifecycle to BaseFragment. On first creation it shows a loading layout and
 * runs doBackgroundLoad with the fragment's Serializable argument. When a non-null result arrives,
 * it is stored and the view is rebuilt, so onCreateViewCompletely builds the real content. A null
 * result goes to onResultIsNull, and exceptions become a message or a retry page. The loaded
 * result survives view rebuilds and is saved in instance state, while refresh discards it to force
 * a new load.
 */
package com.lanravo.MaMaMall;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lmbang.util.AsyncWeakTask;

import com.lanravo.R;
import com.lanravo.mallLib.utils.CodeException;

import java.io.Serializable;

public abstract class BaseLoadFragment extends BaseFragment {
    /**
     * The task is kept so onDestroyView can request its cancellation.
     */
    private AsyncWeakTask<Serializable, Object, Serializable> task = null;
    /**
     * Null means nothing is loaded yet; a non-null value lets onCreateView skip loading and build
     * content directly.
     */
    private Serializable result = null;

    protected abstract Serializable doBackgroundLoad(Serializable params) throws Exception;
    protected abstract View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    protected abstract void onResultIsNull(LinearLayout page);

    /**
     * This method is final, so every subclass goes through this load flow. A result restored from
     * saved state replaces the field only when the saved value is non-null.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 恢复数据或初始化数据
        if ((savedInstanceState != null)) {
            Serializable data = savedInstanceState.getSerializable("BASELOADFRAGMENT_RESULT");
            if (data != null) {
                result = data;
            }
        }

        // If building the content throws, the error is printed and control falls through to a
        // fresh load instead of returning a broken view.
        if (result != null) {
            try {
                View view = onCreateViewCompletely(result, inflater, container, savedInstanceState);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return view;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final LinearLayout page = (android.widget.LinearLayout) inflater.inflate(R.layout.lmall_loading_init_data, null);
        page.setVisibility(View.VISIBLE);

        // 获取数据
        task = new AsyncWeakTask<Serializable, Object, Serializable>(BaseLoadFragment.this, page) {
            @Override
            protected Serializable doInBackgroundImpl(Serializable... params) throws Exception {
                // params[0] is the value passed to execute below, which may be null when no
                // argument was set.
                return doBackgroundLoad(params[0]);
            }

            @Override
            protected void onPostExecute(Object[] objs, Serializable result) {
                super.onPostExecute(objs, result);
                if (result == null) {
                    LinearLayout page = (LinearLayout) objs[1];
                    page.removeAllViews();
                    onResultIsNull(page);
                } else {
                    // The result must be stored before superRefresh. The detach/attach rebuild
                    // calls onCreateView again, which now finds a result and builds the real
                    // content. Calling refresh() instead would clear it and start another load.
                    BaseLoadFragment.this.result = result;
                    BaseLoadFragment fragment = (BaseLoadFragment) objs[0];
                    fragment.superRefresh();
                }
            }

            @Override
            protected void onException(Object[] objs, Exception e) {
                super.onException(objs, e);
                try {
                    final BaseLoadFragment fragment = (BaseLoadFragment) objs[0];
                    LinearLayout page = (LinearLayout) objs[1];
                    page.removeAllViews();
                    // A CodeException's code is shown as centred black text filling the page.
                    if (e instanceof CodeException) {
                        CodeException codeException = (CodeException) e;
                        final TextView textView = new TextView(fragment.getActivity());
                        textView.setText(codeException.code);
                        textView.setTextColor(Color.BLACK);
                        textView.setGravity(Gravity.CENTER);
                        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));

                        page.addView(textView);
                    } else {
                        String errorMsg = e.getMessage();
                        // 商品详情返回code和信息
                        if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("GoodsDetail2003#")) {
                            String content = null;
                            int index = errorMsg.indexOf("#");
                            if (index < errorMsg.length() - 1) {
                                // 1.包含内容，显示
                                content = errorMsg.substring(index + 1);
                            }
                            if (TextUtils.isEmpty(content)) {
                                // 2.content为空，显示默认的
                                content = "商品不存在或下架";
                            }

                            final TextView textView = new TextView(fragment.getActivity());
                            textView.setText(content);
                            textView.setTextColor(Color.BLACK);
                            textView.setGravity(Gravity.CENTER);
                            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));

                            page.addView(textView);
                        } else {
                            // 其他异常显示刷新页面
                            RelativeLayout errorPage = (RelativeLayout) inflater.inflate(R.layout.lmall_error_page, null);
                            errorPage.setVisibility(View.VISIBLE);
                            page.addView(errorPage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                            Button btn = (Button) errorPage.findViewById(R.id.show_btn);
                            btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fragment.refresh();
                                }
                            });
                        }
                    }
                } catch (Exception e1) {
                }
            }
        };
        task.execute(this.getSerializable());
        return page;
    }

    @Override
    public void refresh() {
        // Clearing the result is what makes the rebuilt view load afresh rather than reuse old
        // data.
        result = null;
        super.refresh();
    }

    // 保留已加载的结果，仅重建视图
    private void superRefresh() {
        super.refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The result is saved only when present; onCreateView restores it under the same key.
        if (result != null) {
            outState.putSerializable("BASELOADFRAGMENT_RESULT", result);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Requests cancellation of a pending load once the view it would fill is gone.
        if (task != null) {
            task.cancel(true);
        }
    }
}
