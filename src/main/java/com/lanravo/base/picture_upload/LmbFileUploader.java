/*
 * Thin static entry point for file uploads: both upload overloads pass the path, the optional key
 * and the callback straight to the shared QiNiuUploadHelper, which reports back through
 * OnUploadCallback.
 */
package com.lanravo.base.picture_upload;

import com.lanravo.base.picture_upload.qiniu.QiNiuUploadHelper;

public class LmbFileUploader
{
    public static final boolean USE_QINIU = false;

    public interface OnUploadCallback
    {
        void onComplete(String url);

        void onError(String msg);
    }

    public static void upload(String filePath, OnUploadCallback callback)
    {
        QiNiuUploadHelper.getInstance().upload(filePath, callback);
    }

    public static void upload(String fileKey, String filePath, OnUploadCallback callback)
    {
        QiNiuUploadHelper.getInstance().upload(fileKey, filePath, callback);
    }
}
