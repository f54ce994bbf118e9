/*
 * Shows one of two lottery tasks as a row of avatar icons, a progress bar, two prompt texts and an
 * action button, and lets the user switch between the tasks. setData picks the task from the list
 * by the shared index field. It rebuilds one icon slot per needed entry, styles the button by
 * whether the target is met, and starts an animation that widens the progress bar. As the bar
 * grows, the animation reveals the icons. The two buttons route through onClick, which either
 * flips index and rebinds, or opens a screen that depends on the current task.
 */
package com.lanravo.lib_tryoutcenter.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.LotteryActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutApplyListActivity;
import com.lanravo.MaMaHelp.tryout.tryoutBean.LotteryTask;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;

import java.util.List;

public class LotteryTaskView extends RelativeLayout implements View.OnClickListener {

    private List<LotteryTask.LotteryTaskInfo> mList;
    private TextView prompt;
    private TextView prompt2;

    /**
     * Selects the shown task: 0 or 1. It survives across setData calls, so a rebind with showIndex
     * 0 keeps the task the user switched to.
     */
    private int index = 0;
    private LinearLayout iconLayout;
    private Button mButton;
    private View progressView;
    private Button btn_switch_task;
    /**
     * Holds the latest progress animation so the next setData can cancel it before rebuilding the
     * icons.
     */
    private ObjectAnimator valueAnimator;

    /**
     * Image options for the icons of task 1, with corners rounded by 2dp; task 0 uses the
     * library's default rounded options.
     */
    private ImageLoadConfig try_config = new ImageLoadConfig.Builder()
            .setAsBitmap(true)
            .setPlaceHolderDrawable(SkinUtil.getdrawableByName("sq_loading_small"))
            .setErrorDrawable(SkinUtil.getdrawableByName("sq_loading_small"))
            .setRoundedCorner(LocalDisplay.dp2px(2))
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
            .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
            .build();

    public LotteryTaskView(Context context) {
        super(context);
        init();
    }

    public LotteryTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public LotteryTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this view and caches its children; every constructor calls it, so
     * the fields are set before setData can run.
     */
    private void init() {
        inflate(getContext(), R.layout.lottery_task_view, this);
        iconLayout = findViewById(R.id.icons);
        prompt = findViewById(R.id.prompt);
        prompt2 = findViewById(R.id.prompt2);
        mButton = findViewById(R.id.btn_left);
        progressView = findViewById(R.id.progress_view);
        btn_switch_task = findViewById(R.id.btn_switch_task);
        btn_switch_task.setOnClickListener(this);
        mButton.setOnClickListener(this);
    }


    public void setData(List<LotteryTask.LotteryTaskInfo> list, int showIndex) {
        // A still-running animation would keep revealing children of the icon row, which is about
        // to be cleared and refilled.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        mList = list;
        // A showIndex of 1 selects task 0 and any other positive value selects task 1; zero or a
        // negative value keeps the current index.
        if (showIndex > 0) {
            index = showIndex == 1 ? 0 : 1;
        }
        // The list must hold an entry at index, which means two entries once task 1 can be shown.
        LotteryTask.LotteryTaskInfo lotteryTaskInfo = mList.get(index);
        prompt.setText(TextUtils.isEmpty(lotteryTaskInfo.msg) ? "" : lotteryTaskInfo.msg);
        prompt2.setText(TextUtils.isEmpty(lotteryTaskInfo.btn_msg) ? "" : lotteryTaskInfo.btn_msg);
        mButton.setText(TextUtils.isEmpty(lotteryTaskInfo.btn) ? "" : lotteryTaskInfo.btn);

        int default_needs = lotteryTaskInfo.default_needs;
        int currentNumber = lotteryTaskInfo.list.size();
        ImageLoadConfig theConfig = index == 0 ? DefaultImageLoadConfig.roundedOptions() : try_config;

        iconLayout.removeAllViews();

        // The button is fully opaque while fewer entries exist than needed; at or above the target
        // it is dimmed to half alpha.
        if (index == 0 && currentNumber < default_needs) {
            mButton.setBackgroundResource(R.drawable.lmb_7630_fanpai_ann_h);
            mButton.setAlpha(1f);
        } else if (index == 1 && currentNumber < default_needs) {
            mButton.setBackgroundResource(R.drawable.lmb_7630_fanpai_ann_hs);
            mButton.setAlpha(1f);
        } else {
            mButton.setBackgroundResource(R.drawable.lmb_7630_fanpai_ann_hs);
            mButton.setAlpha(0.5f);
        }
        // One equally weighted slot per needed entry: with default_needs 5 and 3 entries, slots 0
        // to 2 get images and slots 3 and 4 stay empty.
        for (int j = 0; j < default_needs; j++) {
            View iconView = inflate(getContext(), index == 0 ? R.layout.lottery_task_icon : R.layout.lottery_task_icon2, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            iconView.setLayoutParams(layoutParams);
            iconLayout.addView(iconView, layoutParams);
            // Every slot starts invisible; only the progress animation makes the filled ones
            // visible.
            if (j >= currentNumber) {
                iconView.setVisibility(View.INVISIBLE);
            } else {
                iconView.setVisibility(View.INVISIBLE);
                LotteryTask.LotteryTaskItem item = lotteryTaskInfo.list.get(j);
                ImageLoaderNew.loadStringRes((ImageView) iconView.findViewById(R.id.icon), item.pic, theConfig);
            }

        }

        startProgressAnim(currentNumber, default_needs);
    }

    /**
     * Animates the bar from 0 to itemWidth * currentNumber over 500 ms. With a 990px usable width
     * and default_needs 5, itemWidth is 198 and 3 entries end at 594. A default_needs of 0 makes
     * the division throw ArithmeticException.
     */
    private void startProgressAnim(int currentNumber, int default_needs) {
        final int znumber = default_needs;
        final int itemWidth = (LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(30)) / znumber;
        // ObjectAnimator sets the "width" property by calling setWidth on the wrapper through
        // reflection, so that method must keep its name and stay public.
        valueAnimator = ObjectAnimator.ofInt(
                new AnimatLayoutParams(progressView.getLayoutParams()), "width",
                new int[]{0, itemWidth * currentNumber});
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int w = (int) animation.getAnimatedValue();
                try {
                    // reveal each icon once the progress bar passes half of its slot
                    if (w % itemWidth >= itemWidth / 2) {
                        iconLayout.getChildAt((int) (w / itemWidth)).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {

                }

                // Changing params.width alone does not resize the bar; the view has to be laid out
                // again.
                progressView.requestLayout();
            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }

    /**
     * Exposes a width setter over the progress view's LayoutParams so ObjectAnimator can drive a
     * plain field.
     */
    private static class AnimatLayoutParams {
        private ViewGroup.LayoutParams params;

        private AnimatLayoutParams(ViewGroup.LayoutParams params) {
            this.params = params;
        }

        public void setWidth(int w) {
            this.params.width = w;
        }

    }

    @Override
    public void onClick(View v) {
        if (v == btn_switch_task) {
            // Toggles between the two tasks, then rebinds with showIndex 0 so setData keeps the
            // toggled index.
            index = index == 0 ? 1 : 0;
            setData(mList, 0);
            ToolCollecteData.collectStringData(getContext(), "10441");
        } else if (v == mButton) {
            LotteryTask.LotteryTaskInfo lotteryTaskInfo = mList.get(index);
            int target = lotteryTaskInfo.default_needs;
            int current = lotteryTaskInfo.list.size();

            // For task 0 the view must sit inside a LotteryActivity, or this cast throws
            // ClassCastException.
            if (index == 0) {
                ((LotteryActivity) getContext()).showShareMenu();
            } else if (current < target) {
                // Task 1 opens the apply list only while its target is unmet; once the target is
                // met the click does nothing.
                TryoutApplyListActivity.startTryoutApplyListAct(getContext());
            }
        }
    }
}
