/*
 * Feeds a list of videos in which each row shows a thumbnail and a title, and the row whose id
 * equals the selected id gets a red border and red text. Tapping a row first checks the network
 * and shows a toast if it is down. Otherwise it hands the video to the hosting VideoDetailAct,
 * makes that video the selection and redraws so the highlight moves. The context is cast to
 * VideoDetailAct on click, so it must be one.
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
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.VideoDetailAct;
import com.lanravo.base.BaseTools;
import com.lanravo.base.domain.VideoInfo;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

public class VideoDetailListAdapter extends BaseAdapter{

    private ArrayList<VideoInfo> mDataList;
    private Context mContext;
    /**
     * Id of the highlighted row; null means no row is highlighted. It starts from the constructor
     * and is replaced on each accepted click.
     */
    private String selectId;

    public VideoDetailListAdapter(Context c, ArrayList<VideoInfo> list, String id){
        mContext = c;
        mDataList = list;
        selectId = id;
    }
    /**
     * Appends into the same list object given to the constructor, so the caller's list grows too.
     * If either list is null, nothing is added and no redraw happens.
     */
    public void addList(ArrayList<VideoInfo> list){

        if(mDataList!=null && list!=null){
            for(int i =0;i<list.size();i++){
                mDataList.add(list.get(i));
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list is reported as empty, so the view shows no rows instead of failing.
        return mDataList==null?0:mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList==null?null:mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Inflates only when there is no recycled row, and keeps the looked-up views in the tag so
        // reused rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_video_detail_list, null);
            viewHolder = new ViewHolder();
            viewHolder.layContent = convertView.findViewById(R.id.layContent);
            viewHolder.ivVideo = (ImageView) convertView.findViewById(R.id.ivVideo);
            viewHolder.tvVideoTitle = (TextView) convertView
                    .findViewById(R.id.tvVideoTitle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final VideoInfo info = mDataList.get(position);
        displayImg(info.thumb, viewHolder.ivVideo);
        viewHolder.tvVideoTitle.setText(info.title);
        // Both branches set the background and the text colour because rows are recycled; without
        // the else, a reused row would keep an earlier red highlight.
        if(selectId!=null && selectId.equals(info.id)){
            viewHolder.layContent.setBackgroundDrawable(BaseTools.getBorder(
                    2, 0, SkinUtil.getColorByName("red_1"), SkinUtil.getColorByName("bg_white"), 0, 0));
            SkinUtil.setTextColor(viewHolder.tvVideoTitle,"red_1");
        }else{
            viewHolder.layContent.setBackgroundColor(mContext.getResources().getColor(com.lanravo.R.color.transparent));
            SkinUtil.setTextColor(viewHolder.tvVideoTitle,"gray_2");
        }
        // The listener is replaced on every bind so it captures this position's video, not the one
        // the recycled row showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning here leaves the selection and the activity unchanged while offline.
                if(!BaseTools.isNetworkAvailable(mContext)){
                    Toast.makeText(mContext,"当前网络不可用", Toast.LENGTH_SHORT).show();
                    return;
                }
                ((VideoDetailAct)mContext).itemClickChange(info);
                // The selection changes only after the activity is told; the full redraw then
                // clears the old highlight and draws the new one.
                selectId = info.id;
                notifyDataSetChanged();
            }
        });
        SkinUtil.injectSkin(convertView);
        return convertView;
    }

    private static class ViewHolder {
        View layContent;
        ImageView ivVideo;
        TextView tvVideoTitle;
    }

    private void displayImg(String imgUrl, ImageView iv) {
        ImageLoader.getInstance().displayImage(imgUrl, iv);
    }

}
