// Stands in for AndroidUtilCode's RomUtils: the phone maker, from the build's brand and manufacturer.
package com.blankj.utilcode.util;

import android.os.Build;

public final class RomUtils {

    private RomUtils() {
    }

    public static boolean isXiaomi() {
        return is("xiaomi", "redmi");
    }

    public static boolean isOppo() {
        return is("oppo", "realme", "oneplus");
    }

    public static boolean isMeizu() {
        return is("meizu");
    }

    private static boolean is(String... names) {
        String brand = (Build.BRAND + " " + Build.MANUFACTURER).toLowerCase();
        for (String n : names) if (brand.contains(n)) return true;
        return false;
    }
}
