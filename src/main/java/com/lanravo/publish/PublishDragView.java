/*
 * Builds the floating preview when an item in the publish content list starts dragging. It copies
 * the pressed item's image drawable into the drag view, shows a GIF badge from the item's tagged
 * content, and sizes the preview from PublishTopicAdapter.itemWidth.
 */
package com.lanravo.publish;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.model.TopicPublishModelNew;
import com.lanravo.lib_topic.widget.draglistview.DragItem;

public class PublishDragView extends DragItem {

    public PublishDragView(Context context, int layoutId) {
        super(context, layoutId);
    }

    public PublishDragView(Context context) {
        super(context);
    }

    @Override
    public void onBindDragView(View clickedView, View dragView) {
        ImageView img_pic = (ImageView) dragView.findViewById(R.id.iv_publish_pic);
        ImageView view_img_pic = (ImageView) clickedView.findViewById(R.id.iv_publish_pic);
        // The item's tag must be a TypeContent, or the cast throws; a null tag or info hides the
        // badge.
        TopicPublishModelNew.TypeContent tContent = (TopicPublishModelNew.TypeContent) clickedView.getTag();
        if (tContent != null && tContent.info != null && 1 == tContent.info.is_gif) {
            dragView.findViewById(R.id.iv_gif_tag).setVisibility(View.VISIBLE);
        } else {
            dragView.findViewById(R.id.iv_gif_tag).setVisibility(View.GONE);
        }
        // The layout params are changed in place: width = itemWidth and height = one fifth of it,
        // so an itemWidth of 500 gives 100.
        ViewGroup.LayoutParams params = img_pic.getLayoutParams();
        params.width = PublishTopicAdapter.itemWidth;
        params.height = (int) (PublishTopicAdapter.itemWidth / (5f));
        img_pic.setImageDrawable(view_img_pic.getDrawable()); //set the clicked item drawable to dragView
    }
}
