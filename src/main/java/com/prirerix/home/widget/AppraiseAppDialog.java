/*
 * Shows a centered, full-width rating prompt with three choices and records which one the user
 * picked. Each click writes a preference and opens the matching screen for two of the choices. It
 * then reports a numeric code through collectDataV4_2 and closes through hideDialog, which also
 * tells an optional OnHideDialogListener. The "not now" choice stores an expiry time seven days
 * ahead, while the other two store the current app version code. Both preference keys are public
 * constants, so other code can read the stored values.
 */
package com.prirerix.home.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.WebViewAct;
import com.prirerix.home.main.common.PPHttpUrl;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用评分对话框
 */
public class AppraiseAppDialog extends Dialog implements View.OnClickListener {

    /**
     * Preference key under which the app version code is saved after the rate or feedback choice.
     */
    public static final String ENCOUTAGE_SAVE_VERSION_KEY = "ENCOUTAGE_KEY";

    /**
     * Preference key holding an absolute time in milliseconds, seven days after the "not now"
     * click.
     */
    public static final String UNCARED_7_DAY_KEY = "DAY_COUNT_KEY";

    /**
     * Length in milliseconds of both slide animations.
     */
    private static final int mAnimDuration = 400;

    //////////动画////////////
    private ObjectAnimator mShowAnim = null;
    private ObjectAnimator mHideAnim = null;

    private Context context;

    private View llRootView;

    private TextView tvUncared;
    private TextView tvEncourage;
    private TextView tvComplain;
    private TextView tvTips;

    public interface OnHideDialogListener {

        void onDismissDialog();
    }

    private OnHideDialogListener onHideDialogListener = null;

    public AppraiseAppDialog(Context context) {
        super(context, R.style.weight_nutrition_trip_dialog_style);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.appraise_app_dialog);
        this.context = context;
        initView();
        setWindowSize();
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        llRootView = (View) findViewById(R.id.fl_appraise_parent);
        tvUncared = (TextView) findViewById(R.id.tv_appraise_uncared);
        tvTips = (TextView) findViewById(R.id.tv_appraise_tips);
        tvEncourage = (TextView) findViewById(R.id.tv_appraise_encourage);
        tvComplain = (TextView) findViewById(R.id.tv_appraise_complain);
        tvEncourage.setOnClickListener(this);
        tvComplain.setOnClickListener(this);
        tvUncared.setOnClickListener(this);
        // Returning true for every key consumes it, so the back key never cancels the dialog;
        // together with setCanceledOnTouchOutside(false), the user can only leave through the
        // three choices.
        setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    event.getRepeatCount();
                }
                return true;
            }
        });
    }

    /**
     * 设置窗口显示
     */
    private void setWindowSize() {
        // Makes the window background transparent and stretches the window to the full screen
        // width, centered, so the layout's own root decides how the card looks.
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.gravity = Gravity.CENTER;
        Rect rect = new Rect();
        View view = dialogWindow.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        lp.width = (int) LocalDisplay.SCREEN_WIDTH_PIXELS;
        dialogWindow.setAttributes(lp);
    }

    private void initAnim() {

        // Slides the root in from the right edge, moving translationX from the screen width to 0;
        // the hide animation below is the reverse, and both listeners are empty, so nothing runs
        // when they end.
        mShowAnim = ObjectAnimator.ofFloat(llRootView, "translationX", LocalDisplay.SCREEN_WIDTH_PIXELS, 0);
        mShowAnim.setDuration(mAnimDuration);
        mShowAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mHideAnim = ObjectAnimator.ofFloat(llRootView, "translationX", 0, LocalDisplay.SCREEN_WIDTH_PIXELS);
        mHideAnim.setDuration(mAnimDuration);
        mHideAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        String code = null;
        if (v == tvUncared) {

            // 7 * 24 * 60 * 60 * 1000 = 604800000 ms, which still fits in an int before it is
            // added to the long current time.
            long timeout = System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000;
            Logcat.dLog("timeout = " + timeout);
            PreferenceUtil.getInstance(context).saveLong(UNCARED_7_DAY_KEY, timeout);
            // Analytics code: 2 for not now, 1 for rating, 3 for feedback; it stays null if the
            // view was none of the three, and collectDataV4_2 then reports nothing.
            code = "2";
        } else if (tvEncourage == v) {
            PregHomeTools.appraiseApp2AppStroe(context);
            saveHideDialogPreference();
            code = "1";
        } else if (tvComplain == v) {
            WebViewAct.startInstance(context, "帮助与反馈", PPHttpUrl.HELP_BACKFEED_H5_URL + "&pagetab=feedback");
            saveHideDialogPreference();
            code = "3";
        }
        // Runs after every branch, so each choice also closes the dialog once its action has been
        // started.
        collectDataV4_2(code);
        hideDialog();
    }

    /**
     * 保存隐藏的版本号，再次之前不再提示
     */
    private void saveHideDialogPreference() {
        // Stores the installed version code rather than a time, unlike the "not now" branch.
        int versionCode = Tools.getVersionCode(context);
        Logcat.dLog("versionCode = " + versionCode);
        PreferenceUtil.getInstance(context).saveInt(ENCOUTAGE_SAVE_VERSION_KEY, versionCode);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Dismisses first and then notifies the listener, so the callback sees the dialog already
     * closed.
     */
    public void hideDialog() {
        dismiss();
        if (onHideDialogListener != null) {
            onHideDialogListener.onDismissDialog();
        }
    }

    public void setOnHideDialogListener(OnHideDialogListener onHideDialogListener) {
        this.onHideDialogListener = onHideDialogListener;
    }

    /**
     * 收集点击事件
     *
     * @param position 点击事件
     */
    private void collectDataV4_2(String position) {
        // A null or empty code is not reported.
        if (PregHomeTools.isEmpty(position)) {
            return;
        }
        List<String> list = new ArrayList<String>();
        list.add(position);
        // Sends the single code as a one-item list under event 21203.
        PregHomeTools.collectSDkStringData(context, "21203", list);
    }
}
