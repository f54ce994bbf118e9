/*
 * Base for list adapters that also make requests. The constructor keeps the context and takes the
 * shared executor from BaseTools, and requestData runs a request runnable on that executor. The
 * three callback methods are empty, so subclasses override only the ones they need.
 */
package com.prirerix.home.base;

import android.content.Context;

import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;

import java.util.Map;

/**
 * 孕育模块列表适配器的基类：即 com.lanravo.base.adapter.BaseAdapter（imageLoader 等），
 * 另外保存 context，并可以像 BaseActivity 一样发请求、接收回调。
 */
public class BaseAdapter extends com.lanravo.base.adapter.BaseAdapter implements LmbRequestCallBack {

    protected Context context;

    public BaseAdapter(Context context) {
        this.context = context;
        executorService = BaseTools.getExecutorService();
    }

    protected void requestData(LmbRequestRunabel rr) {
        executorService.execute(rr);
    }

    public void onStart(int requestCode) {
    }

    public void onFault(int requestCode, String status, String errorMessage) {
    }

    public void onSuccess(int requestCode, String status, Map<String, String> head, String info) {
    }
}
