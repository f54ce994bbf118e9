/*
 * Adapter that shows a list of pictures as image cells of a fixed or wrap-content height, loaded
 * by URL through imageLoader. It keeps its own copy of the picture list, which is filled by the
 * constructor and replaced by updateByAddAll. getView reuses recycled ImageViews and uses each
 * view's tag to skip reloading a URL the view already shows.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.lanravo.MaMaHelp.model.MineUserLocusInfoPicture;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.OptionsManager;

import java.util.ArrayList;
import java.util.List;

public class MineCenterImageAdapter extends BaseAdapter {

    private Activity mContext = null;
    private List<MineUserLocusInfoPicture> mImages = new ArrayList<MineUserLocusInfoPicture>();

    /**
     * 0 means no fixed height; cells then use WRAP_CONTENT.
     */
    private int mItemHeight = 0;

    public MineCenterImageAdapter(Activity context, List<MineUserLocusInfoPicture> data, int itemHeight) {
        mContext = context;

        mItemHeight = itemHeight;

        // The items are copied into the adapter's own list, so later changes to the caller's list
        // do not affect it.
        if (data != null) {
            mImages.clear();
            mImages.addAll(data);
        }
    }

    public void updateByAddAll(List<MineUserLocusInfoPicture> data) {
        // A null or empty list leaves the current pictures unchanged, so this method cannot clear
        // the adapter.
        if (data != null && data.size() > 0) {
            mImages.clear();
            mImages.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public MineUserLocusInfoPicture getItem(int position) {
        return mImages.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView iv;
        if (convertView == null) {
            iv = new ImageView(mContext);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        mItemHeight == 0 ? AbsListView.LayoutParams.WRAP_CONTENT : mItemHeight);
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView = iv;
        } else {
            iv = (ImageView) convertView;

            ViewGroup.LayoutParams params = iv.getLayoutParams();
            // A recycled view gets the current height again in case mItemHeight differs from the
            // height it was created with.
            if (mItemHeight != 0 && params.height != mItemHeight) {
                params.height = mItemHeight;
                iv.setLayoutParams(params);
            }
        }

        MineUserLocusInfoPicture pic = getItem(position);
        // The tag holds the URL last shown in this view; a recycled view that already shows
        // pic.picture is not reloaded.
        if (iv.getTag() == null || !iv.getTag().equals(pic.picture)) {
            imageLoader.displayImage(pic.picture, iv, OptionsManager.optionsPicMidle);
            iv.setTag(pic.picture);
        }

        return convertView;
    }
}
