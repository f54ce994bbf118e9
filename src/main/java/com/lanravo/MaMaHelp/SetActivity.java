/*
 * Builds the settings screen, whose rows open account, system, privacy and permission screens, a
 * store page, a cache-clearing dialog, a night-skin toggle and a stored "isSelfdom" switch.
 * initViews reads the current skin and the saved switch value before attaching listeners, so the
 * first setChecked calls do not fire them. The cache size is computed on executorService and
 * posted to mHandler, which writes it into the cache row. ClearCacheTask clears the disk cache and
 * then repeats that size lookup. Every resource set up in onCreate (receiver, toggle listener,
 * pending messages) is released in onDestroy.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.bratenix.ImageLoaderNew;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.skin.SkinManager;
import com.lanravo.skin.SkinUtil;
import com.lanravo.skin.callback.ISkinChangingCallback;
import com.lanravo.skin.utils.PrefUtils;
import com.lanravo.widget.MineItemView;

/**
 * 设置页面
 *
 */
public class SetActivity extends LmbBaseActivity {
    private MineItemView dressuplayout,syssetlayout,cleancachelayout,privacySetting,privacy,supportuslayout,accountlayout, nightlayout;
    private ToggleButton toggleButton,tbSelfdomSwitch;
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SetActivity.class));
    }
    /**
     * Created without a Looper argument during activity construction, so it is bound to the main
     * thread; dispatchMessage is overridden so every message sent here, not only those reaching
     * handleMessage, sets the cache row text from a non-null String in msg.obj.
     */
    private Handler mHandler=new Handler(){
        public void dispatchMessage(Message msg) {
            if(msg!=null&&msg.obj!=null){
                cleancachelayout.setRightText((String)msg.obj);
            }
        };
    };
    /**
     * Closes this screen when the "Back_To_Login_Activity" broadcast arrives; it is registered in
     * onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver actionDoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("Back_To_Login_Activity".equals(intent.getAction())) {
				finish();
            }
        }
    };
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the base activity sees the setting while it initialises.
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.setlayout);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("设置");
        initViews();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Back_To_Login_Activity");
        registerReceiver(actionDoneReceiver,intentFilter);
    }

    @Override
    protected void initViews() {
        accountlayout=(MineItemView) findViewById(R.id.accountlayout);
		accountlayout.setOnClickListener(this);

        // Night mode is on exactly when the skin manager's current user skin is the string "skin";
        // the toggle is set from this before its listener exists, so no skin change is triggered
        // here.
        boolean isNight = "skin".equals(SkinManager.getInstance().getCurrentUserSkin());
        nightlayout = (MineItemView) findViewById(R.id.nightlayout);
        toggleButton = nightlayout.showRightToggleButton();
        toggleButton.setChecked(isNight);

        tbSelfdomSwitch=(ToggleButton) findViewById(R.id.tb_selfdom_switch);
        privacySetting=(MineItemView) findViewById(R.id.privacy_setting);

        // A missing "isSelfdom" preference counts as true, so a fresh install shows the switch on.
        boolean isSelfDom = PreferenceUtil.getInstance(getApplicationContext()).getBoolean("isSelfdom", true);
        setSwitchBg(tbSelfdomSwitch, isSelfDom);
        tbSelfdomSwitch.setChecked(isSelfDom);

        // Checking applies the "skin" skin with SkinListion tracking progress; unchecking clears
        // the stored skin name and night flag, then reads the name back and either reapplies a
        // non-empty name or removes any skin.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("NewApi")
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                Logcat.v("开关" + isChecked);
                if (isChecked) {
                    skinNight();
                    SkinManager.getInstance().changeSkin("skin" , new SkinListion());
                    BaseTools.collectStringData(SetActivity.this, "10130");
                } else {
                    skinDay();
                    PrefUtils prefUtils = new PrefUtils(SetActivity.this);
                    prefUtils.setCurrentUserSkin("");
                    prefUtils.setNightSkin(false);

                    String currentUserSkin = prefUtils.getCurrentUserSkin();
                    if (!TextUtils.isEmpty(currentUserSkin)) {
                        SkinManager.getInstance().changeSkin(currentUserSkin , null);
                    } else {
                        SkinManager.getInstance().removeAnySkin();
                    }
                }
            }

        });

        // 保存 isSelfdom 开关状态
        tbSelfdomSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Each change is persisted immediately and the background is updated to match, so
                // the preference and the switch look stay in step.
                if (isChecked) {
                    PreferenceUtil.getInstance(getApplicationContext()).saveBoolean("isSelfdom", true);
                    setSwitchBg(tbSelfdomSwitch, true);
                } else {
                    PreferenceUtil.getInstance(getApplicationContext()).saveBoolean("isSelfdom", false);
                    setSwitchBg(tbSelfdomSwitch, false);
                }
            }
        });

        supportuslayout=(MineItemView) findViewById(R.id.supportuslayout);
        supportuslayout.setOnClickListener(this);

        syssetlayout=(MineItemView) findViewById(R.id.syssetlayout);
        syssetlayout.setOnClickListener(this);

        cleancachelayout=(MineItemView) findViewById(R.id.cleancachelayout);
        cleancachelayout.setOnClickListener(this);

        privacy=(MineItemView) findViewById(R.id.privacy);
        privacy.setOnClickListener(this);

        privacySetting.setOnClickListener(this);

        setCacheSize();
    }

    /**
     * The "on" background comes straight from resources, while "off" is looked up by name through
     * SkinUtil.
     */
    private void setSwitchBg(ToggleButton view, boolean isSelfDom) {
        if (isSelfDom) {
            view.setBackgroundResource(R.drawable.on);
        } else {
            view.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
        }
    }

    /**
     * The size is read off the main thread and handed to mHandler, because only the main thread
     * may update the cache row's view.
     */
    private void setCacheSize(){
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                String cahcesize=ImageLoaderNew.getCacheSize(SetActivity.this);
                Message msg=mHandler.obtainMessage();
                msg.obj=cahcesize;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resyncs the toggle with the skin manager on every return to this screen; CompoundButton
        // fires the listener only when the checked state actually changes, so a matching state
        // starts no skin change.
        if("skin".equals(SkinManager.getInstance().getCurrentUserSkin())) {
            toggleButton.setChecked(true);
        } else {
            toggleButton.setChecked(false);
        }
        //检查用户是否切换了
        SkinManager.getInstance().checkUserChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is nulled after unregistering so the call is never made twice for the same
        // receiver.
        if(actionDoneReceiver !=null) {
            unregisterReceiver(actionDoneReceiver);
            actionDoneReceiver = null;
        }
        // Detaching the listener keeps a late state change on a destroyed screen from starting a
        // skin change.
        if(toggleButton !=null) {
            toggleButton.setOnCheckedChangeListener(null);
        }
        // Drops any pending cache-size message so it cannot update the view after destroy.
        if(mHandler !=null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View v) {
        if(v==accountlayout){
            // Tourist sessions get the login dialog instead of the account security screen.
            if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(this)){
                mLoginDialog.setType(64).showDialog();
            }else {
                startActivity(new Intent(this,AccountSecurityActivity.class));
            }
        }else if(v==syssetlayout){
            startActivity(new Intent(SetActivity.this,SystemSetActivity.class));
            AnalyticsEvent.collectInstallPageClick(this,"5");
        }else if(v==dressuplayout){
            startActivity(new Intent(SetActivity.this,DressUpActivity.class));
        }else if(v==supportuslayout){
            // Opens the app's store page through a market URI; if starting it throws, typically
            // because no store app handles the URI, a toast is shown and the return skips the
            // analytics call below.
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("market://details?id=com.lanravo.MaMaHelp");
                intent.setData(content_url);
                startActivity(intent);
            } catch (Exception e) {
                showShortToast("您还未安装应用市场");
                return;
            }
            AnalyticsEvent.collectInstallPageClick(this,"6");
        }else if(v==cleancachelayout){
            // Clearing happens only after the user confirms; the analytics event on the following
            // lines is recorded when the dialog opens, whether or not the user confirms.
            AlertDialog.Builder dialog=new AlertDialog.Builder(this);
            dialog.setMessage("确认清除本地缓存？");
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clearCache();
                }
            });
            dialog.setNegativeButton("取消", null);
            dialog.create().show();
            AnalyticsEvent.collectInstallPageClick(this,"4");
        }else if(v==privacy){
            AppManagerWrapper.getInstance().getAppManger().startBaseWebView(this, "http://www.company.example/yqbl/privacy_clause.html");
        }else if(v==privacySetting){
            PermissionSettingsActivity.startActivity(this);
        }
    }
    private void clearCache(){
        // The disk cache is cleared only when Tools.hasSD() returns true; otherwise the user is
        // told to insert an SD card.
        if(Tools.hasSD()){
            new ClearCacheTask().execute();
        }else{
            showShortToast("SD卡不存在，请插入SD卡");
        }

    }

    /**
     * Shows a loading dialog on the main thread, clears the image disk cache in the background,
     * then dismisses the dialog and refreshes the displayed size.
     */
    private class ClearCacheTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog(SetActivity.this);
        }

        /**
         * Always reports true, so the success toast and size refresh follow every completed run.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            ImageLoaderNew.clearDiskCache(SetActivity.this);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissLoading(SetActivity.this);
            if (result) {
                showShortToast("缓存清除成功!");
                try {
                    setCacheSize();
                } catch (Exception e) {e.printStackTrace();
                }
            }
        }
    }

    /**
     * Disables the night toggle while a skin change runs so repeated taps cannot start overlapping
     * changes, and re-enables it on error or completion.
     */
    private class SkinListion implements ISkinChangingCallback {

        @Override
        public void onStart() {
            toggleButton.setEnabled(false);
        }

        @Override
        public void onError(Exception e) {
            toggleButton.setEnabled(true);
            showShortToast("换肤失败!");
        }

        @Override
        public void onComplete() {
            toggleButton.setEnabled(true);
            // The night-skin preference is stored only when Login.getUid returns a non-empty id.
            if (!TextUtil.isEmpty(Login.getUid(SetActivity.this))) {
                PrefUtils prefUtils = new PrefUtils(SetActivity.this);
                prefUtils.setNightSkin(true);
            }
        }
    }
}
