package com.lanravo.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bratenix.BitmapLoadingListener;
import com.bratenix.ImageLoaderNew;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Saving pictures to files, and loading a picture from its address as a bitmap.
 */
public class ImageUtils {

    /** Writes the bitmap to file (making its folder); whether it was written. recycle frees the bitmap afterwards. */
    public static boolean saveCompat(Context context, Bitmap bitmap, File file, Bitmap.CompressFormat format, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            OutputStream out = new FileOutputStream(file);
            try {
                return bitmap.compress(format, 100, out);
            } finally {
                out.close();
                if (recycle) {
                    bitmap.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void getBitmap(Context context, String url, BitmapLoadingListener listener) {
        ImageLoaderNew.loadBitmap(context, url, listener);
    }
}
