/*
 * Tracks open activities in one static stack that every method shares; addActivity pushes entries,
 * and removeActivity or the finish methods take them out. Lookups compare classes either by name
 * or by equality, and the finish helpers walk the stack from the top down or iterate over a copy.
 * startActivity uses the stack size to decide whether a notification launch left the app with no
 * other screen beneath it. If so, it opens the main tab at a page chosen from the intent's flag.
 */
package com.lanravo.MaMaHelp.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.Stack;

public class ActivityManager {

    /**
     * Created lazily on first call; all other methods are static, so they work without an
     * instance.
     */
    private static ActivityManager appManager;
    private static Stack<Activity> activityStack = new Stack<Activity>();

    public static ActivityManager getAppManager() {
        if (appManager == null) {
            appManager = new ActivityManager();
        }
        return appManager;
    }

    public static void addActivity(Activity activity) {
        // Recreates the stack if it is null; the field is initialised when the class loads, and
        // the other methods read it without a null check.
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    public static boolean isActInStack(Class<?> cls) {
        int count = activityStack.size();
        for (int i = 0; i < count; i++) {
            Activity activity = activityStack.get(i);
            // Matching by class name counts only the exact class, not subclasses.
            if (cls.getName().equals(activity.getClass().getName())) return true;
        }
        return false;
    }

    public static Activity currentActivity() {
        // lastElement throws NoSuchElementException when the stack is empty.
        return activityStack.lastElement();
    }

    public static void finishActivity() {
        finishActivity(activityStack.lastElement());
    }

    public static void finishActivity(Activity activity) {
        if (activity != null) {
            // Removal comes before finish, so the stack no longer holds the activity by the time
            // finish runs.
            removeActivity(activity);
            activity.finish();
        }
    }

    public static void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 结束指定类名的Activity
     */
    public static void finishActivity(Class<?> cls) {
        // 遍历副本，避免在遍历时移除元素
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            // Class equality matches the exact class only, and every matching instance is
            // finished, not just the newest.
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public static void finishAllActivity() {
        int count = activityStack.size();
        for (int i = 0; i < count; i++) {
            // Finishing walks from bottom to top; these finish calls do not touch the stack, so
            // clear empties it afterwards in one step.
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    public static void finishBeginThisActivity(Class<?> clss) {
        // Walks from the top down and stops at the first activity of the given class. The loop
        // ends before index 0, so the bottom entry is never finished, and finished entries are
        // left in the stack.
        for (int i = activityStack.size() - 1; i > 0; i--) {
            Activity activity = activityStack.get(i);
            if (clss.getName().equals(activity.getClass().getName())) {
                break;
            }
            activityStack.get(i).finish();
        }
    }

    /**
     * 关闭这个Activity之上的所有Activity,
     */
    public static void finishBeginThisActivity(Activity targetActivity) {
        for (int i = activityStack.size() - 1; i > 0; i--) {
            Activity activity = activityStack.get(i);
            if (targetActivity == activity) {
                break;
            }
            String shortClassName = activity.getClass().getSimpleName();
            if (StringUtils.isEmpty(shortClassName)) {
                activityStack.get(i).finish();
            } else {
                // Activities whose simple name is one of these six are skipped and stay open,
                // while the walk continues past them. An empty simple name, as anonymous classes
                // have, is always finished.
                if (!shortClassName.equals("HomeActivity") && !shortClassName.equals("NewsActivity") && !shortClassName.equals("GestateMainActivity") && !shortClassName.equals("WelfareActivity") && !shortClassName.equals("MineTab") && !shortClassName.equals("MainTab")){
                    activityStack.get(i).finish();
                }
            }
        }
    }

    public static int getActCount() {
        return activityStack.size();
    }

    public static void startActivity(Context context, Intent intent) {
        if (!BaseDefine.isClientFlag("lmbang")) {
            return;
        }
        // 是否所有Act全部Destroy
        boolean isActStackEmpty = getActCount() <= 1;
        Logcat.dLog("isActStackEmpty = " + isActStackEmpty);

        // A count of one or less means at most one activity is tracked, so there is nothing
        // underneath to return to.
        if (isActStackEmpty && intent != null) {
            int startActFlag = intent.getIntExtra("notify_JAct_flag", -1);
            Logcat.dLog("startActFlag = " + startActFlag);
            // startActFlag为-1时，代表不是从通知跳转过来的
            if (-1 != startActFlag) {
                Intent oldIntent = new Intent();
                int startIndex = 0;
                // The flag maps to a tab index: 1 or any unlisted value keeps 0, 2 gives 1 and
                // also passes startNewsIndex on, 3 gives 2, 4 gives 3 and 5 gives 4. For example,
                // flag 3 opens the main tab with startMainIndex 2.
                switch (startActFlag) {
                    case 1:
                        // Default function
                        break;

                    case 2:
                        startIndex = 1;
                        int startNewsIndex = intent.getIntExtra("startNewsIndex", 0);
                        oldIntent.putExtra("startNewsIndex", startNewsIndex);
                        break;

                    case 3:
                        startIndex = 2;
                        break;

                    case 4:
                        startIndex = 3;
                        break;

                    case 5:
                        startIndex = 4;
                        break;
                }

                oldIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                oldIntent.putExtra("startMainIndex", startIndex);
                AppManagerWrapper.getInstance().getAppManger().startMainTab(context, oldIntent);
                // Resetting the flag on the incoming intent stops a second call with the same
                // intent from opening the main tab again.
                intent.putExtra("notify_JAct_flag", -1);
            }
        }
    }

    // 通知跳转到MainTab的辅助信息
    public static NotifyIntentParams buildNotifyIntentParams(Intent intent, int startActFlag) {
        return new NotifyIntentParams(intent, startActFlag);
    }

}
