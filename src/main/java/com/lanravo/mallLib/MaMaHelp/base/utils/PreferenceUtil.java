package com.lanravo.mallLib.MaMaHelp.base.utils;

import android.content.Context;

/**
 * The mall modules' name for the app's preference store: the same store and methods as
 * com.prirerix.home.utils.PreferenceUtil, with its own single instance.
 */
public class PreferenceUtil extends com.prirerix.home.utils.PreferenceUtil {
    private static PreferenceUtil preferenceUtil;

    protected PreferenceUtil(Context context) {
        super(context);
    }

    public static PreferenceUtil getInstance(Context context) {
        if (null == preferenceUtil) {
            preferenceUtil = new PreferenceUtil(context);
        }
        return preferenceUtil;
    }

    @Override
    public void destroy() {
        super.destroy();
        preferenceUtil = null;
    }
}
