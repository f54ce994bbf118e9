/*
 * Static helpers that each build a URL and a parameter map and queue an LmbRequestRunabel on the
 * caller's executor. Each helper passes its own reqType constant, so one LmbRequestCallBack can
 * tell the responses apart. When the executor is null the helper returns at once; no request is
 * sent and the callback is never called.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;

import com.lanravo.base.BaseDefine;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;

public class REQ {
    /**
     * Request type ids handed to LmbRequestRunabel; a callback compares its reqType argument
     * against these. REQ_ADD_BLANK, REQ_JUBAO_USER and REQ_CLEAR_BLANK are not used by any method
     * here.
     */
    public static int REQ_GET_ACHIEVEMENT = 7550001;
    public static int REQ_GET_SEARCH_RESULT_USER = 7550011;
    public static int REQ_GET_IS_SET_PWD = 7550013;
    public static int REQ_ADD_BLANK = 7550041;
    public static int REQ_JUBAO_USER = 7550043;
    public static int REQ_CLEAR_BLANK = 7550042;
    public static int REQ_GET_NOTPAY = 7550051;

    /**
     * 获取个人成就数据
     */
    public static void getAchievementData(ExecutorService executorService, Context context, LinkedHashMap<String, String> params,
                                          LmbRequestCallBack callBack) {
        if (executorService == null)
            return;

        // The caller's params map is passed through as given.
        String url = BaseDefine.host + "/user-detail/mysuccess";
        executorService.execute(new LmbRequestRunabel(context, REQ_GET_ACHIEVEMENT, url, params, callBack));
    }


    /**
     * 按关键字分页搜索用户
     */
    public static void getSearchResultUserData(ExecutorService executorService, Context context, String kw, int p, int ps, LmbRequestCallBack callBack) {
        if (executorService == null)
            return;

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mvc", "1");
        // kw is left out entirely when it is empty. p and ps are sent as decimal strings, for
        // example p=2 and ps=20 become "2" and "20".
        if (!StringUtils.isEmpty(kw))
            params.put("kw", kw);
        params.put("p", p + "");
        params.put("ps", ps + "");
        params.put("t", "1");

        String url = BaseDefine.host + "/find-result/search";
        executorService.execute(new LmbRequestRunabel(context, REQ_GET_SEARCH_RESULT_USER, url, params, callBack));
    }

    // 查询当前用户是否已设置密码
    public static void getIsSetPwd(ExecutorService executorService, Context context, LmbRequestCallBack callBack) {
        if (executorService == null) return;

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The current uid is read from Login and sent as "uuid".
        params.put("uuid", Login.getUid(context));


        String url = BaseDefine.host + "/user-member/checkModifyPwd";

        executorService.execute(new LmbRequestRunabel(context, REQ_GET_IS_SET_PWD, url, params, callBack));
    }

    /**
     * 我的订单中未付款的订单数(mall: data.notpay_num)
     */
    public static void getNotpay(ExecutorService executorService, Context context, LinkedHashMap<String, String> params,
                                 LmbRequestCallBack callBack) {
        if (executorService == null)
            return;

        // Uses mall_host instead of host. A null params map is replaced by an empty one, so the
        // runnable always receives a map.
        String url = BaseDefine.mall_host + "/api-user-order/notpay";
        executorService.execute(new LmbRequestRunabel(context, REQ_GET_NOTPAY, url,
                params != null ? params : new LinkedHashMap<String, String>(), callBack));
    }
}
