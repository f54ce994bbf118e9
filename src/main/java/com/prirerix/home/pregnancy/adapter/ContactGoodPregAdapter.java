/*
 * Feeds a RecyclerView with one header row followed by one row per contact entry, so adapter
 * positions are offset by one from list indexes. The header shows the count string held by the
 * adapter, and each entry row shows an avatar, nickname, title and background colour from its
 * bean. getItemViewType marks position 0 as the header, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills it. Taps on an entry log an analytics event and then open
 * either the user's page or the topic detail.
 */
package com.prirerix.home.pregnancy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.pregnancy.bean.ContactGoodPregBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.utils.ToolCollecteData;

import java.util.List;

public class ContactGoodPregAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mLayoutInflater;

    /**
     * Read only when the header is bound, so after setCount the header must be rebound before the
     * new value appears.
     */
    private String count;
    private Context mContext;
    /**
     * Header row type, returned by getItemViewType for position 0; ITEM_TYPE2 covers every other
     * position.
     */
    public static final int ITEM_TYPE1 = 0;
    public static final int ITEM_TYPE2 = 1;
    /**
     * The constructor stores the caller's list itself, not a copy, so later changes to it show up
     * after the adapter is notified.
     */
    public List<ContactGoodPregBean.ContactListBean> mListItem;

    public ContactGoodPregAdapter(Context context, List<ContactGoodPregBean.ContactListBean> lists) {
        this.mContext = context;
        this.mListItem = lists;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        // Any type other than ITEM_TYPE1 gets the entry-row layout.
        if (viewType == ITEM_TYPE1) {
            holder = new ContactGoodViewHolder1(mLayoutInflater.inflate(R.layout.contact_good_preg_first_item, parent, false));
        } else {
            holder = new ContactGoodViewHolder2(mLayoutInflater.inflate(R.layout.contact_good_preg_child_item, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContactGoodViewHolder1) {
            ContactGoodViewHolder1 holder1 = (ContactGoodViewHolder1) holder;
            // The count is wrapped in a font tag so that Html.fromHtml renders only the number in
            // the highlight colour.
            holder1.mTxt_today_good_preg_num.setText(Html.fromHtml("今日已接好孕<font color=\"#50d0c6\">" + getCount() + "</font>次"));
        } else if (holder instanceof ContactGoodViewHolder2) {
            ContactGoodViewHolder2 holder2 = (ContactGoodViewHolder2) holder;
            // Subtract one for the header row: adapter position 3 reads list index 2.
            final ContactGoodPregBean.ContactListBean contactListBean = mListItem.get(position - 1);
            ImageLoaderNew.loadStringRes(holder2.mUser_face_img, contactListBean.face);
            // A null or empty field is replaced by "" so a recycled row never keeps the previous
            // entry's text.
            holder2.mUser_name.setText(!TextUtils.isEmpty(contactListBean.nick_name) ? contactListBean.nick_name : "");
            holder2.mF_title_tv.setText(!TextUtils.isEmpty(contactListBean.title) ? contactListBean.title : "");
            // Color.parseColor throws on a malformed or empty string; the exception is swallowed
            // and the view keeps whatever background it already had.
            try {
                holder2.mFa_bg_img.setBackgroundColor(Color.parseColor(contactListBean.bg_color));
            } catch (Exception e) {

            }
            // The avatar/name area and the whole row carry separate listeners. Both log under the
            // same event code and differ only in the first payload field.
            holder2.user_layout_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The payload is pipe-separated, and its leading 0 marks a tap on the user
                    // area.
                    ToolCollecteData.collectStringData(mContext, "10425", "0|" + contactListBean.id + "| | | ");
                    AppManagerWrapper.getInstance().getAppManger().startUserActivity(mContext, null, contactListBean.uid, -1);
                }
            });
            holder2.rl_contact_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A leading 1 marks a tap on the row, which opens the topic by its id.
                    ToolCollecteData.collectStringData(mContext, "10425", "1|" + contactListBean.id + "| | | ");
                    AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, contactListBean.id, 0);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // With a null or empty list the count is zero, so the header is hidden as well.
        if (mListItem == null || mListItem.size() == 0) {
            return 0;
        }
        // One extra row for the header: 5 entries give 6 rows.
        return mListItem.size() + 1;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCount() {
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ITEM_TYPE1 : ITEM_TYPE2;
    }

    private static class ContactGoodViewHolder1 extends RecyclerView.ViewHolder {

        private TextView mTxt_today_good_preg_num;

        public ContactGoodViewHolder1(View v) {
            super(v);
            mTxt_today_good_preg_num = (TextView) v.findViewById(R.id.txt_today_good_preg_num);
        }
    }

    private static class ContactGoodViewHolder2 extends RecyclerView.ViewHolder {

        private RoundAngleImageView mFa_bg_img;
        private RoundAngleImageView mUser_face_img;
        private TextView mUser_name;
        private TextView mF_title_tv;
        private RelativeLayout rl_contact_item;
        private LinearLayout user_layout_ll;

        public ContactGoodViewHolder2(View v) {
            super(v);
            rl_contact_item = (RelativeLayout) v.findViewById(R.id.rl_contact_item);
            mFa_bg_img = (RoundAngleImageView) v.findViewById(R.id.fa_bg_img);
            mUser_face_img = (RoundAngleImageView) v.findViewById(R.id.user_face_img);
            mUser_name = (TextView) v.findViewById(R.id.user_name);
            mF_title_tv = (TextView) v.findViewById(R.id.f_title_tv);
            user_layout_ll = (LinearLayout) v.findViewById(R.id.user_layout_ll);
        }
    }
}
