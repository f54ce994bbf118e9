/*
 * Builds a vertical list of recommended topics in which each row shows an optional icon and a
 * title, with dashed separators between rows. Tapping a row logs a collect event with the stored
 * scene id, then opens the row's link in a web view or, failing that, its topic detail. changeSkin
 * recolours only the separators.
 */
package com.lanravo.lib_bang.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.entity.BangRecommend;
import com.lanravo.lib_bang.R;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.widget.DashView;

import java.util.List;

public class RecommendTopicView extends LinearLayout{

    /**
     * Read by the row click handlers at tap time, so the value from the latest setData applies.
     */
    private int sence_id;

    public RecommendTopicView(Context context) {
        this(context,null);
    }

    public RecommendTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);
    }

    public RecommendTopicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        // Only this constructor adds the 5dp bottom padding.
        setPadding(0,0,0,LocalDisplay.dp2px(5));
    }

    /**
     * The list must be non-null because its size is read directly. Rows are appended after any
     * existing children. For example, 3 items add 5 children: 3 rows and 2 separators.
     */
    public void setData(int sence_id, List<BangRecommend> list){
        this.sence_id = sence_id;

        for (int i = 0;i<list.size();i++ ){

            ItemView view = new ItemView(getContext());
            view.setData(list.get(i));
            // Each row is given a fixed height of 50dp.
            addView(view,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LocalDisplay.dp2px(50)));

            // A separator goes only between two rows, never after the last row.
            if(i+1 < list.size()){
                DashView lineView = new DashView(getContext());
                lineView.setDashWidth(LocalDisplay.dp2px(3));
                lineView.setLineWidth(LocalDisplay.dp2px(3));
                // The line height is passed as a raw 1, without the dp conversion used for the
                // dash and line widths.
                lineView.setLineHeight(1);

                LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
                lp.setMargins(LocalDisplay.dp2px(10),0,LocalDisplay.dp2px(10),0);

                addView(lineView,lp);
            }
        }
        // Applies the skin to the freshly added rows and separators.
        SkinUtil.injectSkin(this);
    }

    private class ItemView extends LinearLayout{
        private ImageView headImg;
        private TextView textView;

        public ItemView(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            inflate(context,R.layout.recommend_topic_item, this);
            headImg = findViewById(R.id.icon);
            textView = findViewById(R.id.text);
            SkinUtil.setTextColor(textView,"gray_2");
        }

        private void setData(final BangRecommend data){

            // A row with no picture hides its icon and shows only the title.
            if (TextUtils.isEmpty(data.pic)) {
                headImg.setVisibility(View.GONE);
            }else{
                ImageLoaderNew.loadStringRes(headImg, data.pic, DefaultImageLoadConfig.roundedOptions(),null);
            }
            textView.setText(!TextUtils.isEmpty(data.title) ? data.title : "");

            // link_url takes priority over tid. If both are empty, a tap does nothing. Each
            // event's field string starts with 3 for a link or 2 for a topic, followed by the id
            // and the scene id.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!TextUtils.isEmpty(data.link_url)){

                        ToolCollecteData.collectStringData(getContext(), "10393", "3|" + data.link_url + "|" + sence_id + "||");
                        AppManagerWrapper.getInstance().getAppManger().startBaseWebView(getContext(), data.link_url);
                    }else if(!TextUtils.isEmpty(data.tid)){

                        ToolCollecteData.collectStringData(getContext(), "10393", "2|" + data.tid + "|" + sence_id + "||");
                        AppManagerWrapper.getInstance().getAppManger().startTopicDetail(getContext(),data.tid,-1);
                    }
                }
            });
        }
    }

    /**
     * Only DashView children are recoloured, so the rows keep their colours.
     */
    public void changeSkin(){
        for (int i = 0;i<getChildCount();i++){
            View child = getChildAt(i);
            if(child instanceof DashView){
                ((DashView) child).setColor(SkinUtil.getColorByName("card_line"));
            }
        }
    }
}
