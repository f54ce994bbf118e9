/*
 * Fills a grid of recommended talents. Each tile shows a nickname, an avatar loaded through the
 * inherited imageLoader and up to five badge icons named in a JSON array, and it opens the user's
 * page when tapped. getView inflates a fresh tile for each position, binds it from the
 * TalentRecommend at that index and attaches the click listener. The list passed to the
 * constructor must be non-null because getCount reads its size directly.
 */
package com.lanravo.lib_doyen.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.TalentRecommend;
import com.lanravo.lib_doyen.DoyenDefine;
import com.lanravo.lib_doyen.R;
import com.lanravo.skin.SkinUtil;

import java.util.List;

import org.json.JSONArray;

public class TalentRecommendAdapter extends BaseAdapter {

    Context mContext;
    Activity activity;
    private List<TalentRecommend> talentRecommends;
    private int columnWidth;

    public TalentRecommendAdapter(Context mContext, Activity activity, List<TalentRecommend> talentRecommends, int columnWidth) {
        this.mContext = mContext;
        this.activity = activity;
        this.talentRecommends = talentRecommends;
        this.columnWidth = columnWidth;
    }

    @Override
    public int getCount() {
        return talentRecommends.size();
    }

    @Override
    public Object getItem(int position) {
        return talentRecommends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        ImageView talentIV;

        TextView talentTV;

        ImageView doyen1IV;
        ImageView doyen2IV;
        ImageView doyen3IV;
        ImageView doyen4IV;
        ImageView doyen5IV;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because the tile is fresh on each call, the five badge views start as the layout defines
        // them; only the slots the array fills are made visible below.
        View view = View.inflate(mContext, R.layout.talent_recommend_gv_item, null);
        final TalentRecommend talentRecommend;
        final ViewHolder holder;
        holder = new ViewHolder();
        holder.talentIV = (ImageView) view.findViewById(R.id.talent_iv);
        holder.talentTV = (TextView) view.findViewById(R.id.talent_tv);

        holder.doyen1IV = (ImageView) view.findViewById(R.id.doyen1_iv);
        holder.doyen2IV = (ImageView) view.findViewById(R.id.doyen2_iv);
        holder.doyen3IV = (ImageView) view.findViewById(R.id.doyen3_iv);
        holder.doyen4IV = (ImageView) view.findViewById(R.id.doyen4_iv);
        holder.doyen5IV = (ImageView) view.findViewById(R.id.doyen5_iv);
        view.setTag(holder);
        SkinUtil.setTextColor(holder.talentTV, "gray_2");
        SkinUtil.setBackground(view.findViewById(R.id.talent_recommend_gv_rl), "bg_white");
        SkinUtil.injectSkin(view);

        talentRecommend = talentRecommends.get(position);

        holder.talentTV.setText(talentRecommend.nickname);

        try {
            final String mPictureUrl = talentRecommend.face;
            // Same address rule as in the category grid: null, empty or the bare BaseDefine.host
            // means no image, and the placeholder color is set as the background instead.
            if (null != mPictureUrl && !"".equals(mPictureUrl) && !mPictureUrl.equals(BaseDefine.host)) {
                holder.talentIV.setTag(mPictureUrl);
                imageLoader.loadImage(mPictureUrl, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        if (loadedImage != null) {
                            holder.talentIV.setImageBitmap(loadedImage);
                        } else {
                            // A failed load sets a background color rather than an image, so the
                            // placeholder shows behind an empty image view.
                            holder.talentIV.setBackgroundColor(activity.getResources().getColor(R.color.load_color));
                        }
                    }
                });
            } else {
                holder.talentIV.setTag(mPictureUrl);
                holder.talentIV.setBackgroundColor(activity.getResources().getColor(R.color.load_color));
            }
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            final ImageView[] iv = {holder.doyen1IV, holder.doyen2IV, holder.doyen3IV, holder.doyen4IV, holder.doyen5IV};
            // doyen must parse as a JSON array string. If it does not, the constructor throws, the
            // catch below prints the error, and no badge is made visible.
            JSONArray ja = new JSONArray(talentRecommend.doyen);

            for (int j = 0; j < ja.length(); j++) {
                // Only the first five entries map to views; e.g. a seven-entry array fills slots 0
                // to 4 and ignores entries 5 and 6.
                if (j < 5) {
                    iv[j].setVisibility(View.VISIBLE);
                    // Each entry is a badge name. The icon address is DoyenDefine.doyen_icon_url
                    // plus the entry plus ".png", so entry "x" loads "x.png" under that base.
                    String mPictureUrl = DoyenDefine.doyen_icon_url + ja.optString(j) + ".png";
                    if (null != mPictureUrl && !"".equals(mPictureUrl) && !mPictureUrl.equals(BaseDefine.host)) {
                        iv[j].setTag(mPictureUrl);
                        // k copies the loop index because the anonymous listener can only capture
                        // a final local. When a bitmap arrives it is set on slot k, and a failed
                        // load leaves that slot as it was.
                        final int k = j;
                        imageLoader.loadImage(mPictureUrl, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                if (loadedImage != null) {
                                    iv[k].setImageBitmap(loadedImage);
                                }
                            }
                        });
                    }
                }

            }
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Opens the recommended user's page by uid; talentRecommend is final so this
                    // listener can read it.
                    AppManagerWrapper.getInstance().getAppManger().startUserActivity(mContext, null, talentRecommend.uid, 14);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }
}
