/*
 * Shows a list of prize entries in a RecyclerView. Each row is inflated from a fixed layout and
 * wrapped in a Holder that looks up its image and title views once. On bind, the picture at the
 * item's position is loaded into the image using one shared load config, and the name goes into
 * the title.
 */
package com.lanravo.MaMaHelp.tryout.tryoutAdapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.tryout.tryoutBean.MyPrizeItem;
import com.lanravo.lib_tryoutcenter.R;

import java.util.List;

public class PrizeAdapter2 extends RecyclerView.Adapter {
    private LayoutInflater mInflater;
    private List<MyPrizeItem> list;
    /**
     * One config serves every row. The placeholder and the error image are the same drawable, so a
     * row looks the same while its picture loads as when the load fails.
     */
    private ImageLoadConfig config=new ImageLoadConfig.Builder().setAsBitmap(true).setCropType(1).
            setPlaceHolderResId(R.drawable.lmb_7630_fanpai_icon_jp_5).setErrorResId(R.drawable.lmb_7630_fanpai_icon_jp_5).
            setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).setPrioriy(ImageLoadConfig.LoadPriority.HIGH).build();

    /**
     * The list reference is kept as passed in, so the item count and bound data always reflect its
     * current contents.
     */
    public PrizeAdapter2(Context context, List<MyPrizeItem> list) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false applies the parent's layout params and leaves
        // attaching the view to RecyclerView.
        View view = mInflater.inflate(R.layout.prize_glide_item2, viewGroup, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever returns Holder instances.
        Holder holder = (Holder) viewHolder;
        MyPrizeItem item = list.get(i);
        ImageLoaderNew.loadStringRes(holder.imageView, item.pic, config);
        // A null or empty name becomes an empty string, so the title is always set for a reused
        // row.
        holder.textView1.setText(TextUtils.isEmpty(item.name) ?"":item.name);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    private class Holder extends RecyclerView.ViewHolder{
        private View view;//item 的布局
        private ImageView imageView;
        private TextView textView1;

        public Holder(View view){
            super(view);
            this.view=view;
            imageView = (ImageView) view.findViewById(R.id.imageView);
            textView1 = (TextView) view.findViewById(R.id.titleText);
        }
    }
}
