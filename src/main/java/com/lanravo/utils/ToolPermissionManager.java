/*
 * Requests runtime permissions one at a time through PermissionUtils and reports the outcome to a
 * callback. Each call tests the whole array; if any permission is missing it asks for the first,
 * and on grant recurses with the rest, so a denial ends the chain. A boolean saved through
 * PreferenceUtil under the permission name plus "config" marks whether a permanent denial has
 * already been seen. Both methods read and write the same keys, so they share that state.
 */
package com.lanravo.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.blankj.utilcode.util.PermissionUtils;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;

import java.util.Arrays;
import java.util.List;

public class ToolPermissionManager {

    /**
     * 权限申请
     */
    public static void permissionRequest(final Activity context, final PermissionRequestCall permissionRequestCall, final String... permissions) {
        if (PermissionUtils.isGranted(permissions)) {
            if (permissionRequestCall != null) {
                permissionRequestCall.allGranted();
            }
        } else {
            // Only the first element is requested here; the rest wait for the recursive call after
            // it is granted.
            PermissionUtils.permission(permissions[0]).callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> permissionsGranted) {
                    // A grant clears the flag, then the remaining elements are checked, so
                    // allGranted is reached only after each element was granted in turn.
                    PreferenceUtil.getInstance(context).saveBoolean(permissionsGranted.get(0) + "config", false);
                    permissionRequest(context, permissionRequestCall, Arrays.copyOfRange(permissions, 1, permissions.length));
                }

                @Override
                public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                    // onDenied is reported for every denial, before deciding whether it was
                    // permanent.
                    if (permissionRequestCall != null) {
                        permissionRequestCall.onDenied(permissionsDenied.get(0));
                    }
                    String permissionsForDenied = "";
                    if (!permissionsDeniedForever.isEmpty()) {
                        permissionsForDenied = permissionsDeniedForever.get(0);
                    }
                    // A denial that is not permanent resets the flag, so a later permanent denial
                    // is again treated as a first one.
                    if(TextUtils.isEmpty(permissionsForDenied)){
                        PreferenceUtil.getInstance(context).saveBoolean(permissionsDenied.get(0) + "config", false);
                        return;
                    }
                    // The first permanent denial only sets the flag; onAlwaysDenied fires on a
                    // later request that is permanently denied again. Example: request one gives
                    // onDenied, request two gives onDenied and then onAlwaysDenied.
                    if (!PreferenceUtil.getInstance(context).getBoolean(permissionsForDenied + "config", false)) {
                        PreferenceUtil.getInstance(context).saveBoolean(permissionsForDenied + "config", true);
                    } else {
                        if (permissionRequestCall != null) {
                            permissionRequestCall.onAlwaysDenied(permissionsDenied.get(0));
                        }
                    }
                }
            }).request();
        }
    }

    /**
     * 权限申请
     */
    public static void permissionRequest2(final Activity context, final PermissionRequestCall2 permissionRequestCall, final String... permissions) {
        if (PermissionUtils.isGranted(permissions)) {
            if (permissionRequestCall != null) {
                permissionRequestCall.allGranted();
            }
        } else {
            PermissionUtils.permission(permissions[0]).callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> permissionsGranted) {
                    PreferenceUtil.getInstance(context).saveBoolean(permissionsGranted.get(0) + "config", false);
                    permissionRequest2(context, permissionRequestCall, Arrays.copyOfRange(permissions, 1, permissions.length));
                }

                @Override
                public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                    String permissionsForDenied = "";
                    if (!permissionsDeniedForever.isEmpty()) {
                        permissionsForDenied = permissionsDeniedForever.get(0);
                    }
                    if(TextUtils.isEmpty(permissionsForDenied)){
                        PreferenceUtil.getInstance(context).saveBoolean(permissionsDenied.get(0) + "config", false);
                        if (permissionRequestCall != null) {
                            permissionRequestCall.onDenied(permissionsDenied.get(0),false);
                        }
                        return;
                    }
                    // Same flag logic as above, but folded into one callback: isForever is false
                    // for a normal or first permanent denial and true only when a permanent denial
                    // repeats.
                    if (!PreferenceUtil.getInstance(context).getBoolean(permissionsForDenied + "config", false)) {
                        PreferenceUtil.getInstance(context).saveBoolean(permissionsForDenied + "config", true);
                        if (permissionRequestCall != null) {
                            permissionRequestCall.onDenied(permissionsDenied.get(0),false);
                        }
                    } else {
                        if (permissionRequestCall != null) {
                            permissionRequestCall.onDenied(permissionsDenied.get(0),true);
                        }
                    }
                }
            }).request();
        }
    }

    /**
     * Callbacks for permissionRequest; onDenied and onAlwaysDenied receive the first denied
     * permission.
     */
    public interface PermissionRequestCall {
        void allGranted();

        void onDenied(String permission);

        void onAlwaysDenied(String permission);
    }

    /**
     * Callbacks for permissionRequest2, where a single onDenied carries whether the denial was
     * already seen as permanent.
     */
    public interface PermissionRequestCall2 {
        void allGranted();

        void onDenied(String permission,boolean isForever);
    }
}
