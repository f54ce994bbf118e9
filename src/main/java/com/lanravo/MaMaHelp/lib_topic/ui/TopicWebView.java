/*
 * Extends WebView with a teardown routine, and intercepts every touch so that child views inside
 * it never receive one.
 */
package com.lanravo.MaMaHelp.lib_topic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.lanravo.base.BaseDefine;

public class TopicWebView extends WebView {

	public TopicWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TopicWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopicWebView(Context context) {
		super(context);
	}

	/**
	 * Detaches from the parent first so destroy() acts on a view outside any layout; a failing
	 * destroy() is swallowed and printed only when BaseDefine.DEBUG is set.
	 */
	public void release() {
		ViewParent parent = getParent();
		if (parent != null) ((ViewGroup)parent).removeView(this);
		
		stopLoading();
		
		getSettings().setJavaScriptEnabled(false);
		clearHistory();
		removeAllViews();
		try{ destroy(); } catch (Throwable ignored) { if(BaseDefine.DEBUG) ignored.printStackTrace(); }
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}


}
