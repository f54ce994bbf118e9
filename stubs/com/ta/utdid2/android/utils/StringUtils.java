// Stand-in for Alibaba's UTDID SDK (com.ta.utdid2.android.utils.StringUtils): its string helper.
package com.ta.utdid2.android.utils;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
