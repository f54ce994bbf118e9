/*
 * Shared constants and analytics helpers for the search screens. They cover relative endpoint
 * paths, integer codes for search tabs and result item kinds, and two methods that build
 * pipe-delimited records for data collection. The collect methods act only when the context is a
 * SearchOverallAct, because they read its current keyword and from fields. Passing any other
 * context, such as an application context, makes them return silently.
 */
package com.lanravo.lib_search;

import android.content.Context;
import android.text.TextUtils;

import com.lanravo.MaMaHelp.SearchOverallAct;
import com.lanravo.base.BaseTools;
import com.lanravo.utils.ToolCollecteData;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public final class SearchDefine {

    /**
     * Relative paths with no host; callers prepend a host themselves.
     */
    public final static String preg_article = "/knowledge-article/search";
    public final static String  find_index = "/find-index";
    public final static String  Search_ALL_Result = "/find-search/all";
    public final static String  Search_Result = "/find-result/index";
    public final static String  Search_Result_Search = "/find-result/search";
    public final static String  TOPIC_CHOICE = "/topic-choice/dlist";
    public final static String  KNOWLEDGE_VEDIO_LIST = "/knowledge-vedio/list";
    public final static String bang_quit = "/bang/quit";
    public final static String  joinBang_url = "/bang/join";
    public final static String KNOWLEDGE_VEDIO_LIST_7202 = "/find-search/tab";
    public final static String  SEARCH_WORD_LIST = "/search-wordassociation/wordslist";
    public final static String user_apply = "/user/apply";
    public final static String search = "/find/index";
    public final static String search_group = "/search/group";    //搜索群


    /**
     * SOURCE retention drops this annotation at compile time, and it names no allowed values, so
     * it only marks where a tab code is expected.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    public @interface TabTypeDef {
    }

    /**
     * Tab codes run from 1 to 11 and equal the first eleven ItemType codes number for number.
     */
    public static class TabType {
        public final static int TAB_ALL = 1;
        public final static int TAB_LM_USER = 2;
        public final static int TAB_TOPIC = 3;
        public final static int TAB_BANG = 4;
        public final static int TAB_GROUP = 5;
        public final static int TAB_TAG = 6;
        public final static int TAB_VIDEO = 7;
        public final static int TAB_KNOWLEDGE = 8;
        public final static int TAB_EAT_WHAT = 9;
        public final static int TAB_COURSE = 10;
        public final static int TAB_QA = 11;
    }

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    public @interface ItemTypeDef {
    }

    /**
     * Codes 12 to 17 have no matching TabType entry.
     */
    public static class ItemType {
        public final static int TYPE_ALL = 1;
        public final static int TYPE_LM_USER = 2;
        public final static int TYPE_TOPIC = 3;
        public final static int TYPE_BANG = 4;
        public final static int TYPE_GROUP = 5;
        public final static int TYPE_TAG = 6;
        public final static int TYPE_VIDEO = 7;
        public final static int TYPE_KNOWLEDGE = 8;
        public final static int TYPE_EAT_WHAT = 9;
        public final static int TYPE_COURSE = 10;
        public final static int TYPE_QA = 11;//问答
        public final static int TYPE_SINGLE_COURSE = 12;//单帖课程
        public final static int TYPE_BAIKE_FEATURE = 13;//百科获奖王达人
        public final static int TYPE_EXPERT_QA = 14;//专家问答
        public final static int TYPE_QUICK_QA = 15;//1分钟问答
        public final static int TYPE_MON_HELP = 16;//月子借款
        public final static int TYPE_EXPERT_MODULE = 17;//专家专栏
    }

    /**
     * Builds a one-entry JSON-style object keyed by the index, for example index 5 and content abc
     * give {"5":"abc"}. Content is inserted as is, without escaping.
     */
    public static String getCollectParam5(int index, String content) {
        return "{\"" + index + "\":\"" + content + "\"}";
    }

    public static void collectTabData(Context context, int actDataCode, int curentPosition, int position, String wd) {
        if (!(context instanceof SearchOverallAct)) {
            return;
        }
        SearchOverallAct activity = (SearchOverallAct) context;
        // Joins the two positions, so curentPosition 2 and position 7 give 2_7.
        String pid = curentPosition + "_" + position;
        // A null or empty from becomes a single space, so the field between the pipes is never
        // empty.
        String from = TextUtils.isEmpty(activity.from) ? " " : activity.from;
        // Record layout is keyword|actDataCode|pid|from|wd under event id 10228. For example,
        // keyword mom, code 3, pid 2_7, empty from and wd x give mom|3|2_7| |x.
        BaseTools.collectStringData(context, "10228", activity.mKeyword
                + "|" + actDataCode + "|" + pid + "|" + from + "|" + wd);
    }

    public static void collectClick(Context context, int actDataCode, int curentPosition, int position, String wd) {
        if (!(context instanceof SearchOverallAct)) {
            return;
        }
        SearchOverallAct activity = (SearchOverallAct) context;
        String pid = curentPosition + "_" + position;
        String from = TextUtils.isEmpty(activity.from) ? " " : activity.from;
        // Same record layout as collectTabData, but sent through ToolCollecteData under event id
        // 21876.
        ToolCollecteData.collectStringData(context, "21876", activity.mKeyword
                + "|" + actDataCode + "|" + pid + "|" + from + "|" + wd);
    }
}
