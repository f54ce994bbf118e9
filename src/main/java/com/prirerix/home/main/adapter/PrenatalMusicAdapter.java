/*
 * Renders an online music list for a PrenatalMusicFragment, one HashMap of string fields per row.
 * For each row it compares the row's "id" with the fragment's current track and the music service
 * state, and starts or stops an animated now-playing icon. The download icon of every row shares
 * this adapter as its click listener and carries its row map in the view tag. A click warns if the
 * row is already downloading, and asks the fragment to download it if it has neither "hasDown" nor
 * a "downed" state; each started download is also logged as an analytics event. Otherwise it
 * reports that the download is complete.
 */
package com.prirerix.home.main.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.main.common.genericTemplate.PrenatalMusicFragment;
import com.prirerix.home.utils.Common;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrenatalMusicAdapter extends BaseAdapter implements View.OnClickListener {
    private List<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();// 返回的数据列表
    /**
     * One holder field is shared across rows and reassigned on every getView call.
     */
    private ViewHolder viewHolder = null;
    private Context mContext;// 上下文
    private ImageLoader imageLoader;// 解析图片
    private PrenatalMusicFragment fragment;
    private int playingPosition = -1;//正在播放的歌曲位置
    private ImageView imgState;// 正在播放的图标

    /**
     * 构造方法(适配器的初始化)
     *
     * @param context
     * @param fragment
     * @param listData
     */
    public PrenatalMusicAdapter(Context context, PrenatalMusicFragment fragment, List<HashMap<String, String>> listData) {
        this.mContext = context;
        this.listData = listData;
        this.fragment = fragment;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // An empty or missing id gives 0. Otherwise Integer.parseInt requires a numeric value in
        // int range, so "123" gives 123.
        String postId = listData.get(position).get("id");
        if (TextUtils.isEmpty(postId)) {
            return 0;
        }
        return Integer.parseInt(postId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.prenatal_music_item, null);
            viewHolder.imagePic = (ImageView) convertView.findViewById(R.id.imagePic);
            viewHolder.textMusicTitle = (TextView) convertView.findViewById(R.id.textMusicTitle);
            viewHolder.imageDownload = (ImageView) convertView.findViewById(R.id.imageDownload);
            viewHolder.textMaxTime = (TextView) convertView.findViewById(R.id.textMaxTime);
            viewHolder.imgState = (ImageView) convertView.findViewById(R.id.img_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //歌名
        viewHolder.textMusicTitle.setText(listData.get(position).get("music_name"));
        // 时间长度
        viewHolder.textMaxTime.setText(Common.doGetTime2(Integer.parseInt(listData.get(position).get("play_duration"))));
        //歌曲专辑图片
        imageLoader.displayImage(listData.get(position).get("music_pic"), viewHolder.imagePic, PregImageOption.albumPicOptions);

        String id = listData.get(position).get("id");
        //添加动画效果
        AnimationDrawable anim = (AnimationDrawable) viewHolder.imgState.getDrawable();
        // A row counts as current only when its id is non-empty and equals the fragment's current
        // track id, and its icon animates only while the service state is "playing".
        if (fragment.getCurrentMusic() != null && !TextUtils.isEmpty(id) && id.equals(fragment.getCurrentMusic().get("id"))) {
            if ("playing".equals(fragment.getMusicService().getState())) {
                viewHolder.imgState.setVisibility(View.VISIBLE);
                anim.start();
            } else {
                anim.stop();
                viewHolder.imgState.setVisibility(View.INVISIBLE);
            }
        } else {
            // The animation is stopped on every other row because a recycled view may still carry
            // a running animation from the track it showed before.
            anim.stop();
            viewHolder.imgState.setVisibility(View.INVISIBLE);
        }

        // 下载标识监听
        viewHolder.imageDownload.setTag(listData.get(position));
        viewHolder.imageDownload.setOnClickListener(this);

        // The downloaded icon shows when "hasDown" is non-empty or the row is still "downing".
        if (!TextUtils.isEmpty(listData.get(position).get("hasDown")) || "downing".equals(listData.get(position).get("down_state"))) {
            viewHolder.imageDownload.setImageResource(R.drawable.music_has_download);
        } else {
            viewHolder.imageDownload.setImageResource(R.drawable.music_list_down);
        }
        return convertView;
    }

    class ViewHolder {
        //专辑图片
        public ImageView imagePic;
        //歌曲标题
        public TextView textMusicTitle;
        //下载标识
        public ImageView imageDownload;
        //歌曲列表右侧时间
        public TextView textMaxTime;
        //正在播放的标识
        public ImageView imgState;
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    @Override
    public void onClick(View v) {
        // 下载标识监听方法
        ImageView imgDown = (ImageView) v;
        // The icon switches to downloaded before any check, so it shows that icon in every branch
        // until the next getView redraws the row from its map.
        imgDown.setImageResource(R.drawable.music_has_download);
        HashMap<String, String> item = (HashMap<String, String>) v.getTag();
        //判断当前歌曲是否正在下载
        if ("downing".equals(item.get("down_state"))) {
            Toast.makeText(mContext, "正在下载中...", Toast.LENGTH_SHORT).show();
            return;
        }
        //判断是否已下载或正在下载中
        if (TextUtils.isEmpty(item.get("hasDown")) && !"downed".equals(item.get("down_state"))) {
            fragment.downMusic(item);
            String umengLabel = "";
            String umengKey = "";
            // The analytics event id and parameter key depend on whether PregHomeTools reports the
            // pregnancy state.
            if (PregHomeTools.isStateOfPregnancy(mContext)) {
                umengKey = "DownTJMP3";
                umengLabel = "YQ10043";
            } else {
                umengKey = "DownZJMP3";
                umengLabel = "YQ10047";
            }

            // The chosen key is sent with the value "2" as the event's parameters.
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put(umengKey, "2");
            MobclickAgent.onEvent(mContext, umengLabel, hashMap);
        } else {
            Toast.makeText(mContext, "已经下载完成", Toast.LENGTH_SHORT).show();
        }
    }
}
