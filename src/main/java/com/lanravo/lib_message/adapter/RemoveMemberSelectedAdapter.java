/*
 * Shows the members already picked for removal as round avatars, one per entry, reading the
 * caller's list directly on every call.
 */
package com.lanravo.lib_message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.domain.GroupMember;
import com.lanravo.skin.SkinUtil;

import java.util.List;

public class RemoveMemberSelectedAdapter extends BaseAdapter {

    private Context mContext;
    private List<GroupMember> mContactedList;

    public RemoveMemberSelectedAdapter(Context context, List<GroupMember> contactedList) {
        this.mContext = context;
        this.mContactedList = contactedList;
    }

    @Override
    public int getCount() {
        return mContactedList.size();
    }

    @Override
    public Object getItem(int position) {
        return mContactedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView headImg;
        // The row's tag holds the avatar ImageView itself rather than a holder object, and the
        // ImageView's own tag holds the URL last bound to it.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.selected_fanse_item, null);
            headImg = (ImageView) convertView.findViewById(R.id.head_img);
            convertView.setTag(headImg);
        } else {
            headImg = (ImageView) convertView.getTag();
        }
        // Only rebinds when the URL changes, and an empty URL shows the skin's default round head
        // instead of loading. The URL is stored as the tag either way, so a null URL leaves the
        // tag null and the default is set again on the next bind.
        if (headImg.getTag() == null || !headImg.getTag().equals(mContactedList.get(position).headicon)) {
            if (!TextUtils.isEmpty(mContactedList.get(position).headicon)) {
                imageLoader.displayImage(mContactedList.get(position).headicon, headImg, OptionsManager.roundedOptions);
            } else {
                headImg.setImageDrawable(SkinUtil.getdrawableByName("default_user_head_round"));
            }
            headImg.setTag(mContactedList.get(position).headicon);
        }
        return convertView;
    }
}
