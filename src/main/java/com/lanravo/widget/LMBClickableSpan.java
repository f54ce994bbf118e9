/*
 * Gives a clickable text span a custom link color and an optional underline, and hands clicks to
 * the subclass through onTextClick.
 */
package com.lanravo.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 默认情况下，textview能够显示html格式文本，但却不能支持textview里面的文字局部点击,需要对TextView设置该方法
 * mTipView.setMovementMethod(LinkMovementMethod.getInstance());
*/
public abstract class LMBClickableSpan extends ClickableSpan{
	private int _color = android.R.color.black;
	private boolean _underLine = false;
	/**
	 * 不带下划线的字段点击
	 * @param color　颜色
	 */
	public LMBClickableSpan(int color){
		this._color = color;
	}
	/**
	 * 点击字段
	 * @param color　颜色
	 * @param underLine　是否带下划线
	 */
	public LMBClickableSpan(int color,boolean underLine){
		this._color = color;
		this._underLine = underLine;
	}
	@Override
	public void updateDrawState(TextPaint ds) {
		// Set before super because ClickableSpan paints the text with linkColor and forces an
		// underline on.
		ds.linkColor = _color;//设置字体颜色
	     super.updateDrawState(ds);
	     // Applied after super so it overrides the underline that super always turns on.
	     ds.setUnderlineText(_underLine);//是否显示下划线
	}
	@Override
	public void onClick(View widget) {
		onTextClick(widget);
	}

	public abstract void onTextClick(View widget);

}
