package com.lanravo.mallLib.MaMaHelp.base.utils;

import android.content.Context;

/**
 * The mall modules' name for the emoji picture loader com.lanravo.base.view.AsyncImageLoader.
 */
public class AsyncImageLoader extends com.lanravo.base.view.AsyncImageLoader {
    public AsyncImageLoader(Context context) {
        super(context);
    }
}
