/*
 * Holds shared string constants: server request paths that start with a slash, and names ending in
 * .data for cached content.
 */
package com.lanravo.lib_home;

public class HomeDefine {
    public final static String HOME_HOT_CONTENT_LIST = "/bang-hotblock/index";// 热点内容
    public final static String HOME_FOLLOW_LIST = "/bang-hotblock/follow";// 关注内容
    public final static String LMB_HOME_BANG = "/bang-main/mybang";// 我的帮
    public final static String LMB_HOME_REFRESH = "/dynamic-dlist/getUnlook";// 刷新按钮
    public final static String LMB_HOME_DYNAMIC_LIST = "/bang-main/dynamic";// 封面列表
    public final static String LMB_HOME_DEFAULT = "/bang-main/default";// 默认加入的帮
    public final static String DIALOG_MAIN_URL = "/tool-popup/index";//首页弹窗
    public final static String DIALOG_REPORT_URL = "/tool-report/position";//统计是否展示marry 或者 checkIn
    public final static String RECORD_SCENE_INDEX = "/record-scene/index";
    public static final String IS_CHECKIN = "/user/checkin/ischeckin";//是否签到成功
    public final static String ALL_FEED_URI = "/dynamic-dlist/user";
    /**
     * These cache names are plain file names rather than paths. By their comments, the
     * hot-content, follow and cover-list names pair with the request paths for the same content
     * above.
     */
    public final static String dataCache_hotContent = "hotcontent.data";// 热点内容
    public final static String dataCache_follow = "follow.data";// 关注内容
    public final static String dataCache_category = "category.data";// 帮分类
    public final static String dataCache_banglist = "banglist.data";// 帮列表
    public final static String dataCache_dynamiclist = "dynamiclist.data";// 封面列表
}
