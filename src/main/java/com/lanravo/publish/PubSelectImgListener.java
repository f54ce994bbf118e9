/*
 * Callback receiving the list of selected image content entries.
 */
package com.lanravo.publish;

import com.lanravo.lib_topic.model.TopicPublishModelNew;

import java.util.List;

public interface PubSelectImgListener {
    void onSelectedImage(List<TopicPublishModelNew.TypeContent> selectedImages);
}
