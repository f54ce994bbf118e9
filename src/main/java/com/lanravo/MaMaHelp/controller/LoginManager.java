/*
 * Holds one process-wide listener that receives copies of each final login success or error;
 * LoginRequest forwards them here after notifying its own callback. The static retryLoginEnable
 * flag, which LoginRequest reads, decides whether login timeouts are retried.
 */
package com.lanravo.MaMaHelp.controller;

import okhttp3.Call;
import okhttp3.Response;

public class LoginManager {

    private static LoginManager instance;
    private ILoginCollect iLoginCollect;

    /**
     * Creates the instance lazily on the first call and returns the same one afterwards.
     */
    public static LoginManager getInstance(){

        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    private LoginManager(){

    }

    /**
     * False by default, so timeouts go straight to the failure path until something sets this.
     */
    public static boolean retryLoginEnable = false;

    public void setiLoginCollect(ILoginCollect iLoginCollect) {

        this.iLoginCollect = iLoginCollect;
    }

    public void onSuccessCollect(int type,String data, Call call, Response response){

        // With no listener set, the result is dropped.
        if (iLoginCollect != null) {
            iLoginCollect.onSuccessCollect(type,data,call,response);
        }
    }

    public void onErrorCollect(int type,Call call, Response response, Exception e){
        if (iLoginCollect != null) {
            iLoginCollect.onErrorCollect(type,call,response,e);
        }
    }

    public interface ILoginCollect{
        void onSuccessCollect(int type,String data, Call call, Response response);
        void onErrorCollect(int type,Call call, Response response, Exception e);
    }
}
