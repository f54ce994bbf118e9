/*
 * Shows a bang's weekly contribution ranking from the fourth entry onward, each row with avatar,
 * nickname, score, rank and a follow button. changeData copies entries into the adapter's own list
 * and notifies the view; getView binds one entry, picks the follow icon from isfollow, and
 * forwards follow taps to the AttentionOnClickListener given at construction, while a row tap
 * opens that user's page by uid. It extends the platform BaseAdapter and loads avatars through the
 * ImageLoader singleton.
 */
package com.lanravo.lib_bang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.entity.BangContribution;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_bang.MaMaHelp.AttentionOnClickListener;
import com.lanravo.lib_bang.R;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.List;

public class BangMemberContributionAdapter extends BaseAdapter {
    /**
     * The adapter's own copy of the displayed entries; it starts empty, so getCount is zero until
     * changeData receives more than three entries.
     */
    private List<BangContribution.ContributionItem> mList = new ArrayList<>();
    private Context mContext = null;
    /**
     * May be null, in which case follow taps do nothing.
     */
    private AttentionOnClickListener mListener = null;

    public BangMemberContributionAdapter(Context context, AttentionOnClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void changeData(List<BangContribution.ContributionItem> list) {
        // Only the entries after the first three are shown here
        if (list != null && list.size() > 3) {
            mList.clear();
            for (int i = 3; i < list.size(); i++) {
                mList.add(list.get(i));
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public BangContribution.ContributionItem getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View repeatView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (repeatView == null) {
            repeatView = LayoutInflater.from(mContext).inflate(R.layout.bang_member_contribution_item, null);
            viewHolder = new ViewHolder(repeatView);
            // The press selector goes on the inner background view rather than on the row root,
            // and only once per inflated row.
            SkinUtil.setBackgroundSelector(repeatView.findViewById(R.id.bang_member_contribution_item_bg), "skin_bg_white_selector", "bg_white", "click_press");
            repeatView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) repeatView.getTag();
        }

        // Text colour and skin injection run on every bind, not just at inflation.
        SkinUtil.setTextColor(viewHolder.name, "gray_2");
        SkinUtil.injectSkin(repeatView);
        final BangContribution.ContributionItem item = getItem(i);
        // Shorten long nicknames
        if (!ToolString.isEmpty(item.nick_name)) {
            // Names longer than 10 characters keep the first 9 plus "...", and the item itself is
            // changed; e.g. a 12-character name becomes 9 characters plus dots, 12 in all, and a
            // later bind cuts it to the same text again.
            int nikeNameSize = item.nick_name.length();
            if (nikeNameSize > 10) {
                item.nick_name = item.nick_name.substring(0, 9) + "...";
            }
        }

        viewHolder.name.setText(item.nick_name);
        // The label prefix is fixed text and score is appended as given.
        viewHolder.num.setText("周贡献 " + item.score);
        viewHolder.rank.setText(item.rank);

        // Both "1" and "2" show the grey followed icon, using the skin's drawable and falling back
        // to the bundled resource when the skin has none; any other value, null included, shows
        // the red follow icon.
        if ("1".equals(item.isfollow)) {
            SkinUtil.setImageSrc(viewHolder.attention, "lmb_7500_an_ygz_grey");
			if (SkinUtil.getdrawableByName("lmb_7500_an_ygz_grey") != null) {
				viewHolder.attention.setImageDrawable(SkinUtil.getdrawableByName("lmb_7500_an_ygz_grey"));
			} else {
				viewHolder.attention.setImageDrawable(mContext.getResources().getDrawable(R.drawable.lmb_7500_an_ygz_grey));
			}
        } else if ("2".equals(item.isfollow)) {
            SkinUtil.setImageSrc(viewHolder.attention, "lmb_7500_an_ygz_grey");
			if (SkinUtil.getdrawableByName("lmb_7500_an_ygz_grey") != null) {
				viewHolder.attention.setImageDrawable(SkinUtil.getdrawableByName("lmb_7500_an_ygz_grey"));
			} else {
                viewHolder.attention.setImageDrawable(mContext.getResources().getDrawable(R.drawable.lmb_7500_an_ygz_grey));
			}
        } else {
            viewHolder.attention.setImageResource(R.drawable.lmb_7500_an_gz_red);
            SkinUtil.clearSkin(viewHolder.attention);
        }
        // Both listeners are replaced on every bind so that they capture the item now at this
        // position rather than one from a recycled row.
        viewHolder.attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.attentionOnClick(item);
                }
            }
        });
        repeatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManagerWrapper.getInstance().getAppManger().startUserActivity(mContext, null, item.uid, -1);

            }
        });
        ImageLoader.getInstance().displayImage(item.face, viewHolder.face, OptionsManager.roundedOptions);
        SkinUtil.injectSkin(repeatView);
        return repeatView;
    }

    private class ViewHolder {
        public ImageView face;
        public ImageView attention;
        public TextView name;
        public TextView num;
        public TextView rank;

        public ViewHolder(View itemView) {
            face = (ImageView) itemView.findViewById(R.id.bang_member_contribution_item_image);
            attention = (ImageView) itemView.findViewById(R.id.bang_member_contribution_item_attention);
            name = (TextView) itemView.findViewById(R.id.bang_member_contribution_item_name);
            num = (TextView) itemView.findViewById(R.id.bang_member_contribution_item_num);
            rank = (TextView) itemView.findViewById(R.id.bang_member_contribution_item_rank);
        }
    }
}
