/*
 * Feeds the video grid inside a label detail knowledge row. Each non-null LabelKnowledgeVedioItem
 * shows a bordered card with a thumbnail and title, and a null entry shows a single more picture
 * instead. The constructor fixes the thumbnail size from the screen width once, and getView
 * applies it to each newly inflated row. While binding, the adapter remembers the tallest measured
 * card so the more picture can match it.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.base.model.LabelKnowledgeVedioItem;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

/**
 * 标签详情视频item的适配器.
 */
public class LabelDetailVedioAdapter extends BaseAdapter
{
    private ArrayList<LabelKnowledgeVedioItem> vedioList;
    /**
     * -1 means not computed. getView resizes thumbnails only once imgHeight has been set.
     */
    private int imgHeight = -1;
    private int imgWidth = -1;
    /**
     * Tallest measured card height seen so far. It stays -1 until a card with a non-zero measured
     * height binds, and it only grows.
     */
    private int imgParentHeight = -1;
    private Context context;

    public LabelDetailVedioAdapter(Context context, ArrayList<LabelKnowledgeVedioItem> vedioList) 
    {
    	this.context = context;
        setVedioList(vedioList);
        calculatePicHeight();
    }
    
    /**
     * Two columns share the screen width minus 30 dp and 15 dp of spacing, and the thumbnail keeps
     * a 16:9 ratio. For example, with a 1080 px screen and spacing of 90 px and 45 px, itemWidth
     * is 945 / 2 = 472 and imgHeight is 472 * 9 / 16 = 265 by integer division.
     */
    private void calculatePicHeight() 
    {
    	int imgRealWidth = (LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(30.0F) - LocalDisplay.dp2px(15.0F));
    	int itemWidth = imgRealWidth / 2;
        if (itemWidth > 0) { //避免未正确获取到width值            
            imgWidth = itemWidth;
            imgHeight = itemWidth * 9 / 16;
        }        
    }

    private void setVedioList(ArrayList<LabelKnowledgeVedioItem> vedioList)
    {
        if (vedioList == null) {
             this.vedioList = new ArrayList<LabelKnowledgeVedioItem>();
        } else {
             this.vedioList = vedioList;
        }
    }
    
    @Override
    public int getCount()
    {
        return vedioList.size();
    }

    @Override
    public LabelKnowledgeVedioItem getItem(int position)
    {
        return vedioList.get(position);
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
            convertView = View.inflate(context, R.layout.label_detail_knowledge_vedio_item, null);          
            holder = new ViewHolder(convertView);
            
            holder.llVedioParent.setBackgroundDrawable(BaseTools.getBorder(1, 0, SkinUtil.getColorByName("card_line"), 
                    				  SkinUtil.getColorByName("bg_white"), 0f, 0f));
            SkinUtil.setTextColor(holder.tvVedioTitle, "gray_2");
            SkinUtil.setImageSrc(holder.ivVedioMorePic, "all_vedio_pic");
            
            convertView.setTag(holder);
            // The size is written into the thumbnail's existing layout params only at inflation;
            // recycled rows keep it.
            if (imgHeight > -1) {
                ViewGroup.LayoutParams lp = holder.ivVedioPic.getLayoutParams();
                lp.height = imgHeight;
                lp.width = imgWidth;
            }
        } else {            
            holder = (ViewHolder) convertView.getTag();
        }    
        LabelKnowledgeVedioItem vedioItem = vedioList.get(position);       
        
        // A null entry is the more cell. Its picture takes imgParentHeight, which is known only
        // after some card has bound while already measured; a more cell bound before that keeps
        // its layout height.
        if (vedioItem  == null) {
            if (imgParentHeight > 0) { //与已测量到的最高视频item等高
                ViewGroup.LayoutParams lphp = holder.ivVedioMorePic.getLayoutParams();
                lphp.height = imgParentHeight;
            }
            holder.ivVedioMorePic.setVisibility(View.VISIBLE);
            holder.llVedioParent.setVisibility(View.GONE);
        } else {
            holder.ivVedioMorePic.setVisibility(View.GONE);
            holder.llVedioParent.setVisibility(View.VISIBLE);           
            // getMeasuredHeight returns the size from the view's last measure pass. That pass may
            // belong to the view's previous position, and it is 0 on a freshly inflated view.
            if (holder.llVedioParent.getMeasuredHeight() > imgParentHeight) {
                imgParentHeight = holder.llVedioParent.getMeasuredHeight();
            }           
            holder.tvVedioTitle.setText(vedioItem.title);
            imageLoader.displayImage(vedioItem.thumb, holder.ivVedioPic, OptionsManager.optionsPicMidle);
        }        
        
        SkinUtil.injectSkin(convertView);        
        return convertView;
    }

    static class ViewHolder {        
    	ImageView ivVedioPic;
    	ImageView ivVedioMorePic;
    	TextView tvVedioTitle;
        LinearLayout llVedioParent;
        
        public ViewHolder(View convertView)
        {           
        	ivVedioPic = (ImageView) convertView.findViewById(com.prirerix.home.R.id.iv_vedio_pic);
        	ivVedioMorePic = (ImageView) convertView.findViewById(R.id.iv_vedio_more_pic);
        	tvVedioTitle = (TextView) convertView.findViewById(R.id.tv_vedio_title);
            llVedioParent = (LinearLayout) convertView.findViewById(com.prirerix.home.R.id.ll_vedio_parent);
        }     
    }
    

}
