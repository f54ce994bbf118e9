/*
 * Shows videos two per row from a list of left/right pairs, and each card opens VideoDetailAct for
 * its video. The thumbnail height is fixed once in the constructor at 16:9 of roughly half the
 * screen width. Styling and sizing are applied once when a row is inflated, while the content and
 * click targets are rebound on every getView. A pair with no right item hides the right card. A
 * tap does nothing but show a toast when there is no network.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.VideoDetailAct;
import com.lanravo.base.BaseTools;
import com.lanravo.base.domain.KnowledgeVideoList;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

public class VideoListAdapter extends BaseAdapter {
    private ArrayList<KnowledgeVideoList.dataLeftRight> mDataList;
    private Context mContext;
    /**
     * -1 means no height was computed; the inflated layout's own image height is then kept.
     */
    private int imgHeight = -1;

    public VideoListAdapter(Context c, ArrayList<KnowledgeVideoList.dataLeftRight> list) {
        mContext = c;
        mDataList = list;
        // Half the screen minus a 16dp margin. With a 1080 px screen and dip2px giving 48, the
        // width is 540 - 48 = 492 and the height is 492 * 9 / 16 = 276 in integer math.
        int imgWidth = Tools.getScreenSize(mContext).x / 2 - Tools.dip2px(mContext, 16);
        // A non-positive width, for example on a very narrow screen, leaves imgHeight at -1.
        if (imgWidth > 0) {
            imgHeight = imgWidth * 9 / 16;
        }
    }

    /**
     * Adds to the same list object the adapter was built with, so the caller's list changes as
     * well; it is skipped with no redraw when either list is null.
     */
    public void addList(ArrayList<KnowledgeVideoList.dataLeftRight> list) {

        if (mDataList != null && list != null) {
            for (int i = 0; i < list.size(); i++) {
                mDataList.add(list.get(i));
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList == null ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_video_list, null);

            viewHolder = new ViewHolder();
            viewHolder.layLeft = convertView.findViewById(R.id.layLeft);
            viewHolder.ivVideoLeft = (ImageView) convertView.findViewById(R.id.ivVideoLeft);
            viewHolder.tvTitleLeft = (TextView) convertView
                    .findViewById(R.id.tvVideoTitleLeft);

            viewHolder.layRight = convertView.findViewById(R.id.layRight);
            viewHolder.ivVideoRight = (ImageView) convertView.findViewById(R.id.ivVideoRight);
            viewHolder.tvTitleRight = (TextView) convertView
                    .findViewById(R.id.tvVideoTitleRight);

            // Colours, borders and image heights are the same for every row, so they are set only
            // on newly inflated rows and carried over on reuse.
            SkinUtil.setTextColor(viewHolder.tvTitleLeft,"gray_5");
            SkinUtil.setTextColor(viewHolder.tvTitleRight,"gray_5");

            viewHolder.layLeft.setBackgroundDrawable(BaseTools.getBorder(1, 0,
                    SkinUtil.getColorByName("card_line"), SkinUtil.getColorByName("bg_white"), 0, 0));
            viewHolder.layRight.setBackgroundDrawable(BaseTools.getBorder(1, 0, SkinUtil.getColorByName("card_line"), SkinUtil.getColorByName("bg_white"), 0, 0));
            // The height is written into the existing layout params before the row is first laid
            // out, so both images get it without a requestLayout call.
            if(imgHeight > -1){
                viewHolder.ivVideoLeft.getLayoutParams().height = imgHeight;
                viewHolder.ivVideoRight.getLayoutParams().height = imgHeight;
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final KnowledgeVideoList.dataLeftRight info = mDataList.get(position);
        // dataLeft is used without a null check, so each pair needs a left item.
        displayImg(info.dataLeft.thumb, viewHolder.ivVideoLeft);
        String title = info.dataLeft.title;
        viewHolder.tvTitleLeft.setText(title);
        // INVISIBLE rather than GONE keeps the right slot's space in the layout. The VISIBLE
        // branch is needed because a recycled row may have been hidden.
        if (info.dataRight == null) {
            viewHolder.layRight.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.layRight.setVisibility(View.VISIBLE);
            displayImg(info.dataRight.thumb, viewHolder.ivVideoRight);
            String titleRight = info.dataRight.title;
            viewHolder.tvTitleRight.setText(titleRight);
        }
        // Both listeners are rebound on every bind so they capture this row's pair. The right one
        // reads dataRight only when tapped.
        viewHolder.layLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Tools.isNetworkAvailable(mContext)) {
                    LmbToast.makeText(mContext, "当前网络不可用", Toast.LENGTH_SHORT).show();
                    return;
                }
                VideoDetailAct.openAct(mContext,info.dataLeft.id,"5");
            }
        });
        viewHolder.layRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Tools.isNetworkAvailable(mContext)) {
                    LmbToast.makeText(mContext, "当前网络不可用", Toast.LENGTH_SHORT).show();
                    return;
                }
                VideoDetailAct.openAct(mContext,info.dataRight.id,"5");
            }
        });
        SkinUtil.injectSkin(convertView);
        return convertView;
    }

    private static class ViewHolder {
        View layLeft;
        ImageView ivVideoLeft;
        TextView tvTitleLeft;

        View layRight;
        ImageView ivVideoRight;
        TextView tvTitleRight;
    }

    private void displayImg(String imgUrl, ImageView iv) {
        ImageLoader.getInstance().displayImage(imgUrl, iv);
    }

}
