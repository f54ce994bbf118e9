package com.lanravo.utils;

/**
 * Checks of identity card numbers.
 */
public class IDCardNoUtil {
    public static boolean isIDCardNo(String id) {
        return ToolCodes.doVerify(id);
    }
}
