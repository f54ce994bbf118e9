package com.welvirel.spicy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Observable;
import java.util.Observer;

/**
 * Stand-in for the Huawei pay service, which is not part of this build: it pays nothing. Every
 * request is answered on the main thread with payResult 0 (failed, neither paid nor cancelled),
 * so no order is ever taken as paid through it.
 */
public class HuaweiPayHelper {

    public static void huaweiPay(String payment, final Observer observer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle result = new Bundle();
                result.putInt("payResult", 0);
                observer.update(new Observable(), result);
            }
        });
    }
}
