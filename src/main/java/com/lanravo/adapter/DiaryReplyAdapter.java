/*
 * Binds Comment objects to reusable comment rows that show an avatar, a nickname, emoji-aware
 * content and a relative time. getView inflates a row once and caches its child views in a
 * ViewHolder stored as the row's tag, then refills those views for each position. Avatars load
 * through the inherited imageLoader, falling back to a default head drawable. Tapping an avatar
 * opens MineActivity for a uid.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.Comment;

import java.util.List;

public class DiaryReplyAdapter extends BaseAdapter {
    /**
     * Used for inflation and for starting MineActivity. It is also cast to LmbBaseActivity for
     * emoji rendering.
     */
    private Context context;

    private List<Comment> comments;

    public DiaryReplyAdapter(Context context, List<Comment> comments) {
        super();
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        // A null list yields an empty list view instead of a NullPointerException.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final Comment comment = comments.get(position);
        // Only a freshly inflated row has its views looked up and its tag set; recycled rows reuse
        // the cached holder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.micro_diary_comment_list_item, null);
            holder = new ViewHolder();
            holder.headimageIV = (ImageView) convertView.findViewById(R.id.micro_diary_comment_account_headimage_iv);
            holder.headimageIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MineActivity.startInstance(context, comment.uid, -1);
                }
            });
            holder.nicknameTV = (TextView) convertView.findViewById(R.id.micro_diary_comment_nickname_tv);
            holder.contentTV = (TextView) convertView.findViewById(R.id.micro_diary_comment_content_tv);
            holder.timeTV = (TextView) convertView.findViewById(R.id.micro_diary_comment_time_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nicknameTV.setText(comment.nickname);

        // The context must be an LmbBaseActivity, otherwise the cast on the next line throws
        // ClassCastException.
        String content = comment.content;
        ((LmbBaseActivity) context).setEmojiTextView(holder.contentTV, content);
        // dateline must hold a decimal timestamp string; a null or non-numeric value makes
        // Long.parseLong throw.
        holder.timeTV.setText(Tools.getDiffByTimeStampString(Long.parseLong(comment.dateline)));
        String url = comment.face;
        // A face equal to BaseDefine.host alone is treated like a missing avatar, so such URLs
        // skip the loader and get the default head.
        if (url != null && !"".equals(url) && !url.equals(BaseDefine.host)) {
            holder.headimageIV.setTag(comment.uid);
            // The holder is copied into a final local so the anonymous loading listener can
            // capture it.
            final ViewHolder finalHolder = holder;
            imageLoader.loadImage(url, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);

                    // A null bitmap on completion falls back to the same default head used for
                    // missing URLs.
                    if (loadedImage != null)
                        finalHolder.headimageIV.setImageBitmap(loadedImage);
                    else
                        finalHolder.headimageIV.setImageResource(com.lanravo.R.drawable.default_user_head);
                }
            });
        } else {
            holder.headimageIV.setTag(comment.uid);
            holder.headimageIV.setImageResource(com.lanravo.R.drawable.default_user_head);
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView headimageIV;
        TextView nicknameTV, contentTV, timeTV;
    }

}
