/*
 * Covers its content with a loading spinner or an error or empty notice, or hides itself on
 * success, so callers switch among four states with one call each. Error and empty share one
 * icon-and-text group and differ only in their default icon and hint, which XML attributes can
 * override. The whole view acts as the retry button, and its click listener is attached when the
 * error group is shown and removed when it is hidden.
 */
package com.prirerix.home.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirerix.home.R;

public class StatusPageView extends FrameLayout {

    private View groupErrorPage, groupLoading;
    private ProgressBar circleProgressBar;
    /**
     * Set to the view itself in init, so a tap anywhere on the overlay counts as retry.
     */
    private View btnRetry;
    private ImageView ivErrorIcon;
    private TextView tvErrorHint;
    @DrawableRes
    private int defaultErrorImage = R.drawable.pp_5600_ffkc_empty_expert_icon;
    @DrawableRes
    private int defaultEmptyImage = R.drawable.pp_5600_ffkc_empty_expert_icon;
    /**
     * Hint shown when an error call passes null or empty text.
     */
    private String defaultErrorHintText = "无网络";
    private String defaultEmptyHintText = "什么都没有哦~";
    private View.OnClickListener listener;

    public StatusPageView(@NonNull Context context) {
        this(context, null);
    }

    public StatusPageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusPageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_status_page, this, false);
        addView(inflate, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        groupErrorPage = inflate.findViewById(R.id.group_error);
        groupLoading = inflate.findViewById(R.id.group_loading);
        circleProgressBar = inflate.findViewById(R.id.circleProgressBar);
        // Starts hidden with both groups gone until a show method is called.
        setVisibility(GONE);
        groupErrorPage.setVisibility(GONE);
        groupLoading.setVisibility(GONE);
        btnRetry = this;
        // listener is still null at this point, so no retry handler exists until
        // setRetryClickListener runs.
        btnRetry.setOnClickListener(listener);
        ivErrorIcon = inflate.findViewById(R.id.iv_error_icon);
        tvErrorHint = inflate.findViewById(R.id.tv_error_hint);
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.StatusPageView);
            // default_icon sets both icons first, and the specific attributes are read afterwards
            // so they win; default_icon plus default_error_icon gives the error state its own icon
            // and the empty state the shared one.
            int icon = ta.getResourceId(R.styleable.StatusPageView_default_icon, -1);
            if (icon != -1) {
                defaultErrorImage = icon;
                defaultEmptyImage = icon;
            }
            int emptyIcon = ta.getResourceId(R.styleable.StatusPageView_default_empty_icon, -1);
            if (emptyIcon != -1) {
                defaultEmptyImage = emptyIcon;
            }
            int errorIcon = ta.getResourceId(R.styleable.StatusPageView_default_error_icon, -1);
            if (errorIcon != -1) {
                defaultErrorImage = errorIcon;
            }
            String errorText = ta.getString(R.styleable.StatusPageView_default_error_text);
            if (errorText != null && !errorText.isEmpty()) {
                defaultErrorHintText = errorText;
            }
            String emptyText = ta.getString(R.styleable.StatusPageView_default_empty_text);
            if (emptyText != null && !emptyText.isEmpty()) {
                defaultEmptyHintText = emptyText;
            }
            ta.recycle();
        }
    }

    public void showEmpty() {
        showEmpty(defaultEmptyImage, null);
    }

    public void showEmpty(String emptyText) {
        showEmpty(defaultEmptyImage, emptyText);
    }

    public void showEmpty(@DrawableRes int imageResId) {
        // Passes the default text explicitly, while showEmpty(String) passes the caller's text and
        // falls back only when it is null or empty.
        showEmpty(imageResId, defaultEmptyHintText);
    }

    public void showEmpty(@DrawableRes int imageResId, String emptyText) {
        setVisibility(VISIBLE);
        showErrorGroup();
        hideLoadingGroup();
        ivErrorIcon.setImageResource(imageResId);
        // Null or empty text falls back to defaultEmptyHintText.
        tvErrorHint.setText(emptyText == null || emptyText.isEmpty() ? defaultEmptyHintText : emptyText);
    }

    public void showError() {
        showError(defaultErrorImage, null);
    }

    public void showError(String errorText) {
        showError(defaultErrorImage, errorText);
    }

    public void showError(@DrawableRes int imageResId) {
        showError(imageResId, defaultErrorHintText);
    }

    public void showError(@DrawableRes int imageResId, String errorText) {
        setVisibility(VISIBLE);
        showErrorGroup();
        hideLoadingGroup();
        ivErrorIcon.setImageResource(imageResId);
        tvErrorHint.setText(errorText == null || errorText.isEmpty() ? defaultErrorHintText : errorText);
    }

    /**
     * Removes the retry listener through hideErrorGroup, so taps during loading do nothing.
     */
    public void showLoading() {
        setVisibility(VISIBLE);
        hideErrorGroup();
        showLoadingGroup();
        circleProgressBar.setIndeterminate(true);
    }

    /**
     * Also resets both groups so the next show call starts from a known state.
     */
    public void showSuccess() {
        setVisibility(GONE);
        hideErrorGroup();
        hideLoadingGroup();
    }

    /**
     * 点击整个视图即触发重试回调
     */
    public void setRetryClickListener(View.OnClickListener clickListener) {
        // Attaches at once, whatever state is showing, and keeps the listener so showErrorGroup
        // can reattach it after hideErrorGroup cleared it.
        if (btnRetry != null) {
            btnRetry.setOnClickListener(clickListener);
        }
        listener = clickListener;
    }

    private void showLoadingGroup() {
        groupLoading.setVisibility(VISIBLE);
        circleProgressBar.setIndeterminate(true);
    }

    private void hideLoadingGroup() {
        groupLoading.setVisibility(GONE);
        // Turns off the indeterminate animation while the spinner is hidden.
        circleProgressBar.setIndeterminate(false);
    }

    private void showErrorGroup() {
        groupErrorPage.setVisibility(VISIBLE);
        btnRetry.setOnClickListener(listener);
    }

    private void hideErrorGroup() {
        groupErrorPage.setVisibility(GONE);
        btnRetry.setOnClickListener(null);
    }
}
