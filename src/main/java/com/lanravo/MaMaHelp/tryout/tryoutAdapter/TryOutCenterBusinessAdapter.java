/*
 * Backs a list or grid of shop logos from Recommend items, showing at most eight until the user
 * toggles to show all. The list reference is kept as given, or replaced by an empty list on null.
 * changeData swaps that list and isShowAll flips the flag, and both then call notifyDataSetChanged
 * so getCount is read again. getView reuses rows through a ViewHolder stored in the view tag and
 * loads each non-empty logo into its image.
 */
package com.lanravo.MaMaHelp.tryout.tryoutAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanravo.MaMaHelp.tryout.tryoutBean.Recommend;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_tryoutcenter.R;

import java.util.ArrayList;
import java.util.List;

public class TryOutCenterBusinessAdapter extends BaseAdapter {
    private List<Recommend> mList = null;
    private Context mContext = null;
    /**
     * While false and more than eight items exist, getCount caps the visible rows at eight.
     */
    private boolean mIsShowAll = false;

    public TryOutCenterBusinessAdapter(Context context, List<Recommend> list) {
        this.mContext = context;

        if(list!=null){
            this.mList = list;
        }else{
            this.mList = new ArrayList<>();
        }
    }

    public void changeData(List<Recommend> list) {
        if(list!=null){
            this.mList = list;
        }else{
            this.mList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Toggles rather than sets, so calling it twice restores the earlier state.
     */
    public void isShowAll() {
        mIsShowAll = !mIsShowAll;
        notifyDataSetChanged();
    }
    public boolean getIsShowAll(){
        return mIsShowAll;
    }

    @Override
    public int getCount() {
        // Example: 12 items give 8 while collapsed and 12 when showing all; 5 items give 5 either
        // way.
        if(mList.size()>8){
            return mIsShowAll? mList.size():8;
        }else{
            return mList.size();
        }
    }

    @Override
    public Recommend getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lmall_tryout_index_business_recommend_item, null);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.lmall_tryou_index_business_recommend_item_image);
            convertView.setTag(viewHolder);
        } else {
            // A reused row already carries its holder in the tag, so the image view is not looked
            // up again.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Recommend data = getItem(position);

        // A null or empty logo skips loading, so a reused row keeps the image it showed before.
        if(data.logo !=null && !"".equals(data.logo)) {
            imageLoader.displayImage(data.logo, viewHolder.image, OptionsManager.options);
        }

        return convertView;
    }

    private class ViewHolder {
        public ImageView image;
    }

}
