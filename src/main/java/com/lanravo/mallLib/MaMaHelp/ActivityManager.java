package com.lanravo.mallLib.MaMaHelp;

import android.app.Activity;

/**
 * The activity stack of the mall's older package layout: the app's
 * com.lanravo.MaMaHelp.base.ActivityManager, with the stack operations its older BaseActivity calls.
 */
public class ActivityManager extends com.lanravo.MaMaHelp.base.ActivityManager {

    /** Puts the activity on top of the stack. */
    public static void push(Activity activity) {
        addActivity(activity);
    }

    /** Takes the top activity off the stack, without finishing it. */
    public static void pop() {
        if (getActCount() > 0) {
            removeActivity(currentActivity());
        }
    }

    /** Finishes every activity on the stack and empties it. */
    public static void popall() {
        finishAllActivity();
    }
}
