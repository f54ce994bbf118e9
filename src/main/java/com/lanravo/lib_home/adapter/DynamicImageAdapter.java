/*
 * Adapts a feed item's picture list to square grid cells: getView reuses or creates an ImageView,
 * prefers thumb over picture as the URL, and either loads it with ImageLoader or blanks the cell.
 */
package com.lanravo.lib_home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanravo.base.domain.DynamicBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The pictures of a feed item in its grid: one square cell each, showing the thumbnail (or the
 * picture when there is none). The empty entries that pad the list to whole rows stay blank.
 */
public class DynamicImageAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<DynamicBean.Picture> mPictures;

    public DynamicImageAdapter(Context context, ArrayList<DynamicBean.Picture> pictures) {
        mContext = context;
        // The given list is kept as is; null becomes an empty list, so getCount never has to test
        // for null.
        mPictures = pictures == null ? new ArrayList<DynamicBean.Picture>() : pictures;
    }

    @Override
    public int getCount() {
        return mPictures.size();
    }

    @Override
    public DynamicBean.Picture getItem(int position) {
        return mPictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mContext) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // Measuring the height with the width spec makes each cell as tall as its
                    // column is wide.
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                }
            };
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        DynamicBean.Picture picture = getItem(position);
        // An empty thumb falls back to the full picture; only when both are empty is the cell
        // blank.
        String url = TextUtils.isEmpty(picture.thumb) ? picture.picture : picture.thumb;
        if (TextUtils.isEmpty(url)) {
            // Clearing the drawable matters on reused cells, which would otherwise keep the last
            // picture; the cell is also marked disabled here and enabled again when a URL is
            // present.
            imageView.setImageDrawable(null);
            imageView.setEnabled(false);
        } else {
            imageView.setEnabled(true);
            ImageLoader.getInstance().displayImage(url, imageView);
        }
        return imageView;
    }
}
