/*
 * Lists local AudioItem tracks with cover, title and duration, and in edit mode shows a checkbox
 * on each row. The hosting MusicXmlyLocalListActivity supplies the edit flag. A map from item to
 * Boolean holds the checked state, and callers read and change it through getIsSelected. The title
 * color marks the item equal to MusicPlayerTotalControl's current item.
 */
package com.prirerix.home.music.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.player.model.AudioItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.music.MusicPlayerTotalControl;
import com.prirerix.home.music.MusicXmlyLocalListActivity;
import com.prirerix.home.utils.DateUtil;
import com.prirerix.home.utils.PregImageOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PrenatalLocalMusicXmlyAdapter extends BaseAdapter {


    private ViewHolder viewHolder = null;
    /**
     * The constructor casts the context, so any context that is not a MusicXmlyLocalListActivity
     * throws ClassCastException.
     */
    private MusicXmlyLocalListActivity mContext;
    /**
     * Keyed by AudioItem, so lookups use its equals and hashCode, and items that compare equal
     * share one checked state.
     */
    private Map<AudioItem, Boolean> isSelected = new HashMap<AudioItem, Boolean>();
    private ArrayList<AudioItem> xmlyMusicDataPreg;
    
    public PrenatalLocalMusicXmlyAdapter(Context context, ArrayList<AudioItem> xmlyMusicDataPreg) {
        this.mContext = (MusicXmlyLocalListActivity) context;
        this.xmlyMusicDataPreg = xmlyMusicDataPreg;
        initUpdateState();
    }


    /**
     * Puts false for every item now in the list. Items added later have no entry until this runs
     * again.
     */
    public void initUpdateState() {
        for (int i = 0; i < xmlyMusicDataPreg.size(); i++) {
            isSelected.put(xmlyMusicDataPreg.get(i), false);
        }
    }

    @Override
    public int getCount() {
        return xmlyMusicDataPreg.size();
    }

    @Override
    public Object getItem(int position) {
        return xmlyMusicDataPreg.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate
                    (R.layout.prenatal_music_xmly_local_item, null);
            viewHolder.imagePic = (ImageView) convertView.findViewById(R.id.imagePic);
            viewHolder.textMusicTitle = (TextView) convertView.findViewById(R.id.textMusicTitle);
            viewHolder.textMaxTime = (TextView) convertView.findViewById(R.id.textMaxTime);
            viewHolder.cb = (CheckBox) convertView.findViewById(R.id.img_selector);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AudioItem pregXmlyData = xmlyMusicDataPreg.get(position);
        viewHolder.textMusicTitle.setText(pregXmlyData.getTitle());
        viewHolder.textMaxTime.setText(DateUtil.secToTime((int)
                pregXmlyData.getDuration()));

        if (!TextUtils.isEmpty(pregXmlyData.getAlbum())) {
            // Loads the album value as an image URL with the square small gray options. Otherwise
            // the default picture is set as the background.
            ImageLoader.getInstance().displayImage
					(pregXmlyData.getAlbum(),viewHolder.imagePic,
							PregImageOption.squareSmallGrayOptions);
        } else {
            viewHolder.imagePic.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.pp_defualt_pic_new_small));
        }

        //判断 是否为当前播放条目  更新条目绘制属性
        AudioItem currentItem = MusicPlayerTotalControl.getInstance(mContext)
                .getCurrSoundNotifyList();
        if (pregXmlyData.equals(currentItem)) {
            viewHolder.textMusicTitle.setTextColor(0xff50d0c6);
        } else {
            viewHolder.textMusicTitle.setTextColor(0xff222222);
        }

        // The checkbox is shown only while the activity reports edit mode. Toggling that mode
        // needs a redraw to change rows already on screen.
        if (mContext.isEdit()) {
            viewHolder.cb.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cb.setVisibility(View.GONE);
        }

        // setChecked unboxes the stored Boolean, so an item missing from the map throws
        // NullPointerException here. Every listed item must have an entry.
        viewHolder.cb.setChecked(isSelected.get(pregXmlyData));

        return convertView;
    }

    /**
     * Returns the live map, so a caller's changes to checked states are what the next getView
     * shows.
     */
    public Map<AudioItem, Boolean> getIsSelected() {
        return isSelected;
    }

    public class ViewHolder {
        public ImageView imagePic;
        public TextView textMusicTitle;
        public TextView textMaxTime;
        public CheckBox cb;
    }
}
