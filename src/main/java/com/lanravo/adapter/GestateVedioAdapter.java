/*
 * Lists videos with a title and a thumbnail sized to half the usable screen width at 16:9. The
 * size is computed once in the constructor and applied to each newly inflated row. changeData
 * replaces the contents and refreshes the list.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.model.GestateVideo;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.List;

public class GestateVedioAdapter extends BaseAdapter{

    private List<GestateVideo> mVideoList = new ArrayList<GestateVideo>();
    private Context mContext = null;
    /**
     * The value -1 means no size was computed, and then the layout's own size is kept.
     */
    private int imgHeight = -1,imgWidth = -1;
    private int imgParentHeight = -1;
   
    public GestateVedioAdapter(Context context){
        this.mContext = context;
        // Screen width minus 36dp and 16dp, halved. Example: a 1080px screen at 3x density gives
        // (1080-108-48)/2 = 462px wide and 9*462/16 = 259px high, truncated by integer division.
        int width = (LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(36.0F) - LocalDisplay.dp2px(16.0F)) / 2;
        
        // When the result is not positive, for example with an unset screen width, the sizes stay
        // -1.
        if (width > 0){
            imgWidth = width;
            imgHeight = 9 * width / 16;
        }
    }
    /**
     * A null argument is ignored and keeps the current list, while an empty list clears it.
     */
    public void  changeData(List<GestateVideo> videoList){
        if(null!=videoList){
            mVideoList.clear();
            mVideoList.addAll(videoList);
            notifyDataSetChanged();
        }
    }
    @Override
    public int getCount() {
        return mVideoList.size();
    }

    @Override
    public GestateVideo getItem(int position) {
        return mVideoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(null==convertView){
            convertView = View.inflate(mContext, R.layout.gestate_main_header_vedio_item,null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            // Resizing only on inflate is enough, because a recycled row already carries the size.
            if (imgHeight > -1){
                ViewGroup.LayoutParams layoutParams = holder.gestateVedioPic.getLayoutParams();
                layoutParams.height = imgHeight;
                layoutParams.width = imgWidth;
                holder.gestateVedioPic.requestLayout();
            }
            SkinUtil.setTextColor(convertView.findViewById(R.id.gestate_main_header_vedio_item_title), "gray_5");
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        GestateVideo video = mVideoList.get(position);
        // Keeps the largest measured height seen so far. A row that has not been laid out yet
        // measures 0 and changes nothing.
        if (holder.gestateVedioParent.getMeasuredHeight() > imgParentHeight){
            imgParentHeight = holder.gestateVedioParent.getMeasuredHeight();
        }
        holder.gestateVedioTitle.setText(video.title);
        imageLoader.displayImage(video.thumb, holder.gestateVedioPic,OptionsManager.optionsPicMidle);
        // Re-applies the skin after the title and image are bound.
        SkinUtil.injectSkin(convertView);
        return convertView;
    }
    private class ViewHolder {
        ImageView gestateVedioPic;
        TextView gestateVedioTitle;
        LinearLayout gestateVedioParent;
        public ViewHolder(View convertView){
            gestateVedioPic = (ImageView)convertView.findViewById(R.id.gestate_main_header_vedio_item_pic);
            gestateVedioTitle = (TextView)convertView.findViewById(R.id.gestate_main_header_vedio_item_title);
            gestateVedioParent = (LinearLayout) convertView.findViewById(R.id.gestate_main_header_vedio_item_layout);
        }
    }
}
