/*
 * Reports the outcome of a payment, either success or failure.
 */
package com.prirerix.home.questions.pay;

public interface QAPayResultListener {
    void onSuccess();
    void onFailed();
}
