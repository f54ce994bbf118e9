package com.lanravo.mallLib.MaMaHelp.utils;

import android.content.Context;

/**
 * The AsyncImageLoader of the mall's older package layout:
 * com.lanravo.mallLib.MaMaHelp.base.utils.AsyncImageLoader, under the name its older callers import.
 */
public class AsyncImageLoader extends com.lanravo.mallLib.MaMaHelp.base.utils.AsyncImageLoader {

	public AsyncImageLoader(Context context) {
		super(context);
	}
}
