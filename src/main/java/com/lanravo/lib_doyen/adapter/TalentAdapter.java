/*
 * Fills a grid with one tile per talent category; each tile shows the category picture and opens
 * TalentListActivity for that category when tapped. The list handed to the constructor is read by
 * position in getCount, getItem and getView, so it must be non-null. Pictures are fetched through
 * the inherited imageLoader and set on the tile when the load completes. A placeholder color is
 * shown when there is no usable address or no bitmap arrives.
 */
package com.lanravo.lib_doyen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.lib_doyen.TalentListActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.TalentType;
import com.lanravo.lib_doyen.R;
import com.lanravo.skin.SkinUtil;

import java.util.List;

public class TalentAdapter extends BaseAdapter {

    Context mContext;
    Activity activity;
    private List<TalentType> talentTypes;
    private int columnWidth;

    public TalentAdapter(Context mContext, Activity activity, List<TalentType> talentTypes, int columnWidth) {
        this.mContext = mContext;
        this.activity = activity;
        this.talentTypes = talentTypes;
        this.columnWidth = columnWidth;
    }

    @Override
    public int getCount() {
        return talentTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return talentTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        ImageView talentIV;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new tile and ViewHolder are built on every call and convertView is not reused, so
        // nothing from an earlier row has to be reset.
        View view = View.inflate(mContext, R.layout.talent_gv_item, null);
        final TalentType talentType;
        final ViewHolder holder;
        holder = new ViewHolder();
        holder.talentIV = (ImageView) view.findViewById(R.id.talent_iv);
        SkinUtil.setBackground(view.findViewById(R.id.talent_gv_item), "bg_white");
        SkinUtil.injectSkin(view);
        view.setTag(holder);

        talentType = talentTypes.get(position);

        try {
            final String mPictureUrl = talentType.picture;
            // Loading is skipped when the address is null, empty or exactly BaseDefine.host,
            // because a bare host with no path names no image; the else branch shows the
            // placeholder instead.
            if (null != mPictureUrl && !"".equals(mPictureUrl) && !mPictureUrl.equals(BaseDefine.host)) {
                holder.talentIV.setTag(mPictureUrl);
                // loadImage only hands back a bitmap, so the listener sets it on the tile itself;
                // the holder is final so the callback can reach it.
                imageLoader.loadImage(mPictureUrl, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        if (loadedImage != null) {
                            holder.talentIV.setImageBitmap(loadedImage);
                        } else {
                            holder.talentIV.setImageResource(R.color.load_color);
                        }
                    }
                });
            } else {
                holder.talentIV.setTag(mPictureUrl);
                holder.talentIV.setImageResource(R.color.load_color);
            }
        } catch (OutOfMemoryError e) {
            // An out-of-memory error while starting the load leaves the tile without an image and
            // only asks the VM to collect garbage.
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Passes the category's title and type as extras keyed "title" and "type";
                    // talentType is final so this listener can capture it.
                    Intent intentTL = new Intent(activity, TalentListActivity.class);
                    intentTL.putExtra("title", talentType.title);
                    intentTL.putExtra("type", talentType.type);
                    activity.startActivity(intentTL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }
}
