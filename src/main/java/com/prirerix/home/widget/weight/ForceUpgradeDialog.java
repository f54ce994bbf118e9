/*
 * Shows a non-cancelable upgrade dialog with version, size and tip text, and passes each button
 * press to an optional listener set by the caller. The constructor inflates the layout, looks up
 * the views and makes this dialog their click listener. It hides the progress bar, close icon and
 * install button at first. The caller reveals or hides them through the public show and hide
 * methods and moves the bar with setProgress. isRemindUpgrade decides from a stored time whether
 * enough days have passed to prompt again.
 */
package com.prirerix.home.widget.weight;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.widget.ProgressBarText;

public class ForceUpgradeDialog extends Dialog implements View.OnClickListener {

    private Context mContext = null;
    private TextView tvApkSize, tvVersion, tvNowUpdate, tvUpdateInstall, tvTipContent;
    private ProgressBarText pbDownLoadProgress;
    private ImageView ivCloseDialog;
    private DownLoadApkLister downLoadApkLister; //下载安装包监听
    private DismissDownLoadApkLister dimissDownLoadLister; //取消下载安装包监听
    private CloseDialogLister closeDialogLister;  //关闭弹窗监听
    private InstallApkLister installApkLister; //安装监听
    private double upgradeDayCount; //升级天数

    public ForceUpgradeDialog(Context context) {
        super(context, R.style.weight_nutrition_trip_dialog_style);
        // The layout must be set before initViews, whose findViewById calls look in it; listeners
        // are attached only after the views are found.
        setContentView(R.layout.force_upgrade_dialog_layout);
        mContext = context;
        initViews();
        initListener();
        initData();
    }

    private void initData() {
        // Neither the back key nor a tap outside closes the dialog; among the clicks handled here,
        // only the close icon and the progress bar call dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initListener() {
        ivCloseDialog.setOnClickListener(this);
        tvNowUpdate.setOnClickListener(this);
        tvUpdateInstall.setOnClickListener(this);
        pbDownLoadProgress.setOnClickListener(this);
    }

    private void initViews() {
        tvApkSize = (TextView) findViewById(R.id.tv_force_apk_size);
        tvVersion = (TextView) findViewById(R.id.tv_force_version);
        tvNowUpdate = (TextView) findViewById(R.id.tv_force_now_update);
        tvUpdateInstall = (TextView) findViewById(R.id.tv_update_install);
        tvTipContent = (TextView) findViewById(R.id.tv_force_tips);
        ivCloseDialog = (ImageView) findViewById(R.id.iv_upgrade_cancel_dialog);
        pbDownLoadProgress = (ProgressBarText) findViewById(R.id.pb_force_download_progress);

        pbDownLoadProgress.setVisibility(View.GONE);
        ivCloseDialog.setVisibility(View.GONE);
        tvUpdateInstall.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View view) {

        if (view == tvNowUpdate) {
            // Disabled at once so repeated taps cannot fire the download callback twice; nothing
            // in this class enables it again.
            tvNowUpdate.setEnabled(false);
            if (downLoadApkLister != null) {
                downLoadApkLister.clickDownLoadApk();
            }
        } else if (view == ivCloseDialog) {
            if (closeDialogLister != null) {
                closeDialogLister.closeDialog();
            }
            dismiss();
        } else if (view == pbDownLoadProgress) {
            if (dimissDownLoadLister != null) {
                dimissDownLoadLister.dismissDownLoadApk();
            }
            dismiss();
        } else if (view == tvUpdateInstall) {
            // Unlike the other actions, install leaves the dialog open.
            if (installApkLister != null) {
                installApkLister.installApk();
            }
        }
    }

    public void showProgressView() {
        pbDownLoadProgress.setVisibility(View.VISIBLE);
    }

    public void hiddenProgressView() {
        pbDownLoadProgress.setVisibility(View.GONE);
    }

    public void hiddenNowUpdateView() {
        tvNowUpdate.setVisibility(View.GONE);
    }

    public void showCloseDialogView() {
        if (ivCloseDialog != null) {
            ivCloseDialog.setVisibility(View.VISIBLE);
        }
    }

    public void showUpdataInstallView() {
        if (tvUpdateInstall != null) {
            tvUpdateInstall.setVisibility(View.VISIBLE);
        }
    }

    public void setMessage(String message) {
        tvTipContent.setText(message);
    }

    public void setApkSizeText(String apkSize) {
        tvApkSize.setText(apkSize);
    }

    public void setVersionText(String versionName) {
        // Prefixes v, so "5" is shown as v5.
        tvVersion.setText("v" + versionName);
    }

    public void setProgress(int progress) {
        pbDownLoadProgress.setProgress(progress);
    }

    public void setDownLoadApkLister(DownLoadApkLister downLoadApkLister) {
        this.downLoadApkLister = downLoadApkLister;
    }

    public void setDismissDownLoadApkLister(DismissDownLoadApkLister dimissDownLoadLister) {
        this.dimissDownLoadLister = dimissDownLoadLister;
    }

    public void setCloseDialogLister(CloseDialogLister closeDialogLister) {
        this.closeDialogLister = closeDialogLister;
    }

    public void setInstallApkLister(InstallApkLister installApkLister) {
        this.installApkLister = installApkLister;
    }

    public interface DownLoadApkLister {
        void clickDownLoadApk();
    }

    public interface DismissDownLoadApkLister {
        void dismissDownLoadApk();
    }

    public interface CloseDialogLister {
        void closeDialog();
    }

    public interface InstallApkLister {
        void installApk();
    }

    public boolean isRemindUpgrade(double upgradeDayCount) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // 0 is the default when the key is absent, so a device with no stored time is always
        // prompted.
        Long checkVersionTime = preferences.getLong("checkVersionTime", 0);
        if (0 == checkVersionTime) {
            return true;
        }
        long currentTime = System.currentTimeMillis();
        long betweenDay = currentTime - checkVersionTime;
        // Elapsed milliseconds become fractional days, so 302,400,000 ms is 3.5 days; with
        // upgradeDayCount 3 that returns true, while exactly 3 days returns false because the test
        // is strict.
        double betweenDayCount = betweenDay / (24 * 60 * 60 * 1000.0);
        if (betweenDayCount > upgradeDayCount) {
            return true;
        }
        return false;
    }
}
