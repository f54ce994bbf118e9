/*
 * Binds ranked IAssistedFoodTopListBean rows into list items. getView reuses rows through a
 * ViewHolder stored in the view's tag. It then sets the rank marker, with badge images for the
 * first three positions and a number from the fourth on. Cover and avatar load through the shared
 * ImageLoader, and a local placeholder is used when a URL is empty. Tapping a row opens the topic
 * detail for that row's id, and the rank always comes from the list position.
 */
package com.prirerix.home.main.assistedfood;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.view.RoundAngleImageView;

import java.util.List;

public class AssistedFoodTopListAdapter extends BaseAdapter {
    LayoutInflater layoutInflater;
    ImageLoader imageLoader;
    private Context context;
    /**
     * Rows in rank order. It may be null, and getCount then reports zero rows.
     */
    List<? extends IAssistedFoodTopListBean> listBeen;

    public AssistedFoodTopListAdapter(Context context, List<? extends IAssistedFoodTopListBean> listBeen) {
        this.listBeen = listBeen;
        layoutInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never reached for it.
        return listBeen != null ? listBeen.size() : 0;
    }

    @Override
    public IAssistedFoodTopListBean getItem(int position) {
        return listBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, because the beans hold no stable long id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled views already carry a ViewHolder in their tag, so findViewById runs only once
        // per inflated row.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.assistedfood_top_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final IAssistedFoodTopListBean topListBean = getItem(position);

        // Positions 0 to 2 get badge images and later positions get a number. Every branch sets
        // both views, because a recycled row keeps the visibility from its last use.
        if(position>2){
            viewHolder.ivTopTag.setVisibility(View.GONE);
            viewHolder.tvPopularity.setVisibility(View.VISIBLE);
            // Evaluated left to right, so position 3 gives 3+1 = 4 and then the text "4", which is
            // the one-based rank.
            viewHolder.tvPopularity.setText(position+1+"");
        }else{
            viewHolder.ivTopTag.setVisibility(View.VISIBLE);
            viewHolder.tvPopularity.setVisibility(View.GONE);
            if(position==0){
                viewHolder.ivTopTag.setImageResource(R.drawable.pp_v5020_supfood_charts_no1);
            }else if(position==1){
                viewHolder.ivTopTag.setImageResource(R.drawable.pp_v5020_supfood_charts_no2);
            }else{
                viewHolder.ivTopTag.setImageResource(R.drawable.pp_v5020_supfood_charts_no3);
            }
        }

        // An empty cover URL falls back to the placeholder, so a recycled row never keeps the
        // previous row's image.
        if (!StringUtils.isEmpty(topListBean.getPic())) {
            imageLoader.displayImage(topListBean.getPic(), viewHolder.rivPic, PregImageOption.customImageOptions(R.drawable.pp_defualt_pic_new_small));
        } else {
            viewHolder.rivPic.setImageResource(R.drawable.pp_defualt_pic_new_small);
        }

        if(!StringUtils.isEmpty(topListBean.getFace())){
            imageLoader.displayImage(topListBean.getFace(), viewHolder.ivFace,
                    PregImageOption.customImageOptions(R.drawable.pp_defualt_pic_new_small, 360));
        }else{
            // Without an avatar URL the placeholder is drawn as a corner drawable, built from the
            // same 360 value that the loaded avatar's options use.
            viewHolder.ivFace.setImageDrawable(PregImageOption.getDefualtCornerDrawable(context,R.drawable.pp_defualt_pic_new_small, LocalDisplay.px2dp(360)));
        }

        viewHolder.tvTitle.setText(topListBean.getTitle());
        viewHolder.tvName.setText(topListBean.getUname());
        // Hides the divider under the last row only, and restores it on other rows because
        // recycled views keep the old state.
        if(position == listBeen.size()-1){
            viewHolder.vLine.setVisibility(View.GONE);
        }else{
            viewHolder.vLine.setVisibility(View.VISIBLE);
        }
        viewHolder.tvTopstr.setText(topListBean.getPopularity()+"");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the bean captured for this bind, so a recycled row opens the entry it
                // currently shows.
                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, topListBean.getId(), -1);
            }
        });
        return convertView;
    }

    /**
     * Caches the child views of one row so rebinding doesn't have to search the layout again.
     */
    class ViewHolder {
        RoundAngleImageView rivPic;
        TextView tvTitle;
        RelativeLayout rlRight;
        LinearLayout llUser;
        ImageView ivFace;
        TextView tvName;
        TextView tvPopularity;
        ImageView ivTopTag;
        TextView tvTopstr;
        View vLine;


        public ViewHolder(View view) {
            rivPic = (RoundAngleImageView) view.findViewById(R.id.riv_pic);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            llUser = (LinearLayout) view.findViewById(R.id.ll_user);
            ivFace = (ImageView) view.findViewById(R.id.iv_face);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            ivTopTag = (ImageView) view.findViewById(R.id.iv_top_tag);
            tvPopularity = (TextView) view.findViewById(R.id.tv_popularity);
            tvTopstr = (TextView) view.findViewById(R.id.tv_topstr);
            vLine = view.findViewById(R.id.v_line);
        }
    }
}
