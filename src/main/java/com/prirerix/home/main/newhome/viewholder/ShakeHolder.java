/*
 * Supplies the home feed's shake row: handleView creates a ShakeHolderView once, tags it with a
 * ShakeHolder, and returns that same view on later calls without reading the list item.
 */
package com.prirerix.home.main.newhome.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirerix.home.main.holderview.ShakeHolderView;
import com.prirerix.home.main.newhome.entitys.ColumnListBean;

import java.util.List;

public class ShakeHolder extends BaseHolder {
    ShakeHolderView shakeHolderView;

    public ShakeHolder(View itemView) {
        super(itemView);
        // shakeHolderView stays null when the given view is not a ShakeHolderView.
        if (itemView instanceof ShakeHolderView) {
            shakeHolderView = (ShakeHolderView) itemView;
        }
    }

    public static View handleView(final LayoutInflater inflater, List<ColumnListBean> pregDefaultArrayList, final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new ShakeHolderView(inflater.getContext());
            convertView.setTag(new ShakeHolder(convertView));
        }

        return convertView;
    }
}
