/*
 * Lists the articles of an album, each row being a numbered title rendered from an HTML string,
 * and reports taps through a single listener. getView picks colours from the item's state. The
 * current article gets the highlight colour, finished ones are all grey, and unfinished ones get a
 * grey number and a dark title. The list is held by reference, not copied.
 */
package com.prirerix.home.main.article;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirerix.home.R;
import com.lanravo.base.LocalDisplay;

import java.util.List;

/**
 * 文章页专辑列表
 */

public class AlbumListAdapter extends BaseAdapter{

    private List<IAlbum> iAlbumList;

    private LayoutInflater layoutInflater;

    private Context context;

    /**
     * 专辑列表item点击事件
     */
    private AlbumListItemOnClickListener albumListItemOnClickListener;

    /**
     * The list may be null, and getCount then reports 0 rows.
     */
    public AlbumListAdapter(Context context, List<IAlbum> iAlbumList) {
        this.context = context;
        this.iAlbumList = iAlbumList;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * 专辑列表item点击事件
     * @param albumListItemOnClickListener 回调接口
     */
    public void setOnAlbumListItemOnClickListener(AlbumListItemOnClickListener albumListItemOnClickListener) {
        this.albumListItemOnClickListener = albumListItemOnClickListener;
    }

    @Override
    public int getCount() {
        if(iAlbumList != null) {
            return iAlbumList.size();
        } else {
            return 0;
        }
    }

    @Override
    public IAlbum getItem(int position) {
        return iAlbumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final IAlbum iAlbum;
        if (convertView == null) {
            // A row is inflated once and its title view kept in the holder. Recycled views take
            // the holder back from their tag.
            convertView = layoutInflater.inflate(R.layout.album_list_item, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        iAlbum = getItem(position);
        // isCurrent is checked before isFinish, so a current article that is also finished still
        // gets the highlight colour.
        if(iAlbum.isCurrent()) {
            // Numbering starts from 1, so position 0 shows "1. " before its title. The font size
            // attributes carry the pixel values returned by sp2px.
            holder.tvTitle.setText(Html.fromHtml("<font color='#52d0c6' size='" + LocalDisplay.sp2px(14) + "'>"
                    + (position + 1) + ". </font>" + "<font color='#52d0c6' size='" + LocalDisplay.sp2px(17) + "'>"
                    + getItem(position).getTitle() + "</font>"));
        } else {
            if(iAlbum.isFinish()) {
                holder.tvTitle.setText(Html.fromHtml("<font color='#999999' size='" + LocalDisplay.sp2px(14) + "'>"
                        + (position + 1) + ". </font>" + "<font color='#999999' size='" + LocalDisplay.sp2px(17) + "'>"
                        + getItem(position).getTitle() + "</font>"));
            } else {
                holder.tvTitle.setText(Html.fromHtml("<font color='#999999' size='" + LocalDisplay.sp2px(14) + "'>"
                        + (position + 1) + ". </font>" + "<font color='#222222' size='" + LocalDisplay.sp2px(17) + "'>"
                        + getItem(position).getTitle() + "</font>"));
            }
        }
        // The listener field is read at tap time, so a listener set after rows are bound still
        // receives taps. iAlbum is final, so each row reports the item it was last bound to.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albumListItemOnClickListener != null) {
                    albumListItemOnClickListener.onAlbumListOnClickListener(iAlbum);
                }
            }
        });
        return convertView;
    }

    public interface AlbumListItemOnClickListener {
        void onAlbumListOnClickListener(IAlbum iAlbum);
    }

    class ViewHolder {
        TextView tvTitle;
    }
}
