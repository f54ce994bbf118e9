/*
 * Applies one page of list results to a BaseQuickAdapter. A refresh replaces the data and a
 * load-more appends it; a refresh that comes back empty clears the list, and an error changes
 * nothing. An optional shared AtomicBoolean gates the update, so only one call applies data until
 * the caller sets the flag back to true.
 */
package com.lanravo.base.widget.ext;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdapterExt {

    private AdapterExt() {
    }

    /**
     * 设置adapter相关
     */
    public static <T, K extends BaseViewHolder> void setUpAdapter(BaseQuickAdapter<T, K> adapter,
                                                                  List<T> newList,
                                                                  boolean refresh,
                                                                  boolean isError,
                                                                  boolean isEmpty) {
        // A fresh true flag means this overload never skips an update because of the gate.
        setUpAdapter(adapter, new AtomicBoolean(true), newList, refresh,isError, isEmpty);
    }

    /**
     * 设置adapter相关
     */
    public static <T, K extends BaseViewHolder> void setUpAdapter(BaseQuickAdapter<T, K> adapter,
                                                                  AtomicBoolean firstLoad,
                                                                  List<T> newList,
                                                                  boolean refresh,
                                                                  boolean isError,
                                                                  boolean isEmpty) {
        // Error or empty short-circuits before compareAndSet, so the flag is only consumed when
        // data is actually applied or cleared.
        if (!isError && !isEmpty && firstLoad.compareAndSet(true, false)) {
            if (refresh) {
                adapter.setNewData(newList);
            } else {
                adapter.addData(newList);
            }
        } else if (refresh && isEmpty && firstLoad.compareAndSet(true, false)) {
            // Only a refreshing call clears the list; an empty load-more leaves the existing items
            // as they are.
            adapter.setNewData(null);
        }
    }
}
