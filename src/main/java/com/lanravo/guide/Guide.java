/*
 * Shows a guide overlay over an Activity: a full-screen FrameLayoutWithHole cut around a target
 * view, plus optional GuideView children placed around that hole. The builder-style setters only
 * store settings. usedOn registers a one-shot layout listener that, once the target has been laid
 * out, does the rest in order: it builds the frame layout, attaches it to the content root, adds
 * and positions the float views, wires click dismissal, registers an observer that repositions
 * them on later layouts, and starts the optional countdown. cleanUp reverses all of this and can
 * be triggered by clicks, by the countdown or by the caller.
 */
package com.lanravo.guide;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * Created only through with(); the instance is configured by chained calls and shown once usedOn
 * has been given a non-null view.
 */
public class Guide {

    private Activity mActivity;

    /**
     * The target view the hole is cut around; every placement reads its screen location and
     * measured size.
     */
    private View mHoleView;

    /**
     * Null until the first layout listener fires, which is why cleanUp and updateFViewLocation
     * check it before use.
     */
    private FrameLayoutWithHole mFrameLayout;

    private GuideView guideViewFloat;

    private Overlay mOverlay;

    private UpdateLocationObserver updateLocationObserver = null;

    /**
     * Defaults to true and is handed to the frame layout when it is created.
     */
    private boolean isInterceptHViewBrother = true;

    /**
     * Exists only after showGuideDurations; without it the guide stays up until a click or an
     * explicit cleanUp.
     */
    private Handler mHandle;

    /**
     * Remaining display time in milliseconds, reduced by 1000 on each handler tick.
     */
    private long mDurationMS;

    /**
     * Forwarded to the frame layout only when no Overlay is configured.
     */
    public boolean mDisableSlideDismiss;

    private Guide(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 初始化 Guide
     *
     * @param activity
     * @return Guide 实例
     */
    public static Guide with(Activity activity) {
        return new Guide(activity);
    }

    /***
     * 配置镂空 View 必须调用次方法配置镂空 View
     * @param view
     */
    public Guide usedOn(View view) {
        // A null view leaves the guide unconfigured, so nothing is ever shown.
        if (view == null) {
            return this;
        }

        mHoleView = view;

        setupView();

        return this;
    }

    private void setupView() {

        // Everything else is deferred to this listener so that the hole view has a real screen
        // position and size. Settings are read only when it runs, so setters chained after usedOn
        // still take effect if they run before the next layout pass.
        mHoleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(16)
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the overlay is built only once, even though
                // later layouts fire the tree observer again.
                if (Build.VERSION.SDK_INT < 16) {
                    //noinspection deprecation
                    mHoleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mHoleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // The frame layout must exist before setupGuideView, because measureFloatGView
                // adds children to it and getFloatViewLocation reads its hole radius.
                mFrameLayout = new FrameLayoutWithHole(mActivity, mHoleView, mOverlay);
                mFrameLayout.setInterceptHViewBrother(isInterceptHViewBrother);
                if (mOverlay == null) {
                    mFrameLayout.setDisableClickGuideBg(mDisableSlideDismiss);
                }
                setupFrameLayout();
                setupGuideView();
                handleDisableClicking(mFrameLayout);
                // Registered only after the float views are placed; from now on, every global
                // layout re-checks their positions.
                updateLocationObserver = new UpdateLocationObserver(Guide.this);
                mHoleView.getViewTreeObserver().addOnGlobalLayoutListener(updateLocationObserver);
                if (mHandle != null) {
                    // The first message starts the countdown; see showGuideDurations for how it
                    // ticks.
                    mHandle.sendEmptyMessage(0);
                }
            }
        });

        // Forces a layout pass so the listener above is guaranteed to run even if the view is
        // already laid out.
        mHoleView.requestLayout();
    }

    private void handleDisableClicking(FrameLayoutWithHole frameLayout) {
        if (frameLayout == null) {
            return;
        }
        // With background clicks disabled, only the hole listener is installed, so tapping outside
        // the hole does nothing.
        if (frameLayout.mDisableClickGuideBg) {
            // 禁用监听事件
            frameLayout.setSoundEffectsEnabled(true);
            frameLayout.setHoleViewListener(new FrameLayoutWithHole.HoleViewListener() {
                @Override
                public void onclick() {
                    // Forwards the tap to the float hole view before tearing the overlay down, so
                    // its own click handler still runs.
                    performClickFloatGView(guideViewFloat.mFHoleView);
                    cleanUp();
                }
            });
            return;
        }

        // This path reads guideViewFloat, so it needs a GuideView to have been set when background
        // clicks are enabled.
        if (guideViewFloat.isClickable) {
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cleanUp();
                }
            });
        } else {
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cleanUp();
                }
            });
        }

        frameLayout.setHoleViewListener(new FrameLayoutWithHole.HoleViewListener() {
            @Override
            public void onclick() {
                performClickFloatGView(guideViewFloat.mFHoleView);
                cleanUp();
            }
        });
    }


    private void setupFrameLayout() {
        // setup GuideView on the top of activity
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        ViewGroup rootView =
                (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);

        // shift the layout up by the content view's screen offset so it also covers the status bar area
        int[] location = new int[2];
        rootView.getLocationOnScreen(location);

        // The negative top margin moves the overlay's top edge to screen y 0. For example, a
        // content view at screen y 75 gets a margin of -75. Because of this shift, screen y
        // coordinates can later be used directly as top margins.
        params.setMargins(0, -location[1], 0, 0);

        rootView.addView(mFrameLayout, params);
    }

    private void setupGuideView() {
        // Without a GuideView only the hole is drawn; no float views are added or animated.
        if (guideViewFloat == null) {
            return;
        }
        try {
            // The float hole view is added first, so its measured size is available when the
            // description view is placed relative to it.
            measureFloatGView(guideViewFloat.mFHoleView, true, 0);
            measureFloatGView(guideViewFloat.mGuideViewDesc, false, guideViewFloat.gravity);
        } catch (Exception e) {
        }

        guideViewFloat.startAnim();
    }

    private void performClickFloatGView(View v) {
        if (v != null) {
            v.performClick();
        }
    }

    private void measureFloatGView(View view, boolean isHoleView, int gravity) throws Exception {
        if (view == null) {
            return;
        }

        // Making the float view clickable keeps touches on it from falling through to the frame
        // layout's dismiss listener.
        view.setClickable(true);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        Point point;

        // The float hole view is always placed against the target hole. The description view goes
        // relative to the float hole view only when there is no Overlay and that view exists.
        if (isHoleView) {
            point = getFloatViewLocation(gravity, measuredWidth, measuredHeight);
        } else {
            if (null != mOverlay) {
                point = getFloatViewLocation(gravity, measuredWidth, measuredHeight);
            } else {
                if (null != guideViewFloat.mFHoleView) {
                    point = getFloatViewLocation(guideViewFloat.mFHoleView, gravity, measuredWidth, measuredHeight);
                } else {
                    point = getFloatViewLocation(gravity, measuredWidth, measuredHeight);
                }
            }
        }
        // Only the left and top margins carry the position; x and y come from screen coordinates,
        // as explained in setupFrameLayout.
        params.setMargins(point.x, point.y, 0, 0);
        mFrameLayout.addView(view, params);
    }


    public void updateFViewLocation() {
        if (mFrameLayout != null && mFrameLayout.getParent() != null && guideViewFloat != null) {
            // The 200 ms delay runs after the current layout has finished, so the measured sizes
            // and screen location read here are up to date.
            mFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateFViewLocation(guideViewFloat.mFHoleView, true, 0);
                    updateFViewLocation(guideViewFloat.mGuideViewDesc, false, guideViewFloat.gravity);
                }
            }, 200);
        }
    }

    private void updateFViewLocation(View fv, boolean isHoleView, int gravity) {
        if (fv == null) {
            return;
        }

        int measuredWidth = fv.getMeasuredWidth();
        int measuredHeight = fv.getMeasuredHeight();

        // A view whose width and height are both non-positive has not been measured yet, so
        // placing it is skipped.
        if (measuredWidth <= 0 && measuredHeight <= 0) {
            return;
        }

        Point point;
        if (isHoleView) {
            point = getFloatViewLocation(gravity, measuredWidth, measuredHeight);
        } else {
            if (null != mOverlay) {
                point = getFloatViewLocation(gravity, measuredWidth, measuredHeight);
            } else {
                if (null != guideViewFloat.mFHoleView) {
                    point = getFloatViewLocation(guideViewFloat.mFHoleView, gravity, measuredWidth, measuredHeight);
                } else {
                    point = getFloatViewLocation(gravity, measuredWidth, measuredHeight);
                }
            }
        }


        // The cast relies on fv having been added by measureFloatGView, which gave it
        // FrameLayout.LayoutParams.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fv.getLayoutParams();
        // Skipping unchanged margins ends the cycle: requestLayout causes another global layout,
        // which calls updateFViewLocation again. Without this check, each update would schedule
        // the next one.
        if (params.leftMargin == point.x && params.topMargin == point.y) {
            return;
        }

        params.setMargins(point.x, point.y, 0, 0);
        fv.requestLayout();
    }


    // ------------------------------------------------------------------------
    // APIS
    // ------------------------------------------------------------------------

    /**
     * 是否拦截镂空View同级向上触发事件
     *
     * @param isInterceptHViewBrother
     */
    public Guide setInterceptHViewBrother(boolean isInterceptHViewBrother) {
        this.isInterceptHViewBrother = isInterceptHViewBrother;
        return this;
    }

    /**
     * 禁用点击背景事件
     *
     * @param isDisable true(禁用) or false(允许)
     */
    public Guide setDisableSlideDismiss(boolean isDisable) {
        mDisableSlideDismiss = isDisable;
        return this;
    }

    /**
     * 配置 Overlay
     *
     * @param overlay
     */
    public Guide configOverlay(Overlay overlay) {
        this.mOverlay = overlay;
        return this;
    }

    /***
     * 配置浮层 View
     *
     * @param floatView
     */
    public Guide setUpGuideView(GuideView floatView) {
        this.guideViewFloat = floatView;
        return this;
    }

    /**
     * 显示时长(默认直到用户主动取消为止)
     *
     * @param durations Milliseconds
     * @return Guide
     */
    public Guide showGuideDurations(long durations) {
        mDurationMS = durations;
        // Each tick re-sends itself one second later until the remaining time is no longer
        // positive. For example, 2500 ms goes to 1500, then 500, then -500, and the next tick
        // calls cleanUp, about three seconds after the guide appears. A value of 0 or less
        // dismisses the guide on the first tick.
        mHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mDurationMS > 0) {
                    mHandle.sendEmptyMessageDelayed(0, 1000);
                    mDurationMS -= 1000;
                } else {
                    cleanUp();
                }
            }
        };
        return this;
    }

    /**
     * 获取浮层View坐标
     *
     * @param gravity
     * @param measuredWidth
     * @param measuredHeight
     * @return Point
     */
    private Point getFloatViewLocation(int gravity, int measuredWidth, int measuredHeight) {
        // Positions the float view around the target hole using the hole radius. Ring offsets are
        // also scaled by sin(π/4) for the diagonal codes 9 to 12, and unknown codes fall to the
        // default. For example, a hole at (100,300) sized 200x80 with radius 50 and a 120x40 float
        // view gives, for code 4, y = 300+80+50 = 430 and x = 100+100-60 = 140.
        int marginX = guideViewFloat.marginX;
        int marginY = guideViewFloat.marginY;
        int radius = mFrameLayout.getHoleViewRadius();

        Point point = new Point();
        int[] locations = new int[2];
        mHoleView.getLocationOnScreen(locations);
        int xLocation = locations[0];
        int yLocation = locations[1];

        // gravity codes 0..12 place the float view around the hole
        switch (gravity) {
            case 0:
                point.y = yLocation + mHoleView.getMeasuredHeight() / 2 - measuredHeight / 2;
                // Unlike the other cases, code 0 applies no marginY, only marginX.
                point.x = xLocation + mHoleView.getMeasuredWidth() / 2 - measuredWidth / 2 + marginX;

                break;
            case 1:
                point.y = yLocation + mHoleView.getMeasuredHeight() / 2 - measuredHeight / 2 + marginY;
                point.x = xLocation - measuredWidth + marginX;

                break;
            case 2:
                point.y = yLocation - measuredHeight - radius + marginY;
                point.x = xLocation + mHoleView.getMeasuredWidth() / 2 - measuredWidth / 2 + marginX;

                break;
            case 3:
                point.y = yLocation + mHoleView.getMeasuredHeight() / 2 - measuredHeight / 2 + marginY;
                // The radius term adds the amount by which the ring reaches past the hole view's
                // horizontal centre.
                point.x = xLocation + mHoleView.getMeasuredWidth() + (radius - mHoleView.getMeasuredWidth() / 2) + marginX;

                break;
            case 4:
                point.y = yLocation + mHoleView.getMeasuredHeight() + radius + marginY;
                point.x = xLocation + mHoleView.getMeasuredWidth() / 2 - measuredWidth / 2 + marginX;

                break;
            case 5:
                point.y = yLocation - measuredHeight + mHoleView.getMeasuredHeight() / 2 - radius + marginY;
                point.x = xLocation + marginX;

                break;
            case 6:
                point.y = yLocation + mHoleView.getMeasuredHeight() / 2 + radius + marginY;
                point.x = xLocation + marginX;

                break;
            case 7:
                point.y = yLocation - measuredHeight + mHoleView.getMeasuredHeight() / 2 - radius + marginY;
                point.x = xLocation + mHoleView.getMeasuredWidth() - measuredWidth + marginX;

                break;
            case 8:
                point.y = yLocation + mHoleView.getMeasuredHeight() / 2 + radius + marginY;
                point.x = xLocation + radius * 2 - measuredWidth + marginX;

                break;
            case 9:
                point.y = (int) (yLocation - measuredHeight - Math.sin(Math.PI / 4) * radius + marginY);
                point.x = xLocation - measuredWidth + marginX;

                break;
            case 10:
                point.y = (int) (yLocation + mHoleView.getMeasuredHeight() / 2 + Math.sin(Math.PI / 4) * radius + marginY);
                point.x = xLocation - measuredWidth + marginX;

                break;
            case 11:
                point.y = (int) (yLocation - measuredHeight - Math.sin(Math.PI / 4) * radius + marginY);
                point.x = (int) (xLocation + mHoleView.getMeasuredWidth() / 2 + Math.sin(Math.PI / 4) * radius + marginX);

                break;
            case 12:
                point.y = (int) (yLocation + mHoleView.getMeasuredHeight() / 2 + Math.sin(Math.PI / 4) * radius + marginY);
                point.x = (int) (xLocation + mHoleView.getMeasuredWidth() / 2 + Math.sin(Math.PI / 4) * radius + marginX);

                break;
            default:
                point.y = yLocation + mHoleView.getMeasuredHeight() / 2 + radius + marginY;
                point.x = xLocation + marginX;

                break;
        }

        return point;
    }

    /**
     * 获取浮层View坐标
     *
     * @param view           传入镂空View
     * @param gravity        参照{@code view} 的对齐方式
     * @param measuredWidth  当前添加为浮层View的宽
     * @param measuredHeight 当前添加为浮层View的高
     * @return Point
     */
    private Point getFloatViewLocation(View view, int gravity, int measuredWidth, int measuredHeight) {
        int marginX = guideViewFloat.marginX;
        int marginY = guideViewFloat.marginY;

        Point point = new Point();
        int[] locations = new int[2];
        mHoleView.getLocationOnScreen(locations);
        int xLocation = locations[0];
        int yLocation = locations[1];

        // Without an Overlay, a reference view other than the hole is assumed to be centred on the
        // hole. The origin is shifted to its top-left: a 200-wide hole at x 100 with an 80-wide
        // view gives x 160.
        if (null == mOverlay) {
            if (mHoleView != view) {
                xLocation += mHoleView.getMeasuredWidth() / 2 - view.getMeasuredWidth() / 2;

                yLocation += mHoleView.getMeasuredHeight() / 2 - view.getMeasuredHeight() / 2;
            }
        }

        // The same codes as the other overload, but offsets use the reference view's own bounds
        // instead of the hole radius.
        switch (gravity) {
            case 0:
                point.y = yLocation + view.getMeasuredHeight() / 2 - measuredHeight / 2 + marginY;

                point.x = xLocation + view.getMeasuredWidth() / 2 - measuredWidth / 2 + marginX;
                break;
            case 1:
                point.y = yLocation + view.getMeasuredHeight() / 2 - measuredHeight / 2 + marginY;

                point.x = xLocation - measuredWidth + marginX;
                break;
            case 2:
                point.y = yLocation - measuredHeight + marginY;

                point.x = xLocation + view.getMeasuredWidth() / 2 - measuredWidth / 2 + marginX;
                break;
            case 3:
                point.y = yLocation + view.getMeasuredHeight() / 2 - measuredHeight / 2 + marginY;

                point.x = xLocation + view.getMeasuredWidth() + marginX;
                break;
            case 4:
                point.y = yLocation + view.getMeasuredHeight() + marginY;

                point.x = xLocation + view.getMeasuredWidth() / 2 - measuredWidth / 2 + marginX;
                break;
            case 5:
                point.y = yLocation - measuredHeight + marginY;
                point.x = xLocation + marginX;
                break;
            case 6:
                point.y = yLocation + view.getMeasuredHeight() + marginY;
                point.x = xLocation + marginX;
                break;
            case 7:
                point.y = yLocation - measuredHeight + marginY;
                point.x = xLocation + view.getMeasuredWidth() - measuredWidth + marginX;
                break;
            case 8:
                point.y = yLocation + view.getMeasuredHeight() + marginY;
                point.x = xLocation + view.getMeasuredWidth() - measuredWidth + marginX;
                break;
            case 9: {
                int half = view.getMeasuredHeight() / 2;
                // This is the point where a 45° diagonal meets a circle of radius half around the
                // view's vertical centre, taken above it and then lifted by the float view's
                // height.
                point.y = (int) (yLocation - measuredHeight + half - Math.sin(Math.PI / 4) * half + marginY);
                point.x = xLocation - measuredWidth + marginX;
                break;
            }
            case 10: {
                int half = view.getMeasuredHeight() / 2;
                point.y = (int) (yLocation + half + Math.sin(Math.PI / 4) * half + marginY);
                point.x = xLocation - measuredWidth + marginX;
                break;
            }
            case 11: {
                int halfHeight = view.getMeasuredHeight() / 2;
                int halfWidth = view.getMeasuredWidth() / 2;
                point.y = (int) (yLocation - measuredHeight + halfHeight - Math.sin(Math.PI / 4) * halfHeight + marginY);
                point.x = (int) (xLocation + halfWidth + Math.sin(Math.PI / 4) * halfWidth + marginX);
                break;
            }
            case 12: {
                int halfHeight = view.getMeasuredHeight() / 2;
                int halfWidth = view.getMeasuredWidth() / 2;
                point.y = (int) (yLocation + halfHeight + Math.sin(Math.PI / 4) * halfHeight + marginY);
                point.x = (int) (xLocation + halfWidth + Math.sin(Math.PI / 4) * halfWidth + marginX);
                break;
            }
            default:
                point.y = yLocation + view.getMeasuredHeight() + marginY;
                point.x = xLocation + marginX;
                break;
        }

        return point;
    }

    static class UpdateLocationObserver implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * A weak reference keeps this listener, which stays registered on the view tree, from
         * holding the Guide alive by itself.
         */
        WeakReference<Guide> wfGuide;

        public UpdateLocationObserver(Guide guide) {
            if (guide != null) {
                wfGuide = new WeakReference<>(guide);
            }
        }

        @Override
        public void onGlobalLayout() {
            if (wfGuide != null) {
                Guide guide = wfGuide.get();
                if (guide != null) {
                    guide.updateFViewLocation();
                }
            }
        }
    }

    /**
     * 根据控件 id 查找控件
     *
     * @param id
     */
    public View findViewById(final int id) {
        // Only the description view's subtree is searched; null is returned if no GuideView or
        // description view was set.
        return (guideViewFloat == null || guideViewFloat.mGuideViewDesc == null) ? null
                : guideViewFloat.mGuideViewDesc.findViewById(id);
    }

    /**
     * 销毁 release resource
     */
    @TargetApi(16)
    public void cleanUp() {
        // An overlay that was never built or is already detached makes cleanUp a no-op, so
        // repeated calls from clicks and the countdown are harmless.
        if ((mFrameLayout == null) || (mFrameLayout.getParent() == null)) {
            return;
        }

        // remove scroll view observer
        if (updateLocationObserver != null & mHoleView != null) {
            mHoleView.getViewTreeObserver().removeOnGlobalLayoutListener(updateLocationObserver);

            updateLocationObserver = null;
        }

        // don't forget to remove Layout from RootView
        mFrameLayout.removeAllViews();
        ((ViewGroup) mFrameLayout.getParent()).removeView(mFrameLayout);

        if (guideViewFloat != null) {
            guideViewFloat.stopAnim();
        }

        if (mHandle != null) {
            // Dropping pending messages stops the countdown from calling cleanUp again after a
            // manual dismissal.
            mHandle.removeCallbacksAndMessages(null);
        }
    }

}
