/*
 * Lists topics for a label detail screen, one row per LabelTopicItem. Each row shows the author
 * name and title as emoji text, plus the reply count, time, avatar and an optional tag picture.
 * getView recycles rows through a ViewHolder and binds every field on each call. It also sets a
 * click that records analytics with tagId and opens the topic detail through AppManagerWrapper.
 * Images load through the imageLoader field inherited from the base adapter with
 * OptionsManager.options565, and the context is cast to LmbBaseActivity for the emoji text.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.KnowledgeLabelDetailActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.model.LabelTopicItem;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.view.EmojiTextView;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签详情话题Tab界面适配器.
 */
public class LabelDetailTopicAdapter extends BaseAdapter
{
    private Context mContext;
    /**
     * Not null after construction, because setTopicList swaps null for an empty list; getCount
     * then returns 0 instead of throwing. A non-null list is kept by reference, so later changes
     * to it show on the next bind.
     */
    private List<LabelTopicItem> labelTopicList;
    
    private String tagId;  
    private String fromPageName;
        
    public LabelDetailTopicAdapter(Context context, List<LabelTopicItem> topicList, String tagId, String fromPageName) 
    {
        this.mContext = context;
      
        this.tagId = tagId;       
        this.fromPageName = fromPageName;
        setTopicList(topicList);
    }
    
    private void setTopicList(List<LabelTopicItem> topicList) {
        if (topicList != null) {
            labelTopicList = topicList;
        } else {
            labelTopicList = new ArrayList<LabelTopicItem>();
        }
    }

    @Override
    public int getCount()
    {        
        return labelTopicList.size();
    }

    @Override
    public LabelTopicItem getItem(int position)
    {
        return labelTopicList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2)
    {
        ViewHolder holder = null;       
        if (convertView == null) {    
            convertView = View.inflate(mContext, R.layout.label_detail_topic_item, null);          
            holder = new ViewHolder(convertView);
            
            // The reply icon and its 4 dp spacing, converted to pixels, are set once when the row
            // is inflated.
            SkinUtil.setDrawableLeftAndColor(holder.tvReplyCount, "comments_common", BaseTools.dip2px(mContext, 4), "gray_9");
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener below captures the topic bound to this row now.
        final LabelTopicItem topicItem = labelTopicList.get(position);
        holder.tvTime.setText(topicItem.dateline);
        holder.tvReplyCount.setText(topicItem.comments);
        ((LmbBaseActivity) mContext).setEmojiTextView(holder.tvName, topicItem.nickname);
        ((LmbBaseActivity) mContext).setEmojiTextView(holder.tvTopicTitle, topicItem.title);
        
        imageLoader.displayImage(topicItem.face, holder.ivHeadPic, OptionsManager.options565);
        // The VISIBLE branch matters as much as GONE, since a recycled row may have hidden the tag
        // picture for an earlier topic.
        if(!Tools.isEmpty(topicItem.tagPicPath)){
        	holder.ivTagPic.setVisibility(View.VISIBLE);
		    imageLoader.displayImage(topicItem.tagPicPath, holder.ivTagPic,OptionsManager.options565);  
        }else{
        	holder.ivTagPic.setVisibility(View.GONE);
        }
        
        
        // A new listener on each bind replaces the previous one. It passes the captured topic id
        // with the fixed value 8.
        convertView.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View arg0) {
                KnowledgeLabelDetailActivity.collectLabelDetailStrData(mContext, tagId, "2");
                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, topicItem.id, 8);
            }
        });
        
        SkinUtil.injectSkin(convertView);
        return convertView;
    }

    static class ViewHolder {        
    	EmojiTextView tvName;
    	EmojiTextView tvTopicTitle;
    	TextView tvReplyCount;
    	TextView tvTime;
    	ImageView ivHeadPic;
        ImageView ivTagPic;
        /**
         * The skin text colours applied here run once per inflated row, not on each bind.
         */
        public ViewHolder(View convertView)
        {        	
        	tvName = (EmojiTextView) convertView.findViewById(R.id.tv_topic_name);
        	tvTopicTitle = (EmojiTextView) convertView.findViewById(com.prirerix.home.R.id.tv_topic_title);
        	tvReplyCount = (TextView) convertView.findViewById(R.id.tv_topic_reply);
        	tvTime = (TextView) convertView.findViewById(R.id.tv_topic_time);
        	ivHeadPic = (ImageView) convertView.findViewById(R.id.iv_topic_head_pic);
        	ivTagPic = (ImageView) convertView.findViewById(R.id.iv_topic_tag_pic);
        	
        	SkinUtil.setTextColor(tvTime, "gray_9");
        	SkinUtil.setTextColor(tvReplyCount, "gray_9");
        	SkinUtil.setTextColor(tvName, "gray_9");
        	SkinUtil.setTextColor(tvTopicTitle, "gray_2");
        }    
    }
}
