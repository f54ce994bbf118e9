/*
 * Checks for a newer app package, downloads it on a background thread and hands it to the system
 * installer, in one of two modes chosen by isFromUpgradeAct. Either checkUpdateInfo overload fills
 * the shared update fields (URL, size text, version, message, save path) from a server POST or
 * from a preloaded UpgradeBean. In upgrade-screen mode it shows its own notice and progress
 * dialogs; otherwise it reports the values through UpdateManagerControllerCallBack and lets a
 * ForceUpgradeDialog drive the download through listeners. The download thread reports through
 * mHandler, which updates whichever UI is active and starts installation when the stream ends.
 */
package com.prirerix.home.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.blankj.utilcode.util.AppUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.newhome.pop.UpgradeBean;
import com.prirerix.home.widget.weight.ForceUpgradeDialog;
import com.lanravo.base.BaseDefine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class UpdateManager_manual_preg
{
    /**
     * Set by either checkUpdateInfo overload; an empty value is treated as "no update available"
     * and no download is offered.
     */
    private String apkUrl="";
    /**
     * Static, so each new instance overwrites it for all instances with "/" + the cache directory
     * + "/preg/".
     */
    private static String savePath = "";
    private String apkSize;
    // 应用版本号
    private String apkVersion;
    /**
     * Derived as savePath plus the last URL segment; the download thread writes this file and
     * installApk later reads the same path.
     */
    private String saveFileName = "";
    private String updateMsg = "";
    private int forceUpdate;
    /**
     * Request code for the security settings screen, so the hosting activity can recognise that
     * result in its own result callback.
     */
    public static int INSTALL_GRANTED_REQ_CODE=0xFA;
    /**
     * Set by either cancel path; the download loop checks it after each written chunk and stops
     * without posting DOWN_OVER.
     */
    public boolean interceptFlag = false;
    /**
     * Holds the integer "upgrade_tip_days" value, widened to double for the callback.
     */
    private double upgradeDayCount;
    private Dialog noticeDialog;
    private Dialog downloadDialog;
    private ForceUpgradeDialog upgradeDialog;

    private static final int DOWN_UPDATE = 1;

    private static final int DOWN_OVER = 2;

    private Activity mActivity;
    private ProgressBar mProgress;
    private Thread downLoadThread;
    private int progress;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so
     * progress messages from the download thread run there and may touch dialogs only if that is
     * the UI thread.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case DOWN_UPDATE:
                    // Progress goes to the plain progress bar in upgrade-screen mode, otherwise to
                    // the ForceUpgradeDialog if one was supplied.
                    if (isFromUpgradeAct){
                        // 设置进度条
                        mProgress.setProgress(progress);
                    }else{
                        if (upgradeDialog != null)
                            upgradeDialog.setProgress(progress);
                    }
                    break;
                case DOWN_OVER:
                    // In dialog mode the progress view is swapped for the install view; in
                    // upgrade-screen mode the progress dialog is closed.
                    if (!isFromUpgradeAct && upgradeDialog != null){
                        upgradeDialog.hiddenProgressView();
                        upgradeDialog.showUpdataInstallView();
                    }else if(downloadDialog != null){
                        downloadDialog.dismiss();
                    }
                    // Installation is attempted right after the download ends in both modes,
                    // without waiting for a button press.
                    checkInstallApk();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only stores the activity and recomputes the static save directory; checkUpdateInfo must run
     * before any download so the URL and file name are set.
     */
    public UpdateManager_manual_preg(Activity mActivity)
    {
        this.mActivity = mActivity;
        savePath = "/"+ com.lanravo.base.utils.FileUtils.getCacheDir()+"/preg/";
    }

    /**
     * Sends the user to settings when the unknown-sources setting is off, otherwise installs the
     * saved file.
     */
    public void checkInstallApk()
    {
        boolean isGranted = isGrantedInstall();
        if(isGranted)
        {
            startGrantedInstaller();
        }else
        {
            installApk();
        }
    }

    private boolean isGrantedInstall()
    {
        // True when INSTALL_NON_MARKET_APPS reads 0 (or is absent, via the default 0), meaning
        // installs from unknown sources are not allowed.
        return Settings.Secure.getInt(mActivity.getContentResolver(),
                Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 0;

    }

    private void startGrantedInstaller()
    {
        Toast.makeText(mActivity, "安装应用请授予“未知来源”权限", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_SECURITY_SETTINGS);
        // Started for result so the hosting activity gets INSTALL_GRANTED_REQ_CODE back after the
        // user leaves settings.
        mActivity.startActivityForResult(intent, INSTALL_GRANTED_REQ_CODE);
    }

    /**
     * Set by checkUpdateInfo and read by the handler and listener setup to pick the mode.
     */
    private boolean isFromUpgradeAct = false;

    /**
     * 显示提示升级的对话框
     */
    private void showNoticeDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("发现新版本，是否要升级？");
        builder.setMessage(updateMsg);
        builder.setPositiveButton("升级", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // The upgrade button moves to the progress dialog, which also starts the download.
                showDownloadDialog();
            }
        });
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * 显示下载进度条的对话框
     */
    private void showDownloadDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("软件版本更新");
        final LayoutInflater inflater = LayoutInflater.from(mActivity);
        View v = inflater.inflate(R.layout.check_version_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.progress);
        builder.setView(v);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // The running thread stops after its current chunk; the partial file stays on
                // disk.
                interceptFlag = true;
            }
        });
        downloadDialog = builder.create();
        // Not cancelable by back or outside touch, so the cancel button is the only way to stop
        // the download from this dialog.
        downloadDialog.setCancelable(false);
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.show();
        downloadApk();
    }

    public void downloadApk()
    {
        // Each call starts a fresh thread with the same runnable and shared fields.
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    private Runnable mdownApkRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                URL url = new URL(apkUrl);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // Content length is the denominator for the percentage.
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();

                File file = new File(savePath);
                // mkdir creates only the last directory level, so the parent cache directory must
                // already exist.
                if (!file.exists())
                {
                    file.mkdir();
                }
                File apkFile = new File(saveFileName);
                FileOutputStream fos = new FileOutputStream(apkFile);
                int count = 0;
                byte buf[] = new byte[1024];

                // Each pass reads up to 1024 bytes, adds them to count and posts a percentage; for
                // example 512 of 1024 bytes gives (512/1024)*100 = 50. A read of -1 at end of
                // stream ends the loop and posts DOWN_OVER.
                do
                {
                    int numread = is.read(buf);
                    count += numread;
                    progress = (int) (((float) count / length) * 100);
                    // 更新进度
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    if (numread <= 0)
                    {
                        // 下载完成通知安装
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!interceptFlag);// 点击取消就停止下载.

                fos.close();
                is.close();
            } catch (MalformedURLException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    };

    private void installApk()
    {
        // Hands the downloaded file path to the utility installer.
        AppUtils.installApp(saveFileName);
    }

    /**
     * Fetches update details from the server, then either shows the notice dialog or reports to
     * the callback.
     */
    public void checkUpdateInfo(boolean isFromUpgradeAct, ForceUpgradeDialog upgradeDialog, final UpdateManagerControllerCallBack callBack)
    {

        this.isFromUpgradeAct = isFromUpgradeAct;
        this.upgradeDialog = upgradeDialog;

        // Dialog listeners are attached before the request so they are ready when the caller shows
        // the dialog.
        setUpgradeDialogOnClick();

        // POSTs the app source identifier and mvc=1 to the upgrade endpoint on the base host.
        PostRequest postRequest = OkGo.post(BaseDefine.host + "/preg-upgrade/index");
        postRequest.params("from", PregDefine.from, new boolean[0]);
        postRequest.params("mvc", "1", new boolean[0]);
        postRequest.execute(new StringCallback(){

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject json = new JSONObject(s);
                    String ret = json.optString("ret");
                    // An update needs ret "0", a "data" object and a non-empty download URL; every
                    // other outcome reports "already latest".
                    if ("0".equals(ret)) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            apkVersion = data.optString("ver");
                            apkSize = "更新包大小：" + data.optString("size");
                            updateMsg = apkSize + "\n\n" + data.optString("desc");
                            apkUrl = data.optString("download");
                            forceUpdate = data.optInt("force_update");
                            upgradeDayCount = data.optInt("upgrade_tip_days");
                            // Takes the text after the last slash, so a URL path ending in
                            // a/b/app.apk saves to savePath + "app.apk"; an empty URL splits to
                            // one empty segment and leaves savePath itself.
                            saveFileName = savePath + apkUrl.split("/")[apkUrl.split("/").length - 1];
                            if (!TextUtils.isEmpty(apkUrl)) {
                                if (isFromUpgradeAct){
                                    showNoticeDialog();
                                }else{
                                    if (callBack != null) {
                                        callBack.onSuccess(forceUpdate, apkSize, apkVersion, updateMsg, apkUrl, upgradeDayCount);
                                    }
                                }
                            } else {
                                if (isFromUpgradeAct){
                                    Toast.makeText(mActivity, "当前版本是最新版，无需更新", Toast.LENGTH_SHORT).show();
                                }else{
                                    if (callBack != null) {
                                        // The no-update result uses -1 for forceUpdate and
                                        // dayCount with empty strings.
                                        callBack.onSuccess(-1,"", "","","", -1);
                                    }
                                }
                            }
                        } else {
                            if (isFromUpgradeAct){
                                Toast.makeText(mActivity, "当前版本是最新版，无需更新", Toast.LENGTH_SHORT).show();
                            }else{
                                if (callBack != null) {
                                    callBack.onSuccess(-1,"", "","","", -1);
                                }
                            }
                        }
                    } else {
                        if (isFromUpgradeAct){
                            Toast.makeText(mActivity, "当前版本是最新版，无需更新", Toast.LENGTH_SHORT).show();
                        }else{
                            if (callBack != null) {
                                callBack.onSuccess(-1,"", "","","", -1.0);
                            }
                        }
                    }
                }catch (Exception e){
                    // Parse errors are only logged, so the callback gets neither onSuccess nor
                    // onFail.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (callBack != null)
                {
                    // Network errors report onFail with an empty message.
                    callBack.onFail("");
                }
            }
        });
    }

    /**
     * Same flow as the server overload, but takes the values from an already fetched UpgradeBean;
     * a null bean counts as no update.
     */
    public void checkUpdateInfo(boolean isFromUpgradeAct, UpgradeBean upgradeBean, ForceUpgradeDialog upgradeDialog, final UpdateManagerControllerCallBack callBack)
    {
        this.isFromUpgradeAct = isFromUpgradeAct;
        this.upgradeDialog = upgradeDialog;

        setUpgradeDialogOnClick();

        if (upgradeBean != null) {
            apkVersion = upgradeBean.ver;
            apkSize = "更新包大小：" + upgradeBean.size;
            updateMsg = apkSize + "\n\n" + upgradeBean.desc;
            apkUrl = upgradeBean.download;
            forceUpdate = upgradeBean.force_update;
            upgradeDayCount = upgradeBean.upgrade_tip_days;
            saveFileName = savePath + apkUrl.split("/")[apkUrl.split("/").length - 1];
            if (!TextUtils.isEmpty(apkUrl)) {
                if (isFromUpgradeAct){
                    showNoticeDialog();
                }else{
                    if (callBack != null) {
                        callBack.onSuccess(forceUpdate, apkSize, apkVersion, updateMsg, apkUrl, upgradeDayCount);
                    }
                }
            } else {
                if (isFromUpgradeAct){
                    Toast.makeText(mActivity, "当前版本是最新版，无需更新", Toast.LENGTH_SHORT).show();
                }else{
                    if (callBack != null) {
                        callBack.onSuccess(-1,"", "","","", -1);
                    }
                }
            }
        } else {
            if (isFromUpgradeAct){
                Toast.makeText(mActivity, "当前版本是最新版，无需更新", Toast.LENGTH_SHORT).show();
            }else{
                if (callBack != null) {
                    callBack.onSuccess(-1,"", "","","", -1.0);
                }
            }
        }
    }

    /**
     * Listeners are wired only in dialog mode with a non-null dialog; upgrade-screen mode uses the
     * AlertDialogs instead.
     */
    private void setUpgradeDialogOnClick(){
        if (upgradeDialog != null && !isFromUpgradeAct){
            upgradeDialog.setDownLoadApkLister(new ForceUpgradeDialog.DownLoadApkLister() {
                //点击立即更新
                @Override
                public void clickDownLoadApk() {
                    // Switches the dialog to its progress view before the thread starts posting
                    // progress.
                    upgradeDialog.hiddenNowUpdateView();
                    upgradeDialog.showProgressView();
                    downloadApk();
                }
            });
            upgradeDialog.setDismissDownLoadApkLister(new ForceUpgradeDialog.DismissDownLoadApkLister() {
                @Override
                public void dismissDownLoadApk() {
                    // Dismissing stops any running download and records the time of this check.
                    interceptFlag = true;
                    writeCheckVersionTime();
                }
            });
            upgradeDialog.setInstallApkLister(new ForceUpgradeDialog.InstallApkLister() {
                //点击安装
                @Override
                public void installApk() {
                    checkInstallApk();
                }
            });
            upgradeDialog.setCloseDialogLister(new ForceUpgradeDialog.CloseDialogLister() {
                //点击关闭弹窗
                @Override
                public void closeDialog() {
                    // Closing the dialog records the check time without touching the download.
                    writeCheckVersionTime();
                }
            });
        }
    }

    /**
     * Stores the current epoch milliseconds under "checkVersionTime"; commit writes synchronously
     * on the calling thread.
     */
    public void writeCheckVersionTime(){
        SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
        mEditor.putLong("checkVersionTime", System.currentTimeMillis());
        mEditor.commit();
    }

    /**
     * Lets the caller react to the request start, the parsed result, or a network failure.
     */
    public interface UpdateManagerControllerCallBack
    {
        void onStart();

        /**
         * A forceUpdate and dayCount of -1 with empty strings means no update was found.
         */
        void onSuccess(int forceUpdate, String size, String version, String info, String url, double dayCount);

        void onFail(String msg);
    }
}
