/*
 * Maps load-result flags to the visibility of full-screen status views. The setUpStatus overloads
 * act only once loading has finished, showing a failure state in preference to an empty state and
 * hiding the view on success. The ClickScreenToReload and NestedClickScreenToReload overloads
 * follow identical logic, and the three-argument forms ignore emptiness entirely.
 */
package com.lanravo.base.widget.ext;

import android.view.View;

import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.base.widget.NestedClickScreenToReload;

public class ClickScreenToReloadExt {
    private ClickScreenToReloadExt() {
    }

    /**
     * 全屏空空如也的空view
     */
    public static void setUpEmptyStatus(View mClickScreenEmptyView, boolean isLoadFinish, boolean isError, boolean isEmpty) {
        // Unlike setUpStatus, this also hides the view while loading is unfinished, so it is
        // visible only for a finished, error-free, empty result.
        if (isLoadFinish && isEmpty && !isError) {
            mClickScreenEmptyView.setVisibility(View.VISIBLE);
        } else {
            mClickScreenEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 全屏加载的页面状态
     */
    public static void setUpStatus(ClickScreenToReload mClickScreenToReload, boolean isLoadFinish, boolean isError, boolean isEmpty) {
        // While loading is unfinished the view keeps whatever state it already has.
        if (isLoadFinish) {
            // Error is tested first, so a result that is both failed and empty shows the failure
            // state.
            if (isError) {
                mClickScreenToReload.setloadfail();
                mClickScreenToReload.setVisibility(View.VISIBLE);
            } else if (isEmpty) {
                // Sets a fixed empty-state message before showing the view.
                mClickScreenToReload.setloadEmpty("没有数据");
                mClickScreenToReload.setVisibility(View.VISIBLE);
            } else {
                mClickScreenToReload.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 全屏加载的页面状态
     */
    public static void setUpStatus(ClickScreenToReload mClickScreenToReload, boolean isLoadFinish, boolean isError) {
        // Emptiness is not considered, so a finished empty result hides the view just like a
        // success.
        if (isLoadFinish) {
            if (isError) {
                mClickScreenToReload.setloadfail();
                mClickScreenToReload.setVisibility(View.VISIBLE);
            } else {
                mClickScreenToReload.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Nested全屏加载的页面状态
     */
    public static void setUpStatus(NestedClickScreenToReload mClickScreenToReload, boolean isLoadFinish, boolean isError, boolean isEmpty) {
        // Same decisions as the ClickScreenToReload overload, applied to the nested variant.
        if (isLoadFinish) {
            if (isError) {
                mClickScreenToReload.setloadfail();
                mClickScreenToReload.setVisibility(View.VISIBLE);
            } else if (isEmpty) {
                mClickScreenToReload.setloadEmpty("没有数据");
                mClickScreenToReload.setVisibility(View.VISIBLE);
            } else {
                mClickScreenToReload.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Nested全屏加载的页面状态
     */
    public static void setUpStatus(NestedClickScreenToReload mClickScreenToReload, boolean isLoadFinish, boolean isError) {
        // Same decisions as the three-argument ClickScreenToReload overload.
        if (isLoadFinish) {
            if (isError) {
                mClickScreenToReload.setloadfail();
                mClickScreenToReload.setVisibility(View.VISIBLE);
            } else {
                mClickScreenToReload.setVisibility(View.GONE);
            }
        }
    }
}
