/*
 * Turns a view into an image, uploads it, and attaches the image to a fetal-movement record.
 * getViewFile renders the bitmap on the calling thread, then continues on the shared executor from
 * BaseTools. There it calls getFile to compress the bitmap into a fresh PNG cache file, then
 * uploadPic to upload it and get its URL. Last, it posts the record id together with a JSON
 * picture descriptor. A failure at any step is printed and ends the chain with no callback to the
 * caller.
 */
package com.prirerix.home.quickening;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.utils.ToolString;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetalMovementUtil {
    /**
     * Subdirectory under the app cache dir where getPhotoCacheDir places the snapshot files.
     */
    private static String DEFAULT_CACHE_DIR = "picture_cache";

    public static void getViewFile(View view, String id) {
        // Rendering happens before the hand-off, so measuring and layout of the view run on the
        // calling thread, not the executor.
        final Bitmap bitmap = loadBitmapFromView(view);
        BaseTools.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = getFile(bitmap);
                    String jsonObject = uploadPic(file);
                    // An empty result means the upload failed, and the record is not updated at
                    // all.
                    if (!ToolString.isEmpty(jsonObject)) {
                        // Descriptor sent as the picture param, for example
                        // {"pic":url,"width":600,"height":1800}.
                        JSONObject object = new JSONObject();
                        object.put("pic",jsonObject);
                        object.put("width",bitmap.getWidth());
                        object.put("height",bitmap.getHeight());

                        PostRequest addRecord = OkGo.post(BaseDefine.host + "/preg/quickening/addquickentopic");
                        addRecord.params("record_id", id);
                        addRecord.params("picture",object.toString());
                        // The synchronous request runs on the executor thread. Only the body is
                        // closed; the reply itself is never examined.
                        Response response = addRecord.execute();
                        if (null != response) {
                            ResponseBody body = response.body();
                            if (null != body) {
                                body.close();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != bitmap) {
                        bitmap.recycle();
                    }
                }
            }
        });
    }

    /**
     * Uploads the file under category "topic" with 60 s timeouts. It returns the "original" field
     * of the first element of the reply's data array. A missing file, empty body, parse failure,
     * non-zero ret, missing first element or any exception all yield "".
     */
    private static String uploadPic(File file) {

        try {
            if (file != null && file.exists()) {
                PostRequest stringPostRequest;
                stringPostRequest = OkGo.post(BaseDefine.host + BaseDefine.upload_picture);
                stringPostRequest.params("file", file);
                stringPostRequest.params("category","topic");
                stringPostRequest.connTimeOut(60000L);
                stringPostRequest.readTimeOut(60000L);
                stringPostRequest.writeTimeOut(60000L);

                Response response = stringPostRequest.execute();

                String jsonStr = "";
                ResponseBody body;
                if (null != response && null != (body = response.body())) {
                    // string() reads the whole body, which is then closed so the connection is
                    // released.
                    jsonStr = body.string();
                    body.close();
                }
                if (ToolString.isEmpty(jsonStr)) {
                    return "";
                } else {
                    LmbRequestResult result = null;
                    try {
                        result = BaseTools.getJsonResult(jsonStr, JSONArray.class);
                    } catch (Exception e) {
                        return "";
                    }

                    if (result != null && result.data != null && "0".equals(result.ret)) {
                        JSONArray data = (JSONArray) result.data;
                        JSONObject first = data.optJSONObject(0);
                        if(null!=first){
                            return first.optString("original");
                        }
                    } else {
                        return "";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Measures with UNSPECIFIED specs, so the view takes its full desired size whatever its parent
     * allows. A panel that wants 600x1800 yields a 600x1800 bitmap even inside a shorter dialog.
     * It then lays the view out at the origin and returns its drawing-cache bitmap.
     */
    private static Bitmap loadBitmapFromView(View v) {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // 测量使用的wSpec与hSpec
        v.measure(w, h);
        int width = v.getMeasuredWidth();
        int height = v.getMeasuredHeight();
        v.layout(0, 0, width, height);
        v.buildDrawingCache();
        Bitmap bitmap = v.getDrawingCache();
        return bitmap;
    }

    /**
     * 把图片压缩后写入缓存文件
     * @param bitmap 图片
     * @return 图片文件
     */
    private static File getFile(Bitmap bitmap){
        // Stays null when the bitmap is null, no cache file can be created, or writing throws;
        // uploadPic treats null as "".
        File file1 = null;
        if(bitmap!=null){
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
            // 102400 bytes is the 100 KB limit. Each pass lowers quality by 5, clamped at 5, and
            // the loop stops once quality reaches 5 even if the data is still over the limit.
            // Starting from 100, that is at most 19 passes.
            while(baos.toByteArray().length>102400){//大于100K的，就需要压缩
                baos.reset();
                quality = quality-5;
                if(quality<=5){
                    quality = 5;
                }
                bitmap.compress(Bitmap.CompressFormat.PNG,quality,baos);
                if(quality==5){
                    break;
                }
            }
            try {
                // Despite its name, this returns a new file path inside the cache directory, not
                // the directory itself.
                File photoCacheDir = getPhotoCacheDir(AppManagerWrapper.getInstance().getmApplication());
                if (photoCacheDir == null) return file1;

                FileOutputStream fos = new FileOutputStream(photoCacheDir);
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
                file1 = photoCacheDir;
                // The bitmap is recycled only after a successful write, and getViewFile's finally
                // block checks for null before recycling again.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file1;
    }

    /**
     * 在图片缓存目录下生成一个新的图片文件
     * @param context
     * @return photo file
     */
    public static File getPhotoCacheDir(Context context) {
        File cacheDir = context.getCacheDir();
        File dir = null;
        if (cacheDir != null) {
            dir = new File(cacheDir, DEFAULT_CACHE_DIR);
            if (!dir.mkdirs() && (!dir.exists() || !dir.isDirectory())) {
                return null;
            } else {
                String path = System.currentTimeMillis() + ".png";
                dir = new File(dir, path);
            }
        }
        return dir;
    }
}
