/*
 * Shows a bottom-anchored dialog whose content slides up from below the screen and offers to save
 * the image shown in a PregUrlTouchImageView to external storage. The constructor inflates the
 * layout, stretches the window to screen width at the bottom, and builds a show animator and a
 * hide animator, both moving llRootView along translationY. show() starts the slide-in. Any button
 * click runs hideDialog(), whose animator dismisses the dialog when it ends. setSaveImageView must
 * be called before the save button is tapped, because the save path reads the bitmap from that
 * view.
 */
package com.prirerix.home.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.prirerix.home.R;
import com.prirerix.home.base.PregDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ru.truba.touchgallery.TouchView.PregUrlTouchImageView;

public class SavePictureDialog extends Dialog implements View.OnClickListener {
    /**
     * Milliseconds used by both slide animations.
     */
    private static final int mAnimDuration = 400;

    private TextView tvSavePic;//保存图片到本地内存卡
    private View llRootView;
    private PregUrlTouchImageView ivSaveImageView;
    private Context context;

    private ObjectAnimator mShowAnim = null;
    private ObjectAnimator mHideAnim = null;

    private TextView mCancel = null;

    /**
     * Notified just before the picture is written.
     */
    private OnItemClickedListener onItemClickedListener = null;

    /**
     * OnItemClickedListener
     * @description OnItemClickedListener for item click
     */
    public static interface OnItemClickedListener {
        public void onItemClicked();
    }

    public SavePictureDialog(Context context) {
        super(context, R.style.weight_nutrition_trip_dialog_style);

        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.save_picture_dialog);
        this.context = context;

        // The views must exist before initAnim runs, because the animators target llRootView.
        initView();

        setWindowSize();
        setCanceledOnTouchOutside(false);
        initAnim();
    }

    public void setSaveImageView(PregUrlTouchImageView imageView){
        this.ivSaveImageView = imageView;
    }

    private void initView(){
        llRootView = findViewById(R.id.ll_album_save_parent);
        tvSavePic = (TextView) findViewById(R.id.tv_album_save_pic);
        mCancel = (TextView) findViewById(R.id.tv_album_cancel);
        tvSavePic.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    public void setTexts(String savePicText,String detailText,String cancelText){
        tvSavePic.setText(savePicText);
        mCancel.setText(cancelText);
    }

    @SuppressWarnings("deprecation")
    private void setWindowSize(){
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // Bottom gravity with zero x and y offsets pins the dialog to the bottom edge of the
        // screen.
        lp.gravity = Gravity.BOTTOM;
        Rect rect = new Rect();
        View view = dialogWindow.getDecorView();
        view.getWindowVisibleDisplayFrame(rect); //获取窗口可见区域
        lp.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
        dialogWindow.setAttributes(lp);
    }

    private void initAnim() {
        // The content starts a full screen height below its rest position and slides up to 0.
        mShowAnim = ObjectAnimator.ofFloat(
                llRootView,
                "translationY", new float[] {
                        LocalDisplay.SCREEN_HEIGHT_PIXELS, 0 });
        mShowAnim.setDuration(mAnimDuration);
        mShowAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        // The reverse of the show animation: from rest down to a full screen height below.
        mHideAnim = ObjectAnimator.ofFloat(
                llRootView,
                "translationY",
                new float[] { 0, LocalDisplay.SCREEN_HEIGHT_PIXELS });
        mHideAnim.setDuration(mAnimDuration);
        mHideAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Dismissing only after the slide-out ends keeps the content visible while it
                // moves away.
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the dialog; only the save button also notifies the listener and
        // writes the file.
        if(v == tvSavePic){
            if(onItemClickedListener != null){
                onItemClickedListener.onItemClicked();
            }
            savePic2SystemAlbum();
        }
        hideDialog();
    }

    private void savePic2SystemAlbum(){
        Bitmap bitmap = ivSaveImageView.getImageBitmap();
        // Nothing is written while the image has not loaded a bitmap.
        if(bitmap==null){
            Toast.makeText(context, "请确保图片加载成功", Toast.LENGTH_SHORT).show();
            return;
        }
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The folder is the external storage root plus PREG_ALBUM_DIR; mkdirs creates any
            // missing parent folders too.
            String fileName = Environment.getExternalStorageDirectory()+ PregDefine.PREG_ALBUM_DIR+"/";
            File file = new File(fileName);
            if(!file.exists())
                file.mkdirs();// 创建文件夹
            // A millisecond timestamp as the name gives each save its own file.
            File picFile = new File(fileName, System.currentTimeMillis() + ".jpg");// 保存的确切位置
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(picFile);
                // JPEG at quality 100, the highest setting the compressor accepts.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } catch (Exception e) {
            }finally{
                // The stream is closed whether or not compress or flush threw.
                if(fos!=null){
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
            Toast.makeText(context, "图片已保存到album相册", Toast.LENGTH_SHORT).show();
            // Hands the absolute path of the written file to BaseTools.exportToGallery.
            BaseTools.exportToGallery(context, picFile.getAbsolutePath());
        } else {
            // Shown when external storage is not mounted, and no file is written.
            Toast.makeText(context, "请插入SD卡", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void show() {
        super.show();
        // Started after super.show, so the window is already visible as the content slides in.
        mShowAnim.start();
    }

    public void hideDialog() {
        mHideAnim.start();
    }
    /**
     * setOnItemClickedListener
     *
     * @param onItemClickedListener
     */
    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }
}
