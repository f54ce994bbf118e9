/*
 * Lists the comments on a tryout product's detail page, one row per comment. getView inflates a
 * row only when no convertView is given and keeps a CommentViewHolder in the view's tag, so
 * recycled rows skip the view lookups. Each bind fills in the rounded avatar, the nickname, the
 * date text and the content.
 */
package com.lanravo.MaMaHelp.tryout.tryoutAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutGoodsDetailParser;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.lib_tryoutcenter.R;

import java.util.List;

public class TryOutGoodsDetailsCommentAdapter extends BaseAdapter {

    private Context mContext;
    private List<TryoutGoodsDetailParser.Comments> mList;

    public TryOutGoodsDetailsCommentAdapter(Context context, List<TryoutGoodsDetailParser.Comments> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        // No item object is exposed; getView reads comments straight from mList by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, e.g. row 3 has id 3.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        CommentViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.lmall_tryout_goods_detail_comments_item, null);
            viewHolder = new CommentViewHolder(view);
            view.setTag(viewHolder);
        } else {
            // A reused view must have been inflated by this adapter, since only those views carry
            // a CommentViewHolder tag.
            viewHolder = (CommentViewHolder) view.getTag();
        }
        TryoutGoodsDetailParser.Comments mData = mList.get(position);
        // Avatars use the rounded load options instead of a custom config.
        ImageLoaderNew.loadStringRes(viewHolder.mFace_iv, mData.face, DefaultImageLoadConfig.roundedOptions());
        viewHolder.mName_tv.setText(mData.nickname);
        viewHolder.mTime_tv.setText(mData.dateline);
        // Content is passed through the shared EmojiLoadTools instance rather than set directly
        // with setText.
        EmojiLoadTools.getInstance(mContext).setEmojiTextView(viewHolder.mContent_tv, mData.content);
        return view;
    }

    /**
     * Holds the four row views that are looked up once per inflated row.
     */
    private class CommentViewHolder {
        private ImageView mFace_iv;
        private TextView mName_tv;
        private TextView mTime_tv;
        private TextView mContent_tv;

        private CommentViewHolder(View view) {
            mFace_iv = (ImageView) view.findViewById(R.id.face_iv);
            mName_tv = (TextView) view.findViewById(R.id.name_tv);
            mTime_tv = (TextView) view.findViewById(R.id.time_tv);
            mContent_tv = (TextView) view.findViewById(R.id.content_tv);

        }
    }

}
