/*
 * Adapter for a list of AudioItem rows, each showing the title and formatted duration. The row
 * equal to MusicPlayerTotalControl's current item gets its own text color and is selected. A tap
 * on a row asks that controller to seek to the start and then skip to the row's position. Row
 * views are recycled through a holder kept in each view's tag.
 */
package com.prirerix.home.music.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalravik.player.model.AudioItem;
import com.prirerix.home.R;
import com.prirerix.home.music.MusicPlayerTotalControl;
import com.prirerix.home.utils.DateUtil;
import com.lanravo.base.adapter.BaseAdapter;

import java.util.List;

public class MusicXmlyPlayDialogListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference and never copied, so later changes to the caller's list show up on the
     * next redraw.
     */
    private List<AudioItem> playList;

    public MusicXmlyPlayDialogListAdapter(Context context, List<AudioItem> playList) {
        this.mContext = context;
        this.playList = playList;
    }

    @Override
    public int getCount() {
        return playList.size();
    }

    @Override
    public Object getItem(int position) {
        return playList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A newly inflated row gets a holder stored as its tag, and a recycled row reuses that
        // holder so its children are not looked up again.
        ViewHodler mViewHodler = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.music_xmly_play_dialog_list_item, null);
            mViewHodler = new ViewHodler();
            mViewHodler.mTextMusicTitle = (TextView) convertView.findViewById(R.id.textMusicTitle);
            mViewHodler.texttrack_time = (TextView) convertView.findViewById(R.id.texttrack_time);
            convertView.setTag(mViewHodler);
        } else {
            mViewHodler = (ViewHodler) convertView.getTag();
        }

        AudioItem item = playList.get(position);

        // An empty or null title still calls setText with an empty string, so a recycled row never
        // keeps the previous item's title.
        if (!TextUtils.isEmpty(item.getTitle())) {
            mViewHodler.mTextMusicTitle.setText(item.getTitle());
        } else {
            mViewHodler.mTextMusicTitle.setText("");
        }
        // The duration is cast from long to int before DateUtil.secToTime formats it.
        mViewHodler.texttrack_time.setText(DateUtil.secToTime((int) item.getDuration()));

        //判断 是否为当前播放条目  更新条目绘制属性
        AudioItem currentItem = MusicPlayerTotalControl.getInstance(mContext).getCurrSoundNotifyList();
        // This relies on AudioItem.equals, and a null current item matches no row, so every row
        // then takes the second color.
        if (item.equals(currentItem)) {
            mViewHodler.mTextMusicTitle.setTextColor(0xff50d0c6);
            mViewHodler.mTextMusicTitle.setSelected(true);
        } else {
            mViewHodler.mTextMusicTitle.setTextColor(0xff222222);
            mViewHodler.mTextMusicTitle.setSelected(false);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seek to 0.0 comes before skipTo, and position is this row's index in
                // playList, passed to the controller unchanged.
                MusicPlayerTotalControl.getInstance(mContext).seekToByPercent(0.0F);
                MusicPlayerTotalControl.getInstance(mContext).skipTo(position);
            }
        });
        return convertView;
    }

    private class ViewHodler {
        TextView mTextMusicTitle;
        TextView texttrack_time;
    }
}
