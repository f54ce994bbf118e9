/*
 * Supplies the names of the skin's image resources as string constants, grouped by screen under
 * banner comments. The class has no methods and no instance state: each field's value is the name
 * of an image, and other code reads the field instead of writing the name inline. Most values
 * repeat the field name letter for letter, but a few do not, so an image must be located by the
 * value. Most fields are static final compile-time constants; a smaller set are plain static
 * fields whose current value is read at run time.
 */
package com.lanravo.MaMaHelp.config;

/**
 * 皮肤图片资源名
 */
public class SkinImg {

    /**
     * ----皮肤化-----------------------------------------------------------------------------------
     */

    public static final String on = "on";
    /**
     * Like every static final field here with a literal initializer, this is a compile-time
     * constant. javac copies the string into each class that reads it, so a changed value only
     * reaches callers that are recompiled. The field can also serve as a switch case label.
     */
    public static final String off = "off";
    /**
     * The value is "return", a Java reserved word that cannot be an identifier, so the field
     * carries a different name; search the resources for "return", not "back".
     */
    public static final String back = "return";
    public static final String lmb_try_again = "lmb_try_again";

    /** ----viewpage滚动游标---------------------------------------------------------------------------*/
    public static final String position_1 = "position_1";

    /** ----标签导航----------------------------------------------------------------------------------*/
    public static final String bbxx_button = "bbxx_button";
    public static final String bbxx_an = "bbxx_an";
    public static final String bbxx_jt = "bbxx_jt";
    /**
     * The value ends in _lmb rather than _icon, so the field name and the image name differ;
     * rename or search by the string "home_bang_lmb".
     */
    public static final String home_bang_icon = "home_bang_lmb";
    public static final String lmb_7520_tanchuang_annhui = "lmb_7520_tanchuang_annhui";


    public static final String bang_lmyl_selected = "bang_lmyl_selected";
    public static final String vote_select = "vote_select";

    /** 顶部tab标签---------------------------------------------------------------------------------*/
    public static final String tab = "tab";
    public static final String nd = "nd";
    public static final String xz = "xz";

    /** 发帖选择专家标签------------------------------------------------------------------------------*/
    public static final String send_select_expert = "send_select_expert";
    public static final String send_add_expert = "send_add_expert";
    public static final String send_add_picture = "send_add_picture";
    public static final String send_add_hehuatg_lmb = "send_add_hehuatg_lmb";
    public static final String send_add_taobao_lmb = "send_add_taobao_lmb";//发帖-添加淘宝商品
    public static final String send_icon_tag = "send_icon_tag";
    public static final String send_icon_help = "send_icon_help";
    public static final String send_icon_reply = "send_icon_reply";
    public static final String send_icon_time = "send_icon_time";
    /**
     * send_arrow_up, the third arrow of this set, is declared further down under the search button
     * heading; look there too when changing the send arrows.
     */
    public static final String send_arrow_down = "send_arrow_down";
    public static final String send_arrow_right = "send_arrow_right";
    public static final String send_clear_picture_lmb = "send_clear_picture_lmb";//发帖-清除图片

    /** 圈子导航--------------------------------------------------------------------------------------*/
    public static final String img_new = "img_new";
    public static final String biaoji = "biaoji";
    public static final String status = "status";
    public static final String syft_close = "syft_close";
    public static final String syft_close_topic_public = "syft_close_topic_public";
    public static final String syft_topic_selector = "syft_topic_selector";
    public static final String syft_question_selector = "syft_question_selector";
    public static final String syft_activity_selector = "syft_activity_selector";
    public static final String syft_taobao_selector = "syft_taobao_selector";
    public static final String syft_hehua_selector = "syft_hehua_selector";
    public static final String syft_more_selector = "syft_more_selector";

    public static final String topic_type_button_back_hig = "topic_type_button_back_hig";
    public static final String select_topic_type_home_page_button = "select_topic_type_home_page_button";
    public static final String select_topic_type_home_page_right = "select_topic_type_home_page_right";
    public static final String rating = "rating";

    /** ----邦导航按钮切换-----------------------------------------------------------------------------*/
    public static final String home_sy_normal_lmb = "home_sy_normal_lmb";
    public static final String message_bubble_right_normal = "message_bubble_right_normal"; //消息
    public static final String liaotian_lmb = "liaotian_lmb"; //聊天
    public static final String yccy_icon_wxz = "yccy_icon_wxz";//未选中

    /** -列表右边文字大字体标签图片---------------------------------------------------------------------*/
    public static final String bg = "bg";
    public static final String bb = "bb";
    public static final String sz_bb = "sz_bb";
    public static final String z_ld = "z_ld";
    public static final String mc_tz = "mc_tz";
    public static final String mc_tzxq = "mc_tzxq";
    public static final String fresh_news_praise = "fresh_news_praise";
    public static final String fresh_news_reply = "fresh_news_reply";
    public static final String fresh_news_distance = "fresh_news_distance";
    public static final String age = "age";
    public static final String constellation = "constellation";
    public static final String city = "city";
    public static final String signature = "signature";
    public static final String dianzan = "dianzan";

    /** 圈圈导航---------------------------------------------------------------------------------------*/
    public static final String mutual_concern2 = "mutual_concern2";
    /**
     * The value is "tzxq_sc", not the field name, so the image is found under that shorter string.
     */
    public static final String tzxq_collection_1 = "tzxq_sc";
    public static final String support_us = "support_us";
    public static final String guangg_icon = "guangg_icon";

    /** 首页二级导航-----------------------------------------------------------------------------------*/
    public static final String fuli_choose_grey = "fuli_choose_grey";
    public static final String fuli_mark = "fuli_mark";
    public static final String fuli_label = "fuli_label";
    public static final String fuli_huixian_right = "fuli_huixian_right";
    public static final String fuli_huixian_left = "fuli_huixian_left";
    public static final String fuli_my_new = "fuli_my_new";


    /** 发现--------------------------------------------------------------------------------------------*/
    public static final String drafts = "drafts";
    public static final String micro_diary = "micro_diary";
    public static final String lord_unlike25 = "lord_unlike25";
    public static final String list_like20 = "list_like20";
    public static final String clear_cache = "clear_cache";
    public static final String nearby_novelty = "nearby_novelty";
    public static final String system_settings = "system_settings";
    public static final String mailbox = "mailbox";
    public static final String ok_btn_bg = "ok_btn_bg";
    public static final String ok_select_btn_bg = "ok_select_btn_bg";

    /** 联合带帖标识--------------------------------------------------------------------------------------*/
    public static final String liaotian_qp_lfenx = "liaotian_qp_lfenx";
    /**
     * liaotian_ names are spread over several groups: this one, the dialogue group, the later
     * banner with liaotian_qxq, and the alphabetical block at the end. Check all of them before
     * renaming a chat image.
     */
    public static final String liaotian_shuru = "liaotian_shuru";

    /**
     * hflb_an1_grey here and hflb_an_grey under the left icon banner differ only by the 1, and
     * each is its own image name.
     */
    public static final String hflb_an1_grey = "hflb_an1_grey";
    public static final String tzxq_bq = "tzxq_bq";
    public static final String tzxq_ts = "tzxq_ts";
    public static final String send_shuihufu_check = "send_shuihufu_check";
    public static final String tzxq_button = "tzxq_button";
    /**
     * The value is "tzxq_fany", unrelated in spelling to tzxq_page_1, so the image is found by
     * that string.
     */
    public static final String tzxq_page_1 = "tzxq_fany";
    public static final String search_lenovo_jt = "search_lenovo_jt";
    public static final String lmb_7500_jifen_wsb = "lmb_7500_jifen_wsb";


    /** icon*---------------------------------------------------------------------------------------------*/
    public static final String btn_send = "btn_send";            //发帖-发送按钮
    public static final String tag_pull_down_lmb = "tag_pull_down_lmb";
    public static final String icon_bang = "icon_bang";                //邦
    public static final String icon_bianji = "icon_bianji";           //编辑
    public static final String btn_fanhui = "btn_fanhui";           //返回按钮
    public static final String btn_jt = "btn_jt";                //箭头



    /**左侧图标*---------------------------------------------------------------------------------------*/
    public static final String z_ld_gb = "z_ld_gb";
    /**
     * This grey name pairs with hflb_an1_grey declared in the group above; the two are separate
     * entries, not one name with a suffix added at run time.
     */
    public static final String hflb_an_grey = "hflb_an_grey";
    public static final String lmb_7202_btn_bang_paixu = "lmb_7202_btn_bang_paixu";//排序按钮
    public static final String lmb_7202_jiantou = "lmb_7202_jiantou";//箭头
    public static final String lmb_7202_bang_button_huati_normal = "lmb_7202_bang_button_huati_normal";//邦话题背景
    public static final String lmb_7202_bang_button_bangnei_normal = "lmb_7202_bang_button_bangnei_normal";//邦内未选中背景
    public static final String lam_7300_bbxx_wxg = "lam_7300_bbxx_wxg";
    public static final String lam_7300_bbxx_g = "lam_7300_bbxx_g";
    public static final String lam_7301_an_grey = "lam_7301_an_grey";
    public static final String lam_7301_an_left = "lam_7301_an_left";
    public static final String lam_7301_an_right = "lam_7301_an_right";
    public static final String lmb_7500_an_ygz_grey = "lmb_7500_an_ygz_grey";
    public static final String lmb_7500_login_gb = "lmb_7500_login_gb";
    public static final String lmb_7500_xuxian = "lmb_7500_xuxian";

    /** ----对话 -------------------------------------------------------------------------*/
    public static final String liaotian_bq = "liaotian_bq";
    public static final String liaotian_jp = "liaotian_jp";
    public static final String ss_qbjh_lmb = "ss_qbjh_lmb";
    public static final String liaotian_ts = "liaotian_ts";

    /**同城页面-------------------------------------------------------------------------------------*/
    public static String lmb_7550_yj_bj_kjfw_sm = "lmb_7550_yj_bj_kjfw_sm";
    public static String lmb_7600_sybang_fl_wode = "lmb_7600_sybang_fl_wode";
    public static String lmb_7600_sybang_fl_aigou = "lmb_7600_sybang_fl_aigou";
    public static String lmb_7600_sybang_fl_lama = "lmb_7600_sybang_fl_lama";
    public static String lmb_7600_sybang_fl_shenghuo = "lmb_7600_sybang_fl_shenghuo";
    public static String lmb_7600_sybang_fl_tongcheng = "lmb_7600_sybang_fl_tongcheng";
    public static String lmb_7600_sybang_fl_yunyu = "lmb_7600_sybang_fl_yunyu";


    /**
     * Also declared without final, like the block just above, so it behaves as a run-time field
     * rather than an inlined constant.
     */
    public static String lmb_7720_sy_yqd = "lmb_7720_sy_yqd";


    public static final String group_head = "group_head";
    /**
     * The loading images come as four separate names: three sizes and one loading-more variant.
     * Nothing here derives one from another, so each needs its own image.
     */
    public static final String sq_loading_small = "sq_loading_small";
    public static final String sq_loading_midle = "sq_loading_midle";
    public static final String sq_loading_large = "sq_loading_large";
    public static final String sq_loading_more_small = "sq_loading_more_small";

    /** -------------------------------------------------------------------------------------*/
    public static final String comments_common = "comments_common";
    public static final String publish_toolbar_camera_normal = "publish_toolbar_camera_normal";
    public static final String spicy_pay_success = "spicy_pay_success";
    public static final String top_background = "top_background";
    public static final String ma_start = "ma_start";
    public static final String btn_red_back = "btn_red_back";

    public static final String baby_default_header = "baby_default_header";
    public static final String default_user_head = "default_user_head";
    public static final String calendar_select_bg = "calendar_select_bg";
    public static final String mine_center_attention = "mine_center_attention";
    public static final String we_have_been_concerned2 = "we_have_been_concerned2";  //已关注的标识

    public static final String search_input_lmb = "search_input_lmb";
    /**
     * Other search-related names live elsewhere: button_search, button_search_selector,
     * btn_search_all_bang_selector and lmb_7510_home_icon_search. Each is an independent string,
     * so replacing one leaves the others untouched.
     */
    public static final String search_icon_lmb = "search_icon_lmb";
    public static final String bcy_l = "bcy_l";
    /**
     * This round default head is a separate name from default_user_head a few lines up; code
     * picking one of the two must choose the field explicitly.
     */
    public static final String default_user_head_round = "default_user_head_round";

    /**
     * More lmb_7520_jl_ names (buttons, arrows, sharing) sit in the alphabetical block near the
     * end. The _sm and _gk icons here form a pair.
     */
    public static final String lmb_7520_jl_sczt_bg = "lmb_7520_jl_sczt_bg";
    public static final String lmb_7520_jl_icon_sm = "lmb_7520_jl_icon_sm";
    public static final String lmb_7520_jl_icon_gk = "lmb_7520_jl_icon_gk";
    public static final String tzxq_more = "tzxq_more";
    public static final String login_input_bg = "login_input_bg";

    public static final String bang_join_selector = "bang_join_selector";
    /**
     * Pairs with lmb_7550_yj_bj_kjfw_sm at the top of the 同城 group. That one is not final, while
     * this one is a compile-time constant, so only this name is inlined into callers.
     */
    public static final String lmb_7550_yj_bj_kjfw_gk = "lmb_7550_yj_bj_kjfw_gk";

    public static final String order_form = "order_form";
    public static final String integration = "integration";
    public static final String address = "address";
    public static final String mutual_concern = "mutual_concern";
    public static final String freaky_dress = "freaky_dress";
    /**
     * The value is just "my", far shorter than the field name. Rename or search for the image by
     * "my", and keep in mind how generic that string is when adding new names.
     */
    public static final String welfare_my = "my";
    public static final String my_group_more = "my_group_more";
    public static final String personal_information = "personal_information";
    public static final String tzxq_bbq = "tzxq_bbq";
    public static final String lmbpkmorelabel = "lmbpkmorelabel";

    public static final String bottom_background = "bottom_background";

    public static final String bang_button_sure = "bang_button_sure";
    public static final String button_joined_hig = "button_joined_hig";
    /**
     * bang_icon_huati and bang_icon_bangnei each come as a normal and a press pair. The
     * lmb_7202_bang_button_* names under the left icon banner are further, distinct names that
     * have only a normal state.
     */
    public static final String bang_icon_huati_normal = "bang_icon_huati_normal";
    public static final String bang_icon_huati_press = "bang_icon_huati_press";
    public static final String bang_icon_bangnei_normal = "bang_icon_bangnei_normal";/*邦内非选中按钮*/
    public static final String bang_icon_bangnei_press = "bang_icon_bangnei_press";/*邦内选中按钮*/
    public static final String bang_button_join_lmb = "bang_button_join_lmb";/*参与按钮*/
    public static final String bang_button_edit_lmb = "bang_button_edit_lmb";/*编辑按钮*/
    public static final String bang_icon_join = "bang_icon_join";/*加入按钮*/
    public static final String bang_icon_new = "bang_icon_new";
    public static final String bang_icon_joined = "bang_icon_joined";
    public static final String button_search_selector = "button_search_selector";

    /**
     * chat_z_ld_gb, z_ld_gb, z_ld_gb1 and z_ld all share a stem but are four separate values.
     * Changing one of these images does not affect the others.
     */
    public static final String chat_z_ld_gb = "chat_z_ld_gb";
    public static final String group_chat_speech = "group_chat_speech";
    public static final String group_chat_red_prompt_bg = "group_chat_red_prompt_bg";

    public static final String bcy_hg1 = "bcy_hg1";

    public static final String custon_dialog_sure = "custon_dialog_sure";
    public static final String error_null_bg = "error_null_bg";/*无数据*/
    public static final String error_search_null_bg = "error_search_null_bg";/*搜索无结果*/
    public static final String error_broken_network_bg = "error_broken_network_bg";/*网络断开*/

    public static final String bang_redcircle = "bang_redcircle";
    /**
     * A separate name from custon_dialog_sure above; both share the custon_dialog_sure stem
     * exactly. Code wanting the long variant must reference this field; it is not built by
     * appending _long at run time.
     */
    public static final String custon_dialog_sure_long = "custon_dialog_sure_long";

    public static final String jump_30_30 = "jump_30_30";
    public static final String jump_topic_right = "jump_topic_right";
    public static final String topic_content_link_bg = "topic_content_link_bg";
    public static final String groupchat_new_function = "groupchat_new_function";
    public static final String chengjiu_b = "chengjiu_b";

    public static final String bang_refresh = "bang_refresh";


    /** ----联合带帖皮肤------------------------------------------------------------------------------*/
    public static final String liaotian_qxq = "liaotian_qxq";


    /** -------------------------底部分享界面分享图标---------------------------------------------------*/
    public static final String btn_share_ll = "btn_share_ll";
    public static final String btn_share_rj = "btn_share_rj";
    public static final String btn_share_jb = "btn_share_jb";
    public static final String btn_share_yj = "btn_share_yj";
    /** -------------------------发帖界面皮肤------------------------------------------------------------*/
    public static final String ts_add_bg = "ts_add_bg";//添加
    public static final String ts_cancel_bg = "ts_cancel_bg";//取消
    public static final String fa_shouqi_2x_lmb = "fa_shouqi_2x_lmb";//发帖-收起

    public static final String btn_search_all_bang_selector = "btn_search_all_bang_selector";// 搜索全部邦
    /** -------------------------我的邦界面皮肤-----------------------------------------------------------*/
    public static final String my_bang_top_bg = "my_bang_top_bg";//我的邦顶部背景


    public static final String following_follower_lmb = "following_follower_lmb";/*关注和粉丝*/

    //首页
    public static final String home_add_bang= "home_add_bang";
    public static final String button_question_expert = "button_question_expert";
    public static final String button_tiwen = "button_tiwen";
    /**-搜索按钮*/
    public static final String button_search = "button_search";
    /**
     * Completes the send_arrow set with send_arrow_down and send_arrow_right from the posting
     * expert group. The tzxq_fy_arrow_up/_down pair below is a separate set with its own values.
     */
    public static final String send_arrow_up = "send_arrow_up";
    public static final String tzxq_fy_arrow_up = "tzxq_fy_arrow_up";
    public static final String tzxq_fy_arrow_down = "tzxq_fy_arrow_down";
    public static final String tzxq_air = "tzxq_air";
    public static final String tzxq_report = "tzxq_report";
    public static final String tzxq_link = "tzxq_link";
    public static final String tzxq_qjf_bg = "tzxq_qjf_bg";
    public static final String tzxq_shiyong_bg = "tzxq_shiyong_bg";
    public static final String tzxq_box = "tzxq_box";
    //内容详情返回按钮
    public static final String button_back_hig = "button_back_hig";
    //内容详情列表展开/收起按钮
    public static final String tzxq_fy_bd_popup = "tzxq_fy_bd_popup";

    /**
     * These icon names pair with ts_add_bg and ts_cancel_bg under the posting banner. Background
     * and icon are separate images for the same add and cancel controls.
     */
    public static final String ts_add_icon = "ts_add_icon";
    public static final String ts_cancel_icon = "ts_cancel_icon";

    /**
     * Like the 同城 block, this field and the next lack final, so they are read at run time and are
     * not usable as constant expressions.
     */
    public static String pp_5070_yyjc_tc_dx_xz = "pp_5070_yyjc_tc_dx_xz";
    public static String pp_5300_tiezi_quxiao_but = "pp_5300_tiezi_quxiao_but";//发贴取消按钮

    public static final String lmb_7510_xc_icon_jt_zs = "lmb_7510_xc_icon_jt_zs";//箭头

    public static final String lmb_7510_tzxq_btn_bkdj= "lmb_7510_tzxq_btn_bkdj";
    public static final String lmb_7510_tzxq_btn_kdj= "lmb_7510_tzxq_btn_kdj";
    public static final String lmb_7510_tzxq_btn_wxz= "lmb_7510_tzxq_btn_wxz";
    public static final String lmb_7510_icon_camera = "lmb_7510_icon_camera";
    /**
     * Three buttons, image, TP and topic, each get a normal, pressed and disabled image that
     * differ only by suffix. The bq and jp buttons further down declare only a normal name.
     */
    public static final String lmb_7510_edit_btn_img_normal = "lmb_7510_edit_btn_img_normal";//选择图片按钮
    public static final String lmb_7510_edit_btn_img_pressed = "lmb_7510_edit_btn_img_pressed";//选择图片按钮点击的状态
    public static final String lmb_7510_edit_btn_img_disabled = "lmb_7510_edit_btn_img_disabled";//选择图片按钮禁用的状态
    public static final String lmb_7510_edit_btn_tp_normal = "lmb_7510_edit_btn_tp_normal";//TP按钮
    public static final String lmb_7510_edit_btn_tp_pressed = "lmb_7510_edit_btn_tp_pressed";//TP按钮点击的状态
    public static final String lmb_7510_edit_btn_tp_disabled = "lmb_7510_edit_btn_tp_disabled";//TP按钮禁用的状态
    public static final String lmb_7510_edit_btn_label_normal = "lmb_7510_edit_btn_label_normal";//话题按钮
    public static final String lmb_7510_edit_btn_label_pressed = "lmb_7510_edit_btn_label_pressed";//话题按钮点击的状态
    public static final String lmb_7510_edit_btn_label_disabled = "lmb_7510_edit_btn_label_disabled";//话题按钮禁用的状态
    public static final String lmb_7510_edit_btn_bq_normal = "lmb_7510_edit_btn_bq_normal";//表情按钮
    public static final String lmb_7520_bianji_icon_sctp = "lmb_7520_bianji_icon_sctp";//发贴底部-晒图
    public static final String lmb_7520_bianji_icon_bb = "lmb_7520_bianji_icon_bb";
    public static final String lmb_7520_bianji_icon_jlsj = "lmb_7520_bianji_icon_jlsj";
    public static final String lmb_7520_bianji_icon_kjfw = "lmb_7520_bianji_icon_kjfw";//发贴底部-可见范围
    public static final String lmb_7510_edit_btn_jp_normal = "lmb_7510_edit_btn_jp_normal";//键盘按钮

    public static final String lmb_7510_home_icon_search = "lmb_7510_home_icon_search";//首页搜索按钮

    public static final String lmb_7520_sy_zhuanjiabeij = "lmb_7520_sy_zhuanjiabeij";//专家背景
    public static final String lmb_7520_sy_btn_open = "lmb_7520_sy_btn_open";//展开按钮

    public static final String btn_vote_red = "btn_vote_red";  //投票按钮

    /**
     * From here to the end of the class, the fields run in ASCII order of their names, so a new
     * name can be placed by sorting. For example, lmb_7520_jl_btn_zan comes before
     * lmb_7520_jl_fbsb_btn_gb because b sorts before f.
     */
    public static final String account_safety = "account_safety";
    public static final String advice_and_assistance = "advice_and_assistance";
    public static final String all_vedio_pic = "all_vedio_pic";
    public static final String bg_bottom_yy = "bg_bottom_yy";
    public static final String bg_top_yy = "bg_top_yy";
    public static final String bg_tzxq_lc_qp = "bg_tzxq_lc_qp";
    public static final String btn_tzxq_lb_reply = "btn_tzxq_lb_reply";
    /**
     * btn_tzxq_lb_yizan and btn_tzxq_lb_zan form one pair. lmb_7520_tzxq_icon_yizan/_zan and
     * tzxq_praise_grey/_high_lmb further down are separate pairs with their own values.
     */
    public static final String btn_tzxq_lb_yizan = "btn_tzxq_lb_yizan";
    public static final String btn_tzxq_lb_zan = "btn_tzxq_lb_zan";
    public static final String btn_tzxq_more = "btn_tzxq_more";
    public static final String bubble_right = "bubble_right";
    public static final String button_yiman = "button_yiman";
    public static final String button_yytx = "button_yytx";
    public static final String button_yyy = "button_yyy";
    public static final String cancel_blank = "cancel_blank";
    public static final String cancel_img = "cancel_img";
    public static final String cep_baog_ann1 = "cep_baog_ann1";
    public static final String cep_baog_annh = "cep_baog_annh";
    public static final String cep_bj_a = "cep_bj_a";
    public static final String cep_btn = "cep_btn";
    public static final String cep_dingb_bj_a = "cep_dingb_bj_a";
    public static final String cep_dingb_bj_a1 = "cep_dingb_bj_a1";
    public static final String cep_kaishi_ann = "cep_kaishi_ann";
    public static final String cep_no = "cep_no";
    public static final String cep_not_sure = "cep_not_sure";
    public static final String cep_tc_bj = "cep_tc_bj";
    public static final String cep_wxz_jy = "cep_wxz_jy";
    public static final String cep_yes = "cep_yes";
    public static final String cep_yuan = "cep_yuan";
    public static final String cep_zj = "cep_zj";
    public static final String cep_zx_btn = "cep_zx_btn";
    /**
     * The three department names and department_expert_select share one stem. select sorts last,
     * which keeps the block in order.
     */
    public static final String department_expert_gynaecology = "department_expert_gynaecology";
    public static final String department_expert_obstetrics = "department_expert_obstetrics";
    public static final String department_expert_pediatrics = "department_expert_pediatrics";
    public static final String department_expert_select = "department_expert_select";
    public static final String editor_56_56_lmb = "editor_56_56_lmb";
    public static final String fans_selected = "fans_selected";
    public static final String fatie_taob = "fatie_taob";
    public static final String fujin = "fujin";
    /**
     * More fuli_ names sit under the home second-level banner; the two sets together hold all
     * fuli_ images declared in this class.
     */
    public static final String fuli_activity = "fuli_activity";
    public static final String fuli_add_images = "fuli_add_images";
    public static final String fuli_button = "fuli_button";
    public static final String fuli_fold = "fuli_fold";
    public static final String fuli_my_bq = "fuli_my_bq";
    public static final String grzy_zhibo_butten = "grzy_zhibo_butten";
    public static final String grzy_zhibo_icon = "grzy_zhibo_icon";
    public static final String grzy_zhibohuifang_butten = "grzy_zhibohuifang_butten";
    public static final String icon_cgx = "icon_cgx";
    public static final String icon_guanbi = "icon_guanbi";
    public static final String icon_lc_bandeng = "icon_lc_bandeng";
    public static final String icon_lc_shafa6 = "icon_lc_shafa6";
    public static final String icon_lc_yizi = "icon_lc_yizi";
    public static final String icon_lcb_wdc = "icon_lcb_wdc";
    public static final String icon_tiezi = "icon_tiezi";
    public static final String icon_weidianzan = "icon_weidianzan";
    public static final String join_bang_bt_selector_red = "join_bang_bt_selector_red";
    public static final String label_title_mark = "label_title_mark";
    /**
     * Shares the lam_7300 prefix with the two lam_7300_bbxx names under the left icon banner. The
     * prefix is part of the stored value, so it must be copied exactly when adding related names.
     */
    public static final String lam_7300_cz_qiehuanbb_by = "lam_7300_cz_qiehuanbb_by";
    public static final String liaotian_ljt_lmb = "liaotian_ljt_lmb";
    public static final String liaotian_shuruk_h = "liaotian_shuruk_h";
    public static final String liaotian_xq_lmb = "liaotian_xq_lmb";
    public static final String liaotian_yd_lmb = "liaotian_yd_lmb";
    public static final String liaotian_yds = "liaotian_yds";
    public static final String liaotian_yds_tab = "liaotian_yds_tab";
    public static final String lmb_7520_cgxgou_weixian = "lmb_7520_cgxgou_weixian";
    public static final String lmb_7520_fbrk_gb = "lmb_7520_fbrk_gb";
    public static final String lmb_7520_jl_btn_jtzs_gray = "lmb_7520_jl_btn_jtzs_gray";
    public static final String lmb_7520_jl_btn_reply = "lmb_7520_jl_btn_reply";
    public static final String lmb_7520_jl_btn_share = "lmb_7520_jl_btn_share";
    public static final String lmb_7520_jl_btn_xc_black = "lmb_7520_jl_btn_xc_black";
    public static final String lmb_7520_jl_btn_zan = "lmb_7520_jl_btn_zan";
    public static final String lmb_7520_jl_fbsb_btn_gb = "lmb_7520_jl_fbsb_btn_gb";
    public static final String lmb_7520_jl_fbsb_btn_sx = "lmb_7520_jl_fbsb_btn_sx";
    public static final String lmb_7520_jl_jt_more = "lmb_7520_jl_jt_more";
    public static final String lmb_7520_jl_sctp_jt = "lmb_7520_jl_sctp_jt";
    public static final String lmb_7520_jlrk_btn_gb = "lmb_7520_jlrk_btn_gb";
    public static final String lmb_7520_jlxq_fenxiang = "lmb_7520_jlxq_fenxiang";
    public static final String lmb_7520_jlxq_plqibj = "lmb_7520_jlxq_plqibj";
    /**
     * The only lmb_7520 name without final. Reading it is a field access at run time, and it
     * cannot be used where a constant expression is required, unlike its final neighbours.
     */
    public static String lmb_7520_jlxq_xljt = "lmb_7520_jlxq_xljt";
    public static final String lmb_7520_tzxq_icon_yizan = "lmb_7520_tzxq_icon_yizan";
    public static final String lmb_7520_tzxq_icon_zan = "lmb_7520_tzxq_icon_zan";
    /**
     * This run of lmb_7550 names, through lmb_7550_yinji_xbtpbj, is declared without final. Values
     * read by callers come from the field at run time rather than being inlined.
     */
    public static String lmb_7550_sjz_bbicon = "lmb_7550_sjz_bbicon";
    public static String lmb_7550_sjz_dwdz = "lmb_7550_sjz_dwdz";
    public static String lmb_7550_sjz_dyc = "lmb_7550_sjz_dyc";
    public static String lmb_7550_sjz_fbzt_xxjt = "lmb_7550_sjz_fbzt_xxjt";
    public static String lmb_7550_sjz_fxwx_bj = "lmb_7550_sjz_fxwx_bj";
    public static String lmb_7550_sjz_hddb = "lmb_7550_sjz_hddb";
    public static String lmb_7550_sjz_rlbj = "lmb_7550_sjz_rlbj";
    public static String lmb_7550_sjz_rlbj_h = "lmb_7550_sjz_rlbj_h";
    public static String lmb_7550_sjz_tjtpbj = "lmb_7550_sjz_tjtpbj";
    public static String lmb_7550_sjz_xszan = "lmb_7550_sjz_xszan";
    public static String lmb_7550_sjz_ymicon = "lmb_7550_sjz_ymicon";
    public static String lmb_7550_yinji_xbbeij = "lmb_7550_yinji_xbbeij";
    public static String lmb_7550_yinji_xbss = "lmb_7550_yinji_xbss";
    public static String lmb_7550_yinji_xbtpbj = "lmb_7550_yinji_xbtpbj";
    /**
     * The grey and red icons are a final pair in the middle of non-final neighbours. Only these
     * two are compile-time constants within the surrounding lmb_7550 and lmb_7600 names.
     */
    public static final String lmb_7550_yj_bj_lcb_icon_grey = "lmb_7550_yj_bj_lcb_icon_grey";
    public static final String lmb_7550_yj_bj_lcb_icon_red = "lmb_7550_yj_bj_lcb_icon_red";
    /**
     * This field and the lmb_7700 names below are again non-final. The four xgmm names all carry
     * the _grey suffix and have no non-grey counterpart in this class.
     */
    public static String lmb_7600_sy_ss = "lmb_7600_sy_ss";
    public static String lmb_7700_wdld_jt = "lmb_7700_wdld_jt";
    public static String lmb_7700_xgmm_an_grey = "lmb_7700_xgmm_an_grey";
    public static String lmb_7700_xgmm_mm_grey = "lmb_7700_xgmm_mm_grey";
    public static String lmb_7700_xgmm_sj_grey = "lmb_7700_xgmm_sj_grey";
    public static String lmb_7700_xgmm_yzm_grey = "lmb_7700_xgmm_yzm_grey";
    public static final String lmbgraypoint = "lmbgraypoint";
    public static final String lmbtc_repost = "lmbtc_repost";
    public static final String login_code = "login_code";
    /**
     * login_key and login_key_invisible are a pair of separate names; code switching between them
     * picks one field or the other.
     */
    public static final String login_key = "login_key";
    public static final String login_key_invisible = "login_key_invisible";
    public static final String mine_center_bar_registration_black_50_50 = "mine_center_bar_registration_black_50_50";
    public static final String mine_center_bar_setting_black_50_50 = "mine_center_bar_setting_black_50_50";
    /**
     * more_baby and more_baby1 differ only by the trailing 1, and each is its own image name.
     */
    public static final String more_baby = "more_baby";
    public static final String more_baby1 = "more_baby1";
    public static final String night_mode = "night_mode";
    public static final String pre_production_period = "pre_production_period";
    public static final String question_ask = "question_ask";
    public static final String record_mark = "record_mark";
    public static final String registration = "registration";
    public static final String riji = "riji";
    public static final String save_bg = "save_bg";
    public static final String sendfailed_lmb = "sendfailed_lmb";
    public static final String shoucang = "shoucang";
    public static final String szgly_icon_sc_lmb = "szgly_icon_sc_lmb";
    public static final String time_select_bg = "time_select_bg";
    public static final String timeline_116_116 = "timeline_116_116";
    public static final String to_chat_with_nor = "to_chat_with_nor";
    public static final String tzxq_an = "tzxq_an";
    public static final String tzxq_an1 = "tzxq_an1";
    public static final String tzxq_button_gb = "tzxq_button_gb";
    public static final String tzxq_fy_red_lmb = "tzxq_fy_red_lmb";
    public static final String tzxq_lou_bj_lmb = "tzxq_lou_bj_lmb";
    /**
     * The three tzxq_manyou_ names share a stem, and lb carries an extra _lmb suffix, so each must
     * be referenced by its exact field.
     */
    public static final String tzxq_manyou_biao = "tzxq_manyou_biao";
    public static final String tzxq_manyou_lb_lmb = "tzxq_manyou_lb_lmb";
    public static final String tzxq_manyou_yuan = "tzxq_manyou_yuan";
    public static final String tzxq_praise_grey = "tzxq_praise_grey";
    public static final String tzxq_praise_high_lmb = "tzxq_praise_high_lmb";
    public static final String tzxq_reply = "tzxq_reply";
    public static final String tzxq_shuruk = "tzxq_shuruk";
    public static final String tzxq_sqjh = "tzxq_sqjh";
    public static final String tzxq_wd_seal_lmb = "tzxq_wd_seal_lmb";
    public static final String tzxq_ysc = "tzxq_ysc";
    public static final String wdq_ssk_lmb = "wdq_ssk_lmb";
    public static final String we_have_been_concerned_lmb = "we_have_been_concerned_lmb";
    /**
     * The last field in the alphabetical run; a new name that sorts after z_ld_gb1 goes below it.
     */
    public static final String z_ld_gb1 = "z_ld_gb1";
}
