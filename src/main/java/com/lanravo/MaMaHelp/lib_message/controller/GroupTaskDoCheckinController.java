/*
 * Sends one GET to the group-task check-in endpoint for a given group and task, then acts on the
 * reply. A reply counts as a check-in only when it has ret "0" and non-null data. On such a reply
 * it first notifies the caller through DoCheckinCallBack. It then reads the same data as an
 * AdvertisementBean and passes its fields to the app manager's startJumpTools. Network errors and
 * other ret values give no callback.
 */
package com.lanravo.MaMaHelp.lib_message.controller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.AdvertisementBean;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.utils.ToolOthers;

import okhttp3.Call;
import okhttp3.Response;

public class GroupTaskDoCheckinController {

    /**
     * 圈子日常任务去签到
     */
    public void groupTaskDoCheckin(final Context context, String group_id, String task_id,
                                   final DoCheckinCallBack doCheckinCallBack) {
        OkGo.get(BaseDefine.host + "/group-task/doCheckin").
                params("mvc", "1").
                params("gid", group_id).
                params("task_id", task_id).
                execute(new StringCallback() {

                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        LmbRequestResult result = GsonDealWith.parseLmbResult(body, JsonObject.class);
                        // The callback runs before the advertisement parse, so the caller is told
                        // of the check-in even when the data does not parse as an
                        // AdvertisementBean and no jump follows.
                        if (result != null && "0".equals(result.ret) && result.data != null) {
                            if (doCheckinCallBack != null) {
                                doCheckinCallBack.onCheckined();
                            }
                            AdvertisementBean adBean = GsonDealWith.parseStringData(result.data.toString(), AdvertisementBean.class);
                            if (adBean != null) {
                                // babyInfo is serialized back to a JSON string and passed as the
                                // last argument. typeid goes through inParseInt before
                                // startJumpTools uses it.
                                String babyInfo = GsonDealWith.getGson().toJson(adBean.babyInfo);
                                AppManagerWrapper.getInstance().getAppManger().startJumpTools(context,
                                        ToolOthers.inParseInt(adBean.typeid), adBean.url, "",
                                        adBean.miniappid, "", adBean.name, 1,
                                        babyInfo);
                            }
                        }
                    }

                });
    }

    /**
     * Caller hook fired once for each successful check-in reply, on the callback thread OkGo uses.
     */
    public interface DoCheckinCallBack {
        public void onCheckined();
    }
}
