/*
 * Sends custom analytics events through MobclickAgent, each as an event id string plus a map from
 * parameter key to string value. The simple collect methods build a one- to three-entry map from
 * their arguments and send it. Most of them first drop the call when the context or value is null,
 * or when the value is empty where that is checked. Several of them also pass a pipe-delimited
 * copy of the same data to BaseTools.collectStringData. The mall, login, talent and register-state
 * methods take a different path: they start from the per-user map returned by getUserInfoForUM,
 * add one computed value, strip every key not on a per-method whitelist, and then send what
 * remains, most of them also logging each kept key with its MAP index. Event ids and parameter
 * keys are string constants here and in the Keys and EventIDs nested classes; MAP is filled once
 * by the static initializer and is only read after that.
 */
package com.lanravo.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @className: com.lanravo.base.utils.AnalyticsEvent.java
 * @description: 友盟自定义事件数据统计
 */

public class AnalyticsEvent {

    /**
     * Parameter-key strings for custom events. Of these, only TAG_DETAIL_USERTYPE and
     * TAG_DETAIL_BB are read inside this class, by collectPregKnowledgeData. The class is an inner
     * class, but its members are compile-time constants, so callers reach them as
     * AnalyticsEvent.Keys.NAME without needing an outer instance.
     */
    public class Keys {

        public static final String ZJEDITTO = "ZJedit_to";

        public static final String TIEDITTO = "Tiedit_to";

        public static final String TBEDITTO = "TBedit_to";

        public static final String SEARCHRESULTTO = "Search_Results_To";

        public static final String SELECTZJ = "selectZJ";

        public static final String ONLYMEREPLY = "onlyme_reply";

        public static final String NOTICETO = "Notice_to";

        public static final String MAIN_TAB = "index_5tab";

        public static final String IFWITHTAG = "IFwithTag";

        public static final String TAG_DETAIL_USERTYPE = "UserType";

        public static final String TAG_DETAIL_BB = "BabyBrithday";

        public static final String TAG_DETAIL_TO = "TAGdetail_to";

        public static final String HUAEDITTO = "Huaedit_to";

        public static final String HOME_BANG = "HomeBangTap";

        public static final String HOME_DYNAMIC_TO = "FeedActTo";

        public static final String HOME_DYNAMIC_ITEM = "FeedActItem";

        public static final String HDEDITTO = "HDedit_to";

        public static final String BANG_TAG = "Tiefilter";

        public static final String CHAT_MSG_FROM = "Message_From";

        public static final String CHAT_MSG_DETAIL = "Message_Detail_to";
    }

    /**
     * Event-id strings, each a numeric string, reached as AnalyticsEvent.EventIDs.NAME. Some
     * entries share a constant name with an entry in Keys and some do not (TAG_DETAIL,
     * HOME_DYNAMIC, CHAT_FROM, the TOPIC ids). So pick the key and the id separately when passing
     * them to the four-argument collectData_V7.
     */
    public class EventIDs {

        public static final String ZJEDITTO = "10074";

        public static final String TIEDITTO = "10071";

        public static final String TBEDITTO = "10072";

        public static final String SEARCHRESULTTO = "10062";

        public static final String SELECTZJ = "10066";

        public static final String ONLYMEREPLY = "10068";

        public static final String NOTICETO = "10083";

        public static final String MAIN_TAB = "10049";

        public static final String IFWITHTAG = "10065";

        public static final String TAG_DETAIL_FROM = "10046";

        public static final String TAG_DETAIL = "10045";

        public static final String HUAEDITTO = "10073";

        public static final String HOME_BANG = "10042";

        public static final String HOME_DYNAMIC = "10041";

        public static final String HDEDITTO = "10075";

        public static final String BANG_TAG = "10064";

        public static final String CHAT_FROM = "10085";

        public static final String CHAT_DETAIL = "10086";

        public static final String TOPIC_NOMORL_SEND = "10178";

        public static final String TOPIC_GAME_SEND = "10200";
    }

    /**
     * Tag for the Log.e lines written inside the whitelist filtering loops; every such line has
     * the form index:key=value.
     */
    private static final String LOG_TAG = "AnalyticsEvent";

    // 开启日志
    private static final boolean LOG_ON = true;

    /**
     * 统计MAP：索引到统计参数键
     */
    private static final SparseArray<String> MAP = new SparseArray<String>();

    static {
        // Index numbers are not contiguous by group. Index 30 belongs to the AA keys, BAG has no
        // entry so BAH takes 23, and 53 and 54 are unassigned. SparseArray keeps its keys sorted,
        // so keyAt(i) in the logging loops walks 1 to 52 and then 55 to 58, whatever order the
        // puts are made in here.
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
        // AAQ takes index 30 rather than 17 because the BA group below already starts at 17.
        MAP.put(30, "AAQ");

        MAP.put(17, "BAA");
        MAP.put(18, "BAB");
        MAP.put(19, "BAC");
        MAP.put(20, "BAD");
        MAP.put(21, "BAE");
        MAP.put(22, "BAF");
        // No BAG entry exists, so BAH is index 23 and every later BA key sits one below its letter
        // position.
        MAP.put(23, "BAH");
        MAP.put(24, "BAI");
        MAP.put(25, "BAJ");
        MAP.put(26, "BAK");
        MAP.put(27, "BAL");
        MAP.put(28, "BAM");
        MAP.put(29, "BAN");

        // The DA keys take 31 to 33, right after AAQ's 30.
        MAP.put(31, "DAA");
        MAP.put(32, "DAB");
        MAP.put(33, "DAC");

        // DBA to DBS take 34 to 52. The dynamic and new-things keys DBT to DBX declared further
        // down have no index, so they never appear in a log line.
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


        // AAS is placed before AAR, so loginRegister logs index 55 and talentPage logs index 56.
        MAP.put(55, "AAS");
        MAP.put(56, "AAR");
        MAP.put(57, "AAT");
        MAP.put(58, "AAU");
    }

    /**
     * 友盟自定义事件统计
     */
    public static void collectData_V7(Context context, String Event_id, String key, String strValue) {
        // All four arguments must be non-null or the event is silently dropped. An empty key or
        // value still passes and is sent as-is.
        if (context != null && Event_id != null && key != null && strValue != null) {
            // A new single-entry map holding key to strValue is built on every call.
            HashMap<String, String> map = new HashMap<>();
            map.put(key, strValue);
            //注:eventid:自定义事件ID，umengmap:自定义事件参数
            MobclickAgent.onEvent(context, Event_id, map);
        }
    }

    /**
     * 友盟自定义事件统计
     */
    public static void collectData_V7(Context context, String Event_id, Map<String, String> map) {
        // The caller's map is forwarded as given, with no copying or filtering. Only a null
        // context, id or map stops the call.
        if (context != null && Event_id != null && map != null) {
            //注:eventid:自定义事件ID，umengmap:自定义事件参数
            MobclickAgent.onEvent(context, Event_id, map);
        }
    }

    /**
     * 收集商品详情的来源入口<br>
     * 10099|来源| | | |
     *
     * @param context 上下文对象
     * @param from    来源
     */
    public static void collectGoodDetailData7_0(Context context, String from) {
        // There is no null check in this method. A null from becomes the text "null" both here and
        // in the map value below. The value fills the first of five pipe-separated fields, e.g.
        // from "a" gives "a| | | | ".
        BaseTools.collectStringData(context, "10099", from + "| | | | ");
        HashMap<String, String> map = new HashMap<>();
        // The "" + prefix turns the value into a String even when from is null, so the map never
        // holds a null value.
        map.put("Goodsdetail_from", "" + from);
        // Goes through collectData_V7, whose checks can fail only on a null context, because the
        // id and map here are never null. Event id 10099 is used for both the string record and
        // the SDK event.
        AnalyticsEvent.collectData_V7(context, "10099", map);
    }

    /**
     * 帖子点击<br>
     * 10067| |Post_ID| |Tie_click|
     *
     * @param context
     * @param tags    帖子ID
     * @param click   帖子点击区域
     */
    public static void collectTopicDetailClick(Context context, String tags, String click) {
        // All three values must be non-null; otherwise neither the string record nor the SDK event
        // is sent.
        if (context != null && tags != null && click != null) {
            // tags fills the second field and click the fourth, e.g. tags "12" and click "b" give
            // " |12| |b| ", the layout shown in the Javadoc.
            BaseTools.collectStringData(context, "10067", " |" + tags + "| |" + click + "| ");
            HashMap<String, String> map = new HashMap<>();
            map.put("Post_ID", tags);
            map.put("Tie_click", click);
            // Calls MobclickAgent directly, because the guard above already covers the null checks
            // that collectData_V7 would make.
            MobclickAgent.onEvent(context, "10067", map);
        }
    }

    /**
     * 个人中心页用户点击<br>
     * 10048| | | |GRUser_click
     *
     * @param context    上下文
     * @param gruEsClick 用户点击的
     */
    public static void collectUserCenterClick(Context context, String gruEsClick) {
        if (context != null && gruEsClick != null) {
            // The value goes in the fifth field after four blanks, with no trailing separator,
            // e.g. "x" gives " | | | |x".
            BaseTools.collectStringData(context, "10048", " | | | |" + gruEsClick);
            HashMap<String, String> map = new HashMap<>();
            map.put("GRUser_click", gruEsClick);
            MobclickAgent.onEvent(context, "10048", map);
        }
    }

    /**
     * 其他用户页面用户点击<br>
     * <p/>
     * 10103|TRother_click| | | |
     *
     * @param context    上下文对象
     * @param gruEsClick 用户点击的
     */
    public static void collectOtherPageClick(Context context, String gruEsClick) {
        if (context != null && gruEsClick != null) {
            // The click value leads the string and four blank fields follow, e.g. "x" gives "x| |
            // | | ". The page-click methods from here to collectTopicLinkClick all use this
            // layout, each with its own event id and parameter key.
            BaseTools.collectStringData(context, "10103", gruEsClick + "| | | | ");
            HashMap<String, String> map = new HashMap<>();
            map.put("TRother_click", gruEsClick);
            MobclickAgent.onEvent(context, "10103", map);
        }
    }

    /**
     * 我--专家认证申请<br>
     * <p/>
     * 10104|expert| | | |
     *
     * @param context
     * @param expert  用户点击的
     */
    public static void collectExpertPageClick(Context context, String expert) {
        // Nothing is recorded unless both the context and the value are non-null. The string
        // record and the SDK event share id 10104.
        if (context != null && expert != null) {
            BaseTools.collectStringData(context, "10104", expert + "| | | | ");

            HashMap<String, String> map = new HashMap<>();
            map.put("expert", expert);
            MobclickAgent.onEvent(context, "10104", map);
        }
    }

    /**
     * 我--编辑部申请<br>
     * <p/>
     * 10105|editor| | | |
     *
     * @param context 上下文
     * @param editor  用户点击的
     */
    public static void collectEditorPageClick(Context context, String editor) {
        // Same guard and layout as above, under id 10105 with key "editor".
        if (context != null && editor != null) {
            BaseTools.collectStringData(context, "10105", editor + "| | | | ");

            HashMap<String, String> map = new HashMap<>();
            map.put("editor", editor);
            MobclickAgent.onEvent(context, "10105", map);
        }
    }

    /**
     * 我--TZ页面点击<br>
     * <p/>
     * 10106|TZ_click| | | |
     *
     * @param context  上下文
     * @param tzClient 用户点击的
     */
    public static void collectGeekPageClick(Context context, String tzClient) {
        // The parameter is called tzClient but is sent under key "TZ_click" with id 10106.
        if (context != null && tzClient != null) {
            BaseTools.collectStringData(context, "10106", tzClient + "| | | | ");

            HashMap<String, String> map = new HashMap<>();
            map.put("TZ_click", tzClient);
            MobclickAgent.onEvent(context, "10106", map);
        }
    }

    /**
     * 我--设置页面点击统计<br>
     * <p/>
     * 10107|install| | | |
     *
     * @param context 上下文
     * @param install 用户点击的
     */
    public static void collectInstallPageClick(Context context, String install) {
        // Same pattern under id 10107 with key "install".
        if (context != null && install != null) {
            BaseTools.collectStringData(context, "10107", install + "| | | | ");
            HashMap<String, String> map = new HashMap<>();
            map.put("install", install);
            MobclickAgent.onEvent(context, "10107", map);
        }
    }

    /**
     * 我--设置-系统通知页面点击统计<br>
     * <p/>
     * 10108|system| | | |
     *
     * @param context 上下文
     * @param system  用户点击的
     */
    public static void collectSystemPageClick(Context context, String system) {
        // Same pattern under id 10108 with key "system".
        if (context != null && system != null) {
            BaseTools.collectStringData(context, "10108", system + "| | | | ");
            HashMap<String, String> map = new HashMap<>();
            map.put("system", system);
            MobclickAgent.onEvent(context, "10108", map);
        }
    }

    /**
     * 记录页面的点击<br>
     * <p/>
     * 10113|Record_click| | | |
     *
     * @param context      上下文
     * @param recordClient 用户点击的
     */
    public static void collectRecordPageClick(Context context, String recordClient) {
        // Same pattern under id 10113 with key "Record_click". Keep the collectStringData id and
        // the onEvent id equal when changing either one.
        if (context != null && recordClient != null) {
            BaseTools.collectStringData(context, "10113", recordClient + "| | | | ");

            HashMap<String, String> map = new HashMap<>();
            map.put("Record_click", recordClient);
            MobclickAgent.onEvent(context, "10113", map);
        }
    }

    /**
     * 我--成就页面<br>
     * <p/>
     * 10109|achievement| | | |
     *
     * @param context     上下文
     * @param achievement 用户点击的
     */
    public static void collectAchievementPageClick(Context context, String achievement) {
        // Same pattern under id 10109 with key "achievement".
        if (context != null && achievement != null) {
            BaseTools.collectStringData(context, "10109", achievement + "| | | | ");

            HashMap<String, String> map = new HashMap<>();
            map.put("achievement", achievement);
            MobclickAgent.onEvent(context, "10109", map);
        }
    }

    /**
     * CGdjly来源统计<br>
     * <p/>
     * 10110|CGdjly| | | |
     *
     * @param context 上下文
     * @param cgdjly  来源
     */
    public static void collectCGdjlyFrom(Context context, String cgdjly) {
        // Same pattern under id 10110 with key "CGdjly".
        if (context != null && cgdjly != null) {
            BaseTools.collectStringData(context, "10110", cgdjly + "| | | | ");

            HashMap<String, String> map = new HashMap<>();
            map.put("CGdjly", cgdjly);
            MobclickAgent.onEvent(context, "10110", map);
        }
    }


    /**
     * 话题链接点击<br>
     * <p/>
     * 10112|Topic_link| | | |
     *
     * @param context   上下文
     * @param topicLink 用户点击的
     */
    public static void collectTopicLinkClick(Context context, String topicLink) {
        // Same pattern under id 10112 with key "Topic_link".
        if (context != null && topicLink != null) {
            BaseTools.collectStringData(context, "10112", topicLink + "| | | | ");

            HashMap<String, String> map = new HashMap<>();
            map.put("Topic_link", topicLink);
            MobclickAgent.onEvent(context, "10112", map);
        }
    }

    /**
     * 动态条目点击
     */
    public static void collectDynamic(Context context, String type) {
        // BaseTools.isEmpty decides what counts as empty for type. When the context is null or the
        // value is rejected, nothing is sent and no string record is written, because this group
        // never calls collectStringData.
        if (context == null || BaseTools.isEmpty(type)) {
            return;

        }
        HashMap<String, String> map = new HashMap<String, String>();
        // DBT is the parameter key. dynamicCollect reuses the same key under a different event id.
        map.put(EVENT_ID_DYNAMIC_ITEM_KEY, type);

        // Event id 30030. collectDynamicTag and collectDynamicRefresh send 30031 and 30032 under
        // keys DBU and DBV.
        MobclickAgent.onEvent(context, EVENT_ID_DYNAMIC_ITEM, map);
    }

    /**
     * 动态标签点击
     */
    public static void collectDynamicTag(Context context, String tag) {

        // Same guard as collectDynamic; a null context or an empty tag sends nothing.
        if (context == null || BaseTools.isEmpty(tag)) {
            return;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        // DBU carries the tag text under event id 30031.
        map.put(EVENT_ID_DYNAMIC_TAG_KEY, tag);
        MobclickAgent.onEvent(context, EVENT_ID_DYNAMIC_TAG, map);

    }

    /**
     * 动态下拉刷新
     */
    public static void collectDynamicRefresh(Context context, String tag) {

        // Same guard; the refresh label must be non-empty.
        if (context == null || BaseTools.isEmpty(tag)) {
            return;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        // DBV carries the refresh label under event id 30032.
        map.put(EVENT_ID_DYNAMIC_REFRESH_KEY, tag);
        MobclickAgent.onEvent(context, EVENT_ID_DYNAMIC_REFRESH, map);

    }


    /**
     * 新鲜事列表点击统计
     *
     * @param context
     * @param type
     */
    public static void collectNewThingsList(Context context, String type) {
        // Same guard as the dynamic collectors.
        if (context == null || BaseTools.isEmpty(type)) {
            return;

        }
        HashMap<String, String> map = new HashMap<String, String>();
        // DBW under event id 30033. collectNewThingsDetail below uses DBX under 30034.
        map.put(EVENT_ID_NEW_THINGS_LIST_KEY, type);

        MobclickAgent.onEvent(context, EVENT_ID_NEW_THINGS_LIST, map);
    }


    /**
     * 新鲜事详情点击统计
     *
     * @param context
     * @param type
     */
    public static void collectNewThingsDetail(Context context, String type) {
        // Same guard; only a non-empty type is sent.
        if (context == null || BaseTools.isEmpty(type)) {
            return;

        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(EVENT_ID_NEW_THINGS_DETAIL_KEY, type);

        MobclickAgent.onEvent(context, EVENT_ID_NEW_THINGS_DETAIL, map);
    }


    /**
     * Sends the register-page value under key RRR and event USER_IN_REGISTER_PAGE (30023). Like
     * the rest of this group, a null context or a value that BaseTools.isEmpty rejects sends
     * nothing.
     */
    public static void collectRegisterData(Context context, String type) {
        if (context == null || BaseTools.isEmpty(type)) {
            return;

        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(RRR, type);

        MobclickAgent.onEvent(context, USER_IN_REGISTER_PAGE, map);
    }

    /**
     * Sends the login-page value under key LRR and event USER_IN_LOGIN_PAGE (30024).
     */
    public static void collectLoginData(Context context, String type) {
        if (context == null || BaseTools.isEmpty(type)) {
            return;

        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(LRR, type);

        MobclickAgent.onEvent(context, USER_IN_LOGIN_PAGE, map);
    }

    /**
     * Sends the bind-phone value under key HPE and event 30025.
     */
    public static void collectBindPhoneData(Context context, String type) {
        if (context == null || BaseTools.isEmpty(type)) {
            return;

        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(HPE, type);

        MobclickAgent.onEvent(context, USER_IN_BIND_PHONE_PAGE, map);
    }

    /**
     * Sends the set-password value under key SPW and event 30026.
     */
    public static void collectSetPwdData(Context context, String type) {
        if (context == null || BaseTools.isEmpty(type)) {
            return;

        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(SPW, type);

        MobclickAgent.onEvent(context, USER_IN_SET_PWD_PAGE, map);
    }

    /**
     * Both find-password methods use the same key FRR. Only the event id, 30028 here and 30027 for
     * email, tells the two apart.
     */
    public static void collectPhoneFindPwdData(Context context, String type) {
        if (context == null || BaseTools.isEmpty(type)) {
            return;

        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(FRR, type);

        MobclickAgent.onEvent(context, USER_IN_PHONE_FIND_PWD_PAGE, map);
    }

    /**
     * Same key FRR as collectPhoneFindPwdData, sent under event 30027.
     */
    public static void collectEmailFindPwdData(Context context, String type) {
        if (context == null || BaseTools.isEmpty(type)) {
            return;

        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(FRR, type);

        MobclickAgent.onEvent(context, USER_IN_EMAIL_FIND_PWD_PAGE, map);
    }

    /**
     * Sends under key SSS and event JUMP_TO_LABEL_DETAIL (30050).
     */
    public static void collectLabelDetailActData(Context context, String type) {
        if (context == null || BaseTools.isEmpty(type)) {
            return;

        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(SSS, type);

        MobclickAgent.onEvent(context, JUMP_TO_LABEL_DETAIL, map);
    }

    /**
     * Sends under key SSR and event LABEL_DETAIL_JUMP_TO_OTHER (30049).
     */
    public static void collectLabelDetailActOtherData(Context context, String type) {
        if (context == null || BaseTools.isEmpty(type)) {
            return;

        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(SSR, type);

        MobclickAgent.onEvent(context, LABEL_DETAIL_JUMP_TO_OTHER, map);
    }

    /**
     * Sends under key SSQ and event PREGNANR_DIC_MAIN_PAGE (30039).
     */
    public static void collectPregnantDicActTagsData(Context context, String type) {
        if (context == null || BaseTools.isEmpty(type)) {
            return;

        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(SSQ, type);

        MobclickAgent.onEvent(context, PREGNANR_DIC_MAIN_PAGE, map);
    }

    /**
     * Sends under key BAE and event EVENT_ID_USER_VIEW_PERSONAL_HOMEPAGE (10006). BAE also has MAP
     * index 21, but no log line is written here.
     */
    public static void collectGeRenZiLiaoData(Context context, String type) {
        if (context == null || BaseTools.isEmpty(type)) {
            return;

        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(BAE, type);

        MobclickAgent.onEvent(context, AnalyticsEvent.EVENT_ID_USER_VIEW_PERSONAL_HOMEPAGE, map);
    }

    /**
     * 孕妇学校<br/>
     * 点击： |preg_knowledge_from| |UserType|BabyBrithday
     */
    public static void collectPregKnowledgeData(Context context, String preg_knowledge_from, String UserType, String BabyBrithday) {
        // There are no guards. Null arguments appear as "null" text in this string, e.g. "a", "b",
        // "c" give " |a| |b|c".
        BaseTools.collectStringData(context, "10050", " |" + preg_knowledge_from + "| |" + UserType + "|" + BabyBrithday);

        // The three arguments go in unchanged, so a null argument is stored as a null value.
        // collectData_V7 checks only that the map itself is non-null.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("preg_knowledge_from", preg_knowledge_from);
        map.put(Keys.TAG_DETAIL_USERTYPE, UserType);
        map.put(Keys.TAG_DETAIL_BB, BabyBrithday);

        collectData_V7(context, "10050", map);
    }

    /**
     * 动态统计
     */
    public static void dynamicCollect(Context context, String type) {
        // There is no null or empty check, unlike collectDynamic. It uses the same DBT key, but
        // under event EVENT_ID_DYNAMIC (30010) instead of 30030.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(EVENT_ID_DYNAMIC_ITEM_KEY, type);

        MobclickAgent.onEvent(context, EVENT_ID_DYNAMIC, map);
    }

    /**
     * 新版抢试用详情统计
     */
    public static void secondGrabDetailAnalyticsEventNew(Context context, String type) {
        // Guarded like the other collectors. The key SSO is written here as a literal rather than
        // a constant.
        if (context == null || BaseTools.isEmpty(type)) {
            return;

        }
        HashMap<String, String> map = new HashMap<String, String>();
        // Event id NEW_TRYOUT_SEC_GRAB_DETAIL_BID is 30037; applyDetailAnalyticsEventNew below
        // sends 30038 with literal key SSP.
        map.put("SSO", type);

        MobclickAgent.onEvent(context, NEW_TRYOUT_SEC_GRAB_DETAIL_BID, map);
    }

    /**
     * 新版试用申请详情统计
     */
    public static void applyDetailAnalyticsEventNew(Context context, String type) {
        // Same guard as above; a null context or an empty type sends nothing.
        if (context == null || BaseTools.isEmpty(type)) {
            return;

        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("SSP", type);

        MobclickAgent.onEvent(context, NEW_TRYOUT_APPLY_DETAIL_BID, map);
    }

    /**
     * 试用首页统计
     */
    public static void tryoutindexAnalyticsEvent(Context context, String type) {
        // There is no guard, so a null type is put into the map as a null value under the literal
        // key SSA, for event 30012.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("SSA", type);

        MobclickAgent.onEvent(context, TRYOUT_INDEX_BID, map);
    }

    /**
     * 试用精华统计
     */
    public static void tryoutESSENCEAnalyticsEvent(Context context, String type) {
        // There is no guard. The value goes under the literal key SSB for event TRYOUT_ESSENCE_BID
        // (30013).
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("SSB", type);

        MobclickAgent.onEvent(context, TRYOUT_ESSENCE_BID, map);
    }

    /**
     * 试用报告编辑统计
     */
    public static void collectTryoutReportEdit(Context context, String type) {
        // Guarded by BaseTools.isEmpty like the dynamic collectors.
        if (context == null || BaseTools.isEmpty(type)) {
            return;

        }
        HashMap<String, String> map = new HashMap<String, String>();
        // The key is TRYOUT_REPORT_EDIT (SSL) and the event is TRYOUT_REPORT_EDIT_BID (30029). The
        // tryout methods below pair a key constant with its _BID constant in the same way.
        map.put(TRYOUT_REPORT_EDIT, type);

        MobclickAgent.onEvent(context, TRYOUT_REPORT_EDIT_BID, map);
    }

    /**
     * 试用申请详情统计
     */
    public static void applyDetailAnalyticsEvent(Context context, String type) {
        // Sends SSF under event 30017.
        if (context == null || BaseTools.isEmpty(type)) {
            return;

        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(TRYOUT_APPLY_DETAIL, type);

        MobclickAgent.onEvent(context, TRYOUT_APPLY_DETAIL_BID, map);
    }

    /**
     * 试用申请成功统计
     */
    public static void applySucessAnalyticsEvent(Context context, String type) {
        // Sends SSI under event 30020.
        if (context == null || BaseTools.isEmpty(type)) {
            return;

        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(TRYOUT_APPLY_SUCESS, type);

        MobclickAgent.onEvent(context, TRYOUT_APPLY_SUCESS_BID, map);
    }

    /**
     * 抢试用成功统计
     */
    public static void secondGrabSucessAnalyticsEvent(Context context, String type) {
        // Sends SSJ under event 30021.
        if (context == null || BaseTools.isEmpty(type)) {
            return;

        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(TRYOUT_SEC_GRAB_SUCESS, type);

        MobclickAgent.onEvent(context, TRYOUT_SEC_GRAB_SUCESS_BID, map);
    }

    /**
     * 抢试用详情统计
     */
    public static void secondGrabDetailAnalyticsEvent(Context context, String type) {
        // Sends SSG under event 30018; the New variant above uses literal SSO under 30037.
        if (context == null || BaseTools.isEmpty(type)) {
            return;

        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(TRYOUT_SEC_GRAB_DETAIL, type);

        MobclickAgent.onEvent(context, TRYOUT_SEC_GRAB_DETAIL_BID, map);
    }

    /**
     * 我申请的试用统计
     */
    public static void myAppliedAnalyticsEvent(Context context, String type) {
        // Sends SSC under event 30014.
        if (context == null || BaseTools.isEmpty(type)) {
            return;

        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(TRYOUT_MY_APPLIED, type);

        MobclickAgent.onEvent(context, TRYOUT_MY_APPLIED_BID, map);
    }

    /**
     * 试用申请列表统计
     */
    public static void applyListAnalyticsEvent(Context context, String type) {
        // Sends SSD under event 30015.
        if (context == null || BaseTools.isEmpty(type)) {
            return;

        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(TRYOUT_APPLY_LIST, type);

        MobclickAgent.onEvent(context, TRYOUT_APPLY_LIST_BID, map);
    }

    /**
     * 抢试用列表统计
     */
    public static void secGrabListAnalyticsEvent(Context context, String type) {
        // Uses TextUtils.isEmpty, which treats both null and "" as empty, instead of
        // BaseTools.isEmpty; the next three methods do the same.
        if (context == null || TextUtils.isEmpty(type)) {
            return;

        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(TRYOUT_SEC_GRAB_LIST, type);

        MobclickAgent.onEvent(context, TRYOUT_SEC_GRAB_LIST_BID, map);
    }

    /**
     * 新版抢试用列表统计
     */
    public static void secGrabListAnalyticsEventNew(Context context, String type) {
        // Sends SSN under event 30036; the older list method above sends SSE under 30016.
        if (context == null || TextUtils.isEmpty(type)) {
            return;

        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(TRYOUT_SEC_GRAB_LIST_NEW, type);

        MobclickAgent.onEvent(context, TRYOUT_SEC_GRAB_LIST_BID_NEW, map);
    }

    /**
     * 话题内容长按
     */
    public static void topicContentLongClickAnalyticsEvent(Context context, String type) {
        // Sends SST under event 30051.
        if (context == null || TextUtils.isEmpty(type)) {
            return;

        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(TOPIC_CONTENT_LONGCLICK, type);

        MobclickAgent.onEvent(context, TOPIC_CONTENT_LONGCLICK_BID, map);
    }

    /**
     * 话题-头像点击进入个人主页
     */
    public static void topicRightPersonPageAnalyticsEvent(Context context, String type) {
        // Sends SSU under event 30052.
        if (context == null || TextUtils.isEmpty(type)) {
            return;

        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(TOPIC_RIGHT_PERSON_PAGE, type);

        MobclickAgent.onEvent(context, TOPIC_RIGHT_PERSON_PAGE_BID, map);
    }

    /**
     * 点击“插入段落”按钮统计
     */
    public static void topicAddNewParaAnalyticsEvent(Context context, String type) {
        // Sends SSV under event 30053.
        if (context == null || TextUtils.isEmpty(type)) {
            return;

        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(TOPIC_ADD_NEW_PARA, type);

        MobclickAgent.onEvent(context, TOPIC_ADD_NEW_PARA_BID, map);
    }

    /**
     * Parameter keys whose value equals their own name. The register, login, bind-phone,
     * set-password, find-password, label-detail, tag and personal-homepage collectors above read
     * them; FRR is shared by both find-password methods.
     */
    public static final String RRR = "RRR";
    public static final String LRR = "LRR";
    public static final String HPE = "HPE";
    public static final String SPW = "SPW";
    public static final String FRR = "FRR";
    public static final String SSS = "SSS";
    public static final String SSR = "SSR";
    public static final String SSQ = "SSQ";
    public static final String BAE = "BAE";

    public static final String EVENT_ID_LOGIN_SUCCESS = "10001";

    public static final String EVENT_ID_LOGIN_NEW = "10010";
    /**
     * 首页底部tab切换
     */
    public static final String EVENT_ID_BOTTOM_TAB_SWITCH = "20001";

    public static final String EVENT_ID_DISCOVER = "20002";

    public static final String EVENT_ID_BANG_CATEGORY_SWITCH = "20003";

    public static final String EVENT_ID_HOME_BANNER_CLICK = "20004";
    /**
     * 推荐页顶部点击切换统计
     */
    public static final String EVENT_ID_DYNAMIC_RECOMMEND_TOP_SWITCH = "20005";

    public static final String EVENT_ID_MORE_CLICK = "20006";

    public static final String EVENT_ID_SEARCH = "20007";

    public static final String EVENT_ID_RECOMMEND_DOYEN = "10011";

    /**
     * 妈妈榜事件回复事件
     */
    public static final String EVENT_ID_REPLY_HOT_MUM_EVENTS = "30002";
    /**
     * 妈妈榜事件查看事件
     */
    public static final String EVENT_ID_VIEW_HOT_MUM_EVENTS = "30001";
    /**
     * 新版妈妈榜
     */
    public static final String EVENT_ID_NEW_HOT_MUM_EVENTS = "30003";
    /**
     * 签到
     */
    public static final String EVENT_ID_SIGN_IN = "30004";

    /**
     * The event id that dynamicCollect sends, paired with the DBT key.
     */
    public static final String EVENT_ID_DYNAMIC = "30010";


    /**
     * 商城--顶部搜索
     */
    public static final String EVENT_ID_MALL_TOP_SEARCH = "50002";
    /**
     * 商城入口点击
     */
    public static final String EVENT_ID_MALL_ENTRY = "50001";
    /**
     * 商城首页点击
     */
    public static final String EVENT_ID_MALL_HOME_CLICK = "50003";
    /**
     * 查看帖子
     */
    public static final String EVENT_ID_USER_VIEW_TOPIC = "10005";
    /**
     * 用户查看个人主页
     */
    public static final String EVENT_ID_USER_VIEW_PERSONAL_HOMEPAGE = "10006";
    /**
     * 统计  分享个数
     */
    public static final String EVENT_ID_USER_SHARE = "10007";
    /**
     * 注册后的用户状态
     */
    public static final String EVENT_ID_USER_COMMIT_STATUS = "10009";
    /**
     * 底部邦tab点击切换
     */
    public static final String EVENT_ID_TO_BANG = "10002";
    /**
     * 新建话题
     */
    public static final String EVENT_ID_USER_NEW_TOPIC = "10003";
    /**
     * 回复
     */
    public static final String EVENT_ID_USER_REPLY = "10004";
    /**
     * 商城--我
     */
    public static final String EVENT_ID_MALL_MINE_ENTRY = "50007";
    /**
     * 商城--商品详情.分享
     */
    public static final String EVENT_ID_GOOD_SHARE = "50006";
    /**
     * 商城--商品列表排序
     */
    public static final String EVENT_ID_GOOD_LIST_SORT = "60007";
    /**
     * 商城--商品详情来源
     */
    public static final String EVENT_ID_GOOD_DETAIL_SOURCE = "60006";
    /**
     * 商城--商品评价
     */
    public static final String EVENT_ID_NEW_COMMENT = "60005";
    /**
     * 商城--加入购物车
     */
    public static final String EVENT_ID_ADD_TO_CART = "60004";
    /**
     * 商城--确认支付
     */
    public static final String EVENT_ID_ORDER_CONFIRM_PAY = "60003";
    /**
     * 商城--订单确认
     */
    public static final String EVENT_ID_ORDER_CONFIRM_CLICK = "60002";
    /**
     * 商城--立即购买
     */
    public static final String EVENT_ID_BUY_NOW = "60001";
    /**
     * 更多点击
     */
    public static final String EVENT_ID_MORE_CLICK_NEW = "20010";
    /**
     * 商城--商品详情.点击统计
     */
    public static final String EVENT_ID_GOOD_DETAIL_CLICK = "50004";
    /**
     * 商城--商品详情.更多点击
     */
    public static final String EVENT_ID_GOOD_DETAIL_MORE_CLICK = "50005";
    /**
     * 商城--底部tab点击
     */
    public static final String EVENT_ID_MALL_BOTTOM_TAB_CLICK = "50008";

    /**
     * 试用申请详情
     */
    public static final String TRYOUT_APPLY_DETAIL_BID = "30017";

    /**
     * 统计试用列表
     */
    public static final String TRYOUT_APPLY_LIST_BID = "30015";

    /**
     * 成功申请
     */
    public static final String TRYOUT_APPLY_SUCESS_BID = "30020";


    /**
     * 试用首页
     */
    public static final String TRYOUT_INDEX_BID = "30012";

    /**
     * 我申请的
     */
    public static final String TRYOUT_MY_APPLIED_BID = "30014";

    /**
     * 报告编辑
     */
    public static final String TRYOUT_REPORT_EDIT_BID = "30029";

    /**
     * 报告编辑
     */
    public static final String TRYOUT_REPORT_EDIT = "SSL";

    /**
     * Sent by tryoutESSENCEAnalyticsEvent, with the literal key SSB.
     */
    public static final String TRYOUT_ESSENCE_BID = "30013";



    /**
     * 统计试用详情
     */
    public static final String TRYOUT_APPLY_DETAIL = "SSF";

    /**
     * 申请成功
     */
    public static final String TRYOUT_APPLY_SUCESS = "SSI";

    /**
     * 成功抢试用
     */
    public static final String TRYOUT_SEC_GRAB_SUCESS_BID = "30021";

    /**
     * 成功抢试用
     */
    public static final String TRYOUT_SEC_GRAB_SUCESS = "SSJ";


    /**
     * 统计试用详情(抢试用)
     */
    public static final String TRYOUT_SEC_GRAB_DETAIL = "SSG";



    /**
     * 统计试用详情(抢试用)
     */
    public static final String TRYOUT_SEC_GRAB_DETAIL_BID = "30018";

    /**
     * 进入我申请的
     */
    public static final String TRYOUT_MY_APPLIED = "SSC";

    /**
     * 申请列表
     */
    public static final String TRYOUT_APPLY_LIST = "SSD";


    /**
     * 抢购列表
     */
    public static final String TRYOUT_SEC_GRAB_LIST = "SSE";

    /**
    * 抢购列表
    */
    public static final String TRYOUT_SEC_GRAB_LIST_BID = "30016";

    /**
     * 新版抢购列表
     */
    public static final String TRYOUT_SEC_GRAB_LIST_BID_NEW = "30036";

    /**
     * 新版抢购列表
     */
    public static final String TRYOUT_SEC_GRAB_LIST_NEW = "SSN";


    /**
     * 新手指引点击统计事件 主页加载
     */
    public static final String LOADING = "10076";

    /**
     * The string that sits with LOADING under the same guide-click heading.
     */
    public static final String LOADING_EVENT = "NewHand_to";

    /**
     * 新手指引点击统计事件 登陆页面
     */
    public static final String LOGIN = "10077";

    /**
     * The string that sits with LOGIN (10077).
     */
    public static final String LOGIN_EVENT = "Login_to";

    /**
     * 新手指引点击统计事件 注册首次选择
     */
    public static final String REGIST_FIRST = "10078";

    /**
     * The string that sits with REGIST_FIRST (10078).
     */
    public static final String REGIST_FIRST_EVENT = "REGISPAGE_1_to";

    /**
     * 新手指引点击统计事件 注册第二步
     */
    public static final String REGIST_SECOND = "10079";

    /**
     * The string that sits with REGIST_SECOND (10079).
     */
    public static final String REGIST_SECOND_EVENT = "REGISPAGE_2_to";

    /**
     * 搜索首页统计
     */
    public static final String SEARCH_OVERALL_ESSENCE = "10061";

    /**
     * 搜索首页统计
     */
    public static final String SEARCH_OVERALL_TARENTO = "10060";

    /**
     * 搜索首页点击热点的统计
     */
    public static final String SEARCH_OVERALL_HOT_SPOT = "10059";

    /**
     * 搜索首页统计
     */
    public static final String SEARCH_OVERALL_KEYWORDS = "10058";

    /**
     * 搜索首页统计
     */
    public static final String SEARCH_OVERALL_OPEND = "10057";

    /**
     * 账号安全统计
     */
    public static final String ACCOUNT_SECURE_EVENT = "Account_to";

    /**
     * ACCOUNT_SECURE_EVENT and BIND_PHONE_EVENT hold the same string "Account_to", so a value sent
     * under either key looks the same in the recorded data.
     */
    public static final String ACCOUNT_SECURE = "10081";

    /**
     * 绑定手机统计
     */
    public static final String BIND_PHONE_EVENT = "Account_to";

    /**
     * The id that sits with BIND_PHONE_EVENT; BIND_PHONE_PW below is a second key under the same
     * heading.
     */
    public static final String BIND_PHONE = "10082";

    /**
     * A second parameter key declared beside BIND_PHONE.
     */
    public static final String BIND_PHONE_PW = "Keyword_or_not";

    /**
     * 我的福利统计
     */
    public static final String WEAL_EVENT = "Mywelfare_list";

    /**
     * The id that sits with WEAL_EVENT.
     */
    public static final String WEAL = "10095";

    /**
     * 友聊推荐统计
     */
    public static final String YOULIAO_EVENT = "youliao_click";

    /**
     * The id that sits with YOULIAO_EVENT.
     */
    public static final String YOULIAO = "10070";

    /**
     * Sent by applyDetailAnalyticsEventNew.
     */
    public static final String NEW_TRYOUT_APPLY_DETAIL_BID = "30038";

    /**
     * Sent by secondGrabDetailAnalyticsEventNew.
     */
    public static final String NEW_TRYOUT_SEC_GRAB_DETAIL_BID = "30037";

    /**
     * 点击:孕妇学校阶段ID | | | | <br>
     */
    public static final String PREGNANR_DIC_MAIN_PAGE = "30039";

    /**
     * 用户注册登陆页面填写手机号码-注册页面
     */
    public static final String USER_IN_REGISTER_PAGE = "30023";
    /**
     * 用户注册登陆页面填写手机号码-登录页面
     */
    public static final String USER_IN_LOGIN_PAGE = "30024";
    /**
     * 用户注册登陆页面填写手机号码-绑定手机号
     */
    public static final String USER_IN_BIND_PHONE_PAGE = "30025";
    /**
     * 用户注册登陆页面填写手机号码-用户-设置密码界面
     */
    public static final String USER_IN_SET_PWD_PAGE = "30026";

    /**
     * 用户-通过邮箱找回密码页面
     */
    public static final String USER_IN_EMAIL_FIND_PWD_PAGE = "30027";

    /**
     * 用户-通过手机号找回密码页面
     */
    public static final String USER_IN_PHONE_FIND_PWD_PAGE = "30028";

    /**
     * 标签详情页面 跳转其他页面
     */
    public static final String LABEL_DETAIL_JUMP_TO_OTHER = "30049";

    /**
     * 跳转标签详情页面
     */
    public static final String JUMP_TO_LABEL_DETAIL = "30050";

    /**
     * 话题-内容长按复制
     */
    public static final String TOPIC_CONTENT_LONGCLICK_BID = "30051";

    /**
     * 话题-头像点击进入个人主页
     */
    public static final String TOPIC_RIGHT_PERSON_PAGE_BID = "30052";

    /**
     * 点击“插入段落”按钮统计
     */
    public static final String TOPIC_ADD_NEW_PARA_BID = "30053";

    /**
     * 话题-内容长按复制
     */
    public static final String TOPIC_CONTENT_LONGCLICK = "SST";

    /**
     * 话题-头像点击进入个人主页
     */
    public static final String TOPIC_RIGHT_PERSON_PAGE = "SSU";

    /**
     * 点击“插入段落”按钮统计
     */
    public static final String TOPIC_ADD_NEW_PARA = "SSV";

    /**
     * Each of these keys holds its own name as its value. The filtering methods build their
     * whitelists from them, and MAP gives each an index for logging. They are declared out of
     * order, e.g. AAI before AAG, and AAD, AAF and AAH further down, so search by name.
     */
    public static final String AAA = "AAA";

    public static final String AAB = "AAB";

    public static final String AAI = "AAI";

    public static final String AAG = "AAG";

    public static final String AAC = "AAC";

    public static final String AAE = "AAE";

    public static final String AAJ = "AAJ";

    public static final String AAK = "AAK";

    public static final String AAL = "AAL";

    public static final String AAM = "AAM";

    public static final String AAN = "AAN";

    public static final String AAO = "AAO";

    public static final String AAP = "AAP";

    public static final String AAQ = "AAQ";

    /**
     * DAA to DAC have MAP indexes 31 to 33.
     */
    public static final String DAA = "DAA";

    /**
     * AAR, AAS, AAT and AAU map to indexes 56, 55, 57 and 58; only AAR and AAS appear in a
     * whitelist.
     */
    public static final String AAR = "AAR";

    public static final String AAS = "AAS";

    public static final String AAT = "AAT";

    public static final String AAU = "AAU";

    public static final String DAB = "DAB";

    public static final String DAC = "DAC";

    /**
     * The BA keys, except BAE, which is declared earlier beside the other simple-collector keys;
     * there is no BAG.
     */
    public static final String BAA = "BAA";
    public static final String BAB = "BAB";
    public static final String BAC = "BAC";
    public static final String BAD = "BAD";
    public static final String BAF = "BAF";
    public static final String BAH = "BAH";
    public static final String BAI = "BAI";
    public static final String BAJ = "BAJ";
    public static final String BAK = "BAK";
    public static final String BAL = "BAL";
    public static final String BAM = "BAM";
    public static final String BAN = "BAN";

    /**
     * The keys for collectDynamic, collectDynamicTag and collectDynamicRefresh; they have no MAP
     * index.
     */
    public static final String EVENT_ID_DYNAMIC_ITEM_KEY = "DBT";
    public static final String EVENT_ID_DYNAMIC_TAG_KEY = "DBU";
    public static final String EVENT_ID_DYNAMIC_REFRESH_KEY = "DBV";

    /**
     * 用户登陆注册时的来源
     */
    public static final String EVENT_ID_LOGIN_REGISTER = "10008";

    /**
     * The keys for collectNewThingsList and collectNewThingsDetail.
     */
    public static final String EVENT_ID_NEW_THINGS_LIST_KEY = "DBW";
    public static final String EVENT_ID_NEW_THINGS_DETAIL_KEY = "DBX";

    /**
     * Event ids for the dynamic tag and refresh collectors, with 30030 for the item click.
     */
    public static final String EVENT_ID_DYNAMIC_TAG = "30031";
    public static final String EVENT_ID_DYNAMIC_REFRESH = "30032";
    public static final String EVENT_ID_DYNAMIC_ITEM = "30030";

    /**
     * Event ids for the new-things list and detail collectors.
     */
    public static final String EVENT_ID_NEW_THINGS_LIST = "30033";
    public static final String EVENT_ID_NEW_THINGS_DETAIL = "30034";

    /**
     * AAD, AAF and AAH complete the AA set used in the whitelists.
     */
    public static final String AAD = "AAD";
    public static final String AAF = "AAF";
    public static final String AAH = "AAH";

    /**
     * DBA to DBS each have a MAP index from 34 to 52. The mall methods send DBL, DBM, DBN, DBO,
     * DBP, DBR and DBS.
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

    public static final String DBM = "DBM";

    public static final String DBN = "DBN";

    public static final String DBO = "DBO";

    public static final String DBP = "DBP";

    public static final String DBQ = "DBQ";

    public static final String DBR = "DBR";

    public static final String DBS = "DBS";

    /**
     * 商城底部tab切换
     */
    public static void mallTabChange(Context context, int value) {
        // Whitelist of the keys allowed through: eight user-info keys shared by the mall methods,
        // plus DBN, which carries the tab value.
        String[] keys = new String[]{

                AAA,

                AAC,

                AAD,

                AAE,

                AAF,

                AAG,

                AAI,

                BAC,

                DBN};

        // Starts from the map returned for this context. The code below adds to and removes from
        // this same object rather than a new map.
        HashMap<String, String> umengMap = AppManagerWrapper.getInstance().getAppManger().getUserInfoForUM(context);
        // The int becomes text, e.g. tab 2 is stored as "2" under DBN, so the whitelist keeps it.
        umengMap.put(DBN, value + "");//用于收集用户点击商城页tab
        // Keys to drop are gathered first and removed in a second loop, because removing from a
        // HashMap while iterating its keySet would throw ConcurrentModificationException.
        ArrayList<String> needRemoveList = new ArrayList<String>();
        // A linear scan of the nine-entry whitelist for each map key. This method writes no log
        // lines, unlike most of the filters below.
        for (String stringKey : umengMap.keySet()) {
            boolean hit = false;
            for (String keyString : keys) {
                if (stringKey.equals(keyString)) {
                    hit = true;
                    break;
                }
            }
            if (!hit) {
                needRemoveList.add(stringKey);
            }
        }

        for (String key : needRemoveList) {
            umengMap.remove(key);
        }

        // Only whitelisted keys that are present are sent. A whitelist key missing from the user
        // info is simply absent, not sent as empty.
        onEvent(context, EVENT_ID_MALL_BOTTOM_TAB_CLICK, umengMap);
    }

    /**
     * Forwards only eventId and map to MobclickAgent. mallTopFilter is the only caller of this
     * overload.
     */
    private static void onEvent(Context context, String eventId, String eventTag, HashMap<String, String> map) {
        MobclickAgent.onEvent(context, eventId, map);
    }

    /**
     * The shared send call for the filtering methods; it adds nothing to the map.
     */
    private static void onEvent(Context context, String eventId, HashMap<String, String> map) {
        MobclickAgent.onEvent(context, eventId, map);
    }

    /**
     * @param context
     * @param itemTotalPrice 用户购物车中商品总价格
     */
    public static void addToCart(Context context, String itemTotalPrice) {
        // The shared eight user-info keys plus DBL, which carries the price bucket.
        String[] keys = new String[]{

                AAA,

                AAC,

                AAD,

                AAE,

                AAF,

                AAG,

                AAI,

                BAC,

                DBL};

        // The whole body is wrapped, so any exception while building or sending the event is
        // printed and swallowed; a failed call sends nothing.
        try {
            HashMap<String, String> umengMap = AppManagerWrapper.getInstance().getAppManger().getUserInfoForUM(context);
            // The default bucket "10" covers an empty price, an unparsable price (price stays 0),
            // and any price below 10, including negative ones.
            String priceLevel = "10";
            if (!TextUtils.isEmpty(itemTotalPrice)) {
                float price = 0;
                try {
                    // On a parse failure price stays 0, and the chain below then leaves the bucket
                    // at "10".
                    price = Float.parseFloat(itemTotalPrice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The value is truncated toward zero before rounding up, so a fractional part is
                // lost: 1000.5 becomes 1000 and lands in bucket "1000", not "2000".
                int roundPrice = (int) price;
                // Every price of 10000 and above shares the one top bucket.
                if (price >= 10000) {
                    priceLevel = "10000";
                } else if (price >= 1000) {
                    // Rounds up to the next thousand. For 1234, 1234/1000 is 1 with remainder 234
                    // > 0, so 2 and "2000"; exactly 3000 has remainder 0 and gives "3000".
                    priceLevel = ((roundPrice % 1000) > 0 ? (roundPrice / 1000 + 1) : roundPrice / 1000) + "000";
                } else if (price >= 100) {
                    // For 999.9, the int is 999 with remainder 99, so 9 + 1 = 10 gives "1000".
                    // That is the same label as the floor of the next range.
                    priceLevel = ((roundPrice % 100) > 0 ? (roundPrice / 100 + 1) : roundPrice / 100) + "00";
                } else if (price >= 10) {
                    // For 45, 4 + 1 = 5 gives "50"; exactly 10 gives "10", the same as the
                    // default.
                    priceLevel = ((roundPrice % 10) > 0 ? (roundPrice / 10 + 1) : roundPrice / 10) + "0";
                }
            }
            // Stored under DBL, the only key in this whitelist that does not come from the user
            // info.
            umengMap.put(DBL, priceLevel + "");
            ArrayList<String> needRemoveList = new ArrayList<String>();
            for (String stringKey : umengMap.keySet()) {
                boolean hit = false;
                for (String keyString : keys) {
                    if (stringKey.equals(keyString)) {
                        hit = true;
                        break;
                    }
                }
                if (!hit) {
                    needRemoveList.add(stringKey);
                }
            }

            for (String key : needRemoveList) {
                umengMap.remove(key);
            }

            // Sent under EVENT_ID_ADD_TO_CART (60004) once the filtering is done.
            onEvent(context, EVENT_ID_ADD_TO_CART, umengMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收集商品分享
     *
     * @param context
     */
    public static void mallGoodsShare(Context context, int value) {
        // The shared eight user-info keys plus BAN, which carries the share value.
        String[] keys = new String[]{

                AAA,

                AAC,

                AAD,

                AAE,

                AAF,

                AAG,

                AAI,

                BAC,

                BAN
        };

        HashMap<String, String> umengMap = AppManagerWrapper.getInstance().getAppManger().getUserInfoForUM(context);
        // The int becomes text under BAN, e.g. 3 gives "3".
        umengMap.put(BAN, value + "");
        ArrayList<String> needRemoveList = new ArrayList<String>();
        for (String stringKey : umengMap.keySet()) {
            boolean hit = false;
            for (String keyString : keys) {
                if (stringKey.equals(keyString)) {
                    hit = true;
                    // For each kept key, every MAP entry is scanned to find that key's index for
                    // the log line. BAN is index 29, so value 3 logs "29:BAN=3". This happens once
                    // per kept key, before the break.
                    for (int i = 0; i < MAP.size(); i++) {
                        int key = MAP.keyAt(i);
                        if (MAP.get(key).equals(keyString)) {
                            Log.e(LOG_TAG, key + ":" + keyString + "=" + umengMap.get(keyString));
                        }
                    }
                    break;
                }
            }
            if (!hit) {
                needRemoveList.add(stringKey);
            }
        }

        for (String key : needRemoveList) {
            umengMap.remove(key);
        }

        // Sent under EVENT_ID_GOOD_SHARE (50006).
        onEvent(context, EVENT_ID_GOOD_SHARE, umengMap);
    }

    /**
     * 收集我tab进入点击情况
     *
     * @param context
     */
    public static void mallMineClick(Context context, int value) {
        // The shared eight user-info keys plus DBM.
        String[] keys = new String[]{

                AAA,

                AAC,

                AAD,

                AAE,

                AAF,

                AAG,

                AAI,

                BAC,

                DBM
        };

        // The same fetch, then filter and log, as mallGoodsShare.
        HashMap<String, String> umengMap = AppManagerWrapper.getInstance().getAppManger().getUserInfoForUM(context);
        umengMap.put(DBN, value + "");
        ArrayList<String> needRemoveList = new ArrayList<String>();
        for (String stringKey : umengMap.keySet()) {
            boolean hit = false;
            for (String keyString : keys) {
                if (stringKey.equals(keyString)) {
                    hit = true;
                    for (int i = 0; i < MAP.size(); i++) {
                        int key = MAP.keyAt(i);
                        if (MAP.get(key).equals(keyString)) {
                            Log.e(LOG_TAG, key + ":" + keyString + "=" + umengMap.get(keyString));
                        }
                    }
                    break;
                }
            }
            if (!hit) {
                needRemoveList.add(stringKey);
            }
        }

        for (String key : needRemoveList) {
            umengMap.remove(key);
        }

        // Sent under EVENT_ID_MALL_MINE_ENTRY (50007).
        onEvent(context, EVENT_ID_MALL_MINE_ENTRY, umengMap);
    }

    /**
     * 用户点击商品详情选项, 统计来自哪个界面
     */
    @Deprecated
    public static void mallGoodsDetailFrom(Context context, int value) {
        // Same whitelist and event as the String overload below. This one turns the int into text,
        // e.g. 4 gives "4".
        String[] keys = new String[]{

                AAA,

                AAC,

                AAD,

                AAE,

                AAF,

                AAG,

                AAI,

                BAC,

                DBR};

        HashMap<String, String> umengMap = AppManagerWrapper.getInstance().getAppManger().getUserInfoForUM(context);
        // The int value is stored under DBR, index 51, so the log line reads "51:DBR=4" for value
        // 4.
        umengMap.put(DBR, value + "");
        ArrayList<String> needRemoveList = new ArrayList<String>();
        for (String stringKey : umengMap.keySet()) {
            boolean hit = false;
            for (String keyString : keys) {
                if (stringKey.equals(keyString)) {
                    hit = true;
                    for (int i = 0; i < MAP.size(); i++) {
                        int key = MAP.keyAt(i);
                        if (MAP.get(key).equals(keyString)) {
                            Log.e(LOG_TAG, key + ":" + keyString + "=" + umengMap.get(keyString));
                        }
                    }
                    break;
                }
            }
            if (!hit) {
                needRemoveList.add(stringKey);
            }
        }

        for (String key : needRemoveList) {
            umengMap.remove(key);
        }
        // Sent under EVENT_ID_GOOD_DETAIL_SOURCE (60006).
        onEvent(context, EVENT_ID_GOOD_DETAIL_SOURCE, umengMap);
    }

    /**
     * 商城商品详情来源
     */
    public static void mallGoodsDetailFrom(Context context, String value) {
        // The shared eight user-info keys plus DBR, the same list as the deprecated int overload.
        String[] keys = new String[]{

                AAA,

                AAC,

                AAD,

                AAE,

                AAF,

                AAG,

                AAI,

                BAC,

                DBR};

        HashMap<String, String> umengMap = AppManagerWrapper.getInstance().getAppManger().getUserInfoForUM(context);
        // The value goes in unchanged, so a null value is stored as a null entry under DBR, which
        // the whitelist keeps.
        umengMap.put(DBR, value);
        ArrayList<String> needRemoveList = new ArrayList<String>();
        for (String stringKey : umengMap.keySet()) {
            boolean hit = false;
            for (String keyString : keys) {
                if (stringKey.equals(keyString)) {
                    hit = true;
                    for (int i = 0; i < MAP.size(); i++) {
                        int key = MAP.keyAt(i);
                        if (MAP.get(key).equals(keyString)) {
                            Log.e(LOG_TAG, key + ":" + keyString + "=" + umengMap.get(keyString));
                        }
                    }
                    break;
                }
            }
            if (!hit) {
                needRemoveList.add(stringKey);
            }
        }

        for (String key : needRemoveList) {
            umengMap.remove(key);
        }
        // Sent under the same 60006 id as the int overload.
        onEvent(context, EVENT_ID_GOOD_DETAIL_SOURCE, umengMap);
    }

    /**
     * 商城商品评价
     */
    public static void mallGoodsEvaluation(Context context, int the_num_index_of_new_post, int tab_index) {
        // The shared eight user-info keys plus DBO for the index bucket and DBP for the tab.
        String[] keys = new String[]{

                AAA,

                AAC,

                AAD,

                AAE,

                AAF,

                AAG,

                AAI,

                BAC,

                DBO,

                DBP};

        HashMap<String, String> umengMap = AppManagerWrapper.getInstance().getAppManger().getUserInfoForUM(context);
        // This starting 5 is always overwritten by the chain below.
        int statisticCategory = 5;
        // Buckets with doubling bounds: up to 5 gives 1, 6 to 10 gives 2, 11 to 20 gives 3, 21 to
        // 40 gives 4, 41 to 80 gives 5, 81 to 160 gives 6, and 161 or more gives 7. Zero and
        // negative values give 1; 15 gives 3.
        if (the_num_index_of_new_post <= 5) {
            statisticCategory = 1;
        } else if (the_num_index_of_new_post <= 10) {
            statisticCategory = 2;
        } else if (the_num_index_of_new_post <= 20) {
            statisticCategory = 3;
        } else if (the_num_index_of_new_post <= 40) {
            statisticCategory = 4;
        } else if (the_num_index_of_new_post <= 80) {
            statisticCategory = 5;
        } else if (the_num_index_of_new_post <= 160) {
            statisticCategory = 6;
        } else {
            statisticCategory = 7;
        }
        umengMap.put(DBO, statisticCategory + "");

        // tab_index is taken as zero-based and sent one-based, so tab 0 is sent as "1".
        umengMap.put(DBP, (tab_index + 1) + "");

        ArrayList<String> needRemoveList = new ArrayList<String>();
        for (String stringKey : umengMap.keySet()) {
            boolean hit = false;
            for (String keyString : keys) {
                if (stringKey.equals(keyString)) {
                    hit = true;
                    for (int i = 0; i < MAP.size(); i++) {
                        int key = MAP.keyAt(i);
                        if (MAP.get(key).equals(keyString)) {
                            Log.e(LOG_TAG, key + ":" + keyString + "=" + umengMap.get(keyString));
                        }
                    }
                    break;
                }
            }
            if (!hit) {
                needRemoveList.add(stringKey);
            }
        }

        for (String key : needRemoveList) {
            umengMap.remove(key);
        }

        // Sent under EVENT_ID_NEW_COMMENT (60005). The log lines use indexes 48 and 49 for DBO and
        // DBP.
        onEvent(context, EVENT_ID_NEW_COMMENT, umengMap);
    }

    /**
     * 商城-分类顶部筛选
     */
    public static void mallCategoryTopFilter(Context context, int filterType) {
        // Passes "category" as the position.
        mallTopFilter(context, filterType, "category");
    }

    /**
     * 商城-特卖顶部筛选
     */
    public static void mallSpecialSellingTopFilter(Context context, int filterType) {
        // Passes "specialSelling" as the position.
        mallTopFilter(context, filterType, "specialSelling");
    }

    /**
     * 商城-顶部筛选
     */
    public static void mallTopFilter(Context context, int filterType, String position) {
        // The shared eight user-info keys plus DBS, which carries the filter type.
        String[] keys = new String[]{

                AAA,

                AAC,

                AAD,

                AAE,

                AAF,

                AAG,

                AAI,

                BAC,

                DBS};

        HashMap<String, String> umengMap = AppManagerWrapper.getInstance().getAppManger().getUserInfoForUM(context);
        // The int becomes text under DBS, e.g. 1 gives "1", logged as "52:DBS=1".
        umengMap.put(DBS, filterType + "");
        ArrayList<String> needRemoveList = new ArrayList<String>();
        for (String stringKey : umengMap.keySet()) {
            boolean hit = false;
            for (String keyString : keys) {
                if (stringKey.equals(keyString)) {
                    hit = true;
                    for (int i = 0; i < MAP.size(); i++) {
                        int key = MAP.keyAt(i);
                        if (MAP.get(key).equals(keyString)) {
                            Log.e(LOG_TAG, key + ":" + keyString + "=" + umengMap.get(keyString));
                        }
                    }
                    break;
                }
            }
            if (!hit) {
                needRemoveList.add(stringKey);
            }
        }

        for (String key : needRemoveList) {
            umengMap.remove(key);
        }

        // Sent under EVENT_ID_GOOD_DETAIL_SOURCE (60006), the same id that mallGoodsDetailFrom
        // uses. The position goes to the four-argument onEvent.
        onEvent(context, EVENT_ID_GOOD_DETAIL_SOURCE, position, umengMap);
    }

    /**
     * 统计登录注册
     */
    public static void loginRegister(Context context, int value) {
        // AAS is the only whitelisted key, so the sent map holds exactly one entry: AAS mapped to
        // the value.
        String[] keys = new String[]{

                AAS
        };

        HashMap<String, String> umengMap = AppManagerWrapper.getInstance().getAppManger().getUserInfoForUM(context);
        // Logged as "55:AAS=value", since AAS is MAP index 55.
        umengMap.put(AAS, value + "");
        ArrayList<String> needRemoveList = new ArrayList<String>();
        for (String stringKey : umengMap.keySet()) {
            boolean hit = false;
            for (String keyString : keys) {
                if (stringKey.equals(keyString)) {
                    hit = true;
                    for (int i = 0; i < MAP.size(); i++) {
                        int key = MAP.keyAt(i);
                        if (MAP.get(key).equals(keyString)) {
                            Log.e(LOG_TAG, key + ":" + keyString + "=" + umengMap.get(keyString));
                        }
                    }
                    break;
                }
            }
            if (!hit) {
                needRemoveList.add(stringKey);
            }
        }

        for (String key : needRemoveList) {
            umengMap.remove(key);
        }

        // Sent under EVENT_ID_LOGIN_REGISTER (10008).
        onEvent(context, EVENT_ID_LOGIN_REGISTER, umengMap);
    }

    /**
     * 达人推荐页面
     */
    public static void talentPage(Context context, int value) {
        // The user-info keys here include AAB and AAH but not BAC, unlike the mall methods; AAR
        // carries the value.
        String[] keys = new String[]{
                AAA,

                AAB,

                AAC,

                AAD,

                AAE,

                AAF,

                AAG,

                AAH,

                AAI,

                AAR
        };

        HashMap<String, String> umengMap = AppManagerWrapper.getInstance().getAppManger().getUserInfoForUM(context);
        // AAR is MAP index 56, so value 7 logs "56:AAR=7".
        umengMap.put(AAR, value + "");
        ArrayList<String> needRemoveList = new ArrayList<String>();
        for (String stringKey : umengMap.keySet()) {
            boolean hit = false;
            for (String keyString : keys) {
                if (stringKey.equals(keyString)) {
                    hit = true;
                    for (int i = 0; i < MAP.size(); i++) {
                        int key = MAP.keyAt(i);
                        if (MAP.get(key).equals(keyString)) {
                            Log.e(LOG_TAG, key + ":" + keyString + "=" + umengMap.get(keyString));
                        }
                    }
                    break;
                }
            }
            if (!hit) {
                needRemoveList.add(stringKey);
            }
        }

        for (String key : needRemoveList) {
            umengMap.remove(key);
        }

        // Sent under EVENT_ID_RECOMMEND_DOYEN (10011).
        onEvent(context, EVENT_ID_RECOMMEND_DOYEN, umengMap);
    }


    /**
     * 收集注册之后的用户状态
     */
    public static void userStateAfterRegister(Context context) {
        // Only the nine AA user-info keys; this method adds no value of its own.
        String[] keys = new String[]{
                AAA,

                AAB,

                AAC,

                AAD,

                AAE,

                AAF,

                AAG,

                AAH,

                AAI,
        };

        // The event is sent as-is apart from the filtering, so its content depends only on what
        // the user-info map holds at call time.
        HashMap<String, String> umengMap = AppManagerWrapper.getInstance().getAppManger().getUserInfoForUM(context);
        ArrayList<String> needRemoveList = new ArrayList<String>();
        for (String stringKey : umengMap.keySet()) {
            boolean hit = false;
            for (String keyString : keys) {
                if (stringKey.equals(keyString)) {
                    hit = true;
                    for (int i = 0; i < MAP.size(); i++) {
                        int key = MAP.keyAt(i);
                        if (MAP.get(key).equals(keyString)) {
                            Log.e(LOG_TAG, key + ":" + keyString + "=" + umengMap.get(keyString));
                        }
                    }
                    break;
                }
            }
            if (!hit) {
                needRemoveList.add(stringKey);
            }
        }

        for (String key : needRemoveList) {
            umengMap.remove(key);
        }

        // Sent under EVENT_ID_USER_COMMIT_STATUS (10009). If none of the nine keys is present, an
        // empty map is sent.
        onEvent(context, EVENT_ID_USER_COMMIT_STATUS, umengMap);
    }



}
