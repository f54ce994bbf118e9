/*
 * Full-screen translucent dialog whose picture-source panel slides up from the bottom, offering
 * album, camera, large-picture and cancel choices. The caller must set a DialogButtonClickListener
 * before any tap and then call showDialog. Each tap on a choice or on the background reports one
 * ITEM and starts the slide-down animation, whose end dismisses the dialog. Two helper methods
 * build the system crop and album-pick intents. Both write a PNG into the caller's temporary file,
 * and the result comes back through the caller's onActivityResult with the given request code.
 */
package com.lanravo.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanravo.MaMaHelp.R;

import java.io.File;

public class SelectPictureDialog extends Dialog implements View.OnClickListener {

    private Context mContext = null;

    /**
     * Values reported to the listener; CANCEL covers both the cancel button and taps on the
     * background.
     */
    public enum ITEM {
        ALBUM, CAMERA, BIGPIC, CANCEL
    }

    public interface DialogButtonClickListener {
        public void dialogButtonClick(ITEM item);
    }

    private DisplayMetrics mDm = null;
    /**
     * Both slide animations last 400 ms.
     */
    private final int mAnimDuration = 400;

    private ObjectAnimator mShowAnim = null;
    private ObjectAnimator mHideAnim = null;

    private LinearLayout mPitcureView = null;
    private View mBackground = null;
    private Button mAlbum;
    private Button mCamera;

    private Button mCancel = null;
    private Button mBigPic;

    private DialogButtonClickListener mDialogBtnClickListener = null;

    public SelectPictureDialog(Activity context) {
        super(context, R.style.select_picture_dialog_style);
        requestWindowFeature(1);// 无标题
        setContentView(R.layout.select_pic_dialog);

        mContext = context;
        // The display metrics supply the height used for the window size and for the off-screen
        // start and end of the slide animations.
        mDm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(mDm);

        // initView has to run before initAnim, because the animators target the panel view found
        // here.
        initView();
        setWindowSize();
        setCanceledOnTouchOutside(true);
        initAnim();
    }

    private void initView() {
        mPitcureView = (LinearLayout) findViewById(R.id.select_pic_layout);
        mBackground = findViewById(R.id.select_pic_background);
        mAlbum = (Button) findViewById(R.id.select_pic_from_album_btn);
        mCamera = (Button) findViewById(R.id.select_pic_from_camera_btn);
        mBigPic = (Button) findViewById(R.id.view_big_pic_btn);
        mCancel = (Button) findViewById(R.id.cancel_select_pic_btn);

        mBackground.setOnClickListener(this);
        // The background stays unclickable until the show animation ends, so a tap while the panel
        // is still sliding in is not taken as a cancel.
        mBackground.setClickable(false);
        mAlbum.setOnClickListener(this);
        mCamera.setOnClickListener(this);
        mBigPic.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    public void setWindowSize() {
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.translucent);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = 0;
        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // The height is the display height minus the top of the visible frame; for example, 1920
        // minus a top of 72 gives 1848.
        wl.height = mDm.heightPixels - rect.top;
        wl.width = mDm.widthPixels;
        window.setAttributes(wl);
    }

    private void initAnim() {

        // The panel starts a full display height below its resting place and slides to
        // translationY 0.
        mShowAnim = ObjectAnimator.ofFloat(mPitcureView, "translationY", mDm.heightPixels, 0f);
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

                // Background taps are enabled only once the panel is fully in place.
                mBackground.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        // The reverse of the show animation; dismissal waits for its end, so the panel is seen
        // sliding out before the dialog closes.
        mHideAnim = ObjectAnimator.ofFloat(mPitcureView, "translationY", 0f, mDm.heightPixels);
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

                mBackground.setClickable(true);
                SelectPictureDialog.this.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        // A listener is required before any click; without one, each click throws instead of
        // closing the dialog.
        if (mDialogBtnClickListener == null) {
            throw new RuntimeException("请调用setListener(DialogButtonClickListener listener)方法设置回调对象");
        }

        if (view == mAlbum) {// 相册
            mDialogBtnClickListener.dialogButtonClick(ITEM.ALBUM);
        } else if (view == mCamera) {// 拍照
            mDialogBtnClickListener.dialogButtonClick(ITEM.CAMERA);
        } else if (view == mBigPic) {
            mDialogBtnClickListener.dialogButtonClick(ITEM.BIGPIC);
        } else if (view == mCancel || view == mBackground) {
            mDialogBtnClickListener.dialogButtonClick(ITEM.CANCEL);
        }
        // Every handled tap closes the panel, with the listener called first and the slide-out
        // started after it.
        hideDialog();
    }

    /**
     * 设置是否可见
     * 相机图标是否可见
     * @param isVisiable
     */
    public void setCameraVisiable(boolean isVisiable) {
        // GONE rather than INVISIBLE, so a hidden camera button takes no space in the panel;
        // nothing happens if the view was not found.
        if (mCamera != null) {
            if (isVisiable) {
                mCamera.setVisibility(View.VISIBLE);
            } else {
                mCamera.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 科学孕育选择图片大图按钮
     * @param isVisiable
     */
    public void setBigPicVisiable(boolean isVisiable) {
        // Same rule for the large-picture button: GONE removes its space, and a missing view is
        // ignored.
        if (mBigPic != null) {
            if (isVisiable) {
                mBigPic.setVisibility(View.VISIBLE);
            } else {
                mBigPic.setVisibility(View.GONE);
            }
        }
    }

    /**
     * show() runs before the animation starts, so the panel is already attached when it begins to
     * move.
     */
    public void showDialog() {
        // 4.0及以上版本
        if (Build.VERSION.SDK_INT >= 14) {
            // 布局延伸到导航栏区域
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
        show();
        mShowAnim.start();

    }

    public void hideDialog() {
        // Disabling the background first stops further background taps from restarting the hide
        // animation while it runs.
        mBackground.setClickable(false);
        mHideAnim.start();
    }

    /**
     * Returns this, so the listener can be set in the same expression that creates the dialog.
     */
    public SelectPictureDialog setListener(DialogButtonClickListener listener) {
        mDialogBtnClickListener = listener;
        return this;
    }

    /**
     * Crops the image already stored in tempPicFile through the system crop action and writes a
     * 600 by 600 PNG back into the same file. With return-data false, the result is read from that
     * file rather than from the returned Intent.
     */
    public void pickPicFromCamera(Activity act, int aspectX, int aspectY, File tempPicFile, int requestCode) {
        // 调用系统的裁剪
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(tempPicFile), "image/*");
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 600);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPicFile));

        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the gallery picker with the same crop extras, output file and PNG format as the crop
     * path, but sets no fixed output width or height.
     */
    public void pickPicFromAlbum(Activity act, int aspectX, int aspectY, File tempPicFile, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("scale", true);

        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPicFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        act.startActivityForResult(intent, requestCode);
    }

}
