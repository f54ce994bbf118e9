/*
 * Feeds a grid of chosen photos for the MicroDiaryAddActivity passed in, with one extra cell at
 * the end that shows only an add button. getCount reports the image count plus one. getView
 * decides for each position whether to bind a photo with its delete button or the add cell. The
 * image list is held by reference, so changes the activity makes to it appear the next time the
 * grid redraws.
 */
package com.lanravo.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanravo.MaMaHelp.MicroDiaryAddActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.mallLib.MaMaHelp.base.domain.Images;
import com.lanravo.mallLib.MaMaHelp.base.utils.CallbackImpl;
import com.lanravo.mallLib.MaMaHelp.base.utils.Constant;

import java.util.HashMap;
import java.util.List;

public class PhotoAdapter extends BaseAdapter
{
    /**
     * Used only as the Context for inflating each cell.
     */
    MicroDiaryAddActivity microDiaryAddActivity;

    /**
     * Shared with the caller, not copied; positions 0 to size-1 map to its entries.
     */
    private List<Images> imagesLists;

    private HashMap<Integer, Boolean> isSelected;

    private Drawable drawableProduct;

    public PhotoAdapter(MicroDiaryAddActivity microDiaryAddActivity,
            List<Images> imagesLists)
    {
        this.microDiaryAddActivity = microDiaryAddActivity;
        this.imagesLists = imagesLists;
    }

    public void setSelect(HashMap<Integer, Boolean> isSelected)
    {
        this.isSelected = isSelected;
    }

    @Override
    public int getCount()
    {
        // The extra slot is the add cell: 3 images give a count of 4, with positions 0 to 2 as
        // photos and position 3 as the add button.
        return imagesLists.size() + 1;
    }

    @Override
    public Object getItem(int position)
    {
        return imagesLists.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A fresh cell and holder are built on every call and convertView is overwritten, so
        // recycled cells are not reused and the tag is set but never read here.
        convertView = View.inflate(microDiaryAddActivity,
                R.layout.micro_diary_photo_gv_items, null);
        ViewHolder holder = new ViewHolder();
        holder.photoIV = (ImageView) convertView
                .findViewById(R.id.micro_diary_photo_iv);
        // These views are made non-clickable so they do not consume taps themselves.
        holder.photoIV.setClickable(false);
        holder.deleteIB = (ImageButton) convertView
                .findViewById(R.id.cmicro_diary_delete_ib);
        holder.addIB = (ImageView) convertView
                .findViewById(R.id.cmicro_diary_add_ib);
        holder.addIB.setClickable(false);
        convertView.setTag(holder);

        if (position < imagesLists.size())
        {
            Images images = imagesLists.get(position);
            // A null entry still gets a photo cell with a delete button, just without an image.
            if (images != null)
            {
                // loadDrawable may return a bitmap at once, which is shown right away; otherwise
                // only the ImageView wrapped in CallbackImpl goes to the loader, and the cell is
                // returned with no bitmap set here.
                CallbackImpl callback = new CallbackImpl(holder.photoIV);
                Bitmap bitmap = Constant.loaders.loadDrawable(images._data,
                        callback);
                if (null != bitmap)
                {
                    holder.photoIV.setImageBitmap(bitmap);
                }
            }
            // 新加入的按钮变成隐藏
            holder.photoIV.setVisibility(View.VISIBLE);
            holder.deleteIB.setVisibility(View.VISIBLE);
            holder.addIB.setVisibility(View.GONE);
        }
        // A position equal to the size is the trailing add cell, so the photo and delete views are
        // hidden and the add view is shown; no position can match both checks.
        if (position == imagesLists.size())
        {
            holder.photoIV.setVisibility(View.GONE);
            holder.deleteIB.setVisibility(View.GONE);
            holder.addIB.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Holds the looked-up views of one inflated cell.
     */
    static class ViewHolder
    {
        ImageView photoIV;

        ImageButton deleteIB;
        
        ImageView addIB;
        
        LinearLayout select_pic_ll;
        
        Button select_pic_from_camera_btn,select_pic_from_album_btn,cancel_select_pic_btn;
    }
}
