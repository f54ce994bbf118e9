/*
 * A bottom-sheet dialog that offers two options and a cancel button. It stretches its window to
 * the full screen width, slides its content up from below when shown, and slides it back down
 * before dismissing. Every click goes through onClick: the two option buttons report CLICK_WEIGHT
 * or CLICK_HISTORY to the listener if one is set, and then each click calls hideDialog, whose
 * animation end calls dismiss. The background's clickable flag gates background taps, so a tap
 * there only hides the dialog once the show animation has finished.
 */
package com.prirerix.home.widget.weight;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;

/**
 * 体重助手记录体重对话框
 * 
 */
public class SelectWeightDialog extends Dialog implements View.OnClickListener {
  /**
   * Duration in milliseconds, shared by the show and hide animations.
   */
  private static final int mAnimDuration = 400;// 对话框显示动画的时长

  public final static int CLICK_WEIGHT = 0;// 点击记录体重
  public final static int CLICK_HISTORY = 1;// 点击查看历史

  /**
   * Filled once in the constructor: widthPixels becomes the window width and heightPixels is the
   * slide distance of both animations.
   */
  private DisplayMetrics mDm = null;
  private ObjectAnimator mShowAnim = null;
  private ObjectAnimator mHideAnim = null;

  private LinearLayout mContentView = null;// 对话框的内容部分
  private View mBackground = null;// 对话框的背景
  private TextView mWeight = null;// 记录体重按钮
  private TextView mHistory = null;// 查看历史
  private TextView mCancel = null;// 取消按钮

  private WeightDialogItemClickListener mListener = null;// 对话框点击监听器

  /**
   * The order matters: requestWindowFeature must come before setContentView, the content must
   * exist before initView looks up views, and mDm must be filled before setWindowSize and initAnim
   * read it.
   */
  public SelectWeightDialog(Activity contect) {
    super(contect, R.style.weight_nutrition_trip_dialog_style);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.weight_data_evaluate_select_dialog);
    mDm = new DisplayMetrics();
    contect.getWindowManager().getDefaultDisplay().getMetrics(mDm);
    initView();
    setWindowSize();
    setCanceledOnTouchOutside(true);
    initAnim();
  }

  /**
   * 初始化视图
   * */
  private void initView() {
    mContentView = (LinearLayout) findViewById(R.id.select_pic_layout);
    mBackground = findViewById(R.id.select_pic_background);
    mWeight = (TextView) findViewById(R.id.select_pic_from_album_btn);
    mHistory = (TextView) findViewById(R.id.select_pic_from_camera_btn);
    mCancel = (TextView) findViewById(R.id.cancel_select_pic_btn);
    mBackground.setOnClickListener(this);
    // This must come after setOnClickListener, because setting a listener makes the view clickable
    // again; the background stays inert until the show animation ends.
    mBackground.setClickable(false);
    mWeight.setOnClickListener(this);
    mHistory.setOnClickListener(this);
    mCancel.setOnClickListener(this);
  }

  /**
   * 设置窗口大小
   * */
  private void setWindowSize() {
    Window window = getWindow();
    window.setBackgroundDrawableResource(R.color.transparent);
    WindowManager.LayoutParams wl = window.getAttributes();
    wl.x = 0;
    wl.y = 0;
    Rect outRect = new Rect();
    window.getDecorView().getWindowVisibleDisplayFrame(outRect);
    // Only the width is forced to the screen width; the height stays as the style and layout give
    // it.
    wl.width = mDm.widthPixels;
    window.setAttributes(wl);
  }

  /**
   * 初始化动画
   * */
  private void initAnim() {
    // Moves the content from one full screen height below its place back to zero, e.g. from 1920
    // px to 0 over 400 ms on a 1920-pixel-tall display.
    mShowAnim = ObjectAnimator.ofFloat(mContentView, "translationY",
        new float[] { mDm.heightPixels, 0 });
    mShowAnim.setDuration(mAnimDuration);
    mShowAnim.addListener(new Animator.AnimatorListener() {

      @Override
      public void onAnimationStart(Animator arg0) {

      }

      @Override
      public void onAnimationRepeat(Animator arg0) {

      }

      @Override
      public void onAnimationEnd(Animator arg0) {
        // From now on a tap on the background reaches onClick and hides the dialog.
        mBackground.setClickable(true);
      }

      @Override
      public void onAnimationCancel(Animator arg0) {

      }
    });

    mHideAnim = ObjectAnimator.ofFloat(mContentView, "translationY",
        new float[] { 0, mDm.heightPixels });
    mHideAnim.setDuration(mAnimDuration);
    mHideAnim.addListener(new Animator.AnimatorListener() {

      @Override
      public void onAnimationStart(Animator arg0) {

      }

      @Override
      public void onAnimationRepeat(Animator arg0) {

      }

      @Override
      public void onAnimationEnd(Animator arg0) {
        // Dismiss only after the content has slid out, so the window stays visible for the whole
        // hide animation.
        mBackground.setClickable(true);
        dismiss();
      }

      @Override
      public void onAnimationCancel(Animator arg0) {

      }
    });
  }

  @Override
  public void onClick(View v) {
    // Without a listener every click just hides the dialog; the cancel button and the background
    // never report an index even when a listener is set.
    if (null == mListener) {
      hideDialog();
      return;
    }
    if (v == mWeight) {
      mListener.onWeightDialogItemClick(CLICK_WEIGHT);
    } else if (v == mHistory) {
      mListener.onWeightDialogItemClick(CLICK_HISTORY);
    }
    hideDialog();
  }

  /**
   * 设置选项卡上的文字
   * */
  public void setText(String oneText, String twoText) {
    mWeight.setText(oneText);
    mHistory.setText(twoText);
  }

  @Override
  public void show() {
    // The window is shown first so the content view is attached before its translation starts
    // animating.
    super.show();
    mShowAnim.start();
  }

  /**
   * 隐藏对话框
   * */
  public void hideDialog() {
    // Blocks further background taps so they can't restart the hide animation while it runs.
    mBackground.setClickable(false);
    mHideAnim.start();
  }

  /**
   * 设置选项卡监听器
   * */
  public void setClickListener(WeightDialogItemClickListener listener) {
    this.mListener = listener;
  }

  public interface WeightDialogItemClickListener {
    /**
     * 选项卡监听器
     * 
     * @param index
     *          选项卡的索引值，0表示第一个，以此类推
     * */
    void onWeightDialogItemClick(int index);
  }

}
