/*
 * Keeps one lazily created instance that stores default input text and hint text per page, keyed
 * by the page's simple class name, and starts SoftInputHandlerActivity with the entries for the
 * calling page. Setters return the instance so calls can be chained. A single content callback is
 * held on the instance so that it can be fetched with getiContentCallback.
 */
package com.lanravo.record.views;

import android.content.Context;

import java.util.HashMap;

/**
 * 点击记录输入处，封装弹出式输入
 * 
 */
public class RecordInputPopupwindow {

	private static RecordInputPopupwindow instance;

	private RecordInputPopupwindow() {
	}

	public static RecordInputPopupwindow getInstance() {
		if (instance == null) {
			instance = new RecordInputPopupwindow();
		}
		return instance;
	}

	/**
	 * Keys are simple class names without the package, so two page classes with the same simple
	 * name share one entry in each map.
	 */
	private HashMap<String, String> defTexts = new HashMap<String, String>(); // 默认填入文本框中的文字，按页面类名区分
	private HashMap<String, String> hintTexts = new HashMap<String, String>(); // 提示文本，按页面类名区分

	/** 调用弹出式输入 **/
	public void callSoftInput(Context context) {
		if (context == null) {
			throw new NullPointerException("context 不能为null");
		}
		// A page with no stored entry passes null as its default text or hint.
		SoftInputHandlerActivity.startActivity(context, defTexts.get(context.getClass().getSimpleName()), hintTexts.get(context.getClass()
				.getSimpleName()));
	}

	/** 输入内容回调 **/
	private IContentCallback iContentCallback;

	/**
	 * Holds only one callback, so each call replaces the one set before it.
	 */
	public RecordInputPopupwindow setiContentCallback(IContentCallback iContentCallback) {
		this.iContentCallback = iContentCallback;
		return instance;
	}

	/** 调用处在点确认后，需要使用该实现来获得文本信息 **/
	public interface IContentCallback {
		void content(String content);
	}

	public IContentCallback getiContentCallback() {
		return iContentCallback;
	}

	public RecordInputPopupwindow setDefText(String contextName, String content) {
		this.defTexts.put(contextName, content);
		return instance;
	}

	public RecordInputPopupwindow setDefText(Context context, String content) {
		if (context != null) {
			setDefText(context.getClass().getSimpleName(), content);
		}
		return instance;
	}

	public RecordInputPopupwindow setHintText(String contextName, String hintText) {
		this.hintTexts.put(contextName, hintText);
		return instance;
	}

	public RecordInputPopupwindow setHintText(Context context, String hintText) {
		if (context != null) {
			setHintText(context.getClass().getSimpleName(), hintText);
		}
		return instance;
	}

}
