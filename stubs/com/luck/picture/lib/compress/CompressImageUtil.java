// Stand-in for PictureSelector's compress.CompressImageUtil: scales a picture down and re-encodes it as a
// JPEG under the configured size, into the app's cache.
package com.luck.picture.lib.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressImageUtil {
    private final Context context;
    private final CompressConfig config;

    public CompressImageUtil(Context context, CompressConfig config) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
    }

    /**
     * Compresses the picture at imagePath. With inBackground the work runs on its own thread and the
     * listener hears on the main thread; else both happen on the calling thread.
     */
    public void compress(final String imagePath, final CompressListener listener, boolean inBackground) {
        if (!inBackground) {
            run(imagePath, listener);
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String[] result = new String[2];
                CompressImageUtil.this.run(imagePath, new CompressListener() {
                    @Override
                    public void onCompressSuccess(String imgPath) {
                        result[0] = imgPath;
                    }

                    @Override
                    public void onCompressFailed(String imgPath, String msg) {
                        result[1] = msg;
                    }
                });
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result[1] != null) {
                            listener.onCompressFailed(imagePath, result[1]);
                        } else {
                            listener.onCompressSuccess(result[0]);
                        }
                    }
                });
            }
        }, "compress").start();
    }

    private void run(String imagePath, CompressListener listener) {
        File source = imagePath == null ? null : new File(imagePath);
        if (source == null || !source.isFile()) {
            listener.onCompressFailed(imagePath, "file does not exist");
            return;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            listener.onCompressFailed(imagePath, "not a picture");
            return;
        }
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        boolean tooBig = config.isPixelCompress() && longest > CompressConfig.MAX_PIXEL;
        boolean tooHeavy = config.isQualityCompress() && source.length() > config.getMaxSize();
        int degrees = exifDegrees(imagePath);
        if (!tooBig && !tooHeavy && degrees == 0) {
            listener.onCompressSuccess(imagePath);
            return;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (tooBig && longest / (opts.inSampleSize * 2) >= CompressConfig.MAX_PIXEL) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opts);
        if (bitmap == null) {
            listener.onCompressFailed(imagePath, "cannot decode");
            return;
        }
        float scale = 1f;
        if (tooBig && Math.max(bitmap.getWidth(), bitmap.getHeight()) > CompressConfig.MAX_PIXEL) {
            scale = (float) CompressConfig.MAX_PIXEL / Math.max(bitmap.getWidth(), bitmap.getHeight());
        }
        if (scale != 1f || degrees != 0) {
            Matrix m = new Matrix();
            m.postScale(scale, scale);
            m.postRotate(degrees);
            Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            if (turned != bitmap) {
                bitmap.recycle();
                bitmap = turned;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (config.isQualityCompress() && out.size() > config.getMaxSize() && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        File dir = new File(context.getCacheDir(), "compress");
        File target = new File(dir, System.currentTimeMillis() + "_" + source.getName().replaceAll("\\.\\w+$", "") + ".jpg");
        FileOutputStream fos = null;
        try {
            dir.mkdirs();
            fos = new FileOutputStream(target);
            out.writeTo(fos);
        } catch (IOException e) {
            listener.onCompressFailed(imagePath, e.getMessage());
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        listener.onCompressSuccess(target.getAbsolutePath());
    }

    /** How far the camera's EXIF tag says the picture must turn to stand upright (the JPEG written here has none). */
    public static int exifDegrees(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public interface CompressListener {
        void onCompressSuccess(String imgPath);

        void onCompressFailed(String imgPath, String msg);
    }
}
