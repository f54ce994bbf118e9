package com.lanravo.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.skin.SkinManager;

import java.lang.ref.WeakReference;

/**
 * The application base of every module. It fills the screen metrics, applies the server
 * environment chosen in EnvironmentActivity, loads the user's skin, counts the activities in front (to tell foreground
 * from background) and keeps the top activity, on which the floating windows of the fetal
 * movement and contraction counters open their dialogs. The main app's subclass registers its
 * IAppManager with AppManagerWrapper.
 */
public class BaseApplication extends Application {
    /** Cleared at logout, so the next login starts the single-login check again. */
    public static boolean isSingleStart = false;
    private static WeakReference<Activity> sTopActivity = new WeakReference<Activity>(null);

    /** Push messages received since the message list was last opened; part of notification ids. */
    public int pushSum = 0;
    /** Chat of the last chat push: type "1" group chat, "2" private message, "3" group notice; gid its id. */
    public String type;
    public String gid;
    /** Set when a push arrives that the home screen should show. */
    public boolean isToNotice = false;
    /** Activities started and not stopped: above 0 while the app is in front. */
    public int inFrontActivityCount = 0;
    private APPEnvironmentMonitor mEnvironmentMonitor;

    /** Told when the app goes to the background or comes back. */
    public interface APPEnvironmentMonitor {
        void foreground(boolean isForeground);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LocalDisplay.init(this);
        if (BaseDefine.swappableEnvironment) {
            PreferenceUtil pref = PreferenceUtil.getInstance(this);
            BaseDefine.setEnvironment(pref.getString("Environment_NetAddr", ""),
                    pref.getBoolean("Environment_DEBUG", false));
        }
        SkinManager.getInstance().setContext(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (inFrontActivityCount++ == 0 && mEnvironmentMonitor != null) {
                    mEnvironmentMonitor.foreground(true);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sTopActivity = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (inFrontActivityCount > 0 && --inFrontActivityCount == 0 && mEnvironmentMonitor != null) {
                    mEnvironmentMonitor.foreground(false);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (sTopActivity.get() == activity) {
                    sTopActivity.clear();
                }
            }
        });
    }

    public void setEnvironmentMonitor(APPEnvironmentMonitor monitor) {
        mEnvironmentMonitor = monitor;
    }

    /** Sets up the map engine before a map screen inflates its MapView; the app that holds one does it. */
    public void initEngineManager() {
    }

    /** The activity in front, or null while none is. */
    public static Activity getTopActivity() {
        return sTopActivity.get();
    }

    /** The contraction counter window's close button: asks on the top screen whether to stop. */
    public static void showUterinePopup() {
        Activity activity = getTopActivity();
        if (activity != null) {
            AppManagerWrapper.getInstance().getAppManger().showUterineConfirmPopup(activity);
        }
    }

    /** A tap on the fetal movement window opens the quick counting dialog on the top screen. */
    public static void showFetalMovementFastInDialog() {
        Activity activity = getTopActivity();
        if (activity != null) {
            AppManagerWrapper.getInstance().getAppManger().showFetalMovementFastInDialog(activity);
        }
    }

    /** Offers to upload a finished fetal movement count, on the top screen. */
    public static void showFetalMovementUploadDialog(Intent intent) {
        Activity activity = getTopActivity();
        if (activity != null) {
            AppManagerWrapper.getInstance().getAppManger().showFetalMovementUploadDialog(activity, intent);
        }
    }
}
