/*
 * Holds one process-wide draft model so that publish screens such as PublishBottomController read
 * the same data. getInstance creates the single holder lazily. init swaps in a given model but
 * ignores null. getPublishModel makes a fresh empty model after release(), so it never returns
 * null.
 */
package com.lanravo.publish;

import com.lanravo.lib_topic.model.TopicPublishModelNew;

public class PublishModelManager {
    private TopicPublishModelNew publishModelNew;
    private static PublishModelManager pModelManager = null;

    private PublishModelManager() {
        publishModelNew = new TopicPublishModelNew();
    }

    /**
     * The method is synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized PublishModelManager getInstance() {
        if (null == pModelManager) {
            synchronized (PublishModelManager.class) {
                if (null == pModelManager) {
                    pModelManager = new PublishModelManager();
                }
            }
        }
        return pModelManager;
    }

    public static void init(TopicPublishModelNew topicPublishModelNew) {
        getInstance().setPublishModel(topicPublishModelNew);
    }

    private void setPublishModel(TopicPublishModelNew topicPublishModelNew) {
        // A null argument is ignored, and the current model is kept.
        if (topicPublishModelNew != null) {
            this.publishModelNew = topicPublishModelNew;
        }
    }

    public TopicPublishModelNew getPublishModel() {
        if (null == publishModelNew) {
            publishModelNew = new TopicPublishModelNew();
        }
        return publishModelNew;
    }

    /**
     * The next getPublishModel call makes a new empty model rather than returning null.
     */
    public void release() {
        publishModelNew = null;
    }
}
