package com.lanravo.record.analy.img;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.provider.MediaStore;

import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.record.RecordDefine;
import com.lanravo.record.utils.RecordUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Picture analysis for records: in the background, the pictures of the phone taken in the time
 * window of a batch that the server hands out (/record-pictureanalysis/batch: batchid, start and
 * end time, user group, how many, how large) are uploaded, each once, and the batch's uploads are
 * reported (/record-pictureanalysis/upload), so that the server can suggest records from them. An
 * upload kept in tbAnalyUploadPic is not sent again; a batch that did not finish stays in
 * tbAnalyBatch and is resumed on the next start.
 */
public class ScanImgService extends Service {
    private Thread mWorker;
    private volatile boolean mStopped;

    public static void startService(Context context) {
        context.startService(new Intent(context, ScanImgService.class));
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, ScanImgService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mWorker == null || !mWorker.isAlive()) {
            mStopped = false;
            mWorker = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        scan();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    stopSelf();
                }
            });
            mWorker.start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mStopped = true;
        super.onDestroy();
    }

    private void scan() throws Exception {
        if (!RecordUtil.isNetworkAvailable()) {
            return;
        }
        LocalAnalyImgBatchDBManager batchDb = new LocalAnalyImgBatchDBManager(this);
        LocalDBBatch batch = batchDb.queryNewestFailedBatch();
        if (batch == null) {
            batch = requestBatch();
            if (batch == null) {
                return;
            }
            batchDb.insertBatchInfo2Table(batch);
        }
        LocalAnalyImgUpDBManager upDb = new LocalAnalyImgUpDBManager(this);
        JSONArray pics = new JSONArray();
        List<LocalPhoto> done = upDb.queryUploadedImgForFailedBatch(batch.b_start_time, batch.b_end_time);
        if (done != null) {
            for (LocalPhoto photo : done) {
                pics.put(toJson(photo));
            }
        }
        // pictures taken in the window, newest first; pic_time is in seconds like the batch times
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN,
                        MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE},
                MediaStore.Images.Media.DATE_TAKEN + ">=? and " + MediaStore.Images.Media.DATE_TAKEN + "<=?",
                new String[]{batch.b_start_time * 1000 + "", batch.b_end_time * 1000 + ""},
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor != null) {
            try {
                while (!mStopped && cursor.moveToNext() && (batch.limit_count <= 0 || pics.length() < batch.limit_count)) {
                    String path = cursor.getString(0);
                    if (path == null || !new File(path).exists() || upDb.findUploadedImgByPath(path, null) != null) {
                        continue;
                    }
                    LocalPhoto photo = new LocalPhoto();
                    photo.path = path;
                    photo.duration = cursor.getLong(1) / 1000;
                    photo.lat = cursor.getDouble(2);
                    photo.lng = cursor.getDouble(3);
                    photo.file_hash = BaseTools.getFileHashByMD5(path);
                    photo.pic_url = upload(photo, batch);
                    if (photo.pic_url == null) {
                        return; // the batch stays unfinished and is resumed next time
                    }
                    upDb.saveUploadPic2Db(photo);
                    pics.put(toJson(photo));
                }
            } finally {
                cursor.close();
            }
        }
        if (mStopped) {
            return;
        }
        PostRequest request = OkGo.post(BaseDefine.host + RecordDefine.LOCAL_UP_IMG_OK_URI);
        request.params("batchid", batch.batchid);
        request.params("pics", pics.toString());
        LmbRequestResult<JSONObject> result = RecordUtil.executeSync(request, JSONObject.class);
        if ("0".equals(result.ret)) {
            batchDb.delelteBatch(batch.batchid);
        }
    }

    private LocalDBBatch requestBatch() {
        PostRequest groupRequest = OkGo.post(BaseDefine.host + RecordDefine.LOCAL_IMG_GROUP_URI);
        LmbRequestResult<JSONObject> group = RecordUtil.executeSync(groupRequest, JSONObject.class);
        PostRequest request = OkGo.post(BaseDefine.host + RecordDefine.LOCAL_BATCH_IMG_URI);
        if ("0".equals(group.ret) && group.data != null) {
            request.params("usergroup", group.data.optString("usergroup"));
        }
        LmbRequestResult<JSONObject> result = RecordUtil.executeSync(request, JSONObject.class);
        if (!"0".equals(result.ret) || result.data == null || result.data.optString("batchid").length() == 0) {
            return null;
        }
        JSONObject data = result.data;
        LocalDBBatch batch = new LocalDBBatch();
        batch.batchid = data.optString("batchid");
        batch.b_start_time = data.optLong("b_start_time");
        batch.b_end_time = data.optLong("b_end_time");
        batch.group = data.optString("group", data.optString("usergroup"));
        batch.pic_size = data.optInt("pic_size");
        batch.limit_count = data.optInt("limit_count");
        batch.pic_size_px = data.optInt("pic_size_px");
        return batch;
    }

    /** Uploads the picture, no larger than the batch's pic_size_px, and gives its url (or null). */
    private String upload(LocalPhoto photo, LocalDBBatch batch) throws Exception {
        File file = new File(photo.path);
        if (batch.pic_size_px > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photo.path, options);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= batch.pic_size_px) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(photo.path, options);
            if (bitmap == null) {
                return null;
            }
            file = new File(getCacheDir(), "analy_" + photo.file_hash + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.close();
            bitmap.recycle();
        }
        PostRequest request = OkGo.post(BaseDefine.host + BaseDefine.upload_picture);
        request.params("file", file);
        request.params("category", "record");
        request.params("file_hash", photo.file_hash);
        LmbRequestResult<JSONArray> result = RecordUtil.executeSync(request, JSONArray.class);
        if (file != null && !file.getPath().equals(photo.path)) {
            file.delete();
        }
        if (!"0".equals(result.ret) || result.data == null || result.data.length() == 0) {
            return null;
        }
        return result.data.optJSONObject(0).optString("original");
    }

    private static JSONObject toJson(LocalPhoto photo) throws Exception {
        return new JSONObject().put("file_hash", photo.file_hash).put("pic_url", photo.pic_url)
                .put("pic_time", photo.duration).put("lat", photo.lat).put("lng", photo.lng);
    }
}
