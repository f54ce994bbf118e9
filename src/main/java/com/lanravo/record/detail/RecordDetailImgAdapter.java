/*
 * Feeds a grid of record image thumbnails as square cells, each one third of the screen width
 * after 48dp is taken off. The grid shows at most nine images until setClickExpand switches to the
 * expanded count. Each cell loads the thumb URL and overlays a tag icon for GIFs, or for long
 * pictures when the image is not a GIF.
 */
package com.lanravo.record.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.record.R;

import java.util.List;

public class RecordDetailImgAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<TopicDetailModel.ImageInfoBean> recordImgList;
    private int itemW;
    private boolean isExpand = false;
    private int remainPicNum;

    public RecordDetailImgAdapter(Context context, List<TopicDetailModel.ImageInfoBean> recImgThumbList) {
        this.context = context;
        this.recordImgList = recImgThumbList;
        layoutInflater = LayoutInflater.from(context);
        // For example, with a 1080px screen and dp2px(48) giving 144, each cell is (1080 - 144) /
        // 3 = 312 px.
        itemW = (LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(48)) / 3;
    }

    /**
     * Changes the count that getCount reports and redraws the grid immediately.
     */
    public void setClickExpand(boolean isExpand, int remainPicNum) {
        this.isExpand = isExpand;
        this.remainPicNum = remainPicNum;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (recordImgList != null) {
            if (isExpand) {
                // When expanded, a positive remainPicNum is subtracted from the full size; for
                // example, 12 images with remainPicNum 3 shows 9. Zero or a negative value shows
                // every image.
                return remainPicNum <= 0 ? recordImgList.size() : recordImgList.size() - remainPicNum;
            } else {
                // When collapsed, the grid shows min(size, 9) images.
                if (recordImgList.size() > 9) {
                    return 9;
                }
                return recordImgList.size();
            }
        } else {
            return 0;
        }
    }

    @Override
    public TopicDetailModel.ImageInfoBean getItem(int position) {
        return recordImgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.record_detail_img_gv_item, null);
            holder = new ViewHolder(convertView);
            // Size is set only on inflation, because a reused view keeps the layout params it was
            // given.
            setOnePicItemWH(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TopicDetailModel.ImageInfoBean imageInfoBean = recordImgList.get(position);
        ImageLoaderNew.loadStringRes(holder.ivImg, imageInfoBean.thumb, DefaultImageLoadConfig.optionsPicMidle());
        // The GIF check comes first, so an image flagged as both GIF and long picture shows only
        // the GIF tag.
        if (1 == imageInfoBean.is_gif) {
            holder.ivTag.setVisibility(View.VISIBLE);
            holder.ivTag.setImageResource(R.drawable.lmb_7520_jlxq_gif);
        } else if (1 == imageInfoBean.is_long_pic) {
            holder.ivTag.setVisibility(View.VISIBLE);
            holder.ivTag.setImageResource(R.drawable.lmb_7520_jlxq_ct);
        } else {
            holder.ivTag.setVisibility(View.GONE);
        }

        return convertView;
    }

    private void setOnePicItemWH(ViewHolder holder) {
        // Width and height are both set to itemW, which makes each cell square.
        if (itemW > -1) {
            Logcat.dLog("w = " + itemW);
            ViewGroup.LayoutParams layoutParams = holder.ivImg.getLayoutParams();
            layoutParams.width = layoutParams.height = itemW;
        }
    }

    static class ViewHolder {
        ImageView ivImg;
        ImageView ivTag;

        public ViewHolder(View layout) {
            ivTag = layout.findViewById(R.id.iv_record_detail_tag);
            ivImg = layout.findViewById(R.id.iv_record_detail_img);
        }
    }


}
