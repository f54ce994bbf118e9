/*
 * Shows a pull-to-refresh header for a SmartRefreshLayout list: an ad image behind a text line
 * that changes with the drag distance and refresh state. The layout calls onMoving while the user
 * drags and onStateChanged when the state changes. onMoving chooses the text by offset and records
 * in canAdListener whether the pull went past three header heights. When the state becomes
 * RefreshReleased, onStateChanged reads that flag to decide whether to call the listener's ad
 * callback. Callers may replace the image with setPicUrl and the four prompt texts with setTexts.
 */
package com.lanravo.MaMaHelp.lib_home;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.lanravo.lib_home.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

public class LMBListAdHeader extends LinearLayout implements RefreshHeader {

    TextView tvText;
    ImageView ivAdBg;
    IAdListener iAdListener;
    /**
     * These are the default prompts; setTexts replaces each one only when the new value is
     * non-empty, so a partial update keeps the other defaults.
     */
    String pull_index_ad_word1 = "下拉刷新首页";
    String pull_index_ad_word2 = "松手刷新首页";
    String pull_come_text = "松手有惊喜！";
    String index_pull_text = "继续下拉有惊喜！";
    /**
     * Written only by onMoving and read only at RefreshReleased, so it holds the result of the
     * last move before release.
     */
    private boolean canAdListener = false;

    public LMBListAdHeader(Context context) {
        this(context, null);
    }

    public LMBListAdHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        // Only the one- and two-argument constructors register this listener; calling the
        // three-argument constructor directly leaves the header without a click handler.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("LMBListAdHeader", "点击");
            }
        });
    }

    public LMBListAdHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
        // The layout is inflated into this view, and it must contain pull_text and iv_ad_bg or the
        // fields below stay null.
        LayoutInflater.from(context).inflate(R.layout.lmb_list_head_ad, this);
        tvText = (TextView) findViewById(R.id.pull_text);
        ivAdBg = (ImageView) findViewById(R.id.iv_ad_bg);
    }


    /**
     * 加载图片的地址
     */
    public void setPicUrl(String url) {
        // An empty URL is ignored, so the image already shown stays in place.
        if (!StringUtils.isEmpty(url))
            ImageLoaderNew.loadStringRes(ivAdBg, url, DefaultImageLoadConfig.optionsPicBig());
    }

    /**
     * 加载文字列表
     */
    public void setTexts(String pull_index_ad_word1, String pull_index_ad_word2, String pull_come_text, String index_pull_text) {
        if (!StringUtils.isEmpty(pull_index_ad_word1))
            this.pull_index_ad_word1 = pull_index_ad_word1;
        if (!StringUtils.isEmpty(pull_index_ad_word2))
            this.pull_index_ad_word2 = pull_index_ad_word2;
        if (!StringUtils.isEmpty(pull_come_text))
            this.pull_come_text = pull_come_text;
        if (!StringUtils.isEmpty(index_pull_text))
            this.index_pull_text = index_pull_text;

    }

    @NonNull
    @Override
    public View getView() {
        return this;//真实的视图就是自己，不能返回null
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;//指定为平移，不能null
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {//获取主题颜色的方法，一般不用管
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {//初始化的方法
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // With height 100: offset 350 is above 300, so the surprise text shows and the flag is
        // true; offset 150 shows the release text plus hint and clears the flag; offset 80 changes
        // neither, leaving whatever onStateChanged last set.
        if (offset > (height * 3)) {
            tvText.setText(pull_come_text);
            canAdListener = true;
        } else if (offset > height) {
            tvText.setText(pull_index_ad_word2 + "\n" + index_pull_text);
            canAdListener = false;
        }
        // Every move is forwarded, whichever branch above ran, so the listener can track the drag
        // itself.
        if (iAdListener != null)
            iAdListener.onMoving(isDragging, percent, offset, height, maxDragHeight);
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {//释放了松手
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        return 0;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;//是否支持水平滑动
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // States not listed here, and Refreshing's fixed text (which setTexts cannot change),
        // leave or set the text independently of the prompts.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                tvText.setText(pull_index_ad_word1);
                break;
            case Refreshing:
                tvText.setText("首页正在刷新中...");
                break;
            case ReleaseToRefresh:
                tvText.setText(pull_index_ad_word2 + "\n" + index_pull_text);
                break;
            case RefreshReleased:
                // The ad callback fires on release only when the last onMoving went past three
                // header heights; otherwise a normal refresh goes ahead.
                if (iAdListener != null && canAdListener)
                    iAdListener.onAdListener();
                break;
        }
    }

    /**
     * May be null, since both listener calls above check for null first.
     */
    public void setiAdListener(IAdListener iAdListener) {
        this.iAdListener = iAdListener;
    }

    public interface IAdListener {
        void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

        void onAdListener();
    }

}
