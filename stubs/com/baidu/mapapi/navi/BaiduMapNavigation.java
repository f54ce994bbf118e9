// Stand-in for the Baidu map SDK (com.baidu.mapapi.navi): hands a route to the Baidu Map app, which is not installed here: always throws BaiduMapAppNotSupportNaviException.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {
    public static boolean openBaiduMapNavi(NaviParaOption para, Context context) throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("no Baidu Map app");
    }

    public static void openBaiduMapNavi(NaviPara para, Context context) throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("no Baidu Map app");
    }

    /** Would send the user to the app's download page; nothing is fetched here. */
    public static void GetLatestBaiduMapApp(Context context) {
    }
}
