/*
 * Asks for the system overlay (draw over other apps) permission and reports the result through a
 * callback. Callers chain requestFloatWindowPermission(context), setPermissionCallback and
 * request(). request either answers true at once when permission is already held, or opens
 * FloatWindowPermissionActivity in a new task. That activity shows an explanation dialog or goes
 * straight to the system overlay settings. It reports Settings.canDrawOverlays when a button is
 * chosen or when settings returns. The callback is held in a static field so the separately
 * started activity can reach it. Only the most recently set callback is ever called.
 */
package com.lanravo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.widget.SystemStatusTool;
import com.ralbero.activity.R;

public class ToolFloatWindowPermission {

    private Context context;
    /**
     * Static so FloatWindowPermissionActivity, which has no reference to this object, can call it.
     * Each setPermissionCallback replaces the previous one for all instances.
     */
    private static PermissionCallback permissionCallback;
    public static final String KEY_HOME_SHOW_NUM = "KEY_HOME_SHOW_NUM";

    private ToolFloatWindowPermission(Context context){
        this.context = context;
    }


    public interface PermissionCallback {
        void onGranted(boolean isOpen);

    }


    public static ToolFloatWindowPermission requestFloatWindowPermission(Context context){
        return new ToolFloatWindowPermission(context);
    }

    public ToolFloatWindowPermission setPermissionCallback(PermissionCallback permissionCallback){
        ToolFloatWindowPermission.permissionCallback = permissionCallback;
        return this;
    }

    public void request(){
        request(false);
    }

    /**
     * gotoSetting forces the activity even when permission is held. With permission held and
     * gotoSetting false, the callback fires with true synchronously and no UI is shown.
     */
    public void request(boolean gotoSetting) {
        if (!isGranted() || gotoSetting) {
            FloatWindowPermissionActivity.startActivity(context,gotoSetting);
        } else {
            if(permissionCallback != null){
                permissionCallback.onGranted(true);
            }
        }
    }


    public static boolean isGranted(){

        // Below API 23 there is no runtime overlay check, so permission is treated as held.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return Settings.canDrawOverlays(AppManagerWrapper.getInstance().getmApplication());
        }else {
            return true;
        }

    }


    public static class FloatWindowPermissionActivity extends AppCompatActivity {

        private static int KEY_REQUEST_CODE = 10001;

        /**
         * A null context returns without starting anything, so no callback fires.
         * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application, start the
         * activity.
         */
        public static void startActivity(Context context, boolean gotoSetting) {
            if (context == null) {
                return;
            }
            Intent intent = new Intent(context, FloatWindowPermissionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("gotoSettings",gotoSetting);
            context.startActivity(intent);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            SystemStatusTool.setStatusBarLightMode(this,true);
            overridePendingTransition(
                    R.anim.alpha_shade_fade_in,
                    R.anim.alpha_shade_fade_out);
            // A tap on the root content view closes the activity without calling the callback.
            View view = findViewById(android.R.id.content);
            final boolean gotoSettings = getIntent().getBooleanExtra("gotoSettings", false);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //点击设置后
                if (gotoSettings && Settings.canDrawOverlays(getApplicationContext())) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, KEY_REQUEST_CODE);
                    return;
                }

                // The client flag "preg" picks between two messages that differ only in the
                // settings menu path they name.
                String msg = BaseDefine.isClientFlag("preg") ? "开启悬浮窗后，可在使用其他功能时记录胎动和宫缩，可在首页进入直播间。悬浮窗可在“设置-通用”里开启或关闭"
                        : "开启悬浮窗后，可在使用其他功能时记录胎动和宫缩，可在首页进入直播间。悬浮窗可在“设置-系统设置-悬浮窗设置”里开启或关闭";
                // The dialog is not cancelable, so only its two buttons dismiss it.
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The current permission state is reported, and the activity
                                // finishes only when a callback is set.
                                if (permissionCallback != null) {
                                    permissionCallback.onGranted(Settings.canDrawOverlays(getApplicationContext()));
                                    finish();
                                }
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // If permission is still missing, the package's overlay settings
                                // page opens and the answer comes back through onActivityResult.
                                // Otherwise true is reported at once.
                                if (!Settings.canDrawOverlays(getApplicationContext())) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                    startActivityForResult(intent, KEY_REQUEST_CODE);
                                } else if (permissionCallback != null) {
                                    permissionCallback.onGranted(true);
                                    finish();
                                }

                            }
                        }).setTitle("悬浮窗授权")
                        .setMessage(msg).create()
                        .show();


            }else {
                if(permissionCallback != null){
                    permissionCallback.onGranted(true);
                    finish();
                }
            }
        }

        @Override
        public void finish() {
            super.finish();
            // Plays the same fade pair on exit as on entry, covering every path that calls finish.
            overridePendingTransition(
                    R.anim.alpha_shade_fade_in,
                    R.anim.alpha_shade_fade_out);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // The state is re-read from canDrawOverlays after the user returns from settings. The
            // activity finishes for any request code.
            if (requestCode == KEY_REQUEST_CODE) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (permissionCallback != null) {
                        permissionCallback.onGranted(Settings.canDrawOverlays(this));
                    }
                }
            }
            finish();
        }
    }

}
