// Stands in for the in-house cn.lmbang.ui.adapterview.DataHolder: one row of a GenericAdapter, with its data and
// image options, that builds its view and later rebinds a recycled one.
package cn.lmbang.ui.adapterview;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract class DataHolder {

    private final Object mData;
    private final DisplayImageOptions[] mOptions;

    public DataHolder(Object data, DisplayImageOptions... options) {
        mData = data;
        mOptions = options;
    }

    public Object getData() {
        return mData;
    }

    public DisplayImageOptions[] getDisplayImageOptions() {
        return mOptions;
    }

    /** The row's view type; rows of one type share recycled views. */
    public int getType() {
        return 0;
    }

    /** true for a row that is not to be cleared (the mall's entrance rows); false by default. */
    public boolean getNoClear() {
        return false;
    }

    public abstract View onCreateView(Context context, int position, Object data);

    public abstract void onUpdateView(Context context, int position, View view, Object data);
}
