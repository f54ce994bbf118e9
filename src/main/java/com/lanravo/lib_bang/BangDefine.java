/*
 * Endpoint constants for bang features. Most are paths that begin with a slash, while usertype_url
 * and QIANG_DIAO are full URLs. In the shown code, AllBangTabAct appends the two tab endpoints to
 * BaseDefine.host.
 */
package com.lanravo.lib_bang;

public class BangDefine {
    /**
     * 获取所有的Tab 以及我的帮列表
     */
    public static final String ALL_TAB_AND_MY_BANG = "/bang/mybang/new";
    /**
     * 获取所有的Tab 以及对应Tab下的帮
     */
    public static final String ALL_TAB_AND_CATEGORY_BANG = "/bang-index/category";
    /**
     * 修改用户帮的置顶、取消置顶状态
     */
    public static final String MY_BANG_CANCEL_OR_TOP = "/bang/update/sort";
    /**
     * 根据不同tab的index，上拉加载更多列表
     */
    public static final String BANG_DETAIL_LIST = "/bang-index/list";
    public static final String Search_Result_Search = "/find-result/search"; //搜索结果帮推荐
    public static final String search = "/find/";

    public static final String BANG_INNER = "/bang-index/inter"; // 帮内页
    public static final String BANG_INNER_ACTICLE = "/bang-index/article"; // 帮内页文章列表
    public static final String BANG_INNER_VIDEO = "/bang-index/video"; // 帮内页视频列表

    /**
     * Unlike the path constants, this is a complete URL ending in a slash, so it takes no host
     * prefix.
     */
    public static final String usertype_url = "http://s01.app.example/static/app/images/usertype/";
    public final static String SEND_TOPIC_LIMIT = "/topic-add/getconfig";

    //贡献值接口
    public static String Contribution_open = "/topic-contribution/isopen";
    public static String Contribution_List = "/topic-contribution/list";
    public final static String QIANG_DIAO = "http://ad.app.example/qiangdiao";


    public static final String bang_description = "/bang/details"; // 帮介绍
    public static final String member_list_url = "/bang/members"; // 帮成员
    public static final String beFriend = "/haoyou/new";
    public static final String cancelBeFriend = "/haoyou/cancel";
    public static final String joinBang_url = "/bang/join"; // 加帮
    public static final String bang_quit = "/bang/quit"; // 退帮

}
