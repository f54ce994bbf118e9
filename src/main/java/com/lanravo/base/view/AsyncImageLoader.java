/*
 * Supplies emoji bitmaps from one shared memory cache of soft references. On a miss it either
 * decodes a local file or downloads into the emoji folder and decodes from there. Both load
 * methods check the cache by cacheKey first and store what they decode under that key, so a bitmap
 * loaded by one is found by the other. Only cache access is synchronized.
 */
package com.lanravo.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanravo.base.BaseDefine;
import com.lanravo.base.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the emoji pictures (blocking: call off the main thread for downloads), keeps them in
 * memory and downloaded ones in the emoji folder (FileUtils.getAppFilesDir() + BaseDefine.emoji_path).
 */
public class AsyncImageLoader {
    /**
     * The one instance handed out by getInstence; the Context passed in is not kept.
     */
    private static AsyncImageLoader sInstance;
    /**
     * Soft references let the VM reclaim bitmaps under memory pressure; cached treats a cleared
     * reference as a miss.
     */
    private final Map<String, SoftReference<Bitmap>> mCache = new HashMap<String, SoftReference<Bitmap>>();

    public AsyncImageLoader(Context context) {
    }

    public static synchronized AsyncImageLoader getInstence(Context context) {
        if (sInstance == null) {
            sInstance = new AsyncImageLoader(context);
        }
        return sInstance;
    }

    private synchronized Bitmap cached(String key) {
        SoftReference<Bitmap> ref = key == null ? null : mCache.get(key);
        Bitmap bitmap = ref == null ? null : ref.get();
        // A recycled bitmap counts as missing, so it is decoded again instead of being handed out.
        return bitmap == null || bitmap.isRecycled() ? null : bitmap;
    }

    private synchronized void keep(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            mCache.put(key, new SoftReference<Bitmap>(bitmap));
        }
    }

    /** The emoji of url from its downloaded file filePath; cacheKey names it in memory. */
    public Bitmap loadEmojiFromFile(String url, String filePath, String cacheKey) {
        Bitmap bitmap = cached(cacheKey);
        if (bitmap == null) {
            // decodeFile gives null for a missing or unreadable file, and keep ignores null, so a
            // later call tries the file again.
            bitmap = BitmapFactory.decodeFile(filePath);
            keep(cacheKey, bitmap);
        }
        return bitmap;
    }

    /** Downloads the emoji at url into the emoji folder as the file fileKey; null on failure. */
    public Bitmap loadEmojiFromUrl(String url, String fileKey, String cacheKey) {
        Bitmap bitmap = cached(cacheKey);
        if (bitmap != null) {
            return bitmap;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            File file = new File(FileUtils.getAppFilesDir() + BaseDefine.emoji_path + fileKey);
            // Creates the emoji folder on the first download.
            file.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            // The finally block closes both streams and disconnects even when copying fails
            // partway.
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
            // The bitmap is decoded from the saved file, so the file on disk and the cache hold
            // the same picture.
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            keep(cacheKey, bitmap);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Forgets the pictures kept in memory. */
    public synchronized void recycle() {
        // Only drops the references; nothing is recycled, so bitmaps still held by views stay
        // drawable.
        mCache.clear();
    }

    /**
     * Same as recycle.
     */
    public void cleanQueen() {
        recycle();
    }
}
