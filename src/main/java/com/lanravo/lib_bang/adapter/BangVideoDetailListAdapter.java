/*
 * Lists the videos of an album on the video detail screen, each row showing cover, play count,
 * duration and title, and starts BangVideoDetailActivityNew for the tapped video. The two album
 * ids given at construction are passed unchanged on every tap, together with the item's
 * bang_video_id and video_id as strings. A null list counts as empty.
 */
package com.lanravo.lib_bang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.entity.BangVideoListData;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_bang.MaMaHelp.BangVideoDetailActivityNew;
import com.lanravo.lib_bang.R;
import com.lanravo.skin.SkinUtil;

import java.util.List;

public class BangVideoDetailListAdapter extends BaseAdapter {

    private Context mContext;
    private List<BangVideoListData.VideoInfo> video_list;
    private String first_album_id;
    private String second_album_id;

    public BangVideoDetailListAdapter(Context mContext, List<BangVideoListData.VideoInfo> video_list,String first_album_id,String second_album_id) {
        this.mContext = mContext;
        this.video_list = video_list;
        this.first_album_id =first_album_id;
        this.second_album_id =second_album_id;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view asks for no items from it.
        return video_list != null ? video_list.size() : 0;
    }

    @Override
    public BangVideoListData.VideoInfo getItem(int i) {
        return video_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VideoViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.bang_video_detail_list_item, null);
            // The holder looks up the four child views once; later binds reuse it from the tag.
            holder = new VideoViewHolder(convertView);
            convertView.setTag(holder);
            SkinUtil.injectSkin(convertView);
        } else {
            holder = (VideoViewHolder) convertView.getTag();
        }
        final BangVideoListData.VideoInfo videoItem = getItem(position);
        // Cover, play count, duration and title are set on every bind so a recycled row shows only
        // the current video.
        imageLoader.displayImage(videoItem.cover, holder.ivVideoPic, OptionsManager.optionsPicMidle);
        holder.tvVideoPlayTimes.setText(videoItem.view_num);
        holder.tvVideoTimeLong.setText(videoItem.duration_time);
        holder.tvVideoTitle.setText(videoItem.title);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap that comes too soon after the previous one is dropped, so one quick double
                // tap does not open the screen twice.
                if (BaseTools.isFastDoubleClick()) return;
                // The numeric ids are turned into strings with String.valueOf before being passed
                // along with the album ids.
                BangVideoDetailActivityNew.startInstance(mContext,
                        first_album_id, second_album_id, String.valueOf(videoItem.bang_video_id), String.valueOf(videoItem.video_id));
            }
        });
        return convertView;
    }

    public class VideoViewHolder {

        private TextView tvVideoTitle, tvVideoTimeLong, tvVideoPlayTimes;
        private ImageView ivVideoPic;

        public VideoViewHolder(View convertView) {
            tvVideoTitle = (TextView) convertView.findViewById(R.id.tv_vag_video_title);
            tvVideoTimeLong = (TextView) convertView.findViewById(R.id.tv_vag_video_time_long);
            tvVideoPlayTimes = (TextView) convertView.findViewById(R.id.tv_vag_video_play_times);
            ivVideoPic = (ImageView) convertView.findViewById(R.id.iv_vag_video_pic);
        }
    }
}
