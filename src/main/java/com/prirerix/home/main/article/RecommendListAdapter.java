/*
 * Binds a list of IRecommend items to reusable rows of the recommend_list_item layout, and reports
 * row clicks through an optional callback. Each call to getView reuses or creates a ViewHolder,
 * then sets the title and the divider. It then picks a layout variant from getType(): picture with
 * video tag, picture only, link row, or ad button. Every variant sets the visibility of each view
 * it uses, because a recycled row keeps whatever state the previous item left on it. Type-3 rows
 * that carry an ad button also send a statistics event each time they are bound.
 */
package com.prirerix.home.main.article;

import android.app.Activity;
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
import com.prirerix.home.main.bean.PPFetusWeekChange;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.utils.ToolCollecteData;

import java.util.List;

public class RecommendListAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null; getCount then reports zero rows.
     */
    private List<IRecommend> iRecommends;
    private LayoutInflater layoutInflater;
    private ImageLoader imageLoader;

    public RecommendListAdapter(Context context, List<IRecommend> iRecommends) {
        this.iRecommends = iRecommends;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Optional; while it is null, row clicks are ignored.
     */
    private RecommendItemOnClickListener itemOnClickListener;
    public interface RecommendItemOnClickListener {
        void onItemOnClickListener(IRecommend iRecommend,int position);
    }

    public void setRecommendItemOnClickListener(RecommendItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    @Override
    public int getCount() {
        return iRecommends == null ? 0: iRecommends.size();
    }

    @Override
    public IRecommend getItem(int i) {
        return iRecommends.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids shift when the list contents change.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a freshly inflated view gets a new ViewHolder; a recycled view carries its holder
        // in its tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.recommend_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final IRecommend iRecommend = getItem(position);
        // Emoji rendering goes through EmojiLoadTools only when the context is an Activity; any
        // other context gets plain text.
        if (context instanceof Activity) {
            EmojiLoadTools.getInstance(context).setEmojiTextView(holder.tvTitle,iRecommend.getTitle());
        }else {
            holder.tvTitle.setText(iRecommend.getTitle());
        }
        // The divider is hidden only on the first row, so no line sits above the list. It is set
        // explicitly in both cases because recycled rows may come from other positions.
        if (position == 0) {
            holder.line.setVisibility(View.GONE);
        }else {
            holder.line.setVisibility(View.VISIBLE);
        }
        // RecommendListBean.getType yields only 0, 1 or 2. Type 3 reads its ad data only when the
        // item is a PPFetusWeekChange.PgcRecommendList. An unknown type leaves the views as the
        // recycled row had them.
        if (iRecommend.getType() == 0) {
            holder.rlPic.setVisibility(View.VISIBLE);
            holder.ivVideoTag.setVisibility(View.VISIBLE);
            // Type 0 always keeps the picture area visible. With no path it shows the default
            // drawable with rounded corners, and with a path the loader uses that drawable as
            // placeholder, radius 8.
            if (!StringUtils.isEmpty(iRecommend.getPicPath())) {
                imageLoader.displayImage(iRecommend.getPicPath(),holder.ivPic,PregImageOption.customImageOptions(R.drawable.pp_defualt_pic_new_small, 8));
            }else {
                holder.ivPic.setImageDrawable(PregImageOption.getDefualtCornerDrawable(context, R.drawable.pp_defualt_pic_new_small, LocalDisplay.px2dp(
                        8.0f)));
            }
            holder.tvAdbt.setVisibility(View.GONE);
            holder.llBrowseCollect.setVisibility(View.VISIBLE);
            holder.llLink.setVisibility(View.GONE);
            holder.tvBrowse.setText("浏览 "+iRecommend.getBrowseNum());
            holder.tvCollect.setText("收藏 "+iRecommend.getCollectNum());
        }else if (iRecommend.getType() == 1) {
            holder.ivVideoTag.setVisibility(View.GONE);
            holder.rlPic.setVisibility(View.VISIBLE);
            // Unlike type 0, type 1 collapses the whole picture area when there is no picture
            // path.
            if (!StringUtils.isEmpty(iRecommend.getPicPath())) {
                holder.rlPic.setVisibility(View.VISIBLE);
                imageLoader.displayImage(iRecommend.getPicPath(),holder.ivPic,PregImageOption.customImageOptions(R.drawable.pp_defualt_pic_new_small, 8));
            }else {
                holder.rlPic.setVisibility(View.GONE);
            }
            holder.tvAdbt.setVisibility(View.GONE);
            holder.llBrowseCollect.setVisibility(View.VISIBLE);
            holder.llLink.setVisibility(View.GONE);
            holder.tvBrowse.setText("浏览 "+iRecommend.getBrowseNum());
            holder.tvCollect.setText("收藏 "+iRecommend.getCollectNum());
        }else if (iRecommend.getType() == 2) {
            // Link rows hide the picture and the browse and collect counts, showing only the link
            // block.
            holder.tvAdbt.setVisibility(View.GONE);
            holder.rlPic.setVisibility(View.GONE);
            holder.llBrowseCollect.setVisibility(View.GONE);
            holder.llLink.setVisibility(View.VISIBLE);
        }else if (iRecommend.getType() == 3) {
            holder.llBrowseCollect.setVisibility(View.GONE);
            holder.llLink.setVisibility(View.GONE);

            holder.tvAdbt.setVisibility(View.VISIBLE);
            holder.ivVideoTag.setVisibility(View.GONE);
            holder.rlPic.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(iRecommend.getPicPath())) {
                holder.rlPic.setVisibility(View.VISIBLE);
                imageLoader.displayImage(iRecommend.getPicPath(),holder.ivPic,PregImageOption.customImageOptions(R.drawable.pp_defualt_pic_new_small, 8));
            }else {
                holder.rlPic.setVisibility(View.GONE);
            }
            if (iRecommend instanceof PPFetusWeekChange.PgcRecommendList) {
                PPFetusWeekChange.PgcRecommendList recommendList = (PPFetusWeekChange.PgcRecommendList) iRecommend;
                // The ad button appears only when ad_tool exists and its button text is non-empty.
                if (recommendList.ad_tool != null && !StringUtils.isEmpty(recommendList.ad_tool.button)) {
                    holder.tvAdbt.setVisibility(View.VISIBLE);
                    holder.tvAdbt.setText(((PPFetusWeekChange.PgcRecommendList) iRecommend).ad_tool.button);
                    //添加统计 位置 pid ad_id
                    String item = " |" + recommendList.ad_tool.pid+"|"+recommendList.ad_tool.ad_id +"| | ";
                    // The event fires each time this row is bound, including on scroll re-binding,
                    // not once per item. For pid "p1" and ad_id "a2" the payload is " |p1|a2| | ".
                    ToolCollecteData.collectStringData(context, "10291", item);
                } else {
                    holder.tvAdbt.setVisibility(View.GONE);
                }
            }
        }
        // A new listener is set on every bind, so the captured item and position always match the
        // row currently shown in this recycled view.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemOnClickListener != null) {
                    itemOnClickListener.onItemOnClickListener(iRecommend,position);
                }

            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView tvTitle;
        private LinearLayout llBrowseCollect;
        private TextView tvBrowse;
        private TextView tvCollect;
        private LinearLayout llLink;
        private TextView tvLink;
        private RelativeLayout rlPic;
        private ImageView ivPic;
        private ImageView ivVideoTag;
        private TextView tvAdbt;
        private View line;

        public ViewHolder(View view) {
            line = view.findViewById(R.id.line);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            llBrowseCollect = (LinearLayout) view.findViewById(R.id.ll_browse_collect);
            tvBrowse = (TextView) view.findViewById(R.id.tv_browse);
            tvCollect = (TextView) view.findViewById(R.id.tv_collect);
            llLink = (LinearLayout) view.findViewById(R.id.ll_link);
            tvLink = (TextView) view.findViewById(R.id.tv_link);
            rlPic = (RelativeLayout) view.findViewById(R.id.rl_pic);
            ivPic = (ImageView) view.findViewById(R.id.iv_pic);
            ivVideoTag = (ImageView) view.findViewById(R.id.iv_video_tag);
            tvAdbt = (TextView) view.findViewById(R.id.tv_ad_bt);
        }
    }

}
