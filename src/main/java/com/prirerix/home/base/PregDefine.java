/*
 * Gathers the app's shared constants: relative server paths, full web addresses, key strings,
 * action identifiers and local file locations. Most members are static final string literals,
 * which the compiler copies into each class that reads them, so changing one needs those readers
 * recompiled. A smaller set is computed once, when the class is first initialized, from the
 * external storage directory, BaseDefine and Constant. A few are plain mutable statics that any
 * code may reassign at runtime. There are no methods, so every member is read by field access.
 */
package com.prirerix.home.base;

import android.graphics.Typeface;
import android.os.Environment;

import com.lanravo.base.BaseDefine;
import com.lanravo.mallLib.MaMaHelp.base.utils.Constant;

import java.util.ArrayList;

/**
 * Holds only static members and carries no instance state; Java supplies a public no-argument
 * constructor because none is declared. The computed fields run once, in textual order, on first
 * use of the class.
 */
public class PregDefine {
	/**
	 * A compile-time int constant, so 45000 is copied into every reader and an edit takes effect
	 * only after those classes are recompiled. The name gives no unit, so the unit is whatever the
	 * receiving API uses.
	 */
	public static final int DEFAULT_CONNECTION_TIMEOUT = 45000;
	/**
	 * Also a compile-time constant, inlined into callers the same way; the shown code gives the
	 * value 24 no meaning, so keep it matching whatever reads it.
	 */
	public static final int Bao_Xi_Type = 24;
	/** sdcard路径 **/
	public static String SDCard = Environment.getExternalStorageDirectory() + "";
	/**
	 * Taken from BaseDefine.host, at compile time if that is itself a constant and otherwise at
	 * class initialization. Every relative path below starts with a slash and has no scheme or
	 * host, so each needs a base such as this one in front of it.
	 */
	public static final String host = BaseDefine.host;// 主服务路径
	/**
	 * Set up like host but from BaseDefine.mall_host; nothing here records which base a given path
	 * belongs to, so pairing a path with the wrong base is not caught by this class.
	 */
	public static final String mall_host = BaseDefine.mall_host;// 商城服务路径
	/**
	 * Not final, so any code may assign it and readers get the latest write. With no volatile or
	 * locking, a write on one thread is not guaranteed to be seen at once on another.
	 */
	public static String client_ver = "";
	/**
	 * Final, unlike client_ver, and fixed to BaseDefine.CLIENT_FLAG.
	 */
	public static final String client_flag = BaseDefine.CLIENT_FLAG;
	/**
	 * Mutable like client_ver; it starts as the text public and holds whatever a later assignment
	 * stores.
	 */
	public static String from = "public";
	/**
	 * Stays null until some code assigns it, so a reader must handle null before using it;
	 * Bertholdtypeface below works the same way.
	 */
	public static Typeface WeightTypeface;
	public static Typeface Bertholdtypeface;
	/**
	 * Also null until assigned. ArrayList does no internal locking, so a list shared through this
	 * static must be changed by one thread at a time or under outside synchronization.
	 */
	public static ArrayList<String> bidList;

	public static final String os = "android";
	// 未登录或登录超时提示
	public static final String unLoing = "\u60a8\u8fd8\u6ca1\u6709\u767b\u5f55\uff0c\u6216\u8005\u767b\u5f55\u8d85\u65f6";
	/**
	 * A relative folder with a leading slash and no trailing slash, shaped to follow a storage
	 * root the way msgfileName below appends its suffix to the external storage directory.
	 */
	public static String PREG_ALBUM_DIR = "/preg/album";
	// 一些存放路径
	public static String music_path = "/preg/music/";
	/**
	 * Repeats the music_path text instead of building on music_path, so changing music_path leaves
	 * this field and music_path_birth on the old folder. The trailing slash lets a file name be
	 * appended directly: adding song.mp3 to music_path_birth gives /preg/music/birth/song.mp3.
	 */
	public static String music_path_pregnancy = "/preg/music/pregnancy/";
	public static String music_path_birth = "/preg/music/birth/";
	/** checkin action **/
	public static final String checkin_sign = "/user/checkin/sign"; // 签到
	/**
	 * Sits under /user/checkin/ like the sign path, while ischeckin_new on the next line uses
	 * /preg/index/, so the two check-in queries reach different routes.
	 */
	public static final String ischeckin = "/user/checkin/ischeckin"; // 是否签到	
	public static final String ischeckin_new = "/preg/index/checkremind"; // 是否需要提醒签到
	public static final String showpop = "/user/checkin/showpop"; // 签到弹框
	public static final String closepop = "/user/checkin/closepop"; // 关闭签到弹框
	public static final String close_signHint = "/user/checkin/noshow"; // 以后不在显示签到提示
	/** config action **/
	public static final String config_url = "/lmbang/config"; // 活动等信息
	public static final String version = "/tool/version/preg"; // 版本更新
	/**
	 * Shares its trailing note with config_url, yet the two strings name different routes, so
	 * choose by path and not by the note.
	 */
	public static final String preg_configure = "/preg/bang/preg"; // 活动等信息
	public static final String promotion = "/common/promotion/android"; // 推广网址
	public static final String boutique_app = "/common/app/boutique";
	/**
	 * Android package names are matched exactly and are case-sensitive. packageName and
	 * welvirel_package must match the real applicationId character for character.
	 */
	public static final String packageName = "com.lanravo.pregnancypartner";
	/**
	 * Held beside packageName as a second exact identifier. Neither is read from the running app,
	 * so if the real identifier changes these strings stay as they are.
	 */
	public static final String welvirel_package = "com.lanravo.MaMaHelp";

	public static final String Upgrade_Version_3_5_0 = "/preg-upgrade/index";

	public static final String forget_password = "/user/member/resetpwd"; // 邮箱重置密码
	/**
	 * The same text is stored again as tianshi_adv a few lines down. The two are separate
	 * constants, so editing one leaves the other on the old route.
	 */
	public static final String FIX_AD = "/preg/ad/adshow"; // 首页固定广告位(天使投资人广告)
	public static final String FLASH_AD = "/preg/ad/adsplash"; // 闪屏广告
	/** 天使投资人广告位 **/
	public static final String tianshi_adv = "/preg/ad/adshow";
	/** 天使投资人表单提交 **/
	public static final String PREG_SUBMIT_FORM = "/preg/mch/tianshiJiance";
	/**
	 * The /preg/mch/ paths from here through PREG_FORM_GWZP_DEL share one prefix but none is built
	 * from a common base, so moving that prefix means editing each literal.
	 */
	public static final String PREG_CREATE_FORM = "/preg/mch/getTianshiConfigMenu"; // 孕期左边菜单js
	public static final String PREG_FORM_DETAIL = "/preg/mch/tianshiYbscData"; // 孕期表单获取历史数据
	public static final String PREG_FORM_GWZP_SUBMIT = "/preg/mch/gwzp"; // 孕期表单提交 干物质配提交
	public static final String PREG_FORM_GWZP_LIST = "/preg/mch/getGwzpList"; // 孕期表单提交 干物质配list
	public static final String PREG_FORM_GWZP_CONFIG = "/preg/mch/getGwzpTplConfig"; // 孕期表单提交 干物质配置config
	public static final String PREG_FORM_GWZP_DEL = "/preg/mch/delGwzp"; // 孕期表单提交 删除干物质配
	/**
	 * This favorite group uses /preg/favorite/, while remove_favorite and favorite_list further
	 * down use /favorite/ with no /preg segment. Constants with similar names can therefore reach
	 * different routes.
	 */
	public static final String PREG_FAVORITE_SEARCH = "/preg/favorite/search"; // 我的收藏-添加备选人搜索
	public static final String PREG_FAVORITE_ME = "/preg/favorite/me"; // 我的收藏列表
	public static final String PREG_FAVORITE_ADDNEW = "/preg/favorite/addnew"; // 我的收藏-添加备选人
	public static final String PREG_FAVORITE_REMOVE = "/preg/favorite/remove"; // 我的收藏-取消收藏
	/**
	 * These routes put a hyphen in the first segment, as in /preg-template, unlike the
	 * slash-separated /preg/ routes. Both styles run through the file, and each must be kept
	 * exactly as written.
	 */
	public static final String PREG_TEMPLATE_DETAIL = "/preg-template/getContentDetailNewData"; // 自定义工具
	/**
	 * Callers refer to this name exactly as spelled, and the route is matched on the path text, so
	 * renaming either side alone breaks the link.
	 */
	public static final String PREG_TEMPLATE_GET_VIDEO_CONTENT_DEAIL = "/preg-template/getVedioContentDetailData"; // 自定义工具
	public static final String PREG_COMMENT_ADDCOMMENTTOPIC = "/preg-comment/addcommenttopic"; // 自定义工具

	/**
	 * Both NOTIFYCATION paths sit under /push/remind/, a different root from the
	 * /preg/usersettings/ reminder routes two lines below.
	 */
	public static final String NOTIFYCATION_SET_REMIND = "/push/remind/setremind"; // 消息提醒设置
	public static final String NOTIFYCATION_INFO = "/push/remind/info"; // 获取消息提醒信息
	public static final String preg_set_notify_list = "/preg/usersettings/list"; // 提醒设置列表
	public static final String preg_set_notify_update = "/preg/usersettings/update"; // 更新提醒设置
	public static final String FETAL_HEART_GETCONFIG = "/preg-fetalheart/getconfig"; // 获取胎心配置

	/**
	 * All seven blood-glucose routes begin /preg-Bloodglucose/ with a capital B. The path part of
	 * a URL is case-sensitive under the URI standard, so a lowercase variant would name a
	 * different resource.
	 */
	public static final String PREG_BLOODGLUCOSE_INDEX = "/preg-Bloodglucose/index"; // 血糖录入排行榜
	public static final String PREG_BLOODGLUCOSE_HISTORY_LIST = "/preg-Bloodglucose/historyList"; // 血糖详情
	public static final String PREG_BLOODGLUCOSE_CALENDAR_LIST = "/preg-Bloodglucose/calendarList";
	public static final String PREG_BLOODGLUCOSE_RECORD_GLU = "/preg-Bloodglucose/recordGlu";
	public static final String PREG_BLOODGLUCOSE_RECORD_EDIT_GLU = "/preg-Bloodglucose/editGlu";
	public static final String PREG_BLOODGLUCOSE_RECORD_DELETE_GLU = "/preg-Bloodglucose/deleteGlu";
	public static final String PREG_BLOODGLUCOSE_INDEX_TABLE = "/preg-Bloodglucose/indexTable";
	/** 宝宝状态变化 **/
	public static final String MAMA_CHANGE_GETWEEK_CHANGE = "/preg-mamachange/getWeekChange"; // 返回周状态变化
	/**
	 * Shares its note with the line above but ends in getWeekList instead of getWeekChange, so the
	 * two point to different routes.
	 */
	public static final String MAMA_CHANGE_GETWEEK_LIST = "/preg-mamachange/getWeekList"; // 返回周状态变化

	/** 反馈 **/
	public static final String feedback = "/lmbang/index/feedback"; // 反馈
	/** 用户协议 **/
	public static final String userAgreement = "http://www.mainsite.example/yqbl/registration_agreement.html";
	/** 妈妈令规则 **/
	public static final String score_rule = "http://ad.appsite.example/html/yqbl/classsm.html";
	public static final String doyen_url = "http://m.appsite.example/doyen/?t_skey=";

	/** 解析基础数据 **/
	public static final String PUBLIC_DATA = "/tool-cnf/getPublicData";
	/**
	 * Lives under /tool-jump/, while PUBLIC_DATA above uses /tool-cnf/, even though both share one
	 * heading.
	 */
	public static final String TOOL_JUMP = "/tool-jump/smsToNative";
	/** 登录相关 **/
	public static final String loginout = "/user/member/logout"; // 退出登录
	/**
	 * The login group mixes /user/member/ and /user-member/ roots: weibologin uses the slash form,
	 * while the password-recovery and registration paths below use the hyphen form.
	 */
	public static final String login_as_weibo = "/user/member/weibologin"; // 微博登录
	public static final String EMAIL_FIND_PWD = "/user-member/emailFindPwd"; // 使用邮箱找回密码
	public static final String MOBILE_FIND_PWD = "/user-member/mobileFindPwd"; // 使用手机找回登录密码
	public static final String regist_new = "/user-member/regByPhone"; // 手机号注册
	/**
	 * Uses /user-login/, a third root distinct from both member styles above.
	 */
	public static final String MOBILE_TOKEN_LOGIN = "/user-login/mobileTokenLogin"; // 手机号token登录
	/** 用户相关 **/
	public static final String user_detail = "/preg/home/index"; // 用户中心首页
	/**
	 * Keeps the /user/member/ slash root, while the watermark and video settings on the following
	 * lines use /user-detail/.
	 */
	public static final String update_user_info = "/user/member/update"; // 修改用户信息
	public static final String MY_FOLLOW = "/user-follow/index"; // 我的关注
	public static final String OPEN_SHUIYIN = "/user-detail/myimgmark"; // 开启水印
	public static final String CLOSE_SHUIYIN = "/user-detail/myimgmarkcancel"; // 关闭水印
	public static final String VIDEO_SETTING_HE = "/user-detail/setJumpVedioHeadAndEnd"; // 设置跳过视频片头片尾
	public static final String score_detail = "/user/score/detail"; // 积分详情
	/**
	 * Its note mentions the shop, but it is a relative path like the rest; the base it is joined
	 * to is chosen by the code that sends the request.
	 */
	public static final String shop_user_about_num = "/api-user-main/num"; // 商城获取粉丝数，收藏数数 优化拼接
	public static final String remarklist = "/preg/goodsstock/remarklist";
	/**
	 * The routes from here through getMoreTopicList split into /smartscale-diet/ and
	 * /smartscale-user/. getWeightRecord on the next line is the exception and uses /preg-baby/.
	 */
	public static final String getFoodCard = "/smartscale-diet/getFoodCard";// 获取食物卡片信息
	public static final String getWeightRecord = "/preg-baby/getWeightList";// 获取体重信息
	public static final String recordWeight = "/smartscale-user/recordWeight";// 记录体重
	public static final String getPcuRecord = "/smartscale-user/getPcuRecord";// 获取PCU信息
	public static final String getCookBookDetail = "/smartscale-diet/getCookBookDetail";//推荐食谱详情
	public static final String getPcuRange = "/smartscale-user/getPcuRange";// 获取PCU范围
	public static final String weightEvaluate = "/smartscale-user/weightEvaluate";//体重状况评估
	public static final String recordPcu = "/smartscale-user/recordPcu";// 记录每日摄入热量
	public static final String delPcuRecord = "/smartscale-user/delPcuRecord";// 删除PCU记录
	/**
	 * Sits under /smartscale-user/ like recordWeight, not under the /preg-baby/ root of
	 * getWeightRecord.
	 */
	public static final String	delWeightRecord = "/smartscale-user/delWeightRecord";
	public static final String submitAntenatalData="/smartscale-user/submitAntenatalData";//提交产检通知放开套餐接口:
	/**
	 * Names in this run switch between upper snake case and camelCase, such as GET_ESTIMATE_TIME
	 * beside getHealthTalentInfo. The style carries no meaning, so a search must cover both forms.
	 */
	public static final String GET_ESTIMATE_TIME="/smartscale-user/getEstimateTime";//产检通知接口：
	public static final String getHealthTalentInfo="/smartscale-user/getHealthTalentInfo";//获取健康达人信息
	public static final String getMoreTopicList="/smartscale-user/getMoreTopicList";//更多主题列表


	/** 孕期首页消息盒子top区域 **/
	public static final String WEEKLY_TASK_DATA = "/preg/indexpage/pregNotice";
	/** 孕期首页消息盒子-下角标点击 **/
	public static final String CLOSE_NOTICE = "/preg/indexpage/closeNotice";
	/**
	 * Both course paths keep the capitalized Learncolumn segment, while DISCOUNT_BADGE below
	 * writes learncolumn in lowercase. Because URL paths are case-sensitive, each must be copied
	 * exactly.
	 */
	public static final String PREG_LEARN_COURSE_LIST = "/course-Learncolumn/academyCourse";
	public static final String COURSE_TABLE = "/course-Learncolumn/index";
	/** 孕期学院 **/
	public static final String PREG_LEARN_ACADEMY_LIST = "/learn-course/academy";
	/** 首页圆环点击 折叠与弹出 **/
	public static final String CHANGE_USER_IDX_PAGE = "/preg/newindex/changeUserIdxPage";
	/**
	 * The three assisted-food routes share /preg-assistedfood/. The constant named HOME_BUTTOM
	 * maps to foodlist, not to a segment matching its name.
	 */
	public static final String ASSISTED_FOOD_HOME_TOP = "/preg-assistedfood/index";
	public static final String ASSISTED_FOOD_TOP_LIST = "/preg-assistedfood/list";
	public static final String ASSISTED_FOOD_HOME_BUTTOM = "/preg-assistedfood/foodlist";
	public static final String DISCOUNT_BADGE = "/course-learncolumn/discountBadge";

	/**
	 * A bare prefix. MY_QUESTION and TOPIC_QA later add /myQuestion to this same text, but they
	 * repeat the literal rather than building on this field.
	 */
	public static final String user_topic = "/user/topic";

	/**
	 * Uses /preg-order/, the same root as LEARN_COURSE_MY_ORDER and PAY_SUBMIT near the end of the
	 * class.
	 */
	public static final String CHECK_PAY_STATE = "/preg-order/checkOrderState";
	public static final String spicy_bean_task = "/preg/home/coinTask";// 每日任务
	public static final String RECORD_COINS = "/preg/main/recordCoins";// 完成任务方法
	public static final String listTagsFav = "/preg/home/listTagsFav";// 个人中心
	/** 登录相关类型 **/
	public static final String sp_loginType = "loginType";
	/**
	 * From here on the sp_ fields hold key strings, not paths, and none start with a slash. If
	 * they name stored entries, changing a key's text means data saved under the old text is no
	 * longer read back.
	 */
	public static final String sp_loginType_flag = "loginType_flag";
	/** 用户信息 id **/
	public static final String sp_uid = "loginUser_uid";
	/**
	 * The keys from here to sp_bbid share the loginUser_ prefix, while later ones such as
	 * sp_constellation reuse the constant name as their text. Each value must stay unique so two
	 * fields never read the same entry.
	 */
	public static final String sp_nickname = "loginUser_nickname";
	public static final String sp_face = "loginUser_face";
	public static final String sp_bbtype = "loginUser_bbtype";
	public static final String sp_bbbirthday = "loginUser_bbbirthday";
	public static final String sp_bbid = "loginUser_bbid";

	public static final String sp_province = "loginUser_province";
	public static final String sp_city = "loginUser_city";
	public static final String sp_signature = "loginUser_signature";
	/**
	 * The text equals the constant name here, but sp_has_password on the next line drops the sp_
	 * prefix, so a lookup must use the value and not a guess from the name.
	 */
	public static final String sp_password = "sp_password";
	public static final String sp_has_password = "has_password";
	public static final String sp_email = "loginUser_email";

	public static final String sp_constellation = "sp_constellation";
	public static final String sp_fansnum = "sp_fansnum";
	public static final String sp_idolnum = "sp_idolnum";
	public static final String sp_hospital = "sp_hospital";
	/**
	 * The stored text of sp_isphone and of sp_isNeedAutoLogin drops the sp_ prefix, so neither can
	 * be predicted from its constant name.
	 */
	public static final String sp_isphone = "is_phone_login";
	public static final String sp_lastTimeEmail = "sp_lastTimeEmail";
	public static final String sp_isNeedAutoLogin = "isNeedAutoLogin";
	/**
	 * The text starts with off_, like off_shuiyin in sp_shuiyin below; the constant name gives no
	 * hint of that prefix.
	 */
	public static final String sp_video_setting = "off_skip_video_header_end";

	/** 引导界面 **/
	public static final String sp_guide_task = "sp_guide_task";
	/**
	 * Each guide key equals its constant name, so the four entries stay distinct as long as the
	 * names do.
	 */
	public static final String sp_guide_album = "sp_guide_album";
	public static final String sp_guide_babyHDPicture = "sp_guide_babyHDPicture";
	public static final String sp_guide_hospital = "sp_guide_hospital";
	/** 水印 **/
	public static final String sp_shuiyin = "off_shuiyin";
	/** 关闭所有界面广播 **/
	public static final String close_all_activity = "close_all_activity";
	/** 关闭首页广播 **/
	public static final String finish_main_index_activity = "finish_main_index_activity";
	/** 刷新消息列表广播 **/
	public static final String refresh_bang_list = "refresh_bang_list";

	/** 刷新红点 **/
	public static final String refresh_red_point = "refresh_red_point_Receiver";
	/** 刷新所有消息列表未读数量广播 **/
	public static final String refresh_news_unread_num = "refresh_news_unread_num";
	/** 刷新个人的相册信息 **/
	public static final String refresh_userinfo_detail = "refresh_userinfo_detail";
	/** 刷新单个消息列表 **/
	public static final String refresh_one_msg_board = "refresh_one_msg_board";
	/**
	 * These refresh_ strings are identifiers like the broadcast names above them. A sender and a
	 * receiver meet only when both use identical text, so a typo on one side leaves the notice
	 * unmatched with no compile error. Referencing the constant avoids that.
	 */
	public static final String refresh_food_detail = "refresh_food_detail";
	public static final String refresh_gestationalage = "refresh_gestationalage";
	public static final String refresh_goodsDetailList = "refresh_goodsDetailList";
	public static final String refresh_hospital = "refresh_hospital";
	public static final String refresh_preg_album_detail = "refresh_preg_album_detail";
	public static final String refresh_preg_album_detail_data = "refresh_preg_album_detail_data";
	public static final String refresh_preg_album_list = "refresh_preg_album_list";
	public static final String refresh_refreshPregShoppingList = "refresh_refreshPregShoppingList";
	public static final String refresh_select_hospital = "refresh_select_hospital";
	public static final String refresh_setting_act = "refresh_setting_act";
	public static final String refresh_week_task = "refresh_week_task";
	/**
	 * Not final, so the last assignment decides the file name every later reader sees.
	 */
	public static String user_filename = "udata";
	/**
	 * The delete paths use /user/request/ and unread uses /msg/menu, so this block spans several
	 * unrelated roots.
	 */
	public static final String delete_topic = "/user/request/deltopic"; // 删除话题
	public static final String delete_comment = "/user/request/delcomment"; // 删除评论
	public static final String unread = "/msg/menu"; // 消息未读
	/**
	 * favorite and addfavorite live under /preg/favorite/, while remove_favorite and favorite_list
	 * use /favorite/ without the /preg segment.
	 */
	public static final String favorite = "/preg/favorite/listfavorite"; // 我的收藏
	public static final String remove_favorite = "/favorite/remove";// 删除收藏
	public static final String report = "/topic/report"; // 举报
	public static final String favorite_list = "/favorite/list"; // 收藏列表
	public static final String addfavorite = "/preg/favorite/addfavorite";// 添加旧版收藏 以前
	public static final String canclefavorite = "/preg/favorite/cancelfavorite";// 取消旧版收藏 以前
	public static final String topic_list = "/topic/list"; // 话题列表
	/**
	 * The tag routes share /preg/tags/, including the two TAGS_ constants at the end despite their
	 * different naming style.
	 */
	public static final String preg_hot_tags = "/preg/tags/index"; // 热门标签
	public static final String preg_hot_detail = "/preg/tags/detail"; // 标签详情
	public static final String preg_hot_add_fav = "/preg/tags/fav"; // 关注标签
	public static final String preg_hot_cancle_fav = "/preg/tags/cancelFav"; // 取消关注标签
	public static final String preg_hot_expert_list = "/preg/tags/listask"; // 热门标签专家列表
	public static final String TAGS_GET_TOOLS_LIST = "/preg/tags/getToolList"; // 工具列表
	public static final String TAGS_CUSTOM_TOOL_SAVE = "/preg/tags/customToolSave"; // 保存自定义工具

	public static final String weekly_task = "/preg/task/index"; // 每周任务
	/**
	 * detail_myself_task and custom_task_detail hold the identical text /preg/task/detailSelf.
	 * They are independent constants, so an edit to one must be repeated on the other to keep both
	 * names on one route.
	 */
	public static final String detail_myself_task = "/preg/task/detailSelf"; // 自定义任务详情
	public static final String task_add = "/preg/task/add"; // 添加任务
	public static final String update_myself_task = "/preg/task/updateTask"; // 修改任务
	public static final String delect_myself_task = "/preg/task/delSelfTask"; // 删除任务
	public static final String do_system_task = "/preg/task/doWeek"; // 完成系统任务
	public static final String system_task_detail = "/preg/task/detailWeek"; // 系统任务详情
	public static final String custom_task_detail = "/preg/task/detailSelf"; // 自定义任务详情
	public static final String do_myself_task = "/preg/task/doSelf"; // 完成自定义任务
	/**
	 * Music and story lists come in pairs: an index route and an indexearly route, as in
	 * teaching_list beside early_teaching_list.
	 */
	public static final String teaching_list = "/preg/teaching/index"; // 胎教音乐
	public static final String teaching_detail = "/preg/teaching/detail"; // 胎教音乐详情页
	public static final String early_teaching_list = "/preg/teaching/indexearly"; // 早教
	public static final String teachingmusic_list = "/preg/teachingmusic/index"; // 胎教音乐
	public static final String teachingstory_list = "/preg/teachingstory/index"; // 胎教故事
	public static final String teachingstory_detail = "/preg/teachingstory/detail"; // 胎教故事详情页
	public static final String early_teachingmusic_list = "/preg/teachingmusic/indexearly"; // 早教音乐
	public static final String early_teachingstory_list = "/preg/teachingstory/indexearly"; // 早教故事

	/**
	 * Extends the /user/ root used by user_topic, while the hospital and statistics paths next to
	 * it belong to /preg/.
	 */
	public static final String user_comment_list = "/user/comment"; // 评论列表
	public static final String mch_hospitalset = "/preg/mch/hospitalset"; // 医院设置
	public static final String statistics = "/preg/statistics/index"; // 统计
	public static final String userMobileBind = "/user-member/userMobileBind";// 手机号绑定

	/** 专家端相关 **/
	public static final String DIAGNOSE_INDEX = "/diagnose-index/index"; // 真人首页全部问答
	/**
	 * The diagnose routes split by first segment into diagnose-index, -question, -main,
	 * -myquestion, -expert, -order and -listen, with a few /preg/ and /user/ routes mixed in. The
	 * segment, not the position in this block, shows which area a route calls.
	 */
	public static final String DIAGNOSE_QUALITY = "/diagnose-index/indexquality"; // 真人首页质量问答
	public static final String DIAGNOSE_LIST_INDEX = "/diagnose-index/qualitylist"; // 质量问答列表
	public static final String DIAGNOSE_UN_READ = "/diagnose-index/userunread"; // 用户未读
	public static final String DIAGNOSE_EXPERTS = "/diagnose-index/experts"; // 真人首页领衔专家
	public static final String DIAGNOSE_FEATURE_LIST = "/diagnose-index/subject"; // 真人专题
	public static final String DIAGNOSE_QUESTION_INDEX = "/diagnose-question/index"; // 用户提问相关信息
	public static final String DIAGNOSE_QUESTION_AGAIN_INDEX = "/diagnose-question/againIndex"; // 追问相关信息
	public static final String DIAGNOSE_QUESTION_SUBMIT = "/diagnose-question/submit"; // 提问异步提交
	public static final String DIAGNOSE_QUESTION_AGAIN_SUBMIT = "/diagnose-question/againSubmit"; // 追问异步提交
	public static final String DIAGNOSE_QUESTION_SAVEUSERAGE = "/diagnose-question/saveuserage"; // 提问时保存用户真实年龄
	public static final String QUESTION_DETAIL = "/diagnose-main/detail"; // 问题详情
	public static final String QUESTION_CLOSE = "/diagnose-main/userCloseQuestion"; // 关闭问题
	public static final String QUESTION_EVALUATE = "/diagnose-main/evaluate"; // 评价问题
	/**
	 * DEL_ORDER uses the same /diagnose-myquestion/ root as the two listing routes above it,
	 * although its name mentions an order.
	 */
	public static final String DIAGNOSE_MY_QA = "/diagnose-myquestion/list"; // 我的提问
	public static final String DIAGNOSE_MY_AUDIT = "/diagnose-myquestion/listen"; // 我的旁听
	public static final String DEL_ORDER = "/diagnose-myquestion/delete"; // 删除我的提问
	public static final String DIAGNOSE_QUESTION_QUESTION_REPLENISH = "/diagnose-question/replenish"; // 图片上传补充
	public static final String DIAGNOSE_QUESTION_QUESTION_REPLENISH_SUBMIT = "/diagnose-question/replenishSubmit"; // 图片上传补充提交
	public static final String EXPERTS_BY_SECTION = "/diagnose-expert/list"; // 按科室或地区列表
	public static final String EXPERT_INDEX = "/preg/expert/index"; // 专家坐诊
	public static final String EXPERT_ANSWER_LIST = "/diagnose-expert/answer"; // 专家回答列表
	/**
	 * MY_QUESTION and TOPIC_QA are equal strings, so either name reaches the same route, and each
	 * edit must be made to both.
	 */
	public static final String MY_QUESTION = "/user/topic/myQuestion"; // 我的问答列表
	public static final String TOPIC_QA = "/user/topic/myQuestion"; // 我的问答列表
	public static final String QA_PAY = "/diagnose-question/pay"; // 问题支付
	public static final String QA_PAY_SUBMIT = "/diagnose-order/paysubmit"; // 问题支付提交
	public static final String AUDIT_PAY_SUBMIT = "/diagnose-listen/submit"; // 旁听申请
	public static final String ORDER_SYNC_NOTIFY = "/diagnose-order/syncNotify"; // 支付宝回调接口
	/**
	 * Holds the same text as SUBJECT_ITEM near the end of the class.
	 */
	public static final String SELECT_SUBJECT = "/subject/subject/subjectItem"; // 选择问答主体

	/**
	 * The bind_id segment uses an underscore, unlike the camelCase segments of most task routes,
	 * so keep it exactly as written.
	 */
	public static final String BIND_TASKID_TO_TOPIC = "/preg/task/bind_id"; // 绑定taskid
																			// 到话题

	/** 首页相关 **/
	public static final String baby_album_detail = "/preg/albumbirthout/detail"; // 宝宝相册详情
	/**
	 * The /preg/albumbirthout/ root here is shared with the likePhoto, addPhoto and delPhoto
	 * variants later in the class.
	 */
	public static final String baby_album = "/preg/albumbirthout/index"; // 宝宝相册

	public static final String mch_citylist = "/preg/mch/citylist"; // 城市列表
	public static final String mch_hospitallist = "/preg/mch/hospitallist"; // 医院列表
	public static final String mch_hospitalsearch = "/preg/mch/hospitalsearch"; // 医院搜索
	public static final String mch_detail = "/preg/mch/detail"; // 产检套餐价
	public static final String mch_exporder = "/preg/mch/exporder"; // 体验验证码
	public static final String mch_surveylist = "/preg/mch/surveylist"; // 用户调研todolist
	public static final String mch_surveyset = "/preg/mch/surveyset"; // 用户调研接口
	public static final String mch_searchreport = "/preg/mch/searchreport"; // 孕期初判结果
	/**
	 * Holds the same text as pre_statistics_report, /preg/statistics/report, so both names lead to
	 * one route.
	 */
	public static final String mch_report = "/preg/statistics/report";// 孕期报告
	public static final String isJoinHospital = "/user/isJoinHospital"; // 是否加入医院
	public static final String joinHospital = "/user/joinHospital"; // 加入医院
	/** 产检预约接口 **/
	public static final String perg_check_time_list = "/preg/check/list"; // 产检预约接口
	/**
	 * Two list-style routes exist, /preg/check/list and /preg/check/index, under names that differ
	 * only by a trailing 2.
	 */
	public static final String perg_check_time_list2 = "/preg/check/index"; // 预约接口
	public static final String preg_check_detail = "/preg/check/detail"; // 产检详情
	public static final String preg_check_project_detail = "/preg/check/detailProject"; // 产检详情
	public static final String preg_check_update = "/preg/check/updateCktime"; // 产检更新
	public static final String perg_check_pregShow = "/preg/check/pregShow"; // 是否同意
	/**
	 * Shares its note with preg_check_update but names a different route: do instead of
	 * updateCktime.
	 */
	public static final String preg_check_do = "/preg/check/do"; // 产检更新
	public static final String preg_vaccine_list = "/preg/vaccine/list"; // 疫苗列表
	public static final String preg_vaccine_detail = "/preg/vaccine/detail"; // 疫苗明细
	/**
	 * The vaccine group follows the check group's shape, with list, detail, a time update and a do
	 * route; UPDATE_ALL_VACCINE later adds updateAllVaccine under the same root.
	 */
	public static final String preg_vaccine_update = "/preg/vaccine/updateJztime"; // 疫苗预约
	public static final String preg_vaccine_do = "/preg/vaccine/do";

	/**
	 * The follow routes sit under /haoyou/ with no /preg segment.
	 */
	public static final String add_attention = "/haoyou/new"; // 添加关注
	public static final String cancle_attention = "/haoyou/cancel"; // 解除关系
	public static final String preg_video_list = "/preg/video/index"; // 孕期视频列表
	public static final String preg_video_list_new = "/preg/video/newindex"; // 新孕期视频列表
	/**
	 * Shares /preg/quickening/ with the list, add and greeting routes further down.
	 */
	public static final String getquickenmsg = "/preg/quickening/getquickenmsg"; // 胎动信息

	/** 孕期表单 **/
	public static final String pre_statistics_report = "/preg/statistics/report"; // 孕期表单

	/** 搜索相关 **/
	public static final String search = "/preg/search/index"; // 搜索首页
	public static final String search_more = "/preg/search/search"; // 搜索列表
	/**
	 * Unlike the search paths beside it, this belongs to /tool/exception/.
	 */
	public static final String exception_post = "/tool/exception/add"; // 错误上报

	/** 心情相关 **/
	public static final String add_food_experience = "/preg/food/addExp"; // 添加食物心情
	/**
	 * Like and cancel-like are separate routes, so a toggle must choose between them by the
	 * current state.
	 */
	public static final String like_food_exp = "/preg/food/like"; // 赞食物心情
	public static final String cancle_like_food_exp = "/preg/food/cancelLike"; // 取消赞食物心情
	public static final String delete_food_exp = "/preg/food/delExp"; // 删除食物心情
	public static final String food_experience_list = "/preg/food/listExp"; // 食物心情列表
	public static final String food_class_list = "/preg/food/index"; // 食物分类
	public static final String food_list = "/preg/food/list"; // 食物列表
	public static final String food_detail = "/preg/food/detail"; // 食物详情
	public static final String recipes_list = "/preg/cookbook/index"; // 食谱列表
	public static final String recipes_detail = "/preg/cookbook/detail"; // 食谱详情
	/**
	 * The pregnancy experience routes repeat the like, cancel and delete pattern under
	 * /preg/experience/, while the exp_ constants below use /preg/experiencepatient/.
	 */
	public static final String preg_experience_list = "/preg/experience/list"; // 孕期心情列表
	public static final String preg_add_experience = "/preg/experience/add"; // 添加孕期心情
	public static final String like_preg_expreience = "/preg/experience/like"; // 赞孕期心情
	public static final String cancel_like_preg_expreience = "/preg/experience/cancelLike"; // 取消赞孕期心情
	public static final String delect_preg_expreience = "/preg/experience/del"; // 删除孕期心情
	public static final String exp_addexperience = "/preg/experiencepatient/add";
	public static final String exp_listexperience = "/preg/experiencepatient/list";
	public static final String exp_modifexperience = "/preg/experiencepatient/modif";
	public static final String exp_myexperience = "/preg/experiencepatient/myexperience";
	/**
	 * Has no exp_ prefix, yet shares the /preg/experiencepatient/ root with the four constants
	 * above it.
	 */
	public static final String experiencelist = "/preg/experiencepatient/myexperiencelist";

	/** 疫苗 **/
	public static final String UPDATE_ALL_VACCINE = "/preg/vaccine/updateAllVaccine";// 一键设置接种时间

	/** 预约挂号 **/
	public static final String PREG_MCH_GETSPECIAL = "/preg/mch/getSpecial";
	/**
	 * getdoctorlist is all lowercase while getSpecial above is camelCase; both sit under
	 * /preg/mch/.
	 */
	public static final String PREG_MCH_GET_DOCTOR_LIST = "/preg/mch/getdoctorlist";
	/** 体重 **/
	public static final String REMIND_LIST = "/preg-Weight/remindList"; // 主界面-体重提示列表
	/**
	 * The weight routes keep a capital W in /preg-Weight/, and case matters in the path.
	 */
	public static final String UPDATE_REMIND_STATUS = "/preg-Weight/updateRemindStatus"; // 一键开启设置
	public static final String PREG_WEIGHT_INDEX_HEAD = "/preg-Weight/indexHead";// 体重管理头部
	public static final String PREG_WEIGHT_CURVE_LINE = "/preg-Weight/curveLine";// 自定义体重页面
	public static final String UPDATE_REMIND_TIME = "/preg-Weight/updateRemindTime";// 修改体重提醒时间

	/** 血压 **/
	public static final String PREG_BLOODPRESSURE = "/preg-Bloodpressure/calendar";// 血压录入排行榜接口
	/**
	 * Each route from here to PREG_BLOODPRESSURE_DEL is followed by a line holding only a
	 * semicolon. Java accepts a lone semicolon in a class body as an empty declaration, so those
	 * lines add nothing, and each note describes the field above it.
	 */
	public static final String PREG_BLOODPRESSURE_INDEX = "/preg-Bloodpressure/index";
	;// 血压录入排行榜接口
	public static final String PREG_BLOODPRESSURE_HISTORY = "/preg-Bloodpressure/history";
	;// 血压历史接口
	public static final String PREG_BLOODPRESSURE_ADD = "/preg-Bloodpressure/add";
	;// 新增血压
	public static final String PREG_BLOODPRESSURE_UPDATE = "/preg-Bloodpressure/update";
	;// 修改血压
	public static final String PREG_BLOODPRESSURE_DEL = "/preg-Bloodpressure/del";
	;// 删除血压记录

	/** 胎动 **/
	public static final String quickening_list = "/preg/quickening/list"; // 胎动列表
	/**
	 * The plain list, add and delete routes use short segments, while the greeting constants below
	 * use longer greeting-record segments.
	 */
	public static final String quickening_add = "/preg/quickening/add"; // 添加胎动
	public static final String quickening_delete = "/preg/quickening/del"; // 删除胎动记录
	/**
	 * Semicolon-only lines follow each greeting route, as in the blood-pressure group, so each
	 * note belongs to the constant on the line before it.
	 */
	public static final String PREG_QUICKENING_GREETING_RECORD = "/preg/quickening/greetingrecord";
	;// 问候胎动记录列表
	public static final String PREG_QUICKENING_ADD_GREETING_RECORD = "/preg/quickening/addgreetingrecord";
	;// 首页添加问候记录【文字】
	public static final String PREG_QUICKENING_HISTORY_GREETING_RECORD = "/preg/quickening/historygreetingrecord";
	;// 胎动记录日历历史
	public static final String PREG_QUICKENING_DEL_GREETING = "/preg/quickening/delgreeting";
	;// 删除胎动
	public static final String PREG_QUICKENING_SFAQ = "/preg/quickening/greetingsfaq";
	;// 首页初使用显示的faq

	/** 新版的问答记录 **/
	public static final String OBTETIA_PAGE_URL = "/bang-pregawait/list";
	/**
	 * Points to interestsave, the same final segment as BANG_PREGNANT_SAVE. The two groups share
	 * segment names but differ in root: bang-pregawait versus bang-pregnant.
	 */
	public static final String OBTETIA_INTEREST_LIST = "/bang-pregawait/interestlist";
	public static final String OBTETIA_INTEREST_ORDER = "/bang-pregawait/interestsave";
	
	public static final String BANG_PREGNANT_LIST = "/bang-pregnant/list";
	public static final String BANG_PREGNANT_CLOSE = "/bang-pregnant/close";
	public static final String BANG_PREGNANT_GRADUA = "/bang-pregnant/gradua";
	public static final String BANG_PREGNANT_INTEREST_LIST = "/bang-pregnant/interestlist";
	public static final String BANG_PREGNANT_SAVE = "/bang-pregnant/interestsave";
	
	

	/** 活动页 **/
	public static final String PREG_HOME_NEW_FIRST = "/preg/indexpage/pregFirst";// 孕期首页第一屏幕
	/**
	 * /preg/indexpage/ also hosts WEEKLY_TASK_DATA, CLOSE_NOTICE, KNOWLEDGE_INDEX_LIST and
	 * WEIGHT_TIPS_CLICK elsewhere in the class.
	 */
	public static final String PREG_HOME_NEW_NEXT = "/preg/indexpage/pregNext";// 孕期首页第二屏幕
	public static final String HEALTH_TOOL = "/preg/indexpage/healthTool"; // 孕期首页工具

	/** 专题 **/
	public static final String SUBJECT_INDEX = "/preg/special/index"; // 专题首页
	public static final String SUBJECT_DETAIL = "/preg/special/info"; // 专题详情
	/**
	 * Lives in the /diagnose-expert/ area, although it sits under the subject heading.
	 */
	public static final String CLOSE_VIP_TIPS = "/diagnose-expert/closeviptips";// 关闭和管家对话提示

	/** 孕期知识 **/
	public static final String nutrition_tips = "/preg/week/nutlist";// 营养贴士
	/**
	 * The server route is matched on this exact text, knowledageList included.
	 */
	public static final String KNOWLEDGE_INDEX_LIST = "/preg/indexpage/knowledageList";// 知识首页
	// 左边菜单——》资讯——》子集菜单
	public static final String KNOWLEDGE_GETMENUS_LIST = "/preg/knowledge/getMenuList";
	// 获取文章分类列表
	public static final String KNOWLEDGE_GET_ARTICLE_LIST = "/preg/knowledge/getArticleList";

	public static final String ARTICLE_DATA_LIST = "/preg/knowledge/getArticleDetailList";
	// 孕期百科
	public static final String PREG_BAIKE = "/preg-baike/index";
	public static final String PREG_BAIKE_LIST = "/preg-baike/list";
	public static final String PREG_BAIKE_INFO = "/preg-baike/info";
	// 专家知识获取
	public static final String EXPERT_LIST = "/diagnose-expert/index";// 专家列表
	/**
	 * EXPERT_LIST above uses the /diagnose-expert/ root, while this constant and the rest of the
	 * group use /preg/expert/.
	 */
	public static final String EXPERT_ONLINE = "/preg/expert/onlive";// 专家电台
	public static final String EXPERT_ARTICLE_LIST = "/preg/expert/articleList";// 专家知识
	public static final String EXPERT_VIDEO_LIST = "/preg/expert/videoList"; // 专家视频列表
	public static final String expert_introduction = "/preg/expert/detail"; // 专家介绍
	public static final String expert_introduction_list = "/preg/expert/list"; // 专家介绍列表
	public static final String PREG_NEW_INDEX_SPECIAL_SUBJECT_LIST = "/preg/newindex/getSpecialSubjectList"; // 孕期新7天专题
	/**
	 * The hospital routes return to /preg/mch/, the same root as the city, hospital and form
	 * routes earlier.
	 */
	public static final String HOSPITAL_INDEX = "/preg/mch/index"; // 机构图鉴列表
	public static final String HOSPITAL_LIVE_LIST = "/preg/mch/expertsLiveList"; // 机构图鉴权威机构
	public static final String HOSPITAL_DOCTOR_INEX = "/preg/mch/doctorindex"; // 机构图鉴-机构医生列表
	public static final String ABOUT_HOSPITAL = "/preg/mch/about"; // 机构图鉴-机构详情

	/**
	 * Both use /preg/home/, like user_detail and spicy_bean_task.
	 */
	public static final String listFood = "/preg/home/listFood";// 所有食物分类
	public static final String listPregExp = "/preg/home/listPregExp";// 大家的心情

	/** 微信相关 **/
	public static final String WX_APP_ID = Constant.getWX_APP_ID();
	/**
	 * WX_APP_ID, this field and QQ_APP_ID call into Constant during class initialization, so they
	 * are not compile-time constants. If any call throws, initialization fails with
	 * ExceptionInInitializerError, and later uses of PregDefine fail with NoClassDefFoundError.
	 */
	public static final String WX_APP_SECRET = Constant.getWX_Login_APP_SECRET();
	// 腾讯
	public static final String QQ_APP_ID = Constant.getQQAppID();
	/**
	 * Ends with a slash so an image name can be appended directly. It is not final and can be
	 * reassigned.
	 */
	public static String emoji_prefix = "http://img.cdn-one.example/images/emoji/";

	/**
	 * Both paths are built once, at class initialization, from the external storage directory plus
	 * a fixed suffix. A later change to that directory is not reflected because the string is
	 * never rebuilt.
	 */
	public static String msgfileName = Environment.getExternalStorageDirectory() + "/preg/msgPic";
	/**
	 * Names a single file, not a folder, so every user of this field shares one path and two
	 * writers at once would overwrite each other.
	 */
	public static String fileName = Environment.getExternalStorageDirectory() + "/preg/temp_pic.jpg";

	public static final String auth_host = "http://img.cdn-one.example";
	/**
	 * An alias of auth_host. Both are compile-time constants, so the text is inlined wherever
	 * either is read.
	 */
	public static final String verify_host = auth_host;
	public static final String icon_url = "http://s01.appsite.example/static/preg/yunqi_icon.png";

	public static final String CERT_STATUS = "/preg/task/cert_status"; // 临床执业助理认证

	public static String checkin_key = "http://m." + BaseDefine.NetAddr + "appsite.example/checkin?t_skey=";

	public static final String PHONE_BIND_CHECK = "/user-identify/mobilebind";

	public static final String IS_JOIN_GROUP = "/group-group/isJoin";

	/**
	 * Extends /confinement/index, the text of CONFINEMENT_INDEX below, with /nexttag.
	 */
	public static final String REFRESH_LABLE_LIST_DATA = "/confinement/index/nexttag";

	/**
	 * The confinement paths below each add one segment to this base but repeat the literal instead
	 * of building on this field.
	 */
	public static final String CONFINEMENT_INDEX = "/confinement/index";
	// 服务商列表
	public static final String CONFINEMENT_INDEX_NEW = "/confinement/index/list";
	// 孕知识
	public static final String CONFINEMENT_INDEX_KNOWLEDGE = "/confinement/index/knowledge";
	// 专题
	public static final String CONFINEMENT_INDEX_TOPIC = "/confinement/index/topic";
	// 文章
	public static final String CONFINEMENT_INDEX_ARTICLE = "/confinement/index/article";

	public static final String WEIGHT_TIPS_CLICK = "/preg/indexpage/weightTipsClick";

	public static final String REPORT_TRY_CLICK = "/trycenter-goods/reportHomeClick";

	/**
	 * Shares /preg/task/ with the older weekly task routes; NEW_WEEKLY_TASK_INDEX uses new_index
	 * with an underscore.
	 */
	public static final String NEW_WEEKLY_ATSK_FINISHED = "/preg/task/finished";
	// 辣妈圈档期任务详情
	public static final String NEW_WEEKLY_TASK_DETAIL = "/preg/task/newDetailWeek";
	// 辣妈圈档期任务index
	public static final String NEW_WEEKLY_TASK_INDEX = "/preg/task/new_index";

	public static final String AD_TASK_DETAIL = "/preg/ad/addetail";
	
	/**
	 * Uses a /live-index/ root that appears nowhere else in this class.
	 */
	public static final String RESERVATION_LIST = "/live-index/reservationList";

	/** 用户中心 **/
	public static final String PREG_ALBUM_DETAIL = "/preg-album/articleInfo";
	/**
	 * The hyphenated /preg-album/ root here is separate from the slash /preg/album/ root used by
	 * preg_album and the photo routes below.
	 */
	public static final String PREG_ALBUM_FEED_BACK = "/preg-album/feedBack";
	public static final String PREG_ALBUM_VIDEO_INFO = "/preg-album/videoInfo";

	public static final String adbanner = "/preg/ad/adbanner";// 上面banner
	public static final String PREG_HOME_POP = "/preg/popup/index";
	/**
	 * Both popup routes share /preg/popup/.
	 */
	public static final String RECORD_POP = "/preg/popup/clickChanjianPop"; // 产检弹框点击
	public static final String PREG_EXPERT_ADDING = "/preg/expert/adddigg";
	public static final String preg_album = "/preg/album/index";
	public static final String preg_album_detail = "/preg/album/detail";
	public static final String album_cancle_like = "/preg/album/cancelLikePhoto";
	public static final String album_like = "/preg/album/likePhoto";
	/**
	 * album_upload and album_add_photo are separate routes; the baby set further down has an
	 * addPhoto route but none for upload.
	 */
	public static final String album_upload = "/preg/album/upload";
	public static final String album_add_photo = "/preg/album/addPhoto";
	public static final String setting_album_public = "/preg/album/setAlbumPublic";
	/**
	 * Each baby album constant matches an album constant above, with /preg/albumbirthout/ in place
	 * of /preg/album/, so an action offered in both sets needs both constants.
	 */
	public static final String album_like_baby = "/preg/albumbirthout/likePhoto";
	public static final String album_cancle_like_baby = "/preg/albumbirthout/cancelLikePhoto";
	public static final String album_add_photo_baby = "/preg/albumbirthout/addPhoto";
	public static final String setting_album_public_baby = "/preg/albumbirthout/setAlbumPublic";
	public static final String delete_album_pic = "/preg/album/delPhoto"; // 删除相册图片
	public static final String delete_album_pic_baby = "/preg/albumbirthout/delPhoto"; // 删除相册图片
	
	/**
	 * These five are identifiers, not paths. SHOW_MILES_POST is upper case while the rest are
	 * lower case, and APPRAISE_HEALTH_ANALY_ACTION holds summary_analy, text that differs from its
	 * name.
	 */
	public static final String BABY_STATE_CHANGE_STRING = "baby_state_change";//切换周别
	public static final String SHOW_MILES_POST = "SHOW_MILES_POST";//首页请求里程碑数据
	public static final String USER_SWITCH_STATUS = "user_switch_status";//用户关闭开关
	public static final String CLOSE_SPRING_SALE = "close_spring_sale";//关闭宠物自动漫游
	public static final String APPRAISE_HEALTH_ANALY_ACTION = "summary_analy";//健康分析
	/** 签到提醒 **/
	public static  boolean isshow_signIn_dialog=false;
	
	/**首页规划加载**/
	public static final String FOOD_DIETARY_ADVICE = "/preg/newindex/suggesteat";
	public static final String GET_RECOMMEND_LIST = "/preg/newindex/getRecommendList";
	
	/**课程**/
	public static final String COURSE_STUDY_RECORD = "/course-study/record"; //上传 学习记录
	/**
	 * The /course-study/ routes handle records and listings. The histroy segment in
	 * LEARN_COURSE_PLAY_HISTORY is the exact server text and must not be altered on one side only.
	 */
	public static final String LEARN_MY_COURSE = "/course-study/mycourse";	//获取我的课程
	public static final String CLEAR_EXPIRE_COURSE = "/course-study/cleanExpireCourse";	//清除过期课程
	public static final String LEARN_COURSE_PLAY_HISTORY = "/course-study/histroy";	//获取最近播放的课程
	/**
	 * Single and combined course details use separate /course-course/ routes, while COURSE_DETAIL
	 * below reaches a single course through /preg-course/.
	 */
	public static final String GET_COURSE_SINGLE_COURSE_DETAILS = "/course-course/singleCourseDetail"; // 获取单份课程信息
	public static final String GET_COURSE_DATEILS = "/course-course/courseDetail"; //获取课程详情 (组合课程)
	public static final String VIP_AREA_INFO = "/course-course/vipAreaInfo"; //获取企业会员专区信息
	public static final String COURSE_VIP_RECEIVE_COURSE = "/course-course/vipReceiveCourse";	//企业会员课程领取
	public static final String COURSE_VIP_HEAD = "/course-Learncolumn/vipHead";	//分享信息
	
	
	public static final String RECORD_USER_NOTLIKE_RECOMMEND = "/course-course/recordUserNotLikeRecommend";	//学习中心课程推荐
	public static final String COURSE_DETAIL = "/preg-course/getSingleCourseDetail"; // 单份课程详情 (课程设置页面)
	/**
	 * Keeps the capital L in Learncolumn, matching PREG_LEARN_COURSE_LIST and COURSE_TABLE
	 * earlier.
	 */
	public static final String COURSE_AD_SHOW = "/course-Learncolumn/adShow"; //获取学院广告
	public static final String LEARN_INDEX_EXPERT = "/course-Learncolumn/expert";//课程首页 专家列表
	public static final String COLUMN_CONTENT = "/course-Learncolumn/columnContent";	//专栏内容
	
	
	public static final String CHOICE_RECIPE_WEEK  = "/subject/subject/choiseRecipeWeek";//选择周
	public static final String PAIN_SPOT  = "/subject/subject/knowledgeDetail";//知识详情
	/**
	 * Equals SELECT_SUBJECT. This constant and KNOWLEDGE_LIST share a note but point to different
	 * routes.
	 */
	public static final String SUBJECT_ITEM  = "/subject/subject/subjectItem";//知识列表
	public static final String KNOWLEDGE_LIST  = "/subject/subject/moreKnowledgeArt";//知识列表
	public static final String SUBJECT  = "/subject/subject/pageDetail";//主题详情
	
	/** 畅购券 **/
	public static final String LEARN_COURSE_ORDER_DETAIL = "/preg-coupon/finishOrder"; // 订单完成
	/**
	 * The coupon and order routes mix roots: PAY_CONFIRM is on /preg-coupon/ and PAY_SUBMIT on
	 * /preg-order/.
	 */
	public static final String PAY_CONFIRM = "/preg-coupon/payConfirm"; //赞赏完成 
	public static final String LEARN_COURSE_MY_COUPON = "/preg-coupon/myCouponsList"; // 我的课程优惠券
	public static final String LEARN_COURSE_MY_ORDER = "/preg-order/myOrderList"; // 消费记录
	public static final String PAY_SUBMIT = "/preg-order/paySubmit"; //选择支付方式 
	public static final String USER_TAKE_COUPON = "/preg-coupon/userTakeCoupon"; //用户领取优惠券
	
	/**
	 * Both /preg-baby/ routes share their root with getWeightRecord near the top of the class.
	 */
	public static final String CLOSE_SWITCH = "/preg-baby/closeSwitch"; //关闭开关
	public static final String UPDATE_BABY_NAME = "/preg-baby/updateBabyNickName"; //修改宝宝昵称
	
}
