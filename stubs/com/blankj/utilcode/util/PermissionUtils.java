// Stands in for AndroidUtilCode's PermissionUtils: asks for runtime permissions (groups or single names) from the
// top Activity through a headless fragment, and reports granted and denied ones.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PermissionUtils {

    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    private final List<String> permissions = new ArrayList<>();
    private SimpleCallback simpleCallback;
    private FullCallback fullCallback;

    /**
     * Every expanded name is kept here; the library drops permissions that the app's manifest does
     * not declare.
     */
    private PermissionUtils(String... permissionsOrGroups) {
        Set<String> all = new LinkedHashSet<>();
        for (String p : permissionsOrGroups) {
            for (String one : expand(p)) all.add(one);
        }
        permissions.addAll(all);
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public static boolean isGranted(String... permissions) {
        for (String p : permissions) {
            for (String one : expand(p)) {
                if (Build.VERSION.SDK_INT >= 23
                        && Utils.getApp().checkSelfPermission(one) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public static void launchAppDetailsSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + Utils.getApp().getPackageName()));
        Utils.getApp().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public PermissionUtils callback(SimpleCallback callback) {
        simpleCallback = callback;
        return this;
    }

    public PermissionUtils callback(FullCallback callback) {
        fullCallback = callback;
        return this;
    }

    public void request() {
        final List<String> missing = new ArrayList<>();
        for (String p : permissions) if (!isGranted(p)) missing.add(p);
        final Activity activity = Utils.getTopActivity();
        if (missing.isEmpty() || activity == null) {
            report(activity, missing);
            return;
        }
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RequestFragment fragment = new RequestFragment();
                fragment.owner = PermissionUtils.this;
                fragment.missing = missing.toArray(new String[0]);
                activity.getFragmentManager().beginTransaction().add(fragment, "PermissionUtils").commitAllowingStateLoss();
            }
        });
    }

    private void report(Activity activity, List<String> askedAndMissing) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        for (String p : permissions) {
            if (isGranted(p)) {
                granted.add(p);
            } else {
                denied.add(p);
                if (activity != null && Build.VERSION.SDK_INT >= 23 && !activity.shouldShowRequestPermissionRationale(p)
                        && askedAndMissing.contains(p)) {
                    deniedForever.add(p);
                }
            }
        }
        if (simpleCallback != null) {
            if (denied.isEmpty()) simpleCallback.onGranted();
            else simpleCallback.onDenied();
        }
        if (fullCallback != null) {
            if (denied.isEmpty()) fullCallback.onGranted(granted);
            else fullCallback.onDenied(deniedForever, denied);
        }
    }

    /** A permission group ("android.permission-group.X") stands for the permissions the app asks in it. */
    private static String[] expand(String p) {
        switch (p) {
            case "android.permission-group.STORAGE":
                return new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            case "android.permission-group.CAMERA":
                return new String[]{"android.permission.CAMERA"};
            case "android.permission-group.MICROPHONE":
                return new String[]{"android.permission.RECORD_AUDIO"};
            case "android.permission-group.LOCATION":
                return new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
            default:
                return new String[]{p};
        }
    }

    /** Asks the system, then reports to its PermissionUtils and removes itself. */
    public static class RequestFragment extends Fragment {
        PermissionUtils owner;
        String[] missing;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (owner == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(missing, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            List<String> asked = new ArrayList<>();
            for (String p : missing) asked.add(p);
            owner.report(activity, asked);
        }
    }
}
