/*
 * Holds one process-wide LoginManager that forwards login request results to a single pluggable
 * collector. Callers register an ILoginCollect with setiLoginCollect, then report each request
 * through onSuccessCollect or onErrorCollect, which pass their arguments on unchanged.
 */
package com.lanravo.login;

import okhttp3.Call;
import okhttp3.Response;

public class LoginManager {

    private static LoginManager instance;

    public static boolean retryLoginEnable;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    private LoginManager() {
    }

    private ILoginCollect iLoginCollect;

    /**
     * Holds one collector at a time; a later call replaces the earlier one, and passing null turns
     * forwarding off.
     */
    public void setiLoginCollect(ILoginCollect iLoginCollect) {
        this.iLoginCollect = iLoginCollect;
    }

    public void onSuccessCollect(int requestId, String result, Call call, Response response) {
        // With no collector set, the result is dropped without any error.
        if (null != iLoginCollect) {
            iLoginCollect.onSuccessCollect(requestId, result, call, response);
        }
    }

    public void onErrorCollect(int requestId, Call call, Response response, final Exception e) {
        if (null != iLoginCollect) {
            iLoginCollect.onErrorCollect(requestId, call, response, e);
        }
    }

    public interface ILoginCollect {

        void onSuccessCollect(int requestId, String result, Call call, Response response);

        void onErrorCollect(int requestId, Call call, Response response, final Exception e);

    }

}
