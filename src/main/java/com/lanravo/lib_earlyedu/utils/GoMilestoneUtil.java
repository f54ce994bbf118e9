/*
 * Asks the server to finish one milestone, sending finish=1 with its ms_id, and shows a loading
 * dialog while the request runs. On success the reply's data.status chooses between two variants
 * of the finish dialog, each followed by a milestone-changed notification, or a toast with the
 * server's message. The activity passed in provides every dialog, toast and loading call.
 */
package com.lanravo.lib_earlyedu.utils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.tryout.TryoutTools;
import com.lanravo.base.BaseDefine;
import com.lanravo.lib_earlyedu.GrowUpMilestonesActivity;
import com.lanravo.lib_earlyedu.view.MilestoneFinishDialog;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public final class GoMilestoneUtil {

    private LmbBaseActivity mActivity;

    public GoMilestoneUtil(LmbBaseActivity mActivity) {
        this.mActivity = mActivity;
    }

    public void actionMilestoneFinish(String msid) {
        // Sends mvc=1, finish=1 and ms_id to the canfinishMilestone endpoint; the response is
        // handled by MyCallBack.
        OkGo.get(BaseDefine.host + "/zaojiao-milestone/canfinishMilestone").params("mvc", "1", new boolean[0]).params("finish", "1", new boolean[0]).params("ms_id", msid, new boolean[0]).execute(new MyCallBack());
    }

    /**
     * Every callback dismisses the loading dialog that onBefore shows, so it never stays on screen
     * after a reply or error.
     */
    private class MyCallBack extends StringCallback {
        @Override
        public void onBefore(BaseRequest request) {
            super.onBefore(request);
            mActivity.showLoadingDialog(mActivity);
        }

        @Override
        public void onSuccess(String t, Call call, Response response) {
            mActivity.dismissLoading(mActivity);
            JSONObject obj = TryoutTools.parseJSONObject(t);
            String ret = obj.optString("ret");
            String msg = obj.optString("msg");

            // With ret "0", status 1 shows the dialog with false and status 2 with true, and both
            // notify other screens; any other status toasts data.msg.
            if ("0".equals(ret)) {
                JSONObject data_obj = obj.optJSONObject("data");
                int state = data_obj.optInt("status");
                String _msg = data_obj.optString("msg");
                if (1 == state) {
                    MilestoneFinishDialog milestoneFinishDialog = new MilestoneFinishDialog(mActivity, false);
                    milestoneFinishDialog.show();
                    GrowUpMilestonesActivity.sendChangeMilestoneState(mActivity);
                } else if (2 == state) {
                    MilestoneFinishDialog milestoneFinishDialog = new MilestoneFinishDialog(mActivity, true);
                    milestoneFinishDialog.show();
                    GrowUpMilestonesActivity.sendChangeMilestoneState(mActivity);
                } else {
                    mActivity.showShortToast(_msg);
                }
            } else {
                // A non-zero ret toasts the top-level msg instead.
                mActivity.showShortToast(msg);
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            // Errors only dismiss the loading dialog and show the user no message.
            mActivity.dismissLoading(mActivity);
        }
    }
}
