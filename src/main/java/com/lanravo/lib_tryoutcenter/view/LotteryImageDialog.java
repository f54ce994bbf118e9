/*
 * Downloads a prize image and, once it arrives, shows it in a dialog whose save button writes it
 * to external storage. showDilaog drives the load: it shows a loading indicator on start, hides it
 * on error, cancel or success, and builds the dialog only on success. The constructor sizes the
 * image area to the bitmap's proportions and wires the save and close buttons. Saving asks for
 * storage permission and makes sure the target directory exists, then hands off to savePic, which
 * picks an unused file name and writes the file on an IO thread.
 */
package com.lanravo.lib_tryoutcenter.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.blankj.utilcode.util.PermissionUtils;
import com.bratenix.BitmapLoadingListener;
import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.FileUtils;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;

public class LotteryImageDialog extends Dialog {
    public static void showDilaog(Context context, String name, String url, String prize_id) {
        // show dialog
        WeakReference<Context> ref = new WeakReference<Context>(context);
        ImageLoaderNew.loadBitmap(context, url, new BitmapLoadingListener() {
            @Override
            public void onStart(Object param) {
                Context ctx = ref.get();
                // The loading indicator, like the dialog itself, needs the context to be an
                // LmbBaseActivity; with any other context the image loads but no dialog appears.
                if (ctx != null && ctx instanceof LmbBaseActivity) {
                    ((LmbBaseActivity) ctx).showLoadingDialog(ctx);
                }
            }

            @Override
            public void onError(Object param) {
                Context ctx = ref.get();
                if (ctx != null && ctx instanceof LmbBaseActivity) {
                    ((LmbBaseActivity) ctx).dismissLoading(ctx);
                }
            }

            @Override
            public void onCancel(Object param) {
                Context ctx = ref.get();
                if (ctx != null && ctx instanceof LmbBaseActivity) {
                    ((LmbBaseActivity) ctx).dismissLoading(ctx);
                }
            }

            @Override
            public void onSuccess(Object param, Bitmap bitmap) {
                Context ctx = ref.get();
                if (ctx != null && ctx instanceof LmbBaseActivity) {
                    ((LmbBaseActivity) ctx).dismissLoading(ctx);

                    String pic_name = name;
                    // A null or empty name falls back to "prize", which later becomes the file
                    // name, for example "prize.jpg".
                    if (TextUtils.isEmpty(name)) pic_name = "prize";
                    LotteryImageDialog dialog = new LotteryImageDialog(ctx, pic_name, bitmap, prize_id);
                    dialog.show();
                }
            }
        });
    }

    public LotteryImageDialog(@NonNull Context context, String name, Bitmap bitmap, String prize_id) {
        super(context, R.style.dialog);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.lotteryimagedialog);

        RelativeLayout layout = findViewById(R.id.content_layoutxx);
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        // Scales the box height to the bitmap's aspect ratio, using the box width minus 10 dp.
        // Example: lp.width 900 px, 10 dp = 30 px and a 600 x 800 bitmap give 800 * 870 / 600 =
        // 1160 px. The formula needs lp.width to be a positive pixel width taken from the layout
        // file.
        lp.height = (int)(1f * bitmap.getHeight() * (lp.width - LocalDisplay.dp2px(10)) / bitmap.getWidth());

        ImageView imageView = findViewById(R.id.image_view);
        imageView.setImageBitmap(bitmap);

        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Statistics event "10444" with the prize id is sent before the permission
                // request, so it is reported whether or not the save then succeeds.
                BaseTools.collectStringData(context,"10444",  prize_id +"| | | | ");
                PermissionUtils.permission("android.permission-group.STORAGE").callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        String storge;
                        try {
                            // If no external storage is mounted, or querying it throws, a toast is
                            // shown and nothing is written.
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                storge = Environment.getExternalStorageDirectory().toString();
                            } else {
                                LmbToast.makeText(context, "SD卡不存在，请插入SD卡", Toast.LENGTH_LONG).show();
                                return;
                            }
                        } catch (Exception e) {
                            LmbToast.makeText(context, "保存失败", Toast.LENGTH_LONG).show();
                            return;
                        }

                        File dir = new File(storge + "/lmbang/pic");
                        if (!dir.exists()) {
                            boolean result = dir.mkdirs();
                            if (!result) {
                                LmbToast.makeText(context, "保存失败", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }

                        // The name passed to the constructor plus ".jpg" gives the first file name
                        // to try; savePic changes it if that file already exists.
                        String fileName = storge + "/lmbang/pic/" + name + ".jpg";
                        savePic(fileName, bitmap);
                    }

                    @Override
                    public void onDenied() {
                        Toast.makeText(context, com.ralbero.activity.R.string.cube_photo_not_storage_permission, Toast.LENGTH_LONG).show();
                    }
                }).request();
            }
        });

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Chooses the target name on the calling thread, then writes the bitmap in the background and
     * shows the final path in a toast.
     */
    private void savePic(String path, Bitmap bitmap) {
        File file = new File(path);
        int i = 1;
        // pick a free name: name(1).jpg, name(2).jpg, ...
        while(file.exists()) {
            // Example: if prize.jpg and prize(1).jpg both exist, the loop tries prize(1).jpg, then
            // prize(2).jpg, and saves there. Each try rebuilds from the original path, so the
            // numbers never stack up as in prize(1)(2).jpg.
            String newFileName = path.replace(".jpg", "(" + i + ").jpg");
            file = new File(newFileName);
            ++i;
        }

        final String finalPath = file.getAbsolutePath();
        // The write runs on Schedulers.io and the toast on the main thread. The emitter only
        // completes and never emits a value, so onNext is empty. A failure goes to onError, which
        // shows nothing, so a toast appears only after a completed save.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                FileUtils.saveImage(finalPath, bitmap);
                e.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {}

                    @Override
                    public void onNext(Integer value) {}

                    @Override
                    public void onError(Throwable e) {}

                    @Override
                    public void onComplete() {
                        // Uses the application context, so the toast can still be shown if the
                        // dialog or its Activity is gone by the time the write finishes.
                        LmbToast.makeText(AppManagerWrapper.getInstance().getmApplication(),
                                                    "图片保存路径：" + finalPath, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
