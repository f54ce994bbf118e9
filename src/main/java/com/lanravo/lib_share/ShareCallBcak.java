/*
 * Process-wide holder for a single share-result listener. setShareCallback replaces any earlier
 * listener, and shareCallback forwards type and errorCode to it, doing nothing when none is set.
 */
package com.lanravo.lib_share;

public class ShareCallBcak {

    OnShareCallback shareCallback;
    /**
     * Created eagerly when the class loads.
     */
    private static ShareCallBcak share = new ShareCallBcak();

    private ShareCallBcak() {

    }

    public static ShareCallBcak getInstance() {

        return share;
    }

    public void shareCallback(String type, String errorCode) {

        if (shareCallback != null) {

            shareCallback.callback(type, errorCode);
        }
    }

    public void setShareCallback(OnShareCallback shareCallback) {

        this.shareCallback = shareCallback;
    }

    public interface OnShareCallback {

        void callback(String type, String errorCode);
    }

}
