/*
 * Shows a list of image URI strings as icons, one ImageView per item. Rows are inflated once and
 * the ImageView itself serves as the row's tag instead of a separate holder. Each bind then loads
 * the item's URI through ImageLoaderNew with the mid-size picture options.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.R;
import com.lanravo.base.adapter.BaseAdapter;

import java.util.List;

public class DoyenAdapter extends BaseAdapter {

    private Context mContext;

    private List<String> mDatas;

    public DoyenAdapter(Context mContext, List<String> datas) {
        this.mContext = mContext;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public String getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ImageView viewHodler = null;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false keeps the layout's own params
            // without adding the view to the parent here.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.doyen_item, viewGroup,false);
            viewHodler = (ImageView) convertView.findViewById(com.prirerix.home.R.id.icon_imageView);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ImageView) convertView.getTag();
        }
        ImageLoaderNew.loadUri(viewHodler, Uri.parse(getItem(i)), DefaultImageLoadConfig.optionsPicMidle(), null);
        return convertView;
    }

}
