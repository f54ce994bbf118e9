/*
 * Keeps one row per saved image in tbAnalyUploadPic. Each row links a file hash to the uploaded
 * image URL, the local path, the location and a picture time. findUploadedImgByPath and
 * findImgPathByHash look up rows by hash and return the first non-empty URL or path found.
 * saveUploadPic2Db writes the rows, and it is the only method that stores the uid; the lookups
 * match on hash or time alone. queryUploadedImgForFailedBatch selects rows whose pic_time lies
 * inside a batch's start and end times. Every method opens and closes the database itself.
 */
package com.lanravo.record.analy.img;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.db.BaseDbManager;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolString;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 各个批次中，相册中图片根据资源id生成的hash键 以及对应上传图片返回的URL
 */
public class LocalAnalyImgUpDBManager extends BaseDbManager {

    private String tbName = "tbAnalyUploadPic";
    private String uid = null;

    public LocalAnalyImgUpDBManager(Context _context) {
        super(_context);
        uid = AppManagerWrapper.getInstance().getAppManger().getUid(AppManagerWrapper.getInstance().getmApplication());
    }

    /**
     * 根据本地图片查找已上传的图片地址，返回 {图片URL, 文件hash}
     *
     * @param path 本地地址
     */
    public String[] findUploadedImgByPath(String path, String fileHash) {
        // Stays null when no row matches. When rows exist but every imgUrl is empty, the method
        // returns a two-element array holding nulls instead.
        String[] ss = null;
        Cursor cur = null;
        // An empty path or a file that does not exist returns null without any query.
        if (StringUtils.isEmpty(path)) {
            closeDataBase();
            return null;
        }
        File f = new File(path);
        if (!f.exists()) {
            closeDataBase();
            return null;
        }
        try {
            // When no hash is passed, it is computed from the file at path with
            // BaseTools.getFileHashByMD5, and that hash is the value returned in ss[1].
            if (ToolString.isEmpty(fileHash))
                fileHash = BaseTools.getFileHashByMD5(path);
            openDataBase();
            String orderBy = null;
            String[] col = new String[]{"filehash", "imgUrl"};
            String[] args = new String[]{fileHash};

            String rowSelection = "filehash=?";
            cur = mDatabase.query(tbName, col, rowSelection, args, null, null, orderBy);
            if (cur != null && cur.getCount() > 0) {
                ss = new String[2];
                // Skips rows whose URL is empty and stops at the first usable one; with no
                // orderBy, which matching row comes first is not fixed.
                while (cur.moveToNext()) {
                    String url = cur.getString(1);
                    if (!StringUtils.isEmpty(url)) {
                        ss[0] = url;
                        ss[1] = fileHash;
                        break;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();
            closeDataBase();
        }
        return ss;
    }

    /**
     * 查找该hash值是否已经找到对应的图片地址
     */
    public String findImgPathByHash(String hash) {
        // Returned as is when no non-empty path turns up, so the result can be null or the last
        // empty value read.
        String path = null;
        Cursor cur = null;
        if (ToolString.isEmpty(hash)) {
            closeDataBase();
            return null;
        }
        try {
            openDataBase();
            String orderBy = null;
            String[] col = new String[]{"imgLocalPath"};
            String[] args = new String[]{hash};

            String rowSelection = "filehash=?";
            cur = mDatabase.query(tbName, col, rowSelection, args, null, null, orderBy);
            // Returning here still runs the finally block, which closes the database.
            if (cur == null)
                return null;
            while (cur.moveToNext()) {
                path = cur.getString(0);
                if (!StringUtils.isEmpty(path))
                    return path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();
            closeDataBase();
        }
        return path;
    }

    /**
     * 保存上传的照片
     */
    public void saveUploadPic2Db(LocalPhoto photo) {
        if (photo == null)
            return;
        String path = photo.path;
        // Only hash and path are required, so rows can be saved with an empty imgUrl; the readers
        // in this class skip such rows.
        if (ToolString.isEmpty(photo.file_hash) || ToolString.isEmpty(path))
            return;

        openDataBase();
        try {
            if (ToolString.isEmpty(uid))
                uid = AppManagerWrapper.getInstance().getAppManger().getUid(AppManagerWrapper.getInstance().getmApplication());
            ContentValues initialValues = new ContentValues();
            Logcat.dLog("uid = " + uid + " Url = " + photo.pic_url);
            initialValues.put("uid", uid);
            initialValues.put("filehash", photo.file_hash);
            initialValues.put("imgUrl", photo.pic_url);
            initialValues.put("imgLocalPath", path);
            initialValues.put("lat", photo.lat);
            initialValues.put("lng", photo.lng);
            // The photo's duration field is stored as pic_time. queryUploadedImgForFailedBatch
            // reads it back into duration and compares it with batch times.
            initialValues.put("pic_time", photo.duration);
            mDatabase.insert(tbName, null, initialValues);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
        }
    }

    /**
     * 根据批次开始时间和结束时间，查询目前为止该批次已经上传成功了的图片信息
     */
    public List<LocalPhoto> queryUploadedImgForFailedBatch(long batch_start_time, long batch_end_time) {
        Cursor cursor = null;
        // Rejects a non-positive or empty range; start 5000 with end 5000 returns null, and so
        // does start 0.
        if (batch_start_time <= 0 || batch_end_time <= 0 || batch_start_time >= batch_end_time) {
            closeDataBase();
            return null;
        }
        LocalPhoto curPhoto;
        List<LocalPhoto> photos = null;
        try {
            openDataBase();
            // Both bounds are inclusive, and rows from every uid are considered.
            String selection = "pic_time>=? and pic_time<=?";
            String[] selectionArgs = new String[]{batch_start_time + "", batch_end_time + ""};
            String[] cols = new String[]{"imgUrl", "filehash", "pic_time", "lat", "lng"};
            cursor = mDatabase.query(tbName, cols, selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // Returns null when no row is in range. The list can be empty when every matching
                // row has an empty URL.
                photos = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String url = cursor.getString(0);
                    Logcat.dLog("url = " + url);
                    // Rows with no URL are skipped.
                    if (!StringUtils.isEmpty(url)) {
                        curPhoto = new LocalPhoto();
                        curPhoto.pic_url = url;
                        curPhoto.file_hash = cursor.getString(1);
                        curPhoto.duration = cursor.getLong(2);
                        curPhoto.lat = cursor.getFloat(3);
                        curPhoto.lng = cursor.getFloat(4);
                        photos.add(curPhoto);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDataBase();
        }
        return photos;
    }


}
