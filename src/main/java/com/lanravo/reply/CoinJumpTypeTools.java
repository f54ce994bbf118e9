/*
 * Maps a server-supplied jump_type code to a navigation call on the app manager, passing target_id
 * to the calls that need it. Codes not listed do nothing. Because the switch is on a String, a
 * null jump_type throws NullPointerException.
 */
package com.lanravo.reply;

import android.app.Activity;
import android.content.Context;

import com.lanravo.MaMaHelp.lib_topic.SelectTopicTypeDialogList;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;

public class CoinJumpTypeTools {

    public static void startCommentTopicCoin(Context context, String jump_type, String target_id){

        switch (jump_type){
            //抢沙发
            case "5005":
                AppManagerWrapper.getInstance().getAppManger().startNoCommetTopicListActivity(context, "", "抢沙发");
                break;
            case "1001":
                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, target_id, 1);
                break;
            case "6008":
                AppManagerWrapper.getInstance().getAppManger().startSendTopicNormalActivity(context,"", 1);
                break;
            case "1006":
                AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity(context, target_id, "-1");
                break;
            case "1013":
                // The "preg" client flag selects main tab index 1; other clients get index 0.
                if (BaseDefine.isClientFlag("preg")) {
                    AppManagerWrapper.getInstance().getAppManger().startMainForIndex(context, 1);
                } else {
                    AppManagerWrapper.getInstance().getAppManger().startMainForIndex(context, 0);
                }
                break;
            case "1012":
                // The cast requires an Activity; any other Context type throws ClassCastException
                // here.
                SelectTopicTypeDialogList.startActivity((Activity)context);
                break;
            case "9000":
                AppManagerWrapper.getInstance().getAppManger().startHotTopicRankAct(context, "");
                break;
        }
    }
}
