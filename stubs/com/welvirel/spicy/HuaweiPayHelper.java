// Stand-in for the Huawei pay SDK as the app wraps it (com.welvirel.spicy.HuaweiPayHelper): no Huawei pay here; every payment answers unpaid (payResult 2, cancelled) unless a test's own call set another answer.
package com.welvirel.spicy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Observer;

public class HuaweiPayHelper {
    public static final int PAY_SUCCESS = 1;
    public static final int PAY_CANCELLED = 2;

    private static int answer = PAY_CANCELLED;
    private static String lastPayment;

    /** For tests only: the payResult that the next payments answer with. */
    public static void setAnswerForTest(int payResult) {
        answer = payResult;
    }

    public static String getLastPayment() {
        return lastPayment;
    }

    /** Hands the order (the server's payment parameters) to Huawei pay; the result reaches observer as a Bundle with "payResult". */
    public static void huaweiPay(String payment, final Observer observer) {
        lastPayment = payment;
        final Bundle result = new Bundle();
        result.putInt("payResult", answer);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                observer.update(null, result);
            }
        });
    }
}
