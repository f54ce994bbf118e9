/*
 * Loads small previews of image files for a picker. A cache hit is returned at once. On a miss it
 * returns null, decodes the file at a reduced size on one of three worker threads, caches the
 * bitmap through a SoftReference and hands it to the callback on the main thread. The cache map is
 * shared between the caller's thread and the workers, so every read and write of it holds its
 * lock.
 */
package com.lanravo.mallLib.MaMaHelp.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads small previews of the phone's pictures (by file path) off the main thread and keeps them
 * in memory.
 */
public class AsyncImageLoaders {
    /**
     * Soft references let the system reclaim previews when memory runs low; a cleared entry counts
     * as a miss and is decoded again.
     */
    private final Map<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
    /**
     * At most three files are decoded at the same time; any further requests wait in the
     * executor's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ImageCallback {
        void imageLoaded(Bitmap bitmap);
    }

    /** The preview when it is in memory; else null, and callback gets it once it is loaded. */
    public Bitmap loadDrawable(final String path, final ImageCallback callback) {
        synchronized (cache) {
            SoftReference<Bitmap> ref = cache.get(path);
            if (ref != null && ref.get() != null) {
                return ref.get();
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first pass reads only the image's width and height, without allocating its
                // pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int sample = 1;
                // Doubles the sample size while both sides, halved once more, would still be at
                // least Constant.width. E.g. for a 1000x800 file and a target of 200, sample goes
                // 1 to 2 to 4 and stops, so the preview is decoded at 250x200.
                while (options.outWidth / (sample * 2) >= Constant.width && options.outHeight / (sample * 2) >= Constant.width) {
                    sample *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
                final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                // A file that cannot be decoded is not cached and its callback is never called.
                if (bitmap == null) {
                    return;
                }
                synchronized (cache) {
                    cache.put(path, new SoftReference<Bitmap>(bitmap));
                }
                // The callback runs on the main thread, so it may set the bitmap on a view
                // directly.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.imageLoaded(bitmap);
                    }
                });
            }
        });
        // Null means the preview is still loading; it will arrive through the callback instead.
        return null;
    }
}
