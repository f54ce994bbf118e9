/*
 * Decodes the JSON answer to a reply-deletion request and turns its ret code into feedback for the
 * user. parseRetData parses the body as UserReplyDelContainer and shows a toast. On the
 * login-expired code it can also open the Login screen and close the calling Activity. It returns
 * the ret code as a string, so callers can branch on success ("0") or failure.
 */
package com.lanravo.MaMaHelp.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.MaMaHelp.R;
import com.lanravo.mallLib.utils.Toast;

import java.io.Serializable;
import java.lang.reflect.Type;

public class UserReplyDelContainer implements Serializable {

    private static final long serialVersionUID = -3357957250812414064L;
    public String ret;
    public double use_time;
    public int timestamp;
    public UserReplyDelItem msg;

    /**
     * Returns an empty string when result is empty or when anything in the try block throws, for
     * example a null msg. Example: {"ret":"100001"} with login true, called from an Activity,
     * shows the login-timeout toast, starts Login, finishes the Activity and returns "100001".
     */
    public static String parseRetData(Context ctx, String result, boolean login) {
        String ret = "";
        if (!TextUtils.isEmpty(result)) {
            try {
                Type type = new TypeToken<UserReplyDelContainer>() {
                }.getType();
                UserReplyDelContainer container = new Gson().fromJson(result, type);
                // A null ret falls through to the next check, where calling equals on
                // container.ret throws. The catch then leaves the empty result.
                if ("0".equals(container.ret)) {
                    Toast.makeText_2(ctx, container.msg.content, 0).show();
                    ret = "0";
                } else {
                    if (container.ret.equals("100001")) {
                        Toast.makeText_3(ctx, R.string.network_not_log_or_log_timeout, 0).show();
                        if (login) {
                            // Starting Login and finishing need an Activity. With any other
                            // Context, only the toast appears.
                            if (ctx instanceof Activity) {
                                ctx.startActivity(new Intent(ctx, Login.class));
                                ((Activity) ctx).finish();
                            }
                        }
                        ret = container.ret;
                    } else {
                        Toast.makeText_2(ctx, container.msg.content, 0).show();
                        ret = container.ret;
                    }
                }
            } catch (java.lang.OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

}
