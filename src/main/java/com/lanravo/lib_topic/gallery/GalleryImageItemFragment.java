/*
 * Shows one gallery image inside a paged fragment. A gif is loaded into a plain ImageView; any
 * other image is loaded as a bitmap, scaled to the GL texture limit and shown in a zoomable view.
 * A progress ring covers the image until loading ends. Touches on either view go to
 * SlideExitTouch, which fades the background while the finger drags and finishes the activity when
 * the slide completes; a host activity that implements ISlideExitTouchEvent is told about moves
 * and releases. A tap posts an RxBus event, and a long press can save the image to DCIM when
 * saving was enabled at creation. Loading starts in onResume and is cleared in onPause, so the
 * image loads again each time the page resumes.
 */
package com.lanravo.lib_topic.gallery;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.blankj.utilcode.util.PermissionUtils;
import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.bratenix.SimpleBitmapLoadingListener;
import com.bratenix.SimpleLoaderListener;
import com.bratenix.progress.ProgressListener;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.SlideExitTouch;
import com.lanravo.base.view.LmbLoadingDialog;
import com.lanravo.lib_topic.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ImageUtils;
import com.lanravo.utils.ToolBitmap;
import com.lanravo.utils.ToolIntent;
import com.lanravo.utils.ToolString;
import com.lanravo.utils.ToolWidget;
import com.lanravo.widget.ProgressView;
import com.lanravo.widget.TouchImageView;
import com.yalantis.ucrop.entity.EventEntity;
import com.yalantis.ucrop.rxbus2.RxBus;
import com.yalantis.ucrop.util.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Random;

public class GalleryImageItemFragment extends Fragment implements ProgressListener {
    /**
     * GL texture size limit, read in onCreateView; a value of 0 or less means no limit, and
     * compress then returns bitmaps unchanged.
     */
    private int maxTexture = 0;
    public static final String IMAGE_PATH = "path";
    private TouchImageView mToucheImage = null;
    private ImageView mTouchGif = null;
    private ProgressView mProgress = null;
    private GalleryImageBean mImage = null;
    private loadDataThread loadDataThread;
    private MyHandler handler;
    /**
     * Gif loads use screen size and cache the source on disk. This fragment is registered as the
     * progress listener, so progress() drives the ring during gif downloads.
     */
    private ImageLoadConfig gifConfig = new ImageLoadConfig.Builder()
            .setAsBitmap(true)
            .setCropType(-1)
            .setSize(new ImageLoadConfig.OverrideSize(LocalDisplay.SCREEN_WIDTH_PIXELS, LocalDisplay.SCREEN_HEIGHT_PIXELS))
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
            .setProgressListener(this)
            .build();
    private ISlideExitTouchEvent iSlideExitTouchEvent;
    private SlideExitTouch slideExitTouch;
    private FrameLayout flContent;

    /**
     * Read from the arguments. When false, long presses do nothing, and onCreateView shows a
     * waiting dialog for http images.
     */
    private boolean isSave;

    /**
     * The image goes into the arguments bundle under IMAGE_PATH and the flag under "isSave".
     * onCreateView reads both back, so they survive the framework recreating the fragment.
     */
    public static GalleryImageItemFragment getInstance(GalleryImageBean gImg, boolean isSave) {
        GalleryImageItemFragment ins = new GalleryImageItemFragment();
        Bundle args = new Bundle();
        args.putParcelable(IMAGE_PATH, gImg);
        args.putBoolean("isSave",isSave);
        ins.setArguments(args);
        return ins;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements the interface is notified; otherwise the slide callbacks
        // just skip the notification.
        if (context instanceof ISlideExitTouchEvent) {
            iSlideExitTouchEvent = (ISlideExitTouchEvent) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler exists from onCreate on, before showLoadingImage can post its result to it.
        handler = new MyHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.gallery_image_item_fragment, container, false);
        flContent = (FrameLayout) view.findViewById(R.id.fl_content);
        mToucheImage = (TouchImageView) view.findViewById(R.id.gallery_image_item_fragment_image);
        mTouchGif = (ImageView) view.findViewById(R.id.gallery_image_item_fragment_gif);
        mProgress = (ProgressView) view.findViewById(R.id.gallery_image_item_fragment_progress);
        // A random starting arc of 0 to 79 degrees keeps the ring visible before any progress
        // arrives.
        mProgress.setSweepAngle(new Random().nextInt(80));
        mImage = getArguments().getParcelable(IMAGE_PATH);
        maxTexture = ToolBitmap.getGLESTextureLimitEqualAboveLollipop();
        isSave = getArguments().getBoolean("isSave");
        // The waiting dialog is shown only when saving is off and the url starts with "http". The
        // mImage check is here because the null return comes after this line.
        if(!isSave && mImage != null && mImage.picUrl.startsWith("http")){
            showPleaseDialog("请稍候...");
        }
        // With no image, the container is returned instead of the inflated view, no touch listener
        // is set, and showImage returns at once.
        if (mImage == null) {
            return container;
        }
        initSlideExitTouch();
        mToucheImage.setOnTouchListener(slideExitTouch);
        mTouchGif.setOnTouchListener(slideExitTouch);
        return view;
    }

    private void initSlideExitTouch() {
        slideExitTouch = new SlideExitTouch(getContext());
        slideExitTouch.setStateListener(new SlideExitTouch.IStateListener() {
            @Override
            public void onMove(int abs) {
                abs = Math.abs(abs);
                // Alpha is 255 - abs/3. For example, a drag of 300 gives 155 and a drag of 765
                // gives 0. Beyond 765 the alpha is clamped at 0, so it never goes negative.
                if (abs <= 765) {
                    flContent.getBackground().mutate().setAlpha(255 - abs / 3);
                } else {
                    flContent.getBackground().mutate().setAlpha(0);
                }
                // The host hears slideExitTouchDown on every move step, not only once per drag.
                if (iSlideExitTouchEvent != null) {
                    iSlideExitTouchEvent.slideExitTouchDown();
                }
            }

            @Override
            public void onFinish() {
                flContent.getBackground().mutate().setAlpha(0);
                // The activity can be null if the fragment is already detached.
                if(getActivity()!=null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onUp() {
                // Releasing without finishing restores the background to full opacity.
                flContent.getBackground().mutate().setAlpha(255);
                if (iSlideExitTouchEvent != null) {
                    iSlideExitTouchEvent.slideExitTouchUp();
                }
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Clears the loads started by showImage; onResume starts them again.
        ImageLoaderNew.clear(mTouchGif);
        ImageLoaderNew.clear(mToucheImage);
    }

    @Override
    public void onResume() {
        super.onResume();
        showImage();
    }

    private void showImage() {
        if (mImage == null) return;
        // An is_gif value of exactly 1 takes the gif branch using img_gif; any other value loads
        // picUrl as a bitmap.
        if (mImage.is_gif == 1) {
            mToucheImage.setVisibility(View.GONE);
            mTouchGif.setVisibility(View.VISIBLE);
            // The ring is hidden on both success and error. Between those two points, progress()
            // updates it through gifConfig.
            ImageLoaderNew.loadGif(mTouchGif, mImage.img_gif, gifConfig, new SimpleLoaderListener() {
                @Override
                public void onError(Object source) {
                    mProgress.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(Object source, Object target) {
                    mProgress.setVisibility(View.GONE);
                }
            });
            mTouchGif.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClick();
                }
            });

            mTouchGif.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnLongClick(mImage.img_gif, true);
                    return true;
                }
            });
        } else {
            mToucheImage.setVisibility(View.VISIBLE);
            mTouchGif.setVisibility(View.GONE);
            // The loaded bitmap passes through compress before it is shown. A null bitmap hides
            // the ring but leaves the view unchanged.
            ImageLoaderNew.loadBitmap(getActivity(), mImage.picUrl, new SimpleBitmapLoadingListener() {
                @Override
                public void onSuccess(Object source, Bitmap bitmap) {
                    super.onSuccess(source, bitmap);
                    mProgress.setVisibility(View.GONE);
                    if(bitmap != null) {
                        mToucheImage.setImageBitmap(compress(bitmap, maxTexture));
                    }
                }

                @Override
                public void onError(Object source) {
                    super.onError(source);
                    mProgress.setVisibility(View.GONE);
                }

                @Override
                public void onStart(Object source) {
                    super.onStart(source);
                    // The bitmap branch has no progress listener, so loading shows a fixed
                    // 49-degree arc.
                    mProgress.setSweepAngle(49);
                }
            });
            mToucheImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClick();
                }
            });
            mToucheImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnLongClick(mImage.picUrl, false);
                    return true;
                }
            });
        }
    }

    private void mClick() {
        // A tap posts an EventEntity with code 10010 on the default RxBus; what it does depends on
        // whoever subscribes.
        EventEntity baseEvent = new EventEntity(10010);
        RxBus.getDefault().post(baseEvent);
    }

    /**
     * Acts only when isSave is set. With storage permission and a non-empty path, it opens the
     * save dialog. Otherwise it requests the permission with code 1, and after a grant the user
     * must long-press again.
     */
    private void mOnLongClick(String path, boolean isGif) {
        if(isSave) {
            if(hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if(!StringUtils.isEmpty(path))
                    showDownLoadDialog(path, isGif);
            }else {
                requestPermission(1,Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    // Scales the bitmap down so that it fits the GL texture size limit
    private static Bitmap compress(Bitmap bitmap, int maxTexture) {
        if (bitmap != null) {
            int oldWidth = bitmap.getWidth();
            int oldHeight = bitmap.getHeight();
            // With no known limit, the bitmap is returned as it is.
            if (maxTexture <= 0) {
                return bitmap;
            }
            // Only one side over the limit: both axes are scaled by the limit over that side, e.g.
            // limit 4096 and 8192x2000 gives 0.5, so 4096x1000. Otherwise (both sides over, or one
            // equal): the smaller ratio is used, e.g. 8192x6000 gives ratios 0.5 and about 0.68,
            // so 0.5 and 4096x3000.
            if (oldWidth > maxTexture || oldHeight > maxTexture) {
                float scaleWidth = 1;
                float scaleHeight = 1;
                Matrix m = new Matrix();
                if (oldWidth > maxTexture && oldHeight < maxTexture) {
                    scaleWidth = maxTexture / (float) oldWidth;
                    scaleHeight = maxTexture / (float) oldWidth;
                } else if (oldWidth < maxTexture && oldHeight > maxTexture) {
                    scaleWidth = maxTexture / (float) oldHeight;
                    scaleHeight = maxTexture / (float) oldHeight;
                } else {
                    scaleWidth = maxTexture / (float) oldWidth;        //宽
                    scaleHeight = maxTexture / (float) oldHeight;    //高
                    if (scaleWidth > scaleHeight) {
                        scaleWidth = scaleHeight;
                    } else {
                        scaleHeight = scaleWidth;
                    }
                }
                m.postScale(scaleWidth, scaleHeight);
                // Filtering is on, so the scaled copy is smoothed. The original bitmap is returned
                // untouched by this method.
                Bitmap nbitmap = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, m, true);
                return nbitmap;
            }
        }
        return bitmap;
    }

    /**
     * 显示下载对话框
     */
    private void showDownLoadDialog(final String path, final boolean isGif) {
        // On confirm, the storage permission group is requested through PermissionUtils. If
        // granted and the path is non-empty, a waiting dialog opens and the image is saved to DCIM
        // under a millisecond timestamp name, ending in .gif or .png per isGif. A denial shows a
        // toast.
        ToolWidget.showConfirmDialog(getActivity(), "是否保存图片至手机？", "保存",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtils.permission("android.permission-group.STORAGE")
                                .callback(new PermissionUtils.SimpleCallback() {
                                    @Override
                                    public void onGranted() {
                                        if (!StringUtils.isEmpty(path)) {
                                            showPleaseDialog("请稍候...");
                                            String pictureDB = Environment.getExternalStoragePublicDirectory(
                                                    Environment.DIRECTORY_DCIM).getAbsolutePath();
                                            String pictureName;
                                            if(isGif){
                                                pictureName = System.currentTimeMillis() + ".gif";
                                            }else{
                                                pictureName = System.currentTimeMillis() + ".png";
                                            }
                                            // The waiting dialog opened above is closed in the
                                            // callbacks of downLoad.
                                            downLoad(path, pictureDB, pictureName);
                                        } else {
                                            if (getActivity() != null) {
                                                ToolWidget.showShortToast(getActivity(), "图片保存失败,图片不存在");
                                            }
                                        }
                                    }
                                    @Override
                                    public void onDenied() {
                                        if (getActivity() != null){
                                            LmbToast.makeText(getActivity(), getActivity().getResources().getText(R.string.cube_photo_not_storage_permission), 1).show();
                                        }
                                    }
                                }).request();
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, true);
    }

    @Override
    public void progress(long progress, long total, boolean done) {
        // For example, 512 of 2048 bytes gives 25 percent, which becomes a 90-degree sweep.
        long percent = progress * 100 / total;
        mProgress.setSweepAngle((int)percent * 360 / 100);
        // The ring is hidden once the download reaches 100 percent.
        if(percent >= 100){
            mProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the bitmap again through the image loader and writes it as JPEG to
     * destFileDir/destFileName. On success it shows a toast, requests a media scan and exports the
     * file to the gallery. Both callbacks close the waiting dialog.
     */
    private void downLoad(String path, final String destFileDir, final String destFileName) {
        ImageLoaderNew.loadBitmap(getContext(), path, new SimpleBitmapLoadingListener() {
            @Override
            public void onSuccess(Object source, Bitmap bitmap) {
                super.onSuccess(source, bitmap);
                dismiss();
                String destF = destFileDir + "/" + destFileName;
                if (ImageUtils.saveCompat(getContext(), bitmap, new File(destF), Bitmap.CompressFormat.JPEG, false)) {
                    ToolWidget.showShortToast(getActivity(), "图片保存成功");
                    BaseTools.notifyScanFile(getActivity(), Uri.parse(destF));
                    ToolIntent.exportToGallery(getActivity(), destF);
                } else {
                    ToolWidget.showShortToast(getActivity(), "图片保存失败");
                }
            }

            @Override
            public void onError(Object source) {
                super.onError(source);
                ToolWidget.showShortToast(getActivity(), "图片保存失败");
                dismiss();
            }
        });
    }

    /*实现图片下载*/
    public void showLoadingImage(String path) {
        // Copies the url's bytes straight to a DCIM file without decoding them. The network read
        // blocks, so loadDataThread runs this off the main thread. The result is posted as message
        // 200 so the toast and dismiss run on the handler's thread.
        try {

            // 新建一个URL对象
            URL url = new URL(path);

            String pictureName;
            if(ToolString.isGif(path)){
                pictureName = System.currentTimeMillis() + ".gif";
            }else{
                pictureName = System.currentTimeMillis() + ".png";
            }

            String destF = createDir(pictureName);
            //下面对图片进行处理
            int byteRead = 0;

            byte[] buffer = new byte[1024 * 8];

            BufferedInputStream bis = new BufferedInputStream(url.openStream());

            BufferedOutputStream bos = new BufferedOutputStream
                    (new FileOutputStream(destF));


            // read returns -1 at end of stream, and each write copies only the bytes actually read
            // into the buffer.
            while ((byteRead = bis.read(buffer)) > -1) {

                bos.write(buffer, 0, byteRead);

            }

            bos.flush();

            bos.close();


            Message msg = handler.obtainMessage();

            // 200 is the only code that MyHandler acts on.
            msg.what = 200;

            msg.obj = destF;

            handler.sendMessage(msg);

        } catch (IOException e) {
            Toast.makeText(getActivity(), "图片保存失败" + "\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Prefers the public DCIM directory. If Utils.isNull rejects that path, it falls back to
     * PictureSelector under the external storage root when media is mounted, or under the app
     * cache dir otherwise. It creates the directory if missing and returns it joined with the file
     * name.
     */
    private String createDir(String pictureName) {

        File sdDir = null;

        boolean sdCardExist = Environment.getExternalStorageState()

                .equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在

        if (sdCardExist) {

            sdDir = Environment.getExternalStorageDirectory();//获取跟目录

        } else {

            sdDir = getActivity().getCacheDir();
        }

        String pictureDB = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();

        File pictureDir;
        if (!Utils.isNull(pictureDB)) {
            pictureDir = new File(pictureDB);
        } else {
            pictureDir = new File(sdDir.getAbsolutePath() + "/PictureSelector");
        }

        if (!pictureDir.exists()) {

            pictureDir.mkdirs();

        }

        return pictureDir + "/" + pictureName;

    }



    /**
     * Holds the fragment through a WeakReference so queued messages do not keep it reachable.
     * Messages other than 200 are ignored.
     */
    private static class MyHandler extends Handler {

        private WeakReference<GalleryImageItemFragment> ref;


        private MyHandler(GalleryImageItemFragment fragment) {
            ref = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            GalleryImageItemFragment fragment = ref.get();

            // If the fragment has been collected, the message is dropped.
            if (fragment == null) return;

            if (msg.what == 200) {
                String path = (String) msg.obj;
                ToolWidget.showShortToast(fragment.getActivity(), "图片保存成功至" + "\n" + path);
                fragment.dismiss();
            }
        }
    }

    /**
     * Runs showLoadingImage for its path on its own thread; any exception is only printed.
     */
    private class loadDataThread extends Thread {
        private String path;
        public loadDataThread(String str){
            path = str;
        }
        @Override
        public void run() {
            try {
                showLoadingImage(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Dialog dialog;

    /**
     * 启动等待对话框
     */
    private void showPleaseDialog(String inf) {
        // No dialog is created when there is no activity or the activity is finishing.
        if (getActivity() == null || getActivity().isFinishing()) return;
        // Each call replaces the field, so dismiss only cancels the most recent dialog.
        dialog = LmbLoadingDialog.createLoadingDialog(getActivity(), inf);
        dialog.show();

    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    /**
     * Returns true only if every listed permission is granted; an empty list returns true.
     */
    protected boolean hasPermission(String ... perms){
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(getActivity(), perm) != PackageManager.PERMISSION_GRANTED) {//有权限没有通过
                return false;
            }
        }
        return true;
    }

    protected void requestPermission(int request, String ... perms) {
        ActivityCompat.requestPermissions(getActivity(),perms, request);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 1 matches the request in mOnLongClick. Only the first result is checked, and a
        // denial shows a toast.
        if(requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {// 未获得权限
                Toast.makeText(getContext(), "读取内存卡权限已被拒绝", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any handler-posted runs of the thread object and drops the reference.
        if(loadDataThread!=null){
            handler.removeCallbacks(loadDataThread);
            loadDataThread = null;
        }
    }

    /**
     * Implemented by the host activity. slideExitTouchDown fires on each drag move and
     * slideExitTouchUp fires on release without exit.
     */
    interface ISlideExitTouchEvent{
        void slideExitTouchDown();
        void slideExitTouchUp();
    }
}
