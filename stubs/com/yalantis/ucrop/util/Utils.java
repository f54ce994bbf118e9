// Stand-in for uCrop's (PictureSelector fork) util.Utils: the empty-string check.
package com.yalantis.ucrop.util;

public class Utils {
    public static boolean isNull(String s) {
        return s == null || s.length() == 0;
    }
}
