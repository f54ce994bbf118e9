/*
 * Shows prize items as rows and lets the owner remove the ones with is_expiried 0. Each bind loads
 * the picture with one shared image config, then fills the title, name, content and expiry text.
 * It styles the button and the content opacity from is_expiried. A row click depends on type: "1"
 * logs an event and opens the full exchange list, and any other value opens info.url. clearInvalid
 * edits the caller's list in place and reports whether it ended up empty.
 */
package com.lanravo.MaMaHelp.tryout.tryoutAdapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutAllExchangeListActivity;
import com.lanravo.MaMaHelp.tryout.tryoutBean.MyPrizeItem;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.List;

public class PrizeAdapter extends RecyclerView.Adapter {
    private List<MyPrizeItem> mDatas;
    private LayoutInflater mInflater;
    /**
     * Built once per adapter and reused on every bind. The same drawable serves as both
     * placeholder and error image, with source disk caching and high load priority.
     */
    private ImageLoadConfig config=new ImageLoadConfig.Builder()
            .setAsBitmap(true)
            .setCropType(1)
            .setPlaceHolderResId(R.drawable.lmb_7630_fanpai_icon_jp_5)
            .setErrorResId(R.drawable.lmb_7630_fanpai_icon_jp_5)
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
            .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
            .build();

    /**
     * No Context field is kept, so later code gets one through mInflater.getContext().
     */
    public PrizeAdapter(Context context, List<MyPrizeItem> itemList) {
        mInflater = LayoutInflater.from(context);
        this.mDatas = itemList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder = null;
        View view = mInflater.inflate(R.layout.prize_glide_item, parent, false);
        holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        final Holder holder1 = (Holder) holder;
        final MyPrizeItem info=mDatas.get(i);

        ImageLoaderNew.loadStringRes(holder1.imageView,info.pic,config);
        holder1.contentText.setText(TextUtils.isEmpty(info.class_title) ? "" : info.class_title);
        // Color.parseColor throws on a null or unrecognised string. The empty catch ignores that,
        // and the text keeps the color it already had.
        try {
            holder1.contentText.setTextColor(Color.parseColor(info.color));
        }catch (Exception e){}
        holder1.textView1.setText(TextUtils.isEmpty(info.name) ? "" : info.name);
        holder1.textView2.setText(TextUtils.isEmpty(info.content) ? "" : info.content);
        holder1.textView3.setText(TextUtils.isEmpty(info.expiried_msg) ? "" : info.expiried_msg);
        holder1.button.setText(TextUtils.isEmpty(info.btn) ? "" : info.btn);
        // An is_expiried of 1 gives the first background, red_1 text and full opacity. Any other
        // value gives the second background, #c2c2c2 text and half opacity for content_layout.
        holder1.button.setBackgroundResource(info.is_expiried==1 ? R.drawable.common_red1_trans_bg_shape : R.drawable.lmb_7630_fanpai_wdjp_ann_hui);
        holder1.button.setTextColor(info.is_expiried==1 ? ContextCompat.getColor(mInflater.getContext(),R.color.red_1) : Color.parseColor("#c2c2c2"));
        holder1.content_layout.setAlpha(info.is_expiried==1 ? 1f : .5f);
        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Putting the literal first means a null type falls to the else branch instead of
                // throwing.
                if ("1".equals(info.type)) {
                    ToolCollecteData.collectStringData(mInflater.getContext(),"10443","1|"+info.prize_id+"| | | ");
                    TryoutAllExchangeListActivity.startTryoutAllExchangeListActivity(mInflater.getContext());
                } else {
                    // This branch logs after navigating, while the "1" branch logs first. For
                    // prize_id 8 the payload is "2|8| | | ".
                    AppManagerWrapper.getInstance().getAppManger().startMangoActivity(mInflater.getContext(), info.url);
                    ToolCollecteData.collectStringData(mInflater.getContext(),"10443","2|"+info.prize_id+"| | | ");
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Matches are gathered first and removed after the loop, because removing from mDatas inside a
     * for-each over it would throw ConcurrentModificationException. Only is_expiried 0 counts.
     * Example: values 1, 0, 0 leave one item and return false, and values 0, 0 leave none and
     * return true.
     */
    public boolean clearInvalid(){
        List<MyPrizeItem> invalids=new ArrayList<>();
        for (MyPrizeItem item:mDatas) {
            if (item.is_expiried==0) invalids.add(item);
        }
        mDatas.removeAll(invalids);
        // A full refresh is used because the removed items can sit at scattered positions.
        notifyDataSetChanged();
        return mDatas.isEmpty();
    }

    private class Holder extends RecyclerView.ViewHolder {
        /**
         * This field hides ViewHolder's own itemView but holds the same view, and onBindViewHolder
         * reads it for the row click.
         */
        private View itemView;
        private ImageView imageView;
        private TextView contentText,textView1,textView2,textView3,button;
        private RelativeLayout content_layout;

        public Holder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            content_layout = itemView.findViewById(R.id.content_layout);
            imageView = itemView.findViewById(R.id.imageView);
            contentText = itemView.findViewById(R.id.contentText);
            textView1 = itemView.findViewById(R.id.titleText);
            textView2 = itemView.findViewById(R.id.priceText);
            textView3 = itemView.findViewById(R.id.textView3);
            button = itemView.findViewById(R.id.button);
        }


    }
}
