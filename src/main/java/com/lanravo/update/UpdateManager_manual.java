package com.lanravo.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.model.MainDialogItem;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.utils.ToolAppInfo;
import com.lanravo.utils.ToolIntent;
import com.lanravo.utils.ToolPhoneInfo;

import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * The update check the user asks for (settings) or the home screen's upgrade notice: when the
 * server has a newer version it offers it in a dialog, whose button opens the download address
 * (a forced upgrade cannot be dismissed).
 */
public class UpdateManager_manual extends UpdateManager {
    private final Activity activity;
    private final Context context;

    public UpdateManager_manual(Activity activity, Context context) {
        super(activity, context);
        this.activity = activity;
        this.context = context;
    }

    /**
     * Asks the server for the latest version (blocking: call off the main thread).
     *
     * @return 0 the check failed, 1 already the latest, 2 a newer one is offered
     */
    public int checkUpdateInfo(String nowVer, String imei) {
        if (!ToolPhoneInfo.isNetworkAvailable(context)) {
            return 0;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("os", "android");
        params.put("imei", imei);
        try {
            String result = HttpRequest.sendPostRequest(context, Define.host + "/tool/version/", params);
            JSONObject json = new JSONObject(result);
            if (!"0".equals(json.optString("ret"))) {
                return 0;
            }
            JSONObject data = json.getJSONObject("data");
            if (!isVersionLow(nowVer, data.getString("ver"))) {
                return 1;
            }
            final String message = "文件大小：" + data.optString("size") + "\n\n" + data.optString("desc");
            final String url = data.optString("download");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialog(message, url, false);
                }
            });
            return 2;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Shows the upgrade the server announced when it is newer than this app; whether it showed. */
    public boolean checkUpdateInfo(MainDialogItem.UpgradeItem item) {
        if (item == null || item.ver == null || activity.isFinishing()) {
            return false;
        }
        try {
            if (!isVersionLow(ToolAppInfo.getAppVersionName(context), item.ver)) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        showDialog("文件大小：" + item.size + "\n\n" + item.desc, item.download, item.force_update == 1);
        return true;
    }

    private void showDialog(String message, final String url, boolean force) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("发现新版本").setMessage(message)
                .setCancelable(!force)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ToolIntent.openUrlwithBrowsable(activity, url);
                    }
                });
        if (!force) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }
}
