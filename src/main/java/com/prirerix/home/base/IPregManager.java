/*
 * Holds the one launcher the app registers at startup and hands it out through static accessors.
 * InjectLauncher stores the first launcher given, under a lock. launcher returns that object, and
 * appLauncher returns it cast to IAppLauncher.
 */
package com.prirerix.home.base;

public class IPregManager {

    private static IPregManager mManager = null;

    private IPregLauncher mLauncher = null;

    private static final Object mLock = new Object();

    private IPregManager(IPregLauncher launcher){
        mLauncher = launcher;
    }

    /**
     * Only the first call takes effect; later calls leave the stored launcher unchanged.
     */
    public static void InjectLauncher(IPregLauncher launcher) {
        synchronized (mLock) {
            if (mManager == null) {
                synchronized (mLock) {
                    mManager = new IPregManager(launcher);
                }
            }
        }
    }

    public static IPregLauncher launcher() {
        if (mManager == null || mManager.mLauncher == null) {
            try {
                // The exception is caught at once, so only its stack trace, with a hint to call
                // InjectLauncher in the Application, is printed.
                throw new NullPointerException("请在Application中调用InjectLauncher方法，注册IPregLauncher");
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        return mManager.mLauncher;
    }

    public static IAppLauncher appLauncher() {
        if (mManager == null || mManager.mLauncher == null) {
            try {
                throw new NullPointerException("请在Application中调用InjectLauncher方法，注册IPregLauncher");
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        // The cast throws ClassCastException if the registered launcher implements only
        // IPregLauncher.
        return (IAppLauncher)mManager.mLauncher;
    }
}
