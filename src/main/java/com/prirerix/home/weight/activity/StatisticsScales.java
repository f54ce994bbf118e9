/*
 * Builds a form holding the current user's uid, a fixed mvc value of 1, the caller's page tag and
 * a Unix time in seconds. It then hands one request for the scales-usage URL to the given executor
 * and returns without waiting for it to run.
 */
package com.prirerix.home.weight.activity;

import android.content.Context;

import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.common.PPHttpUrl;
import com.lanravo.mallLib.MaMaHelp.base.utils.MD5;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LmbRequestRunabel;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;

public class StatisticsScales {
    public static void statistics(Context context, ExecutorService cached,String from){
        LinkedHashMap<String,String> cparams = new LinkedHashMap<>();
        cparams.put("uid", AppManagerWrapper.getInstance().getAppManger().getUid(context));
        cparams.put("mvc", 1 + "");
        cparams.put("from_page", from);
        cparams.put("timestamp", System.currentTimeMillis()/1000+"");
        // The s field is the MD5 of the uid, the time in seconds and a salt string joined in that
        // order.
        cparams.put("s", MD5.md5(AppManagerWrapper.getInstance().getAppManger().getUid(context) + System.currentTimeMillis() / 1000 + "YOUR_SIGN_SALT"));
        String url =null;
        url = PregDefine.host + PPHttpUrl.Update_Scales_Times;
        LmbRequestRunabel basicRequest = new LmbRequestRunabel(context, 1, url, 1, cparams, null);
        cached.execute(basicRequest);
    }
}
