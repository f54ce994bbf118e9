package com.lanravo.lib_live.im.cache;

/**
 * The IM account that is logged in for the live rooms.
 */
public class LiveCache {
    private static String account;

    public static void setAccount(String account) {
        LiveCache.account = account;
    }
}
