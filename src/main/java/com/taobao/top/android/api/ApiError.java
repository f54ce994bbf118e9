/*
 * Holds the fields of an error returned by an API call.
 */
package com.taobao.top.android.api;

/**
 * API类调用返回的错误对象
 *
 */
public class ApiError {
    public String errorCode;     //错误码
    public String msg;          //错误信息
    public String subCode;  //业务错误码
    public String subMsg;   //业务错误信息

    /**
     * Null fields print as "null" in the joined text.
     */
    public String toString() {
        return "errorCode:" + errorCode +" msg:" + msg + " subCode:" + subCode + " subMsg:" + subMsg;
    }

}
