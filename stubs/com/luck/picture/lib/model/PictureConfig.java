// Stand-in for PictureSelector's model.PictureConfig: picks pictures with the system picker or camera instead
// of the library's own album screens, copies them into the app's cache, crops and compresses them as the
// options say, and hands them back.
package com.luck.picture.lib.model;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.luck.picture.lib.compress.CompressConfig;
import com.luck.picture.lib.compress.CompressImageOptions;
import com.luck.picture.lib.compress.CompressImageUtil;
import com.luck.picture.lib.compress.CompressInterface;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureConfig {
    private static final String TAG = "PictureConfig";
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CAMERA = 2;
    private static PictureConfig instance;

    private FunctionOptions options = new FunctionOptions.Builder().create();
    private OnSelectResultCallback callback;
    private Uri cameraUri;

    public static PictureConfig getInstance() {
        if (instance == null) {
            instance = new PictureConfig();
        }
        return instance;
    }

    public void init(FunctionOptions options) {
        this.options = options;
    }

    /** Opens the system picker; the callback hears the chosen pictures after the ones already chosen. */
    public void openPhoto(FragmentActivity activity, OnSelectResultCallback callback) {
        this.callback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, options.maxSelectNum - options.selectMedia.size() > 1);
        start(activity, intent, REQUEST_PICK);
    }

    /** Takes a picture; it reaches the callback of the last openPhoto. */
    public void startOpenCamera(FragmentActivity activity) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        start(activity, intent, REQUEST_CAMERA);
    }

    private void start(FragmentActivity activity, Intent intent, int requestCode) {
        ResultFragment fragment = new ResultFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app for " + intent.getAction(), e);
            onResult(activity, requestCode, Activity.RESULT_CANCELED, null);
        }
    }

    void onResult(Activity activity, int requestCode, int resultCode, Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA && cameraUri != null) {
            uris.add(cameraUri);
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
            if (clip == null && data.getData() != null) {
                uris.add(data.getData());
            }
        } else if (requestCode == REQUEST_CAMERA && cameraUri != null) {
            activity.getContentResolver().delete(cameraUri, null, null);
        }
        if (uris.isEmpty()) {
            if (requestCode == REQUEST_PICK && callback != null) {
                callback.onSelectCancel();
            }
            return;
        }
        List<LocalMedia> result = new ArrayList<>(options.selectMedia);
        List<LocalMedia> added = new ArrayList<>();
        ContentResolver resolver = activity.getContentResolver();
        for (Uri uri : uris) {
            if (options.maxSelectNum > 0 && result.size() >= options.maxSelectNum) {
                break;
            }
            String mime = resolver.getType(uri);
            if (mime == null) {
                mime = "image/jpeg";
            }
            if (!options.gif && "image/gif".equals(mime)) {
                continue;
            }
            String path = copy(activity, resolver, uri, mime);
            if (path == null) {
                continue;
            }
            LocalMedia media = new LocalMedia(path);
            media.setMimeType(mime);
            if (options.enableCrop) {
                media.setCutPath(crop(activity, path, options.cropW, options.cropH));
            }
            result.add(media);
            added.add(media);
        }
        if (options.compress && !added.isEmpty()) {
            CompressConfig config = CompressConfig.ofDefaultConfig();
            config.enablePixelCompress(true);
            config.enableQualityCompress(true);
            CompressImageOptions.compress(activity, config, added, new CompressInterface.CompressListener() {
                @Override
                public void onCompressSuccess(List<LocalMedia> images) {
                }

                @Override
                public void onCompressError(List<LocalMedia> images, String msg) {
                    Log.w(TAG, "compression failed: " + msg);
                }
            }).compress();
        }
        if (callback != null) {
            callback.onSelectSuccess(result);
        }
    }

    private static File newCacheFile(Context context, String ext) {
        File dir = new File(context.getCacheDir(), "picture");
        dir.mkdirs();
        return new File(dir, System.nanoTime() + "." + ext);
    }

    private static String copy(Context context, ContentResolver resolver, Uri uri, String mime) {
        String ext = mime.endsWith("gif") ? "gif" : mime.endsWith("png") ? "png" : "jpg";
        File file = newCacheFile(context, ext);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.w(TAG, "cannot read " + uri, e);
            return null;
        }
    }

    /** Cuts the middle of the picture to the w:h ratio (square when not given) and scales it to w by h. */
    private static String crop(Context context, String path, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int need = Math.max(Math.max(w, h), 1);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        while (Math.min(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= need) {
            opts.inSampleSize *= 2;
        }
        Bitmap src = BitmapFactory.decodeFile(path, opts);
        if (src == null) {
            return path;
        }
        int degrees = CompressImageUtil.exifDegrees(path);
        if (degrees != 0) {
            Matrix turn = new Matrix();
            turn.postRotate(degrees);
            src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), turn, true);
        }
        int cw = src.getWidth();
        int ch = src.getHeight();
        if (w <= 0 || h <= 0) {
            w = h = Math.min(cw, ch);
        }
        if ((long) cw * h > (long) ch * w) {
            cw = Math.max(1, ch * w / h);
        } else {
            ch = Math.max(1, cw * h / w);
        }
        Bitmap cut = Bitmap.createBitmap(src, (src.getWidth() - cw) / 2, (src.getHeight() - ch) / 2, cw, ch);
        Bitmap scaled = Bitmap.createScaledBitmap(cut, w, h, true);
        File file = newCacheFile(context, "jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.w(TAG, "cannot crop " + path, e);
            return path;
        }
    }

    public interface OnSelectResultCallback {
        void onSelectSuccess(List<LocalMedia> resultList);

        /**
         * Never called in this stub, which has no single-choice mode; the library calls it for a
         * single choice.
         */
        void onSelectSuccess(LocalMedia media);

        void onSelectCancel();
    }

    /** Receives the picker's or camera's answer for the page that opened it. */
    public static class ResultFragment extends Fragment {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (activity != null) {
                getInstance().onResult(activity, requestCode, resultCode, data);
            }
        }
    }
}
