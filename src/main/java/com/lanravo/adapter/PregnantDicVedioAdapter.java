/*
 * Shows video collections as cells with a square thumbnail, a tag title and an episode count. The
 * constructor computes one thumbnail size from the screen width before any cell exists. Each newly
 * inflated cell is resized to it once; recycled cells keep that size and only have their text and
 * image bound again. A null list is replaced with an empty one.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.model.AllKnowledgeVedioItem;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

public class PregnantDicVedioAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AllKnowledgeVedioItem> vedioList;
    /**
     * -1 means not computed yet; calculatePicHeight replaces it in the constructor.
     */
    private int imgHeight = -1;

    public PregnantDicVedioAdapter(Context context, ArrayList<AllKnowledgeVedioItem> vedioList) {
        this.context = context;
        calculatePicHeight();
        setVedioList(vedioList);
    }

    private void setVedioList(ArrayList<AllKnowledgeVedioItem> vedioList) {
        if (vedioList == null ){
            this.vedioList = new ArrayList<AllKnowledgeVedioItem>();
        }else {
            this.vedioList = vedioList;
        }

    }

    private void calculatePicHeight() {
        // Fits three thumbnails across: screen width minus 18dp on each side and five 10dp gaps,
        // divided by three. At 1080 px and a dp2px factor of 3: 1080 - 108 - 150 = 822, and 822 /
        // 3 = 274.
        int item_height = (( LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(18* 2)   - LocalDisplay.dp2px(10* 5)     )/3  );
        // The result has a floor of 85 px, so very narrow screens still get 85.
        if ( item_height > 85 ){
            imgHeight = item_height ;
        }else{
            imgHeight = 85 ;
        }
    }

    @Override
    public int getCount() {
        return vedioList.size();
    }

    @Override
    public AllKnowledgeVedioItem getItem(int position) {
        return vedioList.get(position);
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder ;
        if (null == convertView ){
            convertView = View.inflate(context,R.layout.pregnant_dic_vedio_item,null);
            viewHolder = new ViewHolder(convertView);
            // Sizing is done once per inflated cell, before skinning and tagging.
            setItemMargin(viewHolder);
            SkinUtil.injectSkin(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AllKnowledgeVedioItem item = vedioList.get(position);
        viewHolder.tvVedioTitle.setText(item.tag);
        // The count is shown with 集 appended, so nums 12 shows as "12集".
        viewHolder.tvVedioNums.setText(item.nums + "集");
        // Loads the thumbnail URL into the picture using the OptionsManager.options565 display
        // options.
        imageLoader.displayImage(item.thumb , viewHolder.ivVedioPic ,OptionsManager.options565);
        return convertView;
    }

    private void setItemMargin(ViewHolder viewHolder) {
        // Skips resizing if the height was never computed.
        if (imgHeight > -1) {
            ViewGroup.LayoutParams layoutParams = viewHolder.ivVedioPic.getLayoutParams();
            // Makes the image square at imgHeight and gives its parent the same height with
            // wrap_content width, editing the existing LayoutParams objects in place.
            layoutParams.height = layoutParams.width  = imgHeight;
            layoutParams = viewHolder.rlPicParent.getLayoutParams();
            layoutParams.height = imgHeight;
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    static class ViewHolder {

        ImageView ivVedioPic ;
        TextView tvVedioTitle, tvVedioNums;
        RelativeLayout rlPicParent;
        LinearLayout llItemParent;

        public ViewHolder(View rootView){
            // This id comes from com.prirerix.home.R, while the other ids come from this app's R.
            ivVedioPic = (ImageView) rootView.findViewById(com.prirerix.home.R.id.iv_vedio_pic);
            tvVedioTitle = (TextView) rootView.findViewById(R.id.tv_vedio_title);
            tvVedioNums = (TextView) rootView.findViewById(R.id.tv_vedio_nums);
            rlPicParent = (RelativeLayout) rootView.findViewById(R.id.rl_pic_parent);
            llItemParent = (LinearLayout) rootView.findViewById(R.id.ll_parent_item);
            // The title colour is set once here for each holder.
            SkinUtil.setTextColor(tvVedioTitle,"gray_5");
        }

    }

}
