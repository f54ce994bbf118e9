package com.quatevex.weibo.util;

/**
 * Text checks of the share module.
 */
public class TextUtil {
    /** Null or "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
