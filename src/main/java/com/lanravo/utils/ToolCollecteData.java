/*
 * Builds analytics records and sends them through a shared LanravoDataCaller; each record is an
 * event id plus a pipe-separated data string. The number and string senders attach device, user,
 * app version and market fields, and they are gated by BaseDefine.DACHU_OPEN and a non-null
 * context. The chat, V7 and push helpers build their own data strings and pass them to
 * collectStringData, so the same gate applies to them.
 */
package com.lanravo.utils;

import android.content.Context;
import android.content.Intent;

import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.datapacket.LanravoDataCaller;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.HashMap;

/**
 * <p style="font-size:15px; color:black;">*Title:&nbsp;&nbsp;专门用于数据采集的工具类
 * *Description: 使用时建议进行context非空判断
 * *</p>
 */
public class ToolCollecteData {

    /**
     * Keys read from the push map in collectLMBPushStringData; PUSH_COLLECT_KEY names the intent
     * extra that holds the map.
     */
    public static final String PUSH_ID_KEY = "p_id";
    public static final String PUSH_MSG_ID_KEY = "p_msg_id";
    public static final String PUSH_TIME_KEY = "p_time";
    public static final String PUSH_TYPE_KEY = "p_type";
    public static final String PUSH_CONTENT_TYPE_KEY = "p_content_type";
    public static final String PUSH_COLLECT_KEY = "pushCollect";

    /**
     * Single shared sender used by both send methods.
     */
    public static LanravoDataCaller caller = LanravoDataCaller.getInstance();

    /**
     * 采集数字型数据
     *
     * @param context
     * @param id
     * @param data
     */
    public static void collectNumberData(Context context, String id, String data) {
        if (!BaseDefine.DACHU_OPEN) {
            return;
        }
        if (context == null) {
            return;
        }
        // getAppVersionName queries the package manager on every record and refreshes its cache.
        caller.sendNumberDataToServer(context, id, data, ToolPhoneInfo.getLocalIpAddress(context),
                AppManagerWrapper.getInstance().getAppManger().getUid(context),
                ToolPhoneInfo.getPhoneType(), ToolPhoneInfo.getDeviceID(context), BaseDefine.CLIENT_FLAG,
                ToolAppInfo.getAppVersionName(context), "android", ToolPhoneInfo.getPhoneOSVersion(), BaseDefine.getMarket());

        Logcat.dLog("id = " + id + "|" + data);
    }

    /**
     * 采集字符型数据
     *
     * @param context
     * @param id
     * @param data
     */
    public static void collectStringData(Context context, String id, String data) {
        if (!BaseDefine.DACHU_OPEN) {
            return;
        }
        if (context == null) {
            return;
        }
        caller.sendStringDataToServer(context, id, data, ToolPhoneInfo.getLocalIpAddress(context),
                AppManagerWrapper.getInstance().getAppManger().getUid(context),
                ToolPhoneInfo.getPhoneType(), ToolPhoneInfo.getDeviceID(context), BaseDefine.CLIENT_FLAG,
                ToolAppInfo.getAppVersionName(context), "android", ToolPhoneInfo.getPhoneOSVersion(), BaseDefine.getMarket());
        Logcat.dLog("id = " + id + "|" + data);
    }

    /**
     * 采集无参数的数据
     *
     * @param context
     * @param id
     */
    public static void collectStringData(Context context, String id) {
        // The placeholder has four pipes, giving five single-space fields, so events without
        // arguments keep the usual field count.
        collectStringData(context, id, " | | | | ");

    }

    /**
     * Data is network|operator|msgType|content| followed by a space. 2g, 3g and 4g map to 1, 2 and
     * 3, and anything else maps to 4. The three carrier names map to 3, 2 and 1, and anything else
     * maps to 4. Example: 4g, unknown carrier, msgType 2, content "hi" gives "3|4|2|hi| ".
     */
    public static void collectChatStringData(Context context, int msgType, String content) {
        String id = "10154";
        int inSwitch = 1, operatorNumber;
        String netSwitch = ToolPhoneInfo.getNetworkType(context);
        if ("2g".equals(netSwitch)) {
            inSwitch = 1;
        } else if ("3g".equals(netSwitch)) {
            inSwitch = 2;
        } else if ("4g".equals(netSwitch)) {
            inSwitch = 3;
        } else {
            inSwitch = 4;
        }
        String operator = ToolPhoneInfo.getOperatorName(context);
        if ("中国移动".equals(operator)) {
            operatorNumber = 3;
        } else if ("中国联通".equals(operator)) {
            operatorNumber = 2;
        } else if ("中国电信".equals(operator)) {
            operatorNumber = 1;
        } else {
            operatorNumber = 4;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(inSwitch).append("|");
        sb.append(operatorNumber).append("|");
        sb.append(msgType).append("|");
        sb.append(content).append("|");
        sb.append(" ");
        collectStringData(context, id, sb.toString());
    }


    /**
     * 统计数据V7
     *
     * @param context
     * @param id      dachu id
     * @param name    名称
     * @param tag     标签
     * @param url     url
     */
    public static void dataStatV7(Context context, String id, String name, String tag, String url) {
        // All four strings must be non-empty, or nothing is recorded. The event goes to
        // AnalyticsEvent first, then the url is sent as the data of a string record under the same
        // id. An exception in either step is printed and swallowed, and if AnalyticsEvent throws
        // the second step is skipped.
        if (context == null) {
            return;
        }
        if (StringUtils.isEmpty(id) || StringUtils.isEmpty(name) || StringUtils.isEmpty(tag) || StringUtils.isEmpty(url)) {
            return;
        }
        try {
            AnalyticsEvent.collectData_V7(context, id, name, tag);
            ToolCollecteData.collectStringData(context, id, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计数据V7
     *
     * @param context
     * @param id      dachu id
     * @param tag     标签
     * @param url     url
     */
    public static void dataStatV7(Context context, String id, HashMap<String, String> tag, String url) {
        if (context == null) {
            return;
        }
        // An empty tag map is accepted; only null is rejected.
        if (StringUtils.isEmpty(id) || tag == null || StringUtils.isEmpty(url)) {
            return;
        }
        try {
            AnalyticsEvent.collectData_V7(context, id, tag);
            ToolCollecteData.collectStringData(context, id, url);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 收集Push数据
     *
     * @param context
     * @param intent
     */
    public static void collectLMBPushStringData(Context context, Intent intent, String id) {
        // Returns early unless the intent carries the push map extra.
        if (context == null || intent == null || intent.getSerializableExtra(PUSH_COLLECT_KEY) == null) {
            return;
        }
        HashMap<String, String> colleactDataMap = (HashMap<String, String>) intent.getSerializableExtra(PUSH_COLLECT_KEY);
        Logcat.d("lmbCollectData = ", "colleactDataMap.isEmpty = " + (colleactDataMap == null));
        if (colleactDataMap != null && !colleactDataMap.isEmpty()) {
            StringBuilder sbBillId = new StringBuilder();
            Logcat.d("lmbCollectData = ", "colleactDataMap = " + colleactDataMap.toString());
            // Record 10019 data is pushId|msgId|time|type|contentType|id. A missing key is written
            // as the text "null", because StringBuilder appends that for a null String.
            sbBillId.append(colleactDataMap.get(PUSH_ID_KEY)).append("|");
            sbBillId.append(colleactDataMap.get(PUSH_MSG_ID_KEY)).append("|");
            sbBillId.append(colleactDataMap.get(PUSH_TIME_KEY)).append("|");
            sbBillId.append(colleactDataMap.get(PUSH_TYPE_KEY)).append("|");
            sbBillId.append(colleactDataMap.get(PUSH_CONTENT_TYPE_KEY)).append("|");
            sbBillId.append(id);
            collectStringData(context, "10019", sbBillId.toString());
            Logcat.d("sbBillId = ", sbBillId.toString());
        }
    }

}
