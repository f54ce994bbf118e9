// Stands in for the in-house cn.lmbang.ui.adapterview.ViewHolder: the child views of a row, kept as its tag.
package cn.lmbang.ui.adapterview;

import android.view.View;

public class ViewHolder {

    private final View[] mParams;

    public ViewHolder(View... params) {
        mParams = params;
    }

    public View[] getParams() {
        return mParams;
    }
}
