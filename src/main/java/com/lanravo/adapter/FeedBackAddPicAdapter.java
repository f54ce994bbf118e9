/*
 * Feeds a grid of feedback picture thumbnails from a list of Uris, in which a null entry stands
 * for the add-picture slot. getView shows the add icon for null entries, and a thumbnail with a
 * delete button otherwise. The delete button calls delete, which removes the entry and appends a
 * null slot when the list then ends in a picture. The list is the caller's own, so changes made
 * here show up there too.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanravo.MaMaHelp.R;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.skin.SkinUtil;

import java.util.List;

/**
 * 从反馈中选择图片适配器
 *
 */
public class FeedBackAddPicAdapter extends BaseAdapter {
    private Context context;
    private List<Uri> picPathList;


    public FeedBackAddPicAdapter(Context context, List<Uri> list) {
        this.context = context;
        this.picPathList = list;
    }

    @Override
    public int getCount() {
        return picPathList.size();
    }

    @Override
    public Uri getItem(int position) {
        return picPathList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder and the add icon's skinned image are set only when a new row is inflated;
        // recycled rows get the holder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.feedback_add_pic_grid_item, null);
            holder = new ViewHolder(convertView);
            SkinUtil.setImageSrc(holder.ivAddPic1, "fuli_add_images");
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Uri uri = picPathList.get(position);
        // A null Uri is the add slot, so only the add icon shows.
        if (uri == null) {
            holder.ivAddPic1.setVisibility(View.VISIBLE);
            holder.ivAddPic.setVisibility(View.GONE);
            holder.ivDeletePic.setVisibility(View.GONE);
        } else {
            holder.ivDeletePic.setVisibility(View.VISIBLE);
            holder.ivAddPic.setVisibility(View.VISIBLE);
            holder.ivAddPic1.setVisibility(View.GONE);
            imageLoader.displayImage(uri.toString(), holder.ivAddPic, OptionsManager.optionsPicSmall);
        }

        // The listener captures this position, so it is set again on every bind, including for
        // recycled rows.
        holder.ivDeletePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                delete(position);
            }

        });
        SkinUtil.injectSkin(convertView);
        return convertView;
    }

    public void add(int position, Uri newPicPath) {
        // Null is ignored here, so only delete puts a null add slot into the list.
        if (newPicPath != null) {
            picPathList.add(position, newPicPath);
            notifyDataSetChanged();
        }
    }

    public void delete(int position) {
        picPathList.remove(position);
        // Example: [a, b, null] minus b leaves [a, null], which ends in null, so nothing is added.
        // [a, b] minus a leaves [b], which ends in b, so null is appended, giving [b, null].
        if (getItem(getCount() - 1) != null) {
            picPathList.add(null);
        }
        notifyDataSetChanged();
    }

    static class ViewHolder {
        public ViewHolder(View view) {
            this.ivAddPic = (ImageView) view.findViewById(R.id.iv_feedback_add_pic);
            this.ivAddPic1 = (ImageView) view.findViewById(R.id.iv_feedback_add_pic1);
            this.ivDeletePic = (ImageView) view.findViewById(R.id.iv_feedback_delete_pic);
        }

        ImageView ivAddPic;
        ImageView ivAddPic1;
        ImageView ivDeletePic;
    }

}
