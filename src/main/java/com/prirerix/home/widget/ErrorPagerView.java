/*
 * Shows a full-area placeholder for error or empty states: an image, a message line and an action
 * button, built in code by init, which each constructor calls after centring the children. Callers
 * either use a show method, which sets the button's visibility and the message, usually sets the
 * image, and then makes the view visible, or they restyle the exposed children directly. Button
 * taps go to the one registered OnButtonClickListener, and the view consumes every touch that
 * reaches it while shown.
 */
package com.prirerix.home.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.lanravo.base.LocalDisplay;

public class ErrorPagerView extends LinearLayout {
    protected Button mButton;
    protected Context mContext;
    protected ImageView mImageView;

    /**
     * Exposes the child so callers can restyle it beyond what the setters cover; the button and
     * text getters below serve the same purpose.
     */
    public ImageView getmImageView() {
        return mImageView;
    }

    protected TextView mTextView;

    public Button getmButton() {
        return mButton;
    }

    public TextView getmTextView() {
        return mTextView;
    }

    /**
     * Holds at most one listener; a later call replaces it, and while it is null, button taps do
     * nothing.
     */
    private OnButtonClickListener mOnButtonClickListener;

    public ErrorPagerView(Context context) {
        super(context);
        mContext = context;
        this.setGravity(Gravity.CENTER);
        init();

    }

    public ErrorPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        this.setGravity(Gravity.CENTER);
        init();

    }

    @SuppressLint("NewApi")
    public ErrorPagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        this.setGravity(Gravity.CENTER);
        init();
    }

    /**
     * Runs from every constructor, so all three children exist before any setter is called. They
     * are added in the order image, message, button, which fixes their order in the layout.
     */
    protected void init() {
        mImageView = new ImageView(mContext);
        LinearLayout.LayoutParams mImageViewLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mImageView.setLayoutParams(mImageViewLayoutParams);
        addView(mImageView);

        mTextView = new TextView(mContext);
        LinearLayout.LayoutParams mTextViewLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mTextView.setLayoutParams(mTextViewLayoutParams);
        // The one-argument setTextSize uses scaled pixels, so this is 15sp, the same unit the
        // button sets explicitly below.
        mTextView.setTextSize(15);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextColor(0xff999999);

        addView(mTextView);

        mButton = new Button(mContext);
        // The button gets a fixed 36dp height with a 20dp gap above it, a minimum width of 120dp
        // and 6dp padding on every side, all converted to pixels through LocalDisplay.dp2px.
        LinearLayout.LayoutParams mButtonLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LocalDisplay.dp2px(36));
        mButtonLayoutParams.topMargin = LocalDisplay.dp2px(20);
        mButton.setLayoutParams(mButtonLayoutParams);
        mButton.setGravity(Gravity.CENTER);
        mButton.setPadding(LocalDisplay.dp2px(6), LocalDisplay.dp2px(6),
                LocalDisplay.dp2px(6), LocalDisplay.dp2px(6));
        mButton.setTextColor(0xff52d0c6);
        mButton.setMinWidth(LocalDisplay.dp2px(120));
        mButton.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.pp_expert_answer_bg_shape2));
        mButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(mButton);
        mButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps before any listener is registered are ignored rather than failing.
                if (null != mOnButtonClickListener) {
                    mOnButtonClickListener.onButtonClickListener();
                }
            }

        });
        setBackgroundColor(mContext.getResources().getColor(
                R.color.background_color));
    }

    public void setButtonText(String str) {
        mButton.setText(str);
    }

    public void setButtonTextAndShow(String str) {
        mButton.setText(str);
        mButton.setVisibility(View.VISIBLE);

    }

    public void setButtonText(int id) {
        mButton.setText(id);
    }

    /**
     * Sets the drawable as the image view's background, not its source, as the show methods also
     * do. With WRAP_CONTENT the view then takes the drawable's size.
     */
    public void setImageResource(int resId) {
        mImageView.setBackgroundResource(resId);
    }

    public void setTextViewText(String str) {
        mTextView.setText(str);
    }

    public void setTextViewText(int id) {
        mTextView.setText(id);
    }

    public void setButtonGone() {
        mButton.setVisibility(View.GONE);
    }

    /**
     * Hiding with GONE first frees the drawing cache, while VISIBLE and INVISIBLE pass straight
     * through. hideErrorPage and every show method go through here.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.GONE) {
            this.destroyDrawingCache();
        }
        super.setVisibility(visibility);
    }

    /**
     * 显示无网络错误页面
     */
    public void showNotNetWorkError() {
        // In the retry variant the button is shown with a fixed retry label, so the listener can
        // reload. The Chinese strings are hard-coded here rather than read from resources.
        mButton.setVisibility(View.VISIBLE);
        mButton.setText("点击重试");
        mTextView.setText("无网络");
        mImageView.setBackgroundResource(R.drawable.error_not_network);
        setVisibility(View.VISIBLE);
    }

    /**
     * 显示无网络错误页面
     */
    public void showNotNetWorkError(String text) {
        mButton.setVisibility(View.VISIBLE);
        mButton.setText("点击重试");
        mTextView.setText(text);
        mImageView.setBackgroundResource(R.drawable.error_not_network);
        setVisibility(View.VISIBLE);
    }

    /**
     * 显示无数据错误页面
     */
    public void showNoContentError(int id) {
        // The empty-content variants hide the button, so the page only informs. The int overload
        // takes a string resource id and the String overload takes the text itself.
        mButton.setVisibility(View.GONE);
        mTextView.setText(id);
        mImageView.setBackgroundResource(R.drawable.error_collect_null);
        setVisibility(View.VISIBLE);
    }

    public void showNoContentError(String str) {
        mButton.setVisibility(View.GONE);
        mTextView.setText(str);
        mImageView.setBackgroundResource(R.drawable.error_collect_null);
        setVisibility(View.VISIBLE);
    }

    public void showSearchResultNull() {
        mButton.setVisibility(View.GONE);
        mTextView.setText("暂无搜索结果\n换个关键词试试吧！");
        mImageView.setBackgroundResource(R.drawable.error_search_null);
        setVisibility(View.VISIBLE);
    }
    
    /**
     * 我的问答没有数据 直接提问
     * @param str
     * @param ask
     */
    public void showMineQANoContent(String str,String ask){
    	// Unlike the other show methods, this keeps the current image but gives it a 105dp square
    	// size with an 11dp bottom margin, and paints the whole view white. No method restores
    	// either change, so later show calls keep the square image and the white background.
    	mButton.setVisibility(View.VISIBLE);
    	mButton.setText(ask);
    	mTextView.setText(str);
    	LayoutParams mImageViewLayoutParams = new LayoutParams(LocalDisplay.dp2px(105), LocalDisplay.dp2px(105));
    	mImageViewLayoutParams.bottomMargin = LocalDisplay.dp2px(11);
    	mImageView.setLayoutParams(mImageViewLayoutParams);
        setBackgroundColor(0xffffffff);
    	setVisibility(View.VISIBLE);
    }

    public void showCollectionContentError(String str) {
        mButton.setVisibility(View.GONE);
        mTextView.setText(str);
        mImageView.setBackgroundResource(R.drawable.collection_error_null);
        setVisibility(View.VISIBLE);
    }

    /**
     * In this generic empty page the caller supplies both the message and the drawable id, and the
     * button is hidden.
     */
    public void showContentImage(String str, int id) {
        mButton.setVisibility(View.GONE);
        mTextView.setText(str);
        mImageView.setBackgroundResource(id);
        setVisibility(View.VISIBLE);
    }

    public interface OnButtonClickListener {
        void onButtonClickListener();
    }

    public void hideErrorPage() {
        setVisibility(View.GONE);
    }

    public void setOnButtonClickListener(
            OnButtonClickListener mOnButtonClickListener) {
        this.mOnButtonClickListener = mOnButtonClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

}
