package com.lanravo.base;

/**
 * Holds the application and the app manager that the main app registers at start
 * (BaseApplication's subclass calls init from its onCreate). Modules reach the main app's
 * screens and user data through getAppManger().
 */
public class AppManagerWrapper {
    private static final AppManagerWrapper INSTANCE = new AppManagerWrapper();

    private BaseApplication mApplication;
    private IAppManager mAppManager;

    private AppManagerWrapper() {
    }

    public static AppManagerWrapper getInstance() {
        return INSTANCE;
    }

    public void init(BaseApplication application, IAppManager manager) {
        mApplication = application;
        mAppManager = manager;
    }

    public IAppManager getAppManger() {
        return mAppManager;
    }

    public BaseApplication getmApplication() {
        return mApplication;
    }
}
