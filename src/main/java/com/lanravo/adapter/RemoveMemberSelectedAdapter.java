/*
 * Shows a row of round avatars for the group members in the list it is given. Each row is one
 * inflated item whose ImageView is also the row's tag. The ImageView's own tag remembers the
 * avatar URL last loaded into it, so a recycled row skips reloading a picture that has not
 * changed.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.MaMaHelp.R;
import com.lanravo.domain.GroupMember;

import java.util.List;

public class RemoveMemberSelectedAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes the caller makes to this list appear after the next notify;
     * getCount and getView read it directly.
     */
    private List<GroupMember> mContactedList;
    private Context mContext;


    private DisplayImageOptions mRoundedOptions;


    public RemoveMemberSelectedAdapter(Context context,
                                      List<GroupMember> contactedList) {
        mContext = context;
        mContactedList = contactedList;
        // Built once per adapter: it caches in memory and on disk, and shows the default round
        // head while loading, on failure and for an empty URL.
        mRoundedOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.default_user_head_round)
                .showImageOnLoading(R.drawable.default_user_head_round)
                .showImageOnFail(R.drawable.default_user_head_round)
                .build();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView headImg;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.selected_fanse_item, null);
            headImg = (ImageView) convertView.findViewById(R.id.head_img);
            // The row's whole view holder is the ImageView, stored as the row tag so a recycled
            // row skips findViewById.
            convertView.setTag(headImg);
        } else {
           headImg = (ImageView) convertView.getTag();
        }


        // Only reload the avatar when the bound url has changed
        if (headImg.getTag() == null || !mContactedList.get(position).headicon.equals(headImg.getTag())) {
            // A null tag marks a freshly inflated ImageView; a recycled one still tagged with
            // another member's URL fails equals and is reloaded.
            imageLoader.displayImage(mContactedList.get(position).headicon, headImg, mRoundedOptions);
            // Recorded right after the request so the next getView for the same URL does nothing.
            headImg.setTag(mContactedList.get(position).headicon);
        }

        return convertView;
    }
}
