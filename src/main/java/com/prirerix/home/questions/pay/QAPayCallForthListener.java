/*
 * Callback pair that brackets the moment a payment is launched: one call at the start and one at
 * the end.
 */
package com.prirerix.home.questions.pay;

//支付调起监听器
public interface QAPayCallForthListener {
    void callForthStart();
    void callForthEnd();
}
