// Stands in for SmartRefreshLayout 1.1's api.RefreshKernel: the layout as a header or footer sees it.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;

public interface RefreshKernel {
    @NonNull
    RefreshLayout getRefreshLayout();
}
