package com.lanravo.base;

/**
 * The app's build flags and server addresses, shared by all modules.
 * <p>
 * The hosts are built from the environment prefix NetAddr ("" online, "beta." or "alpha.") and
 * the domain. EnvironmentActivity stores a prefix; BaseApplication applies it at the next start
 * with setEnvironment, before any other class copies a host. A run can point the hosts at a
 * server of its own, e.g. one on this machine, with the system properties lmb.host,
 * lmb.group_chat_host and lmb.mall_host (full base URLs such as http://localhost:8080), or by
 * calling setHosts; these win over the built names.
 */
public class BaseDefine {
    /** Which app of the family this build is: "lmbang" (this app) or "preg". */
    public static final String CLIENT_FLAG = "lmbang";
    /** Release channel, sent with statistics and requests. */
    private static final String MARKET = "lmbang";

    public static final String DOMAIN = "appdomain.example";
    /** Whether the settings screen offers the environment switch. */
    public static boolean swappableEnvironment = true;
    public static boolean DEBUG = false;
    /** Big-sale statistics reporting; off unless a campaign turns it on. */
    public static boolean DACHU_OPEN = false;
    /** Environment prefix put between a host's service name and the domain. */
    public static String NetAddr = "";

    public static String host;
    public static String group_chat_host;
    public static String mall_host;
    public static String HELP_BACKFEED_H5_URL;
    public static String HELP_BACKFEED_H5_URL_PREG;
    /** Sign-in page; replaced by the page the server hands out with the user's data. */
    public static String checkin_key;

    public static final String upload_picture = "/upload/picture";
    /** Region list for the address picker: children of the region "code". */
    public static final String address = "/user-address/getregion";
    public static final String emoji_prefix = "http://img." + DOMAIN + "/images/emoji/";
    /** Folder of the downloaded emoji pictures, under FileUtils.getAppFilesDir(). */
    public static final String emoji_path = "/lmbang/emoji/";
    /** Request and result code of the group detail screen when the user joins or leaves it. */
    public static final int JOIN_OR_EXIT_BANG_FLAG = 20;

    static {
        setEnvironment("", false);
    }

    /** Rebuilds every host for the environment prefix (see EnvironmentActivity). */
    public static void setEnvironment(String netAddr, boolean debug) {
        NetAddr = netAddr == null ? "" : netAddr;
        DEBUG = debug;
        host = System.getProperty("lmb.host", "http://open." + NetAddr + DOMAIN);
        group_chat_host = System.getProperty("lmb.group_chat_host", "http://api.group." + NetAddr + DOMAIN);
        mall_host = System.getProperty("lmb.mall_host", "http://mall." + NetAddr + DOMAIN);
        String m = "http://m." + NetAddr + DOMAIN;
        HELP_BACKFEED_H5_URL = m + "/api-helpcenter?show_share_entrance=0";
        HELP_BACKFEED_H5_URL_PREG = HELP_BACKFEED_H5_URL + "&f=preg";
        checkin_key = m + "/checkin?t_skey=";
    }

    /** Points the three API hosts at the given base URLs. */
    public static void setHosts(String mainHost, String groupChatHost, String mallHost) {
        host = mainHost;
        group_chat_host = groupChatHost;
        mall_host = mallHost;
    }

    public static boolean isClientFlag(String flag) {
        return CLIENT_FLAG.equals(flag);
    }

    public static boolean isLmbClient() {
        return isClientFlag("lmbang");
    }

    public static String getMarket() {
        return MARKET;
    }

    /** The group chat API over https; a host set by a run is kept as it is. */
    public static String getHttpsGroup() {
        String built = "http://api.group." + NetAddr + DOMAIN;
        return group_chat_host.equals(built) ? "https" + built.substring(4) : group_chat_host;
    }
}
