/*
 * Huawei login authorizer that calls the static HuaweiHelper.signIn through reflection with the
 * Activity and an Observer. When the observer receives a Bundle, it switches to the UI thread and
 * passes the openid, nickname and photo from it to HuaweiAuthorizeSuccess, with an empty fourth
 * argument. If the helper class or method cannot be found or invoked, the exception is printed and
 * the callback is never called.
 */
package com.lanravo.login;

import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Observable;
import java.util.Observer;

/**
 * 华为登录授权
 */
public class LoginUtilHuawei extends LoginUtilBase {

    public LoginUtilHuawei(Context context, LoginFroAuthorizationCallBack callback) {
        super(context, callback);
    }

    @Override
    public void Authorize() {

        huaweiSignIn(mContext, new Observer() {
            @Override
            public void update(Observable o, final Object arg) {
                // Results that are not a Bundle are ignored, so the callback is not called.
                if(arg instanceof Bundle){
                    final Bundle bundle=(Bundle)arg;
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mCallback!=null){
                                mCallback.HuaweiAuthorizeSuccess("huawei", bundle.getString("huawei_openid"), bundle.getString("huawei_nickname"), "", bundle.getString("huawei_photo"));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 如果引入了华为登录，则通过反射调用静态方法{@link com.lanravo.MaMaHelp.lib_huawei.HuaweiHelper#signIn(Context, Observer)} 进行登录
     *
     * @param context
     * @param observer 返回登录结果
     */
    public static void huaweiSignIn(Context context, Observer observer) {
        try {
            // Looked up by name at runtime; when the class is not in the build,
            // ClassNotFoundException is printed and sign-in silently does nothing.
            Class<?> helper = Class.forName("com.lanravo.MaMaHelp.lib_huawei.HuaweiHelper");
            Method signInMethod = helper.getMethod("signIn", Context.class, Observer.class);
            // The null receiver works because signIn is static.
            signInMethod.invoke(null, context, observer);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
