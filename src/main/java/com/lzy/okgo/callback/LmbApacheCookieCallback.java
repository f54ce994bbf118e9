/*
 * Contract through which the host app supplies and saves the Apache cookie store, shows a message,
 * and handles single sign-on logout.
 */
package com.lzy.okgo.callback;

import org.apache.http.client.CookieStore;

public interface LmbApacheCookieCallback {

    //获取当前本地缓存存储的apache cookie
    CookieStore getApacheCookie();

    //保存当前请求接口得到的apache cookie
    void setLmbApacheCookie(CookieStore cookieStore);

    //展示提示
    void showLmbToast(String message);

    //单点登录,退出登录
    void singleLoginOut(String s);

}
