/*
 * A lazily created single holder for the image-selection callback. It starts with a no-op
 * listener, so `getImgListener` returns non-null until `release`, and `setImgListener` ignores
 * null. `release` clears both the listener and the instance, so the next `getInstance` builds a
 * fresh holder with a new no-op listener.
 */
package com.lanravo.publish;

import com.lanravo.lib_topic.model.TopicPublishModelNew;

import java.util.List;

public class PubImgListenerManager {
    private PubSelectImgListener imgListener;
    private static PubImgListenerManager pImageManager;

    private PubImgListenerManager() {
        imgListener = new PubSelectImgListener() {
            @Override
            public void onSelectedImage(List<TopicPublishModelNew.TypeContent> selectedImages) {

            }
        };
    }

    public static synchronized PubImgListenerManager getInstance() {
        if (pImageManager == null) {
            synchronized (PubImgListenerManager.class) {
                if (pImageManager == null) {
                    pImageManager = new PubImgListenerManager();
                }
            }
        }
        return pImageManager;
    }

    public void setImgListener(PubSelectImgListener listener) {
        if (listener != null) {
            this.imgListener = listener;
        }
    }

    PubSelectImgListener getImgListener() {
        return imgListener;
    }

    /**
     * Holders obtained before this call keep a null listener.
     */
    public void release(){
        imgListener = null;
        pImageManager = null;
    }
}
