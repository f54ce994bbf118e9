/*
 * Loads a main image and a QR image in parallel, draws the QR image onto a copy of the main image
 * and hands the result to a listener. Each load callback sets its own done flag and then calls the
 * private merge, which does nothing until both flags are set. The loaded bitmaps sit in fields
 * shared by the callbacks and the worker thread. Drawing runs on a new thread, and the result is
 * posted back through a Handler, so the listener runs on the thread that built this object.
 */
package com.lanravo.lib_share.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bratenix.BitmapLoadingListener;
import com.bratenix.ImageLoaderNew;
import com.lanravo.base.utils.FileUtils;

/**
 * 分享位图合并
 */

public class ShareBitmapMerger {

    private Context mContext;
    private Bitmap mianBitmap, qrBitmap;
    /**
     * Bound to the Looper of the constructing thread, so this object must be built on a thread
     * that has one, usually the main thread.
     */
    private Handler handler = new Handler();

    public ShareBitmapMerger(Context context) {mContext = context;}

    public void merge(String mainImageUrl, String qrImageUrl, final OnMergedListener listener) {

        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        ImageLoaderNew.loadBitmap(mContext, mainImageUrl, new BitmapLoadingListener() {

            @Override
            public void onStart(Object link) {}

            @Override
            public void onSuccess(Object link, Bitmap bm) {
                mianBitmap = bm;
                isMainLoaded = true;
                merge(listener);
            }

            @Override
            public void onError(Object link) {
                // A failed or cancelled load still counts as done and leaves the bitmap null, so
                // merge can report the failure.
                isMainLoaded = true;
                merge(listener);
            }

            @Override
            public void onCancel(Object link) {
                isMainLoaded = true;
                merge(listener);
            }
        });
        // The 180 by 180 request matches the size of the target square used in merge.
        ImageLoaderNew.loadBitmap(mContext, qrImageUrl, 180, 180, new BitmapLoadingListener() {

            @Override
            public void onStart(Object link) {}

            @Override
            public void onSuccess(Object link, Bitmap bm) {
                qrBitmap = bm;
                isQrLoaded = true;
                merge(listener);
            }

            @Override
            public void onError(Object link) {
                isQrLoaded = true;
                merge(listener);
            }

            @Override
            public void onCancel(Object link) {
                isQrLoaded = true;
                merge(listener);
            }
        });

    }

    private boolean isMainLoaded = false, isQrLoaded = false;
    private synchronized void merge(final OnMergedListener listener) {

        if(!isMainLoaded || !isQrLoaded) return;

        // Without a main image the listener gets null; without a QR image it gets the main image
        // unmerged.
        if(mianBitmap == null) {
            if(listener != null) listener.onMeged(null);
            return;
        }

        if(qrBitmap == null) {
            if(listener != null) listener.onMeged(mianBitmap);
            return;
        }

        new Thread() {
            @Override
            public void run() {
                super.run();
                // If anything in this block throws, the exception is swallowed and the listener is
                // never called.
                try {

                    Bitmap bitmap;

                    //合并二维码
                    bitmap = Bitmap.createBitmap(mianBitmap.getWidth(), mianBitmap.getHeight(), mianBitmap.getConfig());
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawBitmap(mianBitmap, 0, 0, null);
                    Rect src = new Rect(0, 0, qrBitmap.getWidth(), qrBitmap.getHeight());
                    // The target square is 250-70 = 180 wide and 1156-976 = 180 tall, in
                    // main-image pixels, so the QR source rect is scaled into it.
                    Rect dst = new Rect(70, 976, 250, 1156);
                    canvas.drawBitmap(qrBitmap, src, dst, null);
		            // Both sources are recycled after drawing and can't be drawn again; only the
		            // new bitmap reaches the listener.
		            mianBitmap.recycle();
		            qrBitmap.recycle();

                    FileUtils.saveImage("/mnt/sdcard/a.png", bitmap);

                    final Bitmap finalBitmap = bitmap;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(listener != null) listener.onMeged(finalBitmap);
                        }
                    });

                } catch(Exception ex) {}
            }
        }.start();
    }

    public interface OnMergedListener {

        void onMeged(Bitmap bitmap);
    }
}
