/*
 * Binds a list of collected forum topics to rows that show the title with emoji, the author's
 * nickname and avatar, a comment count, a relative time and an auth badge. getView reuses rows
 * through ViewHolder and reads every field straight from the caller's list by position. A tap logs
 * an analytics event and opens the topic detail by the item's foreign id; the row's context menu
 * offers a single delete entry that hands the position back to CollectionTopicFragment. The
 * adapter holds the caller's list rather than a copy, so changes the fragment makes to it appear
 * once the adapter is refreshed.
 */
package com.prirerix.home.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.entity.CollectionTopic;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.pregnancypartner.CollectionTopicFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectionTopicAdapterer extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<CollectionTopic> list;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;
    private CollectionTopicFragment fragment;

    /**
     * list must be non-null because getCount dereferences it, and context must be an Activity
     * because getView casts it for emoji loading.
     */
    public CollectionTopicAdapterer(Context context,
                                    ArrayList<CollectionTopic> list,
                                    CollectionTopicFragment collectionTopicFragment) {
        this.context = context;
        this.list = list;
        fragment = collectionTopicFragment;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.search_topic_result_item,
                    null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ((EmojiLoadTools.getInstance((Activity)context)))
                .setEmojiTextView(holder.title_tv, list.get(position).getTitle());
        // The nickname, avatar and auth badge all come from getCollectionExtraTopic(), which every
        // item is expected to carry.
        holder.nickname_tv.setText(list.get(position).getCollectionExtraTopic().getNickname());
        holder.comment_num_tv.setText(list.get(position).getComments());
        String dateline=list.get(position).getDateline();
        // The raw dateline string is passed to calculateBeforeDay, which turns it into the time
        // text shown on the row.
        holder.time_tv.setText(PregHomeTools.calculateBeforeDay(dateline));

        String head = list.get(position).getCollectionExtraTopic().getFace();
        imageLoader.displayImage(head, holder.face_iv,
                PregImageOption.roundedBlueOptions);
        String localauth = list.get(position)
                .getCollectionExtraTopic().getLocalauth();
        // The auth badge image for this row is chosen by setAuthBackground from the localauth
        // value.
        PregHomeTools.setAuthBackground(holder.auth_iv, localauth);
        // tid is captured per bind so the click listener opens the topic shown in this row even
        // after the view is reused.
        final String tid = list.get(position).getForeignid();

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the event is sent, the login, nick, head and city keys are removed from
                // the user-info map and toTopic is set to "5".
                HashMap<String, String> umMap = PregHomeTools.getUserInfoForUM(context);
                umMap.remove("login");
                umMap.remove("nick");
                umMap.remove("head");
                umMap.remove("city");
                umMap.put("toTopic", "5");
                MobclickAgent.onEvent(context, "YQ10005", umMap);

                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, tid, 21);
            }
        });
        // A fresh context menu listener is set on each bind so the captured position always
        // matches the row's current item.
        convertView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.add(0, 0, 0, "删除").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The adapter does not change its own list here; deletion is left to the
                        // fragment's delectTopic with this list index.
                        fragment.delectTopic(position);
                        return true;
                    }
                });
            }
        });
        return convertView;
    }

    /**
     * Static holder caching the six row views, created once per inflated row.
     */
    static class ViewHolder {
        private ImageView face_iv;// 头像
        private TextView title_tv;//标题
        private TextView comment_num_tv;//评论数
        private TextView nickname_tv;
        private TextView time_tv;
        private ImageView auth_iv;

        public ViewHolder(View v) {
            face_iv = (ImageView) v.findViewById(R.id.face_iv);
            title_tv = (TextView) v.findViewById(R.id.title_tv);
            nickname_tv = (TextView) v.findViewById(R.id.nickname_tv);
            comment_num_tv = (TextView) v.findViewById(R.id.comment_num_tv);
            time_tv = (TextView) v.findViewById(R.id.time_tv);
            auth_iv = (ImageView) v.findViewById(R.id.auth_iv);
        }
    }
}
