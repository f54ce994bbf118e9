/*
 * A popup window that shows one of four guide layouts, chosen by the runtime type of the
 * BaseParams passed to the constructor. Two of the types carry tip text that is put into tv_tip;
 * the other two carry nothing. A hint view that the layout inflates as GONE is made visible with a
 * half-second scale-in animation. Both showAsDropDown overrides watch scrolling and dismiss the
 * popup once the anchor is no longer shown.
 */
package com.prirerix.home.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirerix.home.R;

/**
 *@name 引导
 */
public class GuidePopupWindow extends PopupWindow {
    private static final int EVENT_DISMISS = 1001;
    private Context context;

    public GuidePopupWindow(Context context, BaseParams params) {
        super(context);
        this.context = context;
        // Default size; the ConfinementParams and AssistedFoodParams branches widen it to
        // MATCH_PARENT.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayout(params);
        // Together with setOutsideTouchable(true), the transparent background lets a touch outside
        // the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);

    }

    private void setLayout(BaseParams params) {

        // Params of any other type, or null, match no branch and leave no content view set.
        if (params instanceof ZaojiaoParams) {
            View view = LayoutInflater.from(context).inflate(R.layout.preg_guide_layout, null);
            setContentView(view);
            LinearLayout ll_pop = (LinearLayout) view.findViewById(R.id.ll_pop);
            TextView tv_tip = (TextView) view.findViewById(R.id.tv_tip);
            tv_tip.setText(((ZaojiaoParams) params).todyString);

            if (ll_pop.getVisibility() == View.GONE) {
                // A pivot of (0, 0) grows the bubble from its top-left corner.
                ll_pop.setAnimation(getScaleAnimation(0, 1, 0, 1, 0, 0));
                ll_pop.setVisibility(View.VISIBLE);
            }
        } else if (params instanceof ConfinementParams) {
            View view = LayoutInflater.from(context).inflate(R.layout.confinement_mode_guide, null);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setContentView(view);
            ImageView iv_hint = (ImageView) view.findViewById(R.id.iv_hint);
            if (iv_hint.getVisibility() == View.GONE) {
                // A pivot of (0, 0.5) grows the hint from the middle of its left edge; the
                // AssistedFood branch uses (1, 0.5), the middle of its right edge.
                iv_hint.setAnimation((getScaleAnimation(0, 1, 0, 1, 0f, 0.5f)));
                iv_hint.setVisibility(View.VISIBLE);
            }
        } else if (params instanceof AssistedFoodParams) {
            View view = LayoutInflater.from(context).inflate(R.layout.assistedfood_mode_guide, null);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setContentView(view);
            ImageView iv_hint = (ImageView) view.findViewById(R.id.iv_hint);
            if (iv_hint.getVisibility() == View.GONE) {
                iv_hint.setAnimation((getScaleAnimation(0, 1, 0, 1, 1f, 0.5f)));
                iv_hint.setVisibility(View.VISIBLE);
            }
        } else if (params instanceof GrowUpCenterParams) {
            View view = LayoutInflater.from(context).inflate(R.layout.preg_grow_up_center_layout, null);
            setContentView(view);
            LinearLayout ll_pop = (LinearLayout) view.findViewById(R.id.ll_pop);
            TextView tv_tip = (TextView) view.findViewById(R.id.tv_tip);
            tv_tip.setText(((GrowUpCenterParams) params).todyString);
            if (ll_pop.getVisibility() == View.GONE) {
                ll_pop.setAnimation(getScaleAnimation(0, 1, 0, 1, 0, 0));
                ll_pop.setVisibility(View.VISIBLE);
            }
            // measure(0, 0) passes UNSPECIFIED specs, so the content view gets its natural
            // measured size before the popup is shown.
            view.measure(0, 0);
        }

    }

    @Override
    public void showAsDropDown(final View anchor) {
        super.showAsDropDown(anchor);
        // Listens to scrolling anywhere in the anchor's view tree. Once the anchor is scrolled
        // away or hidden so that isShown returns false, the popup dismisses itself.
        if (anchor != null) {
            anchor.getViewTreeObserver().addOnScrollChangedListener(
                    new ViewTreeObserver.OnScrollChangedListener() {

                        @Override
                        public void onScrollChanged() {
                            if (!anchor.isShown()) {
                                dismiss();
                            }
                        }

                    });
        }
    }

    @Override
    public void showAsDropDown(final View anchor, final int xoff, final int yoff, final int gravity) {
        // Does the same scroll check as the single-argument overload, with the offset and gravity
        // passed through to the platform call.
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        if (anchor != null) {
            anchor.getViewTreeObserver().addOnScrollChangedListener(
                    new ViewTreeObserver.OnScrollChangedListener() {

                        @Override
                        public void onScrollChanged() {
                            if (!anchor.isShown()) {
                                dismiss();
                            }
                        }

                    });
        }
    }

    /**
     * Scales from fromX/fromY to toX/toY over 500 ms. The pivots are fractions of the view's own
     * size, so 0.5 is its centre line.
     */
    private ScaleAnimation getScaleAnimation(float fromX, float toX, float fromY, float toY, float pivotXValue, float pivotYValue) {
        //设置缩放动画
        ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, pivotXValue
                , Animation.RELATIVE_TO_SELF, pivotYValue);
        animation.setDuration(500);
        animation.start();
        return animation;
    }

    /**
     * Carries the text that setLayout puts into the guide's tv_tip, read directly through the
     * outer class.
     */
    public static class ZaojiaoParams implements BaseParams {
        private String todyString;

        public ZaojiaoParams(String todyString) {
            this.todyString = todyString;
        }
    }

    public static class GrowUpCenterParams implements BaseParams {
        private String todyString;

        public GrowUpCenterParams(String todyString) {
            this.todyString = todyString;
        }
    }

    public static class ConfinementParams implements BaseParams {

    }

    public static class AssistedFoodParams implements BaseParams {

    }

    /**
     * Has no methods; setLayout picks the layout from the concrete class alone.
     */
    public interface BaseParams {

    }
}
