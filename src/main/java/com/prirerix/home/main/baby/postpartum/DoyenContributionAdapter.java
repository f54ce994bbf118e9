/*
 * Shows the contribution ranking from its fourth entry onward as list rows. The first three
 * entries are dropped here because DoyenContributionHeader shows them. changeData fills a private
 * copy of the list, and getView binds each row to an avatar, a name, a weekly score, a rank and a
 * follow button. A tap on the follow button passes the row's item to the AttentionOnClickListener,
 * and a tap on the row opens that user's page through the app manager.
 */
package com.prirerix.home.main.baby.postpartum;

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

import java.util.ArrayList;
import java.util.List;

public class DoyenContributionAdapter extends BaseAdapter {

    /**
     * Holds only the entries from index 3 onward. It is replaced by changeData and read by
     * getCount, getItem and getView.
     */
    private List<BangContribution.ContributionItem> mList = new ArrayList<>();
    private Context mContext = null;
    private AttentionOnClickListener mListener = null;

    public DoyenContributionAdapter(Context context, AttentionOnClickListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    /**
     * Copies entries 3 and up, so a five-entry list leaves two rows, taken from indices 3 and 4. A
     * null list is ignored, and so is a list of three or fewer entries, so the previous rows stay
     * and no refresh is sent.
     */
    public void changeData(List<BangContribution.ContributionItem> contributionList) {
        if (contributionList == null) return;
        if (contributionList.size() > 3) {
            mList.clear();
            for (int i = 3; i < contributionList.size(); i++) {
                mList.add(contributionList.get(i));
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
        // The position serves as the id, so ids are stable only until changeData replaces the
        // list.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder ;
        // Reuses rows through a ViewHolder kept in the view tag. The background selector is
        // applied only when the row is first inflated, because a recycled row already carries it.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bang_member_contribution_item, null);
            holder = new ViewHolder(convertView);

            SkinUtil.setBackgroundSelector(convertView.findViewById(R.id.bang_member_contribution_item_bg), "skin_bg_white_selector",
                    "bg_white", "click_press");
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SkinUtil.setTextColor(holder.name, "gray_2");
        SkinUtil.injectSkin(convertView);
        final BangContribution.ContributionItem item = getItem(i);
        holder.name.setText(item.nick_name);
        holder.num.setText("周贡献 " + item.score);
        holder.rank.setText(item.rank);
        // Both "1" and "2" get the same grey icon. A skinned drawable of that name is used when
        // the skin provides one, and the bundled resource otherwise.
        if ("1".equals(item.isfollow)) {
            SkinUtil.setImageSrc(holder.attention,"lmb_7500_an_ygz_grey");
            if(SkinUtil.getdrawableByName("lmb_7500_an_ygz_grey") != null){
                holder.attention.setImageDrawable(SkinUtil.getdrawableByName("lmb_7500_an_ygz_grey"));
            }else {
                holder.attention.setImageDrawable(mContext.getResources().getDrawable(R.drawable.lmb_7500_an_ygz_grey));
            }
        } else if ("2".equals(item.isfollow)) {
            SkinUtil.setImageSrc(holder.attention,"lmb_7500_an_ygz_grey");
            if(SkinUtil.getdrawableByName("lmb_7500_an_ygz_grey") != null){
                holder.attention.setImageDrawable(SkinUtil.getdrawableByName("lmb_7500_an_ygz_grey"));
            }else {
                holder.attention.setImageDrawable(mContext.getResources().getDrawable(R.drawable.lmb_7500_an_ygz_grey));
            }
        } else {
            holder.attention.setImageResource(R.drawable.lmb_7500_an_gz_red);
            // The row may be recycled from one that took a grey branch, so the skin image set
            // there is cleared before the red icon shows.
            SkinUtil.clearSkin(holder.attention);
        }
        // Listeners are set again on every bind so that they capture this position's item rather
        // than the item of a recycled row.
        holder.attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) mListener.attentionOnClick(item);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManagerWrapper.getInstance().getAppManger().startUserActivity(
                        mContext,null,item.uid,-1);
            }
        });
        ImageLoader.getInstance().displayImage(item.face, holder.face, OptionsManager.roundedOptions);
        SkinUtil.injectSkin(convertView);
        return convertView;
    }

    private class ViewHolder {
        public ImageView face;
        public ImageView attention;
        public TextView name, num, rank;

        public ViewHolder(View root) {
            face = (ImageView) root.findViewById(R.id.bang_member_contribution_item_image);
            attention = (ImageView) root.findViewById(R.id.bang_member_contribution_item_attention);
            name = (TextView) root.findViewById(R.id.bang_member_contribution_item_name);
            num = (TextView) root.findViewById(R.id.bang_member_contribution_item_num);
            rank = (TextView) root.findViewById(R.id.bang_member_contribution_item_rank);
        }
    }
}
