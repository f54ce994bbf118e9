package com.lanravo.mallLib.MaMaHelp;

import com.lanravo.base.BaseDefine;

/**
 * The Define of the mall's older package layout: the app's com.lanravo.MaMaHelp.Define (hosts,
 * file paths, emoji paths) under the name its older callers import, and the market the app was
 * published to.
 */
public class Define extends com.lanravo.MaMaHelp.Define {

    public static String getMarket() {
        return BaseDefine.getMarket();
    }
}
