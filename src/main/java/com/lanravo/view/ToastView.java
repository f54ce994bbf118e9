package com.lanravo.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A small popup text message. A Toast can be created via
 * {@link #makeText(Activity, TextView, String, String, int) makeText()}.
 * Once the Toast has been created, you can call {@link #show()},{@link #hide()}
 * to display or hide it, or setView()
 */
public class ToastView {
    /**
     * mNextView and othermsg are static, so they are shared by every instance. The latest
     * makeText() or setView() wins.
     */
    final static String TAG = "Toast";
    final static boolean localLOGV = false;

    public static final int LENGTH_SHORT = 0;

    public static final int LENGTH_LONG = 1;

    final Handler mHandler = new Handler();

    /**
     * Posted through the handler, so it runs after show() has already built the timer.
     */
    final Runnable mShow = new Runnable() {
        public void run() {
            if (mNextView != null) {
                mNextView.setVisibility(View.VISIBLE);
                // With extra text set, a click on the view opens the verify hint dialog.
                if (!StringUtils.isEmpty(othermsg)) {
                    mNextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            verifyHintDialog = VerifyHintDialog
                                    .createDialog(mContext);
                            verifyHintDialog.show();
                        }
                    });
                }
                // Hides after 3 s whatever mDuration holds.
                timer.schedule(timerTask, 3 * 1000);
            }
        }
    };

    /**
     * Timer-thread messages land here on the creating thread. hide() then posts mHide to mHandler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hide();
        }
    };

    final Runnable mHide = new Runnable() {
        public void run() {
            if (mNextView != null) {
                mNextView.setVisibility(View.INVISIBLE);
            }
            // Clears the shared view, so calling show() again needs a new makeText() or setView()
            // first.
            mNextView = null;
            clearTimer();
        }
    };

    final Activity mContext;

    Timer timer;
    TimerTask timerTask;
    Dialog verifyHintDialog;
    /**
     * 其他提示语
     */
    static String othermsg;
    static View mNextView;
    int mDuration;

    public void setView(View view) {
        mNextView = view;
    }

    /**
     * Return the view to show.
     *
     * @see #setView(View)
     */
    public View getView() {
        return mNextView;
    }

    /**
     * Set the duration value.
     *
     * @see #LENGTH_SHORT
     * @see #LENGTH_LONG
     */
    public void setDuration(int duration) {
        mDuration = duration;
    }

    /**
     * Return the duration.
     *
     * @see #setDuration
     */
    public int getDuration() {
        return mDuration;
    }

    /**
     * Construct an empty Toast object. You must call {@link #setView} before
     * you can call {@link #show}.
     */
    public ToastView(Activity context) {
        mContext = context;
    }

    /**
     * Make a toast that shows its message in the given text view.
     *
     * @param context  The activity to use.
     * @param txview   The text view to show the message in.
     * @param smsg     The text to show.
     * @param otherMsg Extra underlined text; a click on the view then opens the verify hint dialog.
     * @param duration Either {@link #LENGTH_SHORT} or {@link #LENGTH_LONG}
     */
    public static ToastView makeText(Activity context, TextView txview,
                                     String smsg, String otherMsg, int duration) {
        ToastView result = new ToastView(context);
        // A null view or an empty message gives a toast with no view to show, so show() does
        // nothing visible.
        if (txview != null && !StringUtils.isEmpty(smsg)) {
            // Full-width commas become ASCII commas in both the message and the extra text.
            String msg = smsg.replace('，', ',');
            if (!StringUtils.isEmpty(otherMsg)) {
                othermsg = otherMsg.replace('，', ',');
                // The extra text is underlined after a comma through HTML.
                txview.setText(Html.fromHtml(msg + "<u>," + othermsg
                        + "</u>"));
            } else {
                txview.setText(msg);
            }
            mNextView = txview;
            result.mDuration = duration;
            mNextView = txview;
        }
        return result;
    }

    /**
     * Show the view; it hides itself three seconds later.
     */
    public void show() {
        mHandler.post(mShow);
        initTimer();
    }

    /**
     * Hide the view if it's showing. Normally the view hides itself three
     * seconds after {@link #show()}.
     */
    public void hide() {
        mHandler.post(mHide);
    }

    /**
     * New Timer and TimerTask on every show(), since cancelled ones can't be reused.
     */
    private void initTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
    }

    private void clearTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }
}
