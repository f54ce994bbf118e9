/*
 * Uploads one picture of a topic post on a background thread and reports the result to the
 * PublishController. run first asks the controller's upload-image database for an earlier result
 * keyed by the local path and hash; on a hit it parses that stored JSON into the item and counts
 * the image as done. Otherwise it uploads the thumbnail, compressing the source when no thumbnail
 * file exists, and for a GIF also the original file, skipping either step when draft fields
 * already hold server values. paseResult keeps URLs and the raw response in fields that run then
 * writes to the database, and any failure makes the controller cancel the task for this picture
 * index.
 */
package com.lanravo.publish;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.FileUtils;
import com.lanravo.lib_topic.model.TopicPublishModelNew;
import com.lanravo.utils.ToolString;

import java.io.File;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadImagesRunnable implements Runnable {
    private int picIndex;
    private PublishController controller;
    private TopicPublishModelNew.PublishContent imageItem;

    /**
     * Filled by paseResult during the uploads and saved by run only after every needed upload
     * succeeded; gifUrl stays null for a non-GIF item.
     */
    private String gifUrl = null;
    private String imgUrl = null;
    private String picJson = null;

    public UploadImagesRunnable(int picIndex, TopicPublishModelNew.PublishContent imageItem, PublishController controller) {
        this.picIndex = picIndex;
        this.imageItem = imageItem;
        this.controller = controller;
    }

    @Override
    public void run() {
        boolean isImageUploadOk = false;
        boolean isGifUploadOk = false;
        String dataJson = null;

        if (null != imageItem) {
            // A non-empty result means a file with this path and hash was uploaded before, so no
            // network call is made and the stored JSON is parsed further down.
            dataJson = controller.getUploadImgDBManager().findUploadedImgByPath(imageItem.local_img, imageItem.local_hash);

            if (ToolString.isEmpty(dataJson)) {
                String imgPath = null;

                imgPath = imageItem.local_img;

                if (!isDraftImageUploaded()) {
                    // The first upload sends the thumbnail, with imgPath as the source to compress
                    // when the thumbnail file is missing.
                    isImageUploadOk = uploadImage(imageItem.local_thumb, imgPath, imageItem.local_hash, false);
                } else {
                    isImageUploadOk = true;
                }

                // The GIF pass runs only after the still image succeeded, and passes local_img as
                // the thumbnail path so the original file itself is sent when it exists.
                if (isImageUploadOk && 1 == imageItem.is_gif) {
                    //来自草稿且已经上传并解析过
                    if (!isDraftGifUploaded()) {
                        isGifUploadOk = uploadImage(imageItem.local_img, imgPath, imageItem.local_hash, true);
                    } else {
                        isGifUploadOk = true;
                    }
                }
            }
        }

        // Stored result: reads its gifUrl and picJson keys; the count is raised in finally so a
        // malformed stored entry still counts as done.
        if (!ToolString.isEmpty(dataJson)) {
            try {
                JSONObject object = new JSONObject(dataJson);
                imageItem.service_img = object.optString("gifUrl");
                TopicPublishModelNew.PublishContent.parseUploadImageData(object.optJSONArray("picJson"), imageItem, false);
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                controller.updateImageUploadCount();
            }
        } else if(isAllUploadedOk(isImageUploadOk, isGifUploadOk)) {
            controller.updateImageUploadCount();

            // Only this branch writes to the database, keyed by local_hash; when both uploads were
            // skipped as draft data, imgUrl and picJson are still null here.
            controller.getUploadImgDBManager().saveUploadPic2Db(imageItem.local_hash, imgUrl, gifUrl, picJson);
        } else {
            // A failed required upload cancels the task for this picture index.
            controller.cacelUploadImagesTask(picIndex);
        }
    }

    /**
     * A GIF needs both uploads; e.g. is_gif 1 with the image ok but the GIF failed returns false,
     * while for is_gif 0 the GIF flag is ignored.
     */
    private boolean isAllUploadedOk(boolean isImageUploadOk, boolean isGifUploadOk) {

        if (1 == imageItem.is_gif) {
            if (isImageUploadOk && isGifUploadOk) {
                return true;
            }
        } else {
            if (isImageUploadOk) {
                return true;
            }
        }

        return false;
    }

    /**
     * Any non-empty GIF hash or service_img means an earlier session already uploaded the GIF.
     */
    private boolean isDraftGifUploaded() {

        return  !ToolString.isEmpty(imageItem.gif_service_hash)
                || !ToolString.isEmpty(imageItem.service_img);
    }

    /**
     * Any non-empty service hash or service thumbnail means an earlier session already uploaded
     * the still image.
     */
    private boolean isDraftImageUploaded() {

        return  !ToolString.isEmpty(imageItem.service_hash)
                || !ToolString.isEmpty(imageItem.service_thumb);
    }

    private boolean uploadImage(String thumbPath, String imgPath, String imgHash, boolean isGif) {
        String result = "";
        File file = null;

        if (!ToolString.isEmpty(thumbPath)) {
            file = new File(thumbPath);
        }

        // With no usable thumbnail the full image is compressed, and the compressed path is stored
        // in local_thumb so later calls and the image holder reuse it.
        if ((null == file || !file.exists()) && !ToolString.isEmpty(imgPath)) {
            file = FileUtils.compressFile(imgPath);
            if (null != file) {
                imageItem.local_thumb = file.getAbsolutePath();
            }
        }

        if (null != file && file.exists()) {
            PostRequest request = OkGo.<String> post(BaseDefine.host + BaseDefine.upload_picture);
            request.params("file",file);
            request.params("category", "topic");
            request.params("file_hash",imgHash);

            // Connect, read and write are each capped at 60 000 ms.
            request.connTimeOut(60 * 1000);
            request.readTimeOut(60 * 1000);
            request.writeTimeOut(60 * 1000);
            try {
                // execute blocks until the response arrives; any exception from the request or
                // from reading the body falls through to return false.
                Response response = request.execute();
                ResponseBody body;
                if (response != null) {
                    body = response.body();
                    if (body != null) {
                        result = body.string();
                        body.close();
                    }
                }
                if (!ToolString.isEmpty(result)) {
                    return paseResult(result, isGif);
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Accepts only a response whose ret is "0" and whose data parses as a JSONArray; from the
     * first element it keeps original for a GIF, or thumb plus the whole array as text otherwise,
     * and parseUploadImageData decides the returned result.
     */
    public boolean paseResult(String retString, boolean isGif) {
        LmbRequestResult httpResult = null ;
        try {
            httpResult = BaseTools.getJsonResult(retString, JSONArray.class) ;
        } catch (Exception e) {
            return false;
        }
        if(httpResult == null || httpResult.data == null){
            return false ;
        }
        if("0".equals(httpResult.ret)){
            JSONObject obj = ((JSONArray)httpResult.data).optJSONObject(0);

            if (null != obj) {
                if (isGif) {
                    this.gifUrl = obj.optString("original");
                } else {
                    this.imgUrl = obj.optString("thumb");
                    this.picJson = ((JSONArray)httpResult.data).toString();
                }
            }

            return TopicPublishModelNew.PublishContent.parseUploadImageData((JSONArray)httpResult.data, imageItem, isGif);
        }
        return false ;
    }
}
