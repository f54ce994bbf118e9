/*
 * Shows short messages through one shared Toast whose view is a freshly inflated TextView on each
 * makeText call. makeText compares the new text with the text still on the shared toast and clears
 * canShow for a repeat or an empty message, so show() skips it. Each show starts a DelayThread
 * that cancels the shared toast and nulls it after 1.5 or 3 seconds, so the next makeText builds a
 * new instance.
 */
package com.lanravo.mallLib.MaMaHelp.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.base.BaseDefine;
import com.ralbero.activity.R;

/**
 * 自定义样式的toast
 */
public class LmbToast extends Toast{
	
	
	private static LmbToast toast;
	/**
	 * Set by the latest makeText and read in show().
	 */
	private static boolean canShow = true;
	//客户端传入字符串
	public static Toast makeText(Context context, CharSequence text, int duration) {
		if(toast==null){
			toast = new LmbToast(context);
		}
		try {
			LayoutInflater inflater = LayoutInflater.from(context);
			TextView textView = (TextView) inflater.inflate(R.layout.lmall_welvirel_toast, null);
			if(!BaseDefine.isClientFlag("lmbang")){
				textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.preg_solid_toast_bg));
			}
			
			// Repeating the text of a toast not yet released suppresses the duplicate; once
			// DelayThread nulls the toast, the same text can show again.
			if (toast.getView() != null && (toast).getView() instanceof TextView) {
				String tmp = (String) ((TextView) toast.getView()).getText();
				if (StringUtils.isEmpty(tmp) || !(tmp.equals(text))) {
					canShow = true;
				} else {
					canShow = false;
				}
			} else {
				canShow = true;
			}
			if(TextUtils.isEmpty(text)){
				canShow = false;
			}
			textView.setText(text);
			toast.setView(textView);
			toast.setDuration(duration);
		} catch (Exception e) {
			return Toast.makeText(context, text, duration);
		}
		
		return toast;
	}
	

	@Override
	public void show() {
		try {
			if (canShow) {
				super.show();
				delay();
			}
		} catch (Exception e) {
			// 忽略显示时的异常
		}
	}

	//客户端传入字符串资源id
	public static Toast makeText(Context context, int resId, int duration) {
		String text = "";
		if(context != null)
			text = context.getString(resId);
		return makeText(context, text, duration);
	}
	
	
	private DelayThread thread;
	class DelayThread extends Thread {

		int sleepTime = 1500;

		public DelayThread(int duration) {
			// A duration of 0 (Toast.LENGTH_SHORT) waits 1500 ms; any other value, such as
			// LENGTH_LONG, waits 3000 ms.
			if (duration != 0) {
				sleepTime = 3000;
			}
		}

		@Override
		public void run() {
			super.run();
			try {
				sleep(sleepTime);
				if(toast!=null){
					toast.cancel();
					toast = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	
	private synchronized void delay(){
		
		try {
			// Interrupting the earlier timer ends its sleep through the caught exception before it
			// cancels, so only the newest show schedules the cancel.
			if(thread!=null){
				thread.interrupt();
				thread = null;
			}
			
			if(toast!=null){
                thread = new DelayThread(toast.getDuration());
				thread.start();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	

	private LmbToast(Context context) {
		super(context);
	}

}
