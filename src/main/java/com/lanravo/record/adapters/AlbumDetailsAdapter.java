/*
 * Binds an album's detail list to a ListView, and each item's type field picks its row: type 1 is
 * a date header, type 2 is a row of square thumbnails built from the item's pics, and any other
 * type is an empty view. Header and picture rows reuse convertView through one ViewHolder and
 * apply skin colours again on each bind. Tapping a thumbnail opens AlbumDetailsBigPicModeActivity
 * with the whole list plus the page, last-page flag, album id and type held by this adapter.
 * Callers should keep those values current through the setters as paging goes on.
 */
package com.lanravo.record.adapters;

import android.content.Context;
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
import com.lanravo.record.AlbumDetailsBigPicModeActivity;
import com.lanravo.record.R;
import com.lanravo.record.entity.AlbumDetailsBean;
import com.lanravo.skin.SkinUtil;

import java.util.List;

public class AlbumDetailsAdapter extends BaseAdapter{
    private Context context;
    private List<AlbumDetailsBean.ListTypeBean> list;
    private LayoutInflater layoutInflater;

    /**
     * When true, header rows show only the date description in tvTime2 instead of the title and
     * record time.
     */
    private boolean isHideTitle1;

    public void setType(String type) {
        this.type = type;
    }

    private String type;
    private String albumId;
    /**
     * Page and last-page flag play no part in layout; they are read only when a thumbnail is
     * tapped and passed to the big-picture screen, so callers update them through setPage and
     * setLastPage as more data loads.
     */
    private int page = 1;
    private boolean isLastPage = false;

    public AlbumDetailsAdapter(Context context, List<AlbumDetailsBean.ListTypeBean> list, boolean isHideTitle1, String albumId) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
        this.isHideTitle1 = isHideTitle1;
        this.albumId = albumId;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLastPage(boolean lastPage) {
        isLastPage = lastPage;
    }

    @Override
    public int getViewTypeCount() {
        // Row types come straight from each item's type field, so for view recycling they must
        // stay within 0 to 2: 1 is a header row, 2 a picture row and 0 falls to the empty view.
        return 3;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public AlbumDetailsBean.ListTypeBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int position) {
        return list.get(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This local type hides the field of the same name, which is why the thumbnail click
        // handler reaches the field through AlbumDetailsAdapter.this.
        int type = getItemViewType(position);
        ViewHolder viewHolder = null;
        final AlbumDetailsBean.ListTypeBean item = getItem(position);
        switch (type) {
            case 1:
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.album_details_list_title_item, null);
                    viewHolder = new ViewHolder();
                    viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                    viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                    viewHolder.tvTime2 = (TextView) convertView.findViewById(R.id.tv_time2);
                    viewHolder.llContent = (LinearLayout) convertView.findViewById(R.id.ll_content);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // Colours are read from the skin on every bind, not only when the row is inflated,
                // so recycled rows take on the current skin.
                viewHolder.llContent.setBackgroundColor(SkinUtil.getColorByName("bg_white"));
                viewHolder.tvTitle.setTextColor(SkinUtil.getColorByName("gray_2"));
                viewHolder.tvTime.setTextColor(SkinUtil.getColorByName("gray_9"));
                viewHolder.tvTime2.setTextColor(SkinUtil.getColorByName("gray_2"));
                viewHolder.tvTitle.setText(item.date_desc);
                viewHolder.tvTime.setText(item.record_time);
                viewHolder.tvTime2.setText(item.date_desc);
                // Visibility is set in both branches, so a reused header never keeps the other
                // mode's views.
                if (isHideTitle1) {
                    viewHolder.tvTitle.setVisibility(View.GONE);
                    viewHolder.tvTime.setVisibility(View.GONE);
                    viewHolder.tvTime2.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tvTitle.setVisibility(View.VISIBLE);
                    viewHolder.tvTime.setVisibility(View.VISIBLE);
                    viewHolder.tvTime2.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.album_details_list_item, null);
                    viewHolder = new ViewHolder();
                    viewHolder.llContent = (LinearLayout) convertView.findViewById(R.id.ll_content);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                viewHolder.llContent.setBackgroundColor(SkinUtil.getColorByName("bg_white"));
                if (item.pics != null) {
                    int size = item.pics.size();

                    // Four square thumbnails share the screen width after 7.1 dp is taken five
                    // times (35.5 dp). For example, if dp2px(35.5) gives 106 on a 1080 px screen,
                    // each side is (1080 - 106) / 4 = 243 px after integer division.
                    int w = (LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(7.1f * 5)) / 4;
                    // A recycled picture row still holds the previous item's thumbnails, so they
                    // are removed before the new ones are added.
                    viewHolder.llContent.removeAllViews();
                    AlbumDetailsBean.PicBean picBean;
                    for (int i = 0; i < size; i++) {
                        picBean = item.pics.get(i);
                        View inflate = View.inflate(context, R.layout.album_details_list_item_single, null);
                        ImageView iv_pic = (ImageView) inflate.findViewById(R.id.iv_pic);
                        ImageView iv_tag = (ImageView) inflate.findViewById(R.id.iv_tag);
                        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.width = layoutParams.height = w;
                        layoutParams.topMargin = LocalDisplay.dp2px(3);
                        // Every thumbnail gets a 3 dp top margin, the first three get a 2.5 dp
                        // right margin, and only the first gets a 15 dp left margin. With four
                        // pictures the fourth therefore sits flush on its right.
                        if (i < 3) {
                            layoutParams.rightMargin = LocalDisplay.dp2px(2.5f);
                        }

                        if (i == 0) {
                            layoutParams.leftMargin = LocalDisplay.dp2px(15);
                        }
                        iv_tag.setVisibility(View.GONE);
                        // The GIF flag wins over the long-picture flag, so a picture with both
                        // flags shows the GIF icon, and a picture with neither keeps the tag
                        // hidden.
                        if (picBean.is_gif == 1 && picBean.is_long_pic == 1) {
                            iv_tag.setVisibility(View.VISIBLE);
                            iv_tag.setImageResource(R.drawable.lmb_7520_jlxc_icon_gif);
                        } else if (picBean.is_gif == 1) {
                            iv_tag.setVisibility(View.VISIBLE);
                            iv_tag.setImageResource(R.drawable.lmb_7520_jlxc_icon_gif);
                        } else if(picBean.is_long_pic == 1) {
                            iv_tag.setVisibility(View.VISIBLE);
                            iv_tag.setImageResource(R.drawable.lmb_7520_jlxc_icon_ct);
                        }
                        ImageLoaderNew.loadStringRes(iv_pic, picBean.picture, DefaultImageLoadConfig.optionsPicMidle());
                        viewHolder.llContent.addView(inflate, layoutParams);
                        final AlbumDetailsBean.PicBean finalPicBean = picBean;
                        inflate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The picture's order minus one is passed as the start index, so
                                // order 1 becomes 0. page and isLastPage are read when the tap
                                // happens, so they reflect the latest setter calls.
                                AlbumDetailsBigPicModeActivity.startActivity(context, list, finalPicBean.order - 1, page, isLastPage, albumId, AlbumDetailsAdapter.this.type);
                            }
                        });
                    }
                    break;
                }
                break;
            default:
                // Any other type gets a new empty view on every call, and convertView is not
                // reused.
                convertView = new View(context);
                break;

        }

        return convertView;
    }

    /**
     * Shared by both row types; header rows fill all four fields, while picture rows use only
     * llContent.
     */
    class ViewHolder{
        TextView tvTitle;
        TextView tvTime;
        TextView tvTime2;
        LinearLayout llContent;
    }
}
