/*
 * Helpers for joining or leaving a bang. One method sends an in-process local broadcast carrying
 * the bid. The other calls a caller-supplied endpoint with bid and cid and returns the server's
 * ret and msg. The two are independent, so a caller that wants receivers notified after a request
 * must call both.
 */
package com.lanravo.lib_search;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public final class BangToolsUtil {

    private final static String JOIN_OR_EXIT_BANG_ACTION = "com.joinOrExitBang.action";


    private BangToolsUtil() {
    }

    /**
     * @功能描述 发送加入和退出帮帮的广播
     */
    public static void sendJoinOrExitBangReceiver(Context context, String bid) {
        // Does nothing when either argument is null. The broadcast is local, so only receivers
        // registered with LocalBroadcastManager in this process get it.
        if (context != null && bid != null) {
            Intent intent = new Intent();
            intent.setAction(JOIN_OR_EXIT_BANG_ACTION);
            intent.putExtra("bid", bid);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public static String[] quitOrJoinBang(Context context, String url, String bid, String cid) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("bid", bid);
        params.put("cid", cid);
        String json = HttpRequest.sendGetRequestWithMd5NEW(context, url, params);
        // A null or empty body is reported as NullPointerException, and getString throws
        // JSONException if ret or msg is missing.
        if (TextUtils.isEmpty(json)) {
            throw new NullPointerException();
        } else {
            JSONObject jsonObject = new JSONObject(json);
            String ret = jsonObject.getString("ret");
            String msg = jsonObject.getString("msg");
            // Index 0 holds ret and index 1 holds msg.
            return new String[]{ret, msg};
        }
    }


}
