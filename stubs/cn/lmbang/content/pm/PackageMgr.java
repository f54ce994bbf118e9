// Stands in for the in-house cn.lmbang.content.pm.PackageMgr: whether an app is installed.
package cn.lmbang.content.pm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class PackageMgr {

    private PackageMgr() {
    }

    /** The installed app's info, or null when it isn't installed. */
    public static ApplicationInfo getInstalledApplication(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }
}
