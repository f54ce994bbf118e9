/*
 * One card of the lottery grid: a front face (prize picture, name and coloured category text)
 * stacked with a back "surface" image, plus the methods that switch between them. The owning
 * layout binds data with setData and tags the surface with the card's grid position. Taps on the
 * surface come back to the layout as that position. flipCard turns the card from back to front and
 * calls back only when the turn is done, so callers can chain further UI work on it.
 */
package com.lanravo.lib_tryoutcenter.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.tryout.tryoutBean.LotteryItemInfo;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.utils.ToolOthers;

public class LotteryItemView extends RelativeLayout {

    /**
     * Load options for the prize picture. It is decoded as a bitmap, and one local drawable serves
     * as both placeholder and error image, so the card shows a stock prize icon until the remote
     * picture arrives or if it fails.
     */
    private ImageLoadConfig config = new ImageLoadConfig.Builder()
            .setAsBitmap(true)
            .setCropType(1)
            .setPlaceHolderResId(R.drawable.lmb_7630_fanpai_icon_jp_5)
            .setErrorResId(R.drawable.lmb_7630_fanpai_icon_jp_5)
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
            .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
            .build();

    private ImageView imageView;
    private ImageView daoshou;
    private TextView textView;
    private TextView mContentText;
    private RelativeLayout mContentLayout;
    /**
     * Back face of the card; it is the tappable part and carries the grid position as its tag.
     */
    private ImageView mSuerfaceView;
    private LotteryItemInfo mInfo;

    /**
     * The layout blocks taps while the card is still moving and re-enables them when its animation
     * set ends.
     */
    public void setSurfaceViewClickable(boolean canClickable) {
        mSuerfaceView.setClickable(canClickable);
    }

    public interface AnimatorEndListener {
        void onAnimationEnd(Animator animation);
    }

    public interface OnSurfaceClickListener {

        void onSurfaceClick(int position);

    }

    private OnSurfaceClickListener mListener;

    public LotteryItemView(Context context) {
        super(context);
        init();
    }

    public LotteryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LotteryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.lottery_item_view, this);

        imageView = findViewById(R.id.icon);
        daoshou=findViewById(R.id.daoshou);
        textView = findViewById(R.id.text);
        mContentText = findViewById(R.id.textView);
        mContentLayout = findViewById(R.id.content);
        mSuerfaceView = findViewById(R.id.surface);


        // Taps are dropped on a fast repeat, when no listener is set, or when setSurfaceTag was
        // never called. The listener therefore only receives an Integer position.
        mSuerfaceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ToolOthers.isFastDoubleClick()) {
                    return;
                }
                if (mListener != null && v.getTag() != null && v.getTag() instanceof Integer) {
                    mListener.onSurfaceClick((Integer) v.getTag());
                }
            }
        });

        // This must run after the lookups above, because both faces must exist before their camera
        // distance can be set.
        setCameraDistance();
    }

    public void setSurfaceTag(int position) {
        mSuerfaceView.setTag(position);
    }

    /**
     * Shows the back and hides the front and the badge image, so a card turned over for a new
     * round carries no marker from the last one.
     */
    public void showSurface() {
        daoshou.setVisibility(GONE);
        mContentLayout.setVisibility(GONE);
        mSuerfaceView.setVisibility(VISIBLE);
    }


    /**
     * Shows the front again; the badge keeps whatever visibility showDaoShou gave it.
     */
    public void hideSurface() {
        mContentLayout.setVisibility(VISIBLE);
        mSuerfaceView.setVisibility(GONE);
    }

    /**
     * Null info is ignored and the previous content stays; an empty name or category becomes blank
     * text.
     */
    public void setData(LotteryItemInfo info) {
        if (null == info) {
            return;
        }
        mInfo = info;
        textView.setText(TextUtils.isEmpty(info.name) ? "" : info.name);
        mContentText.setText(TextUtils.isEmpty(info.class_title) ? "" : info.class_title);
        // A missing or malformed colour string makes Color.parseColor throw; the catch keeps the
        // colour the text already had.
        try {
            mContentText.setTextColor(Color.parseColor(info.color));
        } catch (Exception e) {
        }

        // With no picture URL the current image stays as it is rather than being cleared.
        if (!TextUtils.isEmpty(info.pic)) {
            ImageLoaderNew.loadStringRes(imageView, info.pic, config);
        }
    }


    public void setOnSurfaceClickListener(OnSurfaceClickListener listener) {
        this.mListener = listener;
    }

    public void showDaoShou(){
        daoshou.setVisibility(VISIBLE);
    }

    /**
     * 16000 is scaled by screen density, e.g. 48000 on a density-3 screen. This places the camera
     * far away, so the rotationY flip is not stretched by perspective near 90 degrees.
     */
    private void setCameraDistance() {
        int distance = 16000;
        float scale = getResources().getDisplayMetrics().density * distance;
        mContentLayout.setCameraDistance(scale);
        mSuerfaceView.setCameraDistance(scale);
    }

    public void flipCard(final AnimatorEndListener listener) {
        // Over 400 ms the back turns 0 to 90 and back to 0, while the front turns from -180 to 0.
        // At the midpoint the back is edge-on at 90 and the front is edge-on at -90.
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(mSuerfaceView, "rotationY", 0.0f, 90.0f, 0.0f);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(mContentLayout, "rotationY", -180.0f, 0.0f);
        oa2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cur = (float) animation.getAnimatedValue();
                // The faces swap once the front passes -90, when both are edge-on, so the exchange
                // is not visible. Every later frame reapplies the same state.
                if (cur >= -90.0f) {
                    mSuerfaceView.setVisibility(GONE);
                    mContentLayout.setVisibility(VISIBLE);
                }
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(oa1).with(oa2);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mSuerfaceView.setVisibility(VISIBLE);
                mContentLayout.setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // LotteryLayout.showResult starts its follow-up here, once the card fully faces
                // front.
                listener.onAnimationEnd(animation);
            }
        });
        animatorSet.setDuration(400);
        animatorSet.start();
    }
}
