/*
 * Shows a list of ContactedOrFans entries as rows that hold only a rounded head image, loaded from
 * each entry's face URL through the imageLoader inherited from BaseAdapter. The row view's tag
 * caches its ImageView, and that ImageView's own tag records the URL it last displayed.
 */
package com.lanravo.lib_message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.ContactedOrFans;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_message.R;

import java.util.List;

public class FansSelectedAdapter extends BaseAdapter {
    /**
     * The caller's list reference is stored without copying, so getCount and getItem read the
     * caller's current contents directly.
     */
    private List<ContactedOrFans> mContactedList;
    private Context mContext;

    public FansSelectedAdapter(Context context, List<ContactedOrFans> list) {
        this.mContext = context;
        this.mContactedList = list;
    }

    public int getCount() {
        return this.mContactedList.size();
    }

    public Object getItem(int position) {
        return this.mContactedList.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageview = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.selected_fanse_item, null);
            imageview = (ImageView) convertView.findViewById(R.id.head_img);
            convertView.setTag(imageview);
        } else {
            imageview = (ImageView) convertView.getTag();
        }
        // Loads only when this image has no URL yet or shows a different one; for example, a
        // recycled row rebound to an entry with the same face URL keeps its picture without a
        // second load, while a new URL loads and then becomes the tag.
        if (imageview.getTag() == null || !imageview.getTag().equals(this.mContactedList.get(position).face)) {
            imageLoader.displayImage(this.mContactedList.get(position).face, imageview, OptionsManager.roundedOptions);
            imageview.setTag(this.mContactedList.get(position).face);
        }
        return convertView;
    }
}
