/*
 * Lists locally stored music, one HashMap of string fields per row, for a MusicLocalListActivity
 * that the constructor casts its context to. The activity's isEdit state drives both drawing and
 * clicks. In edit mode each row shows a checkbox taken from the "select" key, and a click toggles
 * that key and redraws. Otherwise a click opens MusicPlayActivity with the row's id and finishes
 * the list screen; this happens when the adapter is registered as the list's item-click listener.
 */
package com.prirerix.home.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.main.common.genericTemplate.MusicLocalListActivity;
import com.prirerix.home.main.common.genericTemplate.MusicPlayActivity;
import com.prirerix.home.utils.Common;
import com.prirerix.home.utils.PregImageOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrenatalLocalMusicAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private List<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
    /**
     * One holder field is shared across rows and reassigned on every getView call, so it only ever
     * refers to the row drawn last.
     */
    private ViewHolder viewHolder = null;
    private MusicLocalListActivity mContext;
    private ImageLoader imageLoader;// 解析图片
    /**
     * Set through setPlayingPosition; getView only passes it to a debug log.
     */
    private int playingPosition = -1;//正在播放的歌曲位置

    /**
     * The map key that holds a row's edit-mode selection, which is "1" when selected and "2" when
     * unselected.
     */
    public static final String ITEM_SELECTOR = "select";
    public static final String SELECTED = "1";
    public static final String DISSELECTED = "2";

    /**
     * 构造方法(适配器的初始化)
     *
     * @param context
     * @param listData
     */
    public PrenatalLocalMusicAdapter(Context context, List<HashMap<String, String>> listData) {
        // The context must be a MusicLocalListActivity, or this cast throws ClassCastException;
        // isEdit, startActivity and finish all go through it.
        this.mContext = (MusicLocalListActivity) context;
        // The maps are shared with the caller, so selection changes made in onItemClick are
        // visible to the activity.
        this.listData = listData;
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
        HashMap<String, String> item = listData.get(position);
        if (item != null) {
            // A missing or non-numeric "id" makes Long.parseLong throw. For example, "42" gives
            // 42, and this id is the one onItemClick passes to the play screen.
            String postId = item.get("id");
            return Long.parseLong(postId);
        }

        return 0;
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
            viewHolder.cb = (CheckBox) convertView.findViewById(R.id.img_selector);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //歌名
        viewHolder.textMusicTitle.setText(listData.get(position).get("music_name"));
        //歌曲专辑图片
        imageLoader.displayImage(listData.get(position).get("music_pic"), viewHolder.imagePic, PregImageOption.albumPicOptions);
        Common.showDeBug(playingPosition);
        // The download and now-playing icons from the shared row layout are always hidden in this
        // list.
        viewHolder.imageDownload.setVisibility(View.GONE);

        viewHolder.imgState.setVisibility(View.GONE);

        // The checkbox appears only while the activity is in edit mode and is re-checked on every
        // redraw.
        if (mContext.isEdit()) {
            viewHolder.cb.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cb.setVisibility(View.GONE);
        }

        // 时间长度
        if (!TextUtils.isEmpty(listData.get(position).get("time_length"))) {
            // A non-empty "time_length" must parse as an int, which is formatted by
            // Common.doGetTime2; an empty or missing value shows "00:00".
            String duration = Common.doGetTime2(Integer.parseInt(listData.get(position).get("time_length")));
            viewHolder.textMaxTime.setText(duration);
        } else {
            viewHolder.textMaxTime.setText("00:00");
        }

        HashMap<String, String> data = listData.get(position);
        // The box is checked only for the value "1"; "2" or a missing key leaves it unchecked. It
        // is set every time because rows are recycled.
        if (data.containsKey(ITEM_SELECTOR)) {
            if (SELECTED.equals(data.get(ITEM_SELECTOR))) {
                viewHolder.cb.setChecked(true);
            } else {
                viewHolder.cb.setChecked(false);
            }
        } else {
            viewHolder.cb.setChecked(false);
        }

        return convertView;
    }

    class ViewHolder {
        // 专辑图片
        public ImageView imagePic;
        // 歌曲标题
        public TextView textMusicTitle;
        // 下载标识
        public ImageView imageDownload;
        // 歌曲列表右侧时间
        public TextView textMaxTime;
        // 正在播放的标识
        public ImageView imgState;
        public CheckBox cb;
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Missing key becomes "1", "1" becomes "2", and any other value becomes "1".
        // notifyDataSetChanged then redraws the checkboxes from the maps.
        if (mContext.isEdit()) {
            // 编辑模式下切换选中状态
            HashMap hashMap = (HashMap) getItem(position);
            if (hashMap.containsKey(ITEM_SELECTOR)) {
                if (SELECTED.equals(hashMap.get(ITEM_SELECTOR))) {
                    hashMap.put(ITEM_SELECTOR, DISSELECTED);
                } else {
                    hashMap.put(ITEM_SELECTOR, SELECTED);
                }
            } else {
                hashMap.put(ITEM_SELECTOR, SELECTED);
            }
            notifyDataSetChanged();
        } else {
            Intent intent = new Intent(mContext, MusicPlayActivity.class);
            // id comes from getItemId through the ListView and is sent as a string. The list
            // activity then finishes.
            intent.putExtra("id", id + "");
            mContext.startActivity(intent);
            mContext.finish();
        }
    }
}
