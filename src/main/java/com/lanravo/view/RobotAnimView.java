/*
 * Builds a full-screen robot intro overlay: a frame-by-frame robot image, two text images that
 * widen in turn, and a start button. init() inflates the layout, picks one of two asset sets and
 * curve tracks from isRight, wires the callbacks and starts the robot and text animations
 * together. Tapping start hides the dialog frame and, if enabled, runs the BezierView track; the
 * track's progress fades the overlay and its end hides this view and notifies the end listener.
 * isRight must be set before init(), because only init() and the animations it starts read it.
 */
package com.lanravo.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_home.R;

import java.util.Arrays;

public class RobotAnimView extends RelativeLayout{
    public RobotAnimView(Context context) {
        this(context, null);
    }

    public RobotAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Defaults to true, so the start button runs the curve track unless a caller turns it off
     * before tapping.
     */
    private boolean isDisplayTrackAnim = true;
    private ImageView mTextImage1;
    private ImageView mTextImage2;
    private ImageView mRobotImg;
    /**
     * Overlay whose alpha is animated from 0.7 down to 0 once the track reaches its midpoint.
     */
    private View mengView;
    private ImageButton mStartButton;
    /**
     * Chooses between two mirrored setups: true uses the 7600 drawables and points2, false uses
     * the 7500 drawables and points.
     */
    private boolean isRight;
    private BezierView mBezierView;
    
    /**
     * Only stores the flag; it has an effect only when called before init(), which is where
     * images, the track and the frame arrays are chosen.
     */
    public void isRight(boolean isRight) {
        this.isRight = isRight;
    }
    
    
    public void setDisplayTrackAnim(boolean isDisplayTrackAnim) {
        this.isDisplayTrackAnim = isDisplayTrackAnim;
    }
    
    /**
     * Must run once, after isRight and setDisplayTrackAnim are set, and starts both intro
     * animations straight away.
     */
    public void init() {
        inflate(getContext(), R.layout.robot_anim_layout, this);
        mTextImage1 = (ImageView) findViewById(R.id.text1);
        mTextImage2 = (ImageView) findViewById(R.id.text2);
        mRobotImg = (ImageView) findViewById(R.id.robot_dialog_img);
        mStartButton = (ImageButton) findViewById(R.id.start_btn);
        textFrame = (LinearLayout) findViewById(R.id.text_frame);
        mengView = findViewById(R.id.meng);
        mBezierView = (BezierView) findViewById(R.id.bezier);
        // The BezierView is given the same side flag as this view, so its drawing matches the
        // chosen point list.
        mBezierView.isRight(isRight);
        if (isRight) {
            mRobotImg.setImageResource(R.drawable.lmb_7600_jqrrk_xl_1);
            textFrame.setBackgroundResource(R.drawable.lmb_7600_jqrrk_dhk);
            mBezierView.setPointList(Arrays.asList(points2));
        } else {
            mRobotImg.setImageResource(R.drawable.lmb_7500_jqrrk_xl_1);
            textFrame.setBackgroundResource(R.drawable.lmb_7500_jqrrk_dhk);
            mBezierView.setPointList(Arrays.asList(points));
        }
        
        mBezierView.setAnimLinstener(new BezierView.AnimLinstener() {
            
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // halfway along the track, fade out the overlay
                if (f == 0.5f) {
                    ValueAnimator anim = ValueAnimator.ofFloat(0.7f, 0.0f);
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float f = (float) animation.getAnimatedValue();
                            mengView.setAlpha(f);
                        }
                    });
                    anim.setDuration(400);
                    anim.start();
                }
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                // The whole overlay, track included, is removed from layout before the end
                // listener is told, so the listener sees it already gone.
                setVisibility(GONE);
                if (mListener != null) {
                    mListener.onDialogAnimationEnd();
                }
            }
        });
        mStartButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Hiding the dialog frame leaves only the track (if shown) and the overlay
                // visible.
                findViewById(R.id.dialog_frame).setVisibility(GONE);
                // With track display off, no track is started here, so nothing in this class hides
                // the view or calls the end listener; the start listener is still called.
                if (isDisplayTrackAnim) {
                    mBezierView.setVisibility(View.VISIBLE);
                    mBezierView.startAnimation();
                }
                if (mOnClickStartListener != null) {
                    mOnClickStartListener.onClick();
                }
            }
        });
        startAnim();
    }
    
    /**
     * Robot and text animations run at the same time; each builds its own AnimatorSet.
     */
    private void startAnim() {
        startRobotAmin();
        startTextAinim();
    }

    /**
     * Plays two frame sequences into one ImageView by animating an integer index into a drawable
     * array and setting that resource on each update.
     */
    private void startRobotAmin() {
        ValueAnimator animation1;
        if (isRight) {
            // The range 0..length-1 covers every entry; source1 and source1_7600 each hold 29
            // frames, so the index runs 0 to 28 over 1189 ms.
            animation1 = ValueAnimator.ofInt(0, source1_7600.length - 1);
            animation1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int resId = source1_7600[(int) animation.getAnimatedValue()];
                    mRobotImg.setImageResource(resId);
                }
            });
        } else {
            animation1 = ValueAnimator.ofInt(0, source1.length - 1);
            animation1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int resId = source1[(int) animation.getAnimatedValue()];
                    mRobotImg.setImageResource(resId);
                }
            });
        }
        // Frames are not held for equal times: the animator's easing decides how long each index
        // lasts, so 29 frames in 1189 ms is only about 41 ms each on average.
        animation1.setDuration(1189);
        
        ValueAnimator animation2;
        if (isRight) {
            // Second sequence: source2 and source2_7600 hold 24 frames, so the index runs 0 to 23
            // over 984 ms.
            animation2 = ValueAnimator.ofInt(0, source2_7600.length - 1);
            animation2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int resId = source2_7600[(int) animation.getAnimatedValue()];
                    mRobotImg.setImageResource(resId);
                }
            });
        } else {
            animation2 = ValueAnimator.ofInt(0, source2.length - 1);
            animation2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int resId = source2[(int) animation.getAnimatedValue()];
                    mRobotImg.setImageResource(resId);
                }
            });
        }
        
        // The 840 ms delay counts from the end of the first sequence, because of the after()
        // ordering below; during it the image stays on the last frame set, which is frame 1 since
        // the first array ends with it.
        animation2.setStartDelay(840);
        animation2.setDuration(984);
        
        AnimatorSet animatorSet = new AnimatorSet();
        // play(animation2).after(animation1) runs them in sequence: total length is 1189 + 840 +
        // 984 = 3013 ms.
        AnimatorSet.Builder play = animatorSet.play(animation2);
        play.after(animation1);
        animatorSet.start();
    }

    /**
     * Frames 1 to 14 played twice, plus a final frame 1 so the robot rests on its first pose
     * before the second sequence.
     */
    private int[] source1 = new int[] {
            R.drawable.lmb_7500_jqrrk_xl_1,R.drawable.lmb_7500_jqrrk_xl_2,R.drawable.lmb_7500_jqrrk_xl_3,R.drawable.lmb_7500_jqrrk_xl_4,R.drawable.lmb_7500_jqrrk_xl_5,
            R.drawable.lmb_7500_jqrrk_xl_6,R.drawable.lmb_7500_jqrrk_xl_7,R.drawable.lmb_7500_jqrrk_xl_8,R.drawable.lmb_7500_jqrrk_xl_9,R.drawable.lmb_7500_jqrrk_xl_10,
            R.drawable.lmb_7500_jqrrk_xl_11,R.drawable.lmb_7500_jqrrk_xl_12,R.drawable.lmb_7500_jqrrk_xl_13,R.drawable.lmb_7500_jqrrk_xl_14,
            //重复
            R.drawable.lmb_7500_jqrrk_xl_1,R.drawable.lmb_7500_jqrrk_xl_2,R.drawable.lmb_7500_jqrrk_xl_3,R.drawable.lmb_7500_jqrrk_xl_4,R.drawable.lmb_7500_jqrrk_xl_5,
            R.drawable.lmb_7500_jqrrk_xl_6,R.drawable.lmb_7500_jqrrk_xl_7,R.drawable.lmb_7500_jqrrk_xl_8,R.drawable.lmb_7500_jqrrk_xl_9,R.drawable.lmb_7500_jqrrk_xl_10,
            R.drawable.lmb_7500_jqrrk_xl_11,R.drawable.lmb_7500_jqrrk_xl_12,R.drawable.lmb_7500_jqrrk_xl_13,R.drawable.lmb_7500_jqrrk_xl_14,R.drawable.lmb_7500_jqrrk_xl_1
    };
    
    /**
     * Same layout as source1 but with the 7600 drawables, used when isRight is true.
     */
    private int[] source1_7600 = new int[] {
            R.drawable.lmb_7600_jqrrk_xl_1,R.drawable.lmb_7600_jqrrk_xl_2,R.drawable.lmb_7600_jqrrk_xl_3,R.drawable.lmb_7600_jqrrk_xl_4,R.drawable.lmb_7600_jqrrk_xl_5,
            R.drawable.lmb_7600_jqrrk_xl_6,R.drawable.lmb_7600_jqrrk_xl_7,R.drawable.lmb_7600_jqrrk_xl_8,R.drawable.lmb_7600_jqrrk_xl_9,R.drawable.lmb_7600_jqrrk_xl_10,
            R.drawable.lmb_7600_jqrrk_xl_11,R.drawable.lmb_7600_jqrrk_xl_12,R.drawable.lmb_7600_jqrrk_xl_13,R.drawable.lmb_7600_jqrrk_xl_14,
            //重复
            R.drawable.lmb_7600_jqrrk_xl_1,R.drawable.lmb_7600_jqrrk_xl_2,R.drawable.lmb_7600_jqrrk_xl_3,R.drawable.lmb_7600_jqrrk_xl_4,R.drawable.lmb_7600_jqrrk_xl_5,
            R.drawable.lmb_7600_jqrrk_xl_6,R.drawable.lmb_7600_jqrrk_xl_7,R.drawable.lmb_7600_jqrrk_xl_8,R.drawable.lmb_7600_jqrrk_xl_9,R.drawable.lmb_7600_jqrrk_xl_10,
            R.drawable.lmb_7600_jqrrk_xl_11,R.drawable.lmb_7600_jqrrk_xl_12,R.drawable.lmb_7600_jqrrk_xl_13,R.drawable.lmb_7600_jqrrk_xl_14,R.drawable.lmb_7600_jqrrk_xl_1
    };
    
    /**
     * Frames 15 to 26 played twice, with no trailing rest frame, so the animation stops on frame
     * 26.
     */
    private int[] source2 = new int[] {
            R.drawable.lmb_7500_jqrrk_xl_15,R.drawable.lmb_7500_jqrrk_xl_16,R.drawable.lmb_7500_jqrrk_xl_17,R.drawable.lmb_7500_jqrrk_xl_18,R.drawable.lmb_7500_jqrrk_xl_19,
            R.drawable.lmb_7500_jqrrk_xl_20,R.drawable.lmb_7500_jqrrk_xl_21,R.drawable.lmb_7500_jqrrk_xl_22,R.drawable.lmb_7500_jqrrk_xl_23,R.drawable.lmb_7500_jqrrk_xl_24,
            R.drawable.lmb_7500_jqrrk_xl_25,R.drawable.lmb_7500_jqrrk_xl_26,
            //重复
            R.drawable.lmb_7500_jqrrk_xl_15,R.drawable.lmb_7500_jqrrk_xl_16,R.drawable.lmb_7500_jqrrk_xl_17,R.drawable.lmb_7500_jqrrk_xl_18,R.drawable.lmb_7500_jqrrk_xl_19,
            R.drawable.lmb_7500_jqrrk_xl_20,R.drawable.lmb_7500_jqrrk_xl_21,R.drawable.lmb_7500_jqrrk_xl_22,R.drawable.lmb_7500_jqrrk_xl_23,R.drawable.lmb_7500_jqrrk_xl_24,
            R.drawable.lmb_7500_jqrrk_xl_25,R.drawable.lmb_7500_jqrrk_xl_26
    };
    
    /**
     * Same layout as source2 but with the 7600 drawables, used when isRight is true.
     */
    private int[] source2_7600 = new int[] {
            R.drawable.lmb_7600_jqrrk_xl_15,R.drawable.lmb_7600_jqrrk_xl_16,R.drawable.lmb_7600_jqrrk_xl_17,R.drawable.lmb_7600_jqrrk_xl_18,R.drawable.lmb_7600_jqrrk_xl_19,
            R.drawable.lmb_7600_jqrrk_xl_20,R.drawable.lmb_7600_jqrrk_xl_21,R.drawable.lmb_7600_jqrrk_xl_22,R.drawable.lmb_7600_jqrrk_xl_23,R.drawable.lmb_7600_jqrrk_xl_24,
            R.drawable.lmb_7600_jqrrk_xl_25,R.drawable.lmb_7600_jqrrk_xl_26,
            //重复
            R.drawable.lmb_7600_jqrrk_xl_15,R.drawable.lmb_7600_jqrrk_xl_16,R.drawable.lmb_7600_jqrrk_xl_17,R.drawable.lmb_7600_jqrrk_xl_18,R.drawable.lmb_7600_jqrrk_xl_19,
            R.drawable.lmb_7600_jqrrk_xl_20,R.drawable.lmb_7600_jqrrk_xl_21,R.drawable.lmb_7600_jqrrk_xl_22,R.drawable.lmb_7600_jqrrk_xl_23,R.drawable.lmb_7600_jqrrk_xl_24,
            R.drawable.lmb_7600_jqrrk_xl_25,R.drawable.lmb_7600_jqrrk_xl_26
    };
    
    private LinearLayout textFrame;
    
    /**
     * Track for the left side: 21 points in pixels, converted from dp when the class loads,
     * starting near (197, 217) dp and moving up and to the left to (28, 40) dp.
     */
    private static Point[] points = {new Point(LocalDisplay.dp2px(197), LocalDisplay.dp2px(217)), new Point(LocalDisplay.dp2px(196), LocalDisplay.dp2px(197)), new Point(LocalDisplay.dp2px(194), LocalDisplay.dp2px(180)), new Point(LocalDisplay.dp2px(192), LocalDisplay.dp2px(163)), new Point(LocalDisplay.dp2px(188), LocalDisplay.dp2px(146)), new Point(LocalDisplay.dp2px(182), LocalDisplay.dp2px(129)), new Point(LocalDisplay.dp2px(171), LocalDisplay.dp2px(116)),new Point(LocalDisplay.dp2px(160), LocalDisplay.dp2px(121))
        ,new Point(LocalDisplay.dp2px(152), LocalDisplay.dp2px(128)),new Point(LocalDisplay.dp2px(142), LocalDisplay.dp2px(143)),new Point(LocalDisplay.dp2px(132), LocalDisplay.dp2px(136)),new Point(LocalDisplay.dp2px(124), LocalDisplay.dp2px(123)),
        new Point(LocalDisplay.dp2px(111), LocalDisplay.dp2px(109)),new Point(LocalDisplay.dp2px(102), LocalDisplay.dp2px(95)),new Point(LocalDisplay.dp2px(94), LocalDisplay.dp2px(80)),new Point(LocalDisplay.dp2px(88), LocalDisplay.dp2px(65)),new Point(LocalDisplay.dp2px(78), LocalDisplay.dp2px(50)),new Point(LocalDisplay.dp2px(70), LocalDisplay.dp2px(36)),new Point(LocalDisplay.dp2px(50), LocalDisplay.dp2px(25)),new Point(LocalDisplay.dp2px(37), LocalDisplay.dp2px(30)),new Point(LocalDisplay.dp2px(28), LocalDisplay.dp2px(40))};
    
    /**
     * Track for the right side: 21 points with the same y values as points, but x moving right
     * from 198 dp to 285 dp.
     */
    private static Point[] points2 = {new Point(LocalDisplay.dp2px(198), LocalDisplay.dp2px(217)), new Point(LocalDisplay.dp2px(200), LocalDisplay.dp2px(197)), new Point(LocalDisplay.dp2px(202), LocalDisplay.dp2px(180)), new Point(LocalDisplay.dp2px(203), LocalDisplay.dp2px(163)), new Point(LocalDisplay.dp2px(205), LocalDisplay.dp2px(146)), new Point(LocalDisplay.dp2px(208), LocalDisplay.dp2px(129)), new Point(LocalDisplay.dp2px(212), LocalDisplay.dp2px(116)),new Point(LocalDisplay.dp2px(223), LocalDisplay.dp2px(121))
        ,new Point(LocalDisplay.dp2px(233), LocalDisplay.dp2px(128)),new Point(LocalDisplay.dp2px(241), LocalDisplay.dp2px(143)),new Point(LocalDisplay.dp2px(249), LocalDisplay.dp2px(136)),new Point(LocalDisplay.dp2px(248), LocalDisplay.dp2px(123)),
        new Point(LocalDisplay.dp2px(251), LocalDisplay.dp2px(109)),new Point(LocalDisplay.dp2px(252), LocalDisplay.dp2px(95)),new Point(LocalDisplay.dp2px(254), LocalDisplay.dp2px(80)),new Point(LocalDisplay.dp2px(256), LocalDisplay.dp2px(65)),new Point(LocalDisplay.dp2px(258), LocalDisplay.dp2px(50)),new Point(LocalDisplay.dp2px(260), LocalDisplay.dp2px(36)),new Point(LocalDisplay.dp2px(270), LocalDisplay.dp2px(25)),new Point(LocalDisplay.dp2px(282), LocalDisplay.dp2px(30)),new Point(LocalDisplay.dp2px(285), LocalDisplay.dp2px(40))};

    /**
     * Reveals the two text images by animating their layout widths, the first to 150 dp and then
     * the second to 185 dp.
     */
    private void startTextAinim() {
        mTextImage1.setVisibility(View.VISIBLE);
        mTextImage2.setVisibility(View.VISIBLE);
        // Both widths are zeroed before starting; without this the second image would show at full
        // width for the whole second that it waits for the first animator to finish.
        setText1Width(0);
        setText2Width(0);
        // ObjectAnimator finds setText1Width and setText2Width by property name through
        // reflection, so those setters must stay public and keep these names or the animation
        // silently does nothing.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofInt(this, "text1Width", 0, LocalDisplay.dp2px(150));
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofInt(this, "text2Width", 0, LocalDisplay.dp2px(185));
        AnimatorSet animatorSet = new AnimatorSet();
        // The set's duration applies to each child animator, so each width grows over 1000 ms and
        // the two together take 2000 ms.
        animatorSet.setDuration(1000);
        AnimatorSet.Builder play = animatorSet.play(objectAnimator2);
        play.after(objectAnimator1);
        animatorSet.start();
        objectAnimator2.addListener(new Animator.AnimatorListener() {
            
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
    }
    
    /**
     * Animation target for the "text1Width" property; each call changes the layout params width
     * and reapplies them, which triggers a new layout pass.
     */
    public void setText1Width(int width) {
        ViewGroup.LayoutParams layoutParams = mTextImage1.getLayoutParams();
        layoutParams.width = width;
        mTextImage1.setLayoutParams(layoutParams);
    }
    
    /**
     * Animation target for the "text2Width" property; same steps as setText1Width but for the
     * second text image.
     */
    public void setText2Width(int width) {
        ViewGroup.LayoutParams layoutParams = mTextImage2.getLayoutParams();
        layoutParams.width = width;
        mTextImage2.setLayoutParams(layoutParams);
    }
    
    /**
     * Called once the track animation ends, after this view has been set to GONE; may be null.
     */
    private DialogAnimEndLinstener mListener;
    public void setAnimEndLinstener(DialogAnimEndLinstener mListener) {
        this.mListener = mListener;
    }
    public interface DialogAnimEndLinstener {
        void onDialogAnimationEnd();
    }
    
    /**
     * Called on every start-button tap, whether or not the track is shown; may be null.
     */
    private OnClickStartListener mOnClickStartListener;
    public void setOnClickStartListener(OnClickStartListener l) {
        mOnClickStartListener = l;
    }
    public interface OnClickStartListener {
        void onClick();
    }
    
    // consume all touches so views underneath do not receive them
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Children such as the start button still get taps first, because touch dispatch reaches
        // them before this handler runs.
        return true;
    }
}
