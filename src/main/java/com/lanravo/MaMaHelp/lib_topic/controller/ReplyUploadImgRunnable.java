/*
 * Uploads a reply picture by reusing the base upload runnable with the given item and handler; its
 * runBefore hook is empty, so nothing extra runs before the base upload.
 */
package com.lanravo.MaMaHelp.lib_topic.controller;

import android.os.Handler;

import com.lanravo.base.upload.UploadImgBaseItem;
import com.lanravo.base.upload.UploadImgBaseRunnable;

public class ReplyUploadImgRunnable extends UploadImgBaseRunnable {

    public ReplyUploadImgRunnable(UploadImgBaseItem item, Handler handler) {
        super(item, handler);
    }

    @Override
    public void runBefore(UploadImgBaseItem item) {
    }
}
