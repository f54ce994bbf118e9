/*
 * Lets the user pick one or more report reasons and hands back their ids, and separately submits a
 * user report. showSelectLayout shows a multi-select dialog of reason texts. It fetches the list
 * from the server on first use and keeps it in reportReasons for later calls. A selection becomes
 * a comma-separated id string passed to the IDataCallBack. reportUser is static, sends the report
 * and shows the outcome as a toast on the given activity.
 */
package com.lanravo.widget;

import android.app.Activity;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 举报的管理类
 */

public class ReportManager {

    /**
     * Read when a selection arrives rather than when the dialog opens, so it may be set after
     * showSelectLayout, as long as that happens before the user confirms.
     */
    private IDataCallBack iDataCallBack;
    /**
     * Stays null until a fetch succeeds with ret "0". If the server then sends null data, it stays
     * null and the next call fetches again.
     */
    private List<ReportReason> reportReasons;


    public void showSelectLayout(final Activity activity) {
        getReportReasonList(activity);
    }

    private void getReportReasonList(final Activity activity) {
        if (reportReasons != null) {
            new LmbSelectLayout.Builder(activity).setItems(getStrings(reportReasons)).setiSelectItemsCallBack(new LmbSelectLayout.ISelectItemsCallBack() {
                @Override
                public void onSelectItems(int... which) {
                    getReportReasonsStr(which);
                }
            }).setNoChoiceHint("请先选择原因").setTitle("举报原因").setMultiple(true).build().show();
        } else {
            String url = BaseDefine.host + "/topic/report/getReportReasonList";
            OkGo.get(url).execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    LmbRequestResult<List<ReportReason>> listResult = GsonDealWith.parseListResult(s, ReportReason.class);
                    // Any ret other than "0" shows no dialog and leaves the cache untouched.
                    if ("0".equals(listResult.ret)) {
                        reportReasons = listResult.data;
                        new LmbSelectLayout.Builder(activity).setItems(getStrings(reportReasons)).setiSelectItemsCallBack(new LmbSelectLayout.ISelectItemsCallBack() {
                            @Override
                            public void onSelectItems(int... which) {

                                getReportReasonsStr(which);
                            }
                        }).setNoChoiceHint("请先选择原因").setTitle("举报原因").setMultiple(true).build().show();

                    }
                }
            });
        }
    }

    private void getReportReasonsStr(int[] ints) {
        StringBuilder stringBuilder = new StringBuilder();
        if (reportReasons != null) {
            for (int i = 0; i < ints.length; i++) {
                // Indices past the end of the cached list are skipped.
                if (ints[i] < reportReasons.size()) {
                    stringBuilder.append(reportReasons.get(ints[i]).reason_id + "");
                    stringBuilder.append(",");
                }
            }
        }
        // Drops the trailing comma. Example: picks 0 and 2 with reason_id 3 and 7 build "3,7," and
        // become "3,7"; if nothing valid is picked, an empty string is passed.
        if (stringBuilder.lastIndexOf(",") > 0) {
            stringBuilder.deleteCharAt(stringBuilder.lastIndexOf(","));
        }

        if (iDataCallBack != null) {
            iDataCallBack.onReasonId(stringBuilder.toString());
        }
    }


    public void setiDataCallBack(IDataCallBack iDataCallBack) {
        this.iDataCallBack = iDataCallBack;
    }

    public interface IDataCallBack {
        void onReasonId(String ids);
    }

    private List<String> getStrings(List<ReportReason> reportReasonList) {
        List<String> strings = new ArrayList<>();
        // A null list yields no items. Item order matches reportReasons, so the dialog's indices
        // map straight back to it.
        if (reportReasonList != null) {
            int size = reportReasonList.size();
            for (int i = 0; i < size; i++) {
                strings.add(reportReasonList.get(i).reason);
            }
        }
        return strings;
    }

    /**
     * One server entry: the text shown in the dialog and the id sent back through the callback.
     */
    private static class ReportReason {
        private String reason;
        private int reason_id;
    }

    public static void reportUser(final LmbBaseActivity basePager, String uid, String reason_id) {
        // Returns without a request when no activity is given, since the result is reported as a
        // toast on it.
        if (basePager == null) {
            return;
        }
        String url = BaseDefine.host + "/user/report";
        OkGo.get(url).params("uid", uid).params("reason", reason_id).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult<JSONObject> result;
                try {
                    result = ToolOthers.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    return;
                }
                if ("0".equals(result.ret)) {
                    // On success the server message is shown, or a default thank-you text when it
                    // is empty. On failure a non-null message is shown and a null one is ignored.
                    if (StringUtils.isEmpty(result.msg)) {
                        basePager.showShortToast("感谢您的举报，我们会核实情况后做出严肃处理");
                    } else {
                        basePager.showShortToast(result.msg);
                    }
                } else if (result.msg != null) {
                    basePager.showShortToast(result.msg);
                }
            }
        });
    }
}
