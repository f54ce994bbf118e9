/*
 * View holder for an image block in the draggable topic editor list. The delete button resolves
 * the item's current position from its id and asks the adapter to confirm removal, while a tap on
 * the grab handle only shows a hint that long-press drags. updateView switches between a
 * full-width row with delete and move icons and a fixed-size card during a drag, loads the local
 * thumbnail or else the server thumbnail, and resizes the picture to the adapter's item width at
 * the image's own aspect ratio.
 */
package com.lanravo.publish.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.bratenix.SimpleLoaderListener;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.model.TopicPublishModelNew;
import com.lanravo.lib_topic.widget.draglistview.DragItemAdapter;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.publish.PublishTopicAdapter;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolString;

public class ImageViewHolder extends DragItemAdapter.ViewHolder<TopicPublishModelNew.TypeContent> {

    private PublishTopicAdapter mItemAdapter;
    private ImageView ivPic;
    private ImageView ivDelete;
    private ImageView ivGifTag;
    private ImageView ivMove;
    private View mItemView;
    private Context context;

    public ImageViewHolder(View view, PublishTopicAdapter mItemAdapter) {
        super(view, mItemAdapter.getGrabHandleId(), mItemAdapter.getDragOnLongPress());

        this.mItemAdapter = mItemAdapter;

        mItemView = view.findViewById(R.id.item_layout);
        ivPic = (ImageView) view.findViewById(R.id.iv_publish_pic);
        ivDelete = (ImageView) view.findViewById(R.id.iv_delete_pic);
        ivGifTag = (ImageView) view.findViewById(R.id.iv_gif_tag);
        ivMove = (ImageView) view.findViewById(R.id.iv_move_pic);
        // Kept for the toast shown by the grab-view click listener.
        context = ivPic.getContext();

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resolved on each click because dragging can move the row; a position outside the
                // list is ignored.
                int pos = ImageViewHolder.this.mItemAdapter.getPositionForItemId(mItemId);
                if (isLegalPosition(pos)) {
                    ImageViewHolder.this.mItemAdapter.showDeleteImgDialog(pos);
                }
            }
        });

        // mGrabView comes from the base holder and may be null, so the hint listener is attached
        // only when it exists.
        if (null != mGrabView) {
            mGrabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LmbToast.makeText(context, "长按可拖动图片", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void updateView(TopicPublishModelNew.TypeContent data, int position) {
        // A row without info is left as it was last bound.
        if (null == data.info) return;
        if (1 == data.info.is_gif) {
            ivGifTag.setVisibility(View.VISIBLE);
        } else {
            ivGifTag.setVisibility(View.GONE);
        }

        // Delete and move icons are hidden during a drag so the compact card shows only the image.
        if (mItemAdapter.isStartDraged()) {
            ivDelete.setVisibility(View.GONE);
            ivMove.setVisibility(View.GONE);
        } else {
            ivDelete.setVisibility(View.VISIBLE);
            ivMove.setVisibility(View.VISIBLE);
        }

        setItemLayoutParams();

        String imgUrl = "";
        // A local thumbnail, including one written by compression during upload, takes precedence;
        // otherwise service_thumb from the server is loaded.
        if (!ToolString.isEmpty(data.info.local_thumb)) {
            imgUrl = data.info.local_thumb;
        } else {
            imgUrl = data.info.service_thumb;
        }
        ImageLoadConfig loadConfig = new ImageLoadConfig.Builder()
                                                        .setCropType(1)
                                                        .setErrorDrawable(SkinUtil.getdrawableByName("sq_loading_midle"))
                                                        .build();
        ImageLoaderNew.loadStringRes(ivPic, imgUrl, loadConfig, new SimpleLoaderListener() {
            @Override
            public void onSuccess(Object o, Object o2) {
                if (o instanceof Drawable) {
                    Drawable drawable = (Drawable) o;
                    float ratio = 1.0F * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                    Logcat.dLog("ratio = " + ratio);//小于1的时候宽小高大，大于1的时候高小宽大
                    ViewGroup.LayoutParams lp = ivPic.getLayoutParams();
                    // Height follows the drawable's shape: a 400x200 image gives ratio 2.0, so an
                    // item width of 600 yields a height of 300.
                    lp.width = PublishTopicAdapter.itemWidth;
                    lp.height = (int) (PublishTopicAdapter.itemWidth / ratio);
                }

            }
        });

        itemView.setTag(data);
    }

    /**
     * During a drag the row takes scaleWidth and scaleHeight from the base holder plus a card
     * background; otherwise it fills the width and wraps its content.
     */
    private void setItemLayoutParams() {
        if (mItemAdapter.isStartDraged()) {
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            Logcat.dLog("scaleWidth = " + scaleWidth + " sh = " + scaleHeight);
            lp.width = scaleWidth;
            lp.height = scaleHeight;

            mItemView.setBackgroundResource(R.drawable.publish_topic_item_bg_shape);
        } else {
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            mItemView.setBackgroundResource(0);
        }
    }

    /**
     * Accepts 0 through getItemCount() - 1.
     */
    private boolean isLegalPosition(int pos) {
        return pos > -1 && pos < mItemAdapter.getItemCount();
    }

}
