/*
 * Supplies a fixed spacer row for the home list: handleView inflates the dividing-line layout once
 * per new view and returns it without binding any data.
 */
package com.prirerix.home.main.newhome.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirerix.home.R;
import com.prirerix.home.main.newhome.entitys.ColumnListBean;

import java.util.List;

/**
 * 占位
 */

public class DividingLineHolder extends BaseHolder {
    public DividingLineHolder(View contentView) {
        super(contentView);
    }

    /**
     * list and position are not read; a recycled view is returned as is.
     */
    public static View handleView(final LayoutInflater inflater, List<ColumnListBean> list, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.preg_home_dividing_line_layout, parent, false);
            convertView.setTag(new DividingLineHolder(convertView));
        }
        Object tag = convertView.getTag();
        if (tag instanceof DividingLineHolder) {
            DividingLineHolder holder = (DividingLineHolder) convertView.getTag();
        }
        return convertView;
    }

}
