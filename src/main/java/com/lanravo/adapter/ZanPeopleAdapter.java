/*
 * Extends SimpleAdapter's row binding for a grid of people who liked something. Rows before
 * like_count load the person's face from the "face" URI and open that person's profile on tap.
 * Rows past that count show a default image and are not clickable. Every row's map must hold a
 * "uid" Integer, because both cases read it.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.record.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZanPeopleAdapter extends SimpleAdapter {
	
    private Context mContext;
	private List<? extends Map<String, ?>> dataList = new ArrayList<>();
	/**
	 * Rows at positions below this count are treated as real likers; a value of 0 makes every row
	 * a placeholder.
	 */
	private int like_count = 0;
    
    public ZanPeopleAdapter(Context context, List<? extends Map<String, ?>> data,
            int resource, String[] from, int[] to, int like_count) {
        super(context, data, resource, from, to);
        mContext = context;
		this.dataList = data;
		this.like_count = like_count;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ImageView iv = (ImageView) view.findViewById(R.id.pic);
        ImageView defaultIV = (ImageView) view.findViewById(com.lanravo.MaMaHelp.R.id.default_iv);
        Map<String, ?> map = dataList.get(position);
        String picpath = (String) map.get("face");
        // Unboxing throws if the map has no "uid" entry.
        final int uid = (Integer) map.get("uid");
        if (position < like_count) {
            ImageLoaderNew.loadUri(iv, Uri.parse(picpath), DefaultImageLoadConfig.options(), null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MineActivity.startInstance(mContext, uid + "", -1);
                }
            });
        } else {
            defaultIV.setVisibility(View.VISIBLE);
            // The listener is cleared because a recycled view may still carry a profile click from
            // a real liker row.
            view.setOnClickListener(null);
            iv.setTag(uid + "_zan");
        }
        return view;
    }
}
