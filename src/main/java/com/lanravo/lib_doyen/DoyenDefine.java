/*
 * Constant request paths and an icon base address for the talent screens. In the adapters, the
 * paths are appended to BaseDefine.host, and icon names are appended to the base address.
 */
package com.lanravo.lib_doyen;

public class DoyenDefine {

    // 达人接口
    public final static String daren_type = "/plaza/daren/type"; // 达人分类
    public final static String daren_newlist = "/plaza/daren/newlist"; // 达人分类活动列表
    public final static String daren_recommend = "/plaza/daren/recommend"; // 达人精华推荐
    public final static String doyen_icon_url = "http://s01.cdn.example/static/app/images/daren/"; // 达人图标URl
    /**
     * Paired with cancelBeFriend: TalentListAdapter.requestFocus picks one of the two by the row's
     * current follow state.
     */
    public static final String beFriend = "/haoyou/new";//单向关注加好友
    public static final String cancelBeFriend = "/haoyou/cancel";//单向好友关系解除

    // 达人新闻
    public final static String TALENT_NEWS_URL = "/plaza/daren/darenShow"; // 达人秀接口

    // 获取达人秀tabs接口
    public final static String TALENT_TABS_URL = "/plaza/daren/darenShowTabs";
}
