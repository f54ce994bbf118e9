/*
 * Shows a robot entry icon that either sets one still frame or plays a 14-frame animation by
 * swapping drawables. When the opening animation ends, a background task reads a per-user flag
 * from the default shared preferences. That result decides whether a first-time prompt appears in
 * a host-supplied prompt layout or RobotManager starts requesting message counts right away. After
 * that the icon replays a short animation loop with pauses. showPopup does nothing until
 * setPromptLayout has supplied the layout, and both mFromPage and the flag passed to show can
 * suppress the prompt.
 */
package com.lanravo.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.robot.RobotManager;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.lib_home.R;

/**
 * 妈宝机器人入口view
 *
 */

public class RobotEntranceView extends RelativeLayout {

    /**
     * When false, show only sets the first frame and no prompt check or idle loop runs.
     */
    private boolean isDisplayAnim = true;
    /**
     * Checked in onPostExecute apart from the flag given to show; a value of FROM_PREG here blocks
     * the prompt even if show was called with FROM_LMB.
     */
    public int mFromPage = FROM_LMB;
    public static final int FROM_LMB = 1;
    public static final int FROM_PREG = 2;

    /**
     * Created in the constructor and kept GONE until show is called.
     */
    private ImageView mImagView;
    private RelativeLayout mPromptLayout;//提示布局
    /**
     * When false, showPopup still sets the text and click handler but leaves the layout GONE.
     */
    private boolean isShowPromptLayout = true;
    private Context mContext;

    public RobotEntranceView(Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mImagView = new ImageView(context);
        // Wrap width, full parent height.
        LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mImagView, param);
        mImagView.setVisibility(GONE);
    }

    public void setDisplayAnim(boolean displayAnim) {
        isDisplayAnim = displayAnim;
    }

    /**
     * flag is forwarded to startSelfAnim, where only FROM_PREG changes behaviour.
     */
    public void show(int flag) {
        mImagView.setVisibility(VISIBLE);
        if (isDisplayAnim) {
            startSelfAnim(flag);
        } else {
            mImagView.setImageResource(R.drawable.lmb_7500_jqrrk_xl_icon_1);
        }

    }

    private void startSelfAnim(final int fromFlag) {

        final int[] animRobotSourc = new int[]{
                R.drawable.lmb_7500_jqrrk_xl_icon_1,
                R.drawable.lmb_7500_jqrrk_xl_icon_2,
                R.drawable.lmb_7500_jqrrk_xl_icon_3,
                R.drawable.lmb_7500_jqrrk_xl_icon_4,
                R.drawable.lmb_7500_jqrrk_xl_icon_5,
                R.drawable.lmb_7500_jqrrk_xl_icon_6,
                R.drawable.lmb_7500_jqrrk_xl_icon_7,
                R.drawable.lmb_7500_jqrrk_xl_icon_8,
                R.drawable.lmb_7500_jqrrk_xl_icon_9,
                R.drawable.lmb_7500_jqrrk_xl_icon_10,
                R.drawable.lmb_7500_jqrrk_xl_icon_11,
                R.drawable.lmb_7500_jqrrk_xl_icon_12,
                R.drawable.lmb_7500_jqrrk_xl_icon_13,
                R.drawable.lmb_7500_jqrrk_xl_icon_14

        };
        // Animates an index from 0 to 13, so each update value maps directly to one frame; length
        // - 1 keeps the index inside the array.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, animRobotSourc.length - 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int index = (int) animation.getAnimatedValue();
                mImagView.setImageResource(animRobotSourc[index]);
            }
        });
        // 420 ms per pass with repeat count 2 gives three passes, about 1.26 s, before
        // onAnimationEnd runs.
        valueAnimator.setDuration(420);
        valueAnimator.setRepeatCount(2);
        valueAnimator.start();
        valueAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Read once on the main thread and used by both the background check and the
                // popup.
                final String text = RobotManager.getInstance().default_prompt_msg;

                new AsyncTask<String, String, Boolean>() {
                    @Override
                    protected Boolean doInBackground(String... strings) {
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                        // The key carries the uid, so each account has its own flag; the default
                        // false means the prompt has not been shown yet.
                        boolean isRobotPromptShowed = sp.getBoolean("isRobotPromptShowed_" + AppManagerWrapper.getInstance().getAppManger().getUid(mContext), false);
                        if (!isRobotPromptShowed && !TextUtils.isEmpty(text)) {
                            // From FROM_PREG the flag is stored as true without showing anything,
                            // so later calls from any page skip the prompt for this user.
                            if (fromFlag == FROM_PREG) {
                                // 首页进入时不弹提示,直接记为已展示
                                sp.edit().putBoolean("isRobotPromptShowed_" + AppManagerWrapper.getInstance().getAppManger().getUid(mContext), true).commit();
                                return false;
                            }
                            return true;
                        }
                        // Flag already set or empty prompt text: no prompt.
                        return false;
                    }


                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        super.onPostExecute(aBoolean);
                        // The prompt appears only if the check passed and mFromPage isn't
                        // FROM_PREG. Otherwise message-count requests start now; when the prompt
                        // does appear, they start on its click instead.
                        if (aBoolean && (FROM_PREG != mFromPage)) {
                            showPopup(text, true);
                        } else {
                            RobotManager.getInstance().startRequestMsgNum();
                        }
                    }
                }.execute();

                // Idle loop animator: 420 ms with repeat count 1 gives two passes, about 0.84 s
                // per run.
                final ValueAnimator valueAnimator1 = ValueAnimator.ofInt(0, animRobotSourc.length - 1);
                valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int index = (int) animation.getAnimatedValue();
                        mImagView.setImageResource(animRobotSourc[index]);
                    }
                });
                valueAnimator1.setDuration(420);
                valueAnimator1.setRepeatCount(1);
                valueAnimator1.addListener(new ValueAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Each finished run schedules the next one 3 s later, giving a repeating
                        // cycle of 0.84 s of animation and 3 s of rest.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                valueAnimator1.start();
                            }
                        }, 3 * 1000);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });


                // The first idle run starts 1 s after the opening animation ends.
                RobotEntranceView.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        valueAnimator1.start();
                    }
                }, 1 * 1000);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }


    /**
     * isRobotPrompt marks the first-time prompt, whose click also sets the per-user flag and
     * starts message-count requests. Every click opens the send-message screen with "100" and
     * hides the layout.
     */
    public void showPopup(String content, final boolean isRobotPrompt) {

        // No-op until setPromptLayout has been called.
        if (mPromptLayout == null)
            return;
        mPromptLayout.setVisibility(isShowPromptLayout ? VISIBLE : GONE);
        TextView textView = (TextView) mPromptLayout.findViewById(R.id.content_text);
        // Null or empty content becomes an empty label.
        textView.setText(TextUtils.isEmpty(content) ? "" : content);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRobotPrompt) {
                    RobotManager.getInstance().startRequestMsgNum();
                    // Same per-uid key the background check reads, so once the user clicks, the
                    // prompt won't appear again for them.
                    PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("isRobotPromptShowed_" + AppManagerWrapper.getInstance().getAppManger().getUid(mContext), true).commit();
                }
                RobotManager.getInstance().startSendMsgActivity(mContext, "100");
                mPromptLayout.setVisibility(GONE);
            }
        });

    }

    public void setShowPromptLayout(boolean showPromptLayout) {
        isShowPromptLayout = showPromptLayout;
    }

    public void setPromptLayout(RelativeLayout promptLayout) {
        mPromptLayout = promptLayout;
    }
}
