/*
 * Feeds the faces row: each position is one TaskBabyJoinItem, drawn as a square ImageView whose
 * face_icon ImageLoader loads with the rounded options. changeDatas swaps the whole set in place
 * and refreshes the view.
 */
package com.lanravo.lib_earlyedu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanravo.base.BaseTools;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_earlyedu.entity.TaskInfoDetail;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of round faces of the babies who joined the task. Input lists are copied, and a null
 * list counts as empty.
 */
public class MenberAdapter extends BaseAdapter {
    private Context context;
    private List<TaskInfoDetail.TaskBabyJoinItem> mDatas = new ArrayList<TaskInfoDetail.TaskBabyJoinItem>();

    public MenberAdapter(Context context, List<TaskInfoDetail.TaskBabyJoinItem> list) {
        this.context = context;
        if (list != null)
            mDatas.addAll(list);
    }

    /**
     * Replaces the contents, not the list object, so the adapter keeps owning its own list;
     * passing null empties the row.
     */
    public void changeDatas(List<TaskInfoDetail.TaskBabyJoinItem> list) {
        mDatas.clear();
        if (list != null)
            mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public TaskInfoDetail.TaskBabyJoinItem getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The cell is size plus padding on both sides, so with padding p the ImageView is size
            // + 2p square and the face fills the inner size-by-size area.
            int size = BaseTools.dip2px(context, 36);
            int padding = BaseTools.dip2px(context, 4);
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size + 2 * padding, size + 2 * padding));
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView = imageView;
        }
        // Runs for reused views too, so a recycled cell always gets the current baby's face
        // instead of keeping the previous one.
        ImageLoader.getInstance().displayImage(getItem(position).face_icon, (ImageView) convertView, OptionsManager.roundedOptions);
        return convertView;
    }
}
