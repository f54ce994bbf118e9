/*
 * Renders a mixed list of bang entries, class headings and a search entry for picking a bang, and
 * chooses the row layout from each item's runtime type. Selection is tracked only as selectBid. A
 * tap on a bang row stores that row's bid and title, redraws the list so the matching row shows
 * the selected image, and then tells the IDataCallback. selectBname is filled either on a tap or
 * when the row matching a preset bid is drawn. The search row launches the search screen with the
 * hosting Activity and request code 100.
 */
package com.lanravo.record.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.base.LocalDisplay;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.record.R;
import com.lanravo.record.RecordSecrchBangActivity;
import com.lanravo.record.entity.RecordBangBean;
import com.lanravo.record.entity.RecordBangBean.BangBean;
import com.lanravo.record.entity.RecordBangBean.ClassTag;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolSource;

import java.util.List;

public class SelectBangAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Bid of the chosen bang. It starts from the constructor argument and can be replaced through
     * setSelectBid, after which a redraw is needed for the row images to follow.
     */
    private String selectBid;
    /**
     * When false, rows hide the selection image, but taps still record the choice and call back.
     */
    private boolean isSelectMode;
    private String selectBname;
    /**
     * Items may be BangBean, ClassTag, Search or any other type; the type decides the row layout.
     */
    private List<Object> objects;
    private IDataCallback iDataCallback;
    private Activity activity;

    public SelectBangAdapter(Activity context, List<Object> objects, boolean isSelectMode, String bid) {
        this.activity = context;
        layoutInflater = LayoutInflater.from(context);
        this.isSelectMode = isSelectMode;
        this.objects = objects;
        selectBid = bid;
    }

    public void setSelectBid(String selectBid) {
        this.selectBid = selectBid;
    }

    public String getSelectBid() {
        return selectBid;
    }

    public String getSelectBname() {
        return selectBname;
    }

    @Override
    public int getCount() {
        return objects != null ? objects.size() : 0;
    }

    /**
     * The three layouts match types 0, 1 and 2 from getItemViewType, so recycled views come back
     * with the matching holder in their tag.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * ClassTag maps to 1 and Search maps to 2. Anything else, BangBean included, maps to 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (getItem(position) instanceof RecordBangBean.ClassTag) {
            return 1;
        } else if (getItem(position) instanceof RecordBangBean.Search) {
            return 2;
        }
        return 0;
    }

    public void setiDataCallback(IDataCallback iDataCallback) {
        this.iDataCallback = iDataCallback;
    }

    public interface IDataCallback {
        void callback(BangBean bean);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itmeType = getItemViewType(position);
        if (itmeType == 0) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.send_record_selelct_bang_list_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.llContent.setBackgroundColor(SkinUtil.getColorByName("bg_white"));
            viewHolder.tvBangName.setTextColor(SkinUtil.getColorByName("gray_2"));
            viewHolder.tvBangDescribe.setTextColor(SkinUtil.getColorByName("gray_9"));
            viewHolder.line.setBackgroundColor(SkinUtil.getColorByName("card_line"));
            if (isSelectMode) {
                viewHolder.ivSelectTag.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivSelectTag.setVisibility(View.GONE);
            }
            if (getItem(position) instanceof BangBean) {
                final BangBean bean = (BangBean) getItem(position);
                ImageLoaderNew.loadStringRes(viewHolder.ivPic, bean.small_pic, DefaultImageLoadConfig.optionsPicMidle());
                viewHolder.tvBangName.setText(bean.title);
                viewHolder.tvBangDescribe.setText(bean.shortdesc);
                // The divider runs full width when the next item starts a new ClassTag section.
                // Otherwise, including on the last row, it is inset by 85dp.
                if (position + 1 < objects.size() && getItem(position + 1) instanceof RecordBangBean.ClassTag) {
                    ((ViewGroup.MarginLayoutParams) viewHolder.line.getLayoutParams()).leftMargin = 0;
                } else {
                    ((ViewGroup.MarginLayoutParams) viewHolder.line.getLayoutParams()).leftMargin = LocalDisplay.dp2px(85);
                }
                // Matching is by bid string. Drawing the matching row also records its title, so a
                // bid set from outside only gets its name once that row has been shown.
                if (!StringUtils.isEmpty(selectBid) && selectBid.equals(bean.bid)) {
                    viewHolder.ivSelectTag.setImageResource(R.drawable.lam_7520_xzb_g);
                    selectBname = bean.title;
                } else {
                    // Uses the skin's unselected image when the skin provides one, and falls back
                    // to the bundled drawable otherwise.
                    Drawable unselectedDrawable = SkinUtil.getdrawableByName("lam_7300_bbxx_wxg");
                    if (unselectedDrawable != null) {
                        viewHolder.ivSelectTag.setImageDrawable(unselectedDrawable);
                    } else {
                        viewHolder.ivSelectTag.setImageResource(R.drawable.lam_7300_bbxx_wxg);
                    }
                }
                // A new listener is set on each bind, so a recycled view acts on the bean it now
                // shows.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectBid = bean.bid;
                        selectBname = bean.title;
                        // Redraws so that only rows with the new bid show the selected image.
                        notifyDataSetChanged();
                        if (iDataCallback != null) {
                            iDataCallback.callback(bean);
                        }

                    }
                });
            }

        } else if (itmeType == 1) {
            // Heading rows reuse their holder and only set colours and the ClassTag title.
            TagViewHolder tagViewHolder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.send_record_selelct_bang_list_tag_item, null);
                tagViewHolder = new TagViewHolder(convertView);
                convertView.setTag(tagViewHolder);
            } else {
                tagViewHolder = (TagViewHolder) convertView.getTag();
            }
            tagViewHolder.tvTagStr.setTextColor(SkinUtil.getColorByName("gray_5"));
            tagViewHolder.tvTagStr.setBackgroundColor(SkinUtil.getColorByName("bg_white"));
            tagViewHolder.vMargin.setBackgroundColor(SkinUtil.getColorByName("page_backgroud"));
            tagViewHolder.line.setBackgroundColor(SkinUtil.getColorByName("card_line"));
            if (getItem(position) instanceof ClassTag) {
                ClassTag tag = (ClassTag) getItem(position);
                tagViewHolder.tvTagStr.setText(tag.title);
            }

        } else {
            // The search row is inflated anew on every call, not taken from convertView.
            convertView = layoutInflater.inflate(R.layout.send_record_selelct_bang_list_search_item, null);
            Drawable drawable = ToolSource.getBorder(LocalDisplay.dp2px(0.5f), 360, SkinUtil.getColorByName("card_line"), SkinUtil.getColorByName("bg_white"), 0, 0);
            convertView.findViewById(R.id.rl_secrch).setBackgroundDrawable(drawable);
            convertView.findViewById(R.id.ll_content).setBackgroundColor(SkinUtil.getColorByName("page_backgroud"));
            ((TextView) convertView.findViewById(R.id.tv_str)).setTextColor(SkinUtil.getColorByName("gray_9"));

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the hosting Activity and request code 100 to the search screen's
                    // launcher.
                    RecordSecrchBangActivity.startActivityForResult(activity, 100);
                }
            });
        }
        return convertView;
    }

    /**
     * Caches a heading row's views: the top spacer, the divider and the title.
     */
    private static class TagViewHolder {
        View vMargin , line;
        TextView tvTagStr;

        private TagViewHolder(View convertView) {
            vMargin = convertView.findViewById(R.id.v_margin);
            line = convertView.findViewById(R.id.line);
            tvTagStr = convertView.findViewById(R.id.tv_tag_str);
        }
    }

    /**
     * Caches a bang row's views so rebinding a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        private TextView tvBangName, tvBangDescribe;
        private ImageView ivSelectTag, ivPic;
        private View line;
        private LinearLayout llContent;

        public ViewHolder(View view) {
            tvBangName = view.findViewById(R.id.tv_bang_name);
            tvBangDescribe = view.findViewById(R.id.tv_bang_describe);
            ivSelectTag = view.findViewById(R.id.iv_select_tag);
            ivPic = view.findViewById(R.id.iv_pic);
            line = view.findViewById(R.id.line);
            llContent = view.findViewById(R.id.ll_content);
        }
    }
}
