/*
 * Wraps an inflated RatingBar inside a LinearLayout. It sets the bar to 24dp tall, user-editable
 * and stepping in whole values. The public methods hand listener, rating and indicator changes to
 * that inner bar.
 */
package com.lanravo.mallLib.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.ralbero.activity.R;

/**
 * 封装RatingBar的评分控件
 * 
 */
public class MyRatingBar extends LinearLayout{

	private RatingBar ratingBar;
	
	public MyRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context){
		View view=LayoutInflater.from(context).inflate(R.layout.lmall_view_myratingbar, null);
		ratingBar=(RatingBar)view.findViewById(R.id.myRatingBar);
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)ratingBar.getLayoutParams();
		float scale=context.getResources().getDisplayMetrics().density; 
		// Turns 24dp into pixels and rounds to the nearest one, e.g. a density of 2.0 gives 48.5,
		// which becomes 48.
		params.height=(int)(24*scale+0.5f);
		ratingBar.setLayoutParams(params);
		ratingBar.setIsIndicator(false);
		// A step size of 1 limits ratings to whole values.
		ratingBar.setStepSize(1);
		
		addView(view);
	}

	public void setOnRatingBarChangeListener(final RatingBar.OnRatingBarChangeListener listener){
		ratingBar.setOnRatingBarChangeListener(listener);
	}
	
	public void setRating(float rating){
		ratingBar.setRating(rating);
	}
	/**
	 * The integer overload passes the same value on to the float-based RatingBar.setRating.
	 */
	public void setRating(int rating){
		ratingBar.setRating(rating);
	}
	public float getRating(){
		return ratingBar.getRating();
	}
	
	public void setIsIndicator(boolean isIndicator){
		ratingBar.setIsIndicator(isIndicator);
	}
	
}
