/*
 * Builds each row in code: a horizontal LinearLayout with a 60dp square picture followed by a
 * title that takes the rest of the width. The views are kept in a holder as the row's tag, so a
 * recycled row is only rebound. getView binds from the map at the position, and getItemId derives
 * an id from that map's "id" string.
 */
package com.prirerix.home.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.utils.PregImageOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 胎教故事列表: one row per story, its "picture" beside its "title". The list is held, not copied,
 * so the fragment refills it and calls notifyDataSetChanged.
 */
public class PrenatalStoryAdapter extends BaseAdapter {
    /**
     * The empty list is only a placeholder: the constructor always replaces it with the caller's
     * list, null included.
     */
    private List<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
    private Context mContext;

    public PrenatalStoryAdapter(Context context, List<HashMap<String, String>> listData) {
        this.mContext = context;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        String id = listData.get(position).get("id");
        // Parsed only when non-empty and all digits, otherwise 0: "123" gives 123, while "12a" or
        // a missing key gives 0. A digit string too long for a long makes parseLong throw.
        return !TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id) ? Long.parseLong(id) : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            int padding = dp(12);
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            viewHolder = new ViewHolder();
            viewHolder.imagePic = new ImageView(mContext);
            viewHolder.imagePic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // dp() converts at the device's density, so 60dp is 180 px at density 3 and the 12dp
            // padding is 36 px.
            row.addView(viewHolder.imagePic, new LinearLayout.LayoutParams(dp(60), dp(60)));
            viewHolder.textTitle = new TextView(mContext);
            viewHolder.textTitle.setTextSize(15);
            viewHolder.textTitle.setTextColor(mContext.getResources().getColor(R.color.text_color_555));
            viewHolder.textTitle.setPadding(padding, 0, 0, 0);
            // Zero width with weight 1 lets the title take the space left after the picture and
            // padding, so long titles wrap inside the row.
            row.addView(viewHolder.textTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            convertView = row;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, String> item = listData.get(position);
        viewHolder.textTitle.setText(item.get("title"));
        ImageLoader.getInstance().displayImage(item.get("picture"), viewHolder.imagePic, PregImageOption.albumPicOptions);
        return convertView;
    }

    /**
     * The int cast rounds down: 12dp at density 1.5 is 18 px, and at 2.75 it is 33 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    private static class ViewHolder {
        ImageView imagePic;
        TextView textTitle;
    }
}
