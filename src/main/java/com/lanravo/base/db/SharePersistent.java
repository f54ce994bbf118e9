package com.lanravo.base.db;

import android.content.Context;

/**
 * The modules' preference store: com.prirerix.home.utils.SharePersistent's "welvirel" file, with
 * its booleans read back by value, the feedback button's position and the deleted-comments switch.
 */
public class SharePersistent extends com.prirerix.home.utils.SharePersistent {
    private static final String SHOW_DELETED = "show_del";
    private static SharePersistent instance;

    public static SharePersistent getInstance() {
        if (instance == null) {
            instance = new SharePersistent();
        }
        return instance;
    }

    /** The boolean saved under the name; false when none is. */
    @Override
    public boolean getPerferenceBoolean(Context context, String preferenceName) {
        return getPerferenceBoolean(context, preferenceName, false);
    }

    public boolean getPerferenceBoolean(Context context, String preferenceName, boolean defValue) {
        return context.getSharedPreferences(DEFAULT_PREFS_NAME, Context.MODE_PRIVATE).getBoolean(preferenceName, defValue);
    }

    /** A saved coordinate of the draggable feedback button; 0 when none is saved. */
    public int getFeedBackViewPosition(Context context, String key) {
        return context.getSharedPreferences(DEFAULT_PREFS_NAME, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public void saveFeedBackViewPosition(Context context, String key, int position) {
        context.getSharedPreferences(DEFAULT_PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(key, position).commit();
    }

    /** Whether topics show their deleted comments (the message settings' switch). */
    public boolean getTopicShowOrDel(Context context) {
        return getPerferenceBoolean(context, SHOW_DELETED, false);
    }

    public void saveTopicShowOrDel(Context context, boolean show) {
        savePerference(context, SHOW_DELETED, show);
    }
}
