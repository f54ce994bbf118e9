/*
 * Shows a grid of picked pictures followed by an add-picture cell, with at most four cells in
 * total. The adapter keeps a reference to the caller's list rather than a copy, so deleting a
 * picture in a cell removes it from that same list before the grid redraws. A tap on the add cell
 * goes to ImgPictureSelectDel, and a tap on a picture opens a preview over the whole list at that
 * position.
 */
package com.prirerix.home.questions.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutPicPreviewActivity;
import com.lanravo.base.LocalDisplay;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.List;

public class ProblemDescImageEditAdapter extends BaseAdapter {

    /**
     * These are the view-type codes: every position inside the picture list is an image, and the
     * one position after it is the add cell.
     */
    private final int TYPE_IMAGE = 0;
    private final int TYPE_ADD_BTN = 1;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<LocalMedia> mPictures;
    private ImgPictureSelectDel imgPictureSelectDel;

    public ProblemDescImageEditAdapter(Context context, List<LocalMedia> imgs, ImgPictureSelectDel imgPictureSelectDel) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mPictures = imgs;
        this.imgPictureSelectDel = imgPictureSelectDel;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 pictures, positions 0 and 1 are images and position 2 is the add cell. With 4
        // pictures, getCount stops at 4, so no position reaches the add cell.
        return position < mPictures.size() ? TYPE_IMAGE : TYPE_ADD_BTN;
    }

    @Override
    public int getViewTypeCount() {
        // Two types mean the list recycles an add cell only into an add cell and an inflated
        // picture row only into a picture row, so the cast and the tag lookup in getView hold.
        return 2;
    }

    @Override
    public int getCount() {
        int size = mPictures == null ? 0 : mPictures.size();
        // There is one extra cell for the add button until the list holds four pictures: 0
        // pictures gives 1 cell, 3 gives 4, 4 gives 4, and 6 also gives 4, so only the first four
        // pictures show.
        return size < 4 ? size + 1 : 4;
    }

    @Override
    public LocalMedia getItem(int position) {
        return mPictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_ADD_BTN) {
            // The add cell is built in code, and its listener is set only when it is created; a
            // recycled add cell already carries both.
            if (convertView == null) {
                convertView = new ImageView(mContext);
                convertView.setLayoutParams(new AbsListView.LayoutParams(LocalDisplay.dp2px(83), LocalDisplay.dp2px(83)));
                convertView.setPadding(LocalDisplay.dp2px(6), LocalDisplay.dp2px(6), LocalDisplay.dp2px(6), LocalDisplay.dp2px(6));
                ((ImageView) convertView).setImageResource(R.drawable.pp_5600_yywd_zjzp);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imgPictureSelectDel != null) {
                            imgPictureSelectDel.emptyOnClick();
                        }
                    }
                });
            }
        } else {//type == TYPE_IMAGE
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.problem_image_edit_item, parent, false);
                holder = new ViewHolder();
                holder.mIv_photo = convertView.findViewById(R.id.iv_photo);
                holder.mIv_photo_delete = convertView.findViewById(R.id.iv_photo_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final LocalMedia localMedia = getItem(position);

            // Picture rows are recycled, so the image, the delete button and both click handlers
            // are reset on every bind.
            ImageLoaderNew.loadStringRes(holder.mIv_photo, localMedia.getPath());

            holder.mIv_photo_delete.setVisibility(View.VISIBLE);
            holder.mIv_photo_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This removes by object rather than by index, so the handler still hits the
                    // right picture after earlier removals shift positions. The refresh recounts
                    // the cells and brings the add cell back once there are fewer than four
                    // pictures.
                    mPictures.remove(localMedia);
                    notifyDataSetChanged();
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured position equals the index in mPictures, because image positions
                    // map one to one onto the list.
                    TryoutPicPreviewActivity.startActivity(mContext, mPictures, position);

                }
            });
        }
        return convertView;
    }

    private static class ViewHolder {
        private ImageView mIv_photo;
        private ImageView mIv_photo_delete;
    }


    /**
     * This is the callback for the add cell. The adapter does nothing itself when the cell is
     * tapped, and a null callback makes the tap a no-op.
     */
    public interface ImgPictureSelectDel {
        void emptyOnClick();
    }
}
