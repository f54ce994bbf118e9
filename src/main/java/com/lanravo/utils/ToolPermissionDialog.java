/*
 * Shows a guide dialog that names, in Chinese, the permission a job needs and, when confirmed,
 * opens this app's details page in the system settings. The optional callback hears each outcome:
 * gotoSettings after the settings page was asked to start, cancel on the cancel action, and
 * dismiss from the dialog's dismiss listener, independent of the other two.
 */
package com.lanravo.utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lanravo.widget.PermissionGuideDialog;

/**
 * After a permission was refused for good: explains which one the job needs and offers to open
 * the app's system settings page to grant it.
 */
public class ToolPermissionDialog {

    /** What the user did with the guide dialog. */
    public interface ActionCallback {
        /**
         * Called after the settings page was asked to start, even when starting it failed.
         */
        void gotoSettings();

        void cancel();

        /**
         * Comes from the dismiss listener, so it fires on whatever closes the dialog, besides
         * gotoSettings or cancel.
         */
        void dismiss();
    }

    /**
     * Without a callback the user's choice has no further effect.
     */
    public static void showSettingsGuideDialog(Activity activity, String permission) {
        showSettingsGuideDialog(activity, permission, null);
    }

    public static void showSettingsGuideDialog(final Activity activity, String permission, final ActionCallback callback) {
        // No dialog is shown on a missing or finishing activity, and the callback is then never
        // called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        PermissionGuideDialog dialog = new PermissionGuideDialog(activity);
        // An unknown or null permission still gives a full sentence, using the generic word from
        // permissionName.
        dialog.setContent("需要" + permissionName(permission) + "权限才能使用该功能，请在设置中开启");
        dialog.setOnActionCallback(new PermissionGuideDialog.OnActionCallback() {
            @Override
            public void onSure() {
                // A "package" address with this app's package name opens its details page; it is
                // started from the activity, so no new-task flag is needed.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.gotoSettings();
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.cancel();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (callback != null) {
                    callback.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Both storage permissions share one name and both location permissions share another; camera
     * and microphone have their own, and anything else falls back to the generic word.
     */
    private static String permissionName(String permission) {
        if (Manifest.permission.CAMERA.equals(permission)) {
            return "相机";
        }
        if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            return "麦克风";
        }
        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return "存储";
        }
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
            return "位置";
        }
        return "相关";
    }
}
