// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.common.UiError): the error a sign-in answers with.
package com.sina.weibo.sdk.common;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    public void printStackTrace() {
        System.err.println("UiError " + errorCode + ": " + errorMessage + (errorDetail == null ? "" : " " + errorDetail));
    }
}
