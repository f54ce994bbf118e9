/*
 * Lays out albums two per list row, each tile a square sized from the screen width. When
 * haveRecordAlbum is 0, the first slot holds a camera tile and every album shifts one slot along;
 * otherwise albums fill the slots from 0. Row n covers slots 2n and 2n+1, and row 0 also gets a
 * sort header above its tiles. Tapping an album opens its detail screen, and tapping the camera
 * tile starts the record-sending screen.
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
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.record.AlbumDetailsActivity;
import com.lanravo.record.R;
import com.lanravo.record.entity.MyAlbumBean;
import com.lanravo.skin.SkinUtil;

import java.util.List;

public class MyAlbumAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * May be null only while haveRecordAlbum is 0; the other branches read its size without a null
     * check.
     */
    private List<MyAlbumBean.CategoryListBean> category_list;
    private int haveRecordAlbum;//1:有记录相册 0:没有记录相册

    public MyAlbumAdapter(Context mContext, List<MyAlbumBean.CategoryListBean> category_list, int haveRecordAlbum) {
        this.context = mContext;
        this.layoutInflater = LayoutInflater.from(mContext);
        this.category_list = category_list;
        this.haveRecordAlbum = haveRecordAlbum;
    }

    /**
     * Takes effect on the next getCount or getView; nothing is notified here.
     */
    public void setHaveRecordAlbum(int haveRecordAlbum) {
        this.haveRecordAlbum = haveRecordAlbum;
    }

    /**
     * @Title: getCount
     * @Description: 根据是否有记录相册设置显示列表个数
     */
    @Override
    public int getCount() {
        // Rows are slots divided by two, rounded up. With the camera tile, N albums fill N + 1
        // slots, which N / 2 + 1 matches for any N: 3 albums give 2 rows and 4 give 3. An empty or
        // null list still gives one row for the camera tile.
        if (haveRecordAlbum == 0) {
            if (category_list != null && category_list.size() > 0) {
                return category_list.size() / 2 + 1;
            } else {
                return 1;
            }
        } else {
            // Without the camera tile, 5 albums give 3 rows and 4 give 2.
            if (category_list.size() % 2 == 0) {
                return category_list.size() / 2;
            } else {
                return category_list.size() / 2 + 1;
            }
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.myalbum_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Recycled rows keep their old children. Emptying llParent also detaches the llContent
        // added on an earlier bind, so it can be re-added at the end, below any header.
        holder.llParent.removeAllViews();
        holder.llContent.removeAllViews();
        if (position == 0) {
            View view = layoutInflater.inflate(R.layout.myalbum_list_sort_item, null);
            SkinUtil.injectSkin(view);
            holder.llParent.addView(view);
        }
        // Visits the two slots of this row. With the camera tile, slot i shows album i - 1. Slots
        // past the list stay empty, so an odd last row shows one tile.
        for (int i = position * 2; i <= position * 2 + 1; i++) {
            if (haveRecordAlbum == 0) {
                if (i == 0) {
                    addCameraItem(position, holder, i);
                } else {
                    if (category_list != null && i - 1 < category_list.size()) {
                        addAlbumItem(position, holder, i, category_list.get(i - 1));
                    }
                }
            } else {
                if (i < category_list.size()) {
                    addAlbumItem(position, holder, i, category_list.get(i));
                }
            }
        }
        holder.llParent.addView(holder.llContent);
        return convertView;
    }

    /**
     * @Description: 添加相册条目
     * @Title: addAlbumItem
     */
    private void addAlbumItem(int position, ViewHolder holder, int i, final MyAlbumBean.CategoryListBean bean) {
        View view = layoutInflater.inflate(R.layout.myalbum_list_item_single, null);
        ImageView ivImg = (ImageView) view.findViewById(R.id.iv_img);
        TextView tvAlbumName = (TextView) view.findViewById(R.id.tv_album_name);
        TextView tvAlbumPicNum = (TextView) view.findViewById(R.id.tv_album_pic_num);
        TextView tvOpenTag = (TextView) view.findViewById(R.id.tv_open_tag);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width and height are both (screen width - 45dp) / 2, giving a square tile; a 1080px
        // screen where dp2px(45f) is 135 gives 472px.
        lp.width = (LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(45f)) / 2;
        lp.height = (LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(45f)) / 2;
        // Only the left tile of a row, the even slot, gets margins; its 15dp left and right
        // margins make up 30dp of the 45dp taken off.
        if (i == position * 2) {
            lp.rightMargin = LocalDisplay.dp2px(15f);
            lp.leftMargin = LocalDisplay.dp2px(15f);
            lp.bottomMargin = LocalDisplay.dp2px(15f);
        }
        tvAlbumName.setText(bean.name);
        // The picture count is shown with a fixed suffix; an is_open of 1 shows the public label,
        // and any other value shows the private label.
        tvAlbumPicNum.setText(bean.pic_nums + "张照片");
        tvOpenTag.setText((bean.is_open == 1) ? "公开" : "私密");
        tvAlbumName.setTextColor(SkinUtil.getColorByName("gray_f"));
        tvAlbumPicNum.setTextColor(SkinUtil.getColorByName("gray_f"));
        tvOpenTag.setTextColor(SkinUtil.getColorByName("gray_f"));
        ImageLoaderNew.loadStringRes(ivImg, bean.cover_pic, DefaultImageLoadConfig.optionsPicMidle());
        holder.llContent.addView(view, lp);
        // The listener captures this bean, so each tile opens the album it was built for.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlbumDetailsActivity.startActivity(context, bean.id, bean.type);
            }
        });
    }

    /**
     * @Description:用于添加随手拍
     * @Title: addCameraItem
     */
    private void addCameraItem(int position, ViewHolder holder, int i) {
        View view = layoutInflater.inflate(R.layout.myalbum_list_item_camera, null);
        TextView tvTxt1 = (TextView) view.findViewById(R.id.tv_txt1);
        TextView tvTxt2 = (TextView) view.findViewById(R.id.tv_txt2);
        // Uses the same square size and left-tile margins as album tiles, so the camera tile lines
        // up with them.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = (LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(45f)) / 2;
        lp.height = (LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(45f)) / 2;
        if (i == position * 2) {
            lp.rightMargin = LocalDisplay.dp2px(15f);
            lp.leftMargin = LocalDisplay.dp2px(15f);
            lp.bottomMargin = LocalDisplay.dp2px(15f);
        }
        tvTxt1.setTextColor(SkinUtil.getColorByName("gray_10"));
        tvTxt2.setTextColor(SkinUtil.getColorByName("gray_10"));
        holder.llContent.addView(view, lp);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().startSendRecordActivity(context, "51", "51");
            }
        });
    }

    /**
     * Holds a row's two containers so recycled rows skip findViewById.
     */
    class ViewHolder {
        LinearLayout llContent;
        LinearLayout llParent;

        public ViewHolder(View v) {
            llContent = (LinearLayout) v.findViewById(R.id.ll_content);
            llParent = (LinearLayout) v.findViewById(R.id.ll_parent);
        }
    }
}
