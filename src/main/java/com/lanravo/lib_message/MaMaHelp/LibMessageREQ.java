/*
 * Builds the network requests for the messaging features: each static method puts together an
 * endpoint URL from BaseDefine.host or BaseDefine.group_chat_host, fills an ordered parameter map,
 * and submits one LmbRequestRunabel to the caller's ExecutorService, handing it the caller's
 * LmbRequestCallBack. The REQ_ constants are the request codes given to each runnable, so one
 * callback serving several requests can tell the responses apart. The first six methods take a
 * ready-made parameter map and skip quietly when the executor is null. The rest build their own
 * maps and need a non-null executor.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.content.Context;

import com.lanravo.base.BaseDefine;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;

/**
 * Holds only static members and no state, so the methods are independent and can be called in any
 * order.
 */
public class LibMessageREQ {


    /**
     * The request code values below are all distinct, so a callback can branch on reqType without
     * two requests colliding.
     */
    public static int REQ_CHECK_BLACK = 7550014;

    public static int REQ_DO_FOCUS = 7550006;//关注请求

    public static int REQ_CANCEL_FOCUS = 7550007;//取消关注

    public static int REQ_GET_TOPICLIST = 7550002;//获取帖子列表

    public static int REQ_DEL_TOPIC = 7550003;//删除帖子

    public static int REQ_GET_FANS = 7550004;//获取粉丝

    public static int REQ_GET_FOCUS = 7550005;//获取关注

    public static int REQ_GET_NEWS_NOTICE = 7550016;//消息列表消息的部分

    public static int REQ_GET_NEWS_NOTICE_PRAISE = 7550017;//消息列表点赞的部分

    public static int REQ_UPDATE_GROUP_TITLE = 7550018;//更新群
    public static int REQ_UPDATE_GROUP_ICON = 7550019;//更新群头像
    public static int REQ_UPDATE_GROUP_INTRO = 7550020;//更新群简介
    public static int REQ_UPDATE_GROUP_REMIND = 7550021;//更新群消息提醒方式
    public static int REQ_UPDATE_GROUP_SECRETE = 7550022;//群管理员操作：设置禁言
    public static int REQ_UPDATE_GROUP_LOCATION = 7550023;//群位置

    public static int REQ_UPDATE_GROUP_DISSO = 7550024;//群主操作：解散群
    public static int REQ_UPDATE_GROUP_QUIT = 7550025;//用户操作：退群
    public static int REQ_UPDATE_GROUP_JOIN = 7550026;//用户操作 申请入群


    public static int REQ_GET_NEWS_NOTICE_GROUP = 7550027;//获取群通知
    public static int REQ_DEAL_NEWS_NOTICE_GROUP = 7550028;//处理群通知
    public static int REQ_GET_NEWS_NOTICE_FOCUS = 7550029;//关注动态

    public static int REQ_DO_ADD_LIKE = 7550030;//点赞
    public static int REQ_DO_UNLIKE = 7550031;//取消点赞

    public static int REQ_DO_TOPIC_REPORT = 7550032;//举报帖子

    public static int REQ_DEL_NOTICE = 7550033;//删除通知列表

    public static int REQ_SET_USER_SYSTEM_PUSH_CONFIG = 7550034; //设置系统消息推送设置

    public static int REQ_GET_USER_SYSTEM_PUSH_CONFIG = 7550035; //获取系统消息的设置
    public static int REQ_GET_NEWS_FOCUS_DETAIL = 7550036; //关注详情

    public static int REQ_DO_NOTIFY_MARK_READ = 7550037; //通知设置阅读

    public static int REQ_DEL_GROUP_NOTICE = 7550038; //删除群通知信息

    /**
     * Declared out of numeric order with the next constant; matching is by value, so declaration
     * order does not matter.
     */
    public static int REQ_ADD_BLANK = 7550041; //添加黑名单

    public static int REQ_USERINFO = 7550040; //获取用户信息


    /**
     * 取消关注
     *
     * @param executorService
     * @param targetActivity
     * @param requestParams
     * @param callBack
     */
    public static void cancelFocus(ExecutorService executorService, Context targetActivity, LinkedHashMap<String, String> requestParams, LmbRequestCallBack callBack) {
        // A null executor makes the call a silent no-op: no runnable is created, so the callback
        // is never invoked.
        if (executorService == null) return;
        // The caller's map is passed through unchanged, so it must already hold whatever this
        // endpoint expects.
        String urlStr = BaseDefine.host + "/haoyou/cancel";
        executorService.execute(new LmbRequestRunabel(targetActivity, REQ_CANCEL_FOCUS, urlStr, requestParams, callBack));
    }

    /**
     * 关注
     *
     * @param executorService
     * @param targetActivity
     * @param requestParams
     * @param callBack
     */
    public static void doFocus(ExecutorService executorService, Context targetActivity, LinkedHashMap<String, String> requestParams, LmbRequestCallBack callBack) {
        if (executorService == null) return;
        // Same pattern as cancelFocus; only the path and the request code differ.
        String urlStr = BaseDefine.host + "/haoyou/new";
        executorService.execute(new LmbRequestRunabel(targetActivity, REQ_DO_FOCUS, urlStr, requestParams, callBack));
    }

    /**
     * 关注列表
     *
     * @param executorService
     * @param targetActivity
     * @param requestParams
     * @param callBack
     */
    public static void getFocusData(ExecutorService executorService, Context targetActivity, LinkedHashMap<String, String> requestParams, LmbRequestCallBack callBack) {
        if (executorService == null) return;
        // Same pass-through pattern; paging or user keys, if any, come from the caller's map.
        String urlStr = BaseDefine.host + "/user-follow/index";
        executorService.execute(new LmbRequestRunabel(targetActivity, REQ_GET_FOCUS, urlStr, requestParams, callBack));
    }

    /**
     * 粉丝
     *
     * @param executorService
     * @param targetActivity
     * @param requestParams
     * @param callBack
     */
    public static void getFansData(ExecutorService executorService, Context targetActivity, LinkedHashMap<String, String> requestParams, LmbRequestCallBack callBack) {
        if (executorService == null) return;
        String urlStr = BaseDefine.host + "/user-fans/index";
        executorService.execute(new LmbRequestRunabel(targetActivity, REQ_GET_FANS, urlStr, requestParams, callBack));
    }

    /**
     * 删除帖子
     *
     * @param executorService
     * @param targetActivity
     * @param requestParams
     * @param callBack
     */
    public static void deleteTopic(ExecutorService executorService, Context targetActivity, LinkedHashMap<String, String> requestParams, LmbRequestCallBack callBack) {
        if (executorService == null) return;
        String urlStr = BaseDefine.host + "/user/request/deltopic";
        executorService.execute(new LmbRequestRunabel(targetActivity, REQ_DEL_TOPIC, urlStr, requestParams, callBack));
    }

    /**
     * 拉取用户帖子
     *
     * @param executorService
     * @param targetActivity
     * @param requestParams
     * @param callBack
     */
    public static void getTopicListData(ExecutorService executorService, Context targetActivity, LinkedHashMap<String, String> requestParams, LmbRequestCallBack callBack) {
        if (executorService == null) return;
        String urlStr = BaseDefine.host + "/user-detail/mytopic";
        executorService.execute(new LmbRequestRunabel(targetActivity, REQ_GET_TOPICLIST, urlStr, requestParams, callBack));
    }

    /**
     * Unlike the methods above there is no null check, so a null executorService throws
     * NullPointerException at execute. Page and size go out as decimal strings under p and ps:
     * page 2 with pageSize 20 sends p=2, ps=20.
     */
    public static void getNewsNotice(ExecutorService executorService, Context targetActivity, LmbRequestCallBack callBack, int page, int pageSize) {
        String urlStr = BaseDefine.host + "/user/notify/listnew";
        // LinkedHashMap keeps insertion order, so the parameters stay in the order they are put.
        LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();
        requestParams.put("p", String.valueOf(page));
        requestParams.put("ps", String.valueOf(pageSize));
        executorService.execute(new LmbRequestRunabel(targetActivity, REQ_GET_NEWS_NOTICE, urlStr, requestParams, callBack));
    }

    public static void getNewsNoticePraise(ExecutorService executorService, Context targetActivity, LmbRequestCallBack callBack, int page, int pageSize) {
        String urlStr = BaseDefine.host + "/user/notify/praiselist";
        LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();
        requestParams.put("p", String.valueOf(page));
        requestParams.put("ps", String.valueOf(pageSize));
        executorService.execute(new LmbRequestRunabel(targetActivity, REQ_GET_NEWS_NOTICE_PRAISE, urlStr, requestParams, callBack));
    }

    /**
     * Same paging keys as getNewsNotice, but sent to the group-chat host instead of the main host.
     */
    public static void getNewsNoticeGroup(ExecutorService executorService, Context targetActivity, LmbRequestCallBack callBack, int page, int pageSize) {
        String urlStr = BaseDefine.group_chat_host + "/notice/index";
        LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();
        requestParams.put("p", String.valueOf(page));
        requestParams.put("ps", String.valueOf(pageSize));
        executorService.execute(new LmbRequestRunabel(targetActivity, REQ_GET_NEWS_NOTICE_GROUP, urlStr, requestParams, callBack));
    }


    /**
     * Both ids go out as decimal strings; is_pass is forwarded as given, with no range check.
     */
    public static void dealNewsNoticeGroup(ExecutorService executorService, Context targetActivity, LmbRequestCallBack callBack, int nid, int is_pass) {
        String urlStr = BaseDefine.group_chat_host + "/notice/proc";
        LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();
        requestParams.put("nid", String.valueOf(nid));
        requestParams.put("is_pass", String.valueOf(is_pass));
        executorService.execute(new LmbRequestRunabel(targetActivity, REQ_DEAL_NEWS_NOTICE_GROUP, urlStr, requestParams, callBack));
    }

    public static void joinGroup(ExecutorService executorService, Context targetActivity, LmbRequestCallBack callBack, int gid) {
        String urlStr = BaseDefine.group_chat_host + "/user/apply";
        LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();
        requestParams.put("gid", "" + gid);
        // Uses the constructor overload with an extra int argument of 1 before the map, the same
        // overload LordTansferActivity uses for its admin commit request.
        executorService.execute(new LmbRequestRunabel(targetActivity, REQ_UPDATE_GROUP_JOIN, urlStr, 1, requestParams, callBack));
    }


    /**
     * 获取好友动态的消息
     *
     * @param executorService
     * @param targetActivity
     * @param callBack
     * @param page
     * @param pageSize
     */
    public static void getNewsNoticeFocus(ExecutorService executorService, Context targetActivity, LmbRequestCallBack callBack, int page, int pageSize) {
        String urlStr = BaseDefine.host + "/user/doing/list";
        LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();
        requestParams.put("p", String.valueOf(page));
        requestParams.put("ps", String.valueOf(pageSize));
        executorService.execute(new LmbRequestRunabel(targetActivity, REQ_GET_NEWS_NOTICE_FOCUS, urlStr, requestParams, callBack));
    }

    /**
     * Reuses the paging keys: lid is sent as p and the page size is fixed at 25, so callers cannot
     * change it. did is put unchecked, so a null did becomes a null value in the map.
     */
    public static void getNewsFocusDetail(ExecutorService executorService, Context targetActivity, LmbRequestCallBack callBack, int lid, String did) {
        String urlStr = BaseDefine.host + "/user/doing/detail";
        LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();
        requestParams.put("p", String.valueOf(lid));
        requestParams.put("ps", "25");
        requestParams.put("doing_id", did);
        executorService.execute(new LmbRequestRunabel(targetActivity, REQ_GET_NEWS_FOCUS_DETAIL, urlStr, requestParams, callBack));
    }

    /**
     * cid and floor are optional: each is put only when StringUtils.isEmpty reports it non-empty.
     * For example, bid 5, pid 9, cid "12", floor "" sends bid=5, pid=9, cid=12 and no floor key.
     */
    public static void doAddLike(ExecutorService executorService, Context targetActivity, LmbRequestCallBack callBack, int bid, int pid, String cid, String floor) {
        String urlStr = BaseDefine.host + "/like/add";
        LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();
        requestParams.put("bid", bid + "");
        requestParams.put("pid", pid + "");
        if (!StringUtils.isEmpty(cid)) {
            requestParams.put("cid", cid);
        }
        if (!StringUtils.isEmpty(floor)) {
            requestParams.put("floor", floor);
        }
        // Passes true as a trailing constructor argument; doUnlike does the same, and the other
        // requests here do not.
        executorService.execute(new LmbRequestRunabel(targetActivity, REQ_DO_ADD_LIKE, urlStr, requestParams, callBack,true));
    }

    /**
     * Mirror of doAddLike with the same optional cid and floor handling; only the path and the
     * request code differ.
     */
    public static void doUnlike(ExecutorService executorService, Context targetActivity, LmbRequestCallBack callBack, int bid, int pid, String cid, String floor) {
        String urlStr = BaseDefine.host + "/like/unlike";
        LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();
        requestParams.put("bid", bid + "");
        requestParams.put("pid", pid + "");
        if (!StringUtils.isEmpty(cid)) {
            requestParams.put("cid", cid);
        }
        if (!StringUtils.isEmpty(floor)) {
            requestParams.put("floor", floor);
        }
        executorService.execute(new LmbRequestRunabel(targetActivity, REQ_DO_UNLIKE, urlStr, requestParams, callBack,true));
    }

    /**
     * Same optional cid and floor rule as the like calls, keyed on tid instead of bid and pid, and
     * without the trailing true argument.
     */
    public static void doTopicReport(ExecutorService executorService, Context targetActivity, LmbRequestCallBack callBack, int tid, String cid, String floor) {
        String urlStr = BaseDefine.host + "/topic/report";
        LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();
        requestParams.put("tid", tid + "");
        if (!StringUtils.isEmpty(cid)) {
            requestParams.put("cid", cid);
        }
        if (!StringUtils.isEmpty(floor)) {
            requestParams.put("floor", floor);
        }
        executorService.execute(new LmbRequestRunabel(targetActivity, REQ_DO_TOPIC_REPORT, urlStr, requestParams, callBack));
    }

    public static void deleteNotice(ExecutorService executorService, Context targetActivity, LmbRequestCallBack callBack, String notifyId, String time) {
        // Turns a null or empty id into "", so the notify_id key is always present. time gets no
        // such handling and is sent as given.
        notifyId = StringUtils.isEmpty(notifyId) ? "" : notifyId;
        String urlStr = BaseDefine.host + "/user/notify/del";
        LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();
        requestParams.put("notify_id", notifyId);
        requestParams.put("dateline", time);
        executorService.execute(new LmbRequestRunabel(targetActivity, REQ_DEL_NOTICE, urlStr, requestParams, callBack));
    }

    public static void doNoticeMarkRead(ExecutorService executorService, Context targetActivity, LmbRequestCallBack callBack, String type) {
        // An empty type ends the call early, so no request runs and the callback is never invoked.
        if (StringUtils.isEmpty(type)) return;
        String urlStr = BaseDefine.host + "/user/notify/markread";
        LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();
        requestParams.put("mark_type", type);
        executorService.execute(new LmbRequestRunabel(targetActivity, REQ_DO_NOTIFY_MARK_READ, urlStr, requestParams, callBack));
    }

    public static void getUserSystemPushConfig(ExecutorService executorService, Context targetActivity, LmbRequestCallBack callBack, int type) {
        String urlStr = BaseDefine.host + "/user-system/getpushconfig";
        LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();
        // Both push-config calls always send mvc as "1"; pushtype is the decimal form of type.
        requestParams.put("mvc", "1");
        requestParams.put("pushtype", type + "");
        executorService.execute(new LmbRequestRunabel(targetActivity, REQ_GET_USER_SYSTEM_PUSH_CONFIG, urlStr, requestParams, callBack));
    }

    public static void setUserSystemPushConfig(ExecutorService executorService, Context targetActivity, LmbRequestCallBack callBack, int type, int value) {
        String urlStr = BaseDefine.host + "/user-system/pushconfig";
        LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();
        requestParams.put("mvc", "1");
        requestParams.put("pushtype", type + "");
        // value goes out as its decimal string alongside pushtype, for example type 3 and value 0
        // send pushtype=3, pushvalue=0.
        requestParams.put("pushvalue", value + "");
        executorService.execute(new LmbRequestRunabel(targetActivity, REQ_SET_USER_SYSTEM_PUSH_CONFIG, urlStr, requestParams, callBack));
    }

    public static void deleteGroupNotice(ExecutorService executorService, Context targetActivity, LmbRequestCallBack callBack, String notifyId) {
        // Same id normalisation as deleteNotice, but sent to the group-chat host and without a
        // dateline.
        notifyId = StringUtils.isEmpty(notifyId) ? "" : notifyId;
        String urlStr = BaseDefine.group_chat_host + "/notice/del";
        LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();
        requestParams.put("notify_id", notifyId);
        executorService.execute(new LmbRequestRunabel(targetActivity, REQ_DEL_GROUP_NOTICE, urlStr, requestParams, callBack));
    }

}
