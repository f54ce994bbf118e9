/*
 * Turns app interactions into Umeng MobclickAgent events. The String constants are event ids and
 * parameter keys, and most helpers build a HashMap of parameters and pass it to
 * MobclickAgent.onEvent under one event id. Several click helpers also pass a pipe-separated row
 * to ToolCollecteData.collectStringData, so the same click goes to two sinks. The shopping, login
 * and talent helpers start from the map that Login.getUserInfoForUM returns and add one event
 * value. They then drop every key whose name is not found in MAP at the indices in their local
 * event array. MAP is the only collection shared between calls; it is filled once in the static
 * initializer and afterwards only read.
 */
package com.lanravo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.MaMaHelp.Tools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every field of the outer class is static, and the two inner classes hold only String constants,
 * so callers use it without creating an instance.
 */
public class AnalyticsEvent {

    /**
     * 数据统计-友料-点击友料
     */
    public static final String YOULIAO = "10070";
    public static final String YOULIAO_EVENT = "youliao_click";
    /**
     * 注册登陆--登陆
     */
    public static final String LOGIN = "10077";
    public static final String LOGIN_EVENT = "Login_to";

    /**
     * 账号安全
     */
    public static final String ACCOUNT_SECURE = "10081";
    public static final String ACCOUNT_SECURE_EVENT = "Account_to";

    /**
     * 欢迎页LOADING
     */
    public static final String LOADING = "10076";
    public static final String LOADING_EVENT = "NewHand_to";
    /**
     * 注册一页
     */
    public static final String REGIST_FIRST = "10078";
    public static final String REGIST_FIRST_EVENT = "REGISPAGE_1_to";
    /**
     * 注册二页
     */
    public static final String REGIST_SECOND = "10079";
    public static final String REGIST_SECOND_EVENT = "REGISPAGE_2_to";

    /**
     * 我的福利
     */
    public static final String WEAL = "10095";
    public static final String WEAL_EVENT = "Mywelfare_list";

    public static final String BIND_PHONE = "10082";
    public static final String BIND_PHONE_EVENT = "Account_to";
    public static final String BIND_PHONE_PW = "Keyword_or_not";

    public static final String Default_Interest = "Default_Interest";

    /**
     * 兴趣
     */
    public static final String INTEREST = "10080";

    /**
     * Event ids for the account pages. collectRegisterData, collectLoginData,
     * collectBindPhoneData, collectSetPwdData and the two find-password helpers send under these,
     * each with its key from the RRR to FRR block.
     */
    public static final String USER_IN_BIND_PHONE_PAGE = "30025";
    public static final String USER_IN_EMAIL_FIND_PWD_PAGE = "30027";
    public static final String USER_IN_LOGIN_PAGE = "30024";
    public static final String USER_IN_PHONE_FIND_PWD_PAGE = "30028";
    public static final String USER_IN_REGISTER_PAGE = "30023";
    public static final String USER_IN_SET_PWD_PAGE = "30026";

    /**
     * These three-letter codes are the parameter names that MAP indexes by number; DAA, DAB and
     * DAC are at indices 31, 32 and 33.
     */
    public static final String DAA = "DAA";
    public static final String DAB = "DAB";
    public static final String DAC = "DAC";

    /**
     * DBA through DBL are MAP indices 34 to 45. addToCart puts its price band under DBL and keeps
     * it through filtering by listing 45.
     */
    public static final String DBA = "DBA";
    public static final String DBB = "DBB";
    public static final String DBC = "DBC";
    public static final String DBD = "DBD";
    public static final String DBE = "DBE";
    public static final String DBF = "DBF";
    public static final String DBG = "DBG";
    public static final String DBH = "DBH";
    public static final String DBI = "DBI";
    public static final String DBJ = "DBJ";
    public static final String DBK = "DBK";
    public static final String DBL = "DBL";

    /**
     * DBM through DBS are MAP indices 46 to 52. The shopping helpers put their tab, review,
     * detail-source and filter values under DBN, DBO, DBP, DBR and DBS.
     */
    public static final String DBM = "DBM";
    public static final String DBN = "DBN";
    public static final String DBO = "DBO";
    public static final String DBP = "DBP";
    public static final String DBQ = "DBQ";
    public static final String DBR = "DBR";
    public static final String DBS = "DBS";

    /**
     * AAM to AAP are MAP indices 13 to 16, AAQ is 30, and AAS, AAR, AAT and AAU are 55 to 58.
     * loginRegister writes AAS and talentPage writes AAR.
     */
    public static final String AAM = "AAM";
    public static final String AAN = "AAN";
    public static final String AAO = "AAO";
    public static final String AAP = "AAP";
    public static final String AAQ = "AAQ";
    public static final String AAR = "AAR";
    public static final String AAS = "AAS";
    public static final String AAT = "AAT";
    public static final String AAU = "AAU";

    /**
     * Several of these ids are used by the helpers below: 10006 by collectGeRenZiLiaoData, 10008
     * by loginRegister, 10009 by userStateAfterRegister and, just after this block, 10011 by
     * talentPage.
     */
    public static final String EVENT_ID_LOGIN_SUCCESS = "10001";
    public static final String EVENT_ID_TO_BANG = "10002";
    public static final String EVENT_ID_USER_NEW_TOPIC = "10003";
    public static final String EVENT_ID_USER_REPLY = "10004";
    public static final String EVENT_ID_USER_VIEW_TOPIC = "10005";
    public static final String EVENT_ID_USER_VIEW_PERSONAL_HOMEPAGE = "10006";
    public static final String EVENT_ID_USER_SHARE = "10007";
    public static final String EVENT_ID_LOGIN_REGISTER = "10008";
    public static final String EVENT_ID_USER_COMMIT_STATUS = "10009";

    public static final String EVENT_ID_LOGIN_NEW = "10010";
    public static final String EVENT_ID_RECOMMEND_DOYEN = "10011";

    /**
     * 全局搜索
     */
    public static final String SEARCH_OVERALL_OPEND = "10057";
    public static final String SEARCH_OVERALL_KEYWORDS = "10058";
    public static final String SEARCH_OVERALL_HOT_SPOT = "10059";
    public static final String SEARCH_OVERALL_TARENTO = "10060";
    public static final String SEARCH_OVERALL_ESSENCE = "10061";

    /**
     * Event ids for label detail pages. collectLabelDetailActOtherData sends with key SSR and
     * collectLabelDetailActData sends with key SSS.
     */
    public static final String LABEL_DETAIL_JUMP_TO_OTHER = "30049";
    public static final String JUMP_TO_LABEL_DETAIL = "30050";


    /**
     * BAA to BAN are MAP indices 17 to 29 in declaration order, so BAH is 23. BAC, at 19, is
     * listed by each mall and cart filter, and BAN, at 29, carries the share channel.
     */
    public static final String BAA = "BAA";
    public static final String BAB = "BAB";
    public static final String BAC = "BAC";
    public static final String BAD = "BAD";
    public static final String BAE = "BAE";
    public static final String BAF = "BAF";
    public static final String BAH = "BAH";
    public static final String BAI = "BAI";
    public static final String BAJ = "BAJ";
    public static final String BAK = "BAK";
    public static final String BAL = "BAL";
    public static final String BAM = "BAM";
    public static final String BAN = "BAN";

    /**
     * AAA to AAL are MAP indices 1 to 12. The mall and cart filters keep AAA, AAC to AAG and AAI
     * (indices 1, 3 to 7 and 9). talentPage and userStateAfterRegister keep all of 1 to 9.
     */
    public static final String AAA = "AAA";
    public static final String AAB = "AAB";
    public static final String AAC = "AAC";
    public static final String AAD = "AAD";
    public static final String AAE = "AAE";
    public static final String AAF = "AAF";
    public static final String AAG = "AAG";
    public static final String AAH = "AAH";
    public static final String AAI = "AAI";
    public static final String AAJ = "AAJ";
    public static final String AAK = "AAK";
    public static final String AAL = "AAL";

    /**
     * 购物事件ID
     */
    public static final String EVENT_ID_BUY_NOW = "60001";
    public static final String EVENT_ID_ORDER_CONFIRM_CLICK = "60002";
    public static final String EVENT_ID_ORDER_CONFIRM_PAY = "60003";
    public static final String EVENT_ID_ADD_TO_CART = "60004";
    public static final String EVENT_ID_NEW_COMMENT = "60005";
    public static final String EVENT_ID_GOOD_DETAIL_SOURCE = "60006";
    public static final String EVENT_ID_GOOD_LIST_SORT = "60007";

    public static final String EVENT_ID_BOTTOM_TAB_SWITCH = "20001";
    public static final String EVENT_ID_DISCOVER = "20002";
    public static final String EVENT_ID_BANG_CATEGORY_SWITCH = "20003";
    public static final String EVENT_ID_HOME_BANNER_CLICK = "20004";
    public static final String EVENT_ID_DYNAMIC_RECOMMEND_TOP_SWITCH = "20005";
    public static final String EVENT_ID_MORE_CLICK = "20006";
    public static final String EVENT_ID_MORE_CLICK_NEW = "20010";
    public static final String EVENT_ID_SEARCH = "20007";

    /**
     * 商城事件ID
     */
    public static final String EVENT_ID_MALL_ENTRY = "50001";
    public static final String EVENT_ID_MALL_TOP_SEARCH = "50002";
    public static final String EVENT_ID_MALL_HOME_CLICK = "50003";
    public static final String EVENT_ID_GOOD_DETAIL_CLICK = "50004";
    public static final String EVENT_ID_GOOD_DETAIL_MORE_CLICK = "50005";
    public static final String EVENT_ID_GOOD_SHARE = "50006";
    public static final String EVENT_ID_MALL_MINE_ENTRY = "50007";
    public static final String EVENT_ID_MALL_BOTTOM_TAB_CLICK = "50008";

    /**
     * 30010 is the event that dynamicCollect sends, with its id under the literal key DBT.
     */
    public static final String EVENT_ID_VIEW_HOT_MUM_EVENTS = "30001";
    public static final String EVENT_ID_REPLY_HOT_MUM_EVENTS = "30002";
    public static final String EVENT_ID_NEW_HOT_MUM_EVENTS = "30003";
    public static final String EVENT_ID_SIGN_IN = "30004";
    public static final String EVENT_ID_DYNAMIC = "30010";

    /**
     * From here each event id is declared next to its parameter key. collectDynamic sends {DBT:
     * value} under 30030, and the tag, refresh and new-things helpers follow the same pattern with
     * DBU, DBV, DBW and DBX.
     */
    public static final String EVENT_ID_DYNAMIC_ITEM = "30030";
    public static final String EVENT_ID_DYNAMIC_ITEM_KEY = "DBT";

    public static final String EVENT_ID_DYNAMIC_TAG = "30031";
    public static final String EVENT_ID_DYNAMIC_TAG_KEY = "DBU";

    public static final String EVENT_ID_DYNAMIC_REFRESH = "30032";
    public static final String EVENT_ID_DYNAMIC_REFRESH_KEY = "DBV";

    public static final String EVENT_ID_NEW_THINGS_LIST = "30033";
    public static final String EVENT_ID_NEW_THINGS_LIST_KEY = "DBW";

    public static final String EVENT_ID_NEW_THINGS_DETAIL = "30034";
    public static final String EVENT_ID_NEW_THINGS_DETAIL_KEY = "DBX";

    // Register
    public static final String RRR = "RRR";
    // Login
    public static final String LRR = "LRR";
    // Bind phone
    public static final String HPE = "HPE";
    // Set password
    public static final String SPW = "SPW";
    // Find password
    public static final String FRR = "FRR";

    /**
     * SSS is the key for collectLabelDetailActData and SSR is the key for
     * collectLabelDetailActOtherData.
     */
    public static final String SSS = "SSS";
    public static final String SSR = "SSR";

    /**
     * SSQ is the key that collectPregnantDicActTagsData sends under PREGNANR_DIC_MAIN_PAGE.
     */
    public static final String SSQ = "SSQ";

    // 试用
    public static final String TRYOUT_INDEX_BID = "30012";
    // 精华
    public static final String TRYOUT_ESSENCE_BID = "30013";
    //提交报告
    public static final String TRYOUT_REPORT_EDIT = "SSL";
    /**
     * In each tryout pair, the three-letter constant is the parameter key and the *_BID constant
     * is the event id. For example, collectTryoutReportEdit sends {SSL: billId} under 30029.
     */
    public static final String TRYOUT_REPORT_EDIT_BID = "30029";

    // 抢免费试用
    public static final String TRYOUT_SEC_GRAB_LIST = "SSE";
    public static final String TRYOUT_SEC_GRAB_LIST_BID = "30016";
    // 抢免费试用（新）
    public static final String TRYOUT_SEC_GRAB_LIST_NEW = "SSN";
    /**
     * Used by secGrabListAnalyticsEventNew; the earlier pair serves secGrabListAnalyticsEvent.
     */
    public static final String TRYOUT_SEC_GRAB_LIST_BID_NEW = "30036";
    // 申请列表
    public static final String TRYOUT_APPLY_LIST = "SSD";
    public static final String TRYOUT_APPLY_LIST_BID = "30015";

    //我申请的
    public static final String TRYOUT_MY_APPLIED = "SSC";

    public static final String TRYOUT_MY_APPLIED_BID = "30014";
    // 抢免费试用详情
    public static final String TRYOUT_SEC_GRAB_DETAIL = "SSG";
    /**
     * The newer detail ids 30037 and 30038 have no key constant here. Their helpers use the
     * literal keys SSO and SSP.
     */
    public static final String TRYOUT_SEC_GRAB_DETAIL_BID = "30018";
    //抢免费试用（新）
    public static final String NEW_TRYOUT_SEC_GRAB_DETAIL_BID = "30037";
    // 申请试用详情
    public static final String TRYOUT_APPLY_DETAIL = "SSF";
    public static final String TRYOUT_APPLY_DETAIL_BID = "30017";
    //申请试用（新）
    public static final String NEW_TRYOUT_APPLY_DETAIL_BID = "30038";
    /**
     * Event id for collectPregnantDicActTagsData, which sends it with key SSQ.
     */
    public static final String PREGNANR_DIC_MAIN_PAGE = "30039";
    // 申请试用成功
    public static final String TRYOUT_APPLY_SUCESS = "SSI";
    public static final String TRYOUT_APPLY_SUCESS_BID = "30020";
    //抢免费试用成功
    public static final String TRYOUT_SEC_GRAB_SUCESS = "SSJ";
    public static final String TRYOUT_SEC_GRAB_SUCESS_BID = "30021";

    //话题详情:内容长按
    public static final String TOPIC_CONTENT_LONGCLICK = "SST";
    /**
     * Each topic pair feeds one topic*AnalyticsEvent helper. Those helpers screen billId with
     * TextUtils.isEmpty rather than Tools.isEmpty.
     */
    public static final String TOPIC_CONTENT_LONGCLICK_BID = "30051";

    //话题详情:查看楼主的个人页
    public static final String TOPIC_RIGHT_PERSON_PAGE = "SSU";
    public static final String TOPIC_RIGHT_PERSON_PAGE_BID = "30052";
    //话题详情:添加新段落
    public static final String TOPIC_ADD_NEW_PARA = "SSV";
    public static final String TOPIC_ADD_NEW_PARA_BID = "30053";

    private static final String LOG_TAG = "AnalyticsEvent";

    private static final boolean LOG_ON = true;

    /**
     * Maps a small integer to a parameter code and is read by every filtering helper. Each index
     * in a helper's event array is looked up here, and only keys with those names survive
     * filtering.
     */
    private static final SparseArray<String> MAP = new SparseArray<String>();

    static {
        // Indices run from 1 to 52 without gaps and then from 55 to 58. Nothing is put at 53 or
        // 54, so MAP.get returns null for them and such an index would keep no key.
        MAP.put(1, "AAA");
        MAP.put(2, "AAB");
        MAP.put(3, "AAC");
        MAP.put(4, "AAD");
        MAP.put(5, "AAE");
        MAP.put(6, "AAF");
        MAP.put(7, "AAG");
        MAP.put(8, "AAH");
        MAP.put(9, "AAI");
        MAP.put(10, "AAJ");
        MAP.put(11, "AAK");
        MAP.put(12, "AAL");
        MAP.put(13, "AAM");
        MAP.put(14, "AAN");
        MAP.put(15, "AAO");
        MAP.put(16, "AAP");

        MAP.put(17, "BAA");
        MAP.put(18, "BAB");
        MAP.put(19, "BAC");
        MAP.put(20, "BAD");
        MAP.put(21, "BAE");
        MAP.put(22, "BAF");
        MAP.put(23, "BAH");
        MAP.put(24, "BAI");
        MAP.put(25, "BAJ");
        MAP.put(26, "BAK");
        MAP.put(27, "BAL");
        MAP.put(28, "BAM");
        MAP.put(29, "BAN");
        // Index 30 holds AAQ, not a B code, even though it follows the B block.
        MAP.put(30, "AAQ");

        MAP.put(31, "DAA");
        MAP.put(32, "DAB");
        MAP.put(33, "DAC");

        MAP.put(34, "DBA");
        MAP.put(35, "DBB");
        MAP.put(36, "DBC");
        MAP.put(37, "DBD");
        MAP.put(38, "DBE");
        MAP.put(39, "DBF");
        MAP.put(40, "DBG");
        MAP.put(41, "DBH");
        MAP.put(42, "DBI");
        MAP.put(43, "DBJ");
        MAP.put(44, "DBK");
        MAP.put(45, "DBL");
        MAP.put(46, "DBM");
        MAP.put(47, "DBN");
        MAP.put(48, "DBO");
        MAP.put(49, "DBP");
        MAP.put(50, "DBQ");
        MAP.put(51, "DBR");
        MAP.put(52, "DBS");

        // Index 55 is the only entry in loginRegister's event array, so that helper sends AAS
        // alone.
        MAP.put(55, "AAS");

        // talentPage keeps index 56 (AAR) together with indices 1 to 9.
        MAP.put(56, "AAR");
        MAP.put(57, "AAT");
        MAP.put(58, "AAU");

    }

    /**
     * Wraps one key/value pair in a new map and sends it under parentid. If any argument is null
     * the method returns silently and sends nothing.
     */
    public static void collectData_V7(Context context, String parentid, String key, String value) {
        if ((context == null) || (parentid == null) || (key == null) || (value == null)) {
            return;
        }
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put(key, value);
        MobclickAgent.onEvent(context, parentid, analyMap);
    }

    /**
     * Sends a map the caller built. A null context, id or map returns without sending; an empty
     * map is not rejected and is passed on.
     */
    public static void collectData_V7(Context context, String parentid, HashMap<String, String> analyMap) {
        if ((context == null) || (parentid == null) || (analyMap == null)) {
            return;
        }
        MobclickAgent.onEvent(context, parentid, analyMap);
    }

    /**
     * 商品详情来源
     *
     * @param context
     * @param fromIndex
     */
    public static void collectGoodDetailData7_0(Context context, String fromIndex) {
        // Goodsdetail_from
        ToolCollecteData.collectStringData(context, "10099", fromIndex + "| | | | ");

        // fromIndex fills the first of the five pipe-separated fields in the row above. The map
        // value is built by concatenation, so a null fromIndex becomes the text "null" instead of
        // failing. This method has no guard of its own, but collectData_V7 still drops the Umeng
        // event when context is null.
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put("Goodsdetail_from", "" + fromIndex);
        AnalyticsEvent.collectData_V7(context, "10099", analyMap);
    }

    /**
     * 话题详情点击
     *
     * @param context
     * @param post_id
     * @param tie_click
     */
    public static void collectTopicDetailClick(Context context, String post_id, String tie_click) {
        // Both strings must be non-null; an empty string still passes this check.
        if (null == context || null == post_id || null == tie_click) {
            return;
        }
        // The row has five pipe-separated fields: post_id fills the second, tie_click the fourth,
        // and the rest hold one space. For example, post 42 and click 3 give " |42| |3| ".
        ToolCollecteData.collectStringData(context, "10067", " |" + post_id + "| |" + tie_click + "| ");

        // The Umeng copy of the same click uses the named keys Post_ID and Tie_click under the
        // same id 10067.
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put("Post_ID", post_id);
        analyMap.put("Tie_click", tie_click);
        MobclickAgent.onEvent(context, "10067", analyMap);
    }

    /**
     * 个人中心点击
     *
     * @param context
     * @param user_click
     */
    public static void collectUserCenterClick(Context context, String user_click) {
        // Only null is rejected, so an empty user_click is still recorded in both sinks.
        if (null == context || null == user_click) {
            return;
        }
        // Here the value fills the fifth and last field, after four space-filled ones. For
        // example, "a" gives " | | | |a".
        ToolCollecteData.collectStringData(context, "10048", " | | | |" + user_click);

        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put("GRUser_click", user_click);
        MobclickAgent.onEvent(context, "10048", analyMap);
    }


    /**
     * 点击其他页面
     *
     * @param context
     * @param TRother_click
     */
    public static void collectOtherPageClick(Context context, String TRother_click) {
        // Same two-sink pattern as the nearby helpers. The value leads a five-field row for
        // ToolCollecteData and becomes the single TRother_click parameter for Umeng, both under
        // 10103.
        if (null == context || null == TRother_click) {
            return;
        }
        // TRother_click
        ToolCollecteData.collectStringData(context, "10103", TRother_click + "| | | | ");

        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put("TRother_click", TRother_click);
        MobclickAgent.onEvent(context, "10103", analyMap);
    }

    /**
     * 点击专家页面
     *
     * @param context
     * @param expert
     */
    public static void collectExpertPageClick(Context context, String expert) {
        // A null expert skips both the row and the event. The key name expert and the id 10104 are
        // fixed here.
        if (null == context || null == expert) {
            return;
        }
        // expert
        ToolCollecteData.collectStringData(context, "10104", expert + "| | | | ");

        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put("expert", expert);
        MobclickAgent.onEvent(context, "10104", analyMap);
    }

    /**
     * 编辑精选
     *
     * @param context
     * @param editor
     */
    public static void collectEditorPageClick(Context context, String editor) {
        // Records under 10105 with the parameter editor, after writing editor into the first of
        // the five row fields.
        if (null == context || null == editor) {
            return;
        }
        //editor
        ToolCollecteData.collectStringData(context, "10105", editor + "| | | | ");

        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put("editor", editor);
        MobclickAgent.onEvent(context, "10105", analyMap);
    }

    /**
     * 达人页面点击
     *
     * @param context
     * @param TZ_click
     */
    public static void collectGeekPageClick(Context context, String TZ_click) {
        // Under 10106, the row and the TZ_click parameter carry the same string.
        if (null == context || null == TZ_click) {
            return;
        }
        // TZ_click
        ToolCollecteData.collectStringData(context, "10106", TZ_click + "| | | | ");

        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put("TZ_click", TZ_click);
        MobclickAgent.onEvent(context, "10106", analyMap);
    }

    /**
     * 安装
     *
     * @param context
     * @param install
     */
    public static void collectInstallPageClick(Context context, String install) {
        // Event 10107 with key install. The null checks run before either sink is used, so both
        // records are written or neither is.
        if (null == context || null == install) {
            return;
        }
        //install
        ToolCollecteData.collectStringData(context, "10107", install + "| | | | ");

        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put("install", install);
        MobclickAgent.onEvent(context, "10107", analyMap);
    }

    /**
     * 系统
     *
     * @param context
     * @param system
     */
    public static void collectSystemPageClick(Context context, String system) {
        // Event 10108 with key system, written first to the row sink and then to Umeng.
        if (null == context || null == system) {
            return;
        }
        //system
        ToolCollecteData.collectStringData(context, "10108", system + "| | | | ");

        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put("system", system);
        MobclickAgent.onEvent(context, "10108", analyMap);
    }

    /**
     * 功德来源
     *
     * @param context
     * @param CGdjly
     */
    public static void collectCGdjlyFrom(Context context, String CGdjly) {
        // Event 10110 with key CGdjly; the row puts the value in the first of its five fields.
        if (null == context || null == CGdjly) {
            return;
        }
        //CGdjly
        ToolCollecteData.collectStringData(context, "10110", CGdjly + "| | | | ");

        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put("CGdjly", CGdjly);
        MobclickAgent.onEvent(context, "10110", analyMap);
    }

    /**
     * 成就
     *
     * @param context
     * @param achievement
     */
    public static void collectAchievementPageClick(Context context, String achievement) {
        // Event 10109 with key achievement, following the same null check, row, then Umeng order
        // as the helpers above.
        if (null == context || null == achievement) {
            return;
        }
        ToolCollecteData.collectStringData(context, "10109", achievement + "| | | | ");

        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put("achievement", achievement);
        MobclickAgent.onEvent(context, "10109", analyMap);
    }

    /**
     * 动态数据统计
     *
     * @param context
     * @param value
     */
    public static void collectDynamic(Context context, String value) {
        // Unlike the click helpers above, this writes no pipe row and sends only the Umeng event
        // under 30030. The value is screened with Tools.isEmpty rather than a plain null test.
        if (null == context || Tools.isEmpty(value)) {
            return;
        }
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put(EVENT_ID_DYNAMIC_ITEM_KEY, value);
        MobclickAgent.onEvent(context, EVENT_ID_DYNAMIC_ITEM, analyMap);
    }

    /**
     * 动态标签数据统计
     *
     * @param context
     * @param value
     */
    public static void collectDynamicTag(Context context, String value) {
        // Tag clicks are sent under 30031 with key DBU.
        if (null == context || Tools.isEmpty(value)) {
            return;
        }
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put(EVENT_ID_DYNAMIC_TAG_KEY, value);
        MobclickAgent.onEvent(context, EVENT_ID_DYNAMIC_TAG, analyMap);
    }

    /**
     * 动态刷新
     *
     * @param context
     * @param value
     */
    public static void collectDynamicRefresh(Context context, String value) {
        // Refreshes are sent under 30032 with key DBV.
        if (null == context || Tools.isEmpty(value)) {
            return;
        }
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put(EVENT_ID_DYNAMIC_REFRESH_KEY, value);
        MobclickAgent.onEvent(context, EVENT_ID_DYNAMIC_REFRESH, analyMap);
    }

    /**
     * 新鲜事列表
     *
     * @param context
     * @param value
     */
    public static void collectNewThingsList(Context context, String value) {
        // New-things list events are sent under 30033 with key DBW.
        if (null == context || Tools.isEmpty(value)) {
            return;
        }
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put(EVENT_ID_NEW_THINGS_LIST_KEY, value);
        MobclickAgent.onEvent(context, EVENT_ID_NEW_THINGS_LIST, analyMap);
    }

    /**
     * 新鲜事详情
     *
     * @param context
     * @param value
     */
    public static void collectNewThingsDetail(Context context, String value) {
        // New-things detail events are sent under 30034 with key DBX.
        if (null == context || Tools.isEmpty(value)) {
            return;
        }
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put(EVENT_ID_NEW_THINGS_DETAIL_KEY, value);
        MobclickAgent.onEvent(context, EVENT_ID_NEW_THINGS_DETAIL, analyMap);
    }

    /**
     * 注册来源
     *
     * @param context
     * @param billId
     */
    public static void collectRegisterData(Context context, String billId) {
        // Register-page source sends {RRR: billId} under 30023. Most helpers from here down share
        // this shape: guard, build a one-entry map, send.
        if (null == context || Tools.isEmpty(billId)) {
            return;
        }
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put(RRR, billId);
        MobclickAgent.onEvent(context, USER_IN_REGISTER_PAGE, analyMap);
    }

    /**
     * 登录来源
     *
     * @param context
     * @param billId
     */
    public static void collectLoginData(Context context, String billId) {
        // Sends {LRR: billId} under 30024.
        if (null == context || Tools.isEmpty(billId)) {
            return;
        }
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put(LRR, billId);
        MobclickAgent.onEvent(context, USER_IN_LOGIN_PAGE, analyMap);
    }

    /**
     * 手机绑定来源
     *
     * @param context
     * @param billId
     */
    public static void collectBindPhoneData(Context context, String billId) {
        // Sends {HPE: billId} under 30025.
        if (null == context || Tools.isEmpty(billId)) {
            return;
        }
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put(HPE, billId);
        MobclickAgent.onEvent(context, USER_IN_BIND_PHONE_PAGE, analyMap);
    }

    /**
     * 设置密码来源页面
     *
     * @param context
     * @param billId
     */
    public static void collectSetPwdData(Context context, String billId) {
        // Sends {SPW: billId} under 30026.
        if (null == context || Tools.isEmpty(billId)) {
            return;
        }
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put(SPW, billId);
        MobclickAgent.onEvent(context, USER_IN_SET_PWD_PAGE, analyMap);
    }

    /**
     * 找回密码-手机-来源页面
     *
     * @param context
     * @param billId
     */
    public static void collectPhoneFindPwdData(Context context, String billId) {
        // Phone and email find-password both use key FRR and differ only in event id: 30028 here
        // and 30027 in the next helper.
        if (null == context || Tools.isEmpty(billId)) {
            return;
        }
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put(FRR, billId);
        MobclickAgent.onEvent(context, USER_IN_PHONE_FIND_PWD_PAGE, analyMap);
    }

    /**
     * 找回密码-邮箱-来源页面
     *
     * @param context
     * @param billId
     */
    public static void collectEmailFindPwdData(Context context, String billId) {
        if (null == context || Tools.isEmpty(billId)) {
            return;
        }
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put(FRR, billId);
        MobclickAgent.onEvent(context, USER_IN_EMAIL_FIND_PWD_PAGE, analyMap);
    }

    /**
     * 标签详情-进入来源
     *
     * @param context
     * @param billId
     */
    public static void collectLabelDetailActData(Context context, String billId) {
        // Sends {SSS: billId} under 30050.
        if (null == context || Tools.isEmpty(billId)) {
            return;
        }
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put(SSS, billId);
        MobclickAgent.onEvent(context, JUMP_TO_LABEL_DETAIL, analyMap);
    }

    /**
     * 标签详情-跳转到其他页面
     *
     * @param context
     * @param billId
     */
    public static void collectLabelDetailActOtherData(Context context, String billId) {
        // Sends {SSR: billId} under 30049.
        if (null == context || Tools.isEmpty(billId)) {
            return;
        }
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put(SSR, billId);
        MobclickAgent.onEvent(context, LABEL_DETAIL_JUMP_TO_OTHER, analyMap);
    }

    /**
     * 孕期字典首页统计
     *
     * @param context
     * @param billId
     */
    public static void collectPregnantDicActTagsData(Context context, String billId) {
        // Sends {SSQ: billId} under 30039.
        if (null == context || Tools.isEmpty(billId)) {
            return;
        }
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put(SSQ, billId);
        MobclickAgent.onEvent(context, PREGNANR_DIC_MAIN_PAGE, analyMap);
    }

    /**
     * 查看个人主页
     *
     * @param context
     * @param billId
     */
    public static void collectGeRenZiLiaoData(Context context, String billId) {
        // Personal-homepage view sends under 10006 with key BAE, the code at MAP index 21. The key
        // goes directly into a new map, with none of the user-info merging or filtering the
        // shopping helpers apply.
        if (null == context || Tools.isEmpty(billId)) {
            return;
        }
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put(BAE, billId);
        MobclickAgent.onEvent(context, EVENT_ID_USER_VIEW_PERSONAL_HOMEPAGE, analyMap);
    }

    /**
     * 动态点击
     *
     * @param context
     * @param id
     */
    public static void dynamicCollect(Context context, String id) {
        // There is no null or empty check here. HashMap accepts a null value, so a null id is put
        // under DBT as is and sent under 30010.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("DBT", id);
        MobclickAgent.onEvent(context, EVENT_ID_DYNAMIC, map);
    }

    /**
     * 点击进入抢免费试用的页面
     *
     * @param context
     * @param billId
     */
    public static void secondGrabDetailAnalyticsEventNew(Context context, String billId) {
        if (null == context || Tools.isEmpty(billId)) {
            return;
        }
        // Newer grab-detail page: sends the literal key SSO under 30037.
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put("SSO", billId);
        MobclickAgent.onEvent(context, NEW_TRYOUT_SEC_GRAB_DETAIL_BID, analyMap);
    }

    /**
     * 点击进入申请试用的页面
     *
     * @param context
     * @param billId
     */
    public static void applyDetailAnalyticsEventNew(Context context, String billId) {
        if (null == context || Tools.isEmpty(billId)) {
            return;
        }
        // Newer apply-detail page: sends the literal key SSP under 30038.
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put("SSP", billId);
        MobclickAgent.onEvent(context, NEW_TRYOUT_APPLY_DETAIL_BID, analyMap);
    }


    /**
     * 试用首页
     * 页面id: 30012
     * 点击id: SSA
     *
     * @param context
     * @param id
     */
    public static void tryoutindexAnalyticsEvent(Context context, String id) {
        // Like dynamicCollect, this has no guard: {SSA: id} is sent under 30012 whatever id holds.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("SSA", id);
        MobclickAgent.onEvent(context, TRYOUT_INDEX_BID, map);
    }

    /**
     * 试用精华
     * 页面id: 30013
     * 点击id: SSB
     *
     * @param context
     * @param id
     */
    public static void tryoutESSENCEAnalyticsEvent(Context context, String id) {
        // Sends {SSB: id} under 30013, also without a guard.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("SSB", id);
        MobclickAgent.onEvent(context, TRYOUT_ESSENCE_BID, map);
    }

    /**
     * 统计试用报告是怎么进入的
     *
     * @param context
     * @param billId
     */
    public static void collectTryoutReportEdit(Context context, String billId) {
        if (null == context || Tools.isEmpty(billId)) {
            return;
        }
        // Sends {SSL: billId} under 30029.
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put(TRYOUT_REPORT_EDIT, billId);
        MobclickAgent.onEvent(context, TRYOUT_REPORT_EDIT_BID, analyMap);
    }

    /**
     * 点击进入申请试用的页面
     *
     * @param context
     * @param billId
     */
    public static void applyDetailAnalyticsEvent(Context context, String billId) {
        if (null == context || Tools.isEmpty(billId)) {
            return;
        }
        // Sends {SSF: billId} under 30017; the newer page uses applyDetailAnalyticsEventNew
        // instead.
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put(TRYOUT_APPLY_DETAIL, billId);
        MobclickAgent.onEvent(context, TRYOUT_APPLY_DETAIL_BID, analyMap);
    }

    /**
     * 申请成功的页面
     *
     * @param context
     * @param billId
     */
    public static void applySucessAnalyticsEvent(Context context, String billId) {
        if (null == context || Tools.isEmpty(billId)) {
            return;
        }
        // Sends {SSI: billId} under 30020.
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put(TRYOUT_APPLY_SUCESS, billId);
        MobclickAgent.onEvent(context, TRYOUT_APPLY_SUCESS_BID, analyMap);
    }

    /**
     * 抢免费试用的成功页
     */
    public static void secondGrabSucessAnalyticsEvent(Context context, String billId) {
        if (null == context || Tools.isEmpty(billId)) {
            return;
        }
        // Sends {SSJ: billId} under 30021.
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put(TRYOUT_SEC_GRAB_SUCESS, billId);
        MobclickAgent.onEvent(context, TRYOUT_SEC_GRAB_SUCESS_BID, analyMap);
    }

    /**
     * 抢免费试用详情页面
     */
    public static void secondGrabDetailAnalyticsEvent(Context context, String billId) {
        if (null == context || Tools.isEmpty(billId)) {
            return;
        }
        // Sends {SSG: billId} under 30018.
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put(TRYOUT_SEC_GRAB_DETAIL, billId);
        MobclickAgent.onEvent(context, TRYOUT_SEC_GRAB_DETAIL_BID, analyMap);
    }

    /**
     * 我申请的试用页面
     */
    public static void myAppliedAnalyticsEvent(Context context, String billId) {
        if (null == context || Tools.isEmpty(billId)) {
            return;
        }
        // Sends {SSC: billId} under 30014.
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put(TRYOUT_MY_APPLIED, billId);
        MobclickAgent.onEvent(context, TRYOUT_MY_APPLIED_BID, analyMap);
    }

    /**
     * 申请试用列表页面
     */
    public static void applyListAnalyticsEvent(Context context, String billId) {
        if (null == context || Tools.isEmpty(billId)) {
            return;
        }
        // Sends {SSD: billId} under 30015.
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put(TRYOUT_APPLY_LIST, billId);
        MobclickAgent.onEvent(context, TRYOUT_APPLY_LIST_BID, analyMap);
    }

    /**
     * 抢免费试用列表页面
     */
    public static void secGrabListAnalyticsEvent(Context context, String billId) {
        // TextUtils.isEmpty is true for null and for a zero-length string, so both are dropped; a
        // string of spaces still passes.
        if (null == context || TextUtils.isEmpty(billId)) {
            return;
        }
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put(TRYOUT_SEC_GRAB_LIST, billId);
        MobclickAgent.onEvent(context, TRYOUT_SEC_GRAB_LIST_BID, analyMap);
    }

    /**
     * 抢免费试用列表页面（新）
     */
    public static void secGrabListAnalyticsEventNew(Context context, String billId) {
        if (null == context || TextUtils.isEmpty(billId)) {
            return;
        }
        // Sends {SSN: billId} under 30036.
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put(TRYOUT_SEC_GRAB_LIST_NEW, billId);
        MobclickAgent.onEvent(context, TRYOUT_SEC_GRAB_LIST_BID_NEW, analyMap);
    }

    /**
     * 话题详情:内容长按
     */
    public static void topicContentLongClickAnalyticsEvent(Context context, String billId) {
        if (null == context || TextUtils.isEmpty(billId)) {
            return;
        }
        // Sends {SST: billId} under 30051.
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put(TOPIC_CONTENT_LONGCLICK, billId);
        MobclickAgent.onEvent(context, TOPIC_CONTENT_LONGCLICK_BID, analyMap);
    }

    /**
     * 话题详情:查看楼主的个人页
     */
    public static void topicRightPersonPageAnalyticsEvent(Context context, String billId) {
        if (null == context || TextUtils.isEmpty(billId)) {
            return;
        }
        // Sends {SSU: billId} under 30052.
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put(TOPIC_RIGHT_PERSON_PAGE, billId);
        MobclickAgent.onEvent(context, TOPIC_RIGHT_PERSON_PAGE_BID, analyMap);
    }

    /**
     * 话题详情:添加新段落
     */
    public static void topicAddNewParaAnalyticsEvent(Context context, String billId) {
        if (null == context || TextUtils.isEmpty(billId)) {
            return;
        }
        // Sends {SSV: billId} under 30053.
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put(TOPIC_ADD_NEW_PARA, billId);
        MobclickAgent.onEvent(context, TOPIC_ADD_NEW_PARA_BID, analyMap);
    }

    /**
     * This is an inner class, but its fields are compile-time String constants, so they are read
     * as AnalyticsEvent.EventIDs.NAME without an instance. Many of its field names match fields in
     * Keys.
     */
    public class EventIDs {
        public static final String HOME_DYNAMIC = "10041";
        public static final String HOME_BANG = "10042";
        public static final String TAG_DETAIL = "10045";
        public static final String TAG_DETAIL_FROM = "10046";
        public static final String MAIN_TAB = "10049";
        public static final String BANG_TAG = "10064";
        public static final String IFWITHTAG = "10065";
        public static final String SELECTZJ = "10066";
        public static final String ONLYMEREPLY = "10068";
        public static final String TIEDITTO = "10071";
        public static final String TBEDITTO = "10072";
        public static final String HUAEDITTO = "10073";
        public static final String ZJEDITTO = "10074";
        public static final String HDEDITTO = "10075";
        public static final String SEARCHRESULTTO = "10062";
        public static final String NOTICETO = "10083";
        public static final String CHAT_FROM = "10085";
        public static final String CHAT_DETAIL = "10086";
    }

    /**
     * Holds parameter-name strings, declared like EventIDs as static final compile-time constants.
     */
    public class Keys {
        // tab switch
        public static final String MAIN_TAB = "index_5tab";
        // tag detail
        public static final String TAG_DETAIL_TO = "TAGdetail_to";
        public static final String TAG_DETAIL_USERTYPE = "UserType";
        public static final String TAG_DETAIL_BB = "BabyBrithday";
        public static final String HOME_DYNAMIC_TO = "FeedActTo";
        // home bang
        public static final String HOME_BANG = "HomeBangTap";
        public static final String IFWITHTAG = "IFwithTag";
        public static final String SELECTZJ = "selectZJ";
        public static final String BANG_TAG = "Tiefilter";
        // add new topic
        public static final String ONLYMEREPLY = "onlyme_reply";
        public static final String TIEDITTO = "Tiedit_to";
        public static final String TBEDITTO = "TBedit_to";
        public static final String HUAEDITTO = "Huaedit_to";
        public static final String ZJEDITTO = "ZJedit_to";
        public static final String HDEDITTO = "HDedit_to";


        public static final String CHAT_MSG_FROM = "Message_From";
        public static final String CHAT_MSG_DETAIL = "Message_Detail_to";
        public static final String NOTICETO = "Notice_to";
        public static final String HOME_DYNAMIC_ITEM = "FeedActItem";
        public static final String SEARCHRESULTTO = "Search_Results_To";
    }

    /*---------------------------------购物部分------------------------------------------*/
    private static void onEvent(Context context, String eventId, String label, HashMap<String, String> analytics) {
        MobclickAgent.onEvent(context, eventId, analytics);
    }

    /**
     * The filtering helpers send their finished map through these private wrappers.
     */
    private static void onEvent(Context context, String eventId, HashMap<String, String> analytics) {
        MobclickAgent.onEvent(context, eventId, analytics);
    }


    /**
     * 底部tab切换
     *
     * @param tab 切换到的tab
     */
    public static void mallTabChange(Context context, int tab) {
        //供UM分析的用户兴趣数组下标数据
        int[] event = new int[]{1, 3, 4, 5, 6, 7, 9, 19, 47};

        // The map returned here is edited in place: a value is added, then keys are removed.
        HashMap<String, String> analytics = Login.getUserInfoForUM(context);
        // tab is turned into text with + "", so tab 2 is sent as "2". Its key DBN is index 47,
        // which is in event, so it survives the filter.
        analytics.put(DBN, tab + "");

        //过滤没用的分析数据
        ArrayList<String> delKeys = new ArrayList<String>();
        // A key is kept only if some index in event maps to that exact name in MAP. With this
        // array the kept names are AAA, AAC, AAD, AAE, AAF, AAG, AAI, BAC and DBN; every other key
        // is marked for removal.
        for (String key : analytics.keySet()) {
            boolean need = false;
            for (int e : event) {
                if (key.equals(MAP.get(e))) {
                    need = true;
                    break;
                }
            }
            if (!need) {
                delKeys.add(key);
            }
        }

        // Removal is done in a second loop because removing from a HashMap while iterating its
        // keySet throws ConcurrentModificationException.
        for (String key : delKeys) {
            analytics.remove(key);
        }
        // Sent under 50008.
        onEvent(context, EVENT_ID_MALL_BOTTOM_TAB_CLICK, analytics);
    }

    /**
     * 加入购物车，设置统计点击次数的价格范围
     *
     * @param price 商品价格
     */
    public static void addToCart(Context context, String price) {
        // The whole body is inside try/catch. Any runtime exception, whether from the user-info
        // lookup, parsing or the map edits, is printed, and the event is then not sent.
        try {
            //供UM分析的用户兴趣数组下标数据
            int[] event = new int[]{1, 3, 4, 5, 6, 7, 9, 19, 45};

            //加入购物车商品的价格
            HashMap<String, String> analytics = Login.getUserInfoForUM(context);
            // Default band: an empty price, an unparsable price, or any value below 10 (including
            // negatives) ends up as "10".
            String aPrice = "10";
            float fPrice = 0f;
            if (!TextUtils.isEmpty(price)) {
                try {
                    // A failed parse is printed and leaves fPrice at 0, which matches none of the
                    // bands below.
                    fPrice = Float.parseFloat(price);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The cast truncates toward zero, so the fraction is dropped before rounding up.
                // For example, 20.9 becomes 20 and lands in band "20", not "30".
                int iPrice = (int) fPrice;
                // Values of 10000 and above, including a parsed Infinity, are capped at "10000". A
                // NaN fails every comparison and keeps "10".
                if (fPrice >= 10000) {
                    aPrice = "10000";
                } else if (fPrice >= 1000) {
                    // Rounds up to the next thousand. For example, 1500 gives 1 + 1 = 2 and
                    // "2000", and 9999 gives 1 + 9 = 10 and "10000".
                    aPrice = ((iPrice % 1000 > 0 ? 1 : 0) + iPrice / 1000) + "000";
                } else if (fPrice >= 100) {
                    // Rounds up to the next hundred. For example, 150 gives 1 + 1 = 2 and "200",
                    // while exactly 300 has no remainder and stays "300".
                    aPrice = ((iPrice % 100 > 0 ? 1 : 0) + iPrice / 100) + "00";
                } else if (fPrice >= 10) {
                    // Rounds up to the next ten. For example, 25 gives 1 + 2 = 3 and "30", and 99
                    // gives 1 + 9 = 10 and "100", which equals the lowest value of the next band.
                    aPrice = ((iPrice % 10 > 0 ? 1 : 0) + iPrice / 10) + "0";
                }
            }
            // Index 45 in event is DBL, so this band survives filtering.
            analytics.put(DBL, aPrice);

            //过滤没用的分析数据
            ArrayList<String> delKeys = new ArrayList<String>();
            for (String key : analytics.keySet()) {
                boolean need = false;
                for (int e : event) {
                    if (key.equals(MAP.get(e))) {
                        need = true;
                        break;
                    }
                }
                if (!need) {
                    delKeys.add(key);
                }
            }

            for (String key : delKeys) {
                analytics.remove(key);
            }
            onEvent(context, EVENT_ID_ADD_TO_CART, analytics);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 商品分享，BAN
     *
     * @param witch 分享渠道
     */
    public static void mallGoodsShare(Context context, int witch) {
        //供UM分析的用户兴趣数组下标数据
        int[] event = new int[]{1, 3, 4, 5, 6, 7, 9, 19, 29};

        // Same filter as mallTabChange, except that index 29 keeps BAN, which carries the share
        // channel number.
        HashMap<String, String> analytics = Login.getUserInfoForUM(context);
        analytics.put(BAN, witch + "");

        //过滤没用的分析数据
        ArrayList<String> delKeys = new ArrayList<String>();
        for (String key : analytics.keySet()) {
            boolean need = false;
            for (int e : event) {
                if (key.equals(MAP.get(e))) {
                    need = true;
                    break;
                }
            }
            if (!need) {
                delKeys.add(key);
            } else {
                // For each kept key, this logs every MAP index whose name equals it at error
                // level, for example "29:BAN=2". It only writes to the log and changes nothing in
                // the map.
                for (int i = 0; i < MAP.size(); i++) {
                    int k = MAP.keyAt(i);
                    if (MAP.get(k).equals(key)) {
                        Log.e("AnalyticsEvent", k + ":" + key + "=" + analytics.get(key));
                    }
                }
            }
        }
        for (String key : delKeys) {
            analytics.remove(key);
        }
        // Sent under 50006.
        onEvent(context, EVENT_ID_GOOD_SHARE, analytics);
    }

    /**
     * 个人中心点击
     *
     * @param witch DBN
     */
    public static void mallMineClick(Context context, int witch) {
        //供UM分析的用户兴趣数组下标数据
        int[] event = new int[]{1, 3, 4, 5, 6, 7, 9, 19, 46};

        // Same filter-and-log steps as mallGoodsShare, with its own event array and event id
        // 50007.
        HashMap<String, String> analytics = Login.getUserInfoForUM(context);
        analytics.put(DBN, witch + "");

        //过滤没用的分析数据
        ArrayList<String> delKeys = new ArrayList<String>();
        for (String key : analytics.keySet()) {
            boolean need = false;
            for (int e : event) {
                if (key.equals(MAP.get(e))) {
                    need = true;
                    break;
                }
            }
            if (!need) {
                delKeys.add(key);
            } else {
                for (int i = 0; i < MAP.size(); i++) {
                    int k = MAP.keyAt(i);
                    if (MAP.get(k).equals(key)) {
                        Log.e("AnalyticsEvent", k + ":" + key + "=" + analytics.get(key));
                    }
                }
            }
        }
        for (String key : delKeys) {
            analytics.remove(key);
        }
        onEvent(context, EVENT_ID_MALL_MINE_ENTRY, analytics);
    }

    /**
     * 进入详情页的来源
     *
     * @param witch DBR
     */
    @Deprecated
    public static void mallGoodsDetailFrom(Context context, int witch) {
        //供UM分析的用户兴趣数组下标数据
        int[] event = new int[]{1, 3, 4, 5, 6, 7, 9, 19, 51};

        // witch is turned into text, for example 4 as "4", and stored under DBR, which index 51
        // keeps. The result is sent under 60006.
        HashMap<String, String> analytics = Login.getUserInfoForUM(context);
        analytics.put(DBR, witch + "");

        //过滤没用的分析数据
        ArrayList<String> delKeys = new ArrayList<String>();
        for (String key : analytics.keySet()) {
            boolean need = false;
            for (int e : event) {
                if (key.equals(MAP.get(e))) {
                    need = true;
                    break;
                }
            }
            if (!need) {
                delKeys.add(key);
            } else {
                for (int i = 0; i < MAP.size(); i++) {
                    int k = MAP.keyAt(i);
                    if (MAP.get(k).equals(key)) {
                        Log.e("AnalyticsEvent", k + ":" + key + "=" + analytics.get(key));
                    }
                }
            }
        }
        for (String key : delKeys) {
            analytics.remove(key);
        }

        onEvent(context, EVENT_ID_GOOD_DETAIL_SOURCE, analytics);
    }

    /**
     * 进入详情页的来源
     *
     * @param witch DBR
     */
    public static void mallGoodsDetailFrom(Context context, String witch) {
        //供UM分析的用户兴趣数组下标数据
        int[] event = new int[]{1, 3, 4, 5, 6, 7, 9, 19, 51};

        HashMap<String, String> analytics = Login.getUserInfoForUM(context);
        // witch is stored unchanged. A null witch becomes a null value, which HashMap permits, and
        // the log line then prints "null".
        analytics.put(DBR, witch);

        //过滤没用的分析数据
        ArrayList<String> delKeys = new ArrayList<String>();
        for (String key : analytics.keySet()) {
            boolean need = false;
            for (int e : event) {
                if (key.equals(MAP.get(e))) {
                    need = true;
                    break;
                }
            }
            if (!need) {
                delKeys.add(key);
            } else {
                for (int i = 0; i < MAP.size(); i++) {
                    int k = MAP.keyAt(i);
                    if (MAP.get(k).equals(key)) {
                        Log.e("AnalyticsEvent", k + ":" + key + "=" + analytics.get(key));
                    }
                }
            }
        }
        for (String key : delKeys) {
            analytics.remove(key);
        }

        // Same event id 60006 as the int overload.
        onEvent(context, EVENT_ID_GOOD_DETAIL_SOURCE, analytics);
    }

    /**
     * 评价中文字数和图片数量
     *
     * @param wordNum 中文字数
     * @param picNum  图片数量
     */
    public static void mallGoodsEvaluation(Context context, int wordNum, int picNum) {
        //供UM分析的用户兴趣数组下标数据
        int[] event = new int[]{1, 3, 4, 5, 6, 7, 9, 19, 48, 49};

        // Word bands in the conditional below, worked through: 15 words fails <=5 and <=10, meets
        // <=20, and gives "3". A count of 0 or below gives "1", and 161 or more gives "7".
        HashMap<String, String> analytics = Login.getUserInfoForUM(context);
//        DBO值：1小于等于5个汉字；2小于等于10；3小于等于20；4小于等于40；5小于等于80；6小于等于160；7大于160
        analytics.put(DBO, (wordNum <= 5 ? 1 : wordNum <= 10 ? 2 : wordNum <= 20 ? 3 : wordNum <= 40 ? 4 : wordNum <= 80 ? 5 : wordNum <= 160 ? 6 : 7) + "");
        // picNum is shifted by one, so no pictures sends "1" and three pictures send "4". DBO and
        // DBP are indices 48 and 49, and both are in event.
        analytics.put(DBP, (picNum + 1) + "");

        //过滤没用的分析数据
        ArrayList<String> delKeys = new ArrayList<String>();
        for (String key : analytics.keySet()) {
            boolean need = false;
            for (int e : event) {
                if (key.equals(MAP.get(e))) {
                    need = true;
                    break;
                }
            }
            if (!need) {
                delKeys.add(key);
            } else {
                for (int i = 0; i < MAP.size(); i++) {
                    int k = MAP.keyAt(i);
                    if (MAP.get(k).equals(key)) {
                        Log.e("AnalyticsEvent", k + ":" + key + "=" + analytics.get(key));
                    }
                }
            }
        }
        for (String key : delKeys) {
            analytics.remove(key);
        }

        // Sent under 60005.
        onEvent(context, EVENT_ID_NEW_COMMENT, analytics);
    }

    /**
     * 分类顶部筛选点击,统计点击次数，根据witch对应的值设置统计参数DBS
     */
    public static void mallCategoryTopFilter(Context context, int witch) {
        // The two wrappers differ only in the label string they pass to mallTopFilter.
        mallTopFilter(context, witch, "category");
    }

    /**
     * 精彩推荐顶部筛选点击,统计点击次数，根据witch对应的值设置统计参数DBS
     */
    public static void mallSpecialSellingTopFilter(Context context, int witch) {
        mallTopFilter(context, witch, "specialSelling");
    }

    /**
     * 顶部筛选点击,统计点击次数，根据witch对应的值设置统计参数DBS
     */
    public static void mallTopFilter(Context context, int witch, String label) {
        //供UM分析的用户兴趣数组下标数据
        int[] event = new int[]{1, 3, 4, 5, 6, 7, 9, 19, 52};

        HashMap<String, String> analytics = Login.getUserInfoForUM(context);
        // witch goes under DBS, which index 52 in event keeps. The result is sent under 60006
        // through the four-argument onEvent.
        analytics.put(DBS, witch + "");

        //过滤没用的分析数据
        ArrayList<String> delKeys = new ArrayList<String>();
        for (String key : analytics.keySet()) {
            boolean need = false;
            for (int e : event) {
                if (key.equals(MAP.get(e))) {
                    need = true;
                    break;
                }
            }
            if (!need) {
                delKeys.add(key);
            } else {
                for (int i = 0; i < MAP.size(); i++) {
                    int k = MAP.keyAt(i);
                    if (MAP.get(k).equals(key)) {
                        Log.e("AnalyticsEvent", k + ":" + key + "=" + analytics.get(key));
                    }
                }
            }
        }
        for (String key : delKeys) {
            analytics.remove(key);
        }

        onEvent(context, EVENT_ID_GOOD_DETAIL_SOURCE, label, analytics);
    }

    /**
     * 登录注册，根据witch对应的值设置统计参数AAS
     */
    public static void loginRegister(Context context, int witch) {
        //供UM分析的用户兴趣数组下标数据
        int[] event = new int[]{55};

        // The event array holds only 55, so after filtering the map carries AAS alone. For
        // example, loginRegister(context, 2) sends {AAS: "2"} under 10008.
        HashMap<String, String> analytics = Login.getUserInfoForUM(context);
        analytics.put(AAS, witch + "");

        //过滤没用的分析数据
        ArrayList<String> delKeys = new ArrayList<String>();
        for (String key : analytics.keySet()) {
            boolean need = false;
            for (int e : event) {
                if (key.equals(MAP.get(e))) {
                    need = true;
                    break;
                }
            }
            if (!need) {
                delKeys.add(key);
            } else {
                for (int i = 0; i < MAP.size(); i++) {
                    int k = MAP.keyAt(i);
                    if (MAP.get(k).equals(key)) {
                        Log.e("AnalyticsEvent", k + ":" + key + "=" + analytics.get(key));
                    }
                }
            }
        }
        for (String key : delKeys) {
            analytics.remove(key);
        }

        onEvent(context, EVENT_ID_LOGIN_REGISTER, analytics);
    }

    /**
     * 达人页，根据witch对应的值设置统计参数AAR
     */
    public static void talentPage(Context context, int witch) {
        //供UM分析的用户兴趣数组下标数据
        int[] event = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 56};

        // Keeps whichever of AAA through AAI (indices 1 to 9) the user-info map holds, plus AAR at
        // 56, and sends the result under 10011.
        HashMap<String, String> analytics = Login.getUserInfoForUM(context);
        analytics.put(AAR, witch + "");

        //过滤没用的分析数据
        ArrayList<String> delKeys = new ArrayList<String>();
        for (String key : analytics.keySet()) {
            boolean need = false;
            for (int e : event) {
                if (key.equals(MAP.get(e))) {
                    need = true;
                    break;
                }
            }
            if (!need) {
                delKeys.add(key);
            } else {
                for (int i = 0; i < MAP.size(); i++) {
                    int k = MAP.keyAt(i);
                    if (MAP.get(k).equals(key)) {
                        Log.e("AnalyticsEvent", k + ":" + key + "=" + analytics.get(key));
                    }
                }
            }
        }
        for (String key : delKeys) {
            analytics.remove(key);
        }

        onEvent(context, EVENT_ID_RECOMMEND_DOYEN, analytics);
    }

    /**
     * 注册登录状态
     */
    public static void userStateAfterRegister(Context context) {
        //供UM分析的用户兴趣数组下标数据
        int[] event = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9};

        // Adds no value of its own. The event under 10009 carries only those of AAA to AAI that
        // the user-info map already holds, so it can be empty.
        HashMap<String, String> analytics = Login.getUserInfoForUM(context);

        //过滤没用的分析数据
        ArrayList<String> delKeys = new ArrayList<String>();
        for (String key : analytics.keySet()) {
            boolean need = false;
            for (int e : event) {
                if (key.equals(MAP.get(e))) {
                    need = true;
                    break;
                }
            }
            if (!need) {
                delKeys.add(key);
            } else {
                for (int i = 0; i < MAP.size(); i++) {
                    int k = MAP.keyAt(i);
                    if (MAP.get(k).equals(key)) {
                        Log.e("AnalyticsEvent", k + ":" + key + "=" + analytics.get(key));
                    }
                }
            }
        }
        for (String key : delKeys) {
            analytics.remove(key);
        }

        onEvent(context, EVENT_ID_USER_COMMIT_STATUS, analytics);
    }
}
