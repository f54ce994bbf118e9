/*
 * Shows the avatars of users who liked a topic as a row of rounded images, and each tap logs an
 * analytics click and opens that user's page. The number of cells is capped by MAX_COUNT. The cap
 * is computed from the container's measured width the first time any instance sees a measured
 * container, and because it is static it then holds for every later instance. changeDatas replaces
 * the user list and refreshes the view.
 */
package com.lanravo.lib_topic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel.TopicUserInfoBase;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_topic.R;

import java.util.ArrayList;
import java.util.List;

public class TopicZanImgAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private String mTid;

    /**
     * Width in dp reserved per avatar, used to work out how many fit across the container.
     */
    private static final int ITEM_WIDTH_DP = 38;
    /**
     * Static and shared by all instances. Integer.MAX_VALUE means no cap has been computed yet.
     */
    private static int MAX_COUNT = Integer.MAX_VALUE;

    private List<TopicUserInfoBase> users = new ArrayList<TopicUserInfoBase>();

    public TopicZanImgAdapter(Context context, List<TopicUserInfoBase> users, String tid,
            View container) {
        if (null != users && users.size() > 0) {
            this.users.addAll(users);
        }
        mInflater = LayoutInflater.from(context);
        this.mTid = tid;
        // Example: a 400 dp wide container gives 400 / 38 ≈ 10.5, truncated to 10 avatars. A null
        // or not yet measured container leaves the cap uncomputed for a later instance to set.
        if (null != container && container.getMeasuredWidth() > 0 && MAX_COUNT == Integer.MAX_VALUE) {
            MAX_COUNT = (int) (LocalDisplay.px2dp(container.getMeasuredWidth()) / (float) ITEM_WIDTH_DP);
        }
    }

    /**
     * Replaces the contents of the adapter's own list rather than adopting the given list, then
     * redraws.
     */
    public void changeDatas(List<TopicUserInfoBase> list) {
        users.clear();
        if (null != list && list.size() > 0) {
            users.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Users beyond MAX_COUNT are kept in the list but get no cell.
        if (users.size() <= MAX_COUNT) {
            return users.size();
        } else {
            return MAX_COUNT;
        }
    }

    @Override
    public TopicUserInfoBase getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imgView;
        // The ImageView itself serves as the view holder through the tag, since it is the only
        // subview bound.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.topic_zan_user, null);
            imgView = (ImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(imgView);
        } else {
            imgView = (ImageView) convertView.getTag();
        }
        final TopicUserInfoBase user = getItem(position);
        ImageLoader.getInstance().displayImage(user.face, imgView, OptionsManager.roundedOptions);

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsEvent.collectTopicDetailClick(mInflater.getContext(), mTid, "38");
                AppManagerWrapper.getInstance().getAppManger()
                        .startUserActivity(mInflater.getContext(), null, user.uid, 1);
            }
        });

        return convertView;
    }

}
