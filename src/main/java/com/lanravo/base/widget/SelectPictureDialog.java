/*
 * Shows a bottom panel of album, camera, big-picture and cancel buttons over a full-screen
 * translucent window, sliding the panel in and out with translationY animations. The constructor
 * loads the layout, reads the parent's display metrics, wires the views, sizes the window and
 * builds both animators in that order, because the window size and animators need mDm and the
 * views. showDialog shows the window and then slides the panel up. Any click reports an ITEM to
 * the listener from setListener and calls hideDialog, whose animation dismisses the dialog when it
 * ends. mBackground's clickable flag is toggled so that background taps count only while the panel
 * is fully shown.
 */
package com.lanravo.base.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralbero.activity.R;

/**
 * 底部弹出选择图片
 */
public class SelectPictureDialog extends Dialog implements View.OnClickListener
{
    //点击事件的item
    public enum ITEM
        {
            /**
             * CANCEL is reported both for the cancel button and for taps on the translucent
             * background.
             */
            ALBUM, CAMERA, BIGPIC, CANCEL
        }

    private Button mAlbum;
    private Button mCamera;
    private Button mBigPic;
    private Button mCancel;
    //显示的动画
    private ObjectAnimator mShowAnim;
    //隐藏的动画
    private ObjectAnimator mHideAnim;
    //动画持续的时间
    private final int mAnimDuration = 400;
    //pitcure部分布局
    private LinearLayout mPitcureView;
    //半透明背景
    private View mBackground;

    private Context mContext = null;
    /**
     * Must be set through setListener before any click, otherwise onClick throws.
     */
    private DialogButtonClickListener mDialogBtnClickListener = null;
    /**
     * Filled from the parent's default display; heightPixels is the base of the window height and
     * also the off-screen start and end point of the slide.
     */
    private DisplayMetrics mDm = null;

    public SelectPictureDialog(Activity parent)
    {
        super(parent, R.style.select_picture_dialog_style);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_pic_dialog);
        mContext = parent;

        mDm = new DisplayMetrics();
        parent.getWindowManager().getDefaultDisplay().getMetrics(mDm);

        initView();
        setWindowSize();

        this.setCanceledOnTouchOutside(true);
        initAnim();
    }

    private void initView()
    {
        this.mPitcureView = (LinearLayout) findViewById(R.id.select_pic_layout);
        this.mBackground = findViewById(R.id.select_pic_background);
        this.mAlbum = (Button) findViewById(R.id.select_pic_from_album_btn);
        this.mCamera = (Button) findViewById(R.id.select_pic_from_camera_btn);
        this.mBigPic = (Button) findViewById(R.id.view_big_pic_btn);
        this.mCancel = (Button) findViewById(R.id.cancel_select_pic_btn);

        mBackground.setOnClickListener(this);
        // This comes after setOnClickListener, which makes a view clickable, so the background
        // starts unclickable; the end of the show animation enables it again.
        mBackground.setClickable(false);

        mAlbum.setOnClickListener(this);
        mCamera.setOnClickListener(this);
        mBigPic.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    public void setWindowSize()
    {

        android.view.Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.translucent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // 获得窗口属性
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标

        Rect rc = new Rect();
        Window window = this.getWindow();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rc);

        // rc.top is the top of the visible frame, so the window height leaves that strip out: a
        // 1920-pixel display with rc.top 75 gives lp.height 1845.
        lp.height = mDm.heightPixels - rc.top;
        lp.width = mDm.widthPixels; // 宽度

        // 将属性设置给窗体
        dialogWindow.setAttributes(lp);
    }

    private void initAnim()
    {
        // Slides the panel from one full screen height below its place up to 0 over mAnimDuration,
        // 400 ms.
        mShowAnim = ObjectAnimator.ofFloat(mPitcureView, "translationY", new float[]{mDm.heightPixels, 0});
        mShowAnim.setDuration(mAnimDuration);
        mShowAnim.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {

            }

            @Override
            public void onAnimationEnd(Animator animator)
            {
                // Background taps start counting only once the panel is fully in place.
                mBackground.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animator)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animator)
            {

            }
        });

        mHideAnim = ObjectAnimator.ofFloat(mPitcureView, "translationY", new float[]{0, mDm.heightPixels});
        mHideAnim.setDuration(mAnimDuration);
        mHideAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation)
            {

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                mBackground.setClickable(true);
                // dismiss runs only after the slide-out finishes, so the panel is seen leaving.
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });
    }

    @Override
    public void onClick(View view) {
        if(mDialogBtnClickListener == null) {
            // Thrown before hideDialog, so the dialog stays open when no listener is set.
            throw new RuntimeException("请调用setListener(DialogButtonClickListener listener)方法设置回调对象");
        }
        if(view == mAlbum) {
            mDialogBtnClickListener.dialogButtonClick(ITEM.ALBUM);
        } else if(view == mCamera) {
            mDialogBtnClickListener.dialogButtonClick(ITEM.CAMERA);
        } else if(view == mBigPic) {
            mDialogBtnClickListener.dialogButtonClick(ITEM.BIGPIC);
        } else if(view == mCancel || view == mBackground) {
            mDialogBtnClickListener.dialogButtonClick(ITEM.CANCEL);
        }
        // Runs after the listener call for every click, so the listener gets the item before the
        // panel starts sliding away.
        hideDialog();
    }

    public void setCameraVisiable(boolean visible) {
        if(mCamera != null) {
            if(visible) {
                mCamera.setVisibility(View.VISIBLE);
            }else {
                // GONE removes the camera button from the layout, so the remaining buttons close
                // the gap.
                mCamera.setVisibility(View.GONE);
            }
        }
    }

    public void showDialog()
    {
        //布局延伸到导航栏区域
        if (Build.VERSION.SDK_INT >= 14) {
            View decorView = getWindow().getDecorView();
            // Lets the layout extend into the navigation bar area; this flag exists from API 14,
            // hence the version check.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }

        // show comes first so the panel is attached when the slide-in starts.
        this.show();
        mShowAnim.start();
    }

    public void hideDialog()
    {
        // Turns background taps off so that a second tap during the slide-out cannot report CANCEL
        // again.
        mBackground.setClickable(false);
        mHideAnim.start();

    }

    /**
     * 设置回调对象
     * @param listener 回调对象
     * @return 当前对话框
     */
    public SelectPictureDialog setListener(DialogButtonClickListener listener) {
        this.mDialogBtnClickListener = listener;
        // Returns this so calls can be chained, e.g. new
        // SelectPictureDialog(a).setListener(l).showDialog().
        return this;
    }

    /**
     * 选择照片、拍照、查看大图的响应接口
     */
    public interface DialogButtonClickListener {
        void dialogButtonClick(ITEM item);
    }
}
