package com.lanravo.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.base.LocalDisplay;
import com.lanravo.mallLib.MaMaHelp.base.utils.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Pictures: decode sizes, scaling, rotation, saving (as JPEG) and adding to the gallery.
 */
public class ToolBitmap {
    /** Longest side of a picture the app keeps or uploads. */
    private static final int MAX_SIDE = 1280;
    private static final int DEFAULT_TEXTURE_LIMIT = 2048;
    private static int sTextureLimit;

    /** Power-of-two sample size that makes width x height fit into maxWidth x maxHeight. */
    public static int getFitSample(int width, int height, int maxWidth, int maxHeight) {
        int sample = 1;
        while (width / (sample * 2) >= maxWidth || height / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        return width / sample > maxWidth || height / sample > maxHeight ? sample * 2 : sample;
    }

    /** Smallest whole sample size that makes width x height fit into maxWidth x maxHeight. */
    public static int getFitSample1(int width, int height, int maxWidth, int maxHeight) {
        int sample = Math.max((width + maxWidth - 1) / maxWidth, (height + maxHeight - 1) / maxHeight);
        return Math.max(sample, 1);
    }

    /** Sample size that makes a maxWidth x maxHeight picture fit the screen. */
    public static int getFitSample(int maxWidth, int maxHeight) {
        return getFitSample(maxWidth, maxHeight, Math.max(LocalDisplay.SCREEN_WIDTH_PIXELS, 1),
                Math.max(LocalDisplay.SCREEN_HEIGHT_PIXELS, 1));
    }

    private static Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0) {
            return null;
        }
        options.inSampleSize = getFitSample(options.outWidth, options.outHeight, maxSide, maxSide);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static Bitmap decode(Context context, Uri uri, int maxSide) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        if (options.outWidth <= 0) {
            return null;
        }
        options.inSampleSize = getFitSample(options.outWidth, options.outHeight, maxSide, maxSide);
        options.inJustDecodeBounds = false;
        in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private static boolean save(Bitmap bitmap, String destPath) {
        if (bitmap == null) {
            return false;
        }
        try {
            File file = new File(destPath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            OutputStream out = new FileOutputStream(file);
            try {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Shrinks the picture at destPath (e.g. a camera shot) in place; its path, or null. */
    public static String saveBitmapAndGetPath(Context context, String destPath) {
        return save(decode(destPath, MAX_SIDE), destPath) ? destPath : null;
    }

    /** Keeps the picture at data (e.g. chosen in the gallery), shrunk, as destPath; destPath, or null. */
    public static String saveBitmapAndGetPath(Context context, String destPath, Uri data) {
        try {
            return save(decode(context, data, MAX_SIDE), destPath) ? destPath : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String saveBitmapAndGetPath2(Context context, String destPath, Uri data) {
        return saveBitmapAndGetPath(context, destPath, data);
    }

    /** The picture file at path, decoded at most screen size. */
    public static Bitmap saveBitmapAndGetPath2(Context context, String path) {
        return parseBitmap(path);
    }

    /** Keeps the picture at data as destPath and returns it decoded. */
    public static Bitmap saveBitmapAndGetBitmap(Context context, String destPath, Uri data) {
        try {
            Bitmap bitmap = decode(context, data, MAX_SIDE);
            save(bitmap, destPath);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The picture file at path, decoded at most screen size; null when it is none. */
    public static Bitmap parseBitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return decode(path, Math.max(Math.max(LocalDisplay.SCREEN_WIDTH_PIXELS, LocalDisplay.SCREEN_HEIGHT_PIXELS), 800));
    }

    public static Bitmap compressBitmap(String path) {
        return decode(path, MAX_SIDE);
    }

    /** Turns the picture file at path by angle degrees (clockwise), in place. */
    public static void rotateImg(String path, float angle) {
        Bitmap bitmap = decode(path, MAX_SIDE * 2);
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        save(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true), path);
    }

    /** The bitmap scaled down, keeping its proportions, to fit reqWidth x reqHeight. */
    public static Bitmap deflate(Bitmap bitmap, int reqWidth, int reqHeight) {
        if (bitmap == null || bitmap.getWidth() <= reqWidth && bitmap.getHeight() <= reqHeight) {
            return bitmap;
        }
        float scale = Math.min((float) reqWidth / bitmap.getWidth(), (float) reqHeight / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** The bitmap scaled and cut in the middle to fill exactly reqWidth x reqHeight (ad pictures). */
    public static Bitmap adDeflate(Bitmap bitmap, int reqWidth, int reqHeight) {
        if (bitmap == null || reqWidth <= 0 || reqHeight <= 0) {
            return bitmap;
        }
        float scale = Math.max((float) reqWidth / bitmap.getWidth(), (float) reqHeight / bitmap.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(reqWidth, Math.round(bitmap.getWidth() * scale)),
                Math.max(reqHeight, Math.round(bitmap.getHeight() * scale)), true);
        return Bitmap.createBitmap(scaled, (scaled.getWidth() - reqWidth) / 2, (scaled.getHeight() - reqHeight) / 2,
                reqWidth, reqHeight);
    }

    /** The bitmap scaled down so that neither side is above maxSize (the GL texture limit). */
    public static Bitmap compressFromMaxSize(Bitmap bitmap, int maxSize) {
        return deflate(bitmap, maxSize, maxSize);
    }

    /** Largest texture side the GPU draws; 2048 when it cannot be asked. */
    public static synchronized int getGLESTextureLimitEqualAboveLollipop() {
        if (sTextureLimit > 0) {
            return sTextureLimit;
        }
        int limit = 0;
        try {
            EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            EGL14.eglInitialize(display, version, 0, version, 1);
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE},
                    0, configs, 0, 1, count, 0);
            if (count[0] > 0) {
                EGLContext ctx = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                        new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
                EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                        new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
                EGL14.eglMakeCurrent(display, surface, surface, ctx);
                int[] max = new int[1];
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, max, 0);
                limit = max[0];
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroySurface(display, surface);
                EGL14.eglDestroyContext(display, ctx);
            }
            EGL14.eglTerminate(display);
        } catch (Throwable e) {
            limit = 0;
        }
        sTextureLimit = limit > 0 ? limit : DEFAULT_TEXTURE_LIMIT;
        return sTextureLimit;
    }

    /** {latitude, longitude} of the picture file's EXIF data; {0, 0} when it has none. */
    public static float[] getImageExifInterfaceData(String path) {
        float[] latLong = new float[2];
        try {
            if (!new ExifInterface(path).getLatLong(latLong)) {
                latLong[0] = 0;
                latLong[1] = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return latLong;
    }

    /**
     * Saves the bitmap as a JPEG: at fileName when it is a file path, else (e.g. a picture's
     * address) under external storage in lmbang/pic/; then shows it in the gallery.
     */
    public static void saveBitmapToLmbang(Context context, Bitmap bitmap, String fileName) {
        String path;
        if (fileName != null && fileName.startsWith(File.separator)) {
            path = fileName.toLowerCase().endsWith(".jpg") ? fileName : fileName + ".jpg";
        } else {
            path = Environment.getExternalStorageDirectory() + "/lmbang/pic/" + MD5.md5(String.valueOf(fileName)) + ".jpg";
        }
        if (save(bitmap, path)) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
    }

    /** Adds the bitmap to the system gallery under the title; whether it was added. */
    public static boolean addPictureToAlbum(Context context, Bitmap bitmap, String title) {
        try {
            return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, title) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Copies the asset file assetName to destPath (e.g. the default share picture). */
    public static void copyAssets(Context context, String destPath, String assetName) {
        try {
            InputStream in = context.getAssets().open(assetName);
            try {
                File file = new File(destPath);
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shows the user's level icon from its address; hides the view when there is none. */
    public static void displyLvIcon(Context context, String url, ImageView iv) {
        if (iv == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            iv.setVisibility(View.GONE);
            return;
        }
        iv.setVisibility(View.VISIBLE);
        ImageLoaderNew.loadStringRes(iv, url, DefaultImageLoadConfig.optionsUserLv());
    }
}
