/*
 * Lists keyword suggestions for the SearchOverallAct that owns it. changeDataList replaces the
 * contents of an internal list and refreshes. getView binds each word, hides the divider on the
 * last row and wires two actions: the add icon only fills the search box, while tapping the row
 * fills it and starts the search. Both actions report the original search word and the chosen
 * suggestion.
 */
package com.lanravo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.SearchOverallAct;
import com.lanravo.base.BaseTools;
import com.lanravo.domain.WordsAssociatListInfo;
import com.lanravo.lib_search.R;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

public class SearchRelationAdapter extends BaseAdapter {

    private SearchOverallAct mActivity;
    /**
     * Owned by the adapter; callers' lists are copied in and never kept.
     */
    private ArrayList<WordsAssociatListInfo> mDataList = new ArrayList<WordsAssociatListInfo>();

    public SearchRelationAdapter(SearchOverallAct mActivity) {
        this.mActivity = mActivity;
    }

    public void changeDataList(ArrayList<WordsAssociatListInfo> mNewData){
        mDataList.clear();
        // Null or empty input leaves the list empty but still refreshes.
        if(mNewData != null && ! mNewData.isEmpty()){
            mDataList.addAll(mNewData);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_relation_kw,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        final String word = mDataList.get(position).word_association;
        holder.tvWord.setText(word);

        // The last row has no divider under it and every other row shows one; both cases are set
        // because rows are recycled.
        if(position == mDataList.size() -1) holder.vLine.setVisibility(View.GONE);
        else  holder.vLine.setVisibility(View.VISIBLE);


        // Listeners are replaced on every bind and capture this bind's position; they read the
        // list again when tapped, so they see its contents at tap time.
        holder.ivAddWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WordsAssociatListInfo mData = mDataList.get(position);
                mActivity.setEtKeywordText(mData.word_association);
                // Reports event 10210 with the search word and the suggestion separated by "|",
                // followed by three blank fields.
                BaseTools.collectStringData(mActivity , "10210" , mData.search_word + "|" + mData.word_association +"| | | ");
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // The list may have been replaced since this row was bound, so the position is
                    // checked again; out-of-range taps do nothing, and any exception is dropped.
                    if (position >= 0 && position < mDataList.size()){
                        WordsAssociatListInfo mData = mDataList.get(position);
                        mActivity.setEtKeywordText(mData.word_association);
                        mActivity.startSearch(mData.word_association);
                        // Event 10209 marks a row tap that started a search.
                        BaseTools.collectStringData(mActivity , "10209" , mData.search_word + "|" + mData.word_association +"| | | ");
                    }
                }catch (Exception e){

                }
            }
        });

        return convertView;
    }

    private class ViewHolder{
        TextView tvWord;
        ImageView ivAddWord;
        View vLine;

        public ViewHolder(View itemView){
            tvWord = (TextView)itemView.findViewById(R.id.tv_word);
            ivAddWord = (ImageView)itemView.findViewById(R.id.iv_add_word);
            vLine = itemView.findViewById(R.id.v_line);
            // The pressed background and skin are applied once per inflated row.
            itemView.setBackgroundDrawable(BaseTools.getBgClickPressDrawable());
            SkinUtil.setTextColor(tvWord,"gray_5");
            SkinUtil.setImageSrc(ivAddWord,"search_lenovo_jt");
            SkinUtil.injectSkin(itemView);
        }
    }

}
