/*
 * Backs the fragment's two-column grid. Position 0 is a header showing the banner and two
 * counters, and each later position i shows mData item i-1 through a NursingItemFadongView. The
 * fragment supplies the list by reference, sets header values with setHeadValue after each load
 * and raises today's count with addTodayCount, then calls notifyDataSetChanged.
 * onAttachedToRecyclerView makes the header span the full grid width, and onBindViewHolder
 * alternates margins between the left and right columns.
 */
package com.prirerix.home.nursing;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.lanravo.base.LocalDisplay;

import java.util.ArrayList;

public class FadongListAdapter extends RecyclerView.Adapter {
    /**
     * View type of position 0; other positions use the base adapter's default type of 0.
     */
    private static final int TYPE_HEADER = 1; // 说明是带有Header的

    private int today_count;

    private int mm_nums;

    private Activity activity;
    private ArrayList<NursingItemFaDongSubBean> mData;

    private String banner_str;

    /**
     * Chooses header wording for 118, 119 and 24; other values leave the header text as inflated.
     */
    private int typeid = 0;

    public FadongListAdapter(Activity activity, ArrayList<NursingItemFaDongSubBean> mData,int typeid) {
        this.activity = activity;
        this.mData = mData;
        this.typeid = typeid;
    }

    /**
     * Values are only stored; they show once the caller triggers a rebind.
     */
    public void setHeadValue(String banner,int today_count,int mm_nums){
        this.banner_str = banner;
        this.today_count = today_count;
        this.mm_nums = mm_nums;
    }

    /**
     * The new count appears on the next header rebind.
     */
    public void addTodayCount(){
        today_count += 1;
    }

    public void addMMNums(){
        mm_nums += 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            // Wraps the existing lookup so the header takes every column while other items keep
            // their previous span.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    int viewType = getItemViewType(i);
                    return viewType == TYPE_HEADER ? gridLayoutManager.getSpanCount() : spanSizeLookup.getSpanSize(i);
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_HEADER){
            View view = LayoutInflater.from(activity).inflate(R.layout.nursing_content_item_fadong_header,null);
            return new HeaderHolder(view);
        }else{
            // The counter listener is attached only if it was set before this view is created.
            NursingItemFadongView container = new NursingItemFadongView(activity,2);
            if(counterListener !=null){
                container.setCounterListener(counterListener);
            }
            return new FadongHolder(container);
        }
    }

    /**
     * Must be set before the first item views are created, since it is only handed out in
     * onCreateViewHolder.
     */
    private NursingItemFadongView.CounterListener counterListener;

    public void setCounterListener(NursingItemFadongView.CounterListener counterListener) {
        this.counterListener = counterListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof FadongHolder){
            NursingItemFadongView nursingItemFadongView = (NursingItemFadongView) ((FadongHolder) holder).itemView;
            // Subtracting one skips the header, so position 1 binds mData index 0.
            nursingItemFadongView.bindView(mData.get(position-1),mData);
            View relativeLayout = holder.itemView.findViewById(R.id.fadong_item_rl);
            // The item's root layout params must be FrameLayout.LayoutParams for this cast.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) relativeLayout.getLayoutParams();
            // Because the header fills the first row, odd positions fall in the left column and
            // get a 15dp left and 5dp right margin, and even positions get the reverse. For
            // example, position 3 is item 2 in the left column.
            if(position%2==1){
                layoutParams.rightMargin = LocalDisplay.dp2px(5);
                layoutParams.leftMargin = LocalDisplay.dp2px(15);
            }else{
                layoutParams.rightMargin = LocalDisplay.dp2px(15);
                layoutParams.leftMargin = LocalDisplay.dp2px(5);
            }
        }else if(holder instanceof HeaderHolder){
            // The banner URL comes from the last setHeadValue call.
            ImageLoader.getInstance().displayImage(banner_str,((HeaderHolder) holder).banner_img);
            if(typeid == 118){
                ((HeaderHolder) holder).today_count_tv.setText(Html.fromHtml("今日已发动<font color=\"#50d0c6\">"+today_count+"</font>次"));
                ((HeaderHolder) holder).mm_nums_tv.setText(Html.fromHtml("<font color=\"#50d0c6\">"+mm_nums+"</font>位宝妈正在求发动"));
            }else if(typeid == 119){
                ((HeaderHolder) holder).today_count_tv.setText(Html.fromHtml("今日已接宝宝<font color=\"#50d0c6\">"+today_count+"</font>次"));
                ((HeaderHolder) holder).mm_nums_tv.setText(Html.fromHtml("<font color=\"#50d0c6\">"+mm_nums+"</font>位宝妈正在接宝宝"));
            }else if(typeid == 24){
                ((HeaderHolder) holder).today_count_tv.setText(Html.fromHtml("今日已报喜<font color=\"#50d0c6\">"+today_count+"</font>次"));
                ((HeaderHolder) holder).mm_nums_tv.setText(Html.fromHtml("<font color=\"#50d0c6\">"+mm_nums+"</font>位宝妈正在报喜"));
            }
        }
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {
        private ImageView banner_img;
        private TextView today_count_tv;
        private TextView mm_nums_tv;
        public HeaderHolder(View itemView) {
            super(itemView);
            banner_img = (ImageView) itemView.findViewById(R.id.banner_img);
            today_count_tv = (TextView) itemView.findViewById(R.id.today_count_tv);
            mm_nums_tv = (TextView) itemView.findViewById(R.id.mm_nums_tv);
        }
    }

    private class FadongHolder extends RecyclerView.ViewHolder {
        public FadongHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return TYPE_HEADER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports zero items, so even the header is hidden; otherwise one
        // extra slot holds the header.
        if(mData!=null && mData.size()>0){
            return mData.size()+1;
        }
        return 0;
    }
}
