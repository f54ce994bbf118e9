// Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android): the outcome of an API call.
package com.tencent.weibo.sdk.android.model;

public class ModelResult {
    private boolean success;
    private String error_message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String errorMessage) {
        this.error_message = errorMessage;
    }
}
