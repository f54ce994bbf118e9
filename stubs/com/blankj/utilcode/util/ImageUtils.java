// Stands in for AndroidUtilCode's ImageUtils: a drawable as a Bitmap, scaling, and saving to a file the gallery sees.
package com.blankj.utilcode.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class ImageUtils {

    private ImageUtils() {
    }

    public static Bitmap getBitmap(int resId) {
        Drawable drawable = ContextCompat.getDrawable(Utils.getApp(), resId);
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap scale(Bitmap src, int newWidth, int newHeight) {
        if (src == null || newWidth <= 0 || newHeight <= 0) return src;
        return Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
    }

    /** Writes the bitmap to the file and lets the media scanner add it to the gallery. */
    public static boolean saveCompat(Context context, Bitmap src, File file, Bitmap.CompressFormat format, boolean recycle) {
        if (src == null || file == null) return false;
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false;
        boolean ok;
        try (OutputStream out = new FileOutputStream(file)) {
            ok = src.compress(format, 100, out);
        } catch (Exception e) {
            ok = false;
        }
        if (recycle && !src.isRecycled()) src.recycle();
        if (ok) MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getPath()}, null, null);
        return ok;
    }
}
