/*
 * Backs a list of selectable tags, where each row shows a tag's msg and a checked or unchecked
 * image. Selection lives in each TagsBean's isChose field rather than in the views. It therefore
 * survives row recycling and is seen by whoever holds the same list. A tap on a row flips that
 * flag and redraws the list; getSelectItemId and getSelectItemText then read the chosen tags back
 * in list order.
 */
package com.prirerix.home.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.entity.ExpertIntroductionTips;
import com.lanravo.base.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExpertFeedBackAdapter extends BaseAdapter {
    private Context mContext;
    private List<ExpertIntroductionTips.TagsBean> tag;

    public ExpertFeedBackAdapter(Context context, List<ExpertIntroductionTips.TagsBean> tag) {
        this.mContext = context;
        this.tag = tag;
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows.
        if (tag != null && tag.size() > 0){
            return tag.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return tag.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Rows are recycled: a new view gets a ViewHolder stored as its tag, and a reused view
        // hands it back, so findViewById runs once per view.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expert_feed_back_dialog_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ExpertIntroductionTips.TagsBean tagsBean = tag.get(position);
        viewHolder.mTxt_item_text.setText(tagsBean.msg);
        if (tagsBean.isChose){
            viewHolder.mIv_chose.setImageResource(R.drawable.pp_5070_yyjc_tc_dx_xz);
        }else {
            viewHolder.mIv_chose.setImageResource(R.drawable.pp_5070_yyjc_tc_dx_wxz);
        }
        // The listener is set again on every bind, so a recycled row toggles the tag now at this
        // position, not the one it showed before.
        viewHolder.rl_title_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagsBean.isChose = !tagsBean.isChose;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView mTxt_item_text;
        private ImageView mIv_chose;
        private RelativeLayout rl_title_layout;
        public ViewHolder(View view) {
            this.mTxt_item_text = (TextView) view.findViewById(R.id.txt_item_text);
            this.mIv_chose = (ImageView) view.findViewById(R.id.iv_chose);
            this.rl_title_layout = (RelativeLayout) view.findViewById(R.id.rl_title_layout);

        }
    }

    /**
     * Returns the ids of chosen tags in list order, turned into strings by appending an empty
     * string; tags with ids 4, 7 and 9, of which only 7 and 9 are chosen, give ["7", "9"].
     */
    public List<String> getSelectItemId(){
        List<String> selectList = new ArrayList<>();
        int size = tag.size();
        for (int i = 0; i < size; i++) {
            ExpertIntroductionTips.TagsBean tagsBean = tag.get(i);
            if (tagsBean.isChose){
                selectList.add(tagsBean.id+"");
            }
        }
        return selectList;
    }

    /**
     * Walks the list the same way as getSelectItemId, so its entries line up one to one with that
     * list of ids.
     */
    public List<String> getSelectItemText(){
        List<String> selectList = new ArrayList<>();
        int size = tag.size();
        for (int i = 0; i < size; i++) {
            ExpertIntroductionTips.TagsBean tagsBean = tag.get(i);
            if (tagsBean.isChose){
                selectList.add(tagsBean.msg+"");
            }
        }
        return selectList;
    }
}
