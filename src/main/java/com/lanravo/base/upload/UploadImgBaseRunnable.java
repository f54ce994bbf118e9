/*
 * Uploads one image item on a worker thread and hands it back through a Handler. run first calls
 * the subclass hook runBefore. It then posts the compressed thumbnail unless service_hash is
 * already set, and also posts the original when it is a GIF that has not been uploaded yet. Each
 * attempt appends one string to resultList. Finally the same item is sent to the handler with what
 * = 1, even when the item is null.
 */
package com.lanravo.base.upload;

import android.os.Handler;
import android.os.Message;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.utils.FileUtils;
import com.lanravo.utils.ToolString;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class UploadImgBaseRunnable<T extends UploadImgBaseItem> implements Runnable
{

    private T imageItem;
    private Handler mHandler;

    public UploadImgBaseRunnable(T imageItem, Handler mHandler)
    {
        this.imageItem = imageItem;
        this.mHandler = mHandler;
    }

    @Override
    public void run()
    {
        runBefore(imageItem);
        T item = this.imageItem;
        if (item != null)
        {
            // resultList is rebuilt on every run. When the thumbnail is skipped because
            // service_hash is set, a GIF result lands at index 0.
            item.resultList = new ArrayList<>();

            String uploadPath = item.path;

            if (!isImageUploaded())
            {
                // For the thumbnail, the original path is passed as the source to recompress from
                // if the thumbnail file is missing.
                uploadImage(item.local_thumb, uploadPath, item.local_hash, false);
            }

            //gif动图 上传
            if (ToolString.isGif(item.path) && !isGifUploaded())
            {
                uploadImage(item.path, uploadPath, item.local_hash, true);
            }
        }

        Message message = Message.obtain();
        message.obj = this.imageItem;
        message.what = 1;
        mHandler.sendMessage(message);
    }

    private boolean isGifUploaded()
    {
        return !ToolString.isEmpty(imageItem.gif_service_hash);
    }

    private boolean isImageUploaded()
    {
        return !ToolString.isEmpty(imageItem.service_hash);
    }

    /**
     * 图片上传
     *
     * @param uploadPath 图片地址
     * @param url        原图路径，本地图片不存在时用于重新压缩
     * @param fileHash   文件hash
     * @param isGif      是否是GIF
     */
    private void uploadImage(String uploadPath, String url, String fileHash, boolean isGif)
    {
        String image_hash = "";
        File image_file = null;
        if (!ToolString.isEmpty(uploadPath))
        {
            //本地图片不存在时重新压缩原图
            image_file = new File(uploadPath);
            // A missing thumbnail is rebuilt from the original with FileUtils.compressFile, and
            // the new path is saved back into local_thumb.
            if (!image_file.exists())
            {
                image_file = FileUtils.compressFile(url);
                if (image_file != null)
                {
                    imageItem.local_thumb = image_file.getAbsolutePath();
                }
            }
        }

        if (image_file != null && image_file.exists())
        {
            PostRequest request = OkGo.post(BaseDefine.host + BaseDefine.upload_picture);
            if (imageItem.tag != null)
            {
                request.tag(imageItem.tag);
            }
            request.params("file", image_file);
            request.params("category", "topic");
            if (!ToolString.isEmpty(fileHash))
            {
                request.params("file_hash", fileHash);
            }
            try
            {
                // execute is a blocking call, so this runnable must run off the main thread.
                Response response = request.execute();

                if (response != null)
                {
                    ResponseBody body = response.body();
                    if (body != null)
                    {
                        image_hash = body.string();
                        body.close();
                    }
                }

            }
            catch (Exception e)
            {

            }
            finally
            {
                // Because this is in finally, a failed request still adds one entry, the empty
                // string; a successful one stores the raw response body as it is.
                imageItem.resultList.add(image_hash);
            }
        }
        else
        {
            // When there is no file to send, an empty entry is still added, keeping one result per
            // attempt.
            imageItem.resultList.add("");
        }
    }

    public abstract void runBefore(T imageItem);
}
