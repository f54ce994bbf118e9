/*
 * Displays one line of text at a time and swaps it with a vertical slide: the new line rises from
 * the bottom edge while the old one leaves through the top. Size, duration, colour and an optional
 * leading icon come from XML attributes and are read before the animations and text views are
 * built. AutoTextController supplies the text.
 */
package com.prirerix.home.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.prirerix.home.R;
import com.lanravo.base.LocalDisplay;

public class AutoText extends TextSwitcher implements ViewSwitcher.ViewFactory {

	private TranslationYAnim mIn;
	private TranslationYAnim mOut;
	// 文本大小
	private float mTextSize = 30f;
	// 文本动画执行的周期
	public long mAnimDuration = 800L;
	// 文本显示的颜色
	public int mTextColor = 0;
	private Context mContext;
	
	private boolean isShowDrawable = true;
	
	// 构造函数
	public AutoText(Context paramContext, AttributeSet paramAttributeSet) {
		// Every attribute and mContext must be assigned before initAnim. setFactory makes the
		// switcher call makeView at once, and createAnim reads mAnimDuration.
		super(paramContext, paramAttributeSet);
		TypedArray localTypedArray = paramContext.obtainStyledAttributes(
				paramAttributeSet, R.styleable.AutoText);
		this.mTextSize = localTypedArray.getDimension(
				R.styleable.AutoText_AutoTextSize, 30);
		this.mAnimDuration = localTypedArray.getInteger(
				R.styleable.AutoText_AutoTextDuration, 800);
		this.mTextColor = localTypedArray.getColor(
				R.styleable.AutoText_AutoTextColor, Color.BLACK);
		this.isShowDrawable = localTypedArray.getBoolean(
				R.styleable.AutoText_AutoTextDrawble,true);
		localTypedArray.recycle();
		mContext = paramContext;

		initAnim();
	}

	// 构造函数
	public AutoText(Context context) {
		this(context, null);
	}

	// 初始化动画
	private void initAnim() {
		setFactory(this);
		mIn = createAnim(true);
		mOut = createAnim(false);
		setInAnimation(mIn);
		setOutAnimation(mOut);
	}

	// 创建动画
	private TranslationYAnim createAnim(boolean paramBoolean) {
		TranslationYAnim localTranslationYAnim = new TranslationYAnim(
				paramBoolean);
		localTranslationYAnim.setDuration(mAnimDuration);
		localTranslationYAnim.setFillAfter(false);
		localTranslationYAnim.setInterpolator(new AccelerateInterpolator());
		return localTranslationYAnim;
	}

	// Y方向的移动动画
	private class TranslationYAnim extends Animation {
		private final boolean mIsIn;
		private float mToY;
		private float mFromY;

		/**
		 * An incoming animation moves its view from the switcher's full height down to 0. An
		 * outgoing one moves its view from 0 up to minus the height.
		 */
		public TranslationYAnim(boolean paramBoolean) {
			this.mIsIn = paramBoolean;
		}

		public void initialize(int paramInt1, int paramInt2, int paramInt3,
				int paramInt4) {
			super.initialize(paramInt1, paramInt2, paramInt3, paramInt4);
			// The height is read at initialize time, not at construction, so it reflects the
			// measured size when the animation starts.
			if (this.mIsIn) {
				this.mFromY = AutoText.this.getHeight();
				this.mToY = 0F;
			} else {
				this.mFromY = 0.0F;
				this.mToY = (-AutoText.this.getHeight());
			}
		}

		protected void applyTransformation(float paramFloat, Transformation paramTransformation) {
			// Interpolates linearly between the two offsets. For example, with a height of 60 px,
			// an incoming view at time 0.5 is shifted 60 + 0.5·(0−60) = 30 px down.
			float f = this.mFromY + paramFloat * (this.mToY - this.mFromY);
			Matrix localMatrix = paramTransformation.getMatrix();
			localMatrix.setTranslate(0.0F, f);
		}
	}

	@Override
	public View makeView() {
		TextView localTextView = new TextView(this.mContext);
		localTextView.setGravity(Gravity.LEFT);
		if (isShowDrawable) {
		    localTextView.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.pp_v5032_2t_label_rw), null, null, null);
	        localTextView.setCompoundDrawablePadding(LocalDisplay.dp2px(6));		    
		}
		// The attribute is read as a pixel dimension, while setTextSize takes sp, so dividing by
		// scaledDensity converts it. For example, 45 px at scaledDensity 1.5 gives 30 sp.
		localTextView.setTextSize(this.mTextSize
				/ this.mContext.getResources().getDisplayMetrics().scaledDensity);
		localTextView.setTextColor(this.mTextColor);
		localTextView.setSingleLine(true);
		localTextView.setEllipsize(TextUtils.TruncateAt.END);
		return localTextView;
	}

}
