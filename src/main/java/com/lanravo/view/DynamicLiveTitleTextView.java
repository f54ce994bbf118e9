/*
 * Shows a title whose first character is drawn as an animated tag image, followed by the given
 * text. setText builds the span, takes the span's drawable as an AnimationDrawable, and posts an
 * InvalidateRunnable. The runnable steps the drawable's frames and redraws the view every 100 ms.
 * Each setText call cancels the previous runnable before posting a new one.
 */
package com.lanravo.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.view.TagSpan;

/**
 * 
 * 动态title textView
 *
 */
public class DynamicLiveTitleTextView extends TextView{
	
	private Context mContext;
	private InvalidateRunnable mInvalidateRunnable;
	private Handler mHandler;
	private AnimationDrawable mAnimationDrawable;
	public DynamicLiveTitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mHandler = new Handler();
	}

	public void setText(int resourceId, String content){
		// The leading "t" is only a placeholder that the TagSpan covers (index 0 to 1), and the
		// space keeps the image apart from the content.
		SpannableStringBuilder builder = new SpannableStringBuilder("t ");
		if(mContext instanceof LmbBaseActivity){
			((LmbBaseActivity) mContext).setEmojiTextView(this, content);	
			// The emoji helper receives this view, and the text it leaves on the view is read
			// back, so its formatting is kept.
			builder.append(getText());
		}else{
			builder.append(content);
		}
		TagSpan span = new TagSpan(getContext(), resourceId, (int)getTextSize(), 1, (int)getTextSize());
		builder.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		setText(builder);
		// This cast needs the TagSpan drawable to be an AnimationDrawable; any other drawable
		// throws ClassCastException here.
		mAnimationDrawable = (AnimationDrawable) span.getDrawable();
		// Without this removal, each setText call would add one more loop, and the frames would
		// advance once per live loop every 100 ms.
		if(mInvalidateRunnable != null){
			mHandler.removeCallbacks(mInvalidateRunnable);
			mInvalidateRunnable = null;
		}
		mInvalidateRunnable = new InvalidateRunnable();
		mHandler.post(mInvalidateRunnable);
	}
	
	private class InvalidateRunnable implements Runnable{

		@Override
		public void run() {
			if(mHandler != null && mAnimationDrawable != null){
				mAnimationDrawable.run();	
				// The runnable reposts itself only while both the handler and the drawable exist;
				// otherwise it redraws once and stops.
				mHandler.postDelayed(this, 100);
			}
			postInvalidate();
		}
		
	}
}
