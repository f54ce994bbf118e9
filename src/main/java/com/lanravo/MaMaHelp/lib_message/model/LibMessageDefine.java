/*
 * Shared constants for the messaging module: relative API paths for chat, groups, notifications,
 * topics and tasks, several host strings, a folder for chat pictures, and IM error codes kept as
 * strings. The fields declared without final, such as the hosts built from BaseDefine, msgfileName
 * and the error codes, are computed when the class first loads and can be reassigned at run time,
 * so readers see whatever value is current.
 */
package com.lanravo.MaMaHelp.lib_message.model;

import com.lanravo.base.BaseDefine;
import com.lanravo.base.utils.FileUtils;

/**
 * Holds only static fields and is never instantiated here; paths in it carry no host and start
 * with a slash unless noted.
 */
public class LibMessageDefine {
    public static final String mobileBindPushReceived = "mobile_bind_push_received";// 绑定手机号广播
    public static final String refresh_one_msg_board = "refresh_one_msg_board";// 消息未读更新通知广播

    public static final String slide_message2 = "slide_message2";// 会话刷新
    public static final String lm = "lmbang";// 二维码
    /**
     * A fixed host and port, built without BaseDefine.NetAddr, unlike route_host and group_chat
     * below.
     */
    public static final String secret_host = "chat2.group.appvendor.example:30013";

    /**
     * The user-detail paths share the /user-detail prefix, while the notify paths below share
     * /user/notify.
     */
    public static final String USER_DETAIL_TOPIC = "/user-detail/mytopic";// 用户发布的公开动态列表
    public static final String GROUP_CHAT_DETAIL = "/user-detail/info";// 群聊天用户详细信息
    public static final String MY_FAV_URL = "/user-detail/myfav";// 他人的收藏

    public final static String USER_DETAIL_SEARCH = "/user-detail/search"; // 搜索好友
    public static final String NOTIFY_LISTNEW = "/user/notify/listnew";// 获取最新消息

    public static final String NOTIFY_PRAISELIST = "/user/notify/praiselist";// 获取最新点赞消息

    public static final String USER_FANS_INDEX = "/user-fans/index";// 粉丝列表
    public static final String USER_FOLLOW_INDEX = "/user-follow/index";// 关注(用户关注,群关注) 列表

    /**
     * Built once at class load by inserting BaseDefine.NetAddr after the fixed leading labels; a
     * later change to NetAddr does not update it. It ends with '?', ready for a query string.
     */
    public static String route_host = "http://gate.group." + BaseDefine.NetAddr + "appvendor.example/route?";
    /**
     * Host and port with no scheme, built from NetAddr the same way as route_host and fixed at
     * class load.
     */
    public static String group_chat = "chat1.group." + BaseDefine.NetAddr + "appvendor.example:30012";
    /**
     * The group chat HTTP API host, taken from BaseDefine when this class initializes.
     */
    public static String group_chat_host = BaseDefine.group_chat_host;

    /**
     * The /msg paths below cover the chat session menu: the list, sticking to top and removing the
     * stick.
     */
    public static final String NEWS_CHAT_LIST = "/msg/menucategory";// 聊天消息列表

    public static final String NEWS_PRIVE_LIST = "/msg/menumsglist"; // 聊天群列表

    public static final String NEWS_SET_TOP = "/msg/menumsgaddstick";// 消息置顶

    public static final String NEWS_CANCEL_SET_TOP = "/msg/menumsgdelstick";// 消息取消置顶

    ///////////////////////// 文件夹索引

    public static String msgfileName = FileUtils.getAppFilesDir() + "/lmbang/msgPic";// 聊天图片

    ///////////////////////// IM错误类型

    public static String LMB_IM_ERR_LOGIN = "100001";

    /**
     * Error codes are compared as strings, not numbers, and are not final.
     */
    public static String LMB_IM_ERR_PARAMS = "100002";

    public static String LMB_IM_ERR_UNINJION = "100003";

    public static String LMB_IM_ERR_BOTH = "100004";

    public static String LMB_IM_ERR_BAN = "100005";// 被禁言

    public static String LMB_IM_ERR_BLACK = "100006";// 黑名单

    public static String LMB_IM_ERR_MORE10 = "100007";// 大于10条

    public static String LMB_IM_ERR_REMOVE = "100014";// 把用户KICK出群

    /**
     * Has the same comment as LMB_IM_ERR_REMOVE but a different code, so the two values must not
     * be treated as interchangeable.
     */
    public static String LMB_IM_ERR_DELE = "100015";// 把用户KICK出群

    public static String LMB_IM_ERR_UNEXSIT = "100020";// 聊天用户不存在

    public static String LMB_IM_ERR_DISSOLVED = "100021";// 群解散

    /*********************************** 接口定义 开始 ********************************************/
    // 聊天

    public static final String chat_msglist = "/msg/history";// 历史消息

    public static final String msg_report = "/msg/report";// 消息举报

    public static final String msg_delsession = "/msg/delsession";// 删除会话

    public static final String msg_delete = "/msg/delete";// 删除用户会话

    public static final String msg_clear = "/msg/clear";// 清空聊天记录

    /**
     * Declared without final, unlike most paths here.
     */
    public static String NOTIFYUPPER = "/user/notify/getNotifyUpperList";
    //通知中获取点赞列表等

    public static final String beFriend = "/haoyou/new";// 加好友

    /**
     * The /haoyou paths cover the friend and follow relations.
     */
    public static final String fans = "/haoyou/fans";// 好友粉丝列表

    public static final String cancelBeFriend = "/haoyou/cancel";// 解除加友关系

    public static final String guang_zhu_hao_you = "/haoyou/follow";// 增加关注关系

    // 动态

    public static final String deltopic = "/user/request/deltopic";// 删除动态

    /**
     * Lives under /user/member, the same prefix as update_user_info below.
     */
    public static final String add_black = "/user/member/black"; // 添加黑名单

    public static final String report = "/topic/report";// 动态举报

    public static final String unreg_device = "/common/device/new";

    // 群组

    public static final String group_create = "/group/create";// 建群

    /**
     * A second group-creation path beside group_create; each keeps its own endpoint.
     */
    public static final String group_createnew = "/group/createnew";// 新版建群

    public static final String admin_upgradenew = "/admin/upgradenew";// 转让群主

    public static final String user_apply = "/user/apply";// 申请审核

    public static final String update_user_info = "/user/member/update";// 管理员设置/取消用户

    /**
     * The group, search and tag paths below are relative and need a host to be joined in front.
     */
    public static final String group_members = "/group/members";// 获取群成员

    public static final String group_quit = "/group/quit";

    public static final String search_group = "/search/group";// 搜群

    public static final String group_detailnew = "/group/detailnew";// 群详情

    public static final String group_tag = "/tag/list";// 获取标签列表

    public static final String user_contacted = "/user/contacted";// 同步客户名单

    public static final String user_contact = "/user/contact";// 申请购买用户

    public static final String tag_bang = "/tag/bang";// 榜单

    public static final String hot_group = "/tag/hot";// 热群

    // 设置

    public static final String third_token = "/third/token";// 第三方更新

    /**
     * Under /tool-report, unlike the other settings paths.
     */
    public static final String push_token = "/tool-report/pushtoken";

    public static final String user_groups = "/user/groups";// 加入的群列表

    public static final String user_fans_group = "/user-fans/group";// 粉丝的群列表

    public static final String main_joingroup = "/main/joingroup";// 加入用户的群

    public static final String chat_share = "/msg/share";// 分享消息

    // 点赞
    public static final String zan_add_like = "/like/add";
    /**
     * Pairs with zan_add_like; both sit under /like.
     */
    public static final String zan_un_like = "/like/unlike";

    // 公告
    public static final String admin_admin = "/admin/admin";//设置管理员
    /**
     * The /admin paths below cover group management, with separate endpoints for single and
     * multiple kicks and invites.
     */
    public static final String admin_update = "/admin/update";//修改公告
    public static final String admin_role = "/admin/role";//群成员列表
    public static final String admin_kick = "/admin/kick";//踢人
    public static final String admin_mulkick = "/admin/mulkick";//多人踢人
    public static final String admin_invite = "/admin/invite";//拉人
    public static final String admin_multiinvite = "/admin/multiinvite";//多人拉人
    public static final String admin_moderator = "/admin/moderator";//取消管理员


    public static final String admin_disso = "/admin/disso";//解散群
    public static final String admin_getusercondition = "/admin/getusercondition";//获取用户信息

    /**
     * The /notice paths handle group announcements.
     */
    public static final String GROUP_NOTICE_DEL = "/notice/del";//删除群公告
    public static final String NOTICE_INDEX = "/notice/index";//获取群公告
    public static final String notice_proc = "/notice/proc";//是否查看了群公告 接口
    /*********************************** 接口定义 结束 ********************************************/

    /*********************************** 群关联滚动广告********************************************/

    public static final String get_group_ad = "/broadcast/get";

    /**
     * Pairs with get_group_ad under /broadcast.
     */
    public static final String close_group_ad = "/broadcast/del";

    /**
     * Ends with a slash, so whatever is appended goes straight after it as a further segment.
     */
    public static final String search = "/find/";

    /**
     * An absolute URL with scheme and host, unlike the relative paths around it.
     */
    public static final String dengji = "http://product.appvendor.example/dengji/";

    public static final String search_neargroup = "/search/neargroup";// 附近群
    //我的发言
    public final static String doing_list = "/user/doing/list"; // 我的发言列表

    //任务中心接口
    public final static String DO_CHECKIN = "/group-task/doCheckin";//签到
    /**
     * Live and history rankings use separate /group-task endpoints.
     */
    public final static String TASK_RANKING = "/group-task/rankingLive";//排名
    public final static String TASK_HISTORY_RANKING = "/group-task/rankingHistory";//历史排名
    public final static String STATISTICS_PUSH = "/log/push/receive"; /* 消息推送结果上传 */

    //个人更新信息
    public final static String notify_del = "/user/notify/del"; /* 删除指定消息 */
    //任务中心 end

    //新版通知中心
    public final static String USER_NOTIFY_MARKREAD = "/user/notify/markread"; /* 批量设置消息为已读 */

    /**
     * Pairs with USER_SYSTEM_GETPUSHCONFIG: one changes the push settings and the other reads
     * them.
     */
    public final static String USER_SYSTEM_PUSHCONFIG = "/user-system/pushconfig"; /* 接收、屏蔽推送（用户控制） */

    public final static String USER_SYSTEM_GETPUSHCONFIG = "/user-system/getpushconfig"; /* 获取个人推送配置选项 */

    public final static String joinquickening = "/user/joinquickening";
    public final static String doing_detail = "/user/doing/detail";



    /**
     * Declared without final, like REPORT_UNREAD_NUM and CLEAR_UNREAD below.
     */
    public static String COMMENT_LIST = "/user/notify/commentlist";
    public final static String user_report = "/user/report";
    // VIP 上报未读可点评点数量
    public static String REPORT_UNREAD_NUM = "/user/notify/reportlastunreadnum";


    //清空最后未读
    public static String CLEAR_UNREAD = "/msg/clearUnread";


}
