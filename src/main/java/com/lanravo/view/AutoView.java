/*
 * A two-child ViewSwitcher that scrolls one line of content vertically. Each setUIValue call fills
 * the hidden child, inflated from auto_view_item with the skin applied, with a one-based rank and
 * a title, then switches to it. The incoming child slides up from below the view while the
 * outgoing one slides up and out, over mAnimDuration milliseconds with acceleration.
 */
package com.lanravo.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.lib_home.R;
import com.lanravo.lib_home.domain.Top5;
import com.lanravo.skin.SkinUtil;

public class AutoView extends ViewSwitcher implements ViewSwitcher.ViewFactory{
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Read only when the animations are built in the constructor, so changing it later has no
	 * effect on them.
	 */
	public long mAnimDuration = 1000;
	public AutoView(Context context){
		this(context,null);
	}
	public AutoView(Context context,AttributeSet attrs){
		super(context,attrs);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		initAnim();
	}
	private void initAnim(){
		setFactory(this);
		TranslationYAnim inAnim = createAnim(true);
		TranslationYAnim outAnim = createAnim(false);
		setInAnimation(inAnim);
		setOutAnimation(outAnim);
	}
	private TranslationYAnim createAnim(boolean isIn){
		TranslationYAnim trun = new TranslationYAnim(isIn);
		trun.setDuration(mAnimDuration);
		trun.setFillAfter(false);
		trun.setInterpolator(new AccelerateInterpolator());
		return trun;
		
	}
	@Override
	public View makeView(){
		final View v = mInflater.inflate(R.layout.auto_view_item, this, false);
		SkinUtil.injectSkin(v);
		return v;
	}
	/**
	 * Only a Top5 yields text; null or any other data shows an empty line. index is zero-based, so
	 * 0 is shown as 1.
	 */
	public void setUIValue(Object data, int index){
		View v=getNextView();
		TextView indexView = (TextView)v.findViewById(R.id.indexView);
		TextView contentView = (TextView)v.findViewById(R.id.contentText);
		indexView.setVisibility(View.VISIBLE);
		String content = "";
		if(data != null && data instanceof Top5){
			content = ((Top5)data).title;
		}
		if(TextUtils.isEmpty(content)){
			content = "";
		}
		indexView.setText(String.valueOf(index+1));
		// Emoji rendering is used only when the view's context is an Activity.
		if (mContext instanceof Activity) {
			EmojiLoadTools.getInstance(mContext).setEmojiTextView(contentView, content);
		} else {
			contentView.setText(content);
		}
		showNext();
	}
	private class TranslationYAnim extends Animation{
		private float mFromY;
		private float mToY;
		private final boolean mIsIn;
		private TranslationYAnim(boolean isIn){
			mIsIn = isIn;
		}
		/**
		 * Distances come from the switcher height when the animation starts; with height 120 the
		 * incoming view moves from 120 to 0 and the outgoing one from 0 to -120.
		 */
		@Override
		public void initialize(int width, int height, int parentWidth,int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			if(mIsIn){
				mFromY = AutoView.this.getHeight();
				mToY = 0;
			}else{
				mFromY = 0;
				mToY = - AutoView.this.getHeight();
			}
		}
		@Override
		protected void applyTransformation(float interpolatedTime,Transformation t) {
			// Linear between the two bounds; the accelerate interpolator has already shaped
			// interpolatedTime.
			float offsetY = mFromY + (mToY - mFromY) * interpolatedTime;
			t.getMatrix().setTranslate(0, offsetY);
		}
	}
}
