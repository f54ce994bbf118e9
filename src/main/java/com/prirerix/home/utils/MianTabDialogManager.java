/*
 * Queues the home tab's popup dialogs so only one is on screen at a time, and decides which of
 * them may be queued. Callers first build dialogs through the create methods, which store each in
 * its own field, several of them only while isVisibleToUser is set. dialogList then walks those
 * fields in a fixed or server-given order and hands each built dialog to pushIntoDialog, with an
 * optional callback run when it appears. pushIntoDialog keeps two parallel FIFO queues, shows the
 * head, and on dismissal pops it and shows the next. Dialogs outside a short exempt list pass a
 * per-uid counter and a 24-hour lockout kept in shared preferences. The static
 * PregManyDialogControl.force value set by the upgrade check decides how the upgrade dialog is
 * handled.
 */
package com.prirerix.home.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.prirerix.home.main.PregBabySwitchDialog;
import com.prirerix.home.main.RobotAnimViewDialog;
import com.prirerix.home.main.bean.PPFetusInviteCodeBean;
import com.prirerix.home.main.bean.PPFetusMainAdBean;
import com.prirerix.home.main.bean.PPFetusMainFetusInfoBean;
import com.prirerix.home.main.bean.PPFetusMainMilePost;
import com.prirerix.home.main.bean.PPFrtusMainCheckBean;
import com.prirerix.home.main.newhome.pop.PopBaseBean;
import com.prirerix.home.main.newhome.pop.UpgradeBean;
import com.prirerix.home.main.preg.dialog.PregCheckDialog;
import com.prirerix.home.main.preg.dialog.PregHomeAdDialog;
import com.prirerix.home.main.preg.rumor.MilesPostDialog;
import com.prirerix.home.widget.AutoSwitchBabyDialog;
import com.prirerix.home.widget.BabyBornDialog;
import com.prirerix.home.widget.NewPageBetaDialog;
import com.prirerix.home.widget.weight.ForceUpgradeDialog;
import com.prirerix.home.widget.weight.PPInviteCodeDialog;
import com.prirerix.home.widget.weight.PregMianAdvDialog;
import com.lanravo.MaMaHelp.base.robot.RobotManager;
import com.lanravo.MaMaHelp.base.ui.PrivacyDialog;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MianTabDialogManager {

    /**
     * Dialogs waiting to be shown, head first. The head stays in the queue while it is on screen
     * and is removed only by its dismiss listener. Every offer and poll is made on this queue and
     * dialogImplQueue together.
     */
    private LinkedList<Dialog> dialogQueue = new LinkedList<Dialog>();
    private LinkedList<PregManyDialogControl.ShowDialogImpl> dialogImplQueue = new LinkedList<PregManyDialogControl.ShowDialogImpl>();
    /**
     * Callback of the dialog now on screen, or null when it was pushed without one.
     */
    private PregManyDialogControl.ShowDialogImpl currentShowDialogImpl;
    /**
     * Non-null while a queued dialog is showing; pushIntoDialog starts the next head only when
     * this is null.
     */
    private Dialog currentDialog = null;

    //版本更新
    private ForceUpgradeDialog upgradeDialog;
    //宝宝生日修改
    private BabyBornDialog bornDialog;
    //自动切宝宝
    private AutoSwitchBabyDialog autoSwitchBabyDialog;
    //切换宝宝引导
    private PregBabySwitchDialog switchDialog;
    private MilesPostDialog babyBornDialog;
    //绑定医院
    private PPInviteCodeDialog inviteCodeDialog;
    //Beta版通知
    private NewPageBetaDialog newPageBetaDialog;

    private PregHomeAdDialog globalAdDialog;
    private PregMianAdvDialog adDialog;
    private MilesPostDialog milepostDialog;

    private PregCheckDialog pregCheckDialog;

    /**
     * Default shared preferences holding the per-uid counter dialog_num_showtime_; the last-shown
     * timestamps go through preferenceUtil instead.
     */
    private SharedPreferences dialogSp = PreferenceManager.getDefaultSharedPreferences(AppManagerWrapper.getInstance().getmApplication());
    public PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(AppManagerWrapper.getInstance().getmApplication());

    /**
     * Version code from the last successful upgrade check, passed to isRemindUpgrade to decide
     * whether an optional upgrade is queued.
     */
    private double upgradeCount;

    /**
     * 版本更新检查
     *
     * @param mContext
     */
    public void checkApkUpgrade(Activity mContext) {
        // Upgrade checking applies only to the preg client; for any other flag no dialog is built
        // and force is left unchanged.
        if (!BaseDefine.isClientFlag("preg")) {
            return;
        }
        // Built before the check so UpdateManager_manual_preg receives it; it is not shown here,
        // only later by showApkUpgradeDialog through dialogList.
        upgradeDialog = new ForceUpgradeDialog(mContext);
        upgradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                upgradeDialog = null;
            }
        });

        // onStart and onFail do nothing, so a failed check leaves force and upgradeCount as they
        // were.
        new UpdateManager_manual_preg(mContext).checkUpdateInfo(false, upgradeDialog, new UpdateManager_manual_preg.UpdateManagerControllerCallBack(){

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int force, String size, String versionName, String message, String url, double apkVersionCode) {
                // Stored in the static field that dialogList and showApkUpgradeDialog branch on: 0
                // means optional, 1 forced. Any other value leaves the dialog text unset and keeps
                // the upgrade out of both lists.
                PregManyDialogControl.force = force;
                if(1 == force || force == 0){
                    upgradeDialog.setApkSizeText(size);
                    upgradeDialog.setVersionText(versionName);
                    upgradeDialog.setMessage(message);
                    upgradeCount = apkVersionCode;
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * 版本更新检查
     * @param context
     * @param upgradeBean
     */
    public void createUpgradeDialog(Context context,UpgradeBean upgradeBean) {
        if (!BaseDefine.isClientFlag("preg")) {
            return;
        }
        if(upgradeBean == null){
            return;
        }
        upgradeDialog = new ForceUpgradeDialog(context);
        upgradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                upgradeDialog = null;
            }
        });

        // Same flow as checkApkUpgrade but with upgrade data supplied by the caller; the context
        // must be an Activity because it is cast here.
        new UpdateManager_manual_preg((Activity) context).checkUpdateInfo(false, upgradeBean,upgradeDialog, new UpdateManager_manual_preg.UpdateManagerControllerCallBack(){

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int force, String size, String versionName, String message, String url, double apkVersionCode) {
                PregManyDialogControl.force = force;
                if(1 == force || force == 0){
                    upgradeDialog.setApkSizeText(size);
                    upgradeDialog.setVersionText(versionName);
                    upgradeDialog.setMessage(message);
                    upgradeCount = apkVersionCode;
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * 24小时内不弹出弹窗
     * @return
     */
    private boolean isUserDialog() {
        // The current uid scopes both the lockout timestamp and the counter, so each account has
        // its own limit.
        String bbid = AppManagerWrapper.getInstance().getAppManger().getUid(AppManagerWrapper.getInstance().getmApplication());
        long lastTime = PreferenceUtil.getInstance(AppManagerWrapper.getInstance().getmApplication()).getLong("last_set_user_uid_dialog_showtime_" + bbid, 0);
        long currentTimeMillis = System.currentTimeMillis();

        // 86400000 ms is 24 hours: inside that window after the cap was hit, limited dialogs are
        // refused. A missing timestamp reads as 0, so a first run passes.
        if(currentTimeMillis - lastTime < 86400000l){
            return false;
        }else{
            // Outside the window the counter is reset to 0 on every call. Callers read the counter
            // before calling this, so they see the value from before the reset.
            dialogSp.edit().putLong("dialog_num_showtime_"+bbid,0l).commit();
            return true;
        }
    }

    /**
     * 最高级可见
     */
    public static boolean isVisibleToUser = false;

    /**
     * 压入弹窗
     * @param dialog
     */
    public void pushIntoDialog(PregManyDialogControl.ShowDialogImpl impl , Dialog dialog) {
        // Queues the dialog with its optional callback and, when nothing is showing, shows the
        // queue head. Passing null for both only tries to start the head, which is how the dismiss
        // listener advances the queue. There is no duplicate check, so a dialog pushed twice is
        // queued twice.
        if (dialog != null) {
            // Robot, baby switch, baby birthday, privacy and auto-switch dialogs skip the counter
            // and lockout and are queued whenever they are non-null.
            if(dialog instanceof RobotAnimViewDialog || dialog instanceof PregBabySwitchDialog
                    || dialog instanceof BabyBornDialog || dialog instanceof PrivacyDialog
                    || dialog instanceof AutoSwitchBabyDialog){//这些弹窗不受次数限制
            }else{
                // Read before isUserDialog, which may reset the stored counter to 0.
                long dayPlusNum = getDayPlusNum();
                if(!isUserDialog()){
                    return;
                }
                // 弹框添加次数限制
                String bbid = AppManagerWrapper.getInstance().getAppManger().getUid(dialog.getContext());
                // A flag of "1" caps at one limited dialog and "0" compares against 2; any other
                // value skips both caps and only counts. Example for "1": the first limited dialog
                // sees 0, is counted and queued. The next sees 1, stores the current time as the
                // lockout start and is dropped. For the following 24 hours isUserDialog refuses
                // every limited dialog.
                String isNewUser = PreferenceUtil.getInstance(dialog.getContext()).getString("is_new_user_" + bbid, "0");
                //"1"一天只弹一次
                if("1".equals(isNewUser) && dayPlusNum == 1l){
                    PreferenceUtil.getInstance(dialog.getContext()).saveLong("last_set_user_uid_dialog_showtime_" + bbid, System.currentTimeMillis());
                    return;
                }else if("0".equals(isNewUser) && dayPlusNum == 2l){//"0"一天弹两次
                    PreferenceUtil.getInstance(dialog.getContext()).saveLong("last_set_user_uid_dialog_showtime_" + bbid, System.currentTimeMillis());
                    return;
                }
                // Counted when queued, not when shown.
                dayPlusNum();
            }

            // Both queues grow together, so the callback at each position belongs to the dialog at
            // the same position.
            dialogQueue.offer(dialog);
            dialogImplQueue.offer(impl);
        }

        try {
            // Only one dialog is on screen at a time; a push made while one is showing just waits
            // in the queue.
            if (currentDialog == null) {
                currentDialog = dialogQueue.peek();
                currentShowDialogImpl = dialogImplQueue.peek();
                if (currentDialog != null) {
                    // The callback runs right after show(), so its logging and preference writes
                    // happen only for dialogs that actually appear.
                    currentDialog.show();
                    if(currentShowDialogImpl != null){
                        currentShowDialogImpl.dialogShow();
                    }
                    // This is set on every dialog shown from the queue and replaces any dismiss
                    // listener given by the create methods. Their field-clearing listeners
                    // therefore do not run for a dialog shown through the queue.
                    currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            try {
                                // Removes the dismissed head from both queues and clears the
                                // current slot. It then recurses with nulls to show the next
                                // waiting dialog, if any.
                                dialogQueue.poll();
                                dialogImplQueue.poll();
                                currentDialog = null;
                                currentShowDialogImpl = null;
                                pushIntoDialog(null,null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues every built dialog in a fixed order, which is also the order they appear. force 0
     * includes the optional upgrade in the middle, force 1 queues only the upgrade, and any other
     * value queues everything except the upgrade. Show methods skip fields that are null; a null
     * switchDialog is likewise not queued, because pushIntoDialog ignores a null dialog.
     */
    public void dialogList(){
        // 版本升级 0不强制   1强制
        if (PregManyDialogControl.force == 0) {
            showBBChangeBirthDate();
            showNewPageBetaDialog();

            showGlobalAdDialog();

            showBabySwitchDialog();
            showApkUpgradeDialog();
            showBabyBornDialog();
            bindingHospitalDialog();
            showAdDialog();
            showMilepostDialog();
        }else if (PregManyDialogControl.force == 1){//强制升级
            showApkUpgradeDialog();
        }else {
            showBBChangeBirthDate();
            showNewPageBetaDialog();

            showGlobalAdDialog();

            showBabySwitchDialog();
            showBabyBornDialog();
            bindingHospitalDialog();
            showAdDialog();
            showMilepostDialog();
        }
    }


    /**
     * Queues dialogs in the order of the server list, chosen by each entry's type; a null list
     * does nothing and unknown types are ignored. Unlike the no-argument version, a forced upgrade
     * does not stop the other types from being queued.
     */
    public void dialogList(List<PopBaseBean> list){
        if(list == null){
            return ;
        }

        // A forced upgrade is queued ahead of the list, so it is the first to appear when nothing
        // is already showing.
        if(PregManyDialogControl.force == 1){//强制升级
            showApkUpgradeDialog();
        }


        for (int i = 0; i < list.size(); i++) {
            int type = list.get(i).type;
            if(type == 1){
                showAutoSwitchBabyDialog();
            }else if(type == 2){
                showGlobalAdDialog();
            }else if(type == 3){
                showBabySwitchDialog();
            }else if(type == 4){
                //版本升级 0不强制   1强制
                if(PregManyDialogControl.force == 1){//强制升级已在循环前处理
                    // Already queued before the loop, so skipping here keeps it from being queued
                    // a second time.
                    continue;
                }
                showApkUpgradeDialog();
            }else if(type == 5){
                showBabyBornDialog();
            }else if(type == 6){
                bindingHospitalDialog();
            }else if(type == 7){
                showAdDialog();
            }else if(type == 8){
                showMilepostDialog();
            }else if(type == 9){
                showCheckDialog();
            }

        }
    }

    /**
     * 更新弹窗
     */
    private void showApkUpgradeDialog() {
        // Needs a dialog built by checkApkUpgrade or createUpgradeDialog and the page flagged
        // visible; otherwise nothing is queued.
        if(upgradeDialog == null){
            return;
        }

        if(!isVisibleToUser){
            return ;
        }


        // An optional upgrade gets a close button and is queued only when isRemindUpgrade accepts
        // the stored version code. A forced one is queued without the close view. Any other force
        // value queues nothing.
        if(PregManyDialogControl.force == 0){//非强制升级
            upgradeDialog.showCloseDialogView();
            if(upgradeDialog.isRemindUpgrade(upgradeCount)){
                pushIntoDialog(null, upgradeDialog);
            }
        }else if(PregManyDialogControl.force == 1){
            pushIntoDialog(null, upgradeDialog);
        }
    }

    /**
     * 宝宝生日修改
     */
    public void createBBChangeBirthDate(Context context,PPFetusMainFetusInfoBean bbInfo,String bbStage){
        // Not gated by isVisibleToUser, unlike most other create methods; this dialog is also
        // exempt from the counter in pushIntoDialog.
        bornDialog = new BabyBornDialog(context,bbInfo, bbStage);
        bornDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                bornDialog = null;
            }
        });
    }

    /**
     * Closes the dialog if it is on screen, which runs the queue's dismiss listener when it was
     * shown through pushIntoDialog. It then always drops the reference, so showBBChangeBirthDate
     * queues nothing afterwards.
     */
    public void dismissBBChangeBirthDate(){
        if(bornDialog != null){
            if(bornDialog.isShowing()){
                bornDialog.dismiss();
            }
        }
        bornDialog = null;
    }

    private void showBBChangeBirthDate(){
        if(bornDialog == null){
            return ;
        }
        pushIntoDialog(null,bornDialog);
    }

    /**
     * 自动切宝宝
     * @param context
     */
    public void createAutoSwitchBabyDialog(Context context){
        autoSwitchBabyDialog = new AutoSwitchBabyDialog(context);
        autoSwitchBabyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                autoSwitchBabyDialog = null;
            }
        });
    }
    private void showAutoSwitchBabyDialog(){
        if(autoSwitchBabyDialog == null){
            return ;
        }
        // Exempt from the counter; its callback logs a show event through the dialog's own
        // context.
        pushIntoDialog(new PregManyDialogControl.ShowDialogImpl(){

            @Override
            public void dialogShow() {
                ToolCollecteData.collectStringData(autoSwitchBabyDialog.getContext(), "21856");
            }
        }, autoSwitchBabyDialog);
    }
    public void dismissAutoSwitchBabyDialog(){
        if(autoSwitchBabyDialog != null){
            if(autoSwitchBabyDialog.isShowing()){
                autoSwitchBabyDialog.dismiss();
            }
        }
        autoSwitchBabyDialog = null;
    }

    /**
     * 切换宝宝引导
     */
    public void createPregBabySwitchDialog(Context context){
        // Built only while the page is visible; otherwise switchDialog keeps its previous value.
        if(!isVisibleToUser){
            return ;
        }
        switchDialog = new PregBabySwitchDialog(context);
        switchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                switchDialog = null;
            }
        });


    }
    public void dismissPregBabySwitchDialog(){
        if(switchDialog != null){
            if(switchDialog.isShowing()){
                switchDialog.dismiss();
            }
        }
        switchDialog = null;
    }

    private void showBabySwitchDialog(){
        // No null check on switchDialog here; when it is null, pushIntoDialog ignores both the
        // dialog and this callback.
        pushIntoDialog(new PregManyDialogControl.ShowDialogImpl() {
            @Override
            public void dialogShow() {
                Context context = AppManagerWrapper.getInstance().getmApplication();
                // 记录切换引导已展示
                PreferenceUtil.getInstance(context).saveInt(
                        "showBabySwitchGuide", 1);
                switchDialog.showCollect();
                // The Handler is bound to the looper of the thread running dialogShow, which is
                // the thread that called pushIntoDialog. After 4000 ms it closes the guide if it
                // is still open, and that dismissal advances the queue. Any error while dismissing
                // is swallowed.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (switchDialog.isShowing()) {
                                switchDialog.dismiss();
                            }
                        } catch (Exception e) {

                        }
                    }
                }, 4000);
            }
        }, switchDialog);
    }

    /**
     * 机器人引导
     */
    public void showRobotViewDialog(final Context context, final int from){
        // enter_home_times is only read here; isRobotMengAnimShowed is set to true once the
        // animation dialog appears.
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppManagerWrapper.getInstance().getmApplication());
        Long enter_home_times = sp.getLong("enter_home_times", 0);//首页展示次数
        boolean isRobotMengAnimShowed = sp.getBoolean("isRobotMengAnimShowed", false);
        // Plays the animation only when the robot is enabled, the home page has been entered at
        // least twice without the animation having been shown, and the page is visible. Example: 2
        // entries and the flag false give the animated dialog. Later, with 3 entries, the flag
        // true and from equal to 1, the entrance is shown directly with no dialog.
        if (RobotManager.getInstance().isRobotEnable() && isShowRobot() && isVisibleToUser) {
            final RobotAnimViewDialog robotAnimViewDialog = new RobotAnimViewDialog(context);
            pushIntoDialog(new PregManyDialogControl.ShowDialogImpl() {
                @Override
                public void dialogShow() {
                    BaseTools.collectStringData(AppManagerWrapper.getInstance().getmApplication(),"21386");
                    sp.edit().putBoolean("isRobotMengAnimShowed", true).commit();
                    robotAnimViewDialog.init();
                }
            }, robotAnimViewDialog);

            // When the animation ends the entrance is shown and the dialog dismissed, which lets
            // the queue show the next dialog.
            robotAnimViewDialog.setRobotAnimViewDialogLister(new RobotAnimViewDialog.RobotAnimViewDialogAnimEndLinstener() {
                @Override
                public void onRobotAnimViewDialogAnimationEnd() {
                    RobotManager.getInstance().showEntrance();
                    robotAnimViewDialog.dismiss();
                }
            });
        } else if (enter_home_times >= 3 && isRobotMengAnimShowed && from == 1) {
            RobotManager.getInstance().showEntrance();
        }
    }
    private boolean isShowRobot(){
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppManagerWrapper.getInstance().getmApplication());
        Long enter_home_times = sp.getLong("enter_home_times", 0);//首页展示次数
        boolean isRobotMengAnimShowed = sp.getBoolean("isRobotMengAnimShowed", false);

        // True only for two or more home entries with the animation not yet shown.
        if(enter_home_times >= 2 && isRobotMengAnimShowed == false){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Stores a MilesPostDialog in babyBornDialog, separate from milepostDialog; built only while
     * the page is visible.
     */
    public void createBabyBornDialog(Context context,PPFetusMainMilePost milePost ){
        if(!isVisibleToUser){
            return;
        }

        babyBornDialog = new MilesPostDialog(context, milePost);
        babyBornDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                babyBornDialog = null;
            }
        });
    }

    public void dismissBabyBornDialog(){
        if(babyBornDialog != null){
            if(babyBornDialog.isShowing()){
                babyBornDialog.dismiss();
            }
        }
        babyBornDialog = null;
    }

    private void showBabyBornDialog(){
        if(babyBornDialog == null){
            return;
        }

        pushIntoDialog(new PregManyDialogControl.ShowDialogImpl() {
            @Override
            public void dialogShow() {
                // Logs event 21193 with the milepost id and the stored bbid, using login_bbid when
                // none is saved; showMilepostDialog logs the same event.
                BaseTools.collectStringData(AppManagerWrapper.getInstance().getmApplication(), "21193",babyBornDialog.getMilePost().id+"| | |"+preferenceUtil.getString("loginUser_bbid", "login_bbid")+"| ");
            }
        }, babyBornDialog);
    }

    /**
     * 绑定医院
     */
    public void createPPInviteCodeDialog(Context context,PPFetusInviteCodeBean inviteCodeBean){
        if(!isVisibleToUser){
            return;
        }

        inviteCodeDialog = new PPInviteCodeDialog(context, inviteCodeBean);
        inviteCodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                inviteCodeDialog = null;
            }
        });
    }
    public void dismissPPInviteCodeDialog(){
        if(inviteCodeDialog != null){
            if(inviteCodeDialog.isShowing()){
                inviteCodeDialog.dismiss();
            }
        }
        inviteCodeDialog = null;
    }

    private void bindingHospitalDialog(){
        if(inviteCodeDialog == null){
            return ;
        }
        pushIntoDialog(new PregManyDialogControl.ShowDialogImpl(){

            @Override
            public void dialogShow() {
                // Records when the hospital binding dialog appeared, keyed by bbid, which is empty
                // when no bbid is saved.
                String bbid = preferenceUtil.getString("loginUser_bbid","");
                preferenceUtil.saveLong("last_set_hospital_dialog_showtime_"+bbid, System.currentTimeMillis());
            }
        }, inviteCodeDialog);
    }

    /**
     * Beta版通知
     */
    public void createNewPageBetaDialog(Context context,String serverFromToast){
        newPageBetaDialog = new NewPageBetaDialog(context, serverFromToast);
        newPageBetaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                newPageBetaDialog = null;
            }
        });
    }
    public void dismissNewPageBetaDialog(){
        if(newPageBetaDialog != null){
            if(newPageBetaDialog.isShowing()){
                newPageBetaDialog.dismiss();
            }
        }
        newPageBetaDialog = null;
    }

    private void showNewPageBetaDialog(){
        if(newPageBetaDialog == null){
            return ;
        }
        pushIntoDialog(new PregManyDialogControl.ShowDialogImpl() {
            @Override
            public void dialogShow() {
                // Sets the per-uid SHOW_PAGE_BETA_DIALOG flag to false once the dialog appears.
                preferenceUtil.saveBoolean("SHOW_PAGE_BETA_DIALOG" + AppManagerWrapper.getInstance().getAppManger().getUid(newPageBetaDialog.getContext()), false);
            }
        }, newPageBetaDialog);
    }

    /**
     *  每日一次的广告弹框
     * @return
     */
    private boolean isShowAdDialog(){
        String bbid = preferenceUtil.getString("loginUser_bbid", "");
        // Key combines the client flag and bbid; 0 when never saved.
        long miliTime = preferenceUtil.getLong(BaseDefine.CLIENT_FLAG+bbid + "lastAdTime", 0);
        long currentMill = DateUtil.getCurrentDateMill();

        // True when the stored time is at or before currentMill, or at least 24 hours after it;
        // false only inside that window. Example: lastAdTime = currentMill + 3600000 gives false,
        // and lastAdTime 0 gives true.
        if(miliTime <= currentMill || miliTime >= (currentMill + 86400000)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 广告弹窗
     */
    public void createAdDialog(Context context,ArrayList<PPFetusMainAdBean> ads){
        if(!isVisibleToUser){
            return;
        }

        // Unlike createGlobalAdDialog, this does not consult isShowAdDialog.
        adDialog = new PregMianAdvDialog(context, ads);
        adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                adDialog = null;
            }
        });
    }

    public void dismissAdDialog(){
        if(adDialog != null){
            if(adDialog.isShowing()){
                adDialog.dismiss();
            }
        }
        adDialog = null;
    }

    private void showAdDialog(){
        if(adDialog == null){
            return ;
        }
        // bbid is read when the dialog is queued, so the time is stored under the account active
        // at that moment even if the dialog shows later.
        final String bbid = preferenceUtil.getString("loginUser_bbid","");
        pushIntoDialog(new PregManyDialogControl.ShowDialogImpl() {
            @Override
            public void dialogShow() {
                // Reports the show, then stores lastAdTime under the same key that
                // showGlobalAdDialog writes and isShowAdDialog reads.
                adDialog.reportShowDialogReport();
                long currentTimeMillis = System.currentTimeMillis();
                preferenceUtil.saveLong(BaseDefine.CLIENT_FLAG+bbid + "lastAdTime",
                        currentTimeMillis);
            }
        }, adDialog);
    }

    /**
     * 首页轮播下广告弹窗
     * @param context
     * @param adBean
     */
    public void createGlobalAdDialog(Context context,PPFetusMainAdBean adBean){
        if(!isVisibleToUser){
            return;
        }
        // Skips building when a time stored by either ad dialog falls inside the window that
        // isShowAdDialog checks.
        if(!isShowAdDialog()){
            return ;
        }
        if(context == null){
            return ;
        }
        globalAdDialog = new PregHomeAdDialog(context, adBean);
        globalAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                globalAdDialog = null;
            }
        });
    }
    public void dismissGlobalAdDialog(){
        if(globalAdDialog != null){
            if(globalAdDialog.isShowing()){
                globalAdDialog.dismiss();
            }
        }
        globalAdDialog = null;
    }

    private void showGlobalAdDialog(){
        if(globalAdDialog == null){
            return ;
        }
        final String bbid = preferenceUtil.getString("loginUser_bbid","");
        pushIntoDialog(new PregManyDialogControl.ShowDialogImpl(){

            @Override
            public void dialogShow() {
                // 更新广告展示时间
                long currentTimeMillis = System.currentTimeMillis();
                // Writes the key that isShowAdDialog reads, shared with showAdDialog.
                preferenceUtil.saveLong(BaseDefine.CLIENT_FLAG+bbid + "lastAdTime", currentTimeMillis);
            }
        }, globalAdDialog);
    }

    /**
     * 里程碑
     * @param context
     * @param post
     */
    public void createMilepostDialog(Context context,PPFetusMainMilePost post){
        if(!isVisibleToUser){
            return;
        }

        milepostDialog = new MilesPostDialog(context,post);
        milepostDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                milepostDialog = null;
            }
        });
    }

    public void dismissMilepostDialog(){
        if(milepostDialog != null){
            if(milepostDialog.isShowing()){
                milepostDialog.dismiss();
            }
        }
        milepostDialog = null;
    }

    private void showMilepostDialog(){
        if(milepostDialog == null){
            return ;
        }
        pushIntoDialog(new PregManyDialogControl.ShowDialogImpl() {

            @Override
            public void dialogShow() {
                BaseTools.collectStringData(AppManagerWrapper.getInstance().getmApplication(), "21193",milepostDialog.getMilePost().id+"| | |"+preferenceUtil.getString("loginUser_bbid", "login_bbid")+"| ");
                // Saves the bbid, uid and milepost id of the shown milepost, using login_bbid and
                // login_uid when no login values are saved.
                preferenceUtil.saveString("miles_store_bbid", preferenceUtil.getString("loginUser_bbid", "login_bbid"));
                preferenceUtil.saveString("miles_store_uid", preferenceUtil.getString("loginUser_uid", "login_uid"));
                preferenceUtil.saveString("miles_store_id", milepostDialog.getMilePost().id+"");
            }
        }, milepostDialog);

    }

    /**
     * 体检
     * @param context
     * @param bean
     */
    public void createCheckDialog(Context context,PPFrtusMainCheckBean bean){
        // Built without any visibility check, unlike most create methods.
        pregCheckDialog = new PregCheckDialog(context,bean);
        pregCheckDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                pregCheckDialog = null;
            }
        });
    }

    public void dismissCheckDialog(){
        if(pregCheckDialog != null){
            if(pregCheckDialog.isShowing()){
                pregCheckDialog.dismiss();
            }
        }

        pregCheckDialog = null;
    }

    /**
     * Public, unlike the other show methods; its callback is empty, so showing it logs and stores
     * nothing.
     */
    public void showCheckDialog(){
        if(pregCheckDialog == null){
            return ;
        }

        pushIntoDialog(new PregManyDialogControl.ShowDialogImpl() {
            @Override
            public void dialogShow() {

            }
        }, pregCheckDialog);
    }

    /**
     * Adds one to the per-uid counter; commit writes synchronously, so the next getDayPlusNum call
     * sees the new value.
     */
    private void dayPlusNum(){
        String bbid = AppManagerWrapper.getInstance().getAppManger().getUid(AppManagerWrapper.getInstance().getmApplication());
        Long num = Long.valueOf(dialogSp.getLong("dialog_num_showtime_"+bbid, 0));
        num++;
        dialogSp.edit().putLong("dialog_num_showtime_"+bbid, num).commit();
    }

    /**
     * Current count for the uid, 0 when never saved.
     */
    private long getDayPlusNum(){
        String bbid = AppManagerWrapper.getInstance().getAppManger().getUid(AppManagerWrapper.getInstance().getmApplication());
        Long num = Long.valueOf(dialogSp.getLong("dialog_num_showtime_"+bbid, 0));
        return num;
    }
}
