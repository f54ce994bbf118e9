/*
 * Binds a list of OfflineActiveItem rows to a list view. Each row shows a title, a "start-end"
 * time range, a picture and a colored status badge. Tapping a row either opens the topic detail
 * screen or shows a toast, depending on the item's numeric status. The adapter keeps its own list,
 * filled by copying from the constructor argument and from notifyAddFirst or notifyAddAll, so
 * later changes to the caller's list only show once they are passed in again. setStatus and
 * startActivity both branch on the same status field, so a new status value needs a case in each.
 */
package com.lanravo.lib_message.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.model.OfflineActiveItem;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_topic.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.List;

public class OfflineActiveAdapter extends BaseAdapter {
    private LmbBaseActivity mContext = null;
    /**
     * Owned copy of the rows; it starts empty and is never null, so getCount returns 0 until data
     * arrives.
     */
    private List<OfflineActiveItem> mList = new ArrayList<OfflineActiveItem>();

    public OfflineActiveAdapter(LmbBaseActivity context, List<OfflineActiveItem> list) {
        super();
        mContext = context;
        if (list != null) {
            mList.addAll(list);
        }
    }

    /**
     * Replaces the rows. A null list is ignored entirely and leaves the current rows in place,
     * while an empty list clears them and refreshes the view.
     */
    public void notifyAddFirst(List<OfflineActiveItem> list) {
        if (list == null) {
            return;
        }
        mList.clear();
        notifyAddAll(list);
    }

    /**
     * Appends rows and always calls notifyDataSetChanged, even when list is null and nothing was
     * added.
     */
    public void notifyAddAll(List<OfflineActiveItem> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public OfflineActiveItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OfflineViewHolder viewHolder = null;
        // Inflating with the parent and attachToRoot false keeps the parent's layout params. The
        // holder is stored in the row's tag so a recycled row skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.offline_active_item, parent, false);
            viewHolder = new OfflineViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OfflineViewHolder) convertView.getTag();
        }

        final OfflineActiveItem item = getItem(position);
        viewHolder.tv_offline_title.setText(item.title);
        // Joins the two raw fields with a hyphen, so start_time "10:00" and end_time "12:00" show
        // as "10:00-12:00".
        viewHolder.tv_offline_time.setText(item.start_time + "-" + item.end_time);
        setStatus(item, viewHolder.tv_offline_status);
        imageLoader.displayImage(item.picture, viewHolder.iv_offline_pic, OptionsManager.options565);

        // tid and status are copied into finals so the anonymous listener captures this row's
        // values. The listener is replaced on every bind, so a recycled row never keeps a previous
        // item's target.
        final String tid = item.tid;
        final int status = item.status;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(tid, status);
            }
        });
        // Skin is injected on every bind, not only when the row is first inflated.
        SkinUtil.injectSkin(convertView);
        return convertView;
    }

    /**
     * Shows status_desc as a badge whose colors depend on status: 0, 3 and 4 are orange, 1 and 6
     * are green, and 2 and 5 are gray. Any other value hides the badge. Visibility is reset to
     * VISIBLE first because a recycled row may have been hidden by an earlier unknown status.
     */
    private void setStatus(OfflineActiveItem item, TextView textView) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(item.status_desc);

        if (item.status == 0) {
            textView.setTextColor(mContext.getResources().getColor(R.color.orange_fe9a11));
            textView.setBackgroundResource(R.drawable.offline_active_status_orange_shape);
        } else if (item.status == 1) {
            textView.setTextColor(mContext.getResources().getColor(R.color.green_4fbc02));
            textView.setBackgroundResource(R.drawable.offline_active_status_green_shape);
        } else if (item.status == 2) {
            textView.setTextColor(mContext.getResources().getColor(R.color.gray_9));
            textView.setBackgroundResource(R.drawable.offline_active_status_gray_shape);
        } else if (item.status == 3) {
            textView.setTextColor(mContext.getResources().getColor(R.color.orange_fe9a11));
            textView.setBackgroundResource(R.drawable.offline_active_status_orange_shape);
        } else if (item.status == 4) {
            textView.setTextColor(mContext.getResources().getColor(R.color.orange_fe9a11));
            textView.setBackgroundResource(R.drawable.offline_active_status_orange_shape);
        } else if (item.status == 5) {
            textView.setTextColor(mContext.getResources().getColor(R.color.gray_9));
            textView.setBackgroundResource(R.drawable.offline_active_status_gray_shape);
        } else if (item.status == 6) {
            textView.setTextColor(mContext.getResources().getColor(R.color.green_4fbc02));
            textView.setBackgroundResource(R.drawable.offline_active_status_green_shape);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Routes a tap by status. 0 and 3 show an under-review toast and 2 shows a rejected toast. 1,
     * 4, 5 and 6 open the topic detail for tid with the fixed argument 32, and any other value
     * does nothing.
     */
    private void startActivity(String tid, int status) {
        if (status == 0) {
            LmbToast.makeText(mContext, "小编正在快马加鞭审核中……", Toast.LENGTH_SHORT).show();
        } else if (status == 1) {
            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, tid, 32);
        } else if (status == 2) {
            LmbToast.makeText(mContext, "该审核未通过,已被驳回", Toast.LENGTH_SHORT).show();
        } else if (status == 3) {
            LmbToast.makeText(mContext, "小编正在快马加鞭审核中……", Toast.LENGTH_SHORT).show();
        } else if (status == 4) {
            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, tid, 32);
        } else if (status == 5) {
            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, tid, 32);
        } else if (status == 6) {
            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, tid, 32);
        }
    }

    /**
     * Caches the four child views of one inflated row. The fixed skin text colors and the
     * press-state background are set once, at inflation time.
     */
    private class OfflineViewHolder {
        public TextView tv_offline_title;
        public TextView tv_offline_time;
        public ImageView iv_offline_pic;
        public TextView tv_offline_status;

        private OfflineViewHolder(View convertView) {
            tv_offline_title = (TextView) convertView.findViewById(R.id.tv_offline_title);
            tv_offline_time = (TextView) convertView.findViewById(R.id.tv_offline_time);
            iv_offline_pic = (ImageView) convertView.findViewById(R.id.iv_offline_pic);
            tv_offline_status = (TextView) convertView.findViewById(R.id.tv_offline_status);

            SkinUtil.setTextColor(tv_offline_title, "gray_2");
            SkinUtil.setTextColor(tv_offline_time, "gray_9");
            SkinUtil.setBackgroundSelector(convertView, "skin_bg_white_selector", "bg_white", "click_press");
        }
    }
}
