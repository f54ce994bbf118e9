/*
 * Hosts the home screen. It shows a loading placeholder, fetches after-login configuration, and
 * from it picks one of two home fragments, initialises the robot, posts coin data and may show a
 * privacy dialog. A failed fetch falls back to HomeContentFragmentNew. When the fetch finishes,
 * the placeholder is removed after 400 ms. For the "lmbang" client flag a queue of main dialogs is
 * then requested, and each item either shows something or calls MainDialogManager.next() to move
 * on. isActivityPause, isOpenApp and isDestroied gate which steps run when the screen is paused,
 * resumed or destroyed.
 */
package com.lanravo.MaMaHelp.lib_home;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.robot.HomeAbGroupController;
import com.lanravo.MaMaHelp.base.robot.RobotManager;
import com.lanravo.MaMaHelp.base.ui.PrivacyDialog;
import com.lanravo.MaMaHelp.maindialog.HomeAdDialog;
import com.lanravo.MaMaHelp.maindialog.MainDialogManager;
import com.lanravo.MaMaHelp.model.MainDialogItem;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.guide.GuideManager;
import com.lanravo.lib_adv.utils.PrivateTaskManager;
import com.lanravo.lib_home.R;
import com.lanravo.update.UpdateManager_manual;
import com.lanravo.view.RobotAnimView;
import com.yalantis.ucrop.rxbus2.RxBus;

@SuppressLint("NewApi")
public class HomeActivity extends LmbBaseActivity {

    public static String HOME_TASK = "com.lanravo.float.task";
    FragmentManager fragmentManager;
    /**
     * Null until a config callback picks a fragment; every later use checks for null first.
     */
    private HomeBaseFragment homeContentFragment;
    private ClickScreenToReload mClickScreenToReload;
    /**
     * True when the config selected HomeContentFragment7600; passed to the robot animation's
     * isRight.
     */
    private boolean isNewHome = false;
    /**
     * True only until the first onResume, so the dialog queue is advanced on later resumes but not
     * on the initial launch.
     */
    private boolean isOpenApp = true;
    /**
     * Starts true and is false only between onResume and onPause. The robot overlay and the bang
     * dialog are shown only while it is false.
     */
    private boolean isActivityPause = true;
    /**
     * Bang-selection data from a type 8 main dialog; it is kept while paused and consumed once by
     * showSelectBangDialog.
     */
    private MainDialogItem.SelectBangDialogItem selectBangList = null;
    /**
     * Advances the dialog queue. Types 4 and 7 post it with a 5000 ms delay, and onPause and
     * onDestroy remove it so a pending step does not fire while away.
     */
    private Runnable sTopicGuideRunnable = new Runnable() {
        @Override
        public void run() {
            MainDialogManager.getInstance().next();
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_content_fragment);
        mClickScreenToReload = getClickToReload();
        fragmentManager = getSupportFragmentManager();
        // The home fragment is added only when this asynchronous call reports back.
        getAfterLoginConf();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityPause = false;
        // Applies to the "lmbang" client flag only: every resume after the first advances the
        // main-dialog queue.
        if (BaseDefine.isClientFlag("lmbang")) {
            if (!isOpenApp) {
                MainDialogManager.getInstance().next();
            }
            isOpenApp = false;
        }
        // Shows bang data that arrived while the screen was paused.
        showSelectBangDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityPause = true;
        if (homeContentFragment != null) {
            ImageView holdeView = homeContentFragment.getHoldeView();
            if (holdeView != null) {
                holdeView.removeCallbacks(sTopicGuideRunnable);
            }
        }
        // Guide views shown for type 7 are cleaned up whenever the screen pauses.
        AppManagerWrapper.getInstance().getAppManger().cleanUpGuidView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key skips super.onKeyDown and is reported as not handled here; every other key
        // gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void dialogPrivacy(HomeAbGroupController.HomeAbGroupControllerBean.PrivacyClauseModalBean bean) {
        new PrivacyDialog(this, bean).show();
    }

    private void getAfterLoginConf() {
        // Reset so the holder-view steps see no fragment until a callback sets one.
        homeContentFragment = null;
        HomeAbGroupController.getAfterLoginConf(this, new HomeAbGroupController.HomeAbGroupControllerCallBack<HomeAbGroupController.HomeAbGroupControllerBean>() {
            @Override
            public void onSuccess(HomeAbGroupController.HomeAbGroupControllerBean item) {
                // isDestroied is set in onDestroy; a late answer then commits no fragment into a
                // destroyed activity.
                if (isDestroied) {
                    return;
                }
                if (item == null) {
                    return;
                }
                if (item.coins_array != null) {
                    RxBus.getDefault().post(item.coins_array);
                }
                if (item.privacy_clause_modal != null) {
                    if (item.privacy_clause_modal.show == 1) {
                        dialogPrivacy(item.privacy_clause_modal);
                    }
                }

                if (item.is_test == 1) {
                    sendBroadcast(new Intent("slide_mainpage"));
                }

                if (item.robot != null) {
                    // RobotManager is initialised in both branches, with the robot config or with
                    // null; configRobot later asks it whether the robot is enabled.
                    RobotManager.getInstance().init(item.robot.toJsonObject());
                } else {
                    RobotManager.getInstance().init(null);
                }
                isNewHome = item.is_new_index == 1;
                // is_new_index 1 selects HomeContentFragment7600 and any other value selects
                // HomeContentFragmentNew. commitAllowingStateLoss lets this asynchronous commit go
                // through even after the activity state has been saved.
                if (item.is_new_index == 1) {
                    homeContentFragment = new HomeContentFragment7600();
                } else {
                    homeContentFragment = new HomeContentFragmentNew();
                }
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_fragment, homeContentFragment, "homeContentFragment").commitAllowingStateLoss();
            }

            @Override
            public void onError(HomeAbGroupController.HomeAbGroupControllerBean errorRet) {
                if (isDestroied) {
                    return;
                }
                // Any error falls back to HomeContentFragmentNew unless the activity is finishing.
                if (!isFinishing()) {
                    homeContentFragment = new HomeContentFragmentNew();
                    fragmentManager.beginTransaction().replace(R.id.content_fragment, homeContentFragment, "homeContentFragment").commitAllowingStateLoss();
                }
            }

            @Override
            public void onAfter() {
                try {
                    if (isFinishing()) {
                        return;
                    }
                    // After 400 ms the placeholder is detached from its parent, then the
                    // main-dialog queue is requested (lmbang only), then the robot entrance is
                    // considered.
                    mClickScreenToReload.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((ViewGroup) mClickScreenToReload.getParent()).removeView(mClickScreenToReload);
                            if (BaseDefine.isClientFlag("lmbang")) {
                                reqOrderDialog();
                            }
                            configRobot();
                        }
                    }, 400);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onBefore() {
                // Puts the placeholder into its loading state before the request runs.
                mClickScreenToReload.setLoading();
            }
        });


    }


    /**
     * Handles the main-dialog queue item by item. Each handled type either shows something whose
     * own path calls next() later, or calls next() at once. A null item calls next(); types not
     * listed do nothing and do not advance the queue.
     */
    private void reqOrderDialog() {
        MainDialogManager.getInstance().reqMainDialog(new MainDialogManager.MainDialogListener() {
            @Override
            public void show(MainDialogItem item) {
                if (item != null) {
                    switch (item.type) {
                        case 3:
                            // Takes the first child of the content frame of the activity returned
                            // by getParent(); only a ViewGroup can host the robot overlay.
                            View rootView = ((ViewGroup) getParent().findViewById(android.R.id.content)).getChildAt(0);
                            final ViewGroup viewGroup;
                            if (rootView instanceof ViewGroup) {
                                viewGroup = (ViewGroup) rootView;
                            } else {
                                viewGroup = null;
                            }
                            // The overlay is added only while in the foreground; otherwise the
                            // queue moves straight on.
                            if (viewGroup != null && !isActivityPause) {
                                final RobotAnimView robotAnimView = new RobotAnimView(HomeActivity.this);
                                robotAnimView.setDisplayTrackAnim(false);
                                robotAnimView.setOnClickStartListener(new RobotAnimView.OnClickStartListener() {
                                    @Override
                                    public void onClick() {
                                        //点击后显示
                                        RobotManager.getInstance().showEntrance();
                                        //隐藏掉动画
                                        viewGroup.removeView(robotAnimView);
                                        MainDialogManager.getInstance().next();
                                    }
                                });
                                // One second later the animation is added full-screen, facing
                                // according to isNewHome. Clicking it shows the robot entrance,
                                // removes the overlay and advances the queue.
                                viewGroup.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.MATCH_PARENT);
                                        viewGroup.addView(robotAnimView, params);
                                        robotAnimView.isRight(isNewHome);
                                        robotAnimView.init();
                                    }
                                }, 1000);
                            } else {
                                MainDialogManager.getInstance().next();
                            }
                            break;
                        case 2:
                            if (item.banner != null) {
                                new HomeAdDialog(HomeActivity.this, item.banner).show();
                            } else {
                                MainDialogManager.getInstance().next();
                            }
                            break;
                        case 1:
                            UpdateManager_manual manager = new UpdateManager_manual(HomeActivity.this, HomeActivity.this);
                            // When checkUpdateInfo returns true the queue is not advanced here;
                            // otherwise it moves to the next item.
                            boolean showUpdateForce = manager.checkUpdateInfo(item.upgradeItem);
                            if (!showUpdateForce) {
                                MainDialogManager.getInstance().next();
                            }
                            break;
                        case 5:
                            // showSpecifiedTask is called with 1 and the item's task info; the
                            // queue advances here only when it returns false.
                            boolean isShow = PrivateTaskManager.getInstance().showSpecifiedTask(HomeActivity.this, 1, item.taskInfo);
                            if (!isShow) {
                                MainDialogManager.getInstance().next();
                            }
                            break;
                        case 8:
                            if (!isFinishing()) {
                                selectBangList = item.bangList;
                                // Shown at once in the foreground; while paused, the data stays in
                                // selectBangList and onResume shows it.
                                if (!isActivityPause || selectBangList == null) {
                                    //当界面在前台 或者 数据为空
                                    showSelectBangDialog();
                                }
                            }
                            break;
                        case 4:
                            ImageView v_house;
                            if (homeContentFragment != null) {
                                v_house = (ImageView) homeContentFragment.getHoldeView();
                            } else {
                                v_house = null;
                            }
                            if (v_house != null) {
                                // If the topic guide appears, the queue advances 5000 ms later
                                // through sTopicGuideRunnable; otherwise it advances immediately.
                                boolean showTopicGuide = GuideManager.getInstance().showTopicGuide(HomeActivity.this, v_house, 1);
                                if (!showTopicGuide) {
                                    MainDialogManager.getInstance().next();
                                } else {
                                    v_house.postDelayed(sTopicGuideRunnable, 5000);
                                }
                            } else {
                                MainDialogManager.getInstance().next();
                            }
                            break;
                        case 7:
                            ImageView v_house40;
                            if (homeContentFragment != null) {
                                v_house40 = (ImageView) homeContentFragment.getHoldeView();
                            } else {
                                v_house40 = null;
                            }
                            if (v_house40 != null) {
                                // Unlike type 4, the delayed advance is always scheduled after the
                                // guide view is requested.
                                AppManagerWrapper.getInstance().getAppManger().showGuidView(HomeActivity.this, 110, v_house40);
                                v_house40.postDelayed(sTopicGuideRunnable, 5000);
                            } else {
                                MainDialogManager.getInstance().next();
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    MainDialogManager.getInstance().next();
                }
            }
        });
    }


    /**
     * Called from onResume and from the type 8 branch. Clearing selectBangList after show() means
     * each batch of data opens at most one dialog.
     */
    private synchronized void showSelectBangDialog() {
        if (isFinishing() || selectBangList == null) {
            return;
        }
        final SelectBangDialog selectBangDialog = new SelectBangDialog(HomeActivity.this, selectBangList, 1);
        selectBangDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //非点击确定
                if (!selectBangDialog.isClickSureDismiss()) {
                    selectBangDialog.joinBangs(selectBangDialog.getDefBangs(), new SelectBangDialog.IRefresh() {
                        @Override
                        public void onRefresh() {
                            // Only HomeContentFragmentNew exposes onRefreshBtnClick, so the 7600
                            // fragment is not refreshed.
                            if (homeContentFragment != null && homeContentFragment instanceof HomeContentFragmentNew) {
                                ((HomeContentFragmentNew) homeContentFragment).onRefreshBtnClick();
                            }
                        }
                    });
                } else {
                    if (homeContentFragment != null && homeContentFragment instanceof HomeContentFragmentNew) {
                        ((HomeContentFragmentNew) homeContentFragment).onRefreshBtnClick();
                    }
                }
                MainDialogManager.getInstance().next();
            }
        });
        selectBangDialog.show();
        selectBangList = null;
    }

    public void configRobot() {
        //是否开启机器人
        if (!RobotManager.getInstance().isRobotEnable()) {
            return;
        }
        RobotManager.getInstance().showEntrance();
    }

    /**
     * Set only at the end of onDestroy; the config callbacks check it before touching views or
     * fragments.
     */
    private boolean isDestroied = false;

    @Override
    protected void onDestroy() {
        if (homeContentFragment != null) {
            ImageView holdeView = homeContentFragment.getHoldeView();
            if (holdeView != null) {
                holdeView.removeCallbacks(sTopicGuideRunnable);
            }
        }
        // Clears pending callbacks and messages on the placeholder's handler, such as the 400 ms
        // removal posted in onAfter. getHandler can return null, and the check covers that case.
        Handler handler = mClickScreenToReload.getHandler();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        // Set after super.onDestroy, so any config callback that arrives later returns early.
        isDestroied = true;
    }


}
