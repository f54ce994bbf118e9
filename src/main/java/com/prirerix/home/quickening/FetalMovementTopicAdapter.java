/*
 * Binds fetal-movement topic items to list rows, showing each item's title with emoji support,
 * author nickname, time text, an optional picture and an avatar. Data arrives through changeData,
 * which replaces the adapter's own copy of the list.
 */
package com.prirerix.home.quickening;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.utils.PregImageOption;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.List;

public class FetalMovementTopicAdapter extends BaseAdapter{

    private LayoutInflater mInflater = null;
    private Context mContext = null;
    private List<FetalMovementBeanTopic.FetalMovementBeanTopicItem> mList = new ArrayList<>();

    public FetalMovementTopicAdapter(Context adapterContext) {
        mContext = adapterContext;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * A null or empty list is ignored, so an empty result never clears rows already shown.
     * Otherwise the items are copied into the adapter's own list, so later changes to the caller's
     * list have no effect until the next call.
     */
    public void changeData(List<FetalMovementBeanTopic.FetalMovementBeanTopicItem> listData) {
        if (listData != null && listData.size() > 0) {
            mList.clear();
            mList.addAll(listData);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public FetalMovementBeanTopic.FetalMovementBeanTopicItem getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled: a new row is inflated only when convertView is null, and its ViewHolder
     * is kept in the view tag so lookups happen once.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fetal_movement_topic_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        FetalMovementBeanTopic.FetalMovementBeanTopicItem item = getItem(position);
        // The stored context is cast to Activity here, so the adapter must be built with an
        // Activity context.
        EmojiLoadTools.getInstance((Activity) mContext).setEmojiTextView(holder.content, item.title);
        holder.name.setText(item.nick_name);
        holder.seeNum.setText(item.dateline_desc);
        // The picture view is hidden for items without a picture and shown again on reuse, because
        // a recycled row may still hold an earlier item's state.
        if (ToolString.isEmpty(item.picture)) {
            holder.image.setVisibility(View.GONE);
        }
        else {
            holder.image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(item.picture, holder.image,
                    PregImageOption.customImageOptions(R.drawable.pp_defualt_pic_new_small));
        }
        ImageLoader.getInstance().displayImage(item.face,holder.face,PregImageOption.roundedBlueOptions);
        return convertView;
    }

    private class ViewHolder {
        TextView content;
        TextView name;
        TextView seeNum;
        ImageView face;
        RoundAngleImageView image;

        ViewHolder(View item) {
            content = (TextView) item.findViewById(R.id.fetal_movement_topic_item_content);
            name = (TextView) item.findViewById(R.id.fetal_movement_topic_item_name);
            seeNum = (TextView) item.findViewById(R.id.fetal_movement_topic_item_see_num);
            face = (ImageView) item.findViewById(R.id.fetal_movement_topic_item_face);
            image = (RoundAngleImageView) item.findViewById(R.id.fetal_movement_topic_item_image);
        }
    }

}
