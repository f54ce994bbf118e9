package com.lanravo.skin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanravo.skin.attr.SkinAttrType;
import com.lanravo.skin.callback.ISkinChangedListener;
import com.lanravo.skin.callback.ISkinChangingCallback;
import com.lanravo.skin.utils.PrefUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's skins. Views carry "skin:value:attribute" tags (SkinUtil, several joined by "|");
 * injectSkin applies them through SkinAttrType with the current ResourceManager. SKIN_MODE 1 uses
 * the app's own resources, 2 a skin folder in the assets, 3 a downloaded skin unpacked under
 * getDataDirPath(). The night skin is the one named "skin". Each user keeps their own skin
 * (PrefUtils); registered activities and the "com.lanravo.skinchange" receivers are told of a change.
 */
public class SkinManager {
    public static final String NIGHT_SKIN = "skin";
    private static final String ACTION_SKIN_CHANGE = "com.lanravo.skinchange";
    private static SkinManager sInstance;

    public int SKIN_MODE = 1;
    private Context mContext;
    private ResourceManager mResourceManager;
    private ResourceManager mDefaultResourceManager;
    private String mCurPluginPath = "";
    private String mUserId;
    private final List<Activity> mActivities = new ArrayList<Activity>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private SkinManager() {
    }

    public static synchronized SkinManager getInstance() {
        if (sInstance == null) {
            sInstance = new SkinManager();
        }
        return sInstance;
    }

    /** Keeps the application context; on the first call loads the current user's skin. */
    public void setContext(Context context) {
        if (mContext != null) {
            return;
        }
        mContext = context.getApplicationContext();
        mDefaultResourceManager = new ResourceManager(this, mContext.getResources(), mContext.getPackageName(), null);
        mResourceManager = mDefaultResourceManager;
        PrefUtils pref = new PrefUtils(mContext);
        mUserId = pref.getUserId();
        String skin = pref.getCurrentUserSkin();
        if (!TextUtils.isEmpty(skin)) {
            load(skin);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public ResourceManager getResourceManager() {
        return mResourceManager;
    }

    public int getSkinMode() {
        return SKIN_MODE;
    }

    /** The name of the skin in use; "" for the app's own look. */
    public String getCurPluginPath() {
        return mCurPluginPath;
    }

    /** Folder of the downloaded skins, one folder per skin name; ends with a separator. */
    public String getDataDirPath() {
        return mContext.getFilesDir().getAbsolutePath() + File.separator + "lmbang_skin" + File.separator;
    }

    public boolean isNightMode() {
        return SKIN_MODE != 1 && NIGHT_SKIN.equals(mCurPluginPath);
    }

    public String getCurrentUserSkin() {
        return new PrefUtils(mContext).getCurrentUserSkin();
    }

    /** A colour of the skin, or of the app where the skin has none. */
    public int getColorByName(String name) {
        int color = mResourceManager.getColor(name);
        if (color == -2 && mResourceManager != mDefaultResourceManager) {
            color = mDefaultResourceManager.getColor(name);
        }
        return color;
    }

    /** A picture of the skin, or of the app where the skin has none. */
    public android.graphics.drawable.Drawable getDrawableByName(String name) {
        android.graphics.drawable.Drawable d = mResourceManager.getDrawableByName(name);
        if (d == null && mResourceManager != mDefaultResourceManager) {
            d = mDefaultResourceManager.getDrawableByName(name);
        }
        return d;
    }

    /** Switches to the skin name: a downloaded one, or one in the assets. */
    public void changeSkin(String name, ISkinChangingCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        if (!load(name)) {
            if (callback != null) {
                callback.onError(new IllegalArgumentException("No skin " + name));
            }
            return;
        }
        PrefUtils pref = new PrefUtils(mContext);
        pref.putPluginPath(name);
        if (NIGHT_SKIN.equals(name)) {
            pref.setNightSkin(true);
        }
        notifyChangedListeners();
        if (callback != null) {
            callback.onComplete();
        }
    }

    private boolean load(String name) {
        int mode;
        if (new File(getDataDirPath() + name).isDirectory()) {
            mode = 3;
        } else if (inAssets(name)) {
            mode = 2;
        } else {
            return false;
        }
        if (mResourceManager != mDefaultResourceManager) {
            mResourceManager.clear();
        } else {
            mDefaultResourceManager.clear();
        }
        SKIN_MODE = mode;
        mCurPluginPath = name;
        mResourceManager = new ResourceManager(this, name, mContext.getResources(), mContext.getPackageName());
        return true;
    }

    private boolean inAssets(String name) {
        try {
            String[] files = mContext.getAssets().list(name);
            return files != null && files.length > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** Back to the app's own look. */
    public void removeAnySkin() {
        if (mContext == null) {
            return;
        }
        mResourceManager.clear();
        SKIN_MODE = 1;
        mCurPluginPath = "";
        mResourceManager = mDefaultResourceManager;
        new PrefUtils(mContext).clear();
        notifyChangedListeners();
    }

    /** After another user logged in: takes that user's skin. */
    public void checkUserChanged() {
        PrefUtils pref = new PrefUtils(mContext);
        String userId = pref.getUserId();
        if (userId.equals(mUserId)) {
            return;
        }
        mUserId = userId;
        String skin = pref.getCurrentUserSkin();
        if (TextUtils.isEmpty(skin)) {
            if (SKIN_MODE != 1) {
                removeAnySkin();
            }
        } else if (!skin.equals(mCurPluginPath)) {
            changeSkin(skin, null);
        }
    }

    public void register(Activity activity) {
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public void unregister(Activity activity) {
        mActivities.remove(activity);
    }

    /** Reskins the registered activities and tells the skin-change receivers. */
    public void notifyChangedListeners() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Activity activity : new ArrayList<Activity>(mActivities)) {
                    injectSkin(activity.getWindow().getDecorView());
                    if (activity instanceof ISkinChangedListener) {
                        ((ISkinChangedListener) activity).onSkinChanged();
                    }
                }
                if (mContext != null) {
                    mContext.sendBroadcast(new Intent(ACTION_SKIN_CHANGE));
                }
            }
        });
    }

    /** Applies the skin tags of view and of every view inside it. */
    public void injectSkin(View view) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag(R.id.skin_tag_id);
        if (tag instanceof String && ((String) tag).length() > 0) {
            for (String entry : ((String) tag).split("\\|")) {
                apply(view, entry);
            }
            view.setTag(R.id.skin_tag_skin_mode, SKIN_MODE);
            view.setTag(R.id.skin_tag_skin_name, mCurPluginPath);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                injectSkin(group.getChildAt(i));
            }
        }
    }

    private void apply(View view, String entry) {
        if (!entry.startsWith("skin:")) {
            return;
        }
        int split = entry.lastIndexOf(':');
        if (split <= 5) {
            return;
        }
        String value = entry.substring(5, split);
        String attr = entry.substring(split + 1);
        for (SkinAttrType type : SkinAttrType.values()) {
            if (type.getAttrType().equals(attr)) {
                type.apply(view, value);
                return;
            }
        }
    }
}
